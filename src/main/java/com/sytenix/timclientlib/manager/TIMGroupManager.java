/*
 * Runs group operations for the IM client against an HTTP API and mirrors the results into a local
 * Realm store. The public methods check the client's state through TIMBaseManager, then call a
 * private request method. That method builds a parameter map, signs it with
 * THttpParameterUtils.generatorSignature, and posts it to the init option's API URL plus an
 * endpoint from TUrlConstants. Each response handler treats a "result" of 0 as success and makes
 * any local store change before invoking the caller's callback; other results, JSON errors and
 * transport failures go to onErrorHandler with the FAILED code. Group info and member info are
 * read from the store first and fetched only on a miss, and the member list falls back to the
 * store when there is no network.
 */
package com.sytenix.timclientlib.manager;

import com.sytenix.timclientlib.callback.TOperationCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.db.RealmDBManager;
import com.sytenix.timclientlib.model.bean.TIMGroup;
import com.sytenix.timclientlib.model.bean.TIMGroupMember;
import com.sytenix.timclientlib.model.options.TIMGroupOption;
import com.sytenix.timclientlib.model.options.TIMJoinGroupOption;
import com.sytenix.timclientlib.utils.TJsonObjUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

/**
 * The manager holds no fields of its own, so every call reads the shared TIMBaseManager state as
 * it stands at that moment, such as the user id, the API URL and the status listener.
 */
public class TIMGroupManager {

    /**
     * Returns the single instance held by SingletonHolder; the JVM creates it when the holder
     * class is first initialized, which happens on the first call here.
     */
    public static TIMGroupManager getInstance() {
        return TIMGroupManager.SingletonHolder.sInstance;
    }

    /**
     * Holder idiom: class initialization is lazy and guarded by the JVM, so sInstance is built
     * once without explicit locking.
     */
    static class SingletonHolder {
        static TIMGroupManager sInstance = new TIMGroupManager();
    }

