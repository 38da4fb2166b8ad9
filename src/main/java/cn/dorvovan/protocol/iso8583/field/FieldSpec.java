package cn.dorvovan.protocol.iso8583.field;

import cn.dorvovan.protocol.iso8583.Align;
import cn.dorvovan.protocol.iso8583.DataType;
import cn.dorvovan.protocol.iso8583.IsoField;
import cn.dorvovan.protocol.iso8583.LenType;
import cn.dorvovan.protocol.iso8583.util.ByteConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Layout of one field. NUMERIC values are digit strings packed as BCD and length counts digits;
 * HEX values are hex strings of raw bytes and length counts bytes; ALPHA values are text and
 * length counts characters. A fixed field (lenBytes 0) is padded to length on the side away from
 * its Align; a variable field is preceded by its actual length in lenBytes bytes (ASC: twice as
 * many ASCII digits). Without padding, NUMERIC pads with 0 digits, HEX with 00 and ALPHA with
 * spaces; with padding, NUMERIC uses the low digit of padByte and the others padByte itself.
 */
public class FieldSpec {
	private final DataType dataType;
	private final Align align;
	private final int length;
	private final LenType lenType;
	private final int lenBytes;
	private final boolean hasPad;
	private final byte padByte;

	private FieldSpec(DataType dataType, Align align, int length, LenType lenType, int lenBytes,
			boolean hasPad, byte padByte) {
		this.dataType = dataType;
		this.align = align;
		this.length = length;
		this.lenType = lenType;
		this.lenBytes = lenBytes;
		this.hasPad = hasPad;
		this.padByte = padByte;
	}

	/**
	 * @return the spec, or null if a part is missing, length is not positive, lenBytes is not
	 *         0-4, or length does not fit in the length prefix.
	 */
	public static FieldSpec create(DataType dt, Align align, int length, LenType lenType, int lenBytes,
			boolean hasPad, byte padByte) {
		if (dt == null || align == null || lenType == null || length <= 0 || lenBytes < 0 || lenBytes > 4) {
			return null;
		}
		long max = lenType == LenType.HEX ? (1L << (8 * lenBytes)) - 1 : (long) Math.pow(10, 2 * lenBytes) - 1;
		if (lenBytes > 0 && length > max) {
			return null;
		}
		return new FieldSpec(dt, align, length, lenType, lenBytes, hasPad, padByte);
	}

	public DataType getDataType() {
		return dataType;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Reads this field from msg at offset.
	 *
	 * @return the field, its length set to the bytes read including the prefix; null if msg is
	 *         too short or the prefix is not a valid length.
	 */
	public IsoField parse(int index, byte[] msg, int offset) {
		int pos = offset;
		int count = length;
		if (lenBytes > 0) {
			int prefix = lenType == LenType.ASC ? lenBytes * 2 : lenBytes;
			if (pos + prefix > msg.length) {
				return null;
			}
			count = readLength(msg, pos);
			if (count < 0 || count > length) {
				return null;
			}
			pos += prefix;
		}
		int size = dataType == DataType.NUMERIC ? (count + 1) / 2 : count;
		if (pos + size > msg.length) {
			return null;
		}
		String value;
		if (dataType == DataType.NUMERIC) {
			value = ByteConverter.toHexString(msg, pos, size);
			if (count % 2 != 0) {
				value = align == Align.RIGHT ? value.substring(1) : value.substring(0, count);
			}
		} else if (dataType == DataType.HEX) {
			value = ByteConverter.toHexString(msg, pos, size);
		} else {
			value = new String(msg, pos, size, StandardCharsets.ISO_8859_1);
		}
		IsoField f = new IsoField(this, value);
		f.setLength(pos + size - offset);
		return f;
	}

	/**
	 * Writes the length prefix (variable fields) and the padded value.
	 *
	 * @throws IllegalArgumentException if value is longer than the field or not valid for its type
	 */
	public void write(OutputStream os, String value) {
		byte[] data;
		int count;
		if (dataType == DataType.NUMERIC) {
			count = value.length();
			char padch = Character.forDigit(hasPad ? padByte & 0x0F : 0, 16);
			String digits = pad(value, lenBytes > 0 ? count : length, padch);
			data = ByteConverter.hexToBytes(digits.length() % 2 == 0 ? digits : pad(digits, digits.length() + 1, padch));
		} else {
			data = dataType == DataType.HEX ? ByteConverter.hexToBytes(value) : value.getBytes(StandardCharsets.ISO_8859_1);
			count = data.length;
			if (lenBytes == 0 && count < length) {
				byte[] b = new byte[length];
				Arrays.fill(b, hasPad ? padByte : dataType == DataType.HEX ? 0 : (byte) ' ');
				System.arraycopy(data, 0, b, align == Align.RIGHT ? length - count : 0, count);
				data = b;
			}
		}
		if (count > length) {
			throw new IllegalArgumentException("value longer than " + length + "->" + value);
		}
		try {
			if (lenBytes > 0) {
				os.write(lenType == LenType.HEX ? ByteConverter.intToBytes(count, lenBytes)
						: lenType == LenType.BCD ? ByteConverter.intToBcd(count, lenBytes)
						: ByteConverter.toHexString(ByteConverter.intToBcd(count, lenBytes), 0, lenBytes)
								.getBytes(StandardCharsets.ISO_8859_1));
			}
			os.write(data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String pad(String s, int len, char padch) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < len; i++) {
			sb.append(padch);
		}
		return align == Align.RIGHT ? sb + s : s + sb;
	}

	/**
	 * @return the length in the prefix at pos, or -1 if it is not a valid number.
	 */
	private int readLength(byte[] msg, int pos) {
		if (lenType == LenType.HEX) {
			long n = 0;
			for (int i = 0; i < lenBytes; i++) {
				n = (n << 8) | (msg[pos + i] & 0xFF);
			}
			return n > Integer.MAX_VALUE ? -1 : (int) n;
		}
		String s = lenType == LenType.BCD ? ByteConverter.toHexString(msg, pos, lenBytes)
				: new String(msg, pos, lenBytes * 2, StandardCharsets.ISO_8859_1);
		return s.matches("\\d+") ? Integer.parseInt(s) : -1;
	}
}
