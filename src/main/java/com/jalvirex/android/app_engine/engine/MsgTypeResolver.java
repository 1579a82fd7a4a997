/*
 * Maps a numeric message ID to a type code by fixed ranges; an ID that does not parse or lies
 * outside every range gives 0.
 */
package com.jalvirex.android.app_engine.engine;

/**
 * 消息类型解析器，负责将消息进行分类，便于统一调度
 */
public class MsgTypeResolver {

    public static short getMsgType(String msgId) {
        int msgIdValue = 0;
        try {
            msgIdValue = Integer.valueOf(msgId);
        } catch(NumberFormatException e) {
        }
        short type = 0;
        // Order matters here: 59000–59999 is tested before the wider 20000–199999 range, so 59000
        // gives 7, not 4. Likewise 30000 gives 4 and 3000 gives 0.
        if (msgIdValue >= 1000 && msgIdValue <= 1999) {
            type = 2;
        } else if (msgIdValue >= 2000 && msgIdValue <= 2999) {
            type = 5;
        } else if (msgIdValue >= 10000 && msgIdValue <= 19999) {
            type = 3;
        } else if (msgIdValue >= 50000 && msgIdValue <= 50099) {
            type = 6;
        } else if (msgIdValue >= 60000 && msgIdValue <= 60099) {
            type = 8;
        } else if (msgIdValue >= 59000 && msgIdValue <= 59999) {
            type = 7;
        } else if (msgIdValue >= 20000 && msgIdValue <= 199999) {
            type = 4;
        }
        return type;
    }

}
