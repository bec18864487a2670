// Stand-in for the Wear support library's android.support.wearable.view.DotsPageIndicator (page dots of a GridViewPager).
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per column of the pager's current row; the current column's dot is drawn in the
 * selected colour and half as large again. Radius in pixels.
 */
public class DotsPageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;
    private int dotColor = Color.GRAY;
    private int dotColorSelected = Color.WHITE;
    private int dotRadius = 4;

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setDotColorSelected(int color) {
        dotColorSelected = color;
        invalidate();
    }

    public void setDotRadius(int radius) {
        dotRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.pageWatchers.add(this);
        requestLayout();
        invalidate();
    }

    private int dotCount() {
        if (pager == null || pager.getAdapter() == null) {
            return 0;
        }
        return pager.getAdapter().getColumnCount(pager.currentRow);
    }

    /**
     * In this stub the selected radius is fixed at 1.5 times dotRadius and spacing at 4 times it.
     * The Wear library class sets both separately, through setDotRadiusSelected and setDotSpacing.
     */
    private float selectedRadius() {
        return dotRadius * 1.5f;
    }

    private float spacing() {
        return dotRadius * 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (dotCount() * spacing()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(selectedRadius() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = dotCount();
        float x = (getWidth() - (count - 1) * spacing()) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == pager.currentColumn;
            paint.setColor(selected ? dotColorSelected : dotColor);
            canvas.drawCircle(x + i * spacing(), y, selected ? selectedRadius() : dotRadius, paint);
        }
    }
}
