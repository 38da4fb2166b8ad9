/*
 * Drives a barcode engine through a serial port and sysfs GPIO switches. open() powers the engine
 * on, then opens /dev/ttysWK1 at the stored baud rate. scan() installs a port listener and raises
 * the start_scan line. stop() removes the listener and lowers the line, and close() closes the
 * port and powers off. open() must run first, because every later call does nothing while the port
 * is null. Incoming chunks go straight to the caller's listener, or, when isTmp is true, they
 * collect in cache and a timer delivers them as one array.
 */
package com.beldemex.general.terminal.common.evlania.newbarcodemodule;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.serialport.barcord.ReceiveDataListener;
import lib.serialport.barcord.SerialPort;

public class NewBarcord {
    private boolean isScanning;            //是否扫描中
    /**
     * When true, received bytes are added to cache and handed over by WaitTask as one array
     * instead of chunk by chunk; the constructor sets it false.
     */
    private boolean isTmp;                 //是否先缓存扫描数据再统一输出
    private int baudrate = 9600;

    /**
     * Holds boxed bytes; it is cleared on scan, on stop and after each flush.
     */
    private List<Byte> cache;  //扫描数据的临时缓存
    private ReceiveDataListener mReceiveDataListener;

    /**
     * Holds at most one pending WaitTask, because startWaitTask cancels any earlier timer before
     * making a new one.
     */
    private Timer timer;
    private SerialPort mSerialPort;
    // 变量
    private static NewBarcord barcord;

    // 默认构造子
    public NewBarcord() {
        isTmp = false;
        mReceiveDataListener = null;
        isScanning = false;

        cache = new ArrayList<Byte>();
    }

    // 取得单例
    public static NewBarcord getInstance() {
        // 创建单例对象
        if (barcord == null) {
            barcord = new NewBarcord();
        }
        return barcord;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }

    /**
     * 打开引擎
     */
    public void open() {
        // Power goes on before the port opens, and the 100 ms sleep below gives the engine time to
        // start.
        powerOn();

        mSerialPort = SerialPort.getInstance();
        try {
            System.out.println("baudrate is " + baudrate);
            mSerialPort.openSerialPort(new File("/dev/ttysWK1"), baudrate);
            // 等待引擎启动
            try {
                Thread.sleep(100); //ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed open the port stays null, so scan returns early and sendCommand
            // returns null.
            mSerialPort = null;
        }
    }

    /**
     * 主动发送命令
     *
     * @param cmd
     */
    public byte[] sendCommand(byte[] cmd) {
        if (mSerialPort != null) {
            return mSerialPort.sendData(cmd);
        }

        return null;
    }

    /**
     * 主动发送命令
     *
     * @param cmd
     */
    public void sendCommand(byte[] cmd, ReceiveDataListener listener) {
        if (mSerialPort != null) {
            mSerialPort.sendData(cmd, listener);
        }
    }

    /**
     * 开启WaitTask的任務
     *
     * @param sec 延迟时间（毫秒）
     */
    protected void startWaitTask(long sec) {
        // 把之前的任务清除
        stopWaitTask();

        // 设置timer
        timer = new Timer();
        // Each new chunk pushes the flush back: chunks at 0 ms and 200 ms give a single delivery
        // at 500 ms, since the second call cancels the first timer.
        timer.schedule(new WaitTask(), sec);
    }

    /**
     * 停止WaitTask的任務
     */
    protected void stopWaitTask() {
        // 把之前的任务清除
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and startWaitTask
            // builds a new one.
            timer.cancel();
            timer = null;
        }
    }

    /** Opens the port at the baud rate and scans; each code read goes to the listener. */
    public void scan(int baudrate, ReceiveDataListener listener) {
        // The baud rate is set before open() because open() reads it when opening the port.
        setBaudrate(baudrate);
        open();
        scan(listener);
    }

    /** Stops scanning and closes the port. */
    public void stopAndClose() {
        stop();
        close();
    }

