/*
 * Holds one AED check record in public fields. Fields typed Object accept a value of any type and
 * are not read here.
 */
package com.drarivik.rescueapp.bean;

public class AedCheckListBean {

    public String address;
    public Object aedDto;
    public int aedId;
    public Object aedPhotoUrl;
    public boolean aedState;
    public String checkTime;
    public Object createBy;
    public String createTime;
    public String description;
    public int id;
    public boolean isCheck;
    public Object score;
    public Object updateBy;
    public Object updateTime;
    public int userId;

}
