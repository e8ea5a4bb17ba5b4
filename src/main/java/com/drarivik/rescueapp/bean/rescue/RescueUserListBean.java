/*
 * Describes a rescue group: a status code and error text, the rescue details (gid, start time,
 * address, coordinates, reason, phone, creator uid) and the participant list. Participants are
 * RescueUserInfoBean entries compared by the JSON text SystemUtils' Gson produces, so two entries
 * match only when all their fields serialize to the same text.
 */
package com.drarivik.rescueapp.bean.rescue;

import app.util.SystemUtils;

import java.util.Date;
import java.util.List;

public class RescueUserListBean {

    public int code;
    public String errMsg;
    public String type;
    public String action;
    public String gid;
    public Boolean isCreator;
    public Date startTime;
    public String address;
    /**
     * Boxed Double, Boolean and Long fields stay null when absent; unboxing a null one throws
     * NullPointerException.
     */
    public Double longitude;
    public Double latitude;
    public String callReason;
    public String doctorPhone;
    public Long createUid;
    public List<RescueUserInfoBean> userList;

    public static class RescueUserInfoBean implements Comparable<RescueUserListBean> {

        public Long uid;
        public String userName;
        public String userIcon;
        public Boolean isCreator;
        public Double latitude;
        public Double longitude;


        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null and for other types, so those are never equal.
            if (obj instanceof RescueUserInfoBean) {
                String bean = SystemUtils.createGson().toJson(obj);
                return SystemUtils.createGson().toJson(this).equals(bean);
            }
            return false;
        }

        /**
         * Returns 0 only when obj.equals(this) holds and -1 otherwise; it never returns a positive
         * value.
         */
        @Override
        public int compareTo(RescueUserListBean obj) {
            if (obj.equals(this)) {
                return 0;
            }
            return -1;
        }
    }
}
