// Stand-in for the lottery operator's backend server (not the real one): its wire codec.
package com.beldemex.general.terminal.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire format of the command channel. A message is
 * {@code token=..&transType=NNNN&digest=<md5 hex of the JSON>&transMessage=<base64 of the cipher>};
 * the JSON is {msn, customer, timestamp, transType, retry, body}. Commands 1005, 4, 5, 6 and every
 * message without a session travel under the fixed DES key, the rest under TEA with the session's
 * secureKey. The management channel (9001..9006) sends {msn, transType, body} under XXTEA with
 * MANAGEMENT_KEY and an empty token.
 */
final class Wire {
    /** Stands for the fixed key the terminal holds; DES takes its first 8 bytes. */
    static final String FIXED_KEY = "DES_KEY_PLACEHOLDER";
    /** Stands for the fixed XXTEA key of the management channel (/tmext.do). */
    static final String MANAGEMENT_KEY = "XXTEA_KEY_PLACEHOLDER";

    private Wire() {
    }

    static boolean fixedKey(int cmd) {
        return cmd == 1005 || cmd == 4 || cmd == 5 || cmd == 6;
    }

    static String transType(int cmd) {
        return String.format("%04d", cmd);
    }

    /** The items of a form body, split on '&' and on the first '=' of each, not form-decoded. */
    static Map<String, String> items(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String item : raw.split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0) map.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
        }
        return map;
    }

    /** The JSON of a message, or null when it does not decrypt or its digest does not match. */
    static JSONObject open(String message, String digest, String secureKey) {
        if (message == null || digest == null) return null;
        try {
            byte[] cipher = Base64.getMimeDecoder().decode(message);
            byte[] plain = secureKey == null ? des(cipher, Cipher.DECRYPT_MODE) : Tea.decrypt(cipher, secureKey);
            if (plain == null || !md5(plain).equalsIgnoreCase(digest)) return null;
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A whole message; secureKey null means the fixed DES key. */
    static byte[] seal(String token, int cmd, JSONObject json, String secureKey) {
        byte[] plain = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        byte[] cipher = secureKey == null ? des(plain, Cipher.ENCRYPT_MODE) : Tea.encrypt(plain, secureKey);
        String text = "token=" + token + "&transType=" + transType(cmd) + "&digest=" + md5(plain)
                + "&transMessage=" + Base64.getEncoder().encodeToString(cipher);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] des(byte[] data, int mode) {
        try {
            byte[] key = java.util.Arrays.copyOf(FIXED_KEY.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
