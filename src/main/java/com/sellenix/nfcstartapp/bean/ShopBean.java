/*
 * Holds one item's identifying values as a flat set of fields with plain getters and setters,
 * mixing int counters with String codes and performing no checks or conversions.
 */
package com.sellenix.nfcstartapp.bean;

/**
 * 唯一的商品总信息
 */

public class ShopBean {

    private String Type;
    /**
     * Counter and RandomNum are ints defaulting to 0, while the similarly named RandomNumUC1 and
     * RandomNumUC2 are Strings, so values must be converted when moved between them.
     */
    private int Counter;
    private int RandomNum;
    private String UID;
    private String TT;
    private String RandomNumUC1;
    private String RandomNumUC2;
    private String BrandID;

    public String getBrandID() {
        return BrandID;
    }

    public int getCounter() {
        return Counter;
    }

    public int getRandomNum() {
        return RandomNum;
    }

    public String getRandomNumUC1() {
        return RandomNumUC1;
    }

    public String getRandomNumUC2() {
        return RandomNumUC2;
    }

    public String getTT() {
        return TT;
    }

    public String getType() {
        return Type;
    }

    public String getUID() {
        return UID;
    }

    public void setBrandID(String BrandID) {
        this.BrandID = BrandID;
    }

    public void setCounter(int Counter) {
        this.Counter = Counter;
    }

    public void setRandomNum(int RandomNum) {
        this.RandomNum = RandomNum;
    }

    public void setRandomNumUC1(String RandomNumUC1) {
        this.RandomNumUC1 = RandomNumUC1;
    }

    public void setRandomNumUC2(String RandomNumUC2) {
        this.RandomNumUC2 = RandomNumUC2;
    }

    public void setTT(String TT) {
        this.TT = TT;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Stores the UID as given; null or empty values are accepted.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }
}
