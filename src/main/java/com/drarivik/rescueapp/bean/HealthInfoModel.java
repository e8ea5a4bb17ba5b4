/*
 * Holds a health profile: address, contact, medical and family history, ID card and body measures.
 * bmi is stored as given, not derived from height and weight.
 */
package com.drarivik.rescueapp.bean;

public class HealthInfoModel {
    public String address;
    public String area;
    public Long uid;
    public String city;
    public String createTime;
    public String linkName;
    public String province;
    public double bmi;
    public String medicalHistory;
    public String updateTime;
    public String linkPhone;
    public String familyHistory;
    public double height;
    public String idCard;
    public double weight;
}
