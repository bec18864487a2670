// Stand-in for the Wear support library's android.support.wearable.view.FragmentGridPagerAdapter (fragments as grid pages).
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/** Each page is a fragment added to the pager through the fragment manager. */
public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    @Override
    public Object instantiateItem(ViewGroup container, int row, int column) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Adds a fresh, untagged fragment on each call, whereas the library's adapter reuses the
        // fragment it tagged for that row and column.
        Fragment fragment = getFragment(row, column);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }
}
