/*
 * Wraps a result code and message around a ResultDataBean that carries two lists at once: Items1
 * of Items1Bean entries and Items of ItemsBean entries. Items1Bean has the same fourteen field
 * names as UserAppBean.ResultDataBean.ItemsBean, though its URL1 is a String rather than an
 * Object, while ItemsBean mixes user fields such as PhoneNO, Email and Signature with fields such
 * as AppCode and LogoImagePath. Every level just holds values: each setter stores its argument and
 * each getter returns it, with no copying, defaults or checks beyond Java's own.
 */
package com.sellenix.nfcstartapp.bean;

import java.util.List;

/**
 * 用户信息与自定义应用提示信息
 */
public class UserAppAndInfoBean {

    /**
     * ResultCode reads 0 and ResultData reads null until set, so callers should check ResultData
     * before walking into its lists.
     */
    private int ResultCode;
    private String ResultMessage;
    private ResultDataBean ResultData;

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public void setResultData(ResultDataBean ResultData) {
        this.ResultData = ResultData;
    }

    public static class ResultDataBean {
        /**
         * The two lists are independent: nothing links an entry in Items1 to one in Items, and
         * either can be null or empty while the other has entries.
         */
        private List<Items1Bean> Items1;
        private List<ItemsBean> Items;

        /**
         * Returns the stored list itself, so changes made through it, such as sorting, also change
         * this bean's list.
         */
        public List<Items1Bean> getItems1() {
            return Items1;
        }

        public void setItems1(List<Items1Bean> Items1) {
            this.Items1 = Items1;
        }

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        /**
         * Has no constructor of its own, so Java supplies a no-argument one and every field starts
         * as null or 0; by contrast UserAppBean.ResultDataBean.ItemsBean declares only a
         * fourteen-argument constructor.
         */
        public static class Items1Bean {

            private String Name;
            /**
             * URL1 is a String while URL2 and URL3 are typed Object, so reading the latter two as
             * text needs a cast or toString, and whatever object was set comes back unchanged.
             */
            private String URL1;
            private Object URL2;
            private Object URL3;
            private String LogoImagePath;
            private String Guid;
            private String UserGuid;
            private String UserPhoneNO;
            private String AppCode;
            /**
             * Seq and IsDel are ints that read 0 when not set; nothing here orders entries by Seq,
             * so any sorting of Items1 is up to the caller.
             */
            private int Seq;
            private String UserURL1;
            private String UserURL2;
            private String OptTime;
            private int IsDel;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getURL1() {
                return URL1;
            }

            public void setURL1(String URL1) {
                this.URL1 = URL1;
            }

            public Object getURL2() {
                return URL2;
            }

            public void setURL2(Object URL2) {
                this.URL2 = URL2;
            }

            public Object getURL3() {
                return URL3;
            }

            public void setURL3(Object URL3) {
                this.URL3 = URL3;
            }

            public String getLogoImagePath() {
                return LogoImagePath;
            }

            public void setLogoImagePath(String LogoImagePath) {
                this.LogoImagePath = LogoImagePath;
            }

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public String getUserGuid() {
                return UserGuid;
            }

            public void setUserGuid(String UserGuid) {
                this.UserGuid = UserGuid;
            }

            public String getUserPhoneNO() {
                return UserPhoneNO;
            }

            public void setUserPhoneNO(String UserPhoneNO) {
                this.UserPhoneNO = UserPhoneNO;
            }

            public String getAppCode() {
                return AppCode;
            }

            public void setAppCode(String AppCode) {
                this.AppCode = AppCode;
            }

            public int getSeq() {
                return Seq;
            }

            public void setSeq(int Seq) {
                this.Seq = Seq;
            }

            public String getUserURL1() {
                return UserURL1;
            }

            public void setUserURL1(String UserURL1) {
                this.UserURL1 = UserURL1;
            }

            public String getUserURL2() {
                return UserURL2;
            }

            public void setUserURL2(String UserURL2) {
                this.UserURL2 = UserURL2;
            }

            public String getOptTime() {
                return OptTime;
            }

            public void setOptTime(String OptTime) {
                this.OptTime = OptTime;
            }

            public int getIsDel() {
                return IsDel;
            }

            public void setIsDel(int IsDel) {
                this.IsDel = IsDel;
            }
        }

        /**
         * Holds all ten fields of SignatureBean.ResultDataBean.ItemsBean with the same names and
         * types, plus Name, Counter, AppCode, UserURL1 and LogoImagePath.
         */
        public static class ItemsBean {

            private int ShowAll;
            private String PhoneNO;
            private String ImagePath;
            private String Email;
            private String PWD;
            private String OptTime;
            private String Guid;
            private int IsDel;
            private String Name;
            private String Signature;
            /**
             * Counter, ShowAll and IsDel are ints defaulting to 0, while every other field is a
             * String defaulting to null.
             */
            private int Counter;
            private String AppCode;
            private String UserName;
            private String UserURL1;
            private String LogoImagePath;

            public int getShowAll() {
                return ShowAll;
            }

            public void setShowAll(int ShowAll) {
                this.ShowAll = ShowAll;
            }

            public String getPhoneNO() {
                return PhoneNO;
            }

            public void setPhoneNO(String PhoneNO) {
                this.PhoneNO = PhoneNO;
            }

            public String getImagePath() {
                return ImagePath;
            }

            public void setImagePath(String ImagePath) {
                this.ImagePath = ImagePath;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public String getPWD() {
                return PWD;
            }

            public void setPWD(String PWD) {
                this.PWD = PWD;
            }

            public String getOptTime() {
                return OptTime;
            }

            public void setOptTime(String OptTime) {
                this.OptTime = OptTime;
            }

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public int getIsDel() {
                return IsDel;
            }

            public void setIsDel(int IsDel) {
                this.IsDel = IsDel;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getSignature() {
                return Signature;
            }

            public void setSignature(String Signature) {
                this.Signature = Signature;
            }

            public int getCounter() {
                return Counter;
            }

            public void setCounter(int Counter) {
                this.Counter = Counter;
            }

            public String getAppCode() {
                return AppCode;
            }

            public void setAppCode(String AppCode) {
                this.AppCode = AppCode;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getUserURL1() {
                return UserURL1;
            }

            public void setUserURL1(String UserURL1) {
                this.UserURL1 = UserURL1;
            }

            public String getLogoImagePath() {
                return LogoImagePath;
            }

            /**
             * Stores the path string as given; unlike Items1Bean, this class has no URL1, URL2,
             * URL3, Seq, UserGuid, UserPhoneNO or UserURL2 fields, so those cannot be carried
             * across when mapping one entry type to the other.
             */
            public void setLogoImagePath(String LogoImagePath) {
                this.LogoImagePath = LogoImagePath;
            }
        }
    }
}
