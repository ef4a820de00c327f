/*
 * Holds one gift exchange with a named person: the type of the event it belongs to, whether it was
 * received (收情) or sent (送情), and the amount; DBHelper.getContactByName fills it from either
 * table.
 */
package com.zw.renqin.db;

import java.io.Serializable;

/**
 * <p/>
 * 往来联系人的信息
 */

//显示各个联系人的来往信息
public class Contact implements Serializable {

    private static final long serialVersionUID = -2385974697192977011L;
    //所属人情事件的类型
    private String rqType = null;
    //来往类型(收情或者送情)
    private String type2 = null;
    //收或者送的金额
    private double money = 0;

    public String getRqType() {
        return rqType;
    }

    public void setRqType(String rqType) {
        this.rqType = rqType;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

}
