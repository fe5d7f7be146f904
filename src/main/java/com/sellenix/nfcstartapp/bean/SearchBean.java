/*
 * Carries the criteria for a search: identifying codes, a free-text note, a nested sort setting
 * and paging values, each set through its own setter and read back through its getter.
 * SortInfoBean is a separate object that must be created and attached with setSortInfo; until then
 * getSortInfo returns null. The class performs no checks, so any mix of null strings and any int
 * values is stored as given.
 */
package com.sellenix.nfcstartapp.bean;

/**
 * 搜索条件类
 */

public class SearchBean {

    /**
     * TenantCode : String
     * UID : String
     * ID : String
     * BrandID : String
     * RFIDCode : String
     * Note : String
     * SortInfo : {"Property":"String","Direction":"String"}
     * Page : 0
     * Limit : 0
     */
    //租户码
    private String TenantCode;
    //NFC码
    private String UID;
    private String ID;
    private String BrandID;
    private String RFIDCode;
    private String Note;
    private SortInfoBean SortInfo;
    /**
     * Page and Limit are ints, so an instance that is never given them holds 0 for both rather
     * than null, unlike the String fields.
     */
    private int Page;
    //数据个数
    private int Limit;
    private String UserGuid;

    public String getBrandID() {
        return BrandID;
    }

    public String getID() {
        return ID;
    }

    public int getLimit() {
        return Limit;
    }

    public String getNote() {
        return Note;
    }

    public int getPage() {
        return Page;
    }

    public String getRFIDCode() {
        return RFIDCode;
    }

    public SortInfoBean getSortInfo() {
        return SortInfo;
    }

    public String getTenantCode() {
        return TenantCode;
    }

    public String getUID() {
        return UID;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    /**
     * Parameter names match the field names exactly, which is why each setter needs this. to reach
     * the field; dropping it would assign the parameter to itself.
     */
    public void setBrandID(String BrandID) {
        this.BrandID = BrandID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLimit(int Limit) {
        this.Limit = Limit;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public void setRFIDCode(String RFIDCode) {
        this.RFIDCode = RFIDCode;
    }

    public void setSortInfo(SortInfoBean SortInfo) {
        this.SortInfo = SortInfo;
    }

    public void setTenantCode(String TenantCode) {
        this.TenantCode = TenantCode;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setUserGuid(String UserGuid) {
        this.UserGuid = UserGuid;
    }

    /**
     * Static nested class, so it can be built without a SearchBean, as new
     * SearchBean.SortInfoBean(); both of its values start null.
     */
    public static class SortInfoBean {
        /**
         * Property : String
         * Direction : String
         */

        private String Property;
        private String Direction;

        public String getDirection() {
            return Direction;
        }

        public String getProperty() {
            return Property;
        }

        public void setDirection(String Direction) {
            this.Direction = Direction;
        }

        public void setProperty(String Property) {
            this.Property = Property;
        }
    }
}
