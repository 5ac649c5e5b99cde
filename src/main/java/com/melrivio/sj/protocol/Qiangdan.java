/*
 * Reply holder with result, msg, an isLock flag and orderId as strings.
 */
package com.melrivio.sj.protocol;

public class Qiangdan {
    public String result;
    public String msg;
    public String isLock;
    public String orderId;
}
