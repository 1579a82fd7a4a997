/*
 * Lists three notification channels. Each one pairs a numeric id, a channel id string, a display
 * description and an importance level taken from the NotificationManager constants.
 */
package com.obdatro.imaster.beans;

import android.app.NotificationManager;

public enum MasterNotifyChannel {
    /**
     * All three constants use IMPORTANCE_DEFAULT, so only id, channelId and description tell them
     * apart.
     */
    IMASTER_INSTALL(0, "id0", "更新提示", NotificationManager.IMPORTANCE_DEFAULT),
    LEANCLOUD_MSG(1, "id1", "聊天信息", NotificationManager.IMPORTANCE_DEFAULT),
    SYSTEM(2, "id2", "系统消息", NotificationManager.IMPORTANCE_DEFAULT);

    private int id;
    private String channelId;
    private String description;
    private int level;

    private MasterNotifyChannel(int id, String channelId, String description, int level) {
        this.id = id;
        this.channelId = channelId;
        this.description = description;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }
}
