/*
 * Encrypts text with an RSA public key held as hex strings, using hand-built PKCS#1 v1.5 type 2
 * padding and BigInteger arithmetic, and returns the ciphertext as even-length lowercase hex.
 * encrypt uses the first modulus and exponent. encryptWithTimestamp prefixes the current Unix time
 * in seconds and a '|', then uses the second pair. Both return null when the encoded text plus 11
 * bytes of padding does not fit in the modulus.
 */
package com.obdatro.imaster.utils;

import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class RsaEncryptor {

    public static int version = 3;

    // 之前1024密钥
    public static String modulus = "dd6be3d4de56287b8c3616b33bc1b7a5a2bb9148252140262420ee047f83b3165fb7674a759d60c24b71fd5437c7810f127f2c4370c2d4bdfcb55c08f1b3c715b7b2f57228e78e34039d2b967f54a58e345bc91e3dd54c7bea86d73c9e2de968736bf2b97f50bea891aa3519ae7238d76dff57cabba7cc0d370775657f3b5c83";
    /**
     * Parsed as hex, like the modulus.
     */
    public static String publicExponent = "10001";


    // 带时间戳加密使用的1024密钥
    public static String secondModulus = "da337c8ed7e4ab4561112838dd8b57969ead818eb67dc9e8d1334d6641285538e85ef412eab63032962ede7ed8299c6927a1759ac87bf4800258a5327604a3cb94b7d707fa8b53080b163f081317f89b1b828ed96fb9ea290ecada00a24600bba9c49bebecff6a8a29b1507b13db7959b5bdb4bc610459eb838a3fc5228172ef";
    public static String secondExponent = "010001";


    /**
     * Parses value in the given radix.
     */
    private static BigInteger toBigInteger(final String value, final int radix) {
        return new BigInteger(value, radix);
    }


    public static String encrypt(final String text) {
        return rsaEncrypt(text, modulus, publicExponent);
    }

    /**
     * 带时间戳的加密方式
     */
    public static String encryptWithTimestamp(final String text) {
        // Integer division drops the milliseconds: 5000999 ms gives "5000|".
        String timeStamp = System.currentTimeMillis() / 1000 + "|";

        String newText = timeStamp + text;
        return rsaEncrypt(newText, secondModulus, secondExponent);

    }

    /**
     * The parameters shadow the static fields of the same names, so whichever key pair the caller
     * passes is the one used.
     */
    private static String rsaEncrypt(String text, String secondModulus, String secondExponent) {
        String result = null;

        long start = System.currentTimeMillis();
        BigInteger modulusValue = null;
        BigInteger exponentValue = null;
        BigInteger number = null;

        // Both key strings are parsed as base 16 only when neither is null or empty.
        if (secondModulus != null && secondExponent != null && secondModulus.length() > 0 && secondExponent.length() > 0) {
            modulusValue = toBigInteger(secondModulus, 16);
            exponentValue = new BigInteger(secondExponent, 16);
        }

        // Byte length of the modulus, rounded up: a 1024-bit modulus gives (1024 + 7) >> 3 = 128.
        number = padMessage(text, (modulusValue.bitLength() + 7) >> 3);


        if (number == null) {
            return result;
        }
        // Raises the padded number to the public exponent modulo the modulus.
        number = modPow(number, modulusValue, exponentValue);
        if (number == null) {
            return result;
        }
        // toString(16) drops leading zeros, so an odd-length result gets one '0' in front: "abc"
        // becomes "0abc".
        result = number.toString(16);
        // Logs the time spent, at error level, on every call.
        Log.e("encypt", "cost time=" + (System.currentTimeMillis() - start));
        if ((result.length() & 1) == 0) {
            return result;
        } else {
            return "0" + result;
        }
    }

    /**
     * Builds the block 00 02, random non-zero bytes, 00, then the message, right-aligned in length
     * bytes. For 128 bytes and a 5-byte message, the message fills indices 123 to 127 and the zero
     * separator sits at 122. Random bytes fill 2 to 121, and indices 1 and 0 hold 02 and 00.
     */
    private static BigInteger padMessage(final String value, final int length) {
        // Requires room for the three marker bytes and at least eight random bytes.
        if (length < encodedLength(value) + 11) {
            System.out.print("Message too long for RSA");
            return null;
        }
        byte[] bytes = new byte[length];
        int bLen = length;
        int i = value.length() - 1;

        // Writes the text as UTF-8 from the last character backwards: one byte below 128, two
        // below 2048, otherwise three. For example, 'é' (0xE9) becomes C3 A9.
        while (i >= 0 && bLen > 0) {
            final int c = value.charAt(i--);
            if (c < 128) {
                bytes[--bLen] = (byte) c;
            } else if ((c > 127) && (c < 2048)) {
                bytes[--bLen] = (byte) ((c & 63) | 128);
                bytes[--bLen] = (byte) ((c >> 6) | 192);
            } else {
                bytes[--bLen] = (byte) ((c & 63) | 128);
                bytes[--bLen] = (byte) (((c >> 6) & 63) | 128);
                bytes[--bLen] = (byte) ((c >> 12) | 224);
            }
        }

        bytes[--bLen] = 0;
        final SecureRandom secRand = new SecureRandom();
        final byte[] x = new byte[bLen];

        // Each padding byte is the first byte of a fresh random buffer, redrawn until non-zero, so
        // the 00 separator is the first zero after the 02.
        while (bLen > 2) { // random non-zero pad
            x[0] = 0;

            while (x[0] == 0) {
                secRand.nextBytes(x);
            }

            bytes[--bLen] = x[0];
        }

        bytes[--bLen] = 2;
        bytes[--bLen] = 0;

        // The leading 00 keeps the BigInteger positive and below the modulus.
        return new BigInteger(bytes);
    }

    /**
     * Counts bytes by the same rule padMessage uses to write them, so the size check matches what
     * is written.
     */
    private static int encodedLength(final String value) {
        int n = 0;
        for (int k = 0; k < value.length(); k++) {
            final int c = value.charAt(k);
            n += c < 128 ? 1 : (c < 2048 ? 2 : 3);
        }
        return n;
    }

    /**
     * Note the argument order: returns base to the power exponent, modulo modulus.
     */
    private static BigInteger modPow(final BigInteger base, final BigInteger modulus, final BigInteger exponent) {
        return base.modPow(exponent, modulus);
    }
}
