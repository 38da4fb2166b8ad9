package com.evlania.serialport;

/**
 * Log of the serial port library, written to standard output like its data dumps.
 */
public class MyLog {

    public static void log(String msg) {
        System.out.println("SerialPort: " + msg);
    }
}
