/*
 * Holds four string values for one blacklist entry that can be filled either all at once through
 * the constructor or one by one through the setters.
 */
package com.gmail.magpro116.debt.data;

public class BlackList {

    private String cus_name;
    private String cud_id_no;
    private String company;
    private String dat;

    /**
     * Leaves all four fields null until the setters are called, so callers that use this form must
     * set whatever they later read.
     */
    public BlackList() {

    }

    /**
     * All four parameters are Strings in a fixed order, so the compiler cannot catch swapped
     * arguments.
     */
    public BlackList(String cus_name, String cud_id_no, String company, String dat) {
        this.cus_name = cus_name;
        this.cud_id_no = cud_id_no;
        this.company = company;
        this.dat = dat;
    }

    public String getCus_name() {
        return cus_name;
    }

    public void setCus_name(String cus_name) {
        this.cus_name = cus_name;
    }

    public String getCud_id_no() {
        return cud_id_no;
    }

    public void setCud_id_no(String cud_id_no) {
        this.cud_id_no = cud_id_no;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }
}
