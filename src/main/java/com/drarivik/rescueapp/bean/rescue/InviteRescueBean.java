/*
 * Payload for inviting others into a rescue: group id, type and action tags, coordinates, start
 * time, address, call reason and a phone number, as plain public fields.
 */
package com.drarivik.rescueapp.bean.rescue;

import java.util.Date;

public class InviteRescueBean {

    public String gid;
    public String type;
    public String action;
    public double latitude;
    public double longitude;
    public Date startTime;
    public String address;
    public String callReason;
    public String doctorPhone;

}
