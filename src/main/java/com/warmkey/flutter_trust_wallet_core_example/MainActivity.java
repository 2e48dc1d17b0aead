/*
 * Connects to a USB accessory and reports it to Dart through one event sink. onCreate registers a
 * permission receiver and a USB-state receiver, both handed this activity. configureFlutterEngine
 * builds the sink they send on, and onDestroy unregisters them and closes the accessory. The
 * public stream, descriptor and thread fields are shared with those receivers and the reader task,
 * and closeAccessory resets them together.
 */
package com.warmkey.flutter_trust_wallet_core_example;

import channels.EnvelopeCodec;
import channels.StreamSink;

import executor.MessengerHolder;

import streams.ChannelState;

import usb.UsbAccessoryReceiver;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Talks to a USB accessory and streams its model to the Dart side on the "usb_events" channel.
 */
public class MainActivity extends FlutterActivity {
    public static final String USB_EVENT_CHANNEL = "usb_events";

    public final String actionUsbPermission = "com.warmkey.flutter_trust_wallet_core_example.USB_PERMISSION";
    public UsbManager usbManager;
    public UsbAccessory accessory;
    public ParcelFileDescriptor fileDescriptor;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Thread readerThread;
    public StreamSink eventSink;

    /**
     * 0 is registered for the permission action and 1 for USB state changes.
     */
    private final UsbAccessoryReceiver permissionReceiver = new UsbAccessoryReceiver(this, 0);
    private final UsbAccessoryReceiver stateReceiver = new UsbAccessoryReceiver(this, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, in which FlutterActivity calls configureFlutterEngine.
        usbManager = (UsbManager) getSystemService(USB_SERVICE);
        registerReceiver(permissionReceiver, new IntentFilter(actionUsbPermission), RECEIVER_NOT_EXPORTED);
        registerReceiver(stateReceiver, new IntentFilter("android.hardware.usb.action.USB_STATE"), RECEIVER_NOT_EXPORTED);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        ChannelState channel = new ChannelState(new MessengerHolder(flutterEngine), USB_EVENT_CHANNEL, new EnvelopeCodec());
        AtomicReference<StreamSink> activeSink = new AtomicReference<>();
        // The handler's second value is the active-sink reference, and its third is the channel.
        eventSink = new StreamSink(new ChannelState(null, activeSink, channel));
        // Set after the sink is built, as the sink needs the handler first; a sink sends only
        // while this reference still points to it.
        activeSink.set(eventSink);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(permissionReceiver);
        unregisterReceiver(stateReceiver);
        closeAccessory();
        super.onDestroy();
    }

    // The system answers with a broadcast of actionUsbPermission, to which it adds its extras.
    public void connectAccessory() {
        // setPackage limits the broadcast to this app, and the same action, package and request
        // code 0 identify this PendingIntent.
        Intent answer = new Intent(actionUsbPermission).setPackage(getPackageName());
        usbManager.requestPermission(accessory, PendingIntent.getBroadcast(this, 0, answer, PendingIntent.FLAG_MUTABLE));
    }

    public void onAccessoryOpened(UsbAccessory openedAccessory) {
        Log.i("ExampleWallet", "Accessory opened: " + openedAccessory.getModel());
    }

    // Closing the streams ends the reader.
    public void closeAccessory() {
        try {
            // Only inputStream is checked, so all three must be set together.
            if (inputStream != null) {
                inputStream.close();
                outputStream.close();
                fileDescriptor.close();
            }
        } catch (IOException e) {
            Log.e("ExampleWallet", "Failed to close accessory.", e);
        }
        // Cleared even after a failed close, so a later open starts from null fields; the thread
        // is dropped here, not joined.
        inputStream = null;
        outputStream = null;
        fileDescriptor = null;
        readerThread = null;
    }
}
