/*
 * Response model listing users: a result code and message, and ResultData whose Items list holds
 * one ItemsBean per user. Each user carries much the same values as the single-user models, with
 * three differences: Age and Address are typed Object, LastToken is a String, and there is no
 * Counter. The getters and setters only read and write the fields.
 */
package com.sellenix.nfcstartapp.bean;

import java.util.List;

public class HistoryBean {

    private ResultDataBean ResultData;
    /**
     * An int, so a missing value reads as 0.
     */
    private int ResultCode;
    private String ResultMessage;

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public void setResultData(ResultDataBean ResultData) {
        this.ResultData = ResultData;
    }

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

    public static class ResultDataBean {
        private List<ItemsBean> Items;

        /**
         * Returns the stored list itself, so edits made through it change this bean.
         */
        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> Items) {
            this.Items = Items;
        }

        public static class ItemsBean {

            private String Guid;
            private String UserName;
            /**
             * Typed Object, so it accepts whatever value is set. A caller reading it as a number
             * or as text must check its type first.
             */
            private Object Age;
            private String Email;
            /**
             * Also typed Object; no getter converts it.
             */
            private Object Address;
            private String OptTime;
            private int IsDel;
            private String Signature;
            /**
             * A String here, where the single-user models type it Object.
             */
            private String LastToken;
            private String ImagePath;
            private String PhoneNO;
            private String PWD;
            private int ShowAll;
            /**
             * Sex, IsDel and ShowAll are ints and read 0 when never set.
             */
            private int Sex;

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public Object getAge() {
                return Age;
            }

            public void setAge(Object Age) {
                this.Age = Age;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public Object getAddress() {
                return Address;
            }

            public void setAddress(Object Address) {
                this.Address = Address;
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

            public String getSignature() {
                return Signature;
            }

            public void setSignature(String Signature) {
                this.Signature = Signature;
            }

            public String getLastToken() {
                return LastToken;
            }

            public void setLastToken(String LastToken) {
                this.LastToken = LastToken;
            }

            public String getImagePath() {
                return ImagePath;
            }

            public void setImagePath(String ImagePath) {
                this.ImagePath = ImagePath;
            }

            public String getPhoneNO() {
                return PhoneNO;
            }

            public void setPhoneNO(String PhoneNO) {
                this.PhoneNO = PhoneNO;
            }

            public String getPWD() {
                return PWD;
            }

            public void setPWD(String PWD) {
                this.PWD = PWD;
            }

            public int getShowAll() {
                return ShowAll;
            }

            public void setShowAll(int ShowAll) {
                this.ShowAll = ShowAll;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }
        }
    }
}
