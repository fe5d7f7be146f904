/*
 * Response model holding one user record: a result code and message, and ResultData whose single
 * Items object describes the user. That object has the same fields as BaseBean's user, from Guid
 * through ShowAll. The two classes share that shape but are separate types, so converting one to
 * the other means copying field by field. The getters and setters only read and write the fields.
 */
package com.sellenix.nfcstartapp.bean;

public class LoginBean {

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

        /**
         * One object, not a list, so a response describes a single user.
         */
        private ItemsBean Items;

        public ItemsBean getItems() {
            return Items;
        }

        public void setItems(ItemsBean Items) {
            this.Items = Items;
        }

        public static class ItemsBean {

            /**
             * Kept as plain text; nothing here checks its form.
             */
            private String Guid;
            private String UserName;
            private int Age;
            private int Sex;
            private String PhoneNO;
            private String PWD;
            private String Email;
            private String Address;
            private String OptTime;
            private int IsDel;
            private String Signature;
            /**
             * Counter, Age, Sex, IsDel and ShowAll are ints and read 0 when never set.
             */
            private int Counter;
            /**
             * Typed Object, so it takes any value and callers must cast it themselves.
             */
            private Object LastToken;
            private String ImagePath;
            private int ShowAll;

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

            public int getAge() {
                return Age;
            }

            public void setAge(int Age) {
                this.Age = Age;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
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

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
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

            public int getCounter() {
                return Counter;
            }

            public void setCounter(int Counter) {
                this.Counter = Counter;
            }

            public Object getLastToken() {
                return LastToken;
            }

            public void setLastToken(Object LastToken) {
                this.LastToken = LastToken;
            }

            public String getImagePath() {
                return ImagePath;
            }

            public void setImagePath(String ImagePath) {
                this.ImagePath = ImagePath;
            }

            public int getShowAll() {
                return ShowAll;
            }

            public void setShowAll(int ShowAll) {
                this.ShowAll = ShowAll;
            }
        }
    }
}
