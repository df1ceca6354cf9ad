package com.sytenix.timclientlib.manager;

import android.content.Context;

import com.sytenix.timclientlib.callback.TIMConnectStatusListener;
import com.sytenix.timclientlib.callback.TIMNotifyEventListener;
import com.sytenix.timclientlib.callback.TOperationCallback;
import com.sytenix.timclientlib.common.constans.TLibCommonConstants;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.db.Migration;
import com.sytenix.timclientlib.db.RealmDBManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import okhttp3.Call;

/**
 * The IM client's state: the API it talks to, the local database, the signed-in account and the listeners.
 * init comes first, then connect signs the account in; group and message calls check the state here.
 */
public class TIMBaseManager {
    private Context context;
    private TIMInitOption initOption;
    private volatile TIMConnectOption connectOption;
    private volatile boolean loggedIn;
    private TIMConnectStatusListener connectStatusListener;
    private TIMNotifyEventListener notifyEventListener;

    public static TIMBaseManager getInstance() {
        return SingletonHolder.sInstance;
    }

    static class SingletonHolder {
        static TIMBaseManager sInstance = new TIMBaseManager();
    }

    /**
     * Keeps the options and opens the local database (schema version DB_VERSION, older files migrated). A
     * database that cannot be opened is logged, and the client goes on without its local cache.
     */
    public void init(Context context, TIMInitOption initOption) {
        this.context = context.getApplicationContext();
        this.initOption = initOption;
        try {
            Realm.init(this.context);
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("timclient.realm")
                    .schemaVersion(TLibCommonConstants.DB_VERSION).migration(new Migration()).build());
            RealmDBManager.getInstance().initRealm();
        } catch (Throwable e) {
            TLogUtils.e("local database unavailable: " + e);
        }
    }

    /**
     * Signs the account in (a request signed with its token); the account's parameters hold from the start, the
     * login status once the server accepts it.
     */
    public void connect(final TIMConnectOption option, final TOperationCallback callback) {
        connectOption = option;
        loggedIn = false;
        Map<String, String> params = new HashMap<>();
        THttpParameterUtils.generatorSignatureWithoutConnect(option.getAppId(), option.getUserId(), option.getAccessToken(), params);
        TOkhttpUtil.okHttpPost(initOption.getApiUrl() + TUrlConstants.USER_LOGIN, params, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                callback.onErrorHandler(TResultCode.FAILED.getCode(),
                        String.format(TResultCode.FAILED.getDescription(), TLibCommonConstants.SDK_CONNECT_ERROR_HINT));
            }

            @Override
            public void onResponse(JSONObject response) {
                if (response.optInt("result", -1) == 0) {
                    if (connectOption == option) {
                        loggedIn = true;
                    }
                    callback.onSuccessHandler();
                } else {
                    callback.onErrorHandler(TResultCode.FAILED.getCode(),
                            String.format(TResultCode.FAILED.getDescription(), response.optString("description")));
                }
            }
        });
    }

    public boolean checkLoginStatus() {
        return loggedIn && checkUserParametersStatus();
    }

    /** Whether an account with app id, user id and token is set, signed in or not. */
    public boolean checkUserParametersStatus() {
        TIMConnectOption option = connectOption;
        return option != null && TStringUtils.isNotEmpty(option.getAppId()) && TStringUtils.isNotEmpty(option.getUserId())
                && TStringUtils.isNotEmpty(option.getAccessToken());
    }

    public Context getContext() {
        return context;
    }

    public TIMInitOption getInitOption() {
        return initOption;
    }

    public TIMConnectOption getConnectOption() {
        return connectOption;
    }

    public TIMConnectStatusListener getConnectStatusListener() {
        return connectStatusListener;
    }

    public void setConnectStatusListener(TIMConnectStatusListener listener) {
        this.connectStatusListener = listener;
    }

    public TIMNotifyEventListener getNotifyEventListener() {
        return notifyEventListener;
    }

    public void setNotifyEventListener(TIMNotifyEventListener listener) {
        this.notifyEventListener = listener;
    }
}
