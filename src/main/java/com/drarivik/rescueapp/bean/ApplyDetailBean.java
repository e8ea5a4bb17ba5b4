/*
 * Application record that adds a photo link, id and state to the inherited health fields and can
 * be passed as Serializable; the EXAM_STATE constants name the values 0 to 3.
 */
package com.drarivik.rescueapp.bean;

import java.io.Serializable;

public class ApplyDetailBean extends HealthInfoModel implements Serializable {
    public static final int EXAM_STATE_NO_COMMIT = 0; // 无考试信息
    public static final int EXAM_STATE_COMMIT = 1; // 非最终结果且审核中状态
    public static final int EXAM_STATE_DISALLOW = 2; // 非最终结果且审核不通过
    public static final int EXAM_STATE_ALLOW = 3; // 最终结果，且审核通过，为救援员
    public String applyPhoto; // 申请图片链接
    public int id;
    public int state;
}
