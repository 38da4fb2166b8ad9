package com.beldemex.general.terminal.common.evlania.newbarcodemodule;

import com.beldemex.general.terminal.common.evlania.barcodescanner.CommunicateShell;

/**
 * Runs one shell command line (sh -c) for the new scanner module's trigger line.
 */
public class NewCommunicateShell {

    /** The same as {@link CommunicateShell#postShellComm(String)}. */
    public static void postShellComm(String shellCmd) throws Exception {
        CommunicateShell.postShellComm(shellCmd);
    }
}
