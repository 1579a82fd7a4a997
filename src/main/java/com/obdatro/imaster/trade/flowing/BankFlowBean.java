/*
 * Holds one bank transfer record as plain strings, with getters and setters and no checks;
 * BankFlowResponse fills it and BankFlowAdapter displays it.
 */
package com.obdatro.imaster.trade.flowing;

public class BankFlowBean {
    /**
     * The adapter treats "0" and "1" as its two known directions and any other value as a third
     * case.
     */
    private String transferDirection;
    private String tranamt; //交易额
    private String business_date;//日期
    private String business_time;//时间
    /**
     * Set by the response parser but not read by the adapter, which shows entrust_name as the
     * status.
     */
    private String status;//状态
    /**
     * Its text decides the adapter's failure styling, together with bank_error_info.
     */
    private String entrust_name;//状态
    private String bank_error_info;//失败原因

    public String getBank_error_info() {
        return bank_error_info;
    }

    public void setBank_error_info(String bank_error_info) {
        this.bank_error_info = bank_error_info;
    }

    public String getBusiness_date() {
        return business_date;
    }

    public void setBusiness_date(String business_date) {
        this.business_date = business_date;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public void setBusiness_time(String business_time) {
        this.business_time = business_time;
    }

    public String getEntrust_name() {
        return entrust_name;
    }

    public void setEntrust_name(String entrust_name) {
        this.entrust_name = entrust_name;
    }

    public String getTranamt() {
        return tranamt;
    }

    public void setTranamt(String tranamt) {
        this.tranamt = tranamt;
    }

    public String getTransferDirection() {
        return transferDirection;
    }

    public void setTransferDirection(String transferDirection) {
        this.transferDirection = transferDirection;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
