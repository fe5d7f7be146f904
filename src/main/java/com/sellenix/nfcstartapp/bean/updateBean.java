package com.sellenix.nfcstartapp.bean;

/**
 * Payload of a changed tag row: the switch state and the note.
 */
public class updateBean {

    private boolean checked;
    private String content;

    public updateBean(boolean checked, String content) {
        this.checked = checked;
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getContent() {
        return content;
    }
}
