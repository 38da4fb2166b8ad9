package cn.dorvovan.protocol.iso8583.util;

/**
 * Bitmap bits, numbered from 0 at the highest bit of the first byte.
 */
public class BitUtil {

	public static boolean getBit(byte[] map, int bit) {
		return (map[bit / 8] & (0x80 >>> (bit % 8))) != 0;
	}

	public static void setBit(byte[] map, int bit, boolean on) {
		if (on) {
			map[bit / 8] |= (0x80 >>> (bit % 8));
		} else {
			map[bit / 8] &= ~(0x80 >>> (bit % 8));
		}
	}
}
