/*
 * Writes an NDEF message to a tag the user taps, using a string read through SpUtils as the
 * content. While the screen is resumed, foreground dispatch sends tag intents to this instance.
 * onNewIntent receives them, checks that the tag supports Ndef or NdefFormatable, and hands it to
 * WriteTagTask. The task writes off the main thread, then toasts its result or error and finishes
 * the activity.
 */
package com.sellenix.nfcstartapp.home.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenix.nfcstartapp.R;
import com.sellenix.nfcstartapp.base.BaseActivity;
import com.sellenix.nfcstartapp.utils.NdefMessageBuilder;
import com.sellenix.nfcstartapp.utils.SpUtils;

public class ActivateActivity extends BaseActivity implements View.OnClickListener {

    private TextView activateButton;
    private Context context;

    /**
     * Null when the device has no NFC hardware; enableForeground and disableForeground then do
     * nothing.
     */
    private NfcAdapter nfcAdapter = null;
    private IntentFilter[] filters = null;
    private PendingIntent pendingIntent = null;
    private String[][] techLists = null;
    private NdefMessage ndefMessage = null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_activate;
    }

    @Override
    public void initView() {

        ImageView cancelButton = findViewById(R.id.iv_cancel);

        activateButton = findViewById(R.id.tv_activate);
        activateButton.setOnClickListener(this);

    }

    @Override
    public void initData() {

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a dispatched tag reach this running instance through onNewIntent
        // instead of starting a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techAction = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        filters = new IntentFilter[]{ndef};

        // Each inner array lists techs that must all be present, so two one-entry arrays let a tag
        // match with either Ndef or NdefFormatable. Only the NDEF_DISCOVERED filter is passed
        // alongside them.
        techLists = new String[][]{{Ndef.class.getName()}, {NdefFormatable.class.getName()}};

    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activate){

            finish();

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest tag.
        setIntent(intent);

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null){

            boolean success = isNdefTech(tag.getTechList());
            if (success) {

                String content = SpUtils.decodeString("UserInfo","wwww.baidu.com");
                ndefMessage = NdefMessageBuilder.createNdefMessage(content,true,false);
                WriteTagTask task = new WriteTagTask(this, ndefMessage, tag);
                task.execute();
            } else {
                Toast.makeText(this, "This tag type is not supported", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Scans every entry and returns true if any is Ndef or NdefFormatable; an empty list returns
     * false. Example: NfcA plus Ndef gives true, while NfcA alone gives false.
     */
    public static boolean isNdefTech(String[] techList) {

        boolean containsNdef = false;
        for (String tech : techList) {
            containsNdef |= tech.equals(Ndef.class.getName()) || tech.equals(NdefFormatable.class.getName());
        }
        return containsNdef;

    }

    /**
     * Called from onResume and undone in onPause, because foreground dispatch may only be active
     * while this activity is in the foreground.
     */
    private void enableForeground() {
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, techLists);
        }
    }
    private void disableForeground() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableForeground();
    }

    // Writes the message to the tag, formatting it first if it has no NDEF yet
    static class WriteTagTask extends AsyncTask<Void, Void, Void> {

        /**
         * errorMessage also carries the success text, so whatever it holds is toasted after the
         * write.
         */
        Activity activity = null;
        NdefMessage message = null;
        Tag tag = null;
        String errorMessage = null;

        WriteTagTask(Activity activity, NdefMessage message, Tag tag) {
            this.activity = activity;
            this.message = message;
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The message size in bytes is measured once here and compared with the tag's capacity
            // below.
            int size = message.toByteArray().length;
            try {
                Ndef ndef = Ndef.get(tag);
                // Ndef.get returns null when the tag lacks Ndef. Such a tag is formatted with the
                // message as its first content, provided it supports NdefFormatable.
                if (ndef == null) {
                    NdefFormatable format = NdefFormatable.get(tag);
                    if (format != null) {
                        try {
                            format.connect();
                            try {
                                format.format(message);
                            } catch (Exception e) {
                                errorMessage = "Failed to format tag，Tag refused to format";
                            }
                        } catch (Exception e) {
                            errorMessage = "Failed to connect tag，Tag refused to connect";
                        } finally {
                            // Closing runs after any format outcome; an exception thrown by close
                            // itself falls through to the outer catch.
                            format.close();
                        }
                    } else {
                        errorMessage = "NDEF is not supported in this Tag";
                    }
                } else {
                    ndef.connect();
                    try {

                        // Returning from inside try still runs the finally block, so the
                        // connection is closed on early exits.
                        if (!ndef.isWritable()) {
                            errorMessage = "Tag is read-only";
                            return null;
                        }
                        // Example: a 137-byte tag and a 150-byte message end here, and nothing is
                        // written.
                        if (ndef.getMaxSize() < size) {
                            errorMessage = "The data cannot written to tag，"
                                    + "Message is too big for tag，"
                                    + "Tag capacity is " + ndef.getMaxSize() + " bytes, "
                                    + "message is " + size + " bytes.";
                                return null;

                        }
                        ndef.writeNdefMessage(message);

                        errorMessage = "Message is written tag, message=" + message;
                    } catch (Exception e) {
                        errorMessage = "Tag refused to connect";
                    } finally {
                        ndef.close();
                    }
                return null;
                }
            } catch (Exception e) {
                errorMessage = "Tag refused to connect";
                }
            return null;
            }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background work. The activity is finished whether
            // the write worked or not.
            if (errorMessage != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        }
    }
}
