/*
 * Static converters between three shapes of data: server JSON objects, stored R* models, and the
 * TIM* beans handed to callers. Most JSON fields are read with opt getters, but a group's groupId
 * and a message's type use required getters and throw JSONException when missing. Message content
 * from either source goes through parseContent, which picks the content class from the message
 * type. Session models come either from a server session object or from a single message; the
 * message path reads the signed-in user id and app id from TIMBaseManager's connect option, so
 * that option must be set before it is called.
 */
package com.sytenix.timclientlib.utils;

import com.sytenix.timclientlib.db.models.RTIMContactModel;
import com.sytenix.timclientlib.db.models.RTIMGroupMemberModel;
import com.sytenix.timclientlib.db.models.RTIMGroupModel;
import com.sytenix.timclientlib.db.models.RTIMMessageModel;
import com.sytenix.timclientlib.db.models.RTIMSessionModel;
import com.sytenix.timclientlib.db.models.RTIMUserModel;
import com.sytenix.timclientlib.manager.TIMBaseManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON and the stored models into the beans the client hands out. Absent JSON fields become
 * 0 or "".
 */
public class TJsonObjUtils {

    public static TIMGroup parseJsonObjToTIMGroup(JSONObject obj) throws JSONException {
        TIMGroup group = new TIMGroup();
        group.setId(obj.optInt("id"));
        // groupId is required: a group object without it throws JSONException, and through
        // getTIMGroupListByJsonArray that fails the whole list rather than skipping the one entry.
        group.setGroupId(obj.getString("groupId"));
        group.setAppId(obj.optString("appId"));
        group.setName(obj.optString("name"));
        group.setOwnerUserId(obj.optString("ownerUserId"));
        group.setDescription(obj.optString("description"));
        group.setAvatar(obj.optString("avatar"));
        group.setGroupType(obj.optInt("groupType"));
        group.setCreateTime(obj.optString("createTime"));
        return group;
    }

    public static List<TIMGroup> getTIMGroupListByJsonArray(JSONArray array) throws JSONException {
        List<TIMGroup> groups = new ArrayList<>();
        // Every element must be a JSON object, since getJSONObject throws on anything else; the
        // result keeps the array's order.
        for (int i = 0; i < array.length(); i++) {
            groups.add(parseJsonObjToTIMGroup(array.getJSONObject(i)));
        }
        return groups;
    }

    public static TIMGroup getTIMGroupByModel(RTIMGroupModel model) {
        // A missing stored group maps to null instead of an empty bean, so callers can tell "not
        // stored" apart from a group with blank fields.
        if (model == null) {
            return null;
        }
        TIMGroup group = new TIMGroup();
        group.setId(model.getId());
        group.setGroupId(model.getGroupId());
        group.setAppId(model.getAppId());
        group.setName(model.getName());
        group.setOwnerUserId(model.getOwnerUserId());
        group.setDescription(model.getDescription());
        group.setAvatar(model.getAvatar());
        group.setGroupType(model.getGroupType());
        group.setCreateTime(model.getCreateTime());
        return group;
    }

    /** A member object without userId gives null. */
    public static TIMGroupMember getTIMGroupMemberByJsonObject(JSONObject obj) {
        // optString gives "" for a missing key, so an absent userId and an empty one both end
        // here.
        if (obj == null || TStringUtils.isEmpty(obj.optString("userId"))) {
            return null;
        }
        TIMGroupMember member = new TIMGroupMember();
        member.setUserId(obj.optString("userId"));
        member.setGroupId(obj.optString("groupId"));
        member.setAppId(obj.optString("appId"));
        member.setType(obj.optInt("type"));
        member.setAuth(obj.optInt("auth"));
        member.setName(obj.optString("name"));
        member.setAvatar(obj.optString("avatar"));
        member.setAlias(obj.optString("alias"));
        member.setDescription(obj.optString("description"));
        member.setCreateTime(obj.optLong("createTime"));
        member.setPosition(obj.optString("position"));
        member.setTerminal(obj.optString("terminal"));
        member.setIndex(obj.optInt("index"));
        return member;
    }

