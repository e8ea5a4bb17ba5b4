/*
 * Holds the group creation reply: code, action and error plus params with the group's ids, name,
 * creator, coordinates, public flag, member count and member list. Member entries carry userUuid
 * as a String, while the nested UserBean uses an int, so the two cannot be compared without
 * conversion.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

/**
 * 创建群聊回调
 */
public class CreateGroupBean {

    public String code;
    public ParamsBean params;
    public String action;
    public String error;

    public static class ParamsBean {

        /**
         * userCount is a separate field, and nothing here keeps it equal to the size of
         * chatGroupUserList.
         */
        public int userCount;
        public String groupUuid;
        public double longitude;
        public UserBean user;
        public String groupChatUuid;
        public String groupName;
        public String createUserName;
        public String createUserUuid;
        public int isPublic;
        public long createTime;
        public double latitude;
        public List<ChatGroupUserListBean> chatGroupUserList;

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

        public static class ChatGroupUserListBean {

            public int id;
            public String userUuid;
            public String userHead;
            public String userName;
            public int dataStutus;
            public long createTime;
            public String groupUuid;
            public int joinOrder;
            public String groupUserUuid;
        }
    }
}
