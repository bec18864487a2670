// Stand-in for the Wear support library's android.support.wearable.view.GridViewPager (pages in rows and columns, swiped).
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one page of the adapter's grid at a time, each page the pager's size. A horizontal swipe
 * of a third of the width moves one column, a vertical one one row.
 */
public class GridViewPager extends ViewGroup {

    private GridPagerAdapter adapter;
    /** Each page object from the adapter with its place: x is the column, y the row. */
    private final Map<Object, Point> pages = new LinkedHashMap<>();
    int currentRow;
    int currentColumn;
    /** Views (page indicators) redrawn when the page changes. */
    final List<View> pageWatchers = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        pages.clear();
        currentRow = 0;
        currentColumn = 0;
        // Every page of the grid is instantiated here at once and none is ever destroyed, unlike
        // the Wear library's GridViewPager, which keeps only pages near the current one and
        // removes the rest through the adapter's destroyItem.
        for (int row = 0; row < adapter.getRowCount(); row++) {
            for (int column = 0; column < adapter.getColumnCount(row); column++) {
                pages.put(adapter.instantiateItem(this, row, column), new Point(column, row));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
        pageChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (Map.Entry<Object, Point> page : pages.entrySet()) {
                if (adapter.isViewFromObject(child, page.getKey())) {
                    Point place = page.getValue();
                    child.layout(place.x * width, place.y * height, (place.x + 1) * width, (place.y + 1) * height);
                }
            }
        }
        scrollTo(currentColumn * width, currentRow * height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        boolean horizontal = Math.abs(dx) >= Math.abs(dy);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The page follows the finger along the swipe's axis.
                scrollTo(currentColumn * getWidth() - (horizontal ? (int) dx : 0),
                        currentRow * getHeight() - (horizontal ? 0 : (int) dy));
                break;
            case MotionEvent.ACTION_UP:
                // A page turns on distance alone, a third of the width or height; the library's
                // pager also turns one on a fast fling.
                if (horizontal && Math.abs(dx) > getWidth() / 3f) {
                    moveTo(currentRow, currentColumn + (dx < 0 ? 1 : -1));
                } else if (!horizontal && Math.abs(dy) > getHeight() / 3f) {
                    moveTo(currentRow + (dy < 0 ? 1 : -1), currentColumn);
                } else {
                    moveTo(currentRow, currentColumn);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moveTo(currentRow, currentColumn);
                break;
        }
        return true;
    }

    private void moveTo(int row, int column) {
        currentRow = Math.max(0, Math.min(row, adapter.getRowCount() - 1));
        currentColumn = Math.max(0, Math.min(column, adapter.getColumnCount(currentRow) - 1));
        // The settle is an instant jump, where the library's pager scrolls to the page with an
        // animation.
        scrollTo(currentColumn * getWidth(), currentRow * getHeight());
        pageChanged();
    }

    private void pageChanged() {
        for (View watcher : pageWatchers) {
            watcher.requestLayout();
            watcher.invalidate();
        }
    }
}
