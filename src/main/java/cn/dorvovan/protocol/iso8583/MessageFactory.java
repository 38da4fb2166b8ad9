/*
 * Holds the index-to-FieldSpec map that ConfigParser fills and that every Message it creates
 * shares. parseMsg walks received bytes in order: header as hex, field 0 if configured, the bitmap
 * through the field 1 spec, then each field the bitmap marks. It advances one offset by each
 * parsed field's length. Any unconfigured marked field or failed parse returns null.
 */
package cn.dorvovan.protocol.iso8583;

import android.util.Log;

import cn.dorvovan.protocol.iso8583.field.FieldSpec;
import cn.dorvovan.protocol.iso8583.util.BitUtil;
import cn.dorvovan.protocol.iso8583.util.ByteConverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageFactory {
	private final String TAG = "MessageFactory";
	private Map<Integer, FieldSpec> parseMap = new HashMap<>();

	public Map<Integer, FieldSpec> getParseMap() {
		return parseMap;
	}

	public Message newMessage() {
		return new Message(this);
	}

	public Message parseMsg(byte[] msg, int headerLen) {
		// Header plus 10 bytes is the least accepted, so a 5-byte header needs at least 15 bytes.
		int minLengtg=headerLen+2+8;
		if (msg == null || msg.length < minLengtg) {
			Log.e(TAG, "msg len is less min ->"+minLengtg);
			return null;
		}
		Message message = newMessage();
		byte[] b1 = Arrays.copyOfRange(msg, 0, headerLen);
		message.setHeader(ByteConverter.toHexString(b1,0,b1.length));
		FieldSpec spec=null;
		IsoField f=null;
		int index = headerLen;
		//parse msg
		if ((spec =parseMap.get(0))!= null) {
			f = spec.parse(0, msg, index);
			if (f == null) {
				Log.e(TAG, "msg type error");
				return null;
			}
			message.setMsgType(f.getValue());
			message.setFieldValue(0, f.getValue());
			index += f.getLength();
		}
		//bit map
		f =  parseMap.get(1).parse(1, msg, index);
		if (f == null) {
			Log.e(TAG, "bitmap error");
			return null;
		}
		message.setFieldValue(1, f.getValue());
		index += f.getLength();
		byte[] bitmap = ByteConverter.hexToBytes(f.getValue());
		// Bit i-1 marks field i, matching Message.buildBitmap, so bit 0 is never read here and an
		// 8-byte bitmap covers fields 2 to 64.
		for (int i = 2; i < bitmap.length * 8 + 1; i++) {
			if (!BitUtil.getBit(bitmap, i - 1)){
				continue;
			}
			spec = parseMap.get(i);
			if (spec == null) {
				Log.e(TAG, "field not cfg->"+i);
				return null;
			}
			f = spec.parse(i, msg, index);
			if (f == null) {
				Log.e(TAG, "field error->"+i);
				return null;
			}
			message.setFieldValue(i, f.getValue());
			index += f.getLength();
		}
		return message;
	}

	public void setParseMap(int index, FieldSpec spec) {
		parseMap.put(index, spec);
	}

}
