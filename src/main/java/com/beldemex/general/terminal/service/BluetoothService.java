/*
 * Keeps at most one printer link. connect stops any current threads and starts a ConnectThread; on
 * success it passes the socket to connected, which starts the ConnectedThread reader and then
 * reports the device name and STATE_CONNECTED. After construction, the thread fields and mState
 * change only under the service's lock. The callbacks connected, connectionFailed and
 * connectionLost first check that the calling thread is still the current one, so a replaced or
 * stopped thread reports nothing.
 */
package com.beldemex.general.terminal.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beldemex.general.terminal.common.PrinterControl;
import com.beldemex.general.terminal.custom.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A Bluetooth serial (SPP) link to one printer. Connecting runs on its own thread; once connected
 * a second thread reads what the printer sends. State changes and events go to the handler with
 * the PrinterControl MESSAGE_* codes.
 */
public class BluetoothService {
    private static final String TAG = "BluetoothService";

    /**
     * Serial Port Profile.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These values go to the handler as arg1 of MESSAGE_STATE_CHANGE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    /**
     * Set only while an attempt is in flight; connected, connectionFailed and stopThreads clear
     * it.
     */
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState;

    public BluetoothService(Handler handler) {
        mHandler = handler;
        mState = STATE_NONE;
    }

    private synchronized void setState(int state) {
        mState = state;
        // Sent while the lock is held, so the handler receives state changes in the order they
        // were made.
        mHandler.obtainMessage(PrinterControl.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * STATE_NONE, STATE_CONNECTING or STATE_CONNECTED.
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Drops any current link and starts connecting to the device.
     */
    public synchronized void connect(BluetoothDevice device) {
        stopThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The callbacks need this same lock, so the new thread cannot report STATE_CONNECTED or
        // STATE_NONE before this STATE_CONNECTING is sent.
        setState(STATE_CONNECTING);
    }

    /**
     * Closes the link if it is to this device (or is still being set up to it).
     */
    public synchronized void disConnect(BluetoothDevice device) {
        BluetoothDevice current = null;
        if (mConnectedThread != null) {
            current = mConnectedThread.mmDevice;
        } else if (mConnectThread != null) {
            current = mConnectThread.mmDevice;
        }
        // Matching is by address, and the connected reader's device wins over a pending attempt;
        // with no link, a null device or another address, nothing is closed and no state is sent.
        if (current == null || device == null || !current.getAddress().equals(device.getAddress())) {
            return;
        }
        stopThreads();
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes to the printer; does nothing unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            // Under the lock, STATE_CONNECTED implies mConnectedThread is set, because each block
            // that sets the state also sets or clears that field; the write itself runs outside
            // the lock so a slow printer does not hold up connect or disConnect.
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        if (out == null || out.length == 0) return;
        r.write(out);
    }

    private synchronized void stopThreads() {
        if (mConnectThread != null) {
            // Closing a socket makes a thread blocked in connect or read throw; its callback then
            // finds it is no longer current and is ignored.
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) {
        if (mConnectThread != thread) {
            // Dropped by disConnect or a newer connect while the socket was opening.
            thread.cancel();
            return;
        }
        // Cleared first so that disConnect and later callbacks treat the reader, not this attempt,
        // as the link.
        mConnectThread = null;
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
        mConnectedThread = new ConnectedThread(socket, device);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(PrinterControl.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(PrinterControl.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        if (mConnectThread != thread) return;
        mConnectThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(PrinterControl.MESSAGE_UNABLE_CONNECT).sendToTarget();
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        if (mConnectedThread != thread) return;
        thread.cancel();
        mConnectedThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(PrinterControl.MESSAGE_CONNECTION_LOST).sendToTarget();
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private BluetoothSocket mmSocket;
        /**
         * Volatile because run reads it without the lock that cancel sets it under.
         */
        private volatile boolean canceled;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        @Override
        public void run() {
            try {
                // Discovery slows a connection down.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            } catch (SecurityException e) {
                Log.e(TAG, "cancelDiscovery not allowed");
            }
            BluetoothSocket socket;
            try {
                socket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Published under the thread's own lock, the one cancel holds, so a cancel either
                // closes this socket and makes connect throw, or ran earlier and is caught by the
                // canceled check below.
                synchronized (this) {
                    mmSocket = socket;
                }
                socket.connect();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect failed: " + e.getMessage());
                // Closes the half-opened socket; connectionFailed then reports only if this
                // attempt is still current.
                cancel();
                connectionFailed(this);
                return;
            }
            if (canceled) {
                cancel();
                return;
            }
            // connected checks again under the service lock, so a stop between the check above and
            // this call is still caught.
            connected(this, socket, mmDevice);
        }

        synchronized void cancel() {
            canceled = true;
            if (mmSocket != null) {
                try {
                    mmSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed: " + e.getMessage());
                }
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        /**
         * Left null when getting the streams fails; run then reports the link lost at once and
         * write does nothing.
         */
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket, BluetoothDevice device) {
            mmSocket = socket;
            mmDevice = device;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not available: " + e.getMessage());
            }
        }

        @Override
        public void run() {
            if (mmInStream == null || mmOutStream == null) {
                connectionLost(this);
                return;
            }
            // The buffer is reused, so each chunk is copied to an array of its exact size: a read
            // of 10 bytes sends a 10-byte array with arg1 10.
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    // read gives -1 at end of stream; turning that into an IOException sends a
                    // closed link through connectionLost like any error.
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }
                    byte[] data = new byte[bytes];
                    System.arraycopy(buffer, 0, data, 0, bytes);
                    mHandler.obtainMessage(PrinterControl.MESSAGE_READ, bytes, -1, data).sendToTarget();
                } catch (IOException e) {
                    // Also reached when cancel closes the socket; connectionLost then ignores it
                    // because this reader is no longer current.
                    connectionLost(this);
                    break;
                }
            }
        }

        /**
         * Runs on the caller's thread, not the reader's; flush pushes each buffer out before
         * MESSAGE_WRITE is sent.
         */
        void write(byte[] buffer) {
            if (mmOutStream == null) return;
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
                mHandler.obtainMessage(PrinterControl.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "write failed: " + e.getMessage());
                connectionLost(this);
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e.getMessage());
            }
        }
    }
}
