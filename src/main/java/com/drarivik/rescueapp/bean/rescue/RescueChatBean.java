/*
 * One chat message in a rescue session. toString turns the whole object into JSON with a new Gson,
 * so printing a message shows every serialized field.
 */
package com.drarivik.rescueapp.bean.rescue;

import com.google.gson.Gson;

import java.util.Date;

public class RescueChatBean {

    public String type;
    public String action;
    public int code;
    public String userName;
    public String userIcon;
    public String content;
    public String extra;
    public Long uid;
    public Date createTime;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
