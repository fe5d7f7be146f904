/*
 * Holds the account, password and tenant code for the JWT login. Each value is filled by its own
 * setter, and the class has no getters.
 */
package com.sellenix.nfcstartapp.bean;

/**
 * Credentials of the JWT login.
 */
public class LoginJwtBean {

    private String Account;
    private String Password;
    private String TenantCode;

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setTenantCode(String TenantCode) {
        this.TenantCode = TenantCode;
    }
}
