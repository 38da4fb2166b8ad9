package com.beldemex.general.terminal.custom;

/**
 * Session cipher of the server commands, keyed with the secureKey of the version reply. The same
 * block TEA as XXTEAUtils: decrypt returns null when the key or the message is wrong.
 */
public class TEAUtil {

    public static byte[] encrypt(byte[] data, String key) {
        return XXTEAUtils.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return XXTEAUtils.decrypt(data, key);
    }
}
