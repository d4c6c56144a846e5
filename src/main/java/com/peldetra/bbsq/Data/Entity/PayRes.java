/*
 * Maps the reply to a membership order as nested plain objects: code, then data, then credential,
 * then wx, whose fields form a WeChat pay request. Each level stays null unless the reply sets it.
 * A reader walking down to getWx must therefore check every step for null before using the next
 * one.
 */
package com.peldetra.bbsq.Data.Entity;

/**
 * Reply to a membership order: a result code and the WeChat payment credential.
 */
public class PayRes {

    /**
     * The code is a String, so it must be compared with equals against a text code, not with ==.
     */
    String code;
    DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean only wraps the credential. It adds one level so the Java tree matches the nesting
     * of the reply keys data, credential and wx.
     */
    public static class DataBean {

        CredentialBean credential;

        public CredentialBean getCredential() {
            return credential;
        }

        public void setCredential(CredentialBean credential) {
            this.credential = credential;
        }

        /**
         * Holds only the WeChat branch, wx; any other key under credential has no field here and
         * is left unread.
         */
        public static class CredentialBean {

            WxBean wx;

            public WxBean getWx() {
                return wx;
            }

            public void setWx(WxBean wx) {
                this.wx = wx;
            }

            /**
             * The fields of a WeChat pay request. The key "package" is a Java keyword, so it is
             * held in _package, which fastjson matches to that key.
             */
            public static class WxBean {

                /**
                 * Every value is kept as text, timestamp included, so it can be handed on exactly
                 * as it was received.
                 */
                String appid;
                String partnerid;
                String prepayid;
                String noncestr;
                String timestamp;
                String _package;
                String sign;

                public String getAppid() {
                    return appid;
                }

                public void setAppid(String appid) {
                    this.appid = appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public void setPartnerid(String partnerid) {
                    this.partnerid = partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public void setPrepayid(String prepayid) {
                    this.prepayid = prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public void setNoncestr(String noncestr) {
                    this.noncestr = noncestr;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

                public String get_package() {
                    return _package;
                }

                public void set_package(String _package) {
                    this._package = _package;
                }

                public String getSign() {
                    return sign;
                }

                public void setSign(String sign) {
                    this.sign = sign;
                }
            }
        }
    }
}
