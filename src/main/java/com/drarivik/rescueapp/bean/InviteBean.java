/*
 * Holds an invitation message with code, action and error, plus params naming the group, its
 * creator, coordinates, public flag, member count and creation time.
 */
package com.drarivik.rescueapp.bean;

public class InviteBean {

    public String code;
    public ParamsBean params;
    public String action;
    public String error;

    public static class ParamsBean {

        public int userCount;
        public String groupUuid;
        public double longitude;
        public String groupChatUuid;
        public String groupName;
        public String createUserName;
        public String createUserUuid;
        public int isPublic;
        public long createTime;
        public double latitude;
    }
}
