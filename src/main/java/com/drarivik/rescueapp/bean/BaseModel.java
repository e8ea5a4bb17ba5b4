/*
 * Common response fields, extended by LoginBean and ScoreInfoModel.
 */
package com.drarivik.rescueapp.bean;

public class BaseModel {
    public String errMsg;
    public String result;
    public String msg;
}