    /**
     * 开始扫描
     */
    public void scan(ReceiveDataListener listener) {
        System.out.println("----- sloan event11");
        // If open() failed or close() ran, nothing happens here, not even the trigger switch.
        if (mSerialPort == null) {
            return;
        }

        //如果上一次的还没扫描完则关闭
        if (isScanning) {
            stop();
        }

        //清除之前的DataListener
        if (mSerialPort != null) {
            mReceiveDataListener = null;
            // The old listener is removed first so that chunks meant for an earlier scan never
            // reach the new listener.
            mSerialPort.setReceiveDataListener(null);
        }

        cache.clear();
        mReceiveDataListener = listener;
        mSerialPort.setReceiveDataListener(new ReceiveDataListener() {
            @Override
            public void receive(byte[] buffter) {
                synchronized (this) {
                    if (buffter != null && buffter.length > 0) {
                        //添加临时缓存, 仅在等待任务结束时输出
                        if (isTmp) {
                            for (int i = 0; i < buffter.length; i++) {
                                cache.add(buffter[i]);
                            }

                            startWaitTask(300);
                        }
                        //正常扫描时输出
                        else {
                            synchronized (this) {
                                // Chunks that arrive after stop() are dropped, because stop()
                                // clears both the listener and isScanning.
                                if (mReceiveDataListener != null && isScanning) {
                                    mReceiveDataListener.receive(buffter);
                                }
                            }
                        }
                    }
                }
            }
        });

        // The flag is set before the trigger goes high, so the callback accepts the first chunk of
        // this read.
        isScanning = true;
        try {
            // Writing off and then on gives the trigger a fresh off-to-on change even if the line
            // was left on.
            NewCommunicateShell.postShellComm("echo off >/sys/class/gpio_switch/start_scan");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] cmd = {"sh", "-c", "echo on >/sys/class/gpio_switch/start_scan"};
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.e("SerialPortService", "onCreate Error->" + e);
        }

    }

    /**
     * 停止扫描
     */
    public boolean stop() {
        boolean result = false;
        isScanning = false;
        mReceiveDataListener = null;
        if (mSerialPort != null) {
            mSerialPort.setReceiveDataListener(null);
        }
        cache.clear();

        String[] cmd = {"sh", "-c", "echo off >/sys/class/gpio_switch/start_scan"};
        try {
            Runtime.getRuntime().exec(cmd);
            // The result is true as soon as the shell process starts; exec does not wait, so the
            // write itself goes unchecked.
            result = true;
        } catch (IOException e) {
            Log.e("SerialPortService", "onDestroy Error->" + e);
        }
        System.out.println("----- sloan event12");

        return result;
    }

    /**
     * 关闭引擎
     */
    public void close() {
        if (mSerialPort != null) {
            mSerialPort.closeSerialPort();
            mSerialPort = null;
        }
        System.out.println("----- sloan event13");
        // Power is switched off even when the port was already null.
        powerOff();
    }

    private void powerOn() {
        String[] cmd = {"sh", "-c", "echo on >/sys/class/gpio_switch/power_status"};
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.e("SerialPortService", "onCreate Error->" + e);
        }
        System.out.println("----- sloan event14");
    }

    private void powerOff() {
        String[] cmd = {"sh", "-c", "echo off >/sys/class/gpio_switch/power_status"};
        // 关闭电源命令
        try {
            Runtime.getRuntime().exec(cmd);

        } catch (IOException e) {
            Log.e("SerialPortService", "onDestroy Error->" + e);
        }
        System.out.println("----- sloan event15");
    }

    /**
     * 扫描完毕后的等待任務
     *
     */
    protected class WaitTask extends TimerTask {
        @Override
        public void run() {
            synchronized (this) {
                // If scanning has stopped, nothing is delivered and the cached bytes stay until
                // scan or stop clears them.
                if (mReceiveDataListener != null && isScanning) {
                    System.out.println("22222222222222222222");
                    if (cache.size() != 0) {
                        int size = cache.size();
                        // The boxed bytes are copied into a primitive array; three cached bytes
                        // give a 3-byte array, and the cache is cleared before the listener is
                        // called.
                        byte[] buffer = new byte[size];
                        for (int i = 0; i < size; i++) {
                            buffer[i] = cache.get(i).byteValue();
                        }

                        cache.clear();
                        mReceiveDataListener.receive(buffer);
                    }
                }
            }
        }
    }

}
