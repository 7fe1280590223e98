/*
 * Robolectric tests of the guide screen's two ways out: tapping the shown image and flinging
 * sideways. A tap goes to the main screen when the loginSucc extra is true, and otherwise to login
 * with action main. Flings are fed straight to the activity's onTouchEvent as a down, move and up,
 * so no child view consumes them.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.taldetor.lazyguest.ui.act.GuideActivity;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

    private static GuideActivity open(boolean loginSucc) {
        // loginSucc is the intent extra the guide reads to choose where a tap leads.
        return Robolectric.buildActivity(GuideActivity.class, new Intent().putExtra("loginSucc", loginSucc)).setup().get();
    }

    private static Intent tapImage(GuideActivity guide) {
        ((ViewFlipper) guide.findViewById(R.id.viewflipper)).getCurrentView().performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    /** A swipe no view takes. */
    private static void fling(GuideActivity guide, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, a midway move and up come 20 ms apart along y 200, a short, fast horizontal move.
        guide.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        guide.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        guide.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void aTapOpensMainWhenSignedInElseLogin() {
        assertEquals(MainActivity.class.getName(), tapImage(open(true)).getComponent().getClassName());
        Intent login = tapImage(open(false));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("main", login.getStringExtra("action"));
    }

    @Test
    public void aForwardFlingOnTheLastPageOpensMain() {
        GuideActivity guide = open(false);
        fling(guide, 50, 300);
        // A rightward fling starts nothing.
        assertNull(shadowOf(guide).getNextStartedActivity());
        fling(guide, 300, 50);
        // A leftward fling opens the main screen and finishes the guide even with loginSucc false,
        // unlike a tap.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
