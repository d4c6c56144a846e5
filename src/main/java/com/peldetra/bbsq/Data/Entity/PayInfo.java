package com.peldetra.bbsq.Data.Entity;

/**
 * One offer of the price list: the amount to pay and the kind of membership it buys.
 */
public class PayInfo {

    int money;
    String type;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
