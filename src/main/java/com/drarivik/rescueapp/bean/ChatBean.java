/*
 * Holds one chat message with a code, action, error and a params payload of content, sender, chat
 * and send time. Sorting ParamsBean lists orders them ascending by sendTime read as a number, and
 * equal times compare as 0.
 */
package com.drarivik.rescueapp.bean;

public class ChatBean {

    public String code;
    public ParamsBean params;
    public String action;
    public String error;

    public static class ParamsBean implements Comparable<ParamsBean> {

        public int count;
        public String chatUuid;
        public String contentUrl;
        public String content;
        public String sendTime;
        public UserBean user;
        public int chatType;
        public String chatName;
        public int status;
        public int contentType ;


        @Override
        public int compareTo(ParamsBean o) {
            // Orders by send time; sendTime must be a numeric string or parseLong throws.
            return Long.compare(Long.parseLong(sendTime), Long.parseLong(o.sendTime));
        }

        /**
         * Sender profile; its userUuid is an int, while CreateGroupBean's member entries hold
         * userUuid as a String.
         */
        public static class UserBean {

            public int id;
            public int userUuid;
            public String userHead;
            public String userName;
            public int userType;
            public int userStatus;
            public long companyUuid;
            public int dataStatus;
            public long createTime;
            public long updateTime;
        }
    }
}