    /**
     * Creates a group on the server. The members array is flattened into one comma-joined string.
     * The returned group is both cached in Realm and built into a TIMGroup for the callback, and a
     * transport failure also notifies the connection status listener.
     */
    private void requestCreateGroup(TIMGroupOption timGroupOption, TResultCallback<TIMGroup> tResultCallback) {
        Map<String, String> params = new HashMap<>();
        // The owner is always the connected user id from the connect option, whatever the group
        // option holds.
        params.put("ownerUserId", TIMBaseManager.getInstance().getConnectOption().getUserId());
        params.put("name", timGroupOption.getName());
        params.put("description", timGroupOption.getDescription());
        // Arrays.toString gives the bracketed comma-and-space form; the brackets are cut and the
        // spaces removed. For members {"u1","u2"}: "[u1, u2]" becomes "u1, u2" and then "u1,u2".
        // An empty array gives "[]" and so an empty string.
        String member = Arrays.toString(timGroupOption.getMembers());
        member = member.substring(1, member.length()-1).replace(" ", "");
        params.put("members", member);
        // The map is signed only after every field is put, and the same map is then posted, so a
        // parameter added after this call would be sent without having been passed to the signer.
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_CREATE, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_CREATE onFailure:" + e.toString());
                        // The status listener is optional; when one is registered it is told
                        // onDataSyncing before the caller receives the error.
                        if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                            TIMBaseManager.getInstance().getConnectStatusListener().onDataSyncing();
                        }
                        // FAILED's description serves as a format pattern and the exception text
                        // is filled into it; the same pattern carries server descriptions and
                        // fixed messages throughout this class.
                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_CREATE onResponse:" + response.toString());
                            try {
                                // A result of 0 is the only success value; any other number passes
                                // the server's description to the caller as the error text.
                                if (response.getInt("result") == 0) {
                                    JSONObject dataObj = response.getJSONObject("data");
                                    if (dataObj != null) {
                                        // The group sits under data.tcbusImGroup. Every field is
                                        // read with a throwing getter, so a missing key lands in
                                        // the JSONException branch and the caller gets an error
                                        // instead of a partly filled group.
                                        JSONObject tcbusImGroupObj = dataObj.getJSONObject("tcbusImGroup");
                                        TIMGroup timGroup = new TIMGroup();
                                        timGroup.setId(tcbusImGroupObj.getInt("id"));
                                        timGroup.setGroupId(tcbusImGroupObj.getString("groupId"));
                                        timGroup.setName(tcbusImGroupObj.getString("name"));
                                        timGroup.setOwnerUserId(tcbusImGroupObj.getString("ownerUserId"));
                                        timGroup.setDescription(tcbusImGroupObj.getString("description"));
                                        timGroup.setAvatar(tcbusImGroupObj.getString("avatar"));
                                        timGroup.setGroupType(tcbusImGroupObj.getInt("groupType"));
                                        // The raw JSON object, not the TIMGroup built above, is
                                        // what goes into the store.
                                        RealmDBManager.getInstance().insertOrUpdateTIMGroupByJsonObject(tcbusImGroupObj);
                                        tResultCallback.onSuccessHandler(timGroup);
                                    } else {
                                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                                String.format(TResultCode.FAILED.getDescription(), "创建失败，数据异常"));
                                    }
                                } else {
                                    TLogUtils.i("GROUP_CREATE error:" + response.getString("description"));
                                    tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.e("GROUP_CREATE error:" + e.toString());
                                tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Deletes a group on the server and, only after a result of 0, removes it from the local store
     * too; a failed or rejected request leaves the cached group in place.
     */
    private void requestDeleteGroup(String groupId, TOperationCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_DELETE, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_DELETE onFailure:" + e.toString());
                        callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_DELETE onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    // The store call takes an array of group ids, so the single id
                                    // is wrapped in a one-element array.
                                    RealmDBManager.getInstance().deleteGroup(new String[]{groupId});
                                    callback.onSuccessHandler();
                                } else {
                                    TLogUtils.i("GROUP_DELETE error:" + response.getString("description"));
                                    callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.e("GROUP_DELETE error:" + e.toString());
                                callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Fetches one group from the server. getGroupInfo calls it only on a cache miss, and the copy
     * stored here lets later calls skip the network. Transport failures report a fixed message
     * rather than the exception text.
     */
    private void requestGetGroupInfo(String groupId, TResultCallback<TIMGroup> tResultCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_GET, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TLogUtils.e("requestGetGroupInfo onFailure:" + e.toString());
                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), "获取失败，请求异常"));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("requestGetGroupInfo onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    JSONObject dataObj = response.getJSONObject("data");
                                    // The group is stored before it is parsed, so the cache is
                                    // filled even if the callback then fails.
                                    RealmDBManager.getInstance().insertOrUpdateGroupInfo(response);
                                    // Parsing works on the data object alone, while the store call
                                    // above takes the whole response.
                                    TIMGroup timGroup = TJsonObjUtils.parseJsonObjToTIMGroup(dataObj);
                                    tResultCallback.onSuccessHandler(timGroup);
                                } else {
                                    TLogUtils.i("requestGetGroupInfo error:" + response.getString("description"));
                                    tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                // A malformed body reports a fixed message to the caller; the
                                // exception itself only reaches the log.
                                TLogUtils.i("requestGetGroupInfo error:" + e.toString());
                                tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Lists the groups from the server and refreshes the local store with them.
     */
    private void requestGetGroupList(TResultCallback<List<TIMGroup>> tResultCallback) {
        Map<String, String> params = new HashMap<>();
        // The map starts empty and goes to the signer as it is; the request adds no group filter
        // of its own.
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_LIST, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TLogUtils.e("GROUP_LIST onFailure:" + e.toString());
                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_LIST onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    // A success without a data key counts as no groups: the caller
                                    // gets an empty list and the store is left untouched.
                                    if (response.has("data")) {
                                        JSONArray dataArray = response.getJSONArray("data");
                                        // The array is written to the store first, then parsed
                                        // separately into TIMGroup objects for the caller.
                                        RealmDBManager.getInstance().insertOrUpdateTIMGroupByJsonArray(dataArray);

                                        List<TIMGroup> groups = TJsonObjUtils.getTIMGroupListByJsonArray(dataArray);
                                        tResultCallback.onSuccessHandler(groups);
                                    } else {
                                        tResultCallback.onSuccessHandler(new ArrayList<>());
                                    }
                                } else {
                                    TLogUtils.i("GROUP_LIST error:" + response.getString("description"));
                                    tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.e("GROUP_LIST error:" + e.toString());
                                tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Loads a group's members from the server when a network is available. Otherwise it answers
     * from the local store through getLocalGroupMemberList, so offline callers get the last cached
     * list instead of an error.
     */
    private void requestGetGroupMemberList(String groupId, TResultCallback<List<TIMGroupMember>> tResultCallback) {
        // The connectivity check uses the context held by TIMBaseManager and runs before any
        // parameters are built.
        if (TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            THttpParameterUtils.generatorSignature(params);
            TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_MEMBER_LIST, params,
                    new TCallBackUtil.TCallBackJSONObject() {
                        @Override
                        public void onFailure(Call request, Exception e) {
                            TLogUtils.e("GROUP_MEMBER_LIST onFailure:" + e.toString());
                            tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                    String.format(TResultCode.FAILED.getDescription(), e.toString()));
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                TLogUtils.i("GROUP_MEMBER_LIST onResponse:" + response.toString());
                                try {
                                    if (response.getInt("result") == 0) {
                                        // Both the store and the parser take the whole response
                                        // and pull the member array out of it themselves.
                                        RealmDBManager.getInstance().insertOrUpdateGroupMemberByJsonArray(response);
                                        List<TIMGroupMember> groupMembers = TJsonObjUtils.parseJsonArrayToTIMGroupMemberList(response);
                                        tResultCallback.onSuccessHandler(groupMembers);
                                    } else {
                                        TLogUtils.i("GROUP_MEMBER_LIST error:" + response.getString("description"));
                                        // Unlike the other handlers, the server's description is
                                        // only logged here; the caller gets FAILED formatted with
                                        // an empty string.
                                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                                String.format(TResultCode.FAILED.getDescription(), ""));
                                    }
                                } catch (JSONException e) {
                                    TLogUtils.e("GROUP_MEMBER_LIST error:" + e.toString());
                                    tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                                }
                            } else {
                                // A null response still reaches the caller as an error here, so
                                // every path of this handler invokes the callback.
                                TLogUtils.e("GROUP_MEMBER_LIST error : result is null");
                                tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                            }
                        }
                    }
            );
        } else {
            // Offline path: no request is made, and the callback is driven by the store query.
            getLocalGroupMemberList(groupId, tResultCallback);
        }
    }

    /**
     * Adds members to a group and is shared by inviteUserToGroup and joinGroup. members is an
     * already comma-joined id string, and a success changes nothing in the local store.
     */
    private void requestJoinGroup(String groupId, int type, String members, String description, TOperationCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("members", members);
        params.put("description", description);
        // type is sent only when it is positive. inviteUserToGroup passes 0, so invites never
        // carry it, while joinGroup passes whatever the option holds.
        if(type > 0){
            params.put("type", String.valueOf(type));
        }
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_MEMBER_CREATE, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_MEMBER_CREATE onFailure:" + e.toString());
                        callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_MEMBER_CREATE onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    callback.onSuccessHandler();
                                } else {
                                    TLogUtils.e("GROUP_MEMBER_CREATE error:" + response.getString("description"));
                                    callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.e("GROUP_MEMBER_CREATE error:" + e.toString());
                                callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Removes one member from a group. kickGroupMember and quiteGroup both land here with
     * different member ids, which go to the server under the memberId key.
     */
    private void requestQuiteGroup(String groupId, String userId, TOperationCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("memberId", userId);
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_MEMBER_DELETE, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_MEMBER_DELETE onFailure:" + e.toString());
                        callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_MEMBER_DELETE onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    // The local copy of the group is dropped only when the removed
                                    // member is the connected user. For example, quiteGroup passes
                                    // the current user id and the group leaves the store, while
                                    // kicking someone else keeps it cached.
                                    if (userId != null && userId.equals(TIMBaseManager.getInstance().getConnectOption().getUserId())) {
                                        RealmDBManager.getInstance().deleteGroup(new String[]{groupId});
                                    }
                                    callback.onSuccessHandler();
                                } else {
                                    TLogUtils.e("GROUP_MEMBER_DELETE error:" + response.getString("description"));
                                    callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.e("GROUP_MEMBER_DELETE error:" + e.toString());
                                callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Validates the option, then sends only the fields that are non-empty, so a blank name or
     * description is simply not part of the request.
     */
    private void requestUpdateGroup(TIMGroupOption groupOption, TOperationCallback callback) {
        // A null option or an empty groupId fails with INVALID_PARAMETER naming groupId, before
        // any map is built or request sent.
        if (groupOption == null || TStringUtils.isEmpty(groupOption.getGroupId())) {
            callback.onErrorHandler(TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), "groupId"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupOption.getGroupId());
        if (TStringUtils.isNotEmpty(groupOption.getName())) {
            params.put("name", groupOption.getName());
        }
        if (TStringUtils.isNotEmpty(groupOption.getDescription())) {
            params.put("description", groupOption.getDescription());
        }

        // Only groupId present: nothing to update
        if (params.size() <= 1) {
            callback.onErrorHandler(TResultCode.INVALID_PARAMETER.getCode(),
                    String.format(TResultCode.INVALID_PARAMETER.getDescription(), ""));
            return;
        }
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() + TUrlConstants.GROUP_UPDATE, params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_UPDATE onFailure:" + e.toString());
                        callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            TLogUtils.i("GROUP_UPDATE onResponse:" + response.toString());
                            try {
                                if (response.getInt("result") == 0) {
                                    // On success the response is written through the same store
                                    // method that requestGetGroupInfo uses.
                                    RealmDBManager.getInstance().insertOrUpdateGroupInfo(response);
                                    callback.onSuccessHandler();
                                } else {
                                    callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                    TLogUtils.i("GROUP_UPDATE error:" + response.getString("description"));
                                }
                            } catch (JSONException e) {
                                callback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                                TLogUtils.i("GROUP_UPDATE error:" + e.toString());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Entry point for group creation: when the login check fails, an error is returned and no
     * request is made.
     */
    public void createGroup(TIMGroupOption timGroupOption, TResultCallback<TIMGroup> callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestCreateGroup(timGroupOption, callback);
    }

    public void deleteGroup(String groupId, TOperationCallback callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestDeleteGroup(groupId, callback);
    }

    /**
     * Reads a group cache-first. A stored group is handed to the callback directly on the calling
     * thread, and only a miss goes to requestGetGroupInfo. This read path gates on
     * checkUserParametersStatus instead of the checkLoginStatus used by the write operations.
     */
    public void getGroupInfo(String groupId, TResultCallback<TIMGroup> callback) {
        if (!TIMBaseManager.getInstance().checkUserParametersStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }

        TIMGroup timGroup = RealmDBManager.getInstance().queryTIMCGroupByGroupId(groupId);
        if(timGroup != null){
            callback.onSuccessHandler(timGroup);
        }else{
            requestGetGroupInfo(groupId, callback);
        }
    }

    public void getGroupList(TResultCallback<List<TIMGroup>> callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestGetGroupList(callback);
    }

    /**
     * Same cache-first pattern for one member. When memberId is empty, the connected user is
     * looked up, so callers can ask for their own membership without passing an id.
     */
    public void getGroupMemberInfo(String groupId, String memberId, TResultCallback<TIMGroupMember> callback) {
        if (!TIMBaseManager.getInstance().checkUserParametersStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        if(TStringUtils.isEmpty(memberId)){
            memberId = TIMBaseManager.getInstance().getConnectOption().getUserId();
        }
        // The resolved memberId is used both for the query and for the fallback request, so the
        // default applies to both.
        TIMGroupMember timGroupMember = RealmDBManager.getInstance().queryTIMCGroupMemberByUserId(groupId, memberId);
        if(timGroupMember != null){
            callback.onSuccessHandler(timGroupMember);
        }else{
            requestGroupMemberInfo(groupId, memberId, callback);
        }
    }

    /**
     * Member lists are not answered from the cache up front; requestGetGroupMemberList chooses
     * between network and store.
     */
    public void getGroupMemberList(String groupId, TResultCallback<List<TIMGroupMember>> callback) {
        if (!TIMBaseManager.getInstance().checkUserParametersStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestGetGroupMemberList(groupId, callback);
    }

    /**
     * The store query drives the callback itself; this method returns nothing and makes no
     * request.
     */
    public void getLocalGroupMemberList(String groupId, TResultCallback<List<TIMGroupMember>> callback) {
        RealmDBManager.getInstance().queryTIMCGroupMemberListByGroupId(groupId, callback);
    }

    /**
     * Invites other users to a group. groupId and members are checked before the login state, so
     * bad arguments report their own message even when disconnected.
     */
    public void inviteUserToGroup(String groupId, String[] members, TOperationCallback callback) {
        if(TStringUtils.isEmpty(groupId)){
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "参数 groupId 错误"));
            return;
        }

        if(members.length <= 0){
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "参数 members 错误"));
            return;
        }

        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        // Same flattening as in requestCreateGroup: {"a","b"} becomes "a,b". An empty description
        // and type 0 are passed, so no type field is sent.
        String memberStr = Arrays.toString(members);
        memberStr = memberStr.substring(1, memberStr.length()-1).replace(" ", "");
        requestJoinGroup(groupId, 0, memberStr, "", callback);
    }

    /**
     * Joins the connected user to a group. The option supplies groupId, type and description,
     * while the member is always the current user id.
     */
    public void joinGroup(TIMJoinGroupOption joinOption, TOperationCallback callback) {
        if(joinOption == null){
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "未传参数"));
            return;
        }
        if(TStringUtils.isEmpty(joinOption.getGroupId())){
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "参数 groupId 错误"));
            return;
        }
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        String memberStr = TIMBaseManager.getInstance().getConnectOption().getUserId();
        requestJoinGroup(joinOption.getGroupId(), joinOption.getType(), memberStr, joinOption.getDescription(), callback);
    }

    /**
     * Removes the given member; the local group stays cached unless memberId equals the connected
     * user.
     */
    public void kickGroupMember(String groupId, String memberId, TOperationCallback callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestQuiteGroup(groupId, memberId, callback);
    }

    /**
     * Leaves a group as the current user, which also drops the group from the local store once the
     * server accepts it.
     */
    public void quiteGroup(String groupId, TOperationCallback callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestQuiteGroup(groupId, TIMBaseManager.getInstance().getConnectOption().getUserId(), callback);
    }

    /**
     * Fetches one member from the server; it is public and also the fallback of
     * getGroupMemberInfo. Unlike the other request methods, it checks that result exists before
     * reading it and answers a null response with an error.
     */
    public void requestGroupMemberInfo(String groupId, String userId, TResultCallback<TIMGroupMember> tResultCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("memberId", userId);
        THttpParameterUtils.generatorSignature(params);
        TOkhttpUtil.okHttpPost(TIMBaseManager.getInstance().getInitOption().getApiUrl() +
                        TUrlConstants.GROUP_MEMBER_GET,
                params,
                new TCallBackUtil.TCallBackJSONObject() {
                    @Override
                    public void onFailure(Call request, Exception e) {
                        TLogUtils.e("GROUP_MEMBER_GET onFailure:" + e.toString());
                        if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                            TIMBaseManager.getInstance().getConnectStatusListener().onDataSyncing();
                        }
                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                String.format(TResultCode.FAILED.getDescription(), e.toString()));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if(response != null){
                            TLogUtils.i("GROUP_MEMBER_GET onResponse:" + response.toString());
                            try {
                                // has is checked first, so a body without result goes to the else
                                // branch. There getString("description") decides: if present, it
                                // becomes the error text; if absent, the JSONException handler
                                // reports instead.
                                if(response.has("result") && response.getInt("result") == 0){
                                    JSONObject dataObj = response.getJSONObject("data");
                                    if(dataObj != null){
                                        // The store receives the whole response while the parser
                                        // gets only data.
                                        RealmDBManager.getInstance().insertOrUpdateGroupMemberByJsonObject(response);
                                        // A null from the parser becomes an error, so success is
                                        // reported only with a member object.
                                        TIMGroupMember timGroupMember = TJsonObjUtils.getTIMGroupMemberByJsonObject(dataObj);
                                        if(timGroupMember != null){
                                            tResultCallback.onSuccessHandler(timGroupMember);
                                        }else{
                                            tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                                    String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                                        }
                                    }else{
                                        tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                                String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                                    }
                                }else{
                                    TLogUtils.i("GROUP_MEMBER_GET error:" + response.getString("description"));
                                    tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                            String.format(TResultCode.FAILED.getDescription(), response.getString("description")));
                                }
                            } catch (JSONException e) {
                                TLogUtils.i("GROUP_MEMBER_GET error:" + e.toString());
                                tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                        String.format(TResultCode.FAILED.getDescription(), e.toString()));
                            }
                        }else{
                            tResultCallback.onErrorHandler(TResultCode.FAILED.getCode(),
                                    String.format(TResultCode.FAILED.getDescription(), "获取失败，数据异常"));
                        }
                    }
                });
    }

    /**
     * Update entry point: login is checked here, and the argument checks run afterwards in
     * requestUpdateGroup.
     */
    public void updateGroup(TIMGroupOption groupOption, TOperationCallback callback) {
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            callback.onErrorHandler(TResultCode.FAILED.getCode(),
                    String.format(TResultCode.FAILED.getDescription(), "IM未连接，请重新登录"));
            return;
        }
        requestUpdateGroup(groupOption, callback);
    }
}
