package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * 打开相机失败时发送这个event
 */
public class CameraOpenFailedEvent {
}
