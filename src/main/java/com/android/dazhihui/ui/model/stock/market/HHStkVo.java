/*
 * Reads count records in sequence from the reader. For each one it keeps the type byte, skips the
 * date, and formats the three amounts with formatYi.
 */
package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.network.packet.PacketReader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 沪深港通额度（2989 应答，每条 29 字节）：类别（0 沪港通、1 沪股通、2 深股通、3 深港通）、日期、
 * 当日额度、剩余额度、资金净流入（元），额度以“亿”显示。
 */
public class HHStkVo {
    public int type;
    public String initVol;
    public String curVol;
    public String flowInVol;

    public static List<HHStkVo> decode(PacketReader reader, int count) {
        List<HHStkVo> list = new ArrayList<HHStkVo>();
        for (int i = 0; i < count; i++) {
            HHStkVo vo = new HHStkVo();
            vo.type = reader.readByte();
            // The 4-byte date is read and dropped to keep the reader in step: each record is 1 + 4
            // + 3 × 8 = 29 bytes.
            reader.readInt();
            vo.initVol = formatYi(reader.readLong());
            vo.curVol = formatYi(reader.readLong());
            vo.flowInVol = formatYi(reader.readLong());
            list.add(vo);
        }
        return list;
    }

    /** 元为单位的金额以亿显示，如 10500000000 为 "105.00亿"；0 为空（沿用原额度）。 */
    static String formatYi(long yuan) {
        if (yuan == 0) {
            return "";
        }
        // Integer division drops everything below 1,000,000 yuan, which is 0.01亿, and truncates
        // toward zero for negative values. For example, 1,999,999 gives "0.01亿" and -15,000,000
        // gives "-0.15亿".
        return BigDecimal.valueOf(yuan / 1000000L, 2).toPlainString() + "亿";
    }
}
