/*
 * Wraps a serial device node opened through native code. open() or openSerialPort() gets a file
 * descriptor from the native open call and builds input and output streams on it, and shutdown()
 * or closeSerialPort() closes them and the native handle. openSerialPort() also starts a read
 * thread that hands each chunk of incoming bytes to the registered listener or, when there is
 * none, to dataList, where sendData(byte[]) waits for it as the reply. receiveBytes() polls the
 * input stream directly instead. getInstance hands out a static shared instance that is cleared on
 * close, and getDrivers() lists serial devices from /proc/tty/drivers and /dev.
 */
package com.evlania.serialport;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * 功能：串口工具类
 * 描述：实现串口数据发送、接收监听
 */

public class SerialPort {

    private static final String TAG = SerialPort.class.getName();
    /**
     * When true, the read thread and the sendData methods print each byte in hex to standard
     * output, and the read thread logs each received size.
     */
    private boolean DEBUG = true;
    /*
     * Do not remove or rename the field mFd: it is used by native method
     * close();
     */
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;
    private static SerialPort mSerialPort;
    private Thread mReadThread;
    private ReceiveDataListener receiveDataListener;
    /**
     * Milliseconds that sendData(byte[]) waits for a reply, and also the length of each single
     * wait.
     */
    private int waitTime = 2000;
    /**
     * Holds at most one received chunk as the reply for sendData(byte[]): the read thread adds
     * only when it is empty, and the send methods clear it before writing. It is also the lock and
     * the wait/notify monitor shared by the two threads.
     */
    private ArrayList<byte[]> dataList = new ArrayList<byte[]>();
    /**
     * Device path used by open(); only the private constructor sets it.
     */
    private String deviceName = "";
    /**
     * -1 means unset, and open() returns false until setBaudrate gives another value.
     */
    private int baudrate = -1;

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    public FileDescriptor getFileDescriptor() {
        return mFd;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Lazy shared instance without synchronization; an existing instance is returned as it is,
     * with whatever device name it already has.
     */
    public static SerialPort getInstance() {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort();
        }
        MyLog.log("获取串口实例：" + mSerialPort);
        return mSerialPort;
    }

