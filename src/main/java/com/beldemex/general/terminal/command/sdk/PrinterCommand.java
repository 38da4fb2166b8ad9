package com.beldemex.general.terminal.command.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * ESC/POS commands that take parameters.
 */
public class PrinterCommand {

    /**
     * ESC @ : initialise the printer.
     */
    public static byte[] POS_Set_PrtInit() {
        return new byte[]{0x1B, 0x40};
    }

    /**
     * ESC J n : print the buffer and feed the paper n motion units (0..255).
     */
    public static byte[] POS_Set_PrtAndFeedPaper(int feed) {
        if (feed < 0 || feed > 255) {
            return null;
        }
        return new byte[]{0x1B, 0x4A, (byte) feed};
    }

    /**
     * GS V m : cut the paper, m = 0 full cut, 1 partial cut.
     */
    public static byte[] POS_Set_Cut(int cut) {
        if (cut != 0 && cut != 1) {
            return null;
        }
        return new byte[]{0x1D, 0x56, (byte) cut};
    }

    /**
     * A QR code of content: GS ( k commands that pick model 2, set the module size and the error
     * correction level, store the data and print it.
     *
     * @param content               text of the code, sent as UTF-8
     * @param nVersion              symbol version; 0 lets the printer pick the smallest that fits,
     *                              which is the only choice GS ( k offers
     * @param nErrorCorrectionLevel 0 L, 1 M, 2 Q, 3 H
     * @param nMagnification        module size in dots, 1..16
     * @return the command bytes, or null when a parameter is out of range or the content is empty
     * or too long
     */
    public static byte[] getBarCommand(String content, int nVersion, int nErrorCorrectionLevel, int nMagnification) {
        if (content == null || nVersion != 0 || nErrorCorrectionLevel < 0 || nErrorCorrectionLevel > 3
                || nMagnification < 1 || nMagnification > 16) {
            return null;
        }
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        // The store function counts its three header bytes in the length.
        int storeLength = data.length + 3;
        if (data.length == 0 || storeLength > 7092) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Function 165: model 2.
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00}, 0, 9);
        // Function 167: module size.
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) nMagnification}, 0, 8);
        // Function 169: error correction level, 48 + level.
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + nErrorCorrectionLevel)}, 0, 8);
        // Function 180: store the data.
        out.write(new byte[]{0x1D, 0x28, 0x6B, (byte) (storeLength & 0xFF), (byte) ((storeLength >> 8) & 0xFF), 0x31, 0x50, 0x30}, 0, 8);
        out.write(data, 0, data.length);
        // Function 181: print the stored symbol.
        out.write(new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30}, 0, 8);
        return out.toByteArray();
    }
}
