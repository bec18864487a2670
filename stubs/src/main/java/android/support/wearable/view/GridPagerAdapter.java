// Stand-in for the Wear support library's android.support.wearable.view.GridPagerAdapter (pages of a GridViewPager).
package android.support.wearable.view;

import android.view.View;
import android.view.ViewGroup;

/** Gives a GridViewPager its rows, columns and the page at each place. */
public abstract class GridPagerAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Adds the page at (row, column) to the container and returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int row, int column);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Called once the pager has instantiated its pages. */
    public void finishUpdate(ViewGroup container) {
    }
}
