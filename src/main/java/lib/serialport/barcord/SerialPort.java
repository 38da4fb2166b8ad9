/*
 * Wraps the one shared SerialPortForBarcord so callers can open and close a port by device path
 * and baud rate, and send bytes either with a caller-supplied listener or synchronously. The
 * synchronous sendData puts in a temporary listener, sends, and then blocks on a latch. Either the
 * first non-empty reply or a Timer firing after waitTime milliseconds releases the latch. The
 * timer and listener are then removed and the first reply is returned. The listener is kept both
 * here and in the shared wrapper, and setReceiveDataListener keeps the two in step.
 */
package lib.serialport.barcord;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class SerialPort {

    /**
     * Every constructor reassigns this from SerialPortForBarcord.getInstance(), which hands back
     * the same lazily created object each time.
     */
    private static SerialPortForBarcord mSerialPortForBarcord;
    private Timer timer;
    private static SerialPort mSerialPort;
    /**
     * Stays -1 until one of the open methods records the rate it was given.
     */
    private int baudrate = -1;
    private ReceiveDataListener receiveDataListener;
    private int waitTime = 2000;//超时时间（毫秒）
    /**
     * While empty, open(int) returns without opening anything.
     */
    private String deviceName = "";

    public SerialPort() {
        mSerialPortForBarcord = SerialPortForBarcord.getInstance();
    }
    public SerialPort(String deviceName) {
        this.deviceName = deviceName;
        mSerialPortForBarcord = SerialPortForBarcord.getInstance();
    }
    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public void setReceiveDataListener(ReceiveDataListener receiveDataListener) {
        // Both sides are cleared first, so a null argument leaves no listener either here or in
        // the wrapper.
        this.receiveDataListener = null;
        if (mSerialPortForBarcord != null) {
            mSerialPortForBarcord.setmReceiveDataListener(null);
        }
        if (receiveDataListener != null) {
            this.receiveDataListener = receiveDataListener;
            if (mSerialPortForBarcord != null) {
                mSerialPortForBarcord.setmReceiveDataListener(receiveDataListener);
            }
        }
    }

    public ReceiveDataListener getReceiveDataListener() {
        return receiveDataListener;
    }


    /**
     * Fires once after waitTime milliseconds and counts the latch down, so sendData(byte[]) stops
     * waiting even when no reply arrives.
     */
    protected class WaitTask extends TimerTask {
        private CountDownLatch latch;

        public WaitTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Once the singleton exists, a later deviceName argument is ignored and the existing instance
     * is returned.
     */
    public static SerialPort getInstance(String deviceName) {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort(deviceName);
        }
        return mSerialPort;
    }

    public static SerialPort getInstance() {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort();
        }
        return mSerialPort;
    }

    /**
     * 打开串口，根据最后一次设置的设备号打开串口
     * @param baudrate
     */
    public void open(int baudrate) {
        // Uses the device name from the constructor or from the last open(String, int) call.
        if (mSerialPortForBarcord == null || TextUtils.isEmpty(deviceName)){
            return;
        }
        this.baudrate = baudrate;
        mSerialPortForBarcord.open(mSerialPortForBarcord, deviceName, baudrate);
    }

    /**
     * 打开串口
     * @param baudrate
     */
    public void open(String deviceName, int baudrate) {
        if (mSerialPortForBarcord == null || TextUtils.isEmpty(deviceName)){
            return;
        }
        this.baudrate = baudrate;
        this.deviceName = deviceName;
        System.out.println("baudrate=" + baudrate);
        mSerialPortForBarcord.open(mSerialPortForBarcord, deviceName, baudrate);
    }

    public void openSerialPort(File device, int baudrate) {
        try {
            // A null device throws inside this try, and the exception is printed and swallowed.
            open(device.getAbsolutePath(), baudrate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭串口
     */
    public void close() {
        if (mSerialPortForBarcord == null) {
            return;
        }
        receiveDataListener = null;
        mSerialPortForBarcord.close();
    }

    public void closeSerialPort() {
        close();
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public void sendData(byte[] data, ReceiveDataListener receiveDataListener) {
        // Replaces any earlier listener, and passing null leaves no listener at all.
        setReceiveDataListener(receiveDataListener);
        if (mSerialPortForBarcord != null) {
            if (SerialPortForBarcord.DEBUG) {
                if (data != null && data.length > 0) {
                    System.out.print("send:");
                    for (int i = 0; i < data.length; i++) {
                        System.out.printf("%x ", data[i]);
                    }
                    System.out.println();
                }
            }
            mSerialPortForBarcord.send(data);
        }
    }

    /**
     * 发送数据
     * @param data
     */
    public byte[] sendData(byte[] data) {
        // Remains null when the wrapper is absent, when no non-empty reply arrives before the
        // timeout, or when the wait is interrupted.
        byte[] value = null;
        if (mSerialPortForBarcord != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            final List<Byte[]> list = new ArrayList<Byte[]>();
            setReceiveDataListener(new ReceiveDataListener() {
                @Override
                public void receive(byte[] data) {
                    // Empty or null chunks neither release the latch nor get stored. Later chunks
                    // are still appended, but only the first one is returned.
                    if (data != null && data.length > 0) {
                        Byte[] temp = new Byte[data.length];
                        for (int i = 0; i < temp.length; i++) {
                            temp[i] = data[i];
                        }
                        list.add(temp);
                        latch.countDown();
                    }
                }
            });

            if (SerialPortForBarcord.DEBUG) {
                if (data != null && data.length > 0) {
                    System.out.print("send:");
                    for (int i = 0; i < data.length; i++) {
                        System.out.printf("%x ", data[i]);
                    }
                    System.out.println();
                }
            }
            mSerialPortForBarcord.send(data);
            // The timer starts only after sending. If a reply has already counted the latch down,
            // await returns at once.
            startWaitTask(latch);
            try {
                // Interruption restores the interrupt flag and is otherwise treated like a timeout.
                latch.await();
            } catch (Exception e) {
                Thread.currentThread().interrupt();
            }
            // Cancels the timer and then detaches the temporary listener, so later data no longer
            // lands in this call's list.
            stopWaitTask();
            setReceiveDataListener(null);
            // For example, replies {0x02,0x31} and then {0x03} give a result of {0x02,0x31},
            // unboxed back into a new byte array.
            if (list.size() > 0) {
                Byte[] temp = list.get(0);
                if (temp != null && temp.length > 0) {
                    value = new byte[temp.length];
                    for (int i = 0; i < value.length; i++) {
                        value[i] = temp[i];
                    }
                }
            }
        }
        return value;
    }

    private void startWaitTask(final CountDownLatch latch) {
        // Only one timer exists at a time, and a new Timer is created for every wait.
        stopWaitTask();//先停止之前的任务
        timer = new Timer();
        timer.schedule(new WaitTask(latch), waitTime);
    }

    private void stopWaitTask() {
        if (timer != null) {
            // Cancelling ends the timer's thread and drops its pending WaitTask.
            timer.cancel();
            timer = null;
        }
    }
}
