/*
 * A stand-in for Kongzue DialogV3's DialogSettings (com.kongzue.dialog), which no registry here serves: the
 * style the app sets. This stand-in's dialogs are plain android dialogs whatever it is.
 */
package com.kongzue.dialog.util;

public class DialogSettings {
    /**
     * Only STYLE_MATERIAL here; DialogV3 also has the iOS, Kongzue and MIUI styles.
     */
    public enum STYLE { STYLE_MATERIAL }

    public static STYLE style;
}
