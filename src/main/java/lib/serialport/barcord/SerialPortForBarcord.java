/*
 * Native-backed singleton for the serial module, whose library is loaded when the class
 * initializes. It exposes native open, close and send. Received bytes come in through
 * scanCallback, which passes them to a single replaceable listener. When DEBUG is set, the bytes
 * are also printed in hex.
 */
package lib.serialport.barcord;

public class SerialPortForBarcord {

    static {
        System.loadLibrary("SerialPortModuleForBarcord");
    }

    /**
     * Public and mutable, and SerialPort reads it too when deciding whether to print sent bytes.
     */
    public static boolean DEBUG = true;

    private static SerialPortForBarcord mSerialPortForBarcord;
    private ReceiveDataListener mReceiveDataListener;

    public ReceiveDataListener getmReceiveDataListener() {
        return mReceiveDataListener;
    }

    public void setmReceiveDataListener(ReceiveDataListener mReceiveDataListener) {
        this.mReceiveDataListener = mReceiveDataListener;
    }

    private SerialPortForBarcord() {
    }

    public static SerialPortForBarcord getInstance() {
        if (mSerialPortForBarcord == null) {
            mSerialPortForBarcord = new SerialPortForBarcord();
        }
        return mSerialPortForBarcord;
    }

    public native void open(SerialPortForBarcord serialPortForBarcord, String cpath, int baudrate);

    public native void close();

    /***
     * 数据发送
     * @param data
     */
    public native void send(byte[] data);

    /**
     * 数据接收回调
     * @param data
     */
    public void scanCallback(byte[] data) {
        if (DEBUG) {
            if (data != null && data.length > 0) {
                System.out.print("recieve data:");
                for (int i = 0; i < data.length; i++) {
                    System.out.printf("%x ", data[i]);
                }
                System.out.println();
            }
        }
        // Read once into a local so that a concurrent switch to null between the check and the
        // call cannot cause a null dereference.
        ReceiveDataListener listener = mReceiveDataListener;
        if (listener != null) {
            // Exceptions thrown by the listener are printed here and do not reach whoever invoked
            // scanCallback.
            try {
                listener.receive(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
