/*
 * A stand-in for Kongzue DialogV3's menu listener (com.kongzue.dialog), which no registry here serves: it is
 * told the tapped text and its index.
 */
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
