/*
 * Holds a payment request. The constructor fixes the type, channel and quantity and takes the
 * amount and unit, and setters can change any of them afterwards.
 */
package com.peldetra.bbsq.Data.Entity;

public class Pay {

    private String payType;
    private String payChanel;
    private int amount;
    private String unint;
    private int number ;

    /**
     * For example, new Pay(100, u) gives payType "vip", payChanel "wx", number 1, amount 100 and
     * unint u. No check is made on the amount or on a null unit.
     */
    public Pay(int amount,String unint) {
        payType = "vip";
        payChanel = "wx";
        number = 1;
        this.amount = amount;
        this.unint = unint;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayChanel() {
        return payChanel;
    }

    public void setPayChanel(String payChanel) {
        this.payChanel = payChanel;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnint() {
        return unint;
    }

    public void setUnint(String unint) {
        this.unint = unint;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
