package com.android.dazhihui.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with a PEM public key: Base64 text in and out, the data handled in blocks of the key's size.
 */
public class CryptoUtils {

    private static PublicKey publicKey(String pem) throws Exception {
        String body = pem.replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }

    private static byte[] run(int mode, PublicKey key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** Decrypts Base64 text that the private key encrypted. */
    public static byte[] decryptWithPublicKey(byte[] base64, String pem) throws Exception {
        PublicKey key = publicKey(pem);
        int size = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        return run(Cipher.DECRYPT_MODE, key, Base64.decode(base64, Base64.DEFAULT), size);
    }

    /** Encrypts the UTF-8 text for the private key's holder; returns Base64 text. */
    public static String encryptWithPublicKey(String text, String pem) throws Exception {
        PublicKey key = publicKey(pem);
        int size = ((RSAPublicKey) key).getModulus().bitLength() / 8;
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, text.getBytes("UTF-8"), size - 11), Base64.NO_WRAP);
    }
}
