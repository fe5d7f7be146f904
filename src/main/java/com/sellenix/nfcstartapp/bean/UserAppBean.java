/*
 * Wraps a result code and message around a ResultDataBean holding a list of ItemsBean entries,
 * each with a name, three URL values typed Object, a logo path, identifiers, a sequence number and
 * user-specific URLs. ItemsBean can be built only through its fourteen-argument constructor, after
 * which any field can still be changed by its setter. The holders store and return values as
 * given, including the list, which is returned without copying.
 */
package com.sellenix.nfcstartapp.bean;

import java.util.List;

/**
 * 用户已添加的应用图标bean
 */

public class UserAppBean {

    /**
     * ResultCode reads 0 and ResultData reads null until set.
     */
    private int ResultCode;
    private String ResultMessage;
    private ResultDataBean ResultData;

    public int getResultCode() {
        return ResultCode;
    }

    public ResultDataBean getResultData() {
        return ResultData;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public void setResultData(ResultDataBean resultData) {
        ResultData = resultData;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    public static class ResultDataBean {
        /**
         * Items is null until setItems is called; getItems returns that same list, so adding an
         * ItemsBean to it changes this object.
         */
        private List<ItemsBean> Items;

        public List<ItemsBean> getItems() {
            return Items;
        }

        public void setItems(List<ItemsBean> items) {
            Items = items;
        }

        /**
         * Declaring the only constructor here means there is no no-argument constructor, so new
         * ItemsBean() does not compile.
         */
        public static class ItemsBean {

            private String Name;
            /**
             * URL1 is Object here, while the matching field in
             * UserAppAndInfoBean.ResultDataBean.Items1Bean is a String, so moving a value there
             * needs a cast or conversion.
             */
            private Object URL1;
            private Object URL2;
            private Object URL3;
            private String LogoImagePath;
            private String Guid;
            private String UserGuid;
            private String UserPhoneNO;
            private String AppCode;
            private int Seq;
            private String UserURL1;
            private String UserURL2;
            private String OptTime;
            private int IsDel;

            /**
             * Arguments go in the order name, url1, url2, url3, logoImagePath, guid, userGuid,
             * userPhoneNO, appCode, seq, userURL1, userURL2, optTime, isDel. Many neighbours share
             * a type, so a swap such as guid with userGuid compiles and silently puts values in
             * the wrong fields; url1 to url3 accept any object, even a non-String. Each argument
             * is stored as given with no checks, so null strings are allowed.
             */
            public ItemsBean(String name, Object url1, Object url2, Object url3, String logoImagePath, String guid, String userGuid, String userPhoneNO, String appCode, int seq, String userURL1, String userURL2, String optTime, int isDel) {
                Name = name;
                URL1 = url1;
                URL2 = url2;
                URL3 = url3;
                LogoImagePath = logoImagePath;
                Guid = guid;
                UserGuid = userGuid;
                UserPhoneNO = userPhoneNO;
                AppCode = appCode;
                Seq = seq;
                UserURL1 = userURL1;
                UserURL2 = userURL2;
                OptTime = optTime;
                IsDel = isDel;
            }

            public String getAppCode() {
                return AppCode;
            }

            public String getGuid() {
                return Guid;
            }

            public int getIsDel() {
                return IsDel;
            }

            public String getLogoImagePath() {
                return LogoImagePath;
            }

            public String getName() {
                return Name;
            }

            public String getOptTime() {
                return OptTime;
            }

            /**
             * Seq is returned as stored; nothing in this class orders entries by it.
             */
            public int getSeq() {
                return Seq;
            }

            public Object getURL1() {
                return URL1;
            }

            public Object getURL2() {
                return URL2;
            }

            public Object getURL3() {
                return URL3;
            }

            public String getUserGuid() {
                return UserGuid;
            }

            public String getUserPhoneNO() {
                return UserPhoneNO;
            }

            public String getUserURL1() {
                return UserURL1;
            }

            public String getUserURL2() {
                return UserURL2;
            }

            public void setAppCode(String appCode) {
                AppCode = appCode;
            }

            public void setGuid(String guid) {
                Guid = guid;
            }

            public void setIsDel(int isDel) {
                IsDel = isDel;
            }

            public void setLogoImagePath(String logoImagePath) {
                LogoImagePath = logoImagePath;
            }

            public void setName(String name) {
                Name = name;
            }

            public void setOptTime(String optTime) {
                OptTime = optTime;
            }

            public void setSeq(int seq) {
                Seq = seq;
            }

            public void setURL1(Object URL1) {
                this.URL1 = URL1;
            }

            public void setURL2(Object URL2) {
                this.URL2 = URL2;
            }

            public void setURL3(Object URL3) {
                this.URL3 = URL3;
            }

            public void setUserGuid(String userGuid) {
                UserGuid = userGuid;
            }

            public void setUserPhoneNO(String userPhoneNO) {
                UserPhoneNO = userPhoneNO;
            }

            public void setUserURL1(String userURL1) {
                UserURL1 = userURL1;
            }

            public void setUserURL2(String userURL2) {
                UserURL2 = userURL2;
            }
        }
    }
}
