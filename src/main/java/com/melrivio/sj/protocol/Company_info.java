/*
 * Describes one company with four strings (companyId, companyMsg, companyName and companyUrl).
 * Company carries a list of these in its data field.
 */
package com.melrivio.sj.protocol;

public class Company_info {


    public String companyId;

    public String companyMsg;

    public String companyName;

    public String companyUrl;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyMsg() {
        return companyMsg;
    }

    public void setCompanyMsg(String companyMsg) {
        this.companyMsg = companyMsg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    /**
     * This is the only constructor, so all four values must be given by position. Because each is
     * a String, swapping two of them compiles without error. The fields can still be changed
     * later, through the setters or directly, since they are public.
     */
    public Company_info(String companyId, String companyMsg, String companyName, String companyUrl) {
        this.companyId = companyId;
        this.companyMsg = companyMsg;
        this.companyName = companyName;
        this.companyUrl = companyUrl;
    }


}
