/*
 * Holds whether the user manages a group, plus the user's extended record: chat and group ids,
 * user and group coordinates, chat action, and start and end times as strings.
 */
package com.drarivik.rescueapp.bean;

public class ExtandBean {

    public boolean isGroupManager;
    public UserExtendBean userExtend;

    public static class UserExtendBean {

        public String endTime;
        public long groupUuid;
        public int id;
        public double latitude;
        public double longitude;
        public long chatUuid;
        public double groupLatitude;
        public double groupLongitude;
        public String chatAction;
        public String startTime;
        public String updateTime;
        public int userId;
    }
}
