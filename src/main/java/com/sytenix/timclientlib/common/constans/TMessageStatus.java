/*
 * Defines integer message states, from -2 (revoke failed) to 8 (held), with their string forms and
 * one shared list of messages.
 */
package com.sytenix.timclientlib.common.constans;

import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class TMessageStatus {
    /**
     * 消息状态信息
     */
    public static final int MSG_STATUS_SEND_FAIL_REV = -2;  //撤回发送失败，等用户进行下次操作
    public static final int MSG_STATUS_SEND_FAIL = -1;      //发送失败
    public static final int MSG_STATUS_SENDING = 0;         //发送中
    public static final int MSG_STATUS_SEND_SUCCESS = 1;    //发送成功
    public static final int MSG_STATUS_UNREAD = 2;          //未读
    public static final int MSG_STATUS_READ = 3;            //已读
    public static final int MSG_STATUS_REVOKE = 4;          //已撤回
    public static final int MSG_STATUS_DELETE = 5;          //已删除
    public static final int MSG_STATUS_HOLD = 8;            //保留状态

    /**
     * The string forms are in ascending numeric order, from "-2" first to "8" last; 6 and 7 are
     * not defined.
     */
    public static final String[] MSG_STATUS_LIST = {
            String.valueOf(MSG_STATUS_SEND_FAIL_REV),
            String.valueOf(MSG_STATUS_SEND_FAIL),
            String.valueOf(MSG_STATUS_SENDING),
            String.valueOf(MSG_STATUS_SEND_SUCCESS),
            String.valueOf(MSG_STATUS_UNREAD),
            String.valueOf(MSG_STATUS_READ),
            String.valueOf(MSG_STATUS_REVOKE),
            String.valueOf(MSG_STATUS_DELETE),
            String.valueOf(MSG_STATUS_HOLD)};

    /**
     * One static, mutable list shared by every caller; nothing in this class adds to it or reads
     * it, so what it holds depends on outside code.
     */
    public static final List<TIMMessage> SendingStatus = new ArrayList<>();
}
