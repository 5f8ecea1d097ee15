/*
 * Encode is the only entry point, and it has no other state than one SecureRandom for the IVs. On
 * each call it looks up the secret, derives the key, encrypts the text, then frames and encodes
 * the result.
 */
package com.zenvetia.worldcard.team.Utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.core.env.Environment;

import com.zenvetia.worldcard.team.enums.ServerType;

/**
 * Encodes what is sent to the subscription server (the PRS-WCT-AUTH header and the SerialCode
 * query value): AES-128/CBC/PKCS5 of the UTF-8 text under a key per server type, the random IV
 * put before the cipher text, the whole as URL-safe Base64 without padding (it goes into a query
 * string unescaped). The key is the first 16 bytes of SHA-256 of the setting
 * subscription.code.secret, a colon and the server type name.
 */
public class SubscribCode {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String Encode(String plain, ServerType serverType) {
        try {
            // The setting is read through GlobalUtils.getBean on every call, so the application
            // context must already be available when Encode runs.
            String secret = GlobalUtils.getBean(Environment.class).getProperty("subscription.code.secret", "");
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((secret + ":" + serverType.name()).getBytes(StandardCharsets.UTF_8));
            // A new 16-byte IV (the AES block size) on each call makes the same text encode
            // differently each time, so the decoder must take the first 16 decoded bytes as the
            // IV.
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                    new IvParameterSpec(iv));
            // Example: 20 bytes of UTF-8 text pad to 32 bytes of cipher text, so out is 48 bytes
            // long and the Base64 text is 64 characters. A null plain throws NullPointerException,
            // which is not caught here.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (GeneralSecurityException ex) {
            // Checked crypto failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException("Cannot encode for the subscription server", ex);
        }
    }
}
