/*
 * Response with result and message, plus a user's excluded time span as start and end strings.
 */
package com.drarivik.rescueapp.bean;

public class RescueTimeBean {

    public String msg;
    public String result;
    public UserExcludeTimeBean userExcludeTime;

    public static class UserExcludeTimeBean {

        public String endTime;
        public String startTime;
    }
}
