/*
 * Turns an advertisement into a screen launch, picking the activity and its extras by the ad's
 * type text.
 */
package com.taldetor.lazyguest.util;

import android.content.Context;
import android.content.Intent;

import com.taldetor.lazyguest.bean.Advertisement;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.good.GoodDetailActivity;

/**
 * Opens an advertisement's target: type "1" a web link, type "2" a good.
 */
public class AdvertisementJumper {

    public static void open(Context context, Advertisement ad) {
        Intent intent;
        // Calling equals on the constant keeps a null type from throwing. Any type other than "1"
        // or "2" starts nothing.
        if ("1".equals(ad.getType())) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("link", ad.getLink());
            intent.putExtra("title", ad.getTxt());
        } else if ("2".equals(ad.getType())) {
            intent = new Intent(context, GoodDetailActivity.class);
            intent.putExtra("goodid", ad.getGoodsid());
        } else {
            return;
        }
        context.startActivity(intent);
    }
}
