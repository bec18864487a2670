package com.dalrotia.merci.app.utilities;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Small view animations: two views trading places, a turn, a shake.
 */
public class ViewAnimations {

    /**
     * Moves each view sideways to where the other one is; the views stay there until swapped back.
     */
    public static void swapViews(View first, View second) {
        float distance = second.getX() - first.getX();
        first.animate().translationXBy(distance).setDuration(300);
        second.animate().translationXBy(-distance).setDuration(300);
    }

    public static void rotate(View view, int durationMs, int degrees) {
        view.animate().rotationBy(degrees).setDuration(durationMs);
    }

    /**
     * Shakes the view sideways by 8dp, five times, each swing lasting {@code swingMs}.
     */
    public static void shake(View view, int swingMs, Context context) {
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        Animation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(5L * swingMs);
        view.startAnimation(shake);
    }

    // ---- search form: collapse, fade out ----

    private final Context context;

    public ViewAnimations() {
        this(null);
    }

    public ViewAnimations(Context context) {
        this.context = context;
    }

    /**
     * Shrinks the view to no height over {@code durationMs} (a negative duration: the platform's
     * short animation time), then hides it.
     */
    public void collapse(final View view, int durationMs) {
        final int height = view.getMeasuredHeight();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(height, 0);
        animator.setDuration(durationMs >= 0 || context == null ? Math.max(durationMs, 0)
                : context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        animator.start();
    }

    public static void fadeOut(View view, int durationMs) {
        view.animate().alpha(0f).setDuration(durationMs);
    }

    // ---- drawer ----

    /** Fades the view in over {@code durationMs}. */
    public static void animateIn(View view, int durationMs) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs);
    }
}
