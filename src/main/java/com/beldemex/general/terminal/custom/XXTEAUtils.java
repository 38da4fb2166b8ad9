/*
 * Encrypts and decrypts byte arrays with XXTEA. Each public method turns the bytes into
 * little-endian 32-bit words (encrypt adds one more word holding the length), runs the word rounds
 * with the four key words from fixKey, and turns the words back into bytes. When decrypting, that
 * last step checks the length word and drops it. A null data or key gives null, and an empty array
 * comes back as it is.
 */
package com.beldemex.general.terminal.custom;

import java.io.UnsupportedEncodingException;

/**
 * XXTEA (corrected block TEA). The key is the UTF-8 bytes of the key string, cut or zero-padded to
 * 16 bytes. The plain length is stored in the last 32-bit word, so decrypt can tell a wrong key or
 * a damaged message: it returns null then.
 */
public class XXTEAUtils {
    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, String key) {
        if (data == null || key == null) return null;
        if (data.length == 0) return data;
        // For 5 plain bytes toInts gives 2 data words plus the length word, so the cipher text is
        // 12 bytes. Output is always a multiple of 4 bytes and at least 8.
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
    }

    public static byte[] decrypt(byte[] data, String key) {
        if (data == null || key == null) return null;
        if (data.length == 0) return data;
        // Encrypt never emits any other length, so such input is refused before any round runs.
        if (data.length % 4 != 0 || data.length < 8) return null;
        return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
    }

    private static byte[] fixKey(String key) {
        byte[] k;
        try {
            k = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            k = key.getBytes();
        }
        byte[] fixed = new byte[16];
        System.arraycopy(k, 0, fixed, 0, Math.min(k.length, 16));
        return fixed;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int z = v[n], y, sum = 0, e, p;
        // The round count shrinks as the message grows: 3 words give 6 + 17 = 23 rounds, and 2
        // words give 32.
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Each word is mixed with its already updated left neighbour z and its not yet
                // updated right neighbour y. The last word, below, wraps round to v[0], with p
                // equal to n.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        int z, y = v[0], e, p;
        int q = 6 + 52 / (n + 1);
        // Decryption starts from the sum that encryption ended with (q additions, wrapping in int
        // arithmetic) and steps it back to 0. DELTA is odd, so the sum reaches 0 only after all q
        // rounds.
        int sum = q * DELTA;
        while (sum != 0) {
            e = (sum >>> 2) & 3;
            // Words are undone from last to first, the reverse of encrypt, so each mx sees the
            // same neighbours it saw when encrypting.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    // little-endian words; withLength appends the byte count as one more word
    private static int[] toInts(byte[] data, boolean withLength) {
        int n = (data.length + 3) >>> 2;
        int[] result = new int[withLength ? n + 1 : n];
        for (int i = 0; i < data.length; i++) {
            // Byte i lands in word i/4 at bit 8*(i%4). For example, bytes 01 02 03 04 05 give the
            // words 0x04030201 and 0x00000005.
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        if (withLength) result[n] = data.length;
        return result;
    }

    private static byte[] toBytes(int[] data, boolean withLength) {
        int n = data.length << 2;
        if (withLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must fall within the last data word. For a 12-byte cipher text n
            // is 8, so only m from 5 to 8 passes. Any other value means a wrong key or a damaged
            // message.
            if (m < n - 3 || m > n) return null;
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // The unsigned shift and the byte cast keep only the 8 bits of byte i.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
