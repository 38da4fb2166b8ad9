/*
 * Pairs one field value with the FieldSpec that encodes it; write hands the value to the spec.
 * length starts at 0 and changes only through setLength, and MessageFactory.parseMsg reads it to
 * advance its offset.
 */
package cn.dorvovan.protocol.iso8583;

import cn.dorvovan.protocol.iso8583.field.FieldSpec;

import java.io.OutputStream;

public class IsoField implements Cloneable{
	private FieldSpec type;
	private String value;
	private int length;
	
	public IsoField(FieldSpec type,String value){
		this.type=type;
		this.value=value;
	}

	public String getValue() {
		return value;
	}
	
	public void setLength(int length) {
		this.length = length;
	}

	public void write(OutputStream os){
		type.write(os, value);
	}
	
	public int getLength() {
		return length;
	}

}
