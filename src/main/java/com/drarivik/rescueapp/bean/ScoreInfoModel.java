/*
 * Score response that adds a total score and a list of score entries to the common result fields;
 * each entry has a source, amount, time and user id.
 */
package com.drarivik.rescueapp.bean;

import java.util.List;

public class ScoreInfoModel extends BaseModel {
    public int totalScore;
    public List<UserScoresBean> userScores;

    public static class UserScoresBean {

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
