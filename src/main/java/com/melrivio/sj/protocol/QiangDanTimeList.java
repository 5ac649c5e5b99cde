/*
 * Pairs a durationName with a durationVal, both strings with public fields and plain accessors.
 * The two-argument constructor takes the name first, then the value.
 */
package com.melrivio.sj.protocol;

public class QiangDanTimeList {

    public String durationName;
    public String durationVal;

    public String getDurationName() {
        return durationName;
    }

    public void setDurationName(String durationName) {
        this.durationName = durationName;
    }

    public String getDurationVal() {
        return durationVal;
    }

    public void setDurationVal(String durationVal) {
        this.durationVal = durationVal;
    }

    public QiangDanTimeList() {
    }

    public QiangDanTimeList(String durationName, String durationVal) {
        this.durationName = durationName;
        this.durationVal = durationVal;
    }
}
