/*
 * Library-wide constants: the database version, the platform name, user-facing error hint texts,
 * session contact flags and the type strings for custom messages.
 */
package com.sytenix.timclientlib.common.constans;

public class TLibCommonConstants {
    public static final int DB_VERSION = 12;

    //系统类型
    public static final String VENDER_NAME = "android";


    public static final String IM_CONNECT_ERROR_HINT_MESSAGE = "您的IM账号已在其他设备登录";
    public static final String IM_CONNECT_ERROR_HINT = "IM未连接，请重新登录";
    public static final String SDK_CONNECT_ERROR_HINT = "连接失败，请重新登录";

    /**
     * Session contact flags: 0 marks a session with a contact and -1 a session that is not a
     * contact.
     */
    public static final int TIM_SESSION_IS_CONTACT = 0;
    public static final int TIM_SESSION_NOT_CONTACT = -1;

    /** 文件上传失败提示 */
    public static final String SDK_UPLOAD_FILE_ERROR_HINT = "上传失败，请检查网络或重试";
    /**
     * Shown when a video is too large to upload, unlike the general upload-failure hint above it.
     */
    public static final String SDK_UPLOAD_FILE_TOO_LARGE_ERROR_HINT = "视频过大，无法发送，请使用APP直接录制";


    //自定义消息类型
    /** 默认消息类型 */
    public static final String CUSTOMIZE_MSG_TYPE_DEFAULT = "default";
    /** 报告文件 */
    public static final String CUSTOMIZE_MSG_TYPE_BMW_REPORT_FILE ="tim-bmwReportFile";
    /** 签字文件 */
    public static final String CUSTOMIZE_MSG_TYPE_BMW_SIGNATURE_FILE ="tim-bmwSignatureFile";
    /** rtc str 格式的 音视频信息 */
    public static final String CUSTOMIZE_MSG_TYPE_RTC_MEDIA ="tim-rtcMedia";



}
