/*
 * The success flag starts true; FileUtil.saveIdCardImage clears it only on IOException.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * 这个是结果回调，当保存身份证照片到本地文件后，发送这个event
 */
public class IdCardSaveResult {
	public boolean success = true;
}
