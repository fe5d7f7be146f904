/*
 * Holds an error reply with the text fields description, detail and error and two numeric codes,
 * httpStatus and status, each reached through its getter and setter.
 */
package com.sellenix.nfcstartapp.bean;

public class VerifiCodeBean {


    /**
     * description : ERROR.UNKNOWN.
     * detail : ABP 服务器未知错误，可能是编程错误，也可能是URL错误。
     * error : ERROR.UNKNOWN
     * httpStatus : 404
     * status : 404
     */

    private String description;
    private String detail;
    private String error;
    /**
     * httpStatus and status are separate ints. The sample above shows both as 404, but nothing
     * here keeps them equal, so each must be read on its own.
     */
    private int httpStatus;
    private int status;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getError() {
        return error;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
