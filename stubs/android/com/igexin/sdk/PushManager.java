// Stand-in for the Getui (igexin) push SDK (not served by a registry); holds only the members
// this app calls.
//
// How the SDK reaches the app: it delivers each message as a broadcast with action ACTION to the
// app's receiver. The intent extras are:
//   "action"    int: 10001 = pass-through payload, 10002 = client id
//   "payload"   byte[] message body (action 10001)
//   "taskid"    String (action 10001)
//   "messageid" String (action 10001)
//   "clientid"  String (action 10002)
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Entry point of the push SDK; here it only records message receipts in memory. */
public class PushManager {

    /** Broadcast action the stand-in SDK uses to deliver messages. */
    public static final String ACTION = "com.igexin.sdk.action.lazyguest";

    /** One receipt sent back through {@link #sendFeedbackMessage}. */
    public static final class Feedback {
        public final String taskid;
        public final String messageid;
        public final int actionid;

        public Feedback(String taskid, String messageid, int actionid) {
            this.taskid = taskid;
            this.messageid = messageid;
            this.actionid = actionid;
        }

        @Override
        public String toString() {
            return "Feedback{taskid=" + taskid + ", messageid=" + messageid
                    + ", actionid=" + actionid + "}";
        }
    }

    private static final PushManager INSTANCE = new PushManager();

    private final List<Feedback> feedbacks = new ArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Records a receipt for the given message and reports success. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid,
            int actionid) {
        synchronized (feedbacks) {
            feedbacks.add(new Feedback(taskid, messageid, actionid));
        }
        return true;
    }

    /** Snapshot of the receipts recorded so far, oldest first. */
    public List<Feedback> getFeedbacks() {
        synchronized (feedbacks) {
            return Collections.unmodifiableList(new ArrayList<>(feedbacks));
        }
    }
}
