/*
 * Holds a success flag and four String details for one item, set and read through plain accessors.
 */
package com.sellenix.nfcstartapp.bean;

/**
 * 商品集合信息
 */
public class ShopDetailsBean {

    private boolean isOk;

    private String GoodName;
    private String URL;
    private String BarCode;
    private String Detail;

    public String getBarCode() {
        return BarCode;
    }

    public String getDetail() {
        return Detail;
    }

    public String getGoodName() {
        return GoodName;
    }

    public String getURL() {
        return URL;
    }

    /**
     * The flag's getter is isIsOk and its setter setIsOk, which JavaBeans naming reads as a
     * property called isOk, matching the field.
     */
    public boolean isIsOk() {
        return isOk;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public void setGoodName(String goodName) {
        GoodName = goodName;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
