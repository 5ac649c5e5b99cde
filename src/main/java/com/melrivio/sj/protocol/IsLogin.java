/*
 * Reply holder with result, msg and an isLogin flag, all strings.
 */
package com.melrivio.sj.protocol;

public class IsLogin {
    public String result;
    public String msg;
    public String isLogin;
}
