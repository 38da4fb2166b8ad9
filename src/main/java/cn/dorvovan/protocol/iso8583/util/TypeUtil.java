package cn.dorvovan.protocol.iso8583.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a field's "type" attribute: letters, then one dot per length-prefix digit for a variable
 * field, then the (maximum) length. "N4" is 4 fixed digits, "A..99" up to 99 characters with a
 * two-digit length, "H...999" up to 999 bytes with a three-digit length.
 */
public class TypeUtil {
	private static final Pattern TYPE = Pattern.compile("([A-Za-z]+)(\\.*)(\\d+)");

	private static Matcher match(String type) {
		Matcher m = TYPE.matcher(type.trim());
		return m.matches() ? m : null;
	}

	/**
	 * @return {letters, length part}, or null if type does not have the form above.
	 */
	public static String[] splitType(String type) {
		Matcher m = match(type);
		return m == null ? null : new String[]{m.group(1), m.group(2) + m.group(3)};
	}

	/**
	 * @return {length digits, length-prefix dots}, or null if type does not have the form above.
	 */
	public static String[] splitLength(String type) {
		Matcher m = match(type);
		return m == null ? null : new String[]{m.group(3), m.group(2)};
	}

	/**
	 * @return the number of length-prefix digits (dots), 0 for a fixed field or a bad type.
	 */
	public static int getLengthDigits(String type) {
		Matcher m = type == null ? null : match(type);
		return m == null ? 0 : m.group(2).length();
	}
}
