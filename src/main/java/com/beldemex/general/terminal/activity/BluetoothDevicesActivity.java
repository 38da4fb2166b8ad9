/*
 * Shows nearby Bluetooth devices in two lists, supported and other, split by bluetoothIsSupported
 * on the device name. The lists start with the bonded devices. A discovery scan adds more through
 * a broadcast receiver that is registered in onStart and unregistered in onStop. Both add helpers
 * drop a device whose address is already listed. Tapping an item either connects through
 * printerControl or bonds the device, then a fixed 5-second delay hides the progress dialog and
 * refreshes that list.
 */
package com.beldemex.general.terminal.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.BluetoothDeviceAdapter;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDevicesActivity extends BaseActivity implements RequestCallback {
   RecyclerView support_device_list = null;
   RecyclerView other_device_list = null;
    BluetoothManager bluetoothManager = null;
    BluetoothAdapter bluetoothAdapter = null;
    List<BluetoothDevice> otherDevice = new ArrayList<BluetoothDevice>();
    List<BluetoothDevice> supportDevice = new ArrayList<BluetoothDevice>();
    Animation hyperspaceJumpAnimation = null;
   TextView bluetooth_status = null;
    TextView bluetooth_to_scan = null;
   ImageView img_view_progress = null;
    /**
     * One receiver serves all four registered actions. Found devices with a null name are never
     * listed.
     */
    private final BroadcastReceiver bluetoothScanBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getName() != null) {
                        addOtherDevice(device);
                        addSupportDevice(device);
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only a change into the bonded state redraws both lists. Other bond changes
                    // are ignored.
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                support_device_list.getAdapter().notifyDataSetChanged();
                                other_device_list.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // The end of discovery shows the scan button again and stops the spinner. The
                    // started case below does the reverse.
                    bluetooth_to_scan.setVisibility(View.VISIBLE);
                    img_view_progress.setVisibility(View.INVISIBLE);
                    img_view_progress.clearAnimation();
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    bluetooth_to_scan.setVisibility(View.INVISIBLE);
                    img_view_progress.setVisibility(View.VISIBLE);
                    img_view_progress.setAnimation(loadAnimation());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bluetooth_devices);
        setTitleText(getStringFromResources(R.string.setting10));

       bluetooth_status = findViewById(R.id.bluetooth_status);

        support_device_list = findViewById(R.id.support_devices_list);
        other_device_list = findViewById(R.id.other_devices_list);
        bluetooth_to_scan = findViewById(R.id.bluetooth_scan);
        img_view_progress = findViewById(R.id.img_view_progress);
        support_device_list.setLayoutManager(new LinearLayoutManager(this));
        other_device_list.setLayoutManager(new LinearLayoutManager(this));
        // For a supported device, "connect" first drops any current printer connection and then
        // connects to the tapped address.
        support_device_list.setAdapter(new BluetoothDeviceAdapter(supportDevice, new BluetoothDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String connectStatus, BluetoothDevice bluetoothDevice) {
                showProgressDialogIfNeccesary();
                if (connectStatus == getResources().getString(R.string.connect)) {
                    if (printerControl != null) {
                        printerControl.disConnectDevice();
                        printerControl.connectDevice(bluetoothDevice.getAddress());
                    }
                } else if (connectStatus == getResources().getString(R.string.bond)) {
                    boundDevice(bluetoothDevice);
                }

                // The 5-second delay is fixed. The progress dialog closes and the list redraws
                // whether or not the connect or bond has completed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        support_device_list.getAdapter().notifyDataSetChanged();
                    }
                }, 5000);
            }
        }));
        // For other devices, "connect" goes straight to connectDevice without a prior disconnect.
        other_device_list.setAdapter(new BluetoothDeviceAdapter(otherDevice, new BluetoothDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String connectStatus, BluetoothDevice bluetoothDevice) {
                showProgressDialogIfNeccesary();
                if (connectStatus == getResources().getString(R.string.connect)) {
                    if (printerControl != null) {
                        printerControl.connectDevice(bluetoothDevice.getAddress());
                    }
                } else if (connectStatus == getResources().getString(R.string.bond)) {
                    boundDevice(bluetoothDevice);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        other_device_list.getAdapter().notifyDataSetChanged();
                    }
                }, 5000);
            }
        }));

        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        findViewById(R.id.bluetooth_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are emptied before discovery, so bonded devices shown at startup stay
                // off the lists unless discovery finds them again.
                otherDevice.clear();
                supportDevice.clear();
                scanBluetooth(bluetoothAdapter);
            }
        });


        // Each bonded device goes through both helpers. Because one adds only supported names and
        // the other only unsupported ones, each device lands in exactly one list.
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (int i = 0; i < devices.size(); i++) {
            addOtherDevice((BluetoothDevice) devices.toArray()[i]);
            addSupportDevice((BluetoothDevice) devices.toArray()[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Done in onResume so the label reflects Bluetooth being switched on while the user was
        // away. The view is enabled only while the adapter is off.
        bluetooth_status.setEnabled(!bluetoothAdapter.isEnabled());
        bluetooth_status.setText(bluetoothAdapter.isEnabled() ? "Opened" : "Open");
    }

    @Override
    protected void onStart() {
        super.onStart();

        registerBluetoothScan();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The scan UI is reset here because the receiver is unregistered just below, so the
        // discovery-finished broadcast would not reach it.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();

            if (bluetooth_to_scan.getVisibility() != View.VISIBLE) {
                bluetooth_to_scan.setVisibility(View.VISIBLE);
                img_view_progress.setVisibility(View.INVISIBLE);
                img_view_progress.clearAnimation();
            }
        }

        unregisterBluetoothScan();
    }

    /**
     * The same receiver is registered four times, each with a one-action filter. The single
     * unregisterReceiver call below removes all four registrations.
     */
    private void registerBluetoothScan() {
        registerReceiver(bluetoothScanBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        registerReceiver(bluetoothScanBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        registerReceiver(bluetoothScanBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        registerReceiver(bluetoothScanBroadcastReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    private void unregisterBluetoothScan() {
        unregisterReceiver(bluetoothScanBroadcastReceiver);
    }

    private void scanBluetooth(BluetoothAdapter bluetoothAdapter) {
        // startDiscovery returns at once; found devices and the start and finish events arrive
        // through the receiver.
        bluetoothAdapter.startDiscovery();
    }

    /**
     * This activity sends no requests, so there are no replies to handle.
     */
    @Override
    public void onResult(JSONObject object) {

    }

    private Animation loadAnimation() {
        // The animation is loaded once and the cached instance is reused on later scans.
        if (hyperspaceJumpAnimation == null) {
            hyperspaceJumpAnimation =
                    AnimationUtils.loadAnimation(BluetoothDevicesActivity.this, R.anim.loading_animation);
        }

        return hyperspaceJumpAnimation;
    }


    /**
     * Supported names are skipped here because addSupportDevice handles them. Duplicates are found
     * by MAC address: a second ACTION_FOUND for the same address leaves the list unchanged.
     */
    private void addOtherDevice(BluetoothDevice device) {
        if (bluetoothIsSupported(device.getName())) {
            return;
        }
        for (int i = 0; i < otherDevice.size(); i++) {
            if (otherDevice.get(i).getAddress().equals(device.getAddress())) {
                return;
            }
        }


        otherDevice.add(device);
        other_device_list.getAdapter().notifyDataSetChanged();
    }

    private void addSupportDevice(BluetoothDevice device) {
        // An unsupported device is not added here; the list is only redrawn.
        if (!bluetoothIsSupported(device.getName())) {
            support_device_list.getAdapter().notifyDataSetChanged();
        } else {
            for (int i = 0; i < supportDevice.size(); i++) {
                if (supportDevice.get(i).getAddress().equals(device.getAddress()) &&
                        bluetoothIsSupported(device.getName())) {
                    return;
                }

            }
            supportDevice.add(device);
            support_device_list.getAdapter().notifyDataSetChanged();
        }
    }
}
