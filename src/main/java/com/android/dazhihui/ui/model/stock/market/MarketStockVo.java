/*
 * One row of a market list. decode copies the fields of a decoded Stock2990Vo, and the text
 * getters turn the raw integer prices into display text through PriceFormat, using decl as the
 * number of decimal places. zs is the previous close and zxData the latest price. The other text
 * and colour fields are filled by setters from elsewhere and only passed through.
 */
package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.ui.minchart.AppConfig;

/**
 * 行情列表的一行：代码、名称、小数位、类型，最新价 zx、昨收 zs、成交额 cje，以及排行页算好的文字。
 */
public class MarketStockVo {
    public String code;
    public String name;
    /**
     * Decimal places used when zxData and the zxData - zs difference are formatted.
     */
    private int decl;
    private int type;
    /**
     * Previous close as a raw integer; 0 makes getZd show --.
     */
    private int zs;
    private int zxData;
    private int cje;
    private boolean loanable;
    private boolean selfStock;
    private int lb;
    private String fiveZf;
    private int fiveColor;
    private String je;
    private int jeColor;
    private String hsl;
    private int hslColor;
    public String ggss;
    public boolean isKStock;
    public boolean gdr;
    public boolean isCDR;
    public boolean isBJStock;
    /** 板块：显示的涨幅（或资金、涨速）文字及其颜色、按价格算的涨幅文字、异动时间。 */
    public String bkZf;
    private int bkColor;
    public String bkZfColor;
    public String yd_time;
    /** 板块的领涨股：代码、名称、最新价与涨幅文字。 */
    private String moduleId;
    private String cfgName;
    private String cfgZx;
    private String cfgZf;

    public String getStockCode() { return code; }
    public void setStockCode(String code) { this.code = code; }
    public String getCode() { return code; }
    public String getStockName() { return name; }
    public void setStockName(String name) { this.name = name; }
    public String getName() { return name; }
    public int getDecl() { return decl; }
    public void setDecl(int decl) { this.decl = decl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public void setZs(int zs) { this.zs = zs; }
    public void setZxData(int zx) { zxData = zx; }
    public int getZxData() { return zxData; }
    public void setCje(int cje) { this.cje = cje; }
    public boolean isLoanable() { return loanable; }
    public void setLoanable(boolean loanable) { this.loanable = loanable; }
    public void setLb(int lb) { this.lb = lb; }
    public String getFiveZf() { return fiveZf; }
    public void setFiveZf(String fiveZf) { this.fiveZf = fiveZf; }
    public int getFiveColor() { return fiveColor; }
    public void setFiveColor(int color) { fiveColor = color; }
    public void setJe(String je) { this.je = je; }
    public void setJeColor(int color) { jeColor = color; }
    public void setHsl(String hsl) { this.hsl = hsl; }
    public void setHslColor(int color) { hslColor = color; }

    public String getBkZf() { return bkZf; }
    public void setBkZf(String bkZf) { this.bkZf = bkZf; }
    public int getBkColor() { return bkColor; }
    public void setBkColor(int color) { bkColor = color; }
    public void setModule_id(String id) { moduleId = id; }
    public String getCfgName() { return cfgName; }
    public void setCfgName(String name) { cfgName = name; }
    public String getCfgZx() { return cfgZx; }
    public void setCfgZx(String zx) { cfgZx = zx; }
    public String getCfgZf() { return cfgZf; }
    public void setCfgZf(String zf) { cfgZf = zf; }
    /**
     * getLatestPrice and getClosePrice return the raw integers, not formatted text.
     */
    public int getLatestPrice() { return zxData; }
    public int getClosePrice() { return zs; }

    /** 读排行应答（2955/2990）的下一行，读不出时为 false。 */
    public boolean decode(PacketReader reader, int type, int flag) {
        Stock2990Vo vo = new Stock2990Vo();
        if (!vo.decode(reader, type, flag)) {
            return false;
        }
        code = vo.code;
        name = vo.name;
        decl = vo.decLen;
        // this.type is needed because the parameter type hides the field.
        this.type = vo.type;
        zs = vo.zshou;
        zxData = vo.zx;
        cje = vo.cje;
        return true;
    }

    /** 是否在自选股里。 */
    public boolean isSelfStock() { return selfStock; }

    public void checkIsSelfStock() {
        // Membership is looked up only here; isSelfStock returns the stored answer, which stays
        // old until this is called again.
        selfStock = AppConfig.getInstance().getSelfStockManager().exitSelfStock(code);
    }

    /** 最新价文字。 */
    public String getZx() { return PriceFormat.formatPrice(zxData, decl); }

    /** 涨幅文字（相对昨收）。 */
    public String getZf() { return PriceFormat.formatRate(zxData, zs); }

    /** 涨跌文字。 */
    public String getZd() { return zs == 0 ? "--" : PriceFormat.formatPrice(zxData - zs, decl); }

    /** 成交额文字。 */
    public String getCjeText() { return PriceFormat.formatVolume(PriceFormat.parseLong(cje)); }

    /**
     * The colour is picked by PriceFormat from the latest price against the previous close, the
     * same pair that getZf uses.
     */
    public int getColor() { return PriceFormat.getPriceColor(zxData, zs); }
}
