/*
 * The success flag starts true; FileUtil.saveHandheldImage clears it only on IOException.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

/**
 *  这个是结果回调，当保存手持照片到本地文件后，发送这个event
 */
public class HandheldSaveResult {
	public boolean success = true;
}
