package com.taldetor.lazyguest.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a text (with its link) through Android's share chooser.
 */
public class ShareUtils {

    /**
     * directShare and platform would pick one platform without asking; the Android chooser
     * always asks, so they are not used. imageUrl and url are appended to the text when present.
     */
    public static void share(Context context, boolean directShare, String platform, String title, String text,
                             String imageUrl, String url) {
        StringBuilder body = new StringBuilder(text);
        if (!TextUtils.isEmpty(url)) {
            body.append(' ').append(url);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            body.append(' ').append(imageUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
