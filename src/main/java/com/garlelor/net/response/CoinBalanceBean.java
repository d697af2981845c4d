/*
 * Holds one coin's balance together with its code and name, exposed only through plain getters and
 * setters.
 */
package com.garlelor.net.response;

public class CoinBalanceBean {

    /**
     * Reads 0.0 until a value is set.
     */
    private double balance;
    private String coinCode;
    private String coinName;

    public double getBalance() {
        return balance;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }
}
