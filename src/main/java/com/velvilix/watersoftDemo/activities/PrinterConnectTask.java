/*
 * Makes a blocking connect of an RFCOMM socket to the selected printer and stores the socket on
 * the activity's bluetoothSocket. The status image and text are updated whether the connect
 * succeeds or fails.
 */
package com.velvilix.watersoftDemo.activities;

import android.bluetooth.BluetoothDevice;

import com.velvilix.watersoftDemo.R;

import java.io.IOException;

/**
 * Connects an RFCOMM socket to the printer chosen in the spinner, whose entry ends with the
 * device's address, and shows the connected or failed state.
 */
class PrinterConnectTask implements Runnable {

    final MeterReadingActivity activity;

    PrinterConnectTask(MeterReadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String entry = activity.printerSpinner.getSelectedItem().toString();
        try {
            // The address follows the last newline. The placeholder has none, so lastIndexOf gives
            // -1, the whole text is passed, and getRemoteDevice rejects it with
            // IllegalArgumentException, which shows as failed.
            BluetoothDevice device = activity.bluetoothAdapter.getRemoteDevice(entry.substring(entry.lastIndexOf('\n') + 1));
            // The socket is stored before connect, so after a failure the activity still holds an
            // unconnected socket.
            activity.bluetoothSocket = device.createRfcommSocketToServiceRecord(MeterReadingActivity.sppUuid);
            activity.bluetoothSocket.connect();
            activity.statusImageView.setImageResource(R.drawable.action_completed);
            activity.printStatusView.setText(activity.getString(R.string.connected));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            activity.statusImageView.setImageResource(R.drawable.connection_broken);
            activity.printStatusView.setText(activity.getString(R.string.connectionFailed));
        }
    }
}
