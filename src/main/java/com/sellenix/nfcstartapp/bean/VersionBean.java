/*
 * Models a version reply in three nested levels. The outer object holds a result code, a message
 * and ResultData. ResultData wraps a single Items object, which carries the package path, the
 * change text, a deletion flag, the application name and an integer version number. Field names
 * keep the capitalised spelling of the sample keys in the comments. The nested values are reached
 * through getResultData and then getItems, and either step returns null when that level was never
 * set.
 */
package com.sellenix.nfcstartapp.bean;

public class VersionBean {

    /**
     * ResultCode : 1
     * ResultData : {"Items":{"Path":"...","ContentInfo":"版本信息","IsDel":0,"Name":"移动NFC标签系统","VersionNum":3}}
     * ResultMessage : successful
     */

    private int ResultCode;
    /**
     * Stays null until setResultData is called, so a chained getResultData().getItems() needs a
     * null check first.
     */
    private ResultDataBean ResultData;
    private String ResultMessage;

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
         * Items : {"Path":"...","ContentInfo":"版本信息","IsDel":0,"Name":"移动NFC标签系统","VersionNum":3}
         */

        private ItemsBean Items;

        public ItemsBean getItems() {
            return Items;
        }

        public void setItems(ItemsBean items) {
            Items = items;
        }

        public static class ItemsBean {
            /**
             * Path : apk 下载地址
             * ContentInfo : 版本信息
             * IsDel : 0
             * Name : 移动NFC标签系统
             * VersionNum : 3
             */

            private String Path;
            private String ContentInfo;
            private int IsDel;
            private String Name;
            /**
             * VersionNum is an int, so versions compare numerically: 10 sorts after 3, which would
             * not hold for text.
             */
            private int VersionNum;

            public String getContentInfo() {
                return ContentInfo;
            }

            public int getIsDel() {
                return IsDel;
            }

            public String getName() {
                return Name;
            }

            public String getPath() {
                return Path;
            }

            public int getVersionNum() {
                return VersionNum;
            }

            public void setContentInfo(String contentInfo) {
                ContentInfo = contentInfo;
            }

            public void setIsDel(int isDel) {
                IsDel = isDel;
            }

            public void setName(String name) {
                Name = name;
            }

            public void setPath(String path) {
                Path = path;
            }

            public void setVersionNum(int versionNum) {
                VersionNum = versionNum;
            }
        }
    }
}
