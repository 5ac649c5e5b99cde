/*
 * Reply holder with public result, msg and orderId string fields.
 */
package com.melrivio.sj.protocol;

public class CancelSend {
    public String result;
    public String msg;
    public String orderId;
}
