/*
 * Minimal rescuer entry with an id and double coordinates.
 */
package com.drarivik.rescueapp.bean;

public class RescuerListModel {
    public double longitude;
    public double latitude;
    public String id;
}
