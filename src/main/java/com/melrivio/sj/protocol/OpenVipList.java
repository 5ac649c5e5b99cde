/*
 * Describes one option with three strings (payMoney, vipDuration and vipType), each bound by
 * SerializedName to the JSON key of the same name. OpenVip holds a list of these.
 */
package com.melrivio.sj.protocol;

import com.google.gson.annotations.SerializedName;

public class OpenVipList {
    /**
     * payMoney
     */
    @SerializedName("payMoney")
    public String payMoney;

    /**
     * vipDuration
     */
    @SerializedName("vipDuration")
    public String vipDuration;

    /**
     * vipType
     */
    @SerializedName("vipType")
    public String vipType;

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getVipDuration() {
        return vipDuration;
    }

    public void setVipDuration(String vipDuration) {
        this.vipDuration = vipDuration;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public OpenVipList() {
    }

    public OpenVipList(String payMoney, String vipDuration, String vipType) {
        this.payMoney = payMoney;
        this.vipDuration = vipDuration;
        this.vipType = vipType;
    }
}
