/*
 * Every screen extends this class. AppManager learns of each activity between onCreate and
 * onDestroy. Requests made through sendRequest read the login state that clearLoginState resets,
 * and they share one static HttpUtils client. The form is built and the optional progress dialog
 * is shown on the calling thread. A worker thread then does the network work, and the outcome
 * comes back on the main looper through mainHandler. That means subclasses can touch views in
 * their onRequestSuccess and onRequestFailed overrides.
 */
package com.taldetor.lazyguest.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: registers with AppManager, handles the title bar and posts requests to
 * the server, answering on the main thread through onRequestSuccess / onRequestFailed.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all activities and made on first use; go through getHttpUtils rather than reading
     * this field, which may still be null.
     */
    protected static HttpUtils httpUtils;

    /**
     * Bound to the main looper, so the worker thread in sendRequest can hand its result back to
     * the thread that owns the views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The first call creates the client; every later call returns that same instance.
     */
    public static HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /**
     * Forgets the signed-in user's id, token and info.
     */
    public static void clearLoginState() {
        LazyguestApplication app = LazyguestApplication.getInstance();
        // Empty strings rather than null, so the TextUtils.isEmpty checks in sendRequest and
        // SplashActivity treat the user as signed out.
        app.setUserId("");
        app.setToken("");
        app.setUserInfo(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so AppManager only holds screens that have not
        // been destroyed.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Also shows the title in the title bar's R.id.title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null when the layout has no R.id.title, or when this runs before setContentView; then
        // only the window title changes.
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Target of android:onClick="viewOnClick" in the layouts; the back button closes the screen.
     */
    public void viewOnClick(View v) {
        // Any other view id does nothing here.
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    /**
     * Posts params (with userid and token once signed in) to url on a worker thread. A reply
     * with code 0 goes to onRequestSuccess(m, json), anything else to onRequestFailed(m, msg).
     */
    protected void sendRequest(final String url, Map<String, String> params, final int m, boolean showProgress) {
        // The form is built before the thread starts, so later changes to params do not reach the
        // request. A null params map throws here.
        final List<NameValuePair> form = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        LazyguestApplication app = LazyguestApplication.getInstance();
        // The credentials are added only while a token is set. For example, after clearLoginState
        // the token is "", so neither userid nor token is sent.
        if (!TextUtils.isEmpty(app.getToken())) {
            form.add(new BasicNameValuePair("userid", app.getCurrentUserId()));
            form.add(new BasicNameValuePair("token", app.getToken()));
        }
        // Created on the calling thread, so a call with showProgress true has to come from the
        // main thread. The posted callback dismisses the dialog whichever way the request ends.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(this, null, "加载中...") : null;
        final HttpUtils http = getHttpUtils();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // json stays null unless the reply's code is 0. error keeps the network message
                // when an exception skips the assignments below, for example a failed connection
                // or a body that is not a JSON object.
                String json = null;
                String error = "网络连接失败";
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                    HttpResponse response = http.getHttpClient().execute(post);
                    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    JSONObject reply = JSON.parseObject(body);
                    // fastjson's getIntValue gives 0 when "code" is missing, so a reply without a
                    // code also counts as success.
                    if (reply.getIntValue("code") == 0) {
                        // The raw body string is passed on, not the parsed object, so each handler
                        // parses it again.
                        json = body;
                    } else {
                        error = reply.getString("msg");
                    }
                } catch (Exception e) {
                    Logger.error("BaseActivity", url + " m=" + m + ": " + e);
                }
                // These are copied into finals so the anonymous Runnable below can capture them.
                final String result = json;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        // A non-null result alone picks the success path; m is passed back
                        // unchanged so a screen with several calls can tell the replies apart.
                        if (result != null) {
                            onRequestSuccess(m, result);
                        } else {
                            onRequestFailed(m, msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing by default; screens override it to read the reply.
     */
    protected void onRequestSuccess(int m, String json) {
    }

    /**
     * By default the message is shown as a toast; overrides that call super keep the toast.
     */
    protected void onRequestFailed(int m, String errorMsg) {
        showToast(errorMsg);
    }
}
