package cn.dorvovan.protocol.iso8583;

/**
 * Field data types: N (BCD packed digits), H (raw bytes, held as a hex string), A (ASCII text).
 */
public enum DataType {
	NUMERIC, HEX, ALPHA
}
