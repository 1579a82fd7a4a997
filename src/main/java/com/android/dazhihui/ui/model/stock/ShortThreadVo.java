/*
 * Reads one short-line alert from a reply packet; the 2977 and 3205 layouts share one decoder,
 * which ends by reading the 2976 fields.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * 一条短线精灵：股票代码、名称、时间、类型（AppCache 的类型号）、量。
 * 2977（按市场）与 3205（全部 / 自选）每条：代码、名称、时间 HHmmss、类型、量；2976（单只股票）每条只有时间、类型、量。
 */
public class ShortThreadVo {
    public String code;
    public String name;
    public String time;
    public int type;
    public int vol;

    public void decode2977(PacketReader reader) {
        code = reader.readString();
        name = reader.readString();
        decode2976(reader);
    }

    public void decode3205(PacketReader reader) {
        decode2977(reader);
    }

    public void decode2976(PacketReader reader) {
        int t = reader.readInt();
        // Seconds are dropped: t = 93512 gives 93512 / 10000 = 9 and 93512 / 100 % 100 = 35, so
        // "09:35".
        time = String.format("%02d:%02d", t / 10000, t / 100 % 100);
        type = reader.readByte();
        vol = reader.readInt();
    }
}
