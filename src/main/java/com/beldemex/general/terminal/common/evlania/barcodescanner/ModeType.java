/*
 * Names the scanner hardware variants that Barcord branches on.
 */
package com.beldemex.general.terminal.common.evlania.barcodescanner;

public enum ModeType {
	ST308, ST309, LC707NEW, LC707NEW1, LC707NEW2, LC707NEW21 , LC717, LC727
}
