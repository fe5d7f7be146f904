package com.sellenix.nfcstartapp.utils;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.sellenix.nfcstartapp.base.MyApplication;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Builds the NDEF message written to tags.
 */
public class NdefMessageBuilder {

    /**
     * One NFC Forum text record (language "en") holding the text, in UTF-8 or UTF-16, followed
     * by an Android Application Record for this app when addAar is set.
     */
    public static NdefMessage createNdefMessage(String text, boolean utf8, boolean addAar) {
        byte[] langBytes = "en".getBytes(StandardCharsets.US_ASCII);
        Charset charset = utf8 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
        byte[] textBytes = text.getBytes(charset);
        int status = (utf8 ? 0 : 0x80) + langBytes.length;
        byte[] payload = new byte[1 + langBytes.length + textBytes.length];
        payload[0] = (byte) status;
        System.arraycopy(langBytes, 0, payload, 1, langBytes.length);
        System.arraycopy(textBytes, 0, payload, 1 + langBytes.length, textBytes.length);
        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT,
                new byte[0], payload);
        if (addAar) {
            return new NdefMessage(textRecord, NdefRecord.createApplicationRecord(
                    MyApplication.getAppContext().getPackageName()));
        }
        return new NdefMessage(textRecord);
    }
}
