/*
 * Response model whose ResultData carries a single boolean Items alongside the usual result code
 * and message.
 */
package com.sellenix.nfcstartapp.bean;

public class IsShareBean {

    private ResultDataBean ResultData;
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
         * A primitive boolean, so it reads false when never set, the same as an explicit false.
         */
        private boolean Items;

        public boolean isItems() {
            return Items;
        }

        public void setItems(boolean Items) {
            this.Items = Items;
        }
    }
}
