/*
 * Reply holder with result, msg and a list of Picker_Info under data.
 */
package com.melrivio.sj.protocol;

import java.util.List;

public class Picker {
    public String result;
    public String msg;
    public List<Picker_Info> data;
}
