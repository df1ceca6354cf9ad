/*
 * Relative API paths, each built from a module prefix plus a fixed suffix. PUBLIC_RESOURCE covers
 * account and user endpoints and IM_RESOURCE covers the rest. Both prefixes are read once, when
 * the class initializes, from TIMBaseManager's init option. If that option exists and
 * isApiVersion2() is true, they become "/account" and "/im"; if the option is null or false, both
 * are empty. So USER_LOGIN is "/account/user/login" or "/user/login", and FILE_UPLOAD is
 * "/im/file/upload" or "/file/upload". The paths are meant to be appended to a base URL, as
 * getDownLoadFileUrlById appends FILE_DOWNLOAD to getApiUrl().
 */
package com.sytenix.timclientlib.common.constans;

import com.sytenix.timclientlib.manager.TIMBaseManager;

/**
 * Every field is static final, so the prefix choice is fixed when the class is first touched. If
 * this class is touched before the init option is set, the empty prefixes stay in place, and later
 * option changes have no effect.
 */
public class TUrlConstants {
    //版本号
    public static final String PUBLIC_RESOURCE = TIMBaseManager.getInstance().getInitOption()!=null&&TIMBaseManager.getInstance().getInitOption().isApiVersion2()?"/account":"";
    //模块类型
    public static final String IM_RESOURCE = TIMBaseManager.getInstance().getInitOption()!=null&&TIMBaseManager.getInstance().getInitOption().isApiVersion2()?"/im":"";

    //默认基础连接url
    public static final String DEFAULT_BASE_URL = "https://im-int-api.example/api/tcbusApi/api/sdk/v1";

    //日志上报
    public static final String LOG_REPORT = PUBLIC_RESOURCE+"/sdk/log/report";
    //用户登录
    public static final String USER_LOGIN = PUBLIC_RESOURCE + "/user/login";
    //用户退出
    public static final String USER_LOGIN_OUT = PUBLIC_RESOURCE+ "/user/logout";
    //获取用户
    public static final String USER_GET = PUBLIC_RESOURCE+  "/user/get";
    //更新用户
    public static final String USER_UPDATE = PUBLIC_RESOURCE+  "/user/update";

    //设备更新
    public static final String DEVICE_UPDATE = IM_RESOURCE+ "/device/update";
    //文件头像上传
    public static final String FILE_AVATAR_UPLOAD = IM_RESOURCE+  "/file/avatar/upload" ;
    //文件上传
    public static final String FILE_UPLOAD = IM_RESOURCE+  "/file/upload";
    //下载
    public static final String FILE_DOWNLOAD = IM_RESOURCE+  "/file/download";

    //session 列表
    public static final String SESSION_LIST = IM_RESOURCE+  "/session/list";

    //消息历史
    public static final String MESSAGE_HISTORY = IM_RESOURCE+  "/message/history";

    //更新消息内容
    public static final String MESSAGE_UPDATE_CONTENT = IM_RESOURCE+  "/message/update/content";

    //撤回消息
    public static final String MESSAGE_RECALL = IM_RESOURCE+  "/message/signMsgRevokeValidate";

    //联系人列表
    public static final String CONTACT_LIST = IM_RESOURCE+  "/contact/list";
    //咨询点评
    public static final String USER_COMMENT = IM_RESOURCE+  "/user/comment";
    //配置接口
    public static final String CLIENT_CONFIG = IM_RESOURCE+  "/client/config";

    //获取联系人
    public static final String CONTACT_GET = IM_RESOURCE+  "/contact/get";

    //创建联系人
    public static final String CONTACT_CREATE = IM_RESOURCE+  "/contact/create";

    //更新联系人
    public static final String CONTACT_UPDATE = IM_RESOURCE+  "/contact/update";

    //删除联系人
    public static final String CONTACT_DELETE = IM_RESOURCE+  "/contact/delete";
    //创建群
    public static final String GROUP_CREATE = IM_RESOURCE+  "/group/create";
    //获取群列表
    public static final String GROUP_LIST = IM_RESOURCE+  "/group/list";

    //获取群
    public static final String GROUP_GET = IM_RESOURCE+  "/group/get";
    //删除群
    public static final String GROUP_DELETE = IM_RESOURCE+  "/group/delete";
    //修改群
    public static final String GROUP_UPDATE = IM_RESOURCE+  "/group/update";

    //获取群成员列表
    public static final String GROUP_MEMBER_LIST = IM_RESOURCE+  "/groupMember/list";
    //创建群成员
    public static final String GROUP_MEMBER_CREATE = IM_RESOURCE+  "/groupMember/create";
    //删除群成员
    public static final String GROUP_MEMBER_DELETE = IM_RESOURCE+  "/groupMember/delete";
    //获取群成员
    public static final String GROUP_MEMBER_GET = IM_RESOURCE+  "/groupMember/get";

    //文件上传鉴权与提交
    public static final String FILE_UPLOAD_AUTH_GETOSSTOKEN = IM_RESOURCE+  "/auth/getOssToken";
    /**
     * The commit step for uploads, paired with FILE_UPLOAD_AUTH_GETOSSTOKEN under the same
     * comment. In version-2 mode it resolves to "/im/file/commit", and otherwise to
     * "/file/commit".
     */
    public static final String FILE_UPLOAD_FILE_COMMIT = IM_RESOURCE+  "/file/commit";


    //获取签字消息状态
    public static final String MESSAGE_SIGNATURE_SMS_STATUS = IM_RESOURCE+  "/message/signatureSmsStatus";
    //获取签字文件短信验证码
    public static final String MESSAGE_SIGNATURE_SEND_SMS = IM_RESOURCE+  "/message/signatureSendSms";



}
