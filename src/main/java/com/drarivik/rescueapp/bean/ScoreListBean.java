/*
 * Score list with a total element count, a total score and content entries that have the same
 * fields as ScoreInfoModel's entries plus an aedCheckId.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class ScoreListBean {

    public int totalElements;
    public int totalScore;
    public List<ContentBean> content;

    public static class ContentBean {

        public Object aedCheckId;
        public String comeFrom;
        public Object createBy;
        public String createTime;
        public int id;
        public Object remark;
        public int score;
        public Object updateTime;
        public Object updatedBy;
        public String userId;
    }
}
