/*
 * Reply holder with result, msg and a list of MyOrderMapList under data.
 */
package com.melrivio.sj.protocol;

import java.util.List;

public class MyOrderMap {
    public String result;
    public String msg;
    public List<MyOrderMapList> data;
}
