package com.sellenix.nfcstartapp.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES-CBC steps of the MIFARE Ultralight C mutual authentication. Keys, IVs and data are hex;
 * a 16-byte key is used as two-key 3DES (K1 K2 K1). Results are upper-case hex.
 */
public class DesCipher {

    /**
     * Decrypts the card challenge ek(RndB) with a zero IV, giving RndB.
     */
    public static String decryptRndB(String keyHex, String dataHex) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, "0000000000000000", keyHex, dataHex);
    }

    /**
     * Encrypts RndA + RndB' with the given IV; the last block is the IV of the next step.
     */
    public static String encryptRndAB(String ivHex, String keyHex, String dataHex) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, ivHex, keyHex, dataHex);
    }

    /**
     * Decrypts the card answer ek(RndA') with the given IV, giving RndA'.
     */
    public static String decryptRndA(String ivHex, String keyHex, String dataHex) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, ivHex, keyHex, dataHex);
    }

    private static String run(int mode, String ivHex, String keyHex, String dataHex) throws GeneralSecurityException {
        byte[] key = TextCodecUtils.hexToBytes(keyHex);
        byte[] tripleKey = new byte[24];
        for (int i = 0; i < tripleKey.length; i++) {
            tripleKey[i] = key[i % key.length];
        }
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(tripleKey, "DESede"),
                new IvParameterSpec(TextCodecUtils.hexToBytes(ivHex)));
        return TextCodecUtils.bytesToHex(cipher.doFinal(TextCodecUtils.hexToBytes(dataHex)));
    }
}
