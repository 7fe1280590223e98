// Stand-in for the xUtils library (not served by a registry); holds only the members this app calls.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/** Receives the outcome of loading a bitmap into a container view. */
public abstract class BitmapLoadCallBack<T extends View> {

    /** Called when the bitmap for {@code uri} is ready. */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from);

    /** Called when loading failed; {@code drawable} is the fallback image, if any. */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
