/*
 * Robolectric test of the home screen's ad carousel. After signing in, it waits for the slider to
 * appear and checks the two indicator dots. It then checks that the slides advance on their own
 * and load their pictures, that tapping a slide starts the web or good screen named by its ad, and
 * that an empty ad list hides the slider. Helpers find slides among the children of the slider's
 * view pager and tell images apart by the drawable resource they were created from.
 */
package com.taldetor.lazyguest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.taldetor.lazyguest.bean.Advertisement;
import com.taldetor.lazyguest.bean.RespListData;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.good.GoodDetailActivity;
import com.taldetor.lazyguest.ui.fragment.IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Set;

public class CarouselTest extends AppTest {

    /** Taps the slide showing desc; returns the screen it starts. */
    private static Intent tap(MainActivity main, SliderLayout slider, String desc) {
        ViewGroup pager = (ViewGroup) slider.findViewById(R.id.daimajia_slider_viewpager);
        int i = 0;
        // This requires a pager child showing desc to be among the children present at the time of
        // the call.
        while (!desc.equals(((TextView) pager.getChildAt(i).findViewById(R.id.description)).getText().toString())) {
            i++;
        }
        pager.getChildAt(i).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Whether every slide shows its own picture, its spinner gone. */
    private static boolean loaded(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View slide = pager.getChildAt(i);
            Drawable picture = ((ImageView) slide.findViewById(R.id.daimajia_slider_image)).getDrawable();
            // A slide that still shows its spinner or the default image counts as not loaded.
            if (slide.findViewById(R.id.loading_bar).getVisibility() == View.VISIBLE
                    || shadowOf(picture).getCreatedFromResId() == R.drawable.default_img) {
                return false;
            }
        }
        return true;
    }

    private static int dot(ViewGroup dots, int i) {
        // The dots are told apart by the resource their drawable was made from, selected or
        // normal.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAdsCycleAsStyledSlidesThatOpenTheirTargets() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider_layout);
        waitFor(() -> slider.getVisibility() == View.VISIBLE);

        ViewGroup dots = (ViewGroup) main.findViewById(R.id.default_center_bottom_indicator);
        assertEquals(2, dots.getChildCount());
        // The ids are compared as a set, so either dot may be the selected one, as long as there
        // is one of each.
        assertEquals(Set.of(R.drawable.pager_indicator_sel, R.drawable.pager_indicator_nor), Set.of(dot(dots, 0), dot(dots, 1)));
        String first = slider.getCurrentSlider().getDescription();
        // Waiting for the current description to change shows that the carousel advances by
        // itself; waitFor moves the clock so the timed switch comes due.
        waitFor(() -> !slider.getCurrentSlider().getDescription().equals(first));
        waitFor(() -> loaded((ViewGroup) slider.findViewById(R.id.daimajia_slider_viewpager)));

        Intent web = tap(main, slider, "懒客学堂：三分钟学会推广");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "mb/school.jsp", web.getStringExtra("link"));
        Intent good = tap(main, slider, "五常大米限时特价");
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        // The ad's goodsid reaches the good screen as the goodid extra.
        assertEquals("1", good.getStringExtra("goodid"));

        RespListData<Advertisement> none = new RespListData<Advertisement>();
        none.setList(List.of());
        ((IndexFragment) main.getSupportFragmentManager().getFragments().get(0)).onAdsLoaded(none);
        assertEquals(View.GONE, slider.getVisibility());
    }
}
