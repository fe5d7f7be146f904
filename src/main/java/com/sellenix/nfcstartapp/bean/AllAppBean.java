/*
 * Response model for a list of apps. It holds a result code and message plus ResultData, whose
 * Items list has one ItemsBean per app. Each ItemsBean carries a guid, code, name, up to three
 * URLs, a logo path, a time string and an IsDel flag. The getters and setters only read and write
 * the fields.
 */
package com.sellenix.nfcstartapp.bean;

import java.util.List;

public class AllAppBean {

    private ResultDataBean ResultData;
    /**
     * An int, so it reads 0 when never set.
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

        /**
         * The fields are public as well as behind getters, so both routes read and change the same
         * value.
         */
        public static class ItemsBean {

            public String Guid;
            public String Code;
            public String Name;
            public String URL1;
            public String URL2;
            public String URL3;
            public String LogoImagePath;
            public String OptTime;
            /**
             * An int in this model, so an absent value reads as 0.
             */
            public int IsDel;

            /**
             * Takes every field in declaration order and stores each value as given, with no
             * checks.
             */
            public ItemsBean(String guid, String code, String name, String url1, String url2, String url3, String logoImagePath, String optTime, int isDel) {
                Guid = guid;
                Code = code;
                Name = name;
                URL1 = url1;
                URL2 = url2;
                URL3 = url3;
                LogoImagePath = logoImagePath;
                OptTime = optTime;
                IsDel = isDel;
            }

            public String getGuid() {
                return Guid;
            }

            public void setGuid(String Guid) {
                this.Guid = Guid;
            }

            public String getCode() {
                return Code;
            }

            public void setCode(String Code) {
                this.Code = Code;
            }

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

            public String getURL2() {
                return URL2;
            }

            public void setURL2(String URL2) {
                this.URL2 = URL2;
            }

            public String getURL3() {
                return URL3;
            }

            public void setURL3(String URL3) {
                this.URL3 = URL3;
            }

            public String getLogoImagePath() {
                return LogoImagePath;
            }

            public void setLogoImagePath(String LogoImagePath) {
                this.LogoImagePath = LogoImagePath;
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
    }
}
