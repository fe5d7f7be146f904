/*
 * Carries a login identity: ID, password, ITCode and TenantCode strings plus a validity flag, each
 * with a getter and setter.
 */
package com.sellenix.nfcstartapp.bean;

public class UserNameBean {

    private String ID;
    private String Password;
    private String ITCode;
    private String TenantCode;
    private boolean IsValid;

    public String getID() {
        return ID;
    }

    public String getITCode() {
        return ITCode;
    }

    public String getPassword() {
        return Password;
    }

    public String getTenantCode() {
        return TenantCode;
    }

    /**
     * isIsValid and isValid read the same IsValid field, and setIsValid and setValid both write
     * it, so a change made through one pair shows through the other.
     */
    public boolean isIsValid() {
        return IsValid;
    }

    public boolean isValid() {
        return IsValid;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setITCode(String ITCode) {
        this.ITCode = ITCode;
    }

    public void setIsValid(boolean IsValid) {
        this.IsValid = IsValid;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setTenantCode(String TenantCode) {
        this.TenantCode = TenantCode;
    }

    public void setValid(boolean valid) {
        IsValid = valid;
    }
}
