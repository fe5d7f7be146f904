/*
 * Holds one list entry with a name, a code, three URL strings, logo bytes and an int IsDel,
 * exposed both as public fields and through getters and setters.
 */
package com.sellenix.nfcstartapp.bean;

/**
 * 第三方信息
 */
public class ThridListBean {

    public String URL2;
    public String Code;
    public String Name;
    /**
     * The logo array is stored and returned by reference in setLogoImage and getLogoImage, so
     * changes to a returned array show up in this object, and a null array stays null.
     */
    public byte[] LogoImage;
    public String URL3;
    /**
     * IsDel is an int and reads 0 when not set.
     */
    public int IsDel;
    public String URL1;
    public String OptTime;
    public String Guid;

    public String getCode() {
        return Code;
    }

    public String getGuid() {
        return Guid;
    }

    public int getIsDel() {
        return IsDel;
    }

    public byte[] getLogoImage() {
        return LogoImage;
    }

    public String getName() {
        return Name;
    }

    public String getOptTime() {
        return OptTime;
    }

    public String getURL1() {
        return URL1;
    }

    public String getURL2() {
        return URL2;
    }

    public String getURL3() {
        return URL3;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setGuid(String Guid) {
        this.Guid = Guid;
    }

    public void setIsDel(int IsDel) {
        this.IsDel = IsDel;
    }

    public void setLogoImage(byte[] LogoImage) {
        this.LogoImage = LogoImage;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setOptTime(String OptTime) {
        this.OptTime = OptTime;
    }

    public void setURL1(String URL1) {
        this.URL1 = URL1;
    }

    public void setURL2(String URL2) {
        this.URL2 = URL2;
    }

    public void setURL3(String URL3) {
        this.URL3 = URL3;
    }
}
