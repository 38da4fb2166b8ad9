package lib.serialport.barcord;

/**
 * Receives each chunk of bytes the serial port reads.
 */
public interface ReceiveDataListener {
    void receive(byte[] data);
}
