/*
 * Parses only the action key from a JSON string, and params is never filled by that constructor.
 */
package com.drarivik.rescueapp.bean;

import app.util.LogUtil;

import org.json.JSONObject;

public class InfoBean {
    public String action;
    public String params;

    public InfoBean(){}
    public InfoBean(String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            // A missing action key yields an empty string; malformed JSON is logged and leaves
            // action null.
            action = jsonobject.optString("action","");
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
    }
    public static class ParamsBean {
        public String content;
    }
}
