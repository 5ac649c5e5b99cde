/*
 * Profile reply holder: account, name, picture, gender, birthday, sfz, auth, login and VIP flags
 * plus VIP dates, all strings.
 */
package com.melrivio.sj.protocol;

public class UserInfo {
    public String result;
    public String msg;
    public String isAuth;
    public String isLogin;
    public String isVip;
    public String personAccount;
    public String personName;
    public String personPic;
    public String personGender;
    public String personBirthday;
    public String sfz;
    public String vipStartDate;
    public String vipEndDate;
}
