/*
 * Model for a push message: a numeric msg_id, title and content text, an extras object, rom_type
 * and show_type codes, and a _j_data_ string. The getters and setters only read and write the
 * fields.
 */
package com.sellenix.nfcstartapp.bean;

public class HuaweiPushBean {

    /**
     * A long, so ids beyond the int range fit.
     */
    private long msg_id;
    private String n_content;
    private NExtrasBean n_extras;
    private String n_title;
    private int rom_type;
    private int show_type;
    private String _j_data_;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getN_content() {
        return n_content;
    }

    public void setN_content(String n_content) {
        this.n_content = n_content;
    }

    public NExtrasBean getN_extras() {
        return n_extras;
    }

    public void setN_extras(NExtrasBean n_extras) {
        this.n_extras = n_extras;
    }

    public String getN_title() {
        return n_title;
    }

    public void setN_title(String n_title) {
        this.n_title = n_title;
    }

    public int getRom_type() {
        return rom_type;
    }

    public void setRom_type(int rom_type) {
        this.rom_type = rom_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String get_j_data_() {
        return _j_data_;
    }

    public void set_j_data_(String _j_data_) {
        this._j_data_ = _j_data_;
    }

    public static class NExtrasBean {

        /**
         * The extras object holds one field literally named String, reached through getString and
         * setString.
         */
        private String String;

        public String getString() {
            return String;
        }

        public void setString(String String) {
            this.String = String;
        }
    }
}
