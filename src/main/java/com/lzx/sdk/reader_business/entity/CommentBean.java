/*
 * Holds one comment: its content, commentId, headCover and nikcName, a rating score, creation
 * date, praise state and praise count, with plain accessors and no logic.
 */
package com.lzx.sdk.reader_business.entity;

public class CommentBean {

    private String content;
    private Long commentId;
    private String headCover;
    private String nikcName;
    /**
     * ratingScore, createDate and isPraised start at zero, so reading them right after
     * construction gives 0 rather than null; the other fields start null.
     */
    private Float ratingScore = 0f;
    private Long createDate = 0L;
    private Integer isPraised = 0;
    /**
     * praiseCount is a String, unlike the numeric fields, so it is kept as given and must be
     * parsed before any arithmetic.
     */
    private String praiseCount;

    public Long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public String getHeadCover() {
        return headCover;
    }

    public Integer getIsPraised() {
        return isPraised;
    }

    public String getNikcName() {
        return nikcName;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public Float getRatingScore() {
        return ratingScore;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setHeadCover(String headCover) {
        this.headCover = headCover;
    }

    public void setIsPraised(Integer isPraised) {
        this.isPraised = isPraised;
    }

    public void setNikcName(String nikcName) {
        this.nikcName = nikcName;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setRatingScore(Float ratingScore) {
        this.ratingScore = ratingScore;
    }
}