    /**
     * dev is used only when no instance exists yet; otherwise the existing port is returned, even
     * if it was built for another device.
     */
    public static SerialPort getInstance(String dev) {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort(dev);
        }
        MyLog.log("获取串口实例：" + mSerialPort);
        return mSerialPort;
    }

    public SerialPort() {
        MyLog.log("串口构造完成");
    }

    private SerialPort(String dev) {
        this.deviceName = dev;
        MyLog.log("串口构造完成：" + dev);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void setReceiveDataListener(ReceiveDataListener listener) {
        this.receiveDataListener = listener;
    }

    public ReceiveDataListener getReceiveDataListener() {
        return receiveDataListener;
    }

    /**
     * Closes both streams, then calls native close() on this port and clears the shared instance
     * if it is this port, so the next getInstance builds a new port. The first exception skips the remaining steps and
     * returns false.
     */
    public boolean shutdown() {
        try {
            if (mFileInputStream != null) {
                mFileInputStream.close();
                mFileInputStream = null;
            }
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
                mFileOutputStream = null;
            }
            if (mFd != null) {
                close();
                mFd = null;
            }
            if (mSerialPort == this) {
                mSerialPort = null;
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * If the port is not open, the resulting exception is caught and printed, so callers never see
     * a failure.
     */
    public void flush() {
        try {
            mFileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes Count bytes of TxBuffer starting at Offset in one call; any exception, including a
     * port that is not open, is printed and gives false.
     */
    public boolean sendBytes(final Integer Count, final byte[] TxBuffer, final Integer Offset, final Integer timeOut) {
        try {
            mFileOutputStream.write(TxBuffer, Offset, Count);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Polls available() once per millisecond, up to 1000 tries (about one second), until Count
     * bytes are buffered, then reads up to Count bytes into TxBuffer at Offset. If nothing at all
     * has arrived, the port is shut down, the error is printed, and the buffer comes back
     * unchanged. A null TxBuffer is replaced by one of Count + Offset bytes; e.g. Count 8 and
     * Offset 2 give 10 bytes, with data starting at index 2.
     */
    public byte[] receiveBytes(final Integer Count, byte[] TxBuffer, final Integer Offset, final Integer timeOut) {
        if (TxBuffer == null) {
            TxBuffer = new byte[Count + Offset];
        }
        try {
            int i = 0;
            while (true) {
                if ((mFileInputStream.available() < Count) && (i < 1000)) {
                    Thread.sleep(1);
                    i++;
                } else {
                    break;
                }
            }
            // Any buffered bytes count as a response, so after the polling limit fewer than Count
            // bytes may be read.
            if (mFileInputStream.available() > 0) {
                mFileInputStream.read(TxBuffer, Offset, Count);
            } else {
                this.shutdown();
                throw new Exception("No Response from reader.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TxBuffer;
    }

    // JNI
    public native FileDescriptor open(String path, int baudrate);

    public native void close();

    static {
        System.loadLibrary("SerialPort");
    }

    /**
     * Unlike shutdown(), each stream close has its own try, so a failure on one stream still lets
     * the other steps run. It also interrupts and drops the read thread, whose loop exits once
     * mReadThread is null or the thread is interrupted.
     */
    public void closeSerialPort() {
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
                mFileInputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
                mFileOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mFd != null) {
            close();
            mFd = null;
        }
        if (mSerialPort == this) {
            mSerialPort = null;
        }
    }

    /**
     * Opens deviceName at baudrate without starting a read thread, so replies must be read with
     * receiveBytes or through the streams. Returns false if the name or baudrate is unset or the
     * native open gives null; a chmod that cannot run throws SecurityException.
     */
    public boolean open() {
        if (TextUtils.isEmpty(deviceName) || baudrate == -1) {
            return false;
        }
        File device = new File(deviceName);
        /* Check access permission */
        if (!device.canRead() || !device.canWrite()) {
            try {
                // This tries to make the node readable and writable. It waits for the command to
                // finish, and only a failure to start it or an interrupt raises SecurityException.
                String command = "chmod 777 " + device.getAbsolutePath();
                Log.i("chw", "command = " + command + "\ndevice.getAbsolutePath = " + device.getAbsolutePath());
                Runtime.getRuntime().exec(command).waitFor();
            } catch (Exception e) {
                Log.i("chw", "chmod fail!!  !!");
                e.printStackTrace();
                throw new SecurityException();
            }
            Log.i(TAG, "Get serial port read/write   permission");
        }

        // Open the serial port
        mFd = open(device.getAbsolutePath(), baudrate);
        if (mFd == null) {
            Log.e(TAG, "native open returns null ");
            return false;
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);
        return true;
    }

    /**
     * Uses the same permission and open steps as open(), but takes the device and rate as
     * arguments, throws IOException when the native open gives null, and starts the read thread
     * that feeds the listener or dataList.
     */
    public void openSerialPort(File device, int baudrate) throws SecurityException, IOException {

        /* Check access permission */
        if (!device.canRead() || !device.canWrite()) {
            try {
                String command = "chmod 777 " + device.getAbsolutePath();
                Log.i("chw", "command = " + command + "\ndevice.getAbsolutePath = " + device.getAbsolutePath());
                Runtime.getRuntime().exec(command).waitFor();
            } catch (Exception e) {
                Log.i("chw", "chmod fail!!  !!");
                e.printStackTrace();
                throw new SecurityException();
            }
            Log.i(TAG, "Get serial port read/write   permission");
        }

        // Open the serial port
        mFd = open(device.getAbsolutePath(), baudrate);
        if (mFd == null) {
            Log.e(TAG, "native open returns null ");
            throw new IOException();
        }
        mFileInputStream = new FileInputStream(mFd);
        mFileOutputStream = new FileOutputStream(mFd);

        mReadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    // Ends when closeSerialPort() clears mReadThread or interrupts the thread.
                    while (mReadThread != null && !Thread.currentThread().isInterrupted()) {
                        try {

                            // Close methods null the streams, so this ends the thread once the
                            // port has been closed.
                            if (mFileInputStream == null) {
                                return;
                            }
                            int size;
                            size = mFileInputStream.available();
                            // With no data, the loop polls again at once.
                            if (size < 0 || size == 0) {
                                continue;
                            }
                            byte[] tempBuffer = new byte[size];
                            mFileInputStream.read(tempBuffer, 0, size);

                            if (size > 0) {
                                byte[] realBuffer = new byte[size];
                                for (int i = 0; i < size; i++) {
                                    realBuffer[i] = tempBuffer[i];
                                }

                                if (DEBUG) {
                                    System.out.print("recieve data:");
                                    for (byte b : realBuffer) {
                                        System.out.printf("%x ", b);
                                    }
                                    System.out.println();

                                    if (size > 0) {
                                        MyLog.log("串口读线程本次读入数据长度：" + size);
                                    } else {
                                        MyLog.log("串口读线程本次读入数据为空");
                                    }
                                }

                                MyLog.log("串口读线程本次,receiveDataListener：" + receiveDataListener);
                                // With a listener, every chunk goes to it and dataList stays
                                // untouched, so sendData(byte[]) gets no reply while a listener is
                                // set.
                                if (receiveDataListener != null) {
                                    MyLog.log("串口读线程本次1");
                                    receiveDataListener.receive(realBuffer);
                                } else {
                                    synchronized (dataList) {
                                        // 集合为空时才存入本次数据，并唤醒等待结果的发送线程
                                        if (dataList.isEmpty()) {
                                            MyLog.log("串口读线程本次2");
                                            dataList.add(realBuffer);
                                            dataList.notifyAll();
                                        } else {
                                            // Chunks that arrive before the next clear are
                                            // dropped; only the first one is kept as the reply.
                                            MyLog.log("串口读线程本次3");
                                            dataList.notifyAll();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.log("串口读线程异常:" + e.getMessage());
                            return;
                        }
                    }
                    MyLog.log("串口读线程结束");
                }
            }
        });
        mReadThread.start();
    }

    /**
     * Sets callback as the listener before the checks, so it stays registered even when nothing is
     * sent; the reply arrives through the read thread, not as a return value. Clearing dataList
     * under its lock discards any earlier reply.
     */
    public void sendData(byte[] data, ReceiveDataListener callback) {
        this.receiveDataListener = callback;
        if (mFileOutputStream == null || data == null) {
            return;
        }

        if (DEBUG) {
            System.out.print("send:");
            for (byte b : data) {
                System.out.printf("%x ", b);
            }
            System.out.println();
        }

        if (mFileOutputStream == null || data == null) {
            return;
        }
        synchronized (dataList) {
            dataList.clear();
            try {
                mFileOutputStream.write(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocking request: returns the first chunk received after the write, or null if the port is
     * not open, data is null, or no reply arrives in time.
     */
    public byte[] sendData(byte[] data) {
        byte[] result = null;

        if (mFileOutputStream == null || data == null) {
            return result;
        }

        if (DEBUG) {
            System.out.print("send:");
            for (byte b : data) {
                System.out.printf("%x ", b);
            }
            System.out.println();
        }

        if (mFileOutputStream == null || data == null) {
            return result;
        }
        return sendDateAndGetResult(data);
    }

    /**
     * Clears dataList and writes while holding its lock, so the read thread cannot store a reply
     * between the clear and the write, and wait() releases the lock so it can store one
     * afterwards. The loop ends when a chunk is present, the deadline passes, or currentRetry
     * reaches 3, so at most two waits happen. With waitTime 2000, a first wait that runs its full
     * 2000 ms leaves the deadline reached, and the next pass returns null.
     */
    private byte[] sendDateAndGetResult(byte[] data) {
        byte[] result = null;
        int currentRetry = 0;
        int drivertime = waitTime;
        int retryTimes = 3;
        try {
            synchronized (dataList) {
                dataList.clear();
                mFileOutputStream.write(data);
                boolean retry;
                // response deadline in milliseconds
                long expires = SystemClock.elapsedRealtime() + drivertime;
                long timeout;

                // loop until timeout, or a response arrives
                boolean hitInterrupt = false;
                do {
                    ++currentRetry;
                    timeout = expires - SystemClock.elapsedRealtime();
                    if (timeout > drivertime) timeout = drivertime;
                    // retry while time is left and under the retry limit
                    retry = timeout >= 0 && currentRetry < retryTimes;

                    if (!retry || hitInterrupt) {
                        if (hitInterrupt) {
                            // restore the interrupt status
                            Thread.currentThread().interrupt();
                        }
                        return result;
                    }
                    try {
                        dataList.wait(drivertime);
                    } catch (InterruptedException e) {
                        hitInterrupt = true;
                    }
                } while (dataList.size() <= 0);
                if (hitInterrupt) {
                    // restore the interrupt status
                    Thread.currentThread().interrupt();
                }
                // The first chunk received after the write; later chunks are not appended.
                result = dataList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Each line of /proc/tty/drivers that splits into exactly five space-separated fields, with
     * the last one being serial, becomes a Driver named by field 0 with root field 1. Every entry
     * of /dev whose absolute path starts with that root becomes one of its DriverFiles; e.g. root
     * /dev/ttyS matches /dev/ttyS0 and /dev/ttyS1. Errors are printed, and whatever was collected
     * so far is returned.
     */
    public static Vector<Driver> getDrivers() {
        Vector<Driver> list = new Vector<Driver>();
        LineNumberReader r = null;
        try {
            r = new LineNumberReader(new FileReader("/proc/tty/drivers"));
            // /proc/tty/drivers 是一个驱动信息文件，包括了所有的tty设备信息
            String l;
            while ((l = r.readLine()) != null) {
                String[] drivers = l.split(" +");
                // 通过正则表达式分割驱动信息字符串，取出串口设备驱动，比如:
                // /dev/cu.KeySerial1           /dev/cu.KeySerial1               5    66 serial
                // /dev/tty.KeySerial1          /dev/tty.KeySerial1              5    65 serial
                if ((drivers.length == 5) && drivers[4].equals("serial")) {
                    Log.d(TAG, "Found new driver: " + drivers[1]);
                    Driver driver = new Driver();
                    driver.setName(drivers[0]);
                    String rootName = drivers[1];
                    driver.setRoot(rootName);
                    Vector<DriverFile> files = new Vector<DriverFile>();
                    File dev = new File("/dev");
                    File[] dev_files = dev.listFiles();
                    for (int i = 0; i < dev_files.length; i++) {
                        if (dev_files[i].getAbsolutePath().startsWith(rootName)) {
                            Log.d(TAG, "Found new device: " + dev_files[i]);
                            DriverFile driverFile = new DriverFile();
                            driverFile.setDriverName(driver.getName());
                            driverFile.setFileName(dev_files[i].getName());
                            driverFile.setPath(dev_files[i].getAbsolutePath());
                            files.add(driverFile);
                        }
                    }
                    driver.setFiles(files);
                    list.add(driver);
                }
            }
            r.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Flattens the device files of every serial driver from getDrivers() into one list, in driver
     * order.
     */
    public static List<DriverFile> getDriverFiles() {
        List<DriverFile> list = new ArrayList<DriverFile>();
        Vector<Driver> drivers = getDrivers();
        Iterator<Driver> iter = drivers.iterator();
        while (iter.hasNext()) {
            Driver d = iter.next();
            Vector<DriverFile> files = d.getFiles();
            for (DriverFile file : files) {
                list.add(file);
            }
        }
        return list;
    }
}
