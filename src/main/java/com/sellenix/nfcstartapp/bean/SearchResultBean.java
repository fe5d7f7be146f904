/*
 * Holds the outcome of a search: a status flag with message and code, paging counters, and a list
 * of DataBean rows that each describe one matched record through string fields plus one boolean.
 * The outer object and its rows store and return exactly what they are given; paging values are
 * not derived from the list or checked against it. Data stays null until setData is called, so
 * callers should check it before iterating.
 */
package com.sellenix.nfcstartapp.bean;

import java.util.List;

/**
 * 搜索结果类
 */
public class SearchResultBean {

    /**
     * Under JavaBeans naming, isOK() and setOK(boolean) describe a property named OK, while the
     * field itself is named isOK.
     */
    private boolean isOK;
    private String Msg;
    private int Code;
    private String Pwd;
    private String Type;
    /**
     * Count, Page and PageCount are independent ints defaulting to 0; nothing here keeps PageCount
     * consistent with Count or with the size of Data.
     */
    private int Count;
    private int Page;
    private int PageCount;
    private List<DataBean> Data;

    public int getCode() {
        return Code;
    }

    public int getCount() {
        return Count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through it changes
     * this object's data.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public String getMsg() {
        return Msg;
    }

    public int getPage() {
        return Page;
    }

    public int getPageCount() {
        return PageCount;
    }

    public String getPwd() {
        return Pwd;
    }

    public String getType() {
        return Type;
    }

    public boolean isOK() {
        return isOK;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public void setPwd(String Pwd) {
        this.Pwd = Pwd;
    }

    public void setType(String Type) {
        this.Type = Type;
    }


    /**
     * One row of Data; every field except LAY_CHECKED is a String, including IsDel and Times, so
     * any comparison of those as numbers needs parsing by the caller, while LAY_CHECKED defaults
     * to false.
     */
    public static class DataBean {

        private String IsDel;
        private String BrandID;
        private String RandomNum2;
        private String Type;
        private boolean LAY_CHECKED;
        private String TempIsSelected;
        private String OptTime;
        private String Times;
        private String UserGuid;
        private String Note;
        private String Name;
        private String RandomNum1;
        private String Pwd;
        private String RFIDCode;
        private String ID;

        public String getBrandID() {
            return BrandID;
        }

        public String getID() {
            return ID;
        }

        public String getIsDel() {
            return IsDel;
        }

        public String getName() {
            return Name;
        }

        public String getNote() {
            return Note;
        }

        public String getOptTime() {
            return OptTime;
        }

        public String getPwd() {
            return Pwd;
        }

        public String getRFIDCode() {
            return RFIDCode;
        }

        public String getRandomNum1() {
            return RandomNum1;
        }

        public String getRandomNum2() {
            return RandomNum2;
        }

        public String getTempIsSelected() {
            return TempIsSelected;
        }


        public String getTimes() {
            return Times;
        }

        public String getType() {
            return Type;
        }

        public String getUserGuid() {
            return UserGuid;
        }

        public boolean isLAY_CHECKED() {
            return LAY_CHECKED;
        }

        public void setBrandID(String BrandID) {
            this.BrandID = BrandID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setIsDel(String IsDel) {
            this.IsDel = IsDel;
        }

        public void setLAY_CHECKED(boolean LAY_CHECKED) {
            this.LAY_CHECKED = LAY_CHECKED;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setNote(String Note) {
            this.Note = Note;
        }

        public void setOptTime(String OptTime) {
            this.OptTime = OptTime;
        }

        public void setPwd(String Pwd) {
            this.Pwd = Pwd;
        }

        public void setRFIDCode(String RFIDCode) {
            this.RFIDCode = RFIDCode;
        }

        public void setRandomNum1(String RandomNum1) {
            this.RandomNum1 = RandomNum1;
        }

        public void setRandomNum2(String RandomNum2) {
            this.RandomNum2 = RandomNum2;
        }

        public void setTempIsSelected(String TempIsSelected) {
            this.TempIsSelected = TempIsSelected;
        }

        public void setTimes(String Times) {
            this.Times = Times;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        /**
         * Like the other setters, this stores the reference given with no trimming or validation;
         * two rows may hold the same UserGuid or ID, as nothing here enforces uniqueness.
         */
        public void setUserGuid(String UserGuid) {
            this.UserGuid = UserGuid;
        }
    }
}
