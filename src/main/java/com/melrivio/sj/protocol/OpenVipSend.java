/*
 * Reply holder with result, msg and orderId, all kept as strings.
 */
package com.melrivio.sj.protocol;

public class OpenVipSend {
    public String result;
    public String msg;
    public String orderId;
}
