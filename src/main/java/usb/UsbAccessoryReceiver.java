/*
 * One broadcast receiver whose behaviour is chosen by the type given at construction. Type 0
 * answers USB permission replies for MainActivity: it opens the granted accessory, wires streams
 * over its descriptor and starts a reader thread. Type 1 handles USB state broadcasts: it
 * refreshes the activity's current accessory, connects when the accessory flag is true, and pushes
 * the accessory model to the activity's event sink. Any other type finishes a WebViewActivity on a
 * "close action" broadcast.
 */
package usb;

import channels.EnvelopeCodec;
import channels.StreamSink;

import executor.MessengerHolder;

import messaging.MessageSender;

import streams.ChannelState;

import tasks.TaskRunnable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.BaseBundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.warmkey.flutter_trust_wallet_core_example.MainActivity;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UsbAccessoryReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive; 0 and 1 require the activity to be a MainActivity, any
     * other value a WebViewActivity, or the cast throws ClassCastException.
     */
    public final int type;
    public final Activity activity;

    public UsbAccessoryReceiver(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action;
        switch (type) {
            case 0:
                MainActivity activity = (MainActivity) this.activity;
                
                if (intent != null) {
                    action = intent.getAction();
                } else {
                    action = null;
                }

                // A null intent yields a null action; broadcasts with any other action skip to the
                // return without touching the activity.
                if (Intrinsics.areEqual(action, activity.actionUsbPermission)) {
                    // The accessory is stored before the permission flag is checked, so a denied
                    // reply still replaces activity.accessory with the intent's extra, possibly
                    // null.
                    activity.accessory = (UsbAccessory) intent.getParcelableExtra("accessory");
                    UsbAccessory usbAccessory = activity.accessory;
                    boolean granted = intent.getBooleanExtra("permission", false);

                    if (granted) {
                        if (usbAccessory != null) {
                            // closeAccessory runs before the file descriptor, streams and reader
                            // thread below are replaced.
                            activity.closeAccessory();
                            UsbManager usbManager = activity.usbManager;
                            if (usbManager == null) {
                                // An unset usbManager throws UninitializedPropertyAccessException;
                                // the following throw is never reached.
                                Intrinsics.throwUninitializedPropertyAccessException("usbManager");
                                throw null;
                            }

                            // openAccessory returns null on failure, in which case only an error
                            // is logged and onAccessoryOpened is not called.
                            activity.fileDescriptor = usbManager.openAccessory(usbAccessory);

                            if (activity.fileDescriptor != null) {
                                // Both streams share the one descriptor; closing either AutoClose
                                // stream also closes the descriptor.
                                activity.inputStream = new ParcelFileDescriptor.AutoCloseInputStream(activity.fileDescriptor);
                                activity.outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(activity.fileDescriptor);

                                // The reader thread exists and is stored in readerThread before
                                // onAccessoryOpened is called, after both streams are in place.
                                Thread thread = new Thread(new TaskRunnable(6, activity));
                                thread.start();
                                activity.readerThread = thread;

                                activity.onAccessoryOpened(usbAccessory);
                            } else {
                                Log.e("ExampleWallet", "Failed to open accessory after permission granted.");
                            }
                        }
                    } else {
                        Log.e("ExampleWallet", "USB permission denied by user.");
                    }
                }
                return;

            case 1:
                // Only USB_STATE broadcasts that carry extras are handled; anything else returns
                // at once.
                if (intent != null && Objects.equals(intent.getAction(), "android.hardware.usb.action.USB_STATE")) {
                    BaseBundle extras = intent.getExtras();

                    if (extras != null) {
                        // These seven keys are read from the extras in this order, one key per
                        // loop pass.
                        Iterable states = CollectionsKt.listOf(new String[]{"connected", "mtp", "ptp", "rndis", "charging", "accessory", "host"});
                        StringBuilder appendable = new StringBuilder();
                        
                        appendable.append("USB State: " + extras);
                        appendable.append("\n────────────────────────────\n");
                        Iterator it = states.iterator();
                        // The loop ends only by return: either after the last key, or early when
                        // the accessory flag is true but no accessory is listed.
                        while (true) {
                            if (!it.hasNext()) {
                                Intrinsics.checkNotNullExpressionValue(appendable.append("────────────────────────────\n").toString(), "toString(...)");
                                
                                // Runs once every key has been processed; the current accessory's
                                // model, or null when there is none, becomes the event payload.
                                MainActivity mainActivity = (MainActivity) this.activity;
                                StreamSink eventSink = mainActivity.eventSink;
                                if (eventSink != null) {
                                    Object model = null;
                                    UsbAccessory current = mainActivity.accessory;
                                    if (current != null) {
                                        model = current.getModel();
                                    }
                                    // Emit the accessory model as a success event while this sink is still the active one
                                    if (!eventSink.hasEnded.get()) {
                                        ChannelState handler = eventSink.handler;
                                        if (((AtomicReference) handler.second).get() != eventSink) {
                                            return;
                                        }
                                        // handler.third supplies the messenger, the channel name
                                        // and the codec that encodes the model as a success
                                        // envelope; it is sent with no reply callback.
                                        ChannelState channel = (ChannelState) handler.third;
                                        ByteBuffer buffer = ((EnvelopeCodec) channel.third).encodeSuccess(model);
                                        String name = (String) channel.second;
                                        ((MessageSender) ((MessengerHolder) channel.first).messenger).send(name, buffer, null);
                                        return;
                                    }
                                }
                                return;
                            }
                            String key = (String) it.next();
                            // A missing key gives null, which the format below prints as "null".
                            Object value = extras.get(key);
                            
                            MainActivity mainActivity = (MainActivity) this.activity;
                            UsbManager usbManager = mainActivity.usbManager;
                            if (usbManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("usbManager");
                                throw null;
                            }
                            
                            // The accessory list is queried afresh for each key, so
                            // mainActivity.accessory ends as the first listed accessory or null.
                            UsbAccessory[] accList = usbManager.getAccessoryList();
                            if (accList != null && accList.length != 0) {
                                mainActivity.accessory = accList[0];
                            } else {
                                mainActivity.accessory = null;
                            }
                            
                            // Example: key "connected" with value true gives "connected    =>
                            // true", the key padded to 12 characters.
                            appendable.append(String.format("%-12s => %s", key, value));
                            appendable.append('\n');
                            
                            UsbAccessory acc = mainActivity.accessory;
                            String model = null;
                            if (acc != null) {
                                model = acc.getModel();
                            }
                            
                            if (model == null) {
                                // Used both when no accessory is listed and when the accessory
                                // reports no model.
                                model = "No accessory found";
                            }
                            
                            appendable.append(model);
                            appendable.append('\n');
                            
                            // Example: accessory=true with one accessory listed calls
                            // connectAccessory and continues to "host"; with none listed, the
                            // error is logged and the method returns, skipping "host" and the
                            // event sink update.
                            if ((value instanceof Boolean) && ((Boolean) value).booleanValue() && Intrinsics.areEqual(key, "accessory")) {
                                if (mainActivity.accessory == null) {
                                    Log.e("ExampleWallet", "No USB accessory found");
                                    return;
                                } else {
                                    mainActivity.connectAccessory();
                                }
                            }
                        }
                    }
                }
                return;

            default:
                // Any other action is ignored and the activity stays open.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.activity).finish();
                }
                return;
        }
    }
}
