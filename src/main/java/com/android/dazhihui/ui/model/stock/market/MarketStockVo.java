package com.android.dazhihui.ui.model.stock.market;

import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.android.dazhihui.ui.minchart.AppConfig;

/**
 * 行情列表的一行：代码、名称、小数位、类型，最新价 zx、昨收 zs、成交额 cje，以及排行页算好的文字。
 */
public class MarketStockVo {
    private String stockCode;
    private String stockName;
    private int decl;
    private int type;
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

    public String getStockCode() { return stockCode; }
    public void setStockCode(String code) { stockCode = code; }
    public String getCode() { return stockCode; }
    public String getStockName() { return stockName; }
    public void setStockName(String name) { stockName = name; }
    public String getName() { return stockName; }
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

    /** 是否在自选股里。 */
    public boolean isSelfStock() { return selfStock; }

    public void checkIsSelfStock() {
        selfStock = AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockCode);
    }

    /** 最新价文字。 */
    public String getZx() { return PriceFormat.formatPrice(zxData, decl); }

    /** 涨幅文字（相对昨收）。 */
    public String getZf() { return PriceFormat.formatRate(zxData, zs); }

    /** 涨跌文字。 */
    public String getZd() { return zs == 0 ? "--" : PriceFormat.formatPrice(zxData - zs, decl); }

    /** 成交额文字。 */
    public String getCjeText() { return PriceFormat.formatVolume(PriceFormat.parseLong(cje)); }

    public int getColor() { return PriceFormat.getPriceColor(zxData, zs); }
}
