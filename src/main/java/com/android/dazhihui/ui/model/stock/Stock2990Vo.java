/*
 * Decodes one ranking row, reading fields in wire order as chosen by setbit, the mask of fields
 * asked for, so a reader at the start of one row ends at the start of the next.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * 2990/3402 排行应答的一行：代码、名称、小数位、类型、昨收、涨速、最新、最高、最低、成交额，
 * 市场类型（字段位）第 0-7 位各带一个 int，依次为成交量（手）、换手（0.01%）、量比（0.01）、委比（0.01%）、
 * 市盈、市净（0.01）、总市值、流通市值（万元）；带第 29 位时再跟一个 long；带第 20 位（板块排行）时再跟资金流入、流出和领涨股（代码、名称、
 * 小数位、最新价、涨幅）。未下发的字段保持 0。
 */
public class Stock2990Vo {
    public String code;
    public String name;
    public int decLen;
    public int type;
    public int zsu;
    public int zshou;
    public int zx;
    public int zg;
    public int zd;
    public int cje;
    public int hs;
    public int lb;
    public int cjl;
    public int wb;
    public int sy;
    public int sj;
    public int zsz;
    public int ltsz;
    public int drzjlr;
    public int drzjlc;
    public String cfg;
    public String up_cfg_name;
    public int up_cfg_decLen;
    public int up_cfg_zx;
    public int up_cfg_zf;
    public String ggsm;
    public boolean isKStock;
    public boolean gdr;
    public boolean isCDR;
    public boolean isBJStock;
    public boolean isLoanable;

    /** 读下一行；moduleType 为应答的子类型。数据不够一行时为 false。 */
    public boolean decode(PacketReader reader, int moduleType, long setbit) {
        code = reader.readString();
        name = reader.readString();
        decLen = reader.readByte();
        type = reader.readByte();
        // The close is read before the speed, the reverse of their declaration order.
        zshou = reader.readInt();
        zsu = reader.readInt();
        zx = reader.readInt();
        zg = reader.readInt();
        zd = reader.readInt();
        cje = reader.readInt();
        int[] asked = new int[8];
        // Bits 0 to 7 each add one int when set and unset ones become 0: setbit 0b101 reads two
        // ints, into cjl and lb, and leaves hs at 0.
        for (int bit = 0; bit < asked.length; bit++) {
            asked[bit] = ((setbit >>> bit) & 1) != 0 ? reader.readInt() : 0;
        }
        cjl = asked[0];
        hs = asked[1];
        lb = asked[2];
        wb = asked[3];
        sy = asked[4];
        sj = asked[5];
        zsz = asked[6];
        ltsz = asked[7];
        if (((setbit >>> 29) & 1) != 0) {
            // Read and discarded only to keep the reader aligned with the fields after it.
            reader.readLong();
        }
        // The sector-ranking block; without bit 20 these fields are not assigned.
        if (((setbit >>> 20) & 1) != 0) {
            drzjlr = reader.readInt();
            drzjlc = reader.readInt();
            cfg = reader.readString();
            up_cfg_name = reader.readString();
            up_cfg_decLen = reader.readByte();
            up_cfg_zx = reader.readInt();
            up_cfg_zf = reader.readInt();
        }
        // A row counts as read only when its code came back non-null.
        return code != null;
    }
}
