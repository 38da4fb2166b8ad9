// Stand-in for the lottery operator's backend server (not the real one): its session cipher.
package com.beldemex.general.terminal.standin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Block TEA (XXTEA) over little-endian words with the plain length in the last word; key = UTF-8
 * key bytes cut or zero-padded to 16.
 */
final class Tea {
    private static final int DELTA = 0x9E3779B9;

    private Tea() {
    }

    static byte[] encrypt(byte[] plain, String key) {
        int words = (plain.length + 3) / 4;
        int[] v = new int[words + 1];
        ByteBuffer in = ByteBuffer.wrap(java.util.Arrays.copyOf(plain, words * 4)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < words; i++) v[i] = in.getInt();
        v[words] = plain.length;
        int[] k = key(key);
        int n = v.length, rounds = 6 + 52 / n, sum = 0, z = v[n - 1];
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                int y = v[(p + 1) % n];
                z = v[p] += mix(sum, y, z, p, e, k);
            }
        }
        ByteBuffer out = ByteBuffer.allocate(n * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int w : v) out.putInt(w);
        return out.array();
    }

    /** The plain bytes, or null when the length word does not fit (wrong key or damaged data). */
    static byte[] decrypt(byte[] cipher, String key) {
        if (cipher.length < 8 || cipher.length % 4 != 0) return null;
        int n = cipher.length / 4;
        int[] v = new int[n];
        ByteBuffer in = ByteBuffer.wrap(cipher).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) v[i] = in.getInt();
        int[] k = key(key);
        int rounds = 6 + 52 / n, sum = rounds * DELTA, y = v[0];
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                int z = v[(p + n - 1) % n];
                y = v[p] -= mix(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
        int len = v[n - 1], room = (n - 1) * 4;
        if (len > room || len <= room - 4) return null;
        ByteBuffer out = ByteBuffer.allocate(room).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n - 1; i++) out.putInt(v[i]);
        return java.util.Arrays.copyOf(out.array(), len);
    }

    private static int mix(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] key(String key) {
        byte[] b = java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        int[] k = new int[4];
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(k);
        return k;
    }
}
