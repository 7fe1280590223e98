/*
 * Unlike a person at a device, it only ever taps the guide's current page and signs in with one
 * fixed seeded account. It then opens two of the main screen's tabs and stops, printing each
 * screen's visible text instead of looking at it.
 */
package com.taldetor.lazyguest.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.server.Server;
import com.taldetor.lazyguest.ui.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device: the host's part of the start command. It starts the stand-in server,
 * launches the manifest's launcher activity under Robolectric, follows each screen it opens
 * (tapping the guide, signing in on the login screen's own fields as a seeded user) and prints
 * what each screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = Server.start(Integer.getInteger("lazyguest.port", 0));
        System.setProperty("lazyguest.port", "" + server.getPort());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            Activity activity = open(launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
            while (activity != null) {
                activity = act(activity);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Does what a user would on this screen and returns the next screen it opens, if any.
     */
    private Activity act(Activity activity) throws Exception {
        View guide = activity.findViewById(R.id.viewflipper);
        if (guide != null) {
            ((ViewFlipper) guide).getCurrentView().performClick();
        } else if (activity.findViewById(R.id.btn_login) != null) {
            ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000001");
            ((EditText) activity.findViewById(R.id.et_pwd)).setText("123456");
            System.out.println("  (signing in as 13800000001)");
            activity.findViewById(R.id.btn_login).performClick();
            settle(activity, 2000);
        } else if (activity instanceof MainActivity) {
            for (int tab : new int[]{R.id.btn_profit, R.id.btn_setting}) {
                activity.findViewById(tab).performClick();
                settle(activity, 1500);
                System.out.println("  -- tab " + ((TextView) activity.findViewById(tab)).getText());
                print(activity.findViewById(R.id.fragment_container), "  ");
            }
            return null;
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity, 2000);
        System.out.println("== " + type.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /**
     * Lets replies from the server arrive and be handled for up to millis, the device's clock
     * moving with it (so delayed work, as the image library's deliveries, comes due).
     */
    private static void settle(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> texts = new ArrayList<String>();
                collect(adapter.getView(i, null, list), texts);
                if (!texts.isEmpty()) {
                    System.out.println(indent + "[" + i + "] " + String.join(" | ", texts));
                }
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
