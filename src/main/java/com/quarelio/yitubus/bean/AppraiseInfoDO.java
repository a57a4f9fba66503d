/*
 * Plain serializable holder for one appraisal, with three integer scores, a free-text comment and
 * the appraiser; each getter and setter returns or stores its field unchanged.
 */
package com.quarelio.yitubus.bean;

public class AppraiseInfoDO extends BaseDO {
    /**
     * Scores are boxed Integers, so an unset score reads back as null rather than 0.
     */
    private Integer score_time;
    private Integer score_clean;
    private Integer score_attitude;
    private String comment;
    private String appraiser;

    public Integer getScore_time() {
        return score_time;
    }

    public void setScore_time(Integer score_time) {
        this.score_time = score_time;
    }

    public Integer getScore_clean() {
        return score_clean;
    }

    public void setScore_clean(Integer score_clean) {
        this.score_clean = score_clean;
    }

    public Integer getScore_attitude() {
        return score_attitude;
    }

    public void setScore_attitude(Integer score_attitude) {
        this.score_attitude = score_attitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAppraiser() {
        return appraiser;
    }

    public void setAppraiser(String appraiser) {
        this.appraiser = appraiser;
    }
}
