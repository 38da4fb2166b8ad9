package cn.dorvovan.protocol.iso8583.util;

public class ByteConverter {
	private static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	public static String toHexString(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			sb.append(HEX_DIGITS[(b[i] >> 4) & 0x0F]);
			sb.append(HEX_DIGITS[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Hex text to bytes. null gives an empty array; odd length or a non-hex character throws
	 * IllegalArgumentException.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length->" + hex);
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex->" + hex);
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}

	/**
	 * Big-endian packed BCD, zero-filled on the left: (105, 2) gives 01 05. Digits beyond nBytes
	 * are dropped.
	 */
	public static byte[] intToBcd(int value, int nBytes) {
		byte[] b = new byte[nBytes];
		for (int i = nBytes - 1; i >= 0; i--) {
			int lo = value % 10;
			value /= 10;
			int hi = value % 10;
			value /= 10;
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}

	/**
	 * Big-endian binary in nBytes bytes.
	 */
	public static byte[] intToBytes(int value, int nBytes) {
		byte[] b = new byte[nBytes];
		for (int i = nBytes - 1; i >= 0; i--) {
			b[i] = (byte) value;
			value >>>= 8;
		}
		return b;
	}
}
