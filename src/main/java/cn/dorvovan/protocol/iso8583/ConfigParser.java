/*
 * Builds a MessageFactory from an XML document whose root holds field elements, turning each into
 * a FieldSpec registered under its index attribute. The type attribute supplies the data type, the
 * length and the length-prefix digits, while align, lenType and padding are optional with
 * defaults. A bad field, a parser error or an I/O error makes the whole result null. A spec for
 * field 1 is added when the document has none, because Message and MessageFactory read the bitmap
 * through it.
 */
package cn.dorvovan.protocol.iso8583;

import android.util.Log;

import cn.dorvovan.protocol.iso8583.field.FieldSpec;
import cn.dorvovan.protocol.iso8583.util.ByteConverter;
import cn.dorvovan.protocol.iso8583.util.TypeUtil;
import cn.dorvovan.protocol.iso8583.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ConfigParser {

	private static int parseLength(String s) {
		if (s == null) {
			return -1;
		} else {
			String ss[] = TypeUtil.splitLength(s);
			if (ss == null) {
				return -1;
			} else {
				// Reads the first part split off by TypeUtil.splitLength as a number. Returning -1
				// on null lets parseConfig reject the field through its datalen check.
				return Integer.parseInt(ss[0]);
			}
		}
	}

	/**
	 * 根据给定的xml配置文件流创建MessageFactory.
	 *
	 * @param is xml document inputstream
	 * @return MessageFactory.
	 */
	private static MessageFactory parseConfig(InputStream is) {
		MessageFactory mfact = new MessageFactory();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			Element[] es = XmlUtil.getChildElements(doc.getDocumentElement(), "field");
			if (es == null || es.length == 0) {
				// Thrown inside the try so that an empty config ends in the IOException handler
				// below, which returns null.
				throw new IOException("config error");
			}
			for (Element e : es) {
				// An index that is not a number throws NumberFormatException, which none of the
				// handlers here catch.
				int index = parseIndex(XmlUtil.getAttribute(e, "index"));
				if (index < 0) {
					Log.e("ConfigParser", "index error->" + index);
					return null;
				}
				DataType dt = parseDataType(XmlUtil.getAttribute(e, "type"));
				if (dt == null) {
					return null;
				}
				Align align = parseAlign(XmlUtil.getAttribute(e, "align"));
				int datalen = parseLength(XmlUtil.getAttribute(e, "type"));
				if (datalen <= 0) {
					Log.e("ConfigParser", "len error->" + datalen);
					return null;
				}
				LenType lenType = parseLenType(XmlUtil.getAttribute(e, "lenType"));
				// One less than the length digits TypeUtil reads from type; a result of 1 or fewer
				// becomes 0.
				int lenByte = TypeUtil.getLengthDigits(XmlUtil.getAttribute(e, "type")) - 1;
				lenByte = lenByte <= 0 ? 0 : lenByte;
				boolean hasPadch = XmlUtil.getAttribute(e, "padding") != null;
				// Padding applies only when the attribute is present, and parsePadByte returns 0
				// unless it holds exactly two characters.
				byte padch = hasPadch ? parsePadByte(XmlUtil.getAttribute(e, "padding")) :0;
				FieldSpec spec =FieldSpec.create(dt, align, datalen, lenType, lenByte, hasPadch, padch);
				if (spec == null) {
					return null;
				}

				mfact.setParseMap(index, spec);
			}
			if ( mfact.getParseMap().get(1) == null) {
				// The default bitmap spec is 8 bytes of HEX data with HEX length type and no
				// padding, which buildBitmap turns into 64 bits.
				mfact.setParseMap(1, FieldSpec.create(DataType.HEX, Align.LEFT, 8, LenType.HEX, 0, false, (byte) 0));
			}
			return mfact;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int parseIndex(String s) {
		if (s == null) {
			return -1;
		} else {
			return Integer.parseInt(s);
		}
	}

	private static DataType parseDataType(String s) {
		if (s == null) {
			return null;
		}
		String[] ss = TypeUtil.splitType(s);
		if (ss == null) {
			return null;
		}
		s = ss[0];
		// Only the first part of the split type is compared, matching N, H and A in any case.
		// Anything else makes parseConfig return null.
		if ("N".equalsIgnoreCase(s)) {
			return DataType.NUMERIC;
		} else if ("H".equalsIgnoreCase(s)) {
			return DataType.HEX;
		} else if ("A".equalsIgnoreCase(s)) {
			return DataType.ALPHA;
		} else {
			return null;
		}
	}

	/**
	 * 根据给定的xml配置文件创建MessageFactory.
	 *
	 * @param configFile xml配置文件
	 * @return MessageFactory.
	 */
	public static MessageFactory creatFromConfig(String configFile) {
		File file = new File(configFile);
		if (!file.exists()) {
			Log.e("ConfigParser", "file not exists");
			return null;
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				MessageFactory mf = parseConfig(is);
				return mf;
			} finally {
				// Closed whether or not parsing succeeds; a failure to close also ends in null.
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据给定的xml配置文件inputstream创建MessageFactory.
	 *
	 * @param is xml配置文件inputstream
	 * @return MessageFactory.
	 */
	public static MessageFactory creatFromStream(InputStream is) {
		return parseConfig(is);
	}

	private static Align parseAlign(String s) {
		Align align = Align.LEFT;
		// Only "right", in any case, gives RIGHT; null or any other text stays LEFT.
		if (Align.RIGHT.name().equalsIgnoreCase(s)) {
			align = Align.RIGHT;
		}
		return align;
	}

	private static LenType parseLenType(String s) {
		LenType lenType = LenType.BCD;
		if (s == null) {
			return lenType;
		}
		// The match is case-sensitive, so "asc", null or any unknown value falls back to BCD.
		switch (s) {
			case "ASC":
				lenType = LenType.ASC;
				break;
			case "HEX":
				lenType = LenType.HEX;
				break;
		}
		return lenType;
	}

	private static byte parsePadByte(String s) {
		if (s == null || s.length() != 2) {
			return 0;
		}
		// Keeps only the first byte that ByteConverter.hexToBytes gives for the two characters.
		byte[] padch = ByteConverter.hexToBytes(s);
		return padch[0];
	}
}