    /** The members in the response's "data" array; none when it has no such array. */
    public static List<TIMGroupMember> parseJsonArrayToTIMGroupMemberList(JSONObject response) throws JSONException {
        List<TIMGroupMember> members = new ArrayList<>();
        JSONArray array = response.optJSONArray("data");
        // The null check sits in the loop condition, so a missing array runs zero times; members
        // that map to null are skipped, so the list can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            TIMGroupMember member = getTIMGroupMemberByJsonObject(array.getJSONObject(i));
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    public static TIMGroupMember getTIMGroupMemberByModel(RTIMGroupMemberModel model) {
        if (model == null) {
            return null;
        }
        TIMGroupMember member = new TIMGroupMember();
        member.setUserId(model.getUserId());
        member.setGroupId(model.getGroupId());
        member.setAppId(model.getAppId());
        member.setType(model.getType());
        member.setAuth(model.getAuth());
        member.setName(model.getName());
        member.setAvatar(model.getAvatar());
        member.setAlias(model.getAlias());
        member.setDescription(model.getDescription());
        member.setCreateTime(model.getCreateTime());
        member.setPosition(model.getPosition());
        member.setTerminal(model.getTerminal());
        member.setIndex(model.getIndex());
        return member;
    }

    public static TIMMessage getTIMMessageByRModel(RTIMMessageModel model) {
        if (model == null) {
            return null;
        }
        TIMMessage message = new TIMMessage();
        message.setMessageUUID(model.getMessageUUID());
        message.setAppId(model.getAppId());
        message.setMsgId(model.getMsgId());
        message.setType(model.getType());
        // Content is reparsed from its stored string using the stored type, so a stored message
        // and the JSON it came from yield the same content class.
        message.setContent(parseContent(model.getType(), model.getContent()));
        message.setTargetId(model.getTargetId());
        message.setSenderId(model.getSenderId());
        message.setReceiverId(model.getReceiverId());
        message.setMsgFrom(model.getMsgFrom());
        message.setStatus(model.getStatus());
        message.setLocalStatus(model.getLocalStatus());
        message.setSendTime(model.getSendTime());
        message.setCreateTime(model.getCreateTime());
        message.setMsgState(model.getMsgState());
        message.setSpecialType(model.getSpecialType());
        return message;
    }

    public static TIMMessage parseJsonObjToTIMMessage(JSONObject obj) throws JSONException {
        TIMMessage message = new TIMMessage();
        message.setMessageUUID(obj.optString("messageUUID"));
        message.setAppId(obj.optString("appId"));
        message.setMsgId(obj.optString("msgId"));
        // type is the only required field here: a message without it throws, and the value chosen
        // here drives the content class below.
        message.setType(obj.getString("type"));
        // Reads the type back from the bean just set, so parseContent sees exactly what getString
        // returned.
        message.setContent(parseContent(message.getType(), obj.optString("content")));
        message.setTargetId(obj.optString("targetId"));
        message.setSenderId(obj.optString("senderId"));
        message.setReceiverId(obj.optString("receiverId"));
        message.setMsgFrom(obj.optInt("msgFrom"));
        message.setStatus(obj.optInt("status"));
        message.setLocalStatus(obj.optInt("localStatus"));
        message.setSendTime(obj.optLong("sendTime"));
        message.setCreateTime(obj.optLong("createTime"));
        message.setMsgState(obj.optString("msgState"));
        message.setSpecialType(obj.optString("specialType"));
        return message;
    }

    /**
     * A message's content is a JSON string: {"content"} for text, {"url", "extra"} for an image or a video,
     * {"type", "content"} for a private message. Content that is not JSON is kept as the text.
     */
    private static TIMMesageContent parseContent(String type, String content) {
        JSONObject json;
        try {
            // Null or empty content parses as {}, so every field read below becomes ""; for
            // example a text message with null content gets content "".
            json = new JSONObject(TStringUtils.isEmpty(content) ? "{}" : content);
        } catch (JSONException e) {
            // This fallback ignores the type, so an image or video message whose content is not
            // JSON gets a plain content object with no url.
            TIMMesageContent text = new TIMMesageContent();
            text.setContent(content);
            return text;
        }
        TIMMesageContent result;
        // Only the exact strings image, video and private choose a subclass; the match is
        // case-sensitive.
        if ("image".equals(type)) {
            ImageMessage image = new ImageMessage();
            image.setUrl(json.optString("url"));
            image.setExtra(json.optString("extra"));
            result = image;
        } else if ("video".equals(type)) {
            VideoMessage video = new VideoMessage();
            video.setUrl(json.optString("url"));
            video.setExtra(json.optString("extra"));
            result = video;
        } else if ("private".equals(type)) {
            PrivateMessage privateMessage = new PrivateMessage();
            privateMessage.setType(json.optString("type"));
            result = privateMessage;
        } else {
            // Text and any unknown type get the base class, which carries only the "content"
            // field.
            result = new TIMMesageContent();
        }
        // Runs for every branch, so images, videos and private messages also get the "content"
        // key, or "" when it is absent.
        result.setContent(json.optString("content"));
        return result;
    }

    public static List<TIMSession> getTIMSessionListByRModels(List<RTIMSessionModel> models) {
        List<TIMSession> sessions = new ArrayList<>();
        // A null list throws; each model maps to one session, in the list's order, with no
        // filtering.
        for (RTIMSessionModel model : models) {
            TIMSession session = new TIMSession();
            session.setTargetId(model.getTargetId());
            session.setAppId(model.getAppId());
            session.setUserId(model.getUserId());
            session.setLastMessageId(model.getLastMessageId());
            session.setLastMessageType(model.getLastMessageType());
            session.setLastMessageDesc(model.getLastMessageDesc());
            session.setLatestMessage(model.getLatestMessage());
            session.setMessageStatus(model.getMessageStatus());
            session.setUnreadCount(model.getUnreadCount());
            session.setSendTime(model.getSendTime());
            session.setSessionType(model.getSessionType());
            session.setAt(model.getAt());
            sessions.add(session);
        }
        return sessions;
    }

    /** Takes a plain list of RTIMContactModel, as the callers build it. */
    public static List<TIMContact> getTIMContactListByRModels(List<?> models) {
        List<TIMContact> contacts = new ArrayList<>();
        for (Object item : models) {
            // Each element is cast, so a list holding anything other than RTIMContactModel throws
            // ClassCastException at that element.
            RTIMContactModel model = (RTIMContactModel) item;
            TIMContact contact = new TIMContact();
            contact.setContactUserId(model.getContactUserId());
            contact.setAppId(model.getAppId());
            contact.setUserId(model.getUserId());
            contact.setAlias(model.getAlias());
            contact.setContactGroupId(model.getContactGroupId());
            contact.setDescription(model.getDescription());
            contact.setCreateTime(model.getCreateTime());
            contact.setAvatar(model.getAvatar());
            contact.setAuth(model.getAuth());
            contacts.add(contact);
        }
        return contacts;
    }

    public static TIMUser getTIMUserByModel(RTIMUserModel model) {
        // The model must be non-null here: a null one throws NullPointerException on the first
        // getter, since no null check precedes it.
        TIMUser user = new TIMUser();
        user.setUserId(model.getUserId());
        user.setAppId(model.getAppId());
        user.setName(model.getName());
        user.setAvatar(model.getAvatar());
        user.setType(model.getType());
        user.setAuth(model.getAuth());
        user.setDescription(model.getDescription());
        user.setCreateTime(model.getCreateTime());
        user.setTerminal(model.getTerminal());
        return user;
    }

    /** A session as the server's session list gives it; one without targetId gives null. */
    public static RTIMSessionModel parseJsonObjToRTIMSessionModel(JSONObject obj) {
        if (TStringUtils.isEmpty(obj.optString("targetId"))) {
            return null;
        }
        // Arguments follow the constructor's order; the server's unreadCount and messageStatus are
        // kept as given.
        return new RTIMSessionModel(obj.optString("targetId"), obj.optString("appId"), obj.optString("userId"),
                obj.optString("lastMessageId"), obj.optString("lastMessageType"), obj.optString("lastMessageDesc"),
                obj.optString("latestMessage"), obj.optInt("messageStatus"), obj.optInt("unreadCount"),
                obj.optLong("sendTime"), obj.optInt("sessionType"), obj.optString("at"));
    }

    /**
     * The signed-in user's session that a message belongs to: the group (msgFrom 2, session type 2) or the other
     * party of a one-to-one message (session type 1), with the message as its last one. A message without a
     * target gives null.
     */
    public static RTIMSessionModel parseMessageJobToRTIMSessionModel(JSONObject message) {
        // Needs a connect option set on TIMBaseManager; its user id decides which side of the
        // message is the other party.
        String userId = TIMBaseManager.getInstance().getConnectOption().getUserId();
        int msgFrom = message.optInt("msgFrom");
        String senderId = message.optString("senderId");
        String receiverId = message.optString("receiverId");
        // A one-to-one message from A to B seen by B has msgFrom 1 and sender A, not B, so the
        // target is A; seen by A the target is B. A group message, msgFrom 2, always targets
        // receiverId. With a null user id, equals is false and the sender is taken.
        String targetId = msgFrom == 2 || senderId.equals(userId) ? receiverId : senderId;
        if (TStringUtils.isEmpty(targetId)) {
            return null;
        }
        String type = message.optString("type");
        String desc;
        if ("text".equals(type)) {
            // A top-level textContent wins even when empty; otherwise the content string is
            // parsed, so content {"content":"hi"} gives the description hi.
            desc = message.has("textContent") ? message.optString("textContent")
                    : parseContent(type, message.optString("content")).getContent();
        } else if ("image".equals(type)) {
            // Images and videos get fixed bracketed labels; every other type, private included,
            // gets an empty description.
            desc = "[图片]";
        } else if ("video".equals(type)) {
            desc = "[视频]";
        } else {
            desc = "";
        }
        String appId = message.optString("appId");
        if (TStringUtils.isEmpty(appId)) {
            // An empty appId in the message falls back to the signed-in account's app id.
            appId = TIMBaseManager.getInstance().getConnectOption().getAppId();
        }
        // The whole message JSON is kept as latestMessage, unreadCount starts at 0, and any
        // msgFrom other than 2 gives session type 1.
        return new RTIMSessionModel(targetId, appId, userId, message.optString("msgId"), type, desc,
                message.toString(), message.optInt("status"), 0, message.optLong("sendTime"),
                msgFrom == 2 ? 2 : 1, message.optString("at"));
    }

    /** The message as it goes out: a copy with the push notification under "pushOption" when there is one. */
    public static JSONObject generatePushPayload(JSONObject pushOption, JSONObject message) throws JSONException {
        // Rebuilding the copy from the message's string form means the put below leaves the
        // caller's message object unchanged.
        JSONObject payload = new JSONObject(message.toString());
        if (pushOption != null) {
            // The pushOption object itself is stored, not a copy, so later changes to it show in
            // the payload.
            payload.put("pushOption", pushOption);
        }
        return payload;
    }
}
