/*
 * Carries one inquiry result as public fields that callers read and write directly; every field is
 * a string except the boolean issuing flag.
 */
package com.obdatro.imaster.beans;

public class InquiryResultBean {
    public String secuid;
    public String stkcode;
    public String stkname;
    public String market;
    public String matchtype;
    public String matchprice;
    public String matchqty;
    public String orderdate;
    public String orderid;
    public boolean issuing;
    public String sgminqty;
    public String sgmaxqty;
    public String sgctrltype;//0-不允许二级市场 1-允许二级市场
}
