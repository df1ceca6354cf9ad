/*
 * Type strings that identify notification messages: audit messages and audio/video call
 * invitations.
 */
package com.sytenix.timclientlib.common.constans;

public class TNotifyMessageType {
    public static final String AUDIT_MESSAGE = "auditMessage";  //审核消息
    public static final String RTC_MEDIA_INVITE = "rtcMediaMessage";  //音视频消息
}
