/*
 * Model wrapping one Entity, which holds an ID, a user guid, an RFIDCode, a Times count, an IsDel
 * flag and a Note. Unlike the response models, it carries no result code or message.
 */
package com.sellenix.nfcstartapp.bean;

public class EditBean {

    private EntityBean Entity;

    public EntityBean getEntity() {
        return Entity;
    }

    public void setEntity(EntityBean Entity) {
        this.Entity = Entity;
    }

    public static class EntityBean {

        private String ID;
        private String UserGuid;
        private String RFIDCode;
        /**
         * Times and IsDel are ints, so both read 0 until set.
         */
        private int Times;
        private int IsDel;
        private String Note;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUserGuid() {
            return UserGuid;
        }

        public void setUserGuid(String UserGuid) {
            this.UserGuid = UserGuid;
        }

        public String getRFIDCode() {
            return RFIDCode;
        }

        public void setRFIDCode(String RFIDCode) {
            this.RFIDCode = RFIDCode;
        }

        public int getTimes() {
            return Times;
        }

        public void setTimes(int Times) {
            this.Times = Times;
        }

        public int getIsDel() {
            return IsDel;
        }

        public void setIsDel(int IsDel) {
            this.IsDel = IsDel;
        }

        public String getNote() {
            return Note;
        }

        public void setNote(String Note) {
            this.Note = Note;
        }
    }
}
