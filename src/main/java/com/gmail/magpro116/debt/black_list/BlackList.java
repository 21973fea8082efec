/*
 * Read-only record of one blacklisted customer from the server search, holding five strings that
 * the activity creates and the adapter reads back.
 */
package com.gmail.magpro116.debt.black_list;

public class BlackList {
    private String name;
    private String idNo;
    private String mobile;
    private String company;
    private String address;

    /**
     * Argument order is name, ID number, mobile, company, address. All five are plain strings, so
     * a swapped argument would still compile.
     */
    public BlackList(String name, String idNo, String mobile, String company, String address) {
        this.name = name;
        this.idNo = idNo;
        this.mobile = mobile;
        this.company = company;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }
}
