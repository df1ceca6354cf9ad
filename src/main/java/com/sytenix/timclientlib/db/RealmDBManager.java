package com.sytenix.timclientlib.db;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sytenix.timclientlib.callback.TMessageHistoryCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.constans.TMessageStatus;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.db.models.RTIMContactModel;
import com.sytenix.timclientlib.db.models.RTIMGroupMemberModel;
import com.sytenix.timclientlib.db.models.RTIMGroupModel;
import com.sytenix.timclientlib.db.models.RTIMMessageModel;
import com.sytenix.timclientlib.db.models.RTIMSessionModel;
import com.sytenix.timclientlib.db.models.RTIMUserModel;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.manager.TIMMessageManager;
import com.sytenix.timclientlib.model.bean.TIMContact;
import com.sytenix.timclientlib.model.bean.TIMGroup;
import com.sytenix.timclientlib.model.bean.TIMGroupMember;
import com.sytenix.timclientlib.model.bean.TIMMesageContent;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.bean.TIMSession;
import com.sytenix.timclientlib.model.bean.TIMUser;
import com.sytenix.timclientlib.model.message.ImageMessage;
import com.sytenix.timclientlib.model.message.PrivateMessage;
import com.sytenix.timclientlib.model.message.VideoMessage;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMContactListOption;
import com.sytenix.timclientlib.model.options.TIMMessageHistoryOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.model.options.TIMSessionListOption;
import com.sytenix.timclientlib.utils.TJsonObjUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmDBManager {
    private Realm mRealm;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Send callbacks keyed by messageUUID, held from registration until the first status update of
     * that message.
     */
    private Map<String, TSendMessageCallback> sendMessageCallbackMap = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    static class SingletonHolder {
        static RealmDBManager sInstance = new RealmDBManager();
    }

    public static RealmDBManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Stores a message and returns its JSON without textContent. "private" messages are not stored
     * and yield an empty object. It returns null when the JSON is null or a received message is
     * already stored. It also returns null on any JSONException, e.g. when the "type", "appId" or
     * "messageUUID" key is missing, since getString requires them.
     */
    public JSONObject insertOrUpdateTIMMessage(JSONObject jsonObject, boolean isOnMessageReceiver) {
        try {
            if (jsonObject == null) {
                TLogUtils.e("save or update timmessage failed！jsonObject is null ");
                return null;
            }
            if (isPrivateMessage(jsonObject)) {
                return new JSONObject();
            }
            if (isTextMessage(jsonObject)) {
                updateTextContent(jsonObject);
            }
            setDefaultValues(jsonObject);
            // The duplicate check applies only to received messages that carry a msgId; all others
            // are always upserted.
            if (isReceivedMessage(jsonObject, isOnMessageReceiver)) {
                TIMMessage timMessage = queryTIMMessageByMsgJson(jsonObject);
                if (timMessage != null) {
                    TLogUtils.i("查询结果:" + jsonObject.getString("msgId") + "===" + timMessage.toString());
                    return null;
                } else {
                    TLogUtils.i("查询结果:" + jsonObject.getString("msgId") + "=== null");
                }
            }
            // Runs after the duplicate check and before the write. A status-4 message is written
            // without content, and status 8 is written as 1.
            updateMessageStatus(jsonObject);
            Realm.getDefaultInstance().beginTransaction();
            Realm.getDefaultInstance().createOrUpdateObjectFromJson(RTIMMessageModel.class, jsonObject);
            Realm.getDefaultInstance().commitTransaction();
            // Removed after the write, so textContent is stored but not returned.
            jsonObject.remove("textContent");
            return jsonObject;
        } catch (JSONException e) {
            TLogUtils.e("save or update timmessage failed: " + e.toString());
        }
        return null;
    }


    private boolean isPrivateMessage(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("type").equals("private");
    }

    /**
     * Copies the inner "content" of the content JSON into textContent. Empty content adds nothing,
     * and non-JSON content throws JSONException.
     */
    private void updateTextContent(JSONObject jsonObject) throws JSONException {
        String content = jsonObject.getString("content");
        JSONObject contentJson;
        if (TextUtils.isEmpty(content)) {
            contentJson = new JSONObject();
        } else {
            contentJson = new JSONObject(content);
        }
        if (contentJson.has("content")) {
            jsonObject.put("textContent", contentJson.getString("content"));
        }
    }

    /**
     * Fills an empty appId from the connect option and an empty messageUUID with a random UUID.
     * Both keys must be present.
     */
    private void setDefaultValues(JSONObject jsonObject) throws JSONException {
        if (TStringUtils.isEmpty(jsonObject.getString("appId"))) {
            jsonObject.put("appId", TIMBaseManager.getInstance().getConnectOption().getAppId());
        }
        if (TStringUtils.isEmpty(jsonObject.getString("messageUUID"))) {
            jsonObject.put("messageUUID", UUID.randomUUID().toString());
        }
    }

    private boolean isReceivedMessage(JSONObject jsonObject, boolean isOnMessageReceiver) throws JSONException {
        return jsonObject.has("msgId") && TStringUtils.isNotEmpty(jsonObject.getString("msgId"))
                && isOnMessageReceiver;
    }

    private String getMessageType(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString(jsonObject.has("messageType") ? "messageType" : "type");
    }

    private boolean isTextMessage(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("type").equals("text");
    }

    private void updateMessageStatus(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("status")) {
            int status = jsonObject.getInt("status");
            if (status == 4) {
                jsonObject.remove("content");
            } else if (status == 8) {
                jsonObject.put("status", 1);
            }
        }
    }


    /**
     * Runs in a background Realm transaction. It sets status, and msgId when that is non-empty, on
     * the message found by messageUUID, then fires the send callback registered by
     * insertOrUpdateTIMMessage(String, ...). Status 1 with localStatus below 5 reports success,
     * and -1 or -2 reports failure. Any other status reports nothing, yet the callback is removed
     * in every case, so later updates of that message find no callback.
     */
    public void updateMessageStatus(final String messageUUID, final String msgId, final int setStatus) {
        Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RTIMMessageModel rtimMessageModel = realm.where(RTIMMessageModel.class).equalTo("messageUUID", messageUUID).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findFirst();
                if (rtimMessageModel != null && TStringUtils.isNotEmpty(msgId)) {
                    rtimMessageModel.setStatus(setStatus);
                    rtimMessageModel.setMsgId(msgId);
                } else if (rtimMessageModel != null) {
                    rtimMessageModel.setStatus(setStatus);
                }
                TSendMessageCallback sendMessageCallback = sendMessageCallbackMap.get(messageUUID);
                if (sendMessageCallback != null && rtimMessageModel != null) {
                    TIMMessage timMessageByRModel = TJsonObjUtils.getTIMMessageByRModel(rtimMessageModel);
                    if (rtimMessageModel.getStatus() == 1
                            && rtimMessageModel.getLocalStatus() < 5) {
                        sendMessageCallback.onSuccessHandler(timMessageByRModel);
                    } else if (rtimMessageModel.getStatus() == -2 ||
                            rtimMessageModel.getStatus() == -1) {
                        sendMessageCallback.onErrorHandler(timMessageByRModel,
                                TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), "发送失败，请稍后再试"));
                    }
                }
                sendMessageCallbackMap.remove(messageUUID);
                TLogUtils.i("update message messageUUID=" + messageUUID + " setStatus=" + setStatus);
            }
        });
    }


    /**
     * Stores an outgoing message, registers the callback under its messageUUID, updates the
     * session, and returns the push payload without textContent. Missing appId, messageUUID,
     * sendTime and createTime are filled in. It returns null on any JSONException.
     */
    public JSONObject insertOrUpdateTIMMessage(String messageStr, final TIMMessageSendOption messageSendOption, final TSendMessageCallback tSendMessageCallback) {
        try {
            final JSONObject finalJsonObject = new JSONObject(messageStr);
            // Unlike the receive path, a text message whose content lacks an inner "content"
            // throws here and the method returns null.
            if (finalJsonObject.getString("type").equals("text")) {
                finalJsonObject.put("textContent", new JSONObject(finalJsonObject.getString("content")).getString("content"));
            }
            if (!finalJsonObject.has("appId") || TStringUtils.isEmpty(finalJsonObject.getString("appId"))) {
                finalJsonObject.put("appId", TIMBaseManager.getInstance().getConnectOption().getAppId());
            }
            if (!finalJsonObject.has("messageUUID") || TStringUtils.isEmpty(finalJsonObject.getString("messageUUID"))) {
                finalJsonObject.put("messageUUID", UUID.randomUUID().toString());
            }
            if (!finalJsonObject.has("sendTime")) {
                finalJsonObject.put("sendTime", System.currentTimeMillis());
            }
            if (!finalJsonObject.has("createTime")) {
                finalJsonObject.put("createTime", System.currentTimeMillis());
            }
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RTIMMessageModel rtimMessageModel = realm.createOrUpdateObjectFromJson(RTIMMessageModel.class, finalJsonObject.toString());
                    try {
                        // Registered inside the same transaction that creates the row, so
                        // updateMessageStatus can find both the row and the callback.
                        sendMessageCallbackMap.put(finalJsonObject.getString("messageUUID"), tSendMessageCallback);
                    } catch (JSONException e) {
                        Log.e("TAG", e.toString());
                    }
                }
            });
            JSONObject messageJob = TJsonObjUtils.generatePushPayload(messageSendOption.getPushOption(), finalJsonObject);
            if (messageJob.has("textContent")) {
                messageJob.remove("textContent");
            }
            insertOrUpdateTIMSessionByMessage(messageJob, false, true);

            return messageJob;
        } catch (JSONException e) {
            TLogUtils.e("save or update timmessage failed :" + e.toString());
        }
        return null;
    }

    public void insertOrUpdateTIMUserByJsonObject(JSONObject jsonObject) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        realm.createOrUpdateObjectFromJson(RTIMUserModel.class, jsonObject);
        realm.commitTransaction();
        callbackTotalUnreadCountListener();
    }

    /**
     * Pages the current user's sessions newest first, with start = page * size. For 25 sessions
     * and size 10, page 2 returns items 20 to 24 and page 3 returns an empty list. A start equal
     * to the count also gives an empty list. A closed Realm returns without any callback.
     */
    public void querySessionList(TIMSessionListOption sessionListOption, TResultCallback<List<TIMSession>> sessionTResultCallback) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        if (TIMBaseManager.getInstance().getConnectOption() != null) {
            List<RTIMSessionModel> sessionList = realm.copyFromRealm(realm.where(RTIMSessionModel.class)
                    .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                    .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                    .sort("sendTime", Sort.DESCENDING).findAll());
            if (sessionList.size() > 0) {
                int start = sessionListOption.getPage() * sessionListOption.getSize();
                int end;
                if (start < sessionList.size() && sessionList.size() - start > sessionListOption.getSize()) {
                    end = sessionListOption.getSize();
                } else if (sessionList.size() < start) {
                    sessionTResultCallback.onSuccessHandler(new ArrayList<TIMSession>());
                    // Each early return must commit, since the read runs inside an open
                    // transaction.
                    realm.commitTransaction();
                    return;
                } else {
                    end = sessionList.size() - start;
                }
                sessionTResultCallback.onSuccessHandler(TJsonObjUtils.getTIMSessionListByRModels(sessionList.subList(start, start + end)));
            } else {
                sessionTResultCallback.onSuccess(new ArrayList<TIMSession>());
            }
        } else {
            sessionTResultCallback.onSuccess(new ArrayList<TIMSession>());
        }
        realm.commitTransaction();
    }

    public void closeRealm() {
        Realm realm = Realm.getDefaultInstance();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    private void updateMessageLocalStatusEnd(int setStatus, final List<TIMMessage> timMessages) {
        if (setStatus == 5 && timMessages.size() > 0) {
            if (TIMBaseManager.getInstance().getNotifyEventListener() != null) {
                TIMBaseManager.getInstance().getNotifyEventListener().onMessageDelete(timMessages, true);
            }
        } else if (setStatus == 4 && timMessages.size() > 0) {
            if (TIMBaseManager.getInstance().getNotifyEventListener() != null) {
                TIMMessage timMessage = timMessages.get(0);
                TIMBaseManager.getInstance().getNotifyEventListener().onMessageRecall(timMessage, true);
            }
        }
    }

    /**
     * Updates the session preview only when its last message is the recalled one or it has none,
     * so recalling an older message leaves the preview alone. Errors are only logged.
     */
    public void updateRecallMessage(final String targetId, final String msgId) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RTIMSessionModel rtimSessionModel = realm.where(RTIMSessionModel.class)
                    .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).equalTo("targetId", targetId)
                    .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                    .findFirst();
            if (rtimSessionModel != null && (TStringUtils.isEmpty(rtimSessionModel.getLastMessageId()) || (rtimSessionModel.getLastMessageId() != null && rtimSessionModel.getLastMessageId().equals(msgId)))) {
                realm.beginTransaction();
                rtimSessionModel.setLastMessageId(msgId);
                rtimSessionModel.setLastMessageDesc("");
                rtimSessionModel.setMessageStatus(4);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMSessionByMessage error:" + e.toString());
        }
    }

    /**
     * Sets localStatus, and also status when the value is 4, on the current app's messages with
     * these msgIds. Afterwards, 5 reports every changed message as deleted and 4 reports only the
     * first as recalled. Ids that are not stored are skipped.
     */
    public void updateMessageLocalStatus(final String[] msgIds, int setStatus) {
        Realm realm = Realm.getDefaultInstance();
        if (msgIds.length <= 0 || realm == null || realm.isClosed()) {
            return;
        }
        RealmResults<RTIMMessageModel> rtimMessageModels = realm.where(RTIMMessageModel.class)
                .in("msgId", msgIds).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findAll();
        final List<TIMMessage> timMessages = new ArrayList<>();
        if (rtimMessageModels != null) {
            realm.beginTransaction();
            // A snapshot does not change while its objects are modified, unlike the live results.
            OrderedRealmCollectionSnapshot<RTIMMessageModel> rtimMessageClones = rtimMessageModels.createSnapshot();
            for (int i = 0; i < rtimMessageClones.size(); i++) {
                RTIMMessageModel rtimMessageModel = (RTIMMessageModel) rtimMessageClones.get(i);
                if (rtimMessageModel != null) {
                    rtimMessageModel.setLocalStatus(setStatus);
                    if (setStatus == 4) {
                        rtimMessageModel.setStatus(setStatus);
                    }
                    timMessages.add(TJsonObjUtils.getTIMMessageByRModel(rtimMessageModel));
                }
            }
            realm.commitTransaction();
        }
        updateMessageLocalStatusEnd(setStatus, timMessages);
        TLogUtils.i("update message msgIds=" + Arrays.toString(msgIds) + " setLocalStatus=" + setStatus);
    }

    /**
     * Sum of unreadCount over the current app's and user's sessions. It is 0 without a connect
     * option or without sessions.
     */
    public int queryTotalUnreadCount() {
        Number number = null;
        if (TIMBaseManager.getInstance().getConnectOption() != null) {
            number = Realm.getDefaultInstance().where(RTIMSessionModel.class)
                    .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                    .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                    .sum("unreadCount");
        }
        return number != null ? number.intValue() : 0;
    }


    /**
     * Sets msgState in the conversation of msgId. With a msgState, every message under the same
     * targetId whose id occurs inside msgId gets that state. With null, the message and all
     * earlier ones get "1". Sibling messages are selected by targetId alone, not by appId.
     */
    public void updateMessageIdStatus(final String msgId, final String msgState) {
        Realm realm = Realm.getDefaultInstance();
        if (msgId.length() <= 0 || realm == null || realm.isClosed()) {
            return;
        }
        RTIMMessageModel rtimMessageModel = realm.where(RTIMMessageModel.class)
                .equalTo("msgId", msgId).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findFirst();
        if (rtimMessageModel != null) {
            RealmResults<RTIMMessageModel> rtimMessageModels = realm.where(RTIMMessageModel.class).equalTo("targetId", rtimMessageModel.getTargetId()).findAll();
            ArrayList<RTIMMessageModel> rtimMessageModelList = new ArrayList<>();
            if (msgState != null) {
                updateMessageIdStatusByMsgState(rtimMessageModel, rtimMessageModels, rtimMessageModelList, msgId, msgState);
            } else {
                updateMessageIdStatusByOther(rtimMessageModel, rtimMessageModels, rtimMessageModelList);
            }
        }
    }

    private void updateMessageIdStatusByMsgState(RTIMMessageModel rtimMessageModel, RealmResults<RTIMMessageModel> rtimMessageModels, ArrayList<RTIMMessageModel> rtimMessageModelList, String msgId, String msgState) {
        for (RTIMMessageModel messageModel : rtimMessageModels) {
            if (!TextUtils.isEmpty(messageModel.getMsgId())) {
                // A substring test, so one msgId string can name several stored ids, e.g. "5-1"
                // matches inside "5-1,6-2".
                if (msgId.contains(messageModel.getMsgId())) {
                    rtimMessageModelList.add(messageModel);
                }
            }
        }

        if (rtimMessageModelList != null) {
            Realm realm = Realm.getDefaultInstance();
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                for (int i = 0; i < rtimMessageModelList.size(); i++) {
                    RTIMMessageModel messageModel = rtimMessageModelList.get(i);
                    if (messageModel != null) {
                        messageModel.setMsgState(msgState);
                    }
                }
                realm.commitTransaction();
            }
        }

    }

    /**
     * Ids are read as "first-second" numbers. Every non-empty msgId under the target must contain
     * a '-' with numeric parts, or parsing throws out of this method.
     */
    private void updateMessageIdStatusByOther(RTIMMessageModel rtimMessageModel, RealmResults<RTIMMessageModel> rtimMessageModels, ArrayList<RTIMMessageModel> rtimMessageModelList) {
        String msgId = rtimMessageModel.getMsgId();
        long msgIdFirst = Long.parseLong(msgId.substring(0, rtimMessageModel.getMsgId().indexOf("-")));
        long currentMsgIdSecond = Long.parseLong(rtimMessageModel.getMsgId().substring(rtimMessageModel.getMsgId().indexOf("-") + 1));
        for (RTIMMessageModel messageModel : rtimMessageModels) {
            if (!TextUtils.isEmpty(messageModel.getMsgId())) {
                long otherMessageFirst = Long.parseLong(messageModel.getMsgId().substring(0, messageModel.getMsgId().indexOf("-")));
                updateMessageIdStatusByOtherMid(otherMessageFirst, msgIdFirst, currentMsgIdSecond, messageModel, rtimMessageModelList);
            }
        }
        if (rtimMessageModelList != null) {
            Realm realm = Realm.getDefaultInstance();
            if (realm != null && !realm.isClosed()) {
                realm.beginTransaction();
                for (int i = 0; i < rtimMessageModelList.size(); i++) {
                    RTIMMessageModel messageModel = rtimMessageModelList.get(i);
                    if (messageModel != null) {
                        messageModel.setMsgState("1");
                    }
                }
                realm.commitTransaction();
            }
        }
    }

    /**
     * Selects messages with a smaller first part, or the same first part and a second part up to
     * the current one. Status 3, status 4 and type "notify" are skipped. For current "100-3", the
     * ids "99-7", "100-2" and "100-3" qualify, while "100-4" does not.
     */
    private void updateMessageIdStatusByOtherMid(long otherMessageFirst, long msgIdFirst, long currentMsgIdSecond, RTIMMessageModel messageModel, ArrayList<RTIMMessageModel> rtimMessageModelList) {
        if (otherMessageFirst < msgIdFirst) {
            if (messageModel.getStatus() != 4 && messageModel.getStatus() != 3 && !messageModel.getType().equals("notify")) {
                rtimMessageModelList.add(messageModel);
            }
        }
        if (otherMessageFirst == msgIdFirst) {
            long otherMessageSecond = Long.parseLong(messageModel.getMsgId().substring(messageModel.getMsgId().indexOf("-") + 1));
            if (otherMessageSecond <= currentMsgIdSecond) {
                if (messageModel.getStatus() != 4 && messageModel.getStatus() != 3 && !messageModel.getType().equals("notify")) {
                    rtimMessageModelList.add(messageModel);
                }
            }
        }
    }

    public void insertOrUpdateTIMSessionByJsonArray(String appId, String
            userId, JSONArray jsonArray) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                RTIMSessionModel rtimSessionModel = TJsonObjUtils.parseJsonObjToRTIMSessionModel(jsonArray.getJSONObject(i));
                insertOrUpdateTIMSession(appId, userId, realm, rtimSessionModel, false, true, "", 0);
            } catch (Exception e) {
                TLogUtils.e("save session obj to local error:" + e.toString());
            }
        }
        callbackTotalUnreadCountListener();
    }


    /**
     * Replaces all local sessions with the server list while keeping local last-message details.
     * The local rows are copied out with copyFromRealm before clearLocalSession runs, because
     * managed objects are invalid once deleted. Moving the copy after the clear would lose them.
     */
    public void tOrUpdateTIMSessionByJsonArray(String appId, String userId, JSONArray jsonArray) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        //查询本地消息列表
        List<RTIMSessionModel> sessionList = realm.copyFromRealm(realm.where(RTIMSessionModel.class)
                .equalTo("appId", appId)
                .equalTo("userId", userId)
                .sort("sendTime", Sort.DESCENDING).findAll());
        Map<String, RTIMSessionModel> sessionListMap = new HashMap<>();
        for (int i = 0; i < sessionList.size(); i++) {
            sessionListMap.put(sessionList.get(i).getTargetId(), sessionList.get(i));
        }
        realm.commitTransaction();
        //清空本地会话列表
        clearLocalSession();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                RTIMSessionModel rtimSessionModel = TJsonObjUtils.parseJsonObjToRTIMSessionModel(jsonArray.getJSONObject(i));
                tOrUpdateTIMSessionByJsonArrayEnd(rtimSessionModel, sessionListMap, appId, userId, realm);
            } catch (Exception e) {
                TLogUtils.e("save session obj to local error:" + e.toString());
            }
        }
        callbackTotalUnreadCountListener();
    }

    private void tOrUpdateTIMSessionByJsonArrayEnd(RTIMSessionModel rtimSessionModel, Map<String, RTIMSessionModel> sessionModelMap, String appId, String userId, Realm realm) {
        if (rtimSessionModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(rtimSessionModel.getLastMessageDesc())) {
            insertOrUpdateTIMSession(appId, userId, realm, rtimSessionModel, false, true, "", 0L);
            return;
        }
        RTIMSessionModel sessionModel;
        sessionModel = sessionModelMap.get(rtimSessionModel.getTargetId());
        // The server entry has no last-message text. So the last-message id, type, description,
        // latest message, status and sendTime come from the local copy when one exists. Unread
        // count, session type and at always come from the server.
        rtimSessionModel = new RTIMSessionModel(
                rtimSessionModel.getTargetId(),
                rtimSessionModel.getAppId(),
                rtimSessionModel.getUserId(),
                sessionModel != null ? sessionModel.getLastMessageId() : rtimSessionModel.getLastMessageId(),
                sessionModel != null ? sessionModel.getLastMessageType() : rtimSessionModel.getLastMessageType(),
                sessionModel != null ? sessionModel.getLastMessageDesc() : rtimSessionModel.getLastMessageDesc(),
                sessionModel != null ? sessionModel.getLatestMessage() : rtimSessionModel.getLatestMessage(),
                sessionModel != null ? sessionModel.getMessageStatus() : rtimSessionModel.getMessageStatus(),
                rtimSessionModel.getUnreadCount(),
                sessionModel != null ? sessionModel.getSendTime() : rtimSessionModel.getSendTime(),
                rtimSessionModel.getSessionType(),
                rtimSessionModel.getAt()
        );
        insertOrUpdateTIMSession(appId, userId, realm, rtimSessionModel, false, true, "", 0L);
    }

    /**
     * "private" messages are skipped only for non-incremental updates. Errors, including a missing
     * connect option, are only logged.
     */
    public void insertOrUpdateTIMSessionByMessage(JSONObject jsonObject, boolean isCountUnread, boolean isIncrement) {
        try {
            if (jsonObject == null) {
                return;
            }
            if (!isIncrement && jsonObject.has("type")
                    && jsonObject.getString("type").equals("private")) {
                return;
            }
            TIMConnectOption connectOption = TIMBaseManager.getInstance().getConnectOption();
            String userId = connectOption.getUserId();
            String appId = connectOption.getAppId();
            RTIMSessionModel rtimSessionModel = TJsonObjUtils.parseMessageJobToRTIMSessionModel(jsonObject);
            if (rtimSessionModel == null) {
                return;
            }
            Realm realm = Realm.getDefaultInstance();
            RTIMSessionModel sessionModel = realm.where(RTIMSessionModel.class)
                    .equalTo("appId", appId).equalTo("targetId", rtimSessionModel.getTargetId())
                    .equalTo("userId", userId)
                    .findFirst();
            insertOrUpdateTIMSessionByMessageEnd(jsonObject, isCountUnread, isIncrement, false, sessionModel, rtimSessionModel, appId, userId, realm);
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMSessionByMessage error:" + e.toString());
        }
    }

    /**
     * Merges a session built from a message into the stored one. If the message's sendTime is
     * older than the stored session's, nothing is written. If no session is stored yet,
     * TIMMessageManager is first asked to sync that target, and then the built model is stored as
     * it is.
     */
    private void insertOrUpdateTIMSessionByMessageEnd(JSONObject jsonObject, boolean isCountUnread, boolean isIncrement, boolean isNotifyUnreadCountChanged, RTIMSessionModel oldSessionModel, RTIMSessionModel newSessionModel, String appId, String userId, Realm realm) {
        if (oldSessionModel != null) {
            // An empty at on the new session keeps the stored one, so a mention stays until
            // clearSessionAtMessage clears it.
            if (TStringUtils.isEmpty(newSessionModel.getAt()) && TStringUtils.isNotEmpty(oldSessionModel.getAt())) {
                newSessionModel.setAt(oldSessionModel.getAt());
            }
            // Equal send times count as newer, so re-saving the same message still refreshes the
            // session.
            if (oldSessionModel.getSendTime() <= newSessionModel.getSendTime()) {
                isNotifyUnreadCountChanged = true;
                // True keeps the stored description, send time and status, and false takes the new
                // message's.
                boolean isNewest = shouldUpdateMessage(jsonObject, oldSessionModel, isIncrement);
                String lastMessageDesc = isNewest ? oldSessionModel.getLastMessageDesc() : newSessionModel.getLastMessageDesc();
                long sendTime = isNewest ? oldSessionModel.getSendTime() : newSessionModel.getSendTime();
                int status = isNewest ? oldSessionModel.getMessageStatus() : newSessionModel.getMessageStatus();
                // Status 4 is the recall state (updateRecallMessage also sets it), so the chosen
                // description is replaced by the recall notice.
                if (status == 4) {
                    lastMessageDesc = "一条消息被撤回";
                }
                insertOrUpdateTIMSession(appId, userId, realm, newSessionModel, isCountUnread, isIncrement, lastMessageDesc, sendTime);
            }
        } else {
            isNotifyUnreadCountChanged = true;
            TIMMessageManager.getInstance().syncSessionList(newSessionModel.getTargetId(), true);
            insertOrUpdateTIMSession(appId, userId, realm, newSessionModel, isCountUnread, isIncrement, "", 0L);
        }
        if (isNotifyUnreadCountChanged) {
            callbackTotalUnreadCountListener();
        }
    }

    /**
     * Writes with copyToRealmOrUpdate, so every field of rtimSessionModel replaces the stored row.
     * That includes unreadCount when isCountUnread is false. The stored row is read before the
     * transaction opens and only supplies the previous unread count.
     */
    private void insertOrUpdateTIMSession(String appId, String userId, Realm realm, RTIMSessionModel rtimSessionModel, boolean isCountUnread, boolean isIncrement, String lastMessageDesc, long sendTime) {
        if (rtimSessionModel == null) {
            return;
        }
        RTIMSessionModel rtimSessionModelNew = querySessionModel(appId, userId, rtimSessionModel.getTargetId());
        realm.beginTransaction();
        // With isCountUnread and isIncrement, unread becomes the stored count + 1, or 1 for a new
        // session (a stored 3 gives 4). Description and sendTime are overridden only by a
        // non-empty lastMessageDesc.
        if (isCountUnread) {
            if (isIncrement) {
                if (rtimSessionModelNew != null) {
                    rtimSessionModel.setUnreadCount(rtimSessionModelNew.getUnreadCount() + 1);
                } else {
                    rtimSessionModel.setUnreadCount(1);
                }
                if (!TextUtils.isEmpty(lastMessageDesc)) {
                    rtimSessionModel.setLastMessageDesc(lastMessageDesc);
                    rtimSessionModel.setSendTime(sendTime);
                }
            } else {
                // With isCountUnread but no isIncrement, the stored unread count is kept (0 for a
                // new session). Description and sendTime are always overwritten, even with "" and
                // 0.
                if (rtimSessionModelNew != null) {
                    rtimSessionModel.setUnreadCount(rtimSessionModelNew.getUnreadCount());
                } else {
                    rtimSessionModel.setUnreadCount(0);
                }
                rtimSessionModel.setLastMessageDesc(lastMessageDesc);
                rtimSessionModel.setSendTime(sendTime);
            }
        } else {
            // Without isCountUnread the incoming unread count is stored as it is. The description
            // is overridden only for non-incremental updates with non-empty text.
            if (!isIncrement && !TextUtils.isEmpty(lastMessageDesc)) {
                rtimSessionModel.setLastMessageDesc(lastMessageDesc);
                rtimSessionModel.setSendTime(sendTime);
            }
        }
        realm.copyToRealmOrUpdate(rtimSessionModel);
        realm.commitTransaction();
    }

    /**
     * The type is read from "messageType", falling back to "type". Any JSONException yields false.
     */
    private boolean shouldUpdateMessage(JSONObject jsonObject, RTIMSessionModel rtimSessionModel, boolean isIncrement) {
        try {
            String messageType = getMessageType(jsonObject);
            if (messageType.equals("private")) {
                return shouldUpdatePrivateMessage(jsonObject, rtimSessionModel);
            } else {
                return shouldUpdateAuditMessage(jsonObject, isIncrement);
            }
        } catch (JSONException e) {
            Log.e("TAG", e.toString());
        }
        return false;
    }

    /**
     * The content JSON holds a "content" string, which is itself JSON that may carry a msgId. The
     * result is true when that id is older than the session's last message id (lower first part,
     * or the same first part and a lower second). It is false when the ids are equal, when it is
     * newer, or when there is no msgId. The session must have a last message id.
     */
    private boolean shouldUpdatePrivateMessage(JSONObject jsonObject, RTIMSessionModel rtimSessionModel) throws JSONException {
        long first = getAllMessageId(rtimSessionModel);
        String content = jsonObject.getString("content");
        String privateContent = new JSONObject(content).getString("content");
        JSONObject privateContentJson = new JSONObject(privateContent);
        if (privateContentJson.has("msgId")) {
            String newMsgId = privateContentJson.getString("msgId");
            long newFirst = getMessageId(newMsgId);
            if (rtimSessionModel.getLastMessageId().equals(newMsgId)) {
                return false;
            } else if (newFirst < first) {
                return true;
            } else if (newFirst == first) {
                long second = getAllMessageIds(rtimSessionModel);
                long newSecond = getMessageIds(newMsgId);
                if (newSecond < second) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only image and video content carry extra. For an audit message (isAuditMessage 1) the result
     * is true only for non-incremental updates. Extra that cannot be parsed yields false.
     */
    private boolean shouldUpdateAuditMessage(JSONObject jsonObject, boolean isIncrement) throws JSONException {
        TIMMessage timMessage = TJsonObjUtils.parseJsonObjToTIMMessage(jsonObject);
        TIMMesageContent content = timMessage.getContent();
        String extra = getExtraFromMessageContent(content);
        if (TStringUtils.isNotEmpty(extra)) {
            try {
                JSONObject extraJObj = new JSONObject(extra);
                if (extraJObj.has("isAuditMessage") && extraJObj.getInt("isAuditMessage") == 1) {
                    return !isIncrement;
                }
            } catch (JSONException e) {
                Log.e("TAG", e.toString());
            }
        }
        return false;
    }

    private String getExtraFromMessageContent(TIMMesageContent mesageContent) {
        if (mesageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) mesageContent;
            return imageMessage.getExtra();
        } else if (mesageContent instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) mesageContent;
            return videoMessage.getExtra();
        } else {
            return "";
        }
    }

    private long getMessageId(String messageId) {
        return getMessageIdPart(messageId, 0);
    }

    private long getAllMessageId(RTIMSessionModel rtimSessionModel) {
        String lastMessageId = rtimSessionModel.getLastMessageId();
        return getMessageIdPart(lastMessageId, 0);
    }

    private long getMessageIds(String messageId) {
        return getMessageIdPart(messageId, 1);
    }

    private long getAllMessageIds(RTIMSessionModel rtimSessionModel) {
        String lastMessageId = rtimSessionModel.getLastMessageId();
        return getMessageIdPart(lastMessageId, 1);
    }

    /**
     * Returns the numeric part at index of a '-'-separated id. "12-5" gives 12 for index 0 and 5
     * for index 1, and "12" gives 0 for index 1. A non-numeric part throws NumberFormatException.
     */
    private long getMessageIdPart(String messageId, int index) {
        String[] idParts = messageId.split("-");
        if (idParts.length > index) {
            return Long.parseLong(idParts[index]);
        }
        return 0;
    }


    private RTIMSessionModel querySessionModel(String appId, String userId, String targetId) {
        return Realm.getDefaultInstance().where(RTIMSessionModel.class)
                .equalTo("appId", appId).equalTo("targetId", targetId)
                .equalTo("userId", userId)
                .findFirst();
    }

    /**
     * Ensures a group session (type 2) for "groupId" and syncs it, counting one unread when
     * isCountUnread is true. JSON without groupId, or of type "private", is ignored.
     */
    public void insertOrUpdateTIMSessionByGroup(JSONObject jsonObject, boolean isCountUnread) {
        try {
            if (jsonObject == null) {
                return;
            }
            String targetId = null;
            if (jsonObject.has("groupId")) {
                targetId = jsonObject.getString("groupId");
            }
            if (targetId == null) {
                return;
            }
            TIMConnectOption connectOption = TIMBaseManager.getInstance().getConnectOption();
            String userId = connectOption.getUserId();
            String appId = connectOption.getAppId();
            if (jsonObject.has("type") && jsonObject.getString("type").equals("private")) {
                return;
            }
            RTIMSessionModel rtimSessionModel = new RTIMSessionModel();
            rtimSessionModel.setTargetId(targetId);
            rtimSessionModel.setAppId(appId);
            rtimSessionModel.setUserId(userId);
            rtimSessionModel.setSessionType(2);
            Realm realm = Realm.getDefaultInstance();
            TIMMessageManager.getInstance().syncSessionList(rtimSessionModel.getTargetId(), true);
            insertOrUpdateTIMSession(appId, userId, realm, rtimSessionModel, isCountUnread, true, "", 0L);
            callbackTotalUnreadCountListener();
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMSessionByMessage error:" + e.toString());
        }
    }


    /**
     * Sets the unread count to exactly unReadCount, creating and syncing the session when none is
     * stored. An empty targetId does nothing.
     */
    public void insertOrUpdateTIMSessionUnReadMessageCount(String appId, String userId, String targetId, int unReadCount) {
        try {
            if (!TextUtils.isEmpty(targetId)) {
                Realm realm1 = Realm.getDefaultInstance();
                realm1.beginTransaction();
                RTIMSessionModel rtimSessionModel = realm1.where(RTIMSessionModel.class)
                        .equalTo("appId", appId).equalTo("targetId", targetId)
                        .equalTo("userId", userId)
                        .findFirst();
                realm1.commitTransaction();
                if (rtimSessionModel == null) {
                    TIMMessageManager.getInstance().syncSessionList(targetId, true);
                    realm1.beginTransaction();
                    rtimSessionModel = new RTIMSessionModel();
                    rtimSessionModel.setAppId(appId);
                    rtimSessionModel.setUserId(userId);
                    rtimSessionModel.setTargetId(targetId);
                    rtimSessionModel.setUnreadCount(unReadCount);
                    realm1.commitTransaction();
                    // isCountUnread false makes insertOrUpdateTIMSession keep the count set on
                    // this unmanaged model.
                    insertOrUpdateTIMSession(appId, userId, realm1, rtimSessionModel, false, true, "", 0L);
                } else {
                    realm1.beginTransaction();
                    rtimSessionModel.setUnreadCount(unReadCount);
                    realm1.commitTransaction();
                }
                callbackTotalUnreadCountListener();
            }
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMSessionByMessage error:" + e.toString());
        }
    }

    public void insertOrUpdateTIMGroupByJsonObject(JSONObject messageData) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.createOrUpdateObjectFromJson(RTIMGroupModel.class, messageData);
            realm.commitTransaction();
            insertOrUpdateTIMSessionByGroup(messageData, false);
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMGroupByJsonObject error:" + e.toString());
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    public void clearSessionUnreadCount(String targetId) {
        if (TStringUtils.isNotEmpty(targetId)) {
            boolean isNotify = false;
            Realm.getDefaultInstance().beginTransaction();
            RTIMSessionModel model = Realm.getDefaultInstance().where(RTIMSessionModel.class)
                    .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                    .equalTo("targetId", targetId)
                    .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                    .findFirst();
            // The listener is notified only when a session was actually reset.
            if (model != null) {
                model.setUnreadCount(0);
                isNotify = true;
            }
            Realm.getDefaultInstance().commitTransaction();
            if (isNotify) {
                callbackTotalUnreadCountListener();
            }
        }
    }

    /**
     * Setting at to null is the only way a mention is dropped, since message updates keep the
     * stored at when the new one is empty.
     */
    public void clearSessionAtMessage(String targetId) {
        if (TStringUtils.isNotEmpty(targetId)) {
            Realm.getDefaultInstance().beginTransaction();
            RTIMSessionModel model = Realm.getDefaultInstance().where(RTIMSessionModel.class)
                    .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                    .equalTo("targetId", targetId)
                    .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                    .findFirst();
            if (model != null) {
                model.setAt(null);
            }
            Realm.getDefaultInstance().commitTransaction();
        }
    }

    /**
     * Each group's session is synced with false before the groups and their sessions are deleted.
     * Sessions are matched by targetId and appId for every user.
     */
    public void deleteGroup(String[] groupIds) {
        Realm realm = Realm.getDefaultInstance();
        if (!(groupIds.length > 0) || realm == null || realm.isClosed()) {
            return;
        }
        for (String groupId : groupIds) {
            TIMMessageManager.getInstance().syncSessionList(groupId, false);
        }
        realm.beginTransaction();
        RealmResults<RTIMGroupModel> rtimGroupModels = realm.where(RTIMGroupModel.class).in("groupId", groupIds).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findAll();
        if (rtimGroupModels != null) {
            rtimGroupModels.deleteAllFromRealm();
        }
        RealmResults<RTIMSessionModel> sessionListModels = realm.where(RTIMSessionModel.class).in("targetId", groupIds).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findAll();
        if (sessionListModels != null) {
            sessionListModels.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Contacts are removed for the current user only, but sessions with those targets are removed
     * for every user of the app.
     */
    public void deleteContact(String[] contactIds) {
        Realm realm = Realm.getDefaultInstance();
        if (!(contactIds.length > 0) || realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        RealmResults<RTIMContactModel> rtimContactModels = realm.where(RTIMContactModel.class)
                .in("contactUserId", contactIds)
                .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findAll();
        if (rtimContactModels != null) {
            rtimContactModels.deleteAllFromRealm();
        }
        RealmResults<RTIMSessionModel> sessionListModels = realm.where(RTIMSessionModel.class)
                .in("targetId", contactIds)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findAll();
        if (sessionListModels != null) {
            sessionListModels.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    public void insertOrUpdateTIMContact(String jsonObject) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.createOrUpdateObjectFromJson(RTIMContactModel.class, jsonObject);
                }
            });
        } catch (Exception e) {
            TLogUtils.e("insertOrUpdateTIMContact error:" + e.toString());
        }
    }

    /**
     * Hides every message in the conversation sent at or before the given one by setting
     * localStatus 5; the rows stay stored. Any exception is reported as onMessageClear(targetId,
     * false).
     */
    public void clearMessageByMsgId(final String targetId, final String messageId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        try {
            realm.beginTransaction();
            TIMMessage timMessage = queryTIMMessageByMsgId(messageId);
            TLogUtils.i("删除消息:" + timMessage.getSendTime() + "");
            RealmResults<RTIMMessageModel> rtimMessageModels = getQueryMessageSql(targetId).sort("sendTime", Sort.DESCENDING).lessThanOrEqualTo("sendTime", timMessage.getSendTime()).findAll();
            rtimMessageModels.setInt("localStatus", 5);
            realm.commitTransaction();
            if (TIMBaseManager.getInstance().getNotifyEventListener() != null) {
                TIMBaseManager.getInstance().getNotifyEventListener().onMessageClear(targetId, true);
            }
        } catch (Exception e) {
            TLogUtils.e(e.toString());
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (TIMBaseManager.getInstance().getNotifyEventListener() != null) {
                TIMBaseManager.getInstance().getNotifyEventListener().onMessageClear(targetId, false);
            }
        }
    }

    /**
     * Pages backwards through a conversation. It returns messages with localStatus below 5, newest
     * first by sendTime then msgId, at most getLimit() of them, and strictly older than the anchor
     * message.
     */
    public void queryHistoryMessageList(final TIMMessageHistoryOption messageHistoryOption, final TMessageHistoryCallback tMessageHistoryCallback) {
        final Realm mRealm = Realm.getDefaultInstance();
        if (mRealm == null || mRealm.isClosed()) {
            return;
        }
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    RealmQuery<RTIMMessageModel> rtimMessageModels = getQueryMessageSql(messageHistoryOption.getTargetId());
                    String messageType = messageHistoryOption.getType();
                    if (!TextUtils.isEmpty(messageType)) {
                        rtimMessageModels.equalTo("type", messageType);
                    }
                    rtimMessageModels.sort(new String[]{"sendTime", "msgId"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING}).lessThan("localStatus", 5).limit(messageHistoryOption.getLimit());
                    long sendTime = 0;
                    // The anchor time is the stored message's sendTime. If that message isn't
                    // stored, the part of the id before the first '-' is used, e.g. "1700-12"
                    // gives 1700. A non-numeric part throws and is reported through
                    // onErrorHandler.
                    if (TStringUtils.isNotEmpty(messageHistoryOption.getMessageId())) {
                        RTIMMessageModel rtimMessageModel = mRealm.where(RTIMMessageModel.class).equalTo("msgId", messageHistoryOption.getMessageId()).findFirst();
                        if (rtimMessageModel != null) {
                            sendTime = rtimMessageModel.getSendTime();
                        } else {
                            String[] messageList = messageHistoryOption.getMessageId().split("-");
                            if (messageList.length > 0) {
                                sendTime = Long.parseLong(messageList[0]);
                            }
                        }
                    }
                    // With no anchor (sendTime 0) the newest messages are returned.
                    if (sendTime > 0) {
                        rtimMessageModels.lessThan("sendTime", sendTime);
                    }
                    RealmResults<RTIMMessageModel> rtimMessageModelsResults = rtimMessageModels.findAll();
                    if (rtimMessageModelsResults != null) {
                        List<RTIMMessageModel> rtimMessageModelList = mRealm.copyFromRealm(rtimMessageModelsResults);
                        List<TIMMessage> timMessageList = new ArrayList<>();
                        for (int i = 0; i < rtimMessageModelList.size(); i++) {
                            TIMMessage timMessage = TJsonObjUtils.getTIMMessageByRModel(rtimMessageModelList.get(i));
                            changeMessageState(timMessage);
                            timMessageList.add(timMessage);
                        }
                        tMessageHistoryCallback.onSuccessHandler(timMessageList);
                    } else {
                        tMessageHistoryCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), "没有数据了"));
                    }
                } catch (Exception e) {
                    TLogUtils.e("get local message history error:" + e.toString());
                    tMessageHistoryCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), e.toString()));
                }
            }
        });
    }

    /**
     * A message stored as waiting to send (status 0) that is no longer in the sending queue is marked as failed.
     */
    private void changeMessageState(TIMMessage timMessage) {
        if (timMessage.getStatus() == 0) {
            List<TIMMessage> sendingMessages = TMessageStatus.SendingStatus;
            if (sendingMessages.size() > 0) {
                // Net effect: status stays 0 only when an entry in TMessageStatus.SendingStatus
                // has the same messageUUID. Otherwise it ends as -1, also when that list is empty.
                for (TIMMessage sendingMessage : sendingMessages) {
                    if (timMessage.getMessageUUID().equals(sendingMessage.getMessageUUID())) {
                        timMessage.setStatus(0);
                        return;
                    }
                    timMessage.setStatus(-1);
                }
                return;
            }
            timMessage.setStatus(-1);
        }
    }

    public void insertOrUpdateTIMGroupByJsonArray(JSONArray jsonObject) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        try {
            realm.beginTransaction();
            realm.createOrUpdateAllFromJson(RTIMGroupModel.class, jsonObject);
            realm.commitTransaction();
        } catch (Exception e) {
            TLogUtils.e("save session obj to local error:" + e.toString());
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    /**
     * Members are stored only when "data" is a JSONArray; anything else is ignored.
     */
    public void insertOrUpdateGroupMemberByJsonArray(final JSONObject jsonObject) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        if (jsonObject != null) {
            try {
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                    final JSONArray groupMemberArr = jsonObject.getJSONArray("data");
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                realm.createOrUpdateAllFromJson(RTIMGroupMemberModel.class, groupMemberArr.toString());
                            } catch (Exception e) {
                                TLogUtils.e("save or update group member info failed " + e.toString());
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e("TAG", e.toString());
            }
        } else {
            TLogUtils.e("save or update timmessage failed！jsonObject is null ");
        }
    }

    public void insertOrUpdateGroupInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Only a JSONObject under "data" is stored.
                if (!jsonObject.has("data") || !(jsonObject.get("data") instanceof JSONObject)) {
                    return;
                }
                final JSONObject groupDataObj = jsonObject.getJSONObject("data");
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            realm.createOrUpdateObjectFromJson(RTIMGroupModel.class, groupDataObj.toString());
                        } catch (Exception e) {
                            TLogUtils.e("insertOrUpdateGroupInfo failed " + e.toString());
                        }
                    }
                });
            } catch (JSONException e) {
                Log.e("TAG", e.toString());
            }
        } else {
            TLogUtils.e("insertOrUpdateGroupInfo error");
        }
    }

    public void insertOrUpdateGroupMemberByJsonObject(final JSONObject jsonObject) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        if (jsonObject != null) {
            try {
                if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                    final JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                realm.createOrUpdateObjectFromJson(RTIMGroupMemberModel.class, jsonObjectData.toString());
                            } catch (Exception e) {
                                TLogUtils.e("save or update group member info failed " + e.toString());
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                TLogUtils.e("save or update timmessage failed！jsonObject is null ");
            }
        } else {
            TLogUtils.e("save or update timmessage failed！jsonObject is null ");
        }
    }


    public TIMContact getContactInfo(String contactUserId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        realm.beginTransaction();
        RTIMContactModel rtimContactModel = realm.where(RTIMContactModel.class)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                .equalTo("contactUserId", contactUserId)
                .findFirst();
        realm.commitTransaction();
        if (rtimContactModel != null) {
            // The single model is wrapped in a list to reuse the list converter.
            List sourceList = new ArrayList();
            sourceList.add(rtimContactModel);
            return TJsonObjUtils.getTIMContactListByRModels(sourceList).get(0);
        } else {
            return null;
        }
    }


    /**
     * A closed Realm reports an error here, unlike querySessionList, which returns silently.
     */
    public void getContactList(TIMContactListOption contactListOption, TResultCallback<List<TIMContact>> resultCallback) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            resultCallback.onErrorHandler(TResultCode.FAILED.getCode(), String.format(TResultCode.FAILED.getDescription(), "数据库异常，请稍后再试"));
            return;
        }
        realm.beginTransaction();
        RealmResults<RTIMContactModel> rtimContactModels = realm.where(RTIMContactModel.class)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("userId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                .sort("alias", Sort.ASCENDING)
                .findAll();
        List<RTIMContactModel> rtimContactList = realm.copyFromRealm(rtimContactModels);
        if (rtimContactList.size() > 0) {
            // getStart() is a page index, not an offset: start 2 with limit 10 begins at the 21st
            // contact, in alias order.
            int start = contactListOption.getStart() * contactListOption.getLimit();
            int end;
            if (start < rtimContactList.size() && rtimContactList.size() - start > contactListOption.getLimit()) {
                end = contactListOption.getLimit();
            } else if (rtimContactList.size() < start) {
                resultCallback.onSuccessHandler(new ArrayList<TIMContact>());
                realm.commitTransaction();
                return;
            } else {
                end = rtimContactList.size() - start;
            }
            resultCallback.onSuccessHandler(TJsonObjUtils.getTIMContactListByRModels(rtimContactList.subList(start, start + end)));
        } else {
            resultCallback.onSuccess(new ArrayList<TIMContact>());
        }
        realm.commitTransaction();
    }


    /**
     * Builds the query for the messages exchanged between the current user and targetId.
     */
    private RealmQuery<RTIMMessageModel> getQueryMessageSql(String targetId) {
        // Matches, for the current appId and never of type "private", three kinds of message.
        // First, msgFrom 1 messages in either direction between the current user and targetId.
        // Second, msgFrom 2 messages addressed to targetId whose status is not -1, 0 or -2. Third,
        // msgFrom 2 messages with status -1, 0 or -2, only when the current user sent them. So
        // another sender's msgFrom 2 messages with those statuses never appear.
        return Realm.getDefaultInstance().where(RTIMMessageModel.class).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .beginGroup().beginGroup().equalTo("senderId", TIMBaseManager.getInstance().getConnectOption().getUserId())
                .equalTo("receiverId", targetId)
                .equalTo("msgFrom", 1).notEqualTo("type", "private").endGroup()
                .or().beginGroup().equalTo("receiverId", TIMBaseManager.getInstance().getConnectOption().getUserId()).equalTo("senderId", targetId)
                .equalTo("msgFrom", 1).notEqualTo("type", "private").endGroup()
                .or().beginGroup().beginGroup().equalTo("receiverId", targetId).equalTo("msgFrom", 2)
                .notEqualTo("type", "private").notEqualTo("status", -1).notEqualTo("status", 0)
                .notEqualTo("status", -2).endGroup()
                .or().beginGroup().equalTo("receiverId", targetId).equalTo("msgFrom", 2)
                .equalTo("senderId", TIMBaseManager.getInstance().getConnectOption().getUserId()).beginGroup()
                .equalTo("status", -1).or().equalTo("status", 0)
                .or().equalTo("status", -2).endGroup()
                .notEqualTo("type", "private").endGroup().endGroup().endGroup();
    }


    /**
     * Newest message of the conversation that is not hidden (localStatus below 5).
     */
    public TIMMessage queryLatestTIMMessageByTargetId(String targetId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        RTIMMessageModel timMessageModel = getQueryMessageSql(targetId)
                .sort("sendTime", Sort.DESCENDING).lessThan("localStatus", 5).findFirst();
        return TJsonObjUtils.getTIMMessageByRModel(timMessageModel);
    }

    public RTIMMessageModel queryRTIMMessageModelByMsgId(String msgId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        return realm.where(RTIMMessageModel.class).equalTo("msgId", msgId).findFirst();
    }

    public RTIMContactModel queryTIMContactByContactId(String contactUserId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        return realm.where(RTIMContactModel.class).equalTo("contactUserId", contactUserId).findFirst();
    }

    public TIMMessage queryTIMMessageByMsgId(String msgId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        return TJsonObjUtils.getTIMMessageByRModel(realm.where(RTIMMessageModel.class).equalTo("msgId", msgId).findFirst());
    }

    /**
     * A message counts as already stored only when appId, msgId, messageUUID, senderId and
     * receiverId all match. A missing key is logged and returns null, so the caller goes on to
     * store the message.
     */
    public TIMMessage queryTIMMessageByMsgJson(JSONObject jsonObject) {
        try {
            String appId = jsonObject.getString("appId");
            String msgId = jsonObject.getString("msgId");
            String messageUUID = jsonObject.getString("messageUUID");
            String senderId = jsonObject.getString("senderId");
            String receiverId = jsonObject.getString("receiverId");
            return TJsonObjUtils.getTIMMessageByRModel(Realm.getDefaultInstance().where(RTIMMessageModel.class).
                    equalTo("appId", appId).
                    equalTo("msgId", msgId).
                    equalTo("messageUUID", messageUUID).
                    equalTo("senderId", senderId).
                    equalTo("receiverId", receiverId).
                    findFirst());
        } catch (Exception e) {
            TLogUtils.e(e.toString());
        }
        return null;
    }


    public void initRealm() throws Exception {
        mRealm = Realm.getDefaultInstance();
    }

    public TIMGroup queryTIMCGroupByGroupId(String groupId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()
                || TIMBaseManager.getInstance().getConnectOption() == null
                || TStringUtils.isEmpty(TIMBaseManager.getInstance().getConnectOption().getAppId())) {
            return null;
        }
        RTIMGroupModel rtimGroupModel = realm.where(RTIMGroupModel.class)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("groupId", groupId)
                .findFirst();
        return TJsonObjUtils.getTIMGroupByModel(rtimGroupModel);
    }

    /**
     * Members sorted by index, descending. It always reports success, with an empty list when none
     * are stored.
     */
    public void queryTIMCGroupMemberListByGroupId(String groupId, TResultCallback<List<TIMGroupMember>> timGroupMemberTResultCallback) {
        RealmResults<RTIMGroupMemberModel> rtimGroupMemberModels = Realm.getDefaultInstance().where(RTIMGroupMemberModel.class)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("groupId", groupId)
                .sort("index", Sort.DESCENDING).findAll();
        List<RTIMGroupMemberModel> memberModels = Realm.getDefaultInstance().copyFromRealm(rtimGroupMemberModels);
        List<TIMGroupMember> timGroupMembers = new ArrayList<>();
        for (int i = 0; i < memberModels.size(); i++) {
            TIMGroupMember timGroupMember = TJsonObjUtils.getTIMGroupMemberByModel(memberModels.get(i));
            timGroupMembers.add(timGroupMember);
        }
        timGroupMemberTResultCallback.onSuccess(timGroupMembers);
    }

    public TIMGroupMember queryTIMCGroupMemberByUserId(String groupId, String userId) {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return null;
        }
        RTIMGroupMemberModel rtimGroupMemberModel = realm.where(RTIMGroupMemberModel.class)
                .equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("groupId", groupId)
                .equalTo("userId", userId)
                .sort("index", Sort.DESCENDING)
                .findFirst();
        return TJsonObjUtils.getTIMGroupMemberByModel(rtimGroupMemberModel);
    }

    /**
     * Reads local data only; a miss is reported as error -1.
     */
    public void queryUserInfo(String userId, TResultCallback<TIMUser> userTResultCallback) {
        RTIMUserModel rtimUserModel = Realm.getDefaultInstance().where(RTIMUserModel.class).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId())
                .equalTo("userId", userId).findFirst();
        if (rtimUserModel != null) {
            userTResultCallback.onSuccess(TJsonObjUtils.getTIMUserByModel(rtimUserModel));
        } else {
            userTResultCallback.onErrorHandler(-1, "未找到该用户，请联网查看");
        }
    }

    /**
     * Replaces the stored content of the message named by "msgId" and notifies onMessageUpdate. An
     * empty msgId, empty content or an unknown message changes nothing.
     */
    public void updateMessageByContentJsonStr(String contentStr) {
        if (TStringUtils.isNotEmpty(contentStr)) {
            try {
                JSONObject contentJsonObj = new JSONObject(contentStr);
                String msgId = contentJsonObj.optString("msgId");
                if (TStringUtils.isNotEmpty(msgId)) {
                    RTIMMessageModel rtimMessageModel = Realm.getDefaultInstance().where(RTIMMessageModel.class)
                            .equalTo("msgId", msgId).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findFirst();
                    String content = contentJsonObj.optString("content");
                    if (rtimMessageModel != null && TStringUtils.isNotEmpty(content)) {
                        Realm.getDefaultInstance().beginTransaction();
                        rtimMessageModel.setContent(content);
                        Realm.getDefaultInstance().commitTransaction();
                        if (TIMBaseManager.getInstance().getNotifyEventListener() != null) {
                            TIMMessage timMessage = TJsonObjUtils.getTIMMessageByRModel(rtimMessageModel);
                            TIMBaseManager.getInstance().getNotifyEventListener().onMessageUpdate(timMessage);
                        }
                    }
                }
            } catch (JSONException e) {
                TLogUtils.e(e.toString());
            }

        }
    }

    /**
     * For an "auditMessage" private message, copies its auditStatus into the extra of the
     * referenced stored message. Only an extra that already has both isAuditMessage and
     * auditStatus is changed, and it stays a JSON string inside content. The content must be a
     * PrivateMessage, or the cast throws ClassCastException.
     */
    public void updateMessageByPrivate(TIMMessage timMessage) {
        PrivateMessage privateMessage = (PrivateMessage) timMessage.getContent();
        if (privateMessage != null && !TextUtils.isEmpty(privateMessage.getType())) {
            if (privateMessage.getType().equals("auditMessage")) {
                try {
                    JSONObject jsonObj = new JSONObject(privateMessage.getContent());
                    String msgId = jsonObj.getString("msgId");
                    if (TStringUtils.isNotEmpty(msgId)) {
                        RTIMMessageModel rtimMessageModel = Realm.getDefaultInstance().where(RTIMMessageModel.class)
                                .equalTo("msgId", msgId).equalTo("appId", TIMBaseManager.getInstance().getConnectOption().getAppId()).findFirst();
                        if (rtimMessageModel != null) {
                            JSONObject originContentJsonObj = new JSONObject(rtimMessageModel.getContent());
                            if (originContentJsonObj.has("extra") && TStringUtils.isNotEmpty(originContentJsonObj.getString("extra"))) {
                                JSONObject extraJsonObj = new JSONObject(originContentJsonObj.getString("extra"));
                                if (extraJsonObj.has("isAuditMessage") && extraJsonObj.has("auditStatus")) {
                                    extraJsonObj.put("auditStatus", jsonObj.getInt("auditStatus"));
                                    originContentJsonObj.put("extra", extraJsonObj.toString());
                                    Realm.getDefaultInstance().beginTransaction();
                                    rtimMessageModel.setContent(originContentJsonObj.toString());
                                    Realm.getDefaultInstance().commitTransaction();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    TLogUtils.e(e.toString());
                }
            }
        }
    }

    /**
     * Posts to the main thread and sums the counts when the Runnable runs there, so the listener
     * sees the state at that moment rather than at the call.
     */
    private void callbackTotalUnreadCountListener() {
        if (TIMMessageManager.getInstance().getsTIMTotalUnreadCountChangedListener() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int totalUnreadCount = queryTotalUnreadCount();
                    TIMMessageManager.getInstance().getsTIMTotalUnreadCountChangedListener().onChangedListener(totalUnreadCount);
                }
            });
        }
    }

    /**
     * Deletes every session and every group member, regardless of app or user.
     */
    public void clearLocalSession() {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        RealmResults<RTIMSessionModel> rtimSessionModels = realm.where(RTIMSessionModel.class).findAll();
        if (rtimSessionModels != null) {
            rtimSessionModels.deleteAllFromRealm();
        }
        RealmResults<RTIMGroupMemberModel> rtimGroupMemberModels = realm.where(RTIMGroupMemberModel.class).findAll();
        if (rtimGroupMemberModels != null) {
            rtimGroupMemberModels.deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Zeroes the unread counts of all sessions of every app and user, without notifying the
     * unread-count listener.
     */
    public void clearLocalSessionUnread() {
        Realm realm = Realm.getDefaultInstance();
        if (realm == null || realm.isClosed()) {
            return;
        }
        realm.beginTransaction();
        RealmResults<RTIMSessionModel> rtimSessionModels = realm.where(RTIMSessionModel.class).findAll();
        if (rtimSessionModels != null) {
            for (RTIMSessionModel rtimSessionModel : rtimSessionModels) {
                rtimSessionModel.setUnreadCount(0);
            }
        }
        realm.commitTransaction();
    }
}
