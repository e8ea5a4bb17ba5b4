/*
 * Describes a login response: a message, a result string, a token, and a wrapper whose inner user
 * record holds profile, department, extension and role data. The profile sits two hops down, at
 * WxLoginBean.user.user. Each hop can be null when that object is absent, so a reader must check
 * both before reaching profile fields. There are no methods; every field is public and mutable.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class WxLoginBean {


    public String msg;
    public String result;
    public String token;
    public UserBeanX user;

    /**
     * Wrapper between the response and the profile. Its roles list is untyped and separate from
     * the typed roles inside UserBean.
     */
    public static class UserBeanX {
        public Object dataScopes;
        public List<?> roles;
        public UserBean user;

        /**
         * Profile record that resembles UserListModel but is a distinct type, so neither can be
         * cast to the other. Here distance is Object and avatarName is String, while UserListModel
         * has int and Object.
         */
        public static class UserBean {
            public boolean isCertificateUser;
            public int id;
            public String username;
            public String nickName;
            public String gender;
            public String phone;
            public Object email;
            public String avatarName;
            public String avatarPath;
            public boolean enabled;
            public String pwdResetTime;
            public DeptBean dept;
            public Object deptId;
            public Object jobs;
            public String idCard;
            public String realName;
            public String memberId;
            public String address;
            public String birthday;
            public int editStatus;
            public Object createTime;
            public Object updatedBy;
            public Object updateTime;
            public Object createBy;
            public Object distance;
            public UserExtendBean userExtend;
            public List<RolesBean> roles;

            /**
             * Department reference with only an id and a name.
             */
            public static class DeptBean {
                public int id;
                public String name;
            }

            /**
             * Same field set as UserListModel.UserExtendBean, kept as its own nested type.
             */
            public static class UserExtendBean {
                public int id;
                public int groupUuid;
                public double groupLongitude;
                public double groupLatitude;
                public int chatUuid;
                public double latitude;
                public double longitude;
                public int userId;
                public String chatAction;
                public String startTime;
                public String endTime;
                public String updateTime;
            }

            public static class RolesBean {
                public int id;
                public String name;
                public int level;
                public String dataScope;
            }
        }
    }
}
