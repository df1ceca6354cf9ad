/*
 * Keeps the unread-total listener and fetches the server's sessions for one target into the local
 * database. syncSessionList reads the current account from TIMBaseManager and signs the request.
 * It posts the request to the session-list path under the API base URL from the init options. On a
 * successful reply it hands the data array to RealmDBManager under that account's appId and
 * userId. It needs only a connect option to be set, not a finished login, and init must have run
 * first, since the base URL comes from its options.
 */
package com.sytenix.timclientlib.manager;

import com.sytenix.timclientlib.callback.TIMTotalUnreadCountChangedListener;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.db.RealmDBManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Sessions and the unread total: syncs a session with the server and tells the listener of the total.
 */
public class TIMMessageManager {
    /**
     * Null until setTIMTotalUnreadCountChangedListener is called. Other classes read it through
     * the getter.
     */
    private TIMTotalUnreadCountChangedListener sTIMTotalUnreadCountChangedListener;

    public static TIMMessageManager getInstance() {
        return SingletonHolder.sInstance;
    }

    static class SingletonHolder {
        static TIMMessageManager sInstance = new TIMMessageManager();
    }

    public TIMTotalUnreadCountChangedListener getsTIMTotalUnreadCountChangedListener() {
        return sTIMTotalUnreadCountChangedListener;
    }

    public void setTIMTotalUnreadCountChangedListener(TIMTotalUnreadCountChangedListener listener) {
        this.sTIMTotalUnreadCountChangedListener = listener;
    }

    /**
     * Asks the server for the session with targetId; with store, the sessions it gives are stored locally (a
     * session about to be deleted is only synced, not stored again).
     */
    public void syncSessionList(final String targetId, final boolean store) {
        // Captured before the request and used in the callback. The sessions are therefore stored
        // under the account that asked for them, even if connect replaces the option while the
        // request is in flight.
        final TIMConnectOption option = TIMBaseManager.getInstance().getConnectOption();
        // With no account set, it returns without a request and without telling the caller.
        if (option == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("targetId", targetId);
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.SESSION_LIST, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Network failures are only logged. No callback reports them, and the
                        // local store is left unchanged.
                        TLogUtils.e("SESSION_LIST onFailure:" + e);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray sessions = response.optJSONArray("data");
                        // A missing result reads as -1 and a missing data array as null, so either
                        // one skips the store. With store false, even a good reply is dropped.
                        // Example: {result:0,data:[…]} with store true is stored, while
                        // {result:1,data:[…]} is not.
                        if (store && response.optInt("result", -1) == 0 && sessions != null) {
                            RealmDBManager.getInstance().insertOrUpdateTIMSessionByJsonArray(option.getAppId(), option.getUserId(), sessions);
                        }
                    }
                });
    }
}
