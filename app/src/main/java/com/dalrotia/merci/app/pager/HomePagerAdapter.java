/*
 * The pages are the DashboardCard objects themselves, so every card must also be a View. The
 * adapter creates no views and keeps the caller's list, moving each card into the pager when asked
 * and removing it when the pager lets it go.
 */
package com.dalrotia.merci.app.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.dashboard.DashboardCard;

import java.util.List;

/**
 * The pager's pages are the dashboard cards themselves.
 */
public class HomePagerAdapter extends PagerAdapter {

    private final List<DashboardCard> cards;

    public HomePagerAdapter(List<DashboardCard> cards) {
        this.cards = cards;
    }

    public DashboardCard getCard(int position) {
        return cards.get(position);
    }

    public List<DashboardCard> getCards() {
        return cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A card that is not a View fails here with ClassCastException.
        View card = (View) cards.get(position);
        // A View can have only one parent, and addView throws if the card is still attached
        // elsewhere, so it is detached first.
        if (card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        container.addView(card);
        // The card itself is the page's key, and isViewFromObject compares it by identity.
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are redrawn with their new content when the adapter is notified. */
    @Override
    public int getItemPosition(Object object) {
        // Every change to the adapter therefore removes and re-adds every live page.
        return POSITION_NONE;
    }
}
