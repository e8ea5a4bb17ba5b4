/*
 * Holds a message with code, action and error, plus params carrying the group ids, chat type,
 * content and send time.
 */
package com.drarivik.rescueapp.bean;

public class ConfirmToGroupBean {

    public String code;
    public ParamsBean params;
    public String action;
    public String error;

    public static class ParamsBean {

        public int status;
        public String groupUuid;
        public String groupChatUuid;
        public int chatType;
        public String content;
        public String sendTime;
        public int contentType;

    }
}
