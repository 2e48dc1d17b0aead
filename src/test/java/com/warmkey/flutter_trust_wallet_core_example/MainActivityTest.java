/*
 * Drives MainActivity under Robolectric with hand-made USB broadcasts. It then checks what reached
 * the stub engine's "usb_events" list, what was logged under "ExampleWallet", and the fields the
 * receivers set. send idles the main looper, so each broadcast is handled before the assertions
 * run. The accessory file written in start gives the reader three bytes to log.
 */
package com.warmkey.flutter_trust_wallet_core_example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.os.Looper;
import android.webkit.WebView;

import channels.StreamSink;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Its model "Key One" is the string expected on the event channel.
     */
    private final UsbAccessory accessory = new UsbAccessory("Warmkey", "Key One", "Hardware key", "1.0", null, "0001");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws IOException {
        // setup runs create, start and resume, so the receivers are registered and the sink is
        // built before any test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Robolectric's UsbManager opens this file as the accessory.
        Files.write(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file"), new byte[] {1, 2, 3});
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPermission(boolean granted) {
        // Carries the extras the system adds to the answer: the accessory and whether permission
        // was granted.
        send(new Intent(activity.actionUsbPermission).putExtra("accessory", accessory).putExtra("permission", granted));
    }

    private void sendState(boolean accessoryTrue) {
        // connected is always true here, and the accessory extra says whether accessory mode is
        // on.
        send(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true).putExtra("accessory", accessoryTrue));
    }

    // Each message up to its position, as the messenger sends it, one char a byte.
    private List<String> sent() {
        return activity.getFlutterEngine().messages.getOrDefault(MainActivity.USB_EVENT_CHANNEL, List.of()).stream().map(message -> {
            // A duplicate is flipped so the stored buffer keeps its position, and ISO-8859-1 turns
            // each byte into exactly one char.
            ByteBuffer read = message.duplicate().flip();
            byte[] bytes = new byte[read.remaining()];
            read.get(bytes);
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }).collect(Collectors.toList());
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("ExampleWallet").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startRegistersTheReceiversAndOpensTheEventStream() {
        sendState(false);
        // A success envelope (0) carrying null (0): no accessory is attached.
        assertEquals(List.of("\0\0"), sent());

        controller.destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(activity.actionUsbPermission)).isEmpty());
    }

    @Test
    public void grantOpensTheAccessoryAndItsReaderLogsItsBytes() throws InterruptedException {
        answerPermission(true);
        // Waits up to five seconds for the reader to log the file's bytes and reach its end.
        activity.readerThread.join(5000);

        assertNotNull(activity.inputStream);
        // containsAll is used because the reader thread may log before or after the opening
        // message.
        assertTrue(logs().containsAll(List.of("Read 3 bytes: [1, 2, 3]", "Accessory opened: Key One")));
    }

    @Test
    public void refusalStoresTheAccessoryAndOpensNothing() {
        answerPermission(false);

        // A refusal still records the accessory, but no descriptor is opened and only the refusal
        // is logged.
        assertSame(accessory, activity.accessory);
        assertNull(activity.fileDescriptor);
        assertEquals(List.of("USB permission denied by user."), logs());
    }

    @Test
    public void secondGrantClosesTheFirstAccessoryBeforeOpeningAgain() throws InterruptedException {
        answerPermission(true);
        InputStream first = activity.inputStream;
        activity.readerThread.join(5000);

        answerPermission(true);
        assertNotSame(first, activity.inputStream);
        // Reading the first stream now fails, so the second grant closed it before opening the
        // file again.
        assertThrows(IOException.class, first::read);
        activity.readerThread.join(5000); // so that it logs no later than this test
    }

    @Test
    public void attachedAccessoryIsConnectedAndItsModelReachesTheDartSide() {
        // The shadow manager now reports this accessory as attached.
        shadowOf(activity.usbManager).setAttachedUsbAccessory(accessory);
        sendState(true);

        // Success, then the string (7) of 7 bytes.
        assertEquals(List.of("\0\7\7Key One"), sent());
        Intent answer = new Intent(activity.actionUsbPermission).setPackage(activity.getPackageName());
        // FLAG_NO_CREATE returns only a PendingIntent already made with an equal intent and
        // request code 0, so non-null shows connectAccessory requested permission.
        assertNotNull(PendingIntent.getBroadcast(activity, 0, answer, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
    }

    @Test
    public void accessoryTrueWithNoneAttachedLogsAndSendsNothing() {
        // No accessory is attached to the shadow manager in this test.
        sendState(true);

        assertEquals(List.of(), sent());
        assertEquals(List.of("No USB accessory found"), logs());
    }

    @Test
    public void endedOrReplacedSinkSendsNothing() {
        // First the sink is marked ended, then it is live again but no longer the referenced
        // active sink; neither state sends anything.
        activity.eventSink.hasEnded.set(true);
        sendState(false);
        activity.eventSink.hasEnded.set(false);
        ((AtomicReference) activity.eventSink.handler.second).set(new StreamSink(activity.eventSink.handler));
        sendState(false);

        assertEquals(List.of(), sent());
    }

    @Test
    public void webViewLoadsItsUrlAndFinishesOnCloseAction() {
        Intent intent = new Intent().putExtra("url", "http://localhost/terms");
        // Uses the stub WebViewActivity, which loads the intent's url into its WebView.
        WebViewActivity webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://localhost/terms", shadowOf((WebView) shadowOf(webView).getContentView()).getLastLoadedUrl());

        send(new Intent("close action"));
        assertTrue(webView.isFinishing());
    }
}
