/*
 * A stand-in for jzxiang TimePickerDialog's listener (com.jzxiang.pickerview), which no registry here serves:
 * it is told the chosen time in milliseconds.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
