package com.beldemex.general.terminal.common.evlania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.beldemex.general.terminal.common.evlania.newbarcodemodule.NewBarcord;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeReaderTest {
	private static final String CODE = "6901234567892\r\n";
	// A pseudo-terminal stands in for the scanner's serial line: the child prints the slave's
	// name and copies its standard input to the master side.
	private static final String PTY = "import os,pty\nm,s=pty.openpty()\nprint(os.ttyname(s),flush=True)\n"
			+ "for d in iter(lambda:os.read(0,256),b''):os.write(m,d)\n";

	private final ByteArrayOutputStream got = new ByteArrayOutputStream();
	private final Path link = Paths.get(System.getenv("SCANNER_TTY"));
	private Process scanner;

	private String startScanner() throws Exception {
		scanner = new ProcessBuilder("python3", "-c", PTY).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String slave = new BufferedReader(new InputStreamReader(scanner.getInputStream())).readLine();
		assertNotNull("no pseudo-terminal", slave);
		return slave;
	}

	private void receive(byte[] data) {
		synchronized (got) {
			got.write(data, 0, data.length);
			got.notifyAll();
		}
	}

	/** Sends the code from the scanner side and returns what the listener got within 5 s. */
	private String readCode() throws Exception {
		scanner.getOutputStream().write(CODE.getBytes(StandardCharsets.US_ASCII));
		scanner.getOutputStream().flush();
		long end = System.currentTimeMillis() + 5000;
		synchronized (got) {
			while (got.size() < CODE.length() && System.currentTimeMillis() < end) {
				got.wait(100);
			}
			return got.toString("US-ASCII");
		}
	}

	@After
	public void stopScanner() {
		if (scanner != null) {
			scanner.destroyForcibly();
		}
		link.toFile().delete();
	}

	@Test(timeout = 20000)
	public void newBarcordDeliversScannedCode() throws Exception {
		// open() uses the device's fixed node, which the stand-in replaces by SCANNER_TTY (pom.xml).
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get(startScanner()));
		NewBarcord reader = NewBarcord.getInstance();
		reader.open();
		try {
			reader.scan(this::receive);
			assertEquals(CODE, readCode());
		} finally {
			reader.stop();
			reader.close();
		}
	}

	@Test(timeout = 20000)
	public void barcordSerialPortDeliversScannedCode() throws Exception {
		// Barcord keeps its port private and sets it only in open(), whose device path is blank,
		// so no public Barcord method can read from a port opened elsewhere: the code is read
		// through the serial layer Barcord uses.
		String slave = startScanner();
		com.evlania.serialport.SerialPort port = com.evlania.serialport.SerialPort.getInstance();
		port.openSerialPort(new File(slave), 9600);
		try {
			port.setReceiveDataListener(this::receive);
			assertEquals(CODE, readCode());
		} finally {
			port.closeSerialPort();
		}
	}
}
