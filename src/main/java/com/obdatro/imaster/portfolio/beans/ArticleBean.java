/*
 * Holds one article linked to a portfolio as plain String properties, each with a getter and
 * setter, and no logic. Every value, including ones that read as numbers or times such as price,
 * looks, buys, likes, createTime and updateTime, is kept as text exactly as set. Any parsing or
 * formatting happens in the caller.
 */
package com.obdatro.imaster.portfolio.beans;

/**
 * 组合相关文章
 */
public class ArticleBean {
    private String id;
    private String postTitle;
    /**
     * timeText sits alongside createTime and updateTime. The bean never derives one from another.
     */
    private String timeText;
    /**
     * typeText and type are stored independently; setting one does not update the other.
     */
    private String typeText;
    private String type;
    /**
     * Stored as a String, so a value like "9.90" keeps its exact text and no rounding happens
     * here.
     */
    private String price;
    private String postDigest;
    private String looks;
    private String createTime;
    private String status;
    private String buys;
    private String likes;
    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPostDigest() {
        return postDigest;
    }

    public void setPostDigest(String postDigest) {
        this.postDigest = postDigest;
    }

    public String getLooks() {
        return looks;
    }

    public void setLooks(String looks) {
        this.looks = looks;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBuys() {
        return buys;
    }

    public void setBuys(String buys) {
        this.buys = buys;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
