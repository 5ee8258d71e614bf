/*
 * Encrypts request bytes with AES in ECB mode with PKCS5 padding under a fixed key string;
 * base64Encode then turns the ciphertext into text for sending.
 */
package com.zendevia.gaming.bill;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加密：AES/ECB/PKCS5Padding，密钥与服务端一致
 */
public class AESUtil {
    public static final String KEY = "zendevia#lfdj#16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The UTF-8 bytes of KEY are the AES key; their length must be 16, 24 or 32, or init
        // throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 padding always adds at least one byte up to the next 16-byte block: 20 input bytes
        // give 32, and 16 also give 32.
        return cipher.doFinal(data);
    }

    public static String base64Encode(byte[] data) {
        // Standard Base64 alphabet with "=" padding and no line breaks.
        return Base64.getEncoder().encodeToString(data);
    }
}
