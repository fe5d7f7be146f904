/*
 * Wraps a result code and message around a ResultDataBean, which in turn holds a single ItemsBean
 * describing one user record with contact details, a signature string and an image path. Each
 * level is a separate object set with its own setter, so reading a leaf value means walking
 * getResultData(), then getItems(), then the getter wanted, and any level left unset returns null
 * at that step. The accessors store and return values unchanged.
 */
package com.sellenix.nfcstartapp.bean;

public class SignatureBean {

    /**
     * ResultCode is an int and defaults to 0 when never set, so a 0 cannot tell an unset code from
     * one set to 0.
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
         * Unlike the list-shaped Items in UserAppBean and UserAppAndInfoBean, this Items is one
         * object, so code written for a list will not fit here.
         */
        private ItemsBean Items;

        public ItemsBean getItems() {
            return Items;
        }

        public void setItems(ItemsBean Items) {
            this.Items = Items;
        }

        /**
         * Its ten fields have the same names and types as ten of the fields in
         * UserAppAndInfoBean.ResultDataBean.ItemsBean, which adds five more; copying between the
         * two means moving each field by hand, as they share no common type.
         */
        public static class ItemsBean {

            private String PWD;
            private String Signature;
            private String ImagePath;
            private int ShowAll;
            private String PhoneNO;
            private String OptTime;
            private String Guid;
            private int IsDel;
            private String UserName;
            private String Email;

            public String getPWD() {
                return PWD;
            }

            public void setPWD(String PWD) {
                this.PWD = PWD;
            }

            public String getSignature() {
                return Signature;
            }

            public void setSignature(String Signature) {
                this.Signature = Signature;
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

            public String getPhoneNO() {
                return PhoneNO;
            }

            public void setPhoneNO(String PhoneNO) {
                this.PhoneNO = PhoneNO;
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

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String UserName) {
                this.UserName = UserName;
            }

            public String getEmail() {
                return Email;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }
        }
    }
}
