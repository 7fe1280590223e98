// Stand-in for the Alipay SDK (not served by a registry); holds only the members this app calls.
// It is a billing stand-in: no network, and every payment ends unpaid (user cancelled) unless a
// test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

/** Runs an Alipay payment; blocks, so call it on a worker thread. */
public class PayTask {

    /** Answer for a payment the user cancelled: the order stays unpaid. */
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static final long SIMULATED_DELAY_MS = 200;

    private static volatile String answerForTest;

    /** The activity is not used: the stand-in shows no payment screen. */
    public PayTask(Activity activity) {
    }

    /** Returns the result string for the order; {@link #UNPAID} unless a test set an answer. */
    public String pay(String orderInfo) {
        try {
            Thread.sleep(SIMULATED_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String answer = answerForTest;
        return answer != null ? answer : UNPAID;
    }

    /**
     * For tests only (app code must never call it): the answer every later pay() returns;
     * null restores {@link #UNPAID}.
     */
    public static void setAnswerForTest(String answer) {
        answerForTest = answer;
    }

    /** For tests only: restores the default {@link #UNPAID} answer. */
    public static void resetAnswerForTest() {
        answerForTest = null;
    }
}
