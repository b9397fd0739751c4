/*
 * Rebuilds the printer spinner's list from the bonded devices each time the spinner is pressed,
 * keeping entry 0 as the placeholder. Each entry is written as name, newline, address, the form
 * that PrinterConnectTask splits on the last newline.
 */
package com.velvilix.watersoftDemo.activities;

import android.bluetooth.BluetoothDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.velvilix.watersoftDemo.R;

import java.util.List;

import app.util.AppUtils;

/**
 * On a touch of the printer spinner, lists the paired devices after the placeholder, each as its
 * name and, on the next line, its address. With Bluetooth missing or off it says so instead.
 */
class BluetoothDevicesTouchListener implements View.OnTouchListener {

    final MeterReadingActivity activity;
    final List<String> deviceList;

    BluetoothDevicesTouchListener(MeterReadingActivity activity, List<String> deviceList) {
        this.activity = activity;
        this.deviceList = deviceList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the press acts, so a single touch does not also rebuild the list on its move and
        // release events.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;
        if (activity.bluetoothAdapter == null || !activity.bluetoothAdapter.isEnabled()) {
            AppUtils.buildMessageDialog(activity, "Print Receipt", activity.getString(R.string.noBluetooth)).show();
            // Consuming the touch stops the empty spinner from opening.
            return true;
        }
        // The list must already hold the placeholder. Clearing from index 1 stops bonded devices
        // piling up across touches.
        deviceList.subList(1, deviceList.size()).clear();
        for (BluetoothDevice device : activity.bluetoothAdapter.getBondedDevices())
            deviceList.add(device.getName() + "\n" + device.getAddress());
        ((ArrayAdapter<?>) activity.printerSpinner.getAdapter()).notifyDataSetChanged();
        // Returning false lets the spinner open its dropdown with the refreshed list.
        return false;
    }
}
