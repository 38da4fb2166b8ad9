/*
 * Assembles an outgoing message from a factory's field specs, stored in a 129-slot array where
 * slot 0 is the message type and slot 1 the bitmap. formMsg writes slot 0 from msgType, rebuilds
 * the bitmap from the filled slots, then writes every filled slot in index order. The overload
 * adds the header and an optional length prefix. The factory must hold a spec for index 1 before
 * formMsg runs.
 */
package cn.dorvovan.protocol.iso8583;

import android.util.Log;

import cn.dorvovan.protocol.iso8583.field.FieldSpec;
import cn.dorvovan.protocol.iso8583.util.BitUtil;
import cn.dorvovan.protocol.iso8583.util.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Message {
	private String header;
	private String msgType;
	private IsoField[] fields = new IsoField[129];
	private MessageFactory factory;

	public Message(MessageFactory factory) {
		this.factory = factory;
	}

	private String buildBitmap() {
		FieldSpec spec =  factory.getParseMap().get(1);
		// ALPHA halves the configured length, so 16 gives 8 bytes; other types use the length as
		// is.
		byte[] bitmap = new byte[spec.getDataType() == DataType.ALPHA ? spec.getLength() / 2 : spec.getLength()];
		Arrays.fill(bitmap, (byte) 0);
		if (bitmap.length > 8) {
			// With more than 8 bytes, bit 0 is set to mark the extended bitmap.
			BitUtil.setBit(bitmap, 0, true);
		}
		for (int i = 1; i < (bitmap.length * 8); i++) {
			// Bit i stands for field i+1, so bit 1 is field 2. An 8-byte bitmap covers fields 2 to
			// 64, and a 16-byte one covers fields 2 to 128.
			BitUtil.setBit(bitmap, i, fields[i+1] != null);
		}
		return ByteConverter.toHexString(bitmap,0,bitmap.length);
	}

	public byte[] formMsg() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (msgType != null) {
			setFieldValue(0, msgType);
		}
		String bitmap = buildBitmap();
		setFieldValue(1, bitmap);
		for (IsoField f : fields) {
			if (f != null) {
				f.write(os);
			}
		}
		return os.toByteArray();
	}

	public byte[] formMsg(int lengthBytes,LenType lenType) {
		if(lengthBytes>4){
			Log.e("ContentValues", "formMsg lengthBytes > 4");
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			//msg + header
			byte[] b0 = formMsg();
			byte[] b1 =ByteConverter.hexToBytes(header);
			if(lengthBytes>0){
				byte[] len;
				if(lenType==LenType.BCD){
					// The length counts header plus body but not the prefix itself: a 100-byte
					// body and a 5-byte header give 105, written in lengthBytes bytes.
					len=ByteConverter.intToBcd(b0.length + b1.length, lengthBytes);
				}else if(lenType==LenType.HEX){
					len=ByteConverter.intToBytes(b0.length + b1.length, lengthBytes);
				}else{
					// ASC writes the BCD bytes as hex text. If they are 01 05, the prefix
					// is the four ASCII characters "0105".
					len=ByteConverter.toHexString(ByteConverter.intToBcd(b0.length + b1.length, lengthBytes), 0, lengthBytes).getBytes();
				}
				os.write(len);
			}
			// The output order is prefix, then header, then body.
			os.write(b1);
			os.write(b0);
			os.flush();
		} catch (IOException e) {
			return null;
		}
		return os.toByteArray();
	}

	/**
	 * 获取位图
	 *
	 * @return 位图
	 */
	public String getBitmap() {
		if (fields[1] == null) {
			return null;
		}
		return fields[1].getValue();
	}

	public String getFieldValue(int index) {
		if (fields[index] == null) {
			return null;
		} else {
			return fields[index].getValue();
		}
	}

	public String getHeader() {
		return header;
	}

	public String getMsgType() {
		return msgType;
	}

	public boolean hasField(int index) {
		return fields[index] != null;
	}


	public Message setFieldValue(int index, String value) {
		// Out-of-range indexes and indexes without a spec are logged and ignored, and this is
		// still returned so calls can be chained.
		if (index < 0 || index > 128) {
			Log.e("ContentValues", "setValue: index->" + index);
			return this;
		}
		FieldSpec spec = factory.getParseMap().get(index);
		if (spec == null) {
			Log.e("ContentValues", "setValue: not config");
			return this;
		}
		// A null or empty value clears the slot, so the field drops out of the next bitmap.
		if (value == null || value.length() == 0) {
			fields[index] = null;
		} else {

			fields[index] = new IsoField(spec, value);
		}
		return this;
	}

	public void setHeader(String header) {
		this.header = header;
	}
	

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	@Override
	public String toString() {
		int index = 0;
		StringBuilder sb = new StringBuilder();
		for (IsoField f : fields) {
			if (f != null) {
				sb.append("field");
				// Uses the array position, so the bitmap prints as field1.
				sb.append(index);
				sb.append(":");
				sb.append(f.getValue());
				sb.append("\n");
			}
			index++;
		}
		return sb.toString();
	}
}
