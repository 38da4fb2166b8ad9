/*
 * Static helpers that convert bytes to hex, Base64 and zlib-compressed form, compute digests, byte
 * sums and random data, and run RSA, DES and triple-DES ciphers. The RSA methods take keys as hex
 * strings, decode them with hex2bin and run raw RSA with no padding. Before encryption,
 * rsaMarkRandom fills short data out to 127 bytes with random bytes and puts the data length in
 * the first byte. After decryption, rsaTrimRandom reads that length back to cut the data out.
 * PubEncode and PubDecrypt wrap the public-key pair with hex text and turn the declared exceptions
 * into a null result. The symmetric methods encrypt when opmode is 0 and decrypt for any other
 * value.
 */
package com.beldemex.general.terminal.net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    /**
     * Each byte is masked to 0..255 and ORed with 0x100, so toHexString always gives three digits,
     * and the leading 1 is dropped; byte 0x0A becomes 0x10A, then "10a", then "0a". The output is
     * lowercase with two characters per byte, and a null array fails inside the try and yields
     * null.
     */
    public static String bin2hex(byte[] b) {
        StringBuilder result = new StringBuilder();
        try {
            for (int i = 0; i < b.length; i++)
                result.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads pairs of hex digits, so an odd-length string loses its last digit; "0aff" gives {0x0A,
     * (byte) 0xFF}. Either letter case parses, and a non-hex character throws
     * NumberFormatException to the caller.
     */
    public static byte[] hex2bin(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 1) + hex.substring(i * 2 + 1, i * 2 + 2), 16);

        return result;
    }

    /**
     * Compresses the whole input in one pass with default zlib settings, draining 1 KB at a time;
     * after finish() a zero return from deflate marks the end of the stream, and end() frees the
     * native compressor.
     */
    public static byte[] deflater(byte[] input) {
        Deflater df = new Deflater();
        df.setInput(input);
        df.finish();
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int c = df.deflate(buf);
        while (c > 0) {
            buff.write(buf, 0, c);
            c = df.deflate(buf);
        }
        df.end();

        return buff.toByteArray();
    }

    /**
     * Expands zlib data, such as the output of deflater, in 1 KB steps until the stream ends. If a
     * step yields nothing because the input is cut short or needs a preset dictionary, it returns
     * null instead of looping forever; corrupt data also gives null, and end() in finally releases
     * the inflater on every path.
     */
    public static byte[] infater(byte[] input) {
        Inflater inf = new Inflater();
        inf.setInput(input);
        try {
            ByteArrayOutputStream buff = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inf.finished()) {
                int len = inf.inflate(buf);
                if (len > 0)
                    buff.write(buf, 0, len);
                else if (inf.needsInput() || inf.needsDictionary())
                    return null;
            }
            return buff.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            inf.end();
        }

        return null;
    }

    // 查找校验和
    public static int getCheckSum(byte[] data) {
        // (b + 256) % 256 maps a signed byte back to 0..255, so byte -1 counts as 255 and {1, -1}
        // sums to 256; the long total is cast to int only at the end.
        long checkSum = 0;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            checkSum += (b + 256) % 256;
        }
        return (int) checkSum;
    }

    public static String base64Encode(byte[] bytes) {
        // NO_WRAP keeps the encoded text on one line with no line breaks inserted.
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    // sha1加密
    public static byte[] getSha1Hash(byte[] buffer) {
        return getSha1Hash(buffer, null);
    }

    // sha1加密
    public static byte[] getSha1Hash(byte[] buffer, String pbk) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(buffer);
            if (pbk != null) {
                sha1.update(pbk.getBytes());
            }
            byte[] sha1hash = sha1.digest();
            return sha1hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    // md5加密
    public static String getMd5Hash(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] md5Hash = md5.digest();
            return Crypto.bin2hex(md5Hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 取随机字节组
    public static byte[] getRandomBytes(int byteSize) {
        byte[] randomData = new byte[byteSize];
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(randomData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return randomData;
    }

    // 取随机字符串数
    public static String getRandomString(int stringSize) {
        byte[] randomData = new byte[stringSize / 2 + 1];
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.nextBytes(randomData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String crands = Crypto.bin2hex(randomData);
        return crands.substring(0, stringSize);
    }

    /**
     * Returns exactly len bytes with src right-aligned at the end and random bytes before it; a
     * src already len bytes or longer is returned as is, neither copied nor cut. With a 3-byte src
     * and len 127, bytes 0..123 are random and 124..126 hold src.
     */
    private static byte[] alignByte(byte[] src, int len) {
        byte[] dest = new byte[len];
        if (src.length < dest.length) {
            try {
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.nextBytes(dest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            System.arraycopy(src, 0, dest, dest.length - src.length, src.length);
            return dest;
        } else {
            return src;
        }
    }

    /**
     * Data of up to 126 bytes leaves byte 0 free after right-alignment in a 127-byte block, and
     * that byte is set to the data length, so 5 bytes become [5, 121 random, d0..d4]. Longer data
     * passes through unchanged and has no marker. Empty data gives a block whose byte 0 is 0, and
     * rsaTrimRandom leaves that block whole.
     */
    private static byte[] rsaMarkRandom(byte[] data) {
        byte[] dest;
        if (data.length > 126) {
            return data;
        } else {
            dest = alignByte(data, 127);
            dest[0] = (byte) data.length;
            return dest;
        }
    }

    /**
     * A 128-byte block takes its length from index 1, and a 127-byte block from index 0; in both
     * cases only the last length bytes are kept, so a 128-byte block with data[1] = 5 returns
     * bytes 123..127. A marker outside 1..126 leaves the block unchanged, including a byte of 128
     * or more, which reads as negative. After the first branch the array is at most 126 bytes, so
     * the second never fires on it.
     */
    private static byte[] rsaTrimRandom(byte[] data) {
        byte[] dest;
        if (data.length == 128 && data[1] > 0 && data[1] <= 126) {
            dest = new byte[data[1]];
            System.arraycopy(data, 128 - data[1], dest, 0, data[1]);
            data = dest;
        }
        if (data.length == 127 && data[0] > 0 && data[0] <= 126) {
            dest = new byte[data[0]];
            System.arraycopy(data, 127 - data[0], dest, 0, data[0]);
            data = dest;
        }
        return data;
    }

    // RSA私钥加密
    public static byte[] rsaPrvEncrypt(byte[] data, String prvKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] markedData = rsaMarkRandom(data);
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(hex2bin(prvKey));
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PrivateKey mPrikey = keyf.generatePrivate(priPKCS8);
        cipher.init(Cipher.ENCRYPT_MODE, mPrikey);
        return cipher.doFinal(markedData);
    }

    // RSA私钥解密
    public static byte[] rsaPrvDecrypt(byte[] data, String prvKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(hex2bin(prvKey));
        KeyFactory keyf = KeyFactory.getInstance("RSA");
        PrivateKey mPrikey = keyf.generatePrivate(priPKCS8);
        cipher.init(Cipher.DECRYPT_MODE, mPrikey);
        byte[] result = cipher.doFinal(data);

        return rsaTrimRandom(result);
    }

    // RSA公钥加密
    public static byte[] rsaPubEncrypt(byte[] data, String pubKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] markedData = rsaMarkRandom(data);
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        X509EncodedKeySpec key = new X509EncodedKeySpec(hex2bin(pubKey));
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        PublicKey mPubKey = keyFact.generatePublic(key);
        cipher.init(Cipher.ENCRYPT_MODE, mPubKey);
        return cipher.doFinal(markedData);
    }

    // RSA公钥解密
    public static byte[] rsaPubDecrypt(byte[] data, String pubKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        X509EncodedKeySpec key = new X509EncodedKeySpec(hex2bin(pubKey));
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        PublicKey mPubKey = keyFact.generatePublic(key);
        cipher.init(Cipher.DECRYPT_MODE, mPubKey);
        byte[] result = cipher.doFinal(data);
        return rsaTrimRandom(result);
    }

    // RSA公钥解密
    public static byte[] PubDecrypt(String data, String pubKey) {
        byte[] decodedData = null;
        try {
            decodedData = Crypto.rsaPubDecrypt(Crypto.hex2bin(data), pubKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return decodedData;
    }

    // RSA公钥加密
    public static String PubEncode(String data, String pubKey) {
        String encodedData = null;
        try {
            encodedData = Crypto.bin2hex(Crypto.rsaPubEncrypt(data.getBytes(), pubKey));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return encodedData;
    }

    // 3DES
    public static byte[] des3(byte[] data, byte[] key, int opmode) {
        SecretKeySpec mKeySpec = new SecretKeySpec(key, "DESede");
        if (opmode == 0) {
            try {
                Cipher cip;
                cip = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cip.init(Cipher.ENCRYPT_MODE, mKeySpec);
                byte[] encrypted = cip.doFinal(data);
                return encrypted;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                Cipher cip;
                cip = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cip.init(Cipher.DECRYPT_MODE, mKeySpec);
                byte[] original = cip.doFinal(data);
                return original;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // DES
    public static byte[] des(byte[] data, byte[] key, int opmode) {
        if (opmode == 0) {
            try {
                SecureRandom sr = new SecureRandom();

                DESKeySpec dks = new DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(dks);

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
                return cipher.doFinal(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        } else {
            try {
                SecureRandom sr = new SecureRandom();

                DESKeySpec dks = new DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(dks);

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // 3DES CBC加密
    public static byte[] des3cbc(byte[] data, byte[] key, byte[] iv, int opmode) {
        SecretKeySpec mKeySpec = new SecretKeySpec(key, "DESede");
        IvParameterSpec dks = new IvParameterSpec(iv);
        if (opmode == 0) {
            try {
                Cipher cip;
                cip = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                cip.init(Cipher.ENCRYPT_MODE, mKeySpec, dks);
                byte[] encrypted = cip.doFinal(data);
                return encrypted;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                Cipher cip;
                cip = Cipher.getInstance("DESede/CBC/PKCS5Padding");
                cip.init(Cipher.DECRYPT_MODE, mKeySpec, dks);
                byte[] original = cip.doFinal(data);
                return original;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // 密码强度检查
    public static boolean isSimplePassword(String password) {
        boolean allTheSame = false, addAscOrDesc = false, subAscOrDesc = false;
        char c;
        int i;
        // 判断是否完全相同
        c = password.charAt(0);
        // allTheSame becomes true as soon as any of characters 1..7 differs from character 0, so
        // it is false only for eight equal characters.
        for (i = 1; i < 8; i++) {
            if (password.charAt(i) != c) {
                allTheSame = true;
                break;
            }
        }
        if (allTheSame) {
            // 判断是否递增
            c = password.charAt(0);
            for (i = 1; i < 8; i++) {
                // The flag is set only when i reaches 7, meaning all seven steps matched; any miss
                // breaks out with the flag still false.
                if (password.charAt(i) - c == 1 || (password.charAt(i) == '0' && c == '9')) {
                    c = password.charAt(i);
                    if (i == 7) {
                        addAscOrDesc = true;
                        break;
                    }
                } else
                    break;
            }
            if (addAscOrDesc == false) {
                // 判断是否递减
                c = password.charAt(0);
                for (i = 1; i < 8; i++) {
                    if ((password.charAt(i) - c == -1) || (password.charAt(i) == '9' && c == '0')) {
                        c = password.charAt(i);
                        if (i == 7) {
                            subAscOrDesc = true;
                            break;
                        }
                    } else
                        break;
                }
            }
        }
        // The result is false only when the characters differ and neither run was found.
        return !(allTheSame && addAscOrDesc == false && subAscOrDesc == false);
    }
}
