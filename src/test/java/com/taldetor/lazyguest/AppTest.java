package com.taldetor.lazyguest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taldetor.lazyguest.bean.UserInfo;
import com.taldetor.lazyguest.server.Server;
import com.taldetor.lazyguest.ui.act.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server runs on a free port (handed to the app through
 * the lazyguest.port setting) and is reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected static Server server;

    @Before
    public void startServer() {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("lazyguest.port", "" + server.getPort());
        }
        server.reset();
    }

    /**
     * Runs the main looper until cond holds, while replies arrive on worker threads; the
     * device's clock moves with the time waited, so delayed work (the image library's batched
     * deliveries, animations) comes due.
     */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /**
     * Posts a form straight to the server and returns its JSON reply.
     */
    protected static JSONObject call(String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/api.do").openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs the seeded user in the way LoginActivity leaves it; returns the "userid=..&token=.."
     * form part for direct calls.
     */
    protected static String signIn() {
        JSONObject reply = call("m=100&mobile=" + MOBILE + "&password=" + PASSWORD);
        UserInfo user = reply.getObject("obj", UserInfo.class);
        LazyguestApplication app = LazyguestApplication.getInstance();
        app.setUserId(user.getId());
        app.setToken(reply.getString("token"));
        app.setUserInfo(user);
        return "userid=" + user.getId() + "&token=" + reply.getString("token");
    }

    /**
     * Drags a pull-to-refresh list by 300 px: down from the top, or up from the bottom. The
     * drag starts 200 px down, below a carousel that the list may head.
     */
    protected static void pull(View list, boolean down) {
        long t = SystemClock.uptimeMillis();
        float to = down ? 500 : 100;
        float from = down ? 200 : 400;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Detaches and attaches main's fragment of that type, so it makes its view anew; returns it. */
    protected static Fragment remakeView(MainActivity main, Class<? extends Fragment> type) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment f = fm.getFragments().stream().filter(type::isInstance).findFirst().get();
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        return f;
    }

    protected static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
