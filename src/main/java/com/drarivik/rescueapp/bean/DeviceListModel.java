/*
 * Minimal device entry with an id and exact BigDecimal coordinates.
 */
package com.drarivik.rescueapp.bean;

import java.math.BigDecimal;

public class DeviceListModel {

    public String id;
    public BigDecimal longitude;
    public BigDecimal latitude;
}
