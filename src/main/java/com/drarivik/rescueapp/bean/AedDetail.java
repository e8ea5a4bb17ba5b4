/*
 * Holds one AED device's location, address, brand, model and states. BigDecimal coordinates keep
 * exact decimal values, and the Integer state fields can be null, unlike primitive ints.
 */
package com.drarivik.rescueapp.bean;

import java.math.BigDecimal;

public class AedDetail {
    public String id;
    public BigDecimal longitude;
    public BigDecimal latitude;
    public String address;
    public String province;
    public String city;
    public String region;
    public String brandName;
    public String model;
    public String publicFrom;
    public String publicTo;
    public Integer runningState;
    public Integer batteryState;
    public Integer isPublic;
    public String imgUrl1;
    public String imgUrl2;
    public String imgUrl3;
}
