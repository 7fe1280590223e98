/*
 * A picture is shown in an ImageView without blocking the main thread. display stamps the view
 * with the requested url and queues load on a small thread pool. The result is posted back to the
 * main looper, where it is dropped if the view's stamp has changed since. The one-callback form of
 * display just puts the bitmap, or the supplied default drawable, into the view.
 */
package com.taldetor.lazyguest.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.taldetor.lazyguest.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a URL (or a path on the server) off the main thread into an ImageView; a
 * missing or failed picture shows R.drawable.default_img.
 */
public class ImageLoader {

    /**
     * Two threads, so at most two downloads run at once; later requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Uses a callback that sets the bitmap on success and the default drawable on failure.
     */
    public static void display(Context context, ImageView view, String url) {
        display(context, view, url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                container.setImageDrawable(drawable);
            }
        });
    }

    public static void display(final Context context, final ImageView view, final String url, final BitmapLoadCallBack<ImageView> callBack) {
        // Set on the calling thread before queueing, so the most recent display call for a view
        // decides which result is kept.
        view.setTag(R.id.image, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty url skips the network, and the default image is shown.
                final Bitmap bitmap = TextUtils.isEmpty(url) ? null : load(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a recycled row may have been given another picture meanwhile
                        if (!TextUtils.equals(url, (String) view.getTag(R.id.image))) {
                            return;
                        }
                        // This runs on the main thread, so the callback may change the view.
                        if (bitmap != null) {
                            // The callback gets a fresh default display config, and the source is
                            // always reported as URI.
                            callBack.onLoadCompleted(view, url, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(view, url, context.getResources().getDrawable(R.drawable.default_img));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        // new URL(base, spec) keeps spec whole when it is absolute. Otherwise spec is resolved
        // against BASE_URL, so a spec starting with "/" replaces the base's path.
        try {
            // a path without a host (as materials give) is the server's
            HttpURLConnection conn = (HttpURLConnection) new URL(new URL(ApiUrls.BASE_URL), url).openConnection();
            // 5 s to connect and 10 s between reads; going past either throws, and the catch
            // returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, which also leads to the
                // default picture.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even if decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Every failure, including a malformed url, becomes null, and display turns null into
            // R.drawable.default_img.
            return null;
        }
    }
}
