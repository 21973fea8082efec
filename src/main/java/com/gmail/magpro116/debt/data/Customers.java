/*
 * Holds one customer record of twelve values with a getter and setter for each, so an instance can
 * be built whole through the full constructor or filled field by field after the empty one.
 * Nothing here validates, converts or links values; identifiers, mobile numbers and the img value
 * are plain strings and the numeric flags are unchecked ints.
 */
package com.gmail.magpro116.debt.data;

public class Customers {

    /**
     * cus_id is an int here while id_no and dam_id are Strings, so the two kinds of identifier are
     * not interchangeable.
     */
    private int cus_id;
    private String id_no;
    private String name;
    private String mobile;
    private String address;
    private String img;
    private int up_st;
    private int up_type;
    private String dam_name;
    private String dam_mobile;
    private String dam_id;
    /**
     * black is stored as an int with no range check, so any integer the caller passes is kept as
     * is.
     */
    private int black;

    /**
     * With this constructor the ints start at 0 and the Strings at null until their setters are
     * called.
     */
    public Customers() {

    }

    /**
     * Takes twelve arguments in declaration order; runs of same-typed parameters (five Strings,
     * then two ints, then three Strings) mean a misordered call still compiles.
     */
    public Customers(int cus_id, String id_no, String name, String mobile, String address, String img, int up_st, int up_type, String dam_name, String dam_mobile, String dam_id, int black) {
        this.cus_id = cus_id;
        this.id_no = id_no;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.img = img;
        this.up_st = up_st;
        this.up_type = up_type;
        this.dam_name = dam_name;
        this.dam_mobile = dam_mobile;
        this.dam_id = dam_id;
        this.black = black;
    }

    public int getCus_id() {
        return cus_id;
    }

    public void setCus_id(int cus_id) {
        this.cus_id = cus_id;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUp_st() {
        return up_st;
    }

    public void setUp_st(int up_st) {
        this.up_st = up_st;
    }

    public int getUp_type() {
        return up_type;
    }

    public void setUp_type(int up_type) {
        this.up_type = up_type;
    }

    public String getDam_name() {
        return dam_name;
    }

    public void setDam_name(String dam_name) {
        this.dam_name = dam_name;
    }

    public String getDam_mobile() {
        return dam_mobile;
    }

    public void setDam_mobile(String dam_mobile) {
        this.dam_mobile = dam_mobile;
    }

    public String getDam_id() {
        return dam_id;
    }

    public void setDam_id(String dam_id) {
        this.dam_id = dam_id;
    }

    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }
}
