/*
 * Holds three counters: call count, total score and help-others count.
 */
package com.drarivik.rescueapp.bean;

public class CountBean {

    public int callNum;
    public int sumScore;
    public int helpOtherNum;

}
