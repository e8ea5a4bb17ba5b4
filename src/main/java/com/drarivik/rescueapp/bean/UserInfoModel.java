/*
 * Holds a user profile under user, with personal and contact details, an extended chat and group
 * record, and a role list.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class UserInfoModel {
    public UserBean user;

    public static class UserBean {

        /**
         * Most String fields start as empty strings, so they stay non-null when never assigned.
         * avatarPath and clientId have no default and start null.
         */
        public String address = "";
        public String area = "";
        public String avatarName = "";
        public String avatarPath;
        public String city = "";
        public String clientId;
        public Object createBy;
        public Object createTime;
        public Object deptId;
        public Object distance;
        public int editStatus;
        public Object email;
        public boolean enabled;
        public int id;
        public String idCard = "";
        public boolean isCertificateUser;
        public String nickName = "";
        public String phone = "";
        public String province = "";
        public Object pwdResetTime;
        public String realName = "";
        public Object updateTime;
        public Object updatedBy;
        public UserExtendBean userExtend;
        public String username = "";
        public String birthday = "";
        public String gender = "";
        public String memberId = "";
        /**
         * roles and userExtend have no default and stay null until set.
         */
        public List<RolesBean> roles;

        /**
         * Same fields as LoginBean's UserExtendBean, listed in a different order.
         */
        public static class UserExtendBean {

            public String endTime;
            public long groupUuid;
            public int id;
            public double latitude;
            public double longitude;
            public long chatUuid;
            public double groupLatitude;
            public String chatAction;
            public String startTime;
            public String updateTime;
            public int userId;
            public double groupLongitude;
        }

        public static class RolesBean {

            public String dataScope;
            public int id;
            public int level;
            public String name;
        }

    }
}
