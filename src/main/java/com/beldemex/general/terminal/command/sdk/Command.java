package com.beldemex.general.terminal.command.sdk;

/**
 * ESC/POS commands sent as they are. The arrays are shared and not final: callers set the last
 * byte (the parameter) before sending ESC_Align or GS_ExclamationMark.
 */
public class Command {
    /**
     * ESC @ : initialise the printer.
     */
    public static byte[] ESC_Init = new byte[]{0x1B, 0x40};

    /**
     * LF : print the buffer and feed one line.
     */
    public static byte[] LF = new byte[]{0x0A};

    /**
     * ESC a n : justification, n = 0 left, 1 centre, 2 right.
     */
    public static byte[] ESC_Align = new byte[]{0x1B, 0x61, 0x00};

    /**
     * GS ! n : character size, high nibble width and low nibble height multiplier minus one.
     */
    public static byte[] GS_ExclamationMark = new byte[]{0x1D, 0x21, 0x00};
}
