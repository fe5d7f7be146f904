/*
 * Checks the tag rules HomeActivity applies, with ALICE and BOB registered before each test
 * through NfcTest's helpers. A read is accepted, refused with a toast or ignored, depending on the
 * tag's text and on whether the tag is bound or official.
 */
package com.sellenix.nfcstartapp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the NFC features rest on: the scaler HomeActivity takes from a tag's text, an unofficial
 * tag and an unbound tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class NfcRulesTest {
    @Before
    public void setUp() throws Exception {
        Stands.start();
        Accounts.register(NfcTest.ALICE, NfcTest.PW, "Alice");
        Accounts.register(NfcTest.BOB, NfcTest.PW, "Bob");
    }

    @Test
    public void homeTakesTheScalerFromTheLastSixHexDigitsAndRefusesUnboundTags() throws Exception {
        // Alice binds the tag on another phone, so Bob's read of it must show Alice's profile.
        NfcTest.bindElsewhere(NfcTest.ALICE, NfcTest.TAG);
        AppDriver bob = NfcTest.loginOnOwnPhone(NfcTest.BOB);
        NfcTest.tap(bob, NfcTest.TAG, "note D4E5F6");
        assertEquals("Alice", NfcTest.text(bob, "tv_username_pre"));
        NfcTest.tap(bob, NfcTest.TAG, "note 000001");
        assertEquals(List.of("标签校验失败，非官方激活的标签"), bob.newToasts());
        // A text with fewer than six digits after it, or with a non-hex character, is ignored
        // without any toast.
        for (String ignored : new String[]{"E5F6", "note D4E5FZ"}) {
            NfcTest.tap(bob, NfcTest.TAG, ignored);
            assertEquals(List.of(), bob.newToasts());
        }
        // A second tag that no one has bound is refused with its own toast.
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
        // Writing Wi-Fi data to a tag whose ID is not official is refused, and the tag keeps its
        // old content.
        NfcTest.tap(alice, "04000000000001", "hello");
        assertEquals(List.of("此标签为非官方标签"), alice.newToasts());
        assertEquals("hello", NfcTest.content("04000000000001"));
    }
}
