package com.evlania.serialport;

/**
 * Receives each chunk of bytes the serial port reader thread reads.
 */
public interface ReceiveDataListener {
    void receive(byte[] data);
}
