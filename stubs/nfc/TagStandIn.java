package nfc;

import android.nfc.ErrorCodes;
import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NFC tags (a device). Each tag, known by its UID, keeps its memory laid out as an
 * NFC Forum Type 2 tag (NTAG213: 45 pages of 4 bytes; capability container on page 3, the NDEF
 * message as a TLV from page 4, PWD on page 43, PACK on page 44), and is its own tag service:
 * it answers the calls the app makes through Ndef (read, write), NdefFormatable (format) and
 * MifareUltralight (READ, PWD_AUTH; any other command, the empty one included, gets no answer).
 * A tap makes a new android.nfc.Tag from the memory as it is, so a second tap sees what the first
 * wrote. A UID not seen before is a blank tag; tags with a 7-byte UID starting 04 (NXP) also show
 * MifareUltralight, as Android shows them. The anti-fake tags of stubs/backend/seed.json come
 * made by their brand: BrandID on page 4, the password the server's Pwd command carries.
 */
public final class TagStandIn extends INfcTag.Default {
    private static final Map<String, TagStandIn> TAGS = new HashMap<>();
    private static final int PAGES = 45, DATA = 144, PWD = 43, PACK = 44;

    private final byte[] uid;
    private final byte[] memory = new byte[PAGES * 4];

    /** The tag with that UID (hex). */
    public static synchronized TagStandIn get(String uidHex) {
        return TAGS.computeIfAbsent(uidHex.toUpperCase(), TagStandIn::new);
    }

    /** Forgets all tags (each test starts with blank ones). */
    public static synchronized void reset() {
        TAGS.clear();
    }

    private TagStandIn(String uidHex) {
        uid = hex(uidHex);
        System.arraycopy(uid, 0, memory, 0, uid.length);
        Arrays.fill(memory, PWD * 4, PWD * 4 + 4, (byte) 0xFF);
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("backend.dir",
                    "stubs/backend"), "seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("antiFakeTags")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("UID").getAsString().equalsIgnoreCase(uidHex)) {
                    System.arraycopy(hex(t.get("BrandID").getAsString()), 0, memory, 16, 4);
                    System.arraycopy(hex(t.get("Pwd").getAsString()), 1, memory, PWD * 4, 4);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the NDEF message on the tag, as a phone that wrote it earlier would have. */
    public void put(NdefMessage message) {
        formatNdef(0, null);
        ndefWrite(0, message);
    }

    /** The Tag Android hands over when this tag is held to the phone. */
    public Tag tap() {
        boolean ultralight = uid.length == 7 && uid[0] == 0x04;
        int count = ultralight ? 3 : 2;
        int[] techs = new int[count];
        Bundle[] extras = new Bundle[count];
        techs[0] = TagTechnology.NFC_A;
        extras[0] = new Bundle();
        extras[0].putShort("sak", (short) 0);
        extras[0].putByteArray("atqa", new byte[]{0x44, 0x00});
        if (ultralight) {
            techs[1] = TagTechnology.MIFARE_ULTRALIGHT;
            extras[1] = new Bundle();
            extras[1].putBoolean("isulc", false);
        }
        extras[count - 1] = new Bundle();
        if (isNdef(0)) {
            techs[count - 1] = TagTechnology.NDEF;
            extras[count - 1].putParcelable(Ndef.EXTRA_NDEF_MSG, ndefRead(0));
            extras[count - 1].putInt(Ndef.EXTRA_NDEF_MAXLENGTH, DATA - 3);
            extras[count - 1].putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
            extras[count - 1].putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        } else {
            techs[count - 1] = TagTechnology.NDEF_FORMATABLE;
        }
        return new Tag(uid.clone(), techs, extras, 1, 0, this);
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    /** NDEF-formatted: the capability container's magic number on page 3. */
    @Override
    public boolean isNdef(int handle) {
        return memory[12] == (byte) 0xE1;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        if (memory[16] != 0x03 || memory[17] == 0) {
            return null;
        }
        try {
            return new NdefMessage(Arrays.copyOfRange(memory, 18, 18 + (memory[17] & 0xFF)));
        } catch (FormatException e) {
            return null;
        }
    }

    @Override
    public int ndefWrite(int handle, NdefMessage message) {
        byte[] bytes = message.toByteArray();
        if (bytes.length > DATA - 3) {
            return ErrorCodes.ERROR_IO;
        }
        memory[16] = 0x03;
        memory[17] = (byte) bytes.length;
        System.arraycopy(bytes, 0, memory, 18, bytes.length);
        memory[18 + bytes.length] = (byte) 0xFE;
        return ErrorCodes.SUCCESS;
    }

    /** Writes the capability container (144 data bytes, read and write) and an empty NDEF TLV. */
    @Override
    public int formatNdef(int handle, byte[] key) {
        System.arraycopy(new byte[]{(byte) 0xE1, 0x10, 0x12, 0x00, 0x03, 0x00, (byte) 0xFE}, 0, memory, 12, 7);
        return ErrorCodes.SUCCESS;
    }

    /** READ (30 page): 16 bytes from that page on. PWD_AUTH (1B pwd): PACK when the password fits. */
    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (data.length == 2 && data[0] == 0x30) {
            byte[] reply = new byte[16];
            for (int i = 0; i < 16; i++) {
                reply[i] = memory[((data[1] & 0xFF) * 4 + i) % memory.length];
            }
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, reply);
        }
        if (data.length == 5 && data[0] == 0x1B
                && Arrays.equals(Arrays.copyOfRange(data, 1, 5), Arrays.copyOfRange(memory, PWD * 4, PWD * 4 + 4))) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, Arrays.copyOfRange(memory, PACK * 4, PACK * 4 + 2));
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
