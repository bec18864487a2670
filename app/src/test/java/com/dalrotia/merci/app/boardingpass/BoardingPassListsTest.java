package com.dalrotia.merci.app.boardingpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.merci.app.ActionDispatcher;
import com.dalrotia.merci.app.Navigator;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;
import com.dalrotia.merci.app.boardingpass.ui.UpcomingBoardingPassFragment;
import com.dalrotia.merci.app.profile.NavigationItem;
import com.dalrotia.merci.app.session.SessionStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.zi.R;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class BoardingPassListsTest extends CheckInTestSupport {

    private MainActivity activity;

    private void openFromMenu() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionDispatcher.getInstance().dispatch(new Gson().fromJson("{\"code\":\"BOARDINGPASS-N\"}", NavigationItem.class),
                activity, new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPassesBothTabsShowTheirEmptyState() throws Exception {
        openFromMenu();
        await(() -> activity.findViewById(R.id.empty_bpass_upcoming).getVisibility() == View.VISIBLE);
        assertEquals("No boarding passes for upcoming flights",
                ((TextView) activity.findViewById(R.id.empty_bpass_upcoming).findViewById(R.id.emptyBoardingPassText)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.boardingPassPager)).setCurrentItem(1);
        await(() -> activity.findViewById(R.id.empty_bpass_previous) != null
                && activity.findViewById(R.id.empty_bpass_previous).getVisibility() == View.VISIBLE);
    }
}
