/*
 * Feeds a RecyclerView with Bluetooth devices, one row per device showing its name and a single
 * action button whose label follows the device's bond and connection state. When the list is null
 * or empty, the adapter reports one row of the empty view type instead. For that row
 * onCreateViewHolder inflates a placeholder layout, and binding leaves it alone. Pressing the
 * button hands the button's current label and the device to the listener given at construction, so
 * the listener tells the wanted action apart by that label.
 */
package com.beldemex.general.terminal.adpter;

import android.bluetooth.BluetoothDevice;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldemex.general.terminal.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 蓝牙适配器
 */
public class BluetoothDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once by the constructor and called without a null check on every button click, so it
     * must not be null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    // 定义一个集合用于存储数据
    private List<BluetoothDevice> list_data;

    /**
     * getItemViewType returns this for the single placeholder row shown when there is no data, and
     * VIEW_TYPE_ITEM for every real device row.
     */
    public static final int VIEW_TYPE_EMPTY = 0;

    public static final int VIEW_TYPE_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(String connect, BluetoothDevice device);
    }

    // 这里需要将构建适配器需要的数据传递进来
    public BluetoothDeviceAdapter(List<BluetoothDevice> list_data, OnItemClickListener listener) {
        this.list_data = list_data;
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建item视图的布局，并返回item视图的ViewHolder
        if (viewType == VIEW_TYPE_EMPTY) {
            // The placeholder needs no fields, so a bare anonymous ViewHolder wraps it.
            // onBindViewHolder then skips it because it is not a MyViewHolder.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_empty, parent, false);
            return new RecyclerView.ViewHolder(layout) {
            };
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_list, parent, false);
            return new MyViewHolder(layout);
        }
    }

    // 绑定item视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 只写与获取到的ViewHolder实例中的控件关联的操作
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final BluetoothDevice device = list_data.get(position);
            myViewHolder.name.setText(device.getName());
            // A new listener is set on each bind, so a recycled holder reports the device now at
            // this position rather than the one it showed before.
            myViewHolder.connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(myViewHolder.connect.getText().toString(), device);
                }
            });
            // Restores the colours saved from the layout first, because a recycled row may still
            // carry the dimmed colour set below for a connected device.
            myViewHolder.connect.setTextColor(myViewHolder.connectTextColors);
            // Bond state picks the label and enablement: none offers bonding, bonding disables the
            // button, and bonded offers connect unless the device is already connected. Any other
            // state leaves the label and enabled state as the previous binding set them.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    myViewHolder.connect.setText(R.string.bond);
                    myViewHolder.connect.setEnabled(true);
                    break;
                case BluetoothDevice.BOND_BONDING:
                    myViewHolder.connect.setText(R.string.bonding);
                    myViewHolder.connect.setEnabled(false);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    if (isConnected(device)) {
                        myViewHolder.connect.setText(R.string.connected);
                        myViewHolder.connect.setTextColor(Color.parseColor("#99000000"));
                        myViewHolder.connect.setEnabled(false);
                    } else {
                        myViewHolder.connect.setText(R.string.connect);
                        myViewHolder.connect.setEnabled(true);
                    }

                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // 返回RecyclerView展示的item的数量
        return (null != list_data && !list_data.isEmpty()) ? list_data.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: with no data the only position, 0, is the placeholder.
        if (list_data == null || list_data.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * 通过反射判断设备是否已连接
     */
    boolean isConnected(BluetoothDevice device) {
        try {
            // Looks up a method named isConnected on BluetoothDevice by reflection and calls it
            // with no arguments.
            Method  m =BluetoothDevice.class.getDeclaredMethod("isConnected"
                    , (Class[]) null);
            m.setAccessible(true);
            Boolean  isConnected = (Boolean) m.invoke(device, (Object[]) null);
            return isConnected;
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure ends here as not connected, including a missing method or a null result
        // whose unboxing throws inside the try.
        return false;
    }


    /**
     * Looks up the row widgets once per inflated view. connectTextColors keeps the button's
     * colours from the layout so onBindViewHolder can restore them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView progress;
        TextView connect;
        ColorStateList connectTextColors;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.bluetooth_name);
            progress = (ImageView) view.findViewById(R.id.bluetooth_progress);
            connect = (TextView) view.findViewById(R.id.bluetooth_connect);
            connectTextColors = connect.getTextColors();
        }
    }
}
