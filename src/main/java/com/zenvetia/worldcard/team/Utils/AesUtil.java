/*
 * Encrypts text with a key fixed once at construction and decrypts it again: encodeBase64 and
 * decodeFromBase64 are inverses, and the second hands back raw UTF-8 bytes for the caller to turn
 * into a string. The component holds only the immutable key, and each call builds its own Cipher,
 * so one instance can serve concurrent requests. Every crypto or Base64 failure leaves as an
 * IllegalStateException.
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

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Reversible encryption in which passwords were stored before they were hashed (they are still
 * read at login): AES-128/CBC/PKCS5 under the first 16 bytes of
 * SHA-256 of the setting security.password.aes-key, a random IV before the cipher text, Base64.
 */
@Component
public class AesUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;

    /**
     * The secret is hashed once here and the first 16 bytes of the SHA-256 digest become the
     * AES-128 key; a null setting fails with an exception at startup.
     */
    public AesUtil(@Value("${security.password.aes-key}") String secret) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * The Base64 of the encrypted UTF-8 text.
     */
    public String encodeBase64(String plain) {
        try {
            // A fresh random IV on every call makes two encryptions of the same text differ, so
            // stored values cannot be compared to each other for equality.
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            // A new Cipher per call, because a Cipher instance keeps state and cannot be shared
            // between threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output is the 16-byte IV followed by the cipher text; for example 5 bytes of
            // text pad to one 16-byte block, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Cannot encrypt", ex);
        }
    }

    /**
     * The UTF-8 bytes of the text encrypted by encodeBase64.
     */
    public byte[] decodeFromBase64(String base64Cipher) {
        try {
            byte[] in = Base64.getDecoder().decode(base64Cipher);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read back as the IV. Input shorter than 16 bytes, or text
            // that is not Base64, raises IllegalArgumentException, which is caught below together
            // with padding errors.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return cipher.doFinal(in, 16, in.length - 16);
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            throw new IllegalStateException("Cannot decrypt", ex);
        }
    }
}
