/*
 * Receives push SDK broadcasts and dispatches on the bundle's integer "action": 10001 carries a
 * pass-through payload, and 10002 carries a client id that is only logged. For a payload, the
 * receiver sends a feedback receipt, decodes the bytes through PayloadDecoder, and parses the
 * result as JSON into a SysMsg. It then stores the message through MessageHelper. If the message
 * is for everyone or for the signed-in user, it updates MainActivity's static count and badge
 * views and posts a notification. showNotification shares the static notifyId counter and reads
 * the static chatMode flag to choose where a tap leads.
 */
package com.taldetor.lazyguest.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.taldetor.lazyguest.LazyguestApplication;
import com.taldetor.lazyguest.R;
import com.taldetor.lazyguest.bean.SysMsg;
import com.taldetor.lazyguest.db.MessageHelper;
import com.taldetor.lazyguest.util.PayloadDecoder;
import com.taldetor.lazyguest.util.Logger;
import com.taldetor.lazyguest.util.PreferenceUtils;
import com.taldetor.lazyguest.ui.act.MainActivity;
import com.taldetor.lazyguest.ui.act.SplashActivity;
import com.taldetor.lazyguest.ui.act.WebActivity;
import com.taldetor.lazyguest.ui.act.chat.SysMsgActivity;

import java.util.Calendar;

/**
 * 个推消息接收器
 *
 */
public class PushDemoReceiver extends BroadcastReceiver {

    // 通知 ID，每条通知递增
    private static int notifyId = 10;

    /**
     * 为 1 时，点击通知进入系统消息页
     */
    public static int chatMode = 0;

    /**
     * Runs on the main thread as a BroadcastReceiver callback, so the database insert and the
     * count query below also run there.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // Any other action value matches no case and is ignored; getInt returns 0 when the key is
        // absent, which also matches nothing.
        switch (bundle.getInt("action")) {
            //透传消息
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The receipt result is only printed; a failed receipt does not stop the payload
                // from being stored and shown.
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                // With no payload nothing is stored or shown, but the receipt above has already
                // been sent.
                if (payload != null) {
                    // The bytes become a String with the platform default charset before
                    // PayloadDecoder.decode sees them.
                    String data = PayloadDecoder.decode(new String(payload));

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);

                    // Any exception from parsing, storing or the UI updates is caught and logged,
                    // so a bad payload does not crash the receiver; steps finished before the
                    // failure, such as the insert, stay done.
                    try {
                        SysMsg sysMsg = JSON.parseObject(data, SysMsg.class);
                        if (sysMsg != null) {
                            // The creation time becomes the receipt time in milliseconds,
                            // replacing any value from the payload, and status is reset to 0
                            // before the insert.
                            sysMsg.setCreatetime(Calendar.getInstance().getTimeInMillis());
                            sysMsg.setStatus(0);
                            MessageHelper helper = new MessageHelper(context);
                            helper.insert(sysMsg);
                            // The unread count (as MainActivity shows it) is read after the insert, so
                            // it includes this message. The helper is closed before any UI work.
                            int num = helper.getUnreadCount();
                            helper.close();

                            String userid = LazyguestApplication.getInstance().getCurrentUserId();
                            // A userid of "0" reaches every user; otherwise it must equal the
                            // signed-in user's id, so with no one signed in only "0" messages
                            // pass. Messages for other users are still stored above, but they get
                            // no badge or notification.
                            if (sysMsg.getUserid().equals("0") || (!TextUtils.isEmpty(userid) && sysMsg.getUserid().equals(userid))) {
                                // Each static view is null-checked, so the receiver still works
                                // when MainActivity has not set these views.
                                if (MainActivity.messageCountView != null) {
                                    MainActivity.messageCountView.setText(num + "");
                                }

                                // The badge takes the message text only when that text is
                                // non-empty; otherwise it keeps its previous text.
                                if (MainActivity.badgeView != null && !TextUtils.isEmpty(sysMsg.getTxt())) {
                                    MainActivity.badgeView.setText(sysMsg.getTxt());
                                }

                                showNotification(context, sysMsg);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("PushDemoReceiver", "josn 解析出错:" + e.toString());
                    }
                }
                break;
            //客户端 ID
            case 10002:
                // The client id is only logged here, not stored.
                String cid = bundle.getString("clientid");
                Logger.info("PushDemoReceiver", "clientid:" + cid);
                break;
        }
    }

    //显示通知栏
    private void showNotification(Context context, SysMsg sysMsg) {
        // An empty or null message title falls back to the app name, which is used both for the
        // ticker and for the expanded title.
        String title = sysMsg.getTitle();
        // 设置 通知图标，通知标题，发送时间，提示方式等属性
        if (TextUtils.isEmpty(title))
            title = context.getString(R.string.app_name);
        Notification notification = new Notification(R.drawable.logo_200_200, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击清除 图标 消息

        // The "sound_tip" preference defaults to true, so the default sound plays until the user
        // turns it off.
        if (PreferenceUtils.getInstance(context).getBoolean("sound_tip", true)) {
            notification.defaults = Notification.DEFAULT_SOUND;// 使用默认铃声
        } else {
            notification.sound = null; // 无声音
        }

        // 设置 点击该通知之后 打开的 Intent 对象
        notifyId++;
        Intent intent = null;
        // Types 1 and 2 both open WebActivity with the message's androidurl as "link". Other types
        // open SysMsgActivity when chatMode is 1 and SplashActivity otherwise.
        if (sysMsg.getType() == 1) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("link", sysMsg.getAndroidurl());
        } else if (sysMsg.getType() == 2) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("link", sysMsg.getAndroidurl());
        } else if (chatMode == 1) {
            intent = new Intent(context, SysMsgActivity.class);
        } else {
            intent = new Intent(context, SplashActivity.class);
        }

        // NEW_TASK is needed because the start comes from a receiver context, not an activity.
        // CLEAR_TOP brings an existing instance of the target to the front and finishes the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId was incremented just before, so the first notification uses 11. Using it as the
        // request code gives each notification its own PendingIntent, so FLAG_UPDATE_CURRENT
        // cannot overwrite the extras of an earlier notification for the same activity.
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, title, sysMsg.getTxt(), pi); // 参数：上下文，通知标题，通知内容，PendingIntent
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each notification uses a fresh id, so a new one is added beside earlier ones instead of
        // replacing them.
        notificationManager.notify(notifyId, notification);
    }
}
