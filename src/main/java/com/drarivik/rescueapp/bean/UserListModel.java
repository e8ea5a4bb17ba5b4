/*
 * Holds one user's record as public mutable fields with no logic. It includes a nested extension
 * record with coordinates and group and chat ids, and a list of role entries. Fields start at
 * Java's defaults (0, false, null) until filled. Fields typed Object accept any value shape, so
 * reading them needs a cast or a type check.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class UserListModel {

    public int id;
    public String username;
    public String nickName;
    public String gender;
    public String phone;
    public Object email;
    public Object avatarName;
    public String avatarPath;
    public boolean isCertificateUser;
    public String idCard;
    public String realName;
    public int editStatus;
    public String address;
    public String birthday;
    public UserExtendBean userExtend;
    public boolean enabled;
    public Object deptId;
    public Object pwdResetTime;
    public String memberId;
    public Object updatedBy;
    public Object updateTime;
    public Object createBy;
    public Object createTime;
    public Object clientId;
    public int distance;
    public String city;
    public String province;
    public String area;
    public List<RolesBean> roles;

    /**
     * Extension data for a user: the user's own latitude and longitude, a group position, and
     * group and chat ids. Start, end and update times stay unparsed strings.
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

    /**
     * Role entry: id, name, numeric level and a dataScope string, all kept as received.
     */
    public static class RolesBean {

        public int id;
        public String name;
        public int level;
        public String dataScope;
    }
}
