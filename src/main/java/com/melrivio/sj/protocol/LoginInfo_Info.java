/*
 * One fee entry of the login reply; the getters return the public fields unchanged.
 */
package com.melrivio.sj.protocol;

/**
 * 登录返回的费用：payType 1 抢单费，2 取消费
 */
public class LoginInfo_Info {
    public String payType;
    public String payMoney;

    public String getPayType() {
        return payType;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
