package com.sellenix.nfcstartapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NFC set-up for an activity and reading the text of a scanned tag.
 */
public class ActivityHelper {

    public static NfcAdapter nfcAdapter;

    /**
     * Gets the NFC adapter and tells the user when NFC is missing or turned off.
     */
    public ActivityHelper(Activity activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null) {
            Toast.makeText(activity, "设备不支持NFC功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            Toast.makeText(activity, "NFC功能未打开!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text of the first text record in the intent's NDEF messages, or null when
     * there is none.
     */
    public static String readMessage(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null) {
            return null;
        }
        for (Parcelable message : messages) {
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                        && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    // Status byte: bit 7 is the encoding (0 UTF-8, 1 UTF-16), bits 5..0 the
                    // length of the language code that precedes the text.
                    byte[] payload = record.getPayload();
                    Charset textEncoding = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
                    int languageCodeLength = payload[0] & 0x3F;
                    return new String(payload, languageCodeLength + 1,
                            payload.length - languageCodeLength - 1, textEncoding);
                }
            }
        }
        return null;
    }
}
