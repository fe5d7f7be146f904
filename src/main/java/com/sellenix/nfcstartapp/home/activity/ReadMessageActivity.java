/*
 * Reads an NFC tag delivered by intent, picks out NDEF text records, and opens HomeActivity with
 * each record's text as the "phone" extra. onResume runs the intent through handleNfcIntent and
 * then finishes at once, so the screen passes straight through without setting a layout.
 * handleNfcIntent gathers the NDEF messages, processMessages filters them to well-known text
 * records, and parseTextRecord decodes each one.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ReadMessageActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();


        // Processing runs on each resume and the activity finishes right after, whatever the
        // intent held.
        processIntent();
        finish();

    }

    private void processIntent() {

        // Parse the intent
        handleNfcIntent(getIntent());
    }

    public static boolean isTextRecord(NdefRecord record) {
        // True only for TNF_WELL_KNOWN records whose type equals RTD_TEXT; processMessages skips
        // all other records.
        return record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
    }

    private void processMessages(NdefMessage[] ndefMessages) {
        if (ndefMessages == null || ndefMessages.length == 0) {
            return;
        }
        // Every text record in every message is parsed, and each one starts its own HomeActivity.
        for (int i = 0; i < ndefMessages.length; i++) {
            int recordsNum = ndefMessages[i].getRecords().length;
            NdefRecord[] records = ndefMessages[i].getRecords();
            for (int k = 0; k < recordsNum; k++) {
                if (isTextRecord(records[k])) {
                    parseTextRecord(records[k]);
                }
            }
        }
    }

    /**
     * 解析 type = text 的 NdefRecord
     */
    void parseTextRecord(NdefRecord ndefRecord) {
        // These checks repeat isTextRecord, so a non-text record passed in directly throws
        // IllegalArgumentException.
        Preconditions.checkArgument(ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN);
        Preconditions.checkArgument(Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT));

        /**
         * payload[0] contains the "Status Byte Encodings" field, per the NFC Forum "Text Record Type Definition" section 3.2.1.
         * bit7 is the Text Encoding Field.
         * if (Bit_7 == 0): The text is coded in UTF-8
         * if (Bit_7 == 1): The text is coded in UTF16
         * Bit_6 is reserved for future use and must be set to zero.
         * Bits 5 to 0 are the length of the IANA language code.
         */
        byte[] payload = ndefRecord.getPayload();

        //binary 值
        Byte firstByte = ndefRecord.getPayload()[0];
        // Octal 0200 is bit 7 and octal 0077 the low six bits. For a status byte of 0x02 this
        // gives UTF-8 and a two-byte language code at payload[1..2], with the text starting at
        // index 3 and running for payload.length - 3 bytes.
        String textEncoding = ((firstByte & 0200) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = firstByte & 0077;
        //语言
        String languageCode = new String(payload,
                1,
                languageCodeLength,
                Charset.forName("UTF-8"));
        Log.e("ContentValues","parseRTD_TEXTRecord: " + languageCode );

        String text;
        try {
            text = new String(payload,
                    languageCodeLength + 1,
                    payload.length - languageCodeLength - 1,
                    textEncoding);

        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding name falls back to empty text, which is still sent as the
            // extra.
            text = "";
            e.printStackTrace();
        }
        Log.e("ContentValues","parseRTD_TEXTRecord: " + text );
        Intent intent = new Intent(ReadMessageActivity.this, HomeActivity.class);
        intent.putExtra("phone", text);
        startActivity(intent);
    }

    void handleNfcIntent(Intent intent) {

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            NdefMessage[] msgs = null;

            // Without NDEF messages in the extras, a single message holding one empty TNF_UNKNOWN
            // record is built. It fails isTextRecord, so nothing is opened.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];

                for (int j = 0; j < rawMsgs.length; j++) {

                    msgs[j] = (NdefMessage) rawMsgs[j];

                }

            } else {

                // Unknown tag type

                byte[] empty = new byte[0];

                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,

                        empty, empty, empty);

                NdefMessage msg = new NdefMessage(

                        new NdefRecord[]{

                                record});

                msgs = new NdefMessage[]{

                        msg

                };

            }


            processMessages(msgs);

        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())


                ||

                NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

            // 不做处理

        } else {

            // Other actions finish here too, before onResume calls finish again.
            finish();

            return;

        }


    }

}
