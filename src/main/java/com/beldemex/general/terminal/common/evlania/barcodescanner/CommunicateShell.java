package com.beldemex.general.terminal.common.evlania.barcodescanner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Runs one shell command line (sh -c) for the scanner's power and trigger lines.
 */
public class CommunicateShell {

	/**
	 * Waits for the command to end. A non-zero exit status throws, with what the command wrote to
	 * standard error.
	 */
	public static void postShellComm(String shellCmd) throws Exception {
		Process process = new ProcessBuilder("sh", "-c", shellCmd).redirectErrorStream(true).start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		int status = process.waitFor();
		if (status != 0) {
			throw new Exception("exit " + status + " of \"" + shellCmd + "\": " + out.toString().trim());
		}
	}
}
