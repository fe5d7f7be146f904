/*
 * Holds one user record as plain fields: an identifier, phone, email, password text, display name,
 * image data, operation time and a deletion flag, all set together by the constructor, plus a
 * signature that only its setter fills. Every field has a getter and setter, and all but Signature
 * are public, so callers can also read or write them directly.
 */
package com.sellenix.nfcstartapp.bean;

public class UserBean {
    /**
     * Signature is the only private field and is not a constructor argument, so it stays null
     * until setSignature is called.
     */
    private String Signature;
    public String ImageData;
    public String UserName;
    public String PWD;
    public String PhoneNO;
    public String Guid;
    public String OptTime;
    public String Email;
    public int IsDel;

    /**
     * The argument order differs from the field order: guid, phone, email, password, name, image,
     * time, then the flag. Swapping two String arguments still compiles.
     */
    public UserBean(String guid, String phoneNO, String email, String PWD, String userName, String imageData, String optTime, int isDel) {
        Guid = guid;
        PhoneNO = phoneNO;
        this.Email = email;
        this.PWD = PWD;
        UserName = userName;
        ImageData = imageData;
        OptTime = optTime;
        IsDel = isDel;
    }

    public String getEmail() {
        return Email;
    }

    public String getGuid() {
        return Guid;
    }

    public String getImageData() {
        return ImageData;
    }

    public int getIsDel() {
        return IsDel;
    }

    public String getOptTime() {
        return OptTime;
    }

    public String getPWD() {
        return PWD;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public String getSignature() {
        return Signature;
    }

    public String getUserName() {
        return UserName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public void setImageData(String imageData) {
        ImageData = imageData;
    }

    public void setIsDel(int isDel) {
        IsDel = isDel;
    }

    public void setOptTime(String optTime) {
        OptTime = optTime;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public void setPhoneNO(String phoneNO) {
        PhoneNO = phoneNO;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
