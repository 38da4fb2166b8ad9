package cn.dorvovan.protocol.iso8583;

/**
 * Side a value keeps when a field is padded: RIGHT pads on the left, LEFT pads on the right.
 */
public enum Align {
	LEFT, RIGHT
}
