/*
 * Holds the texts, code, count and links for one dialog as plain fields with getters and setters.
 * Every field starts as a non-null string: "" for most, "0" for count. Only setCode normalises its
 * input; the other setters store null as given.
 */
package com.torvotra.ui.common;

/**
 * 弹框数据
 */
public class DialogData {
	/** 标题 **/
	private String title = "";
	/** 信息 */
	private String message = "";
	
	/** 附带信息 */
	private String extra = "";
	/** 编码，保存为大写 */
	private String code = "";
	private String count = "0";
	
	/** 左按钮文字内容  */
	private String leftText = "";
	/** 右按钮文字内容  */
	private String rightText = "";
	
	/** 提示  */
	private String hint = "";
	
	/** 图标地址  */
	private String iconUrl = "";
	/** 跳转地址  */
	private String jumpUrl = "";
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		// Stores the code upper-cased, so "ab1" becomes "AB1", and turns null into "", so getCode
		// never returns null.
		if(code != null){
			this.code = code.toUpperCase();
		} else {
			this.code = "";
		}
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLeftText() {
		return leftText;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
	
}
