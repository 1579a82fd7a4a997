/*
 * Holds one popup message as plain properties, each with a getter and setter, and no logic of its
 * own. Most values are Strings kept exactly as set. type and loginSign are ints that default to 0,
 * and close and the two hollow flags are booleans that default to false when never set. The left
 * and right button groups mirror each other: hollow flag, colour, text and link.
 */
package com.obdatro.imaster.trade;

/**
 * 首页弹窗消息（message/getdailymessage 的 msg_list 项）
 */
public class StockPushMsgBean {
    private String title;
    /**
     * An int, unlike dialogType, which is a String. The two are stored separately and neither is
     * checked against the other.
     */
    private int type;
    private String action;
    private String id;
    private String url;
    /**
     * Defaults to 0 when not set; this class gives no meaning to its values.
     */
    private int loginSign;
    private String desc;
    private String dialogType;
    private String imgUrl;
    /**
     * pastBtnText, pastBtnLeftText and pastBtnRightText are stored apart from leftButtonText and
     * rightButtonText. The bean never chooses between the two sets.
     */
    private String pastBtnText;
    private String pastBtnLeftText;
    private String pastBtnRightText;
    /**
     * Width and height are Strings, so a caller computing a ratio must parse them first; for
     * example, "600" and "800" give 0.75.
     */
    private String imgWidth;
    private String imgHeight;
    /**
     * Defaults to false; the getter is isClose, following the boolean property pattern.
     */
    private boolean close;
    /**
     * Left button group: leftButtonHollow, leftColor, leftButtonText and leftLink. The right group
     * mirrors it field for field.
     */
    private boolean leftButtonHollow;
    private String leftColor;
    private String leftButtonText;
    private String leftLink;
    private boolean rightButtonHollow;
    private String rightColor;
    private String rightButtonText;
    private String rightLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLoginSign() {
        return loginSign;
    }

    public void setLoginSign(int loginSign) {
        this.loginSign = loginSign;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPastBtnText() {
        return pastBtnText;
    }

    public void setPastBtnText(String pastBtnText) {
        this.pastBtnText = pastBtnText;
    }

    public String getPastBtnLeftText() {
        return pastBtnLeftText;
    }

    public void setPastBtnLeftText(String pastBtnLeftText) {
        this.pastBtnLeftText = pastBtnLeftText;
    }

    public String getPastBtnRightText() {
        return pastBtnRightText;
    }

    public void setPastBtnRightText(String pastBtnRightText) {
        this.pastBtnRightText = pastBtnRightText;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isLeftButtonHollow() {
        return leftButtonHollow;
    }

    public void setLeftButtonHollow(boolean leftButtonHollow) {
        this.leftButtonHollow = leftButtonHollow;
    }

    public String getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(String leftColor) {
        this.leftColor = leftColor;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getLeftLink() {
        return leftLink;
    }

    public void setLeftLink(String leftLink) {
        this.leftLink = leftLink;
    }

    public boolean isRightButtonHollow() {
        return rightButtonHollow;
    }

    public void setRightButtonHollow(boolean rightButtonHollow) {
        this.rightButtonHollow = rightButtonHollow;
    }

    public String getRightColor() {
        return rightColor;
    }

    public void setRightColor(String rightColor) {
        this.rightColor = rightColor;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public String getRightLink() {
        return rightLink;
    }

    public void setRightLink(String rightLink) {
        this.rightLink = rightLink;
    }

}
