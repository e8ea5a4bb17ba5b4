/*
 * Ordered chat message list that is built with create() and chained add() calls and hands out
 * copies. deepCopy round-trips the object through JSON with SystemUtils' Gson. As a result,
 * getList returns a new list of new message objects, and edits to it never reach the stored list.
 * equals compares JSON text, so two lists match when their messages serialize identically in the
 * same order.
 */
package com.drarivik.rescueapp.bean.rescue;

import androidx.annotation.Nullable;

import app.util.SystemUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RescueChatListBean {


    private List<RescueChatBean> list = new ArrayList<>();

    /**
     * Private, so instances come only from create().
     */
    private RescueChatListBean() {

    }

    public static RescueChatListBean create() {
        return new RescueChatListBean();
    }

    /**
     * Returns this so that calls can be chained, e.g. create().add(a).add(b).
     */
    public RescueChatListBean add(RescueChatBean bean) {
        list.add(bean);
        return this;
    }

    public void clear() {
        list.clear();
    }

    public RescueChatListBean deepCopy() {
        return SystemUtils.createGson().fromJson(SystemUtils.createGson().toJson(this), RescueChatListBean.class);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null argument serializes to the text null, which never equals this object's JSON.
        return new Gson().toJson(this).equals(new Gson().toJson(obj));
    }

    public List<RescueChatBean> getList() {
        return deepCopy().list;
    }
}
