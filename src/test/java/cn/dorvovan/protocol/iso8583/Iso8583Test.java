/*
 * Checks forming and parsing of a sale request with a message factory read from the iso8583.xml
 * test resource. The message must form to BODY whether the config comes from a stream or a file
 * path. It must also parse back field by field and form again to the same bytes.
 */
package cn.dorvovan.protocol.iso8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.dorvovan.protocol.iso8583.util.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Iso8583Test {
	private static final String BODY = "0200" + "7020000000800010" + "13" + "40001234567890" + "000000"
			+ "000000001500" + "000123" + "5445524D30312020" + "30303033" + "414243";

	/**
	 * try-with-resources closes the resource stream once the factory is built.
	 */
	private MessageFactory fromStream() throws Exception {
		try (InputStream is = getClass().getResourceAsStream("/iso8583.xml")) {
			return ConfigParser.creatFromStream(is);
		}
	}

	/**
	 * Values are shorter than their fields on purpose: forming pads them, so "1500" reads back as
	 * "000000001500" and "TERM01" with two trailing spaces.
	 */
	private Message sale(MessageFactory mf) {
		Message m = mf.newMessage();
		m.setMsgType("0200");
		m.setHeader("6000030000");
		m.setFieldValue(2, "4000123456789").setFieldValue(3, "000000").setFieldValue(4, "1500")
				.setFieldValue(11, "123").setFieldValue(41, "TERM01").setFieldValue(60, "ABC");
		return m;
	}

	private static String hex(byte[] b) {
		return ByteConverter.toHexString(b, 0, b.length);
	}

	@Test
	public void formsTypeBitmapAndFieldsFromStreamConfig() throws Exception {
		assertEquals(BODY, hex(sale(fromStream()).formMsg()));
	}

	@Test
	public void configFromFileFormsTheSameMessage() throws Exception {
		// Turns the classpath resource into a file path so the file-based parser reads the same
		// config.
		String path = new File(getClass().getResource("/iso8583.xml").toURI()).getPath();
		assertEquals(BODY, hex(sale(ConfigParser.creatFromConfig(path)).formMsg()));
	}

	@Test
	public void formsLengthPrefixHeaderAndBody() throws Exception {
		// 5 header bytes + 45 body bytes
		assertEquals("0050" + "6000030000" + BODY, hex(sale(fromStream()).formMsg(2, LenType.BCD)));
	}

	@Test
	public void parsesHeaderTypeBitmapAndFields() throws Exception {
		MessageFactory mf = fromStream();
		byte[] b = sale(mf).formMsg(2, LenType.BCD);
		// Drops the two-byte length prefix; 5 is the header length in bytes, the ten hex digits of
		// "6000030000".
		Message m = mf.parseMsg(Arrays.copyOfRange(b, 2, b.length), 5);
		assertEquals("6000030000", m.getHeader());
		assertEquals("0200", m.getMsgType());
		assertEquals("7020000000800010", m.getBitmap());
		assertEquals("4000123456789", m.getFieldValue(2));
		assertEquals("000000001500", m.getFieldValue(4));
		assertEquals("TERM01  ", m.getFieldValue(41));
		assertEquals("ABC", m.getFieldValue(60));
		assertFalse(m.hasField(5));
		// Forming the parsed message again must give back every byte, prefix included.
		assertArrayEquals(b, m.formMsg(2, LenType.BCD));
	}

	@Test
	public void configWithoutFieldsIsRejected() {
		// A config with no field definitions gives null instead of a factory.
		assertNull(ConfigParser.creatFromStream(new ByteArrayInputStream("<iso8583/>".getBytes())));
	}
}
