/*
 * One withdrawal record with amount, bank, account and creation time; CashHistoryAdapter renders
 * each field into a list row.
 */
package com.quarelio.yitubus.bean;

public class GetCashHistoryInfo {
    private String cash;
    private String bank;
    private String account;
    /**
     * Integer timestamp that CashHistoryAdapter passes to TimeUtils.getStrTime for display; its
     * unit is decided there.
     */
    private Integer create_time;

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Integer create_time) {
        this.create_time = create_time;
    }
}
