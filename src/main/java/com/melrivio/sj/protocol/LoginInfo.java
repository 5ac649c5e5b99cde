/*
 * Reply holder: result, msg and a list of fee entries under data.
 */
package com.melrivio.sj.protocol;

import java.util.List;

public class LoginInfo {
    public String result;
    public String msg;
    public List<LoginInfo_Info> data;
}
