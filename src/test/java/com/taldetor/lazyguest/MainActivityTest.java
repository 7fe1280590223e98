/*
 * Robolectric test that signs in and builds MainActivity through its whole start-up. It checks
 * that the four tab buttons exist and that the home tab starts selected. Both the home tab's goods
 * list and the profit tab's date field are already built, so exactly two fragments are attached at
 * launch.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldetor.lazyguest.ui.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnHomeTabWithItsListAndTheProfitTabAdded() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        int[] tabs = {R.id.btn_index, R.id.btn_profit, R.id.btn_message, R.id.btn_setting};
        for (int id : tabs) {
            // Each tab is looked up by id and must be a Button, not just any view.
            assertTrue(activity.findViewById(id) instanceof Button);
        }
        assertTrue(activity.findViewById(R.id.btn_index).isSelected());
        // the home tab's goods list and the profit tab's date range are both in the view tree
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView);
        assertNotNull(list.getRefreshableView().getAdapter());
        assertNotNull(activity.findViewById(R.id.et_start));
        // Only the home and profit fragments exist at this point; the message fragment is added
        // later, when its tab is selected.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
