package cn.dorvovan.protocol.iso8583;

/**
 * Encoding of a length prefix: BCD digits, binary (HEX), or the BCD digits as ASCII text (ASC).
 */
public enum LenType {
	BCD, HEX, ASC
}
