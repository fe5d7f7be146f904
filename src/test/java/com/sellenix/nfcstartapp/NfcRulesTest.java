package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.sellenix.nfcstartapp.activity.ReadMessageActivity;
import com.sellenix.nfcstartapp.utils.ActivityHelper;
import com.sellenix.nfcstartapp.utils.NdefMessageBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The rules the NFC jobs rest on: the NDEF message ActivateActivity writes, the scaler HomeActivity
 * takes from a tag's text, the URI record layout of the Wi-Fi and scene tags that
 * ReadMessageActivity parses, an unofficial tag and an unbound tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NfcRulesTest {
    @Before
    public void setUp() throws Exception {
        Stands.start();
        Accounts.register(NfcTest.ALICE, NfcTest.PW, "Alice");
        Accounts.register(NfcTest.BOB, NfcTest.PW, "Bob");
    }

    @Test
    public void activateWritesOneUtf8TextRecordHoldingTheUid() {
        NdefMessage message = NdefMessageBuilder.createNdefMessage(NfcTest.TAG, true, false);
        assertEquals(1, message.getRecords().length);
        NdefRecord record = message.getRecords()[0];
        assertEquals(NdefRecord.TNF_WELL_KNOWN, record.getTnf());
        assertArrayEquals(NdefRecord.RTD_TEXT, record.getType());
        assertArrayEquals(("\u0002en" + NfcTest.TAG).getBytes(StandardCharsets.US_ASCII), record.getPayload());
        Intent read = new Intent().putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        assertEquals(NfcTest.TAG, ActivityHelper.readMessage(read));
    }

    @Test
    public void wifiAndSceneLinksAreUriRecordsReadMessageSplitsOnAmpersands() {
        String wifi = "https://www.tagscene.example/scenarios&HomeNet&secret12&WPA/WPA2";
        String scene = "https://www.nfcapp.example/scenarios&&true&7&&&null";
        byte[] payload = NdefRecord.createUri(wifi).getPayload();
        assertEquals(0x02, payload[0]);
        assertEquals(List.of("\u0002tagscene.example/scenarios", "HomeNet", "secret12", "WPA/WPA2"),
                List.of(new String(payload).split("&", -1)));
        assertEquals(7, new String(NdefRecord.createUri(scene).getPayload()).split("&", -1).length);
        for (String link : new String[]{wifi, scene}) {
            Intent tapped = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(link));
            assertEquals(ReadMessageActivity.class.getName(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        }
    }

    @Test
    public void homeTakesTheScalerFromTheLastSixHexDigitsAndRefusesUnboundTags() throws Exception {
        NfcTest.bindElsewhere(NfcTest.ALICE, NfcTest.TAG);
        AppDriver bob = NfcTest.loginOnOwnPhone(NfcTest.BOB);
        NfcTest.tap(bob, NfcTest.TAG, "note D4E5F6");
        assertEquals("Alice", NfcTest.text(bob, "tv_username_pre"));
        NfcTest.tap(bob, NfcTest.TAG, "note 000001");
        assertEquals(List.of("标签校验失败，非官方激活的标签"), bob.newToasts());
        for (String ignored : new String[]{"E5F6", "note D4E5FZ"}) {
            NfcTest.tap(bob, NfcTest.TAG, ignored);
            assertEquals(List.of(), bob.newToasts());
        }
        NfcTest.tap(bob, NfcTest.TAG2, NfcTest.TAG2);
        assertEquals(List.of("标签未绑定用户"), bob.newToasts());
    }

    @Test
    public void anUnofficialTagIsRefusedAndKeepsWhatItHeld() {
        AppDriver alice = NfcTest.loginOnOwnPhone(NfcTest.ALICE);
        NfcTest.menu(alice, 3);
        alice.click("ll_wifi");
        alice.type("et_ssid", "HomeNet");
        alice.type("et_key", "secret12");
        alice.click("btn_next");
        NfcTest.tap(alice, "04000000000001", "hello");
        assertEquals(List.of("此标签为非官方标签"), alice.newToasts());
        assertEquals("hello", NfcTest.content("04000000000001"));
    }
}
