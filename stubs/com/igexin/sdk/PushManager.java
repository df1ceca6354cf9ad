// Stand-in for the Getui push SDK's PushManager: feedback that the SDK would send to the push server is kept here.
package com.igexin.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** Each feedback as "taskId messageId actionId". */
    public final List<String> feedback = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (context == null || taskId == null || messageId == null) return false;
        feedback.add(taskId + " " + messageId + " " + actionId);
        return true;
    }
}
