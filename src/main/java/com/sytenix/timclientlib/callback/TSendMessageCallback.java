/*
 * Moves the results of a message send onto Android's main thread so that subclasses can update the
 * UI directly. Each handler method posts a Runnable to one static Handler bound to the main
 * Looper, and that Runnable calls the matching abstract method. Before it posts, the error path
 * marks the message as failed and gives it a message id if it has none. Callers call the handler
 * methods, and subclasses implement only onSuccess, onError and onProgress.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.db.RealmDBManager;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

public abstract class TSendMessageCallback {
    /**
     * One static Handler is shared by every instance and created when the class loads, so
     * callbacks from all senders run on the main thread in the order they were posted.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    final public void onSuccessHandler(final TIMMessage timMessage) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(timMessage);
            }
        });
    }

    final public void onErrorHandler(final TIMMessage timMessage, final int error, final String msg) {
        // A null message skips the status and id changes, but onError is still posted with that
        // null.
        if(timMessage!=null){
            timMessage.setStatus(TMessageStatus.MSG_STATUS_SEND_FAIL);
            if(TStringUtils.isEmpty(timMessage.getMsgId())){
                // The fallback id is the current epoch milliseconds with "-0" appended, so a call
                // at 1234 ms gives "1234-0".
                timMessage.setMsgId(System.currentTimeMillis()+"-0");
            }
            if (timMessage.getStatus() != TMessageStatus.MSG_STATUS_SEND_FAIL) {
                RealmDBManager.getInstance().updateMessageStatus(timMessage.getMessageUUID(), timMessage.getMsgId(), TMessageStatus.MSG_STATUS_SEND_FAIL);
            }

        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(timMessage, error, msg);
            }
        });
    }


    public abstract void onError(TIMMessage timMessage,int error,String msg);

    /**
     * Progress values are passed through unchanged, with no range check and no merging of repeated
     * updates.
     */
    final public void onProgressHandler(final TIMMessage timMessage, final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(timMessage, progress);
            }
        });
    }

    public abstract void onProgress(TIMMessage timMessage,int progress);
    public abstract void onSuccess(TIMMessage timMessage);

}
