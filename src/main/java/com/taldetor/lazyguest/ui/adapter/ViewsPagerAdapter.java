package com.taldetor.lazyguest.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldetor.lazyguest.R;

/**
 * Pager adapter over a fixed set of prebuilt views; each page object is the view itself.
 */
public class ViewsPagerAdapter extends PagerAdapter {

    private View[] pages;

    public ViewsPagerAdapter(View... pages) {
        this.pages = pages;
    }

    /**
     * Sets this adapter on pager with one tab label per page: tapping a tab's row shows its page,
     * and the shown page's label turns green.
     */
    public void attach(final ViewPager pager, final TextView... tabs) {
        pager.setAdapter(this);
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            ((View) tabs[i].getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setTextColor(pager.getResources().getColor(i == position ? R.color.text_green
                            : R.color.text_gray));
                }
            }
        });
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages[position]);
    }
}
