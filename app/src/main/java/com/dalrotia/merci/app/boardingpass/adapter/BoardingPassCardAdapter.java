/*
 * Pager adapter whose pages are the card views themselves. The object returned for each position
 * is the view, so the pager matches pages by identity.
 */
package com.dalrotia.merci.app.boardingpass.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.boardingpass.ui.BoardingPassCard;

import java.util.ArrayList;

/**
 * Pages of boarding-pass cards: each page is the card view itself.
 */
public class BoardingPassCardAdapter extends PagerAdapter {

    private final ArrayList<BoardingPassCard> cards;

    public BoardingPassCardAdapter(ArrayList<BoardingPassCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BoardingPassCard card = cards.get(position);
        // A card must have no parent when it is added; destroyItem detaches it, so the same card
        // can be added again later.
        container.addView(card);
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
}
