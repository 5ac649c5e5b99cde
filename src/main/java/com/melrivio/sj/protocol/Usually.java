/*
 * Minimal reply holder with only result and msg strings.
 */
package com.melrivio.sj.protocol;

public class Usually {
    public String result;
    public String msg;
}
