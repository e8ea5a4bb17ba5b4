/*
 * A stand-in for jzxiang TimePickerDialog's Type (com.jzxiang.pickerview), which no registry here serves: the
 * one picker type the app asks for, year to minute.
 */
package com.jzxiang.pickerview.data;

/**
 * Only ALL here; the library's Type also has shorter spans such as HOURS_MINS.
 */
public enum Type { ALL }
