/*
 * Login response holding the inherited result and message fields, a token, and a UserBeanX wrapper
 * with data scopes, roles and the user profile. The profile nests its department, its extended
 * chat and group record, and its role list. Roles appear at two levels: on the wrapper as an
 * untyped list and on the profile as RolesBean entries.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class LoginBean extends BaseModel{
    /**
     * The profile sits one level deeper, at user.user.
     */
    public UserBeanX user;
    public String token;


    public static class UserBeanX {

        public Object dataScopes;
        public List<?> roles;
        public UserBean user;

        public static class UserBean {

            public String address;
            public String avatarName;
            public String avatarPath;
            public Object createBy;
            public Object createTime;
            public DeptBean dept;
            public Object deptId;
            public Object distance;
            public int editStatus;
            public Object email;
            public boolean enabled;
            public String gender;
            public int id;
            public String idCard;
            public boolean isCertificateUser;
            public Object jobs;
            public String nickName;
            public String phone;
            public Object pwdResetTime;
            public String realName;
            public Object updateTime;
            public Object updatedBy;
            public UserExtendBean userExtend;
            public String username;
            public String birthday;
            public List<RolesBean> roles;

            public static class RolesBean {

                public int id;
                public int level;
                public String name;
                public String dataScope;

            }
            public static class DeptBean {

                public int id;
                public String name;

            }

            /**
             * Has the same field set as the UserExtendBean types in ExtandBean and UserInfoModel,
             * but they are separate types, so values must be copied field by field between them.
             */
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
    }
}
