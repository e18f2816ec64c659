package com.qualera.ka450s;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.qualera.ka450s.bluetooth.bluetoolth.Bluetooth;
import com.qualera.ka450s.bluetooth.task.BlueConnectTask;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mixer.Mixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests, as RunApp does it: Bluetooth on with one paired device, activities
 * started as the activity manager would, and the mixer stand-in behind the socket the app opened.
 */
public final class Host {
    /**
     * The one paired device's address; hangUp looks the same device up again by it.
     */
    static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Every frame starts with these six bytes; the next byte is the payload length, so the payload
     * starts at index 7.
     */
    static final byte[] HEADER = {(byte) 0xA5, 0x67, 0x33, 0x31, 0x31, 0x30};

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static UseSocket useSocket() {
        return (UseSocket) app();
    }

    /** Switches Bluetooth on with one paired device, as the phone would have it. */
    static BluetoothDevice pairedDevice() {
        // A static field keeps its value from earlier tests in the run; clearing it makes each
        // test start as a fresh process would.
        MainActivity.blueaddress = null;    // a new process: no device connected yet
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The adapter's own device object, which the app's getRemoteDevice also gets.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Mixer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric's one RFCOMM socket leaves its remote device unset; a phone's knows it.
        try {
            // Later calls return this same socket object, so the device set here holds for the
            // app's socket and hangUp can close it.
            ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID), "mDevice", device);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return device;
    }

    /** Starts an activity of the app as the activity manager would, then lets its main thread run. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        // Only intents with a component get here; followStarted skips the others.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the lifecycle posted to the main looper before the caller looks at the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Starts the launcher activity, then each activity it starts; returns the last one shown. */
    static Activity launch() throws Exception {
        Activity shown = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), "com.qualera.ka450s.main.StartView"));
        return followStarted(shown);
    }

    /** Starts each activity that the app asked for, in turn; returns the last one shown. */
    static Activity followStarted(Activity shown) throws Exception {
        // Each call takes one intent off the queue; activities started while following are queued
        // too and picked up by the same loop.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Intents without a component, implicit ones, are skipped.
            if (next.getComponent() != null) {
                shown = start(next);
            }
        }
        return shown;
    }

    /** A later launch: the language is stored, so the app goes straight to MainActivity. */
    public static MainActivity launchMain(int language) throws Exception {
        // commit, not apply, so the values are stored before StartView reads them. Language 1
        // shows English and 0 Chinese, as the tests expect.
        app().getSharedPreferences("data", 0).edit().putBoolean("onlyonestart1", true)
                .putInt("Language", language).commit();
        return (MainActivity) launch();
    }

    /** Opens the Bluetooth screen with the title bar's button. */
    static Bluetooth openBluetooth(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_take_photo).performClick();
        return (Bluetooth) followStarted(main);
    }

    static void tapDevice(Bluetooth screen, int position) {
        ListView list = screen.findViewById(R.id.lv_bluetooth);
        // The row view comes from the adapter itself, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Connects to the paired device from the Bluetooth screen, as a user would. */
    static BluetoothSocket connectDevice(MainActivity main) throws Exception {
        tapDevice(openBluetooth(main), 0);
        // The connect finishes asynchronously; await keeps the main thread running until the app
        // holds the socket.
        await(() -> useSocket().getBluetoothSocket() != null);
        return useSocket().getBluetoothSocket();
    }

    /** Puts the mixer stand-in behind the socket that the app opened. */
    static Mixer mixerBehind(BluetoothSocket socket) {
        // What the app writes goes to the mixer, and what the mixer writes feeds the app's input
        // stream.
        Mixer mixer = new Mixer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        mixer.start();
        return mixer;
    }

    /** The main screen connected to the mixer with the main toggle, the read chain done. */
    static Mixer connected(MainActivity main) throws Exception {
        Mixer mixer = mixerBehind(connectDevice(main));
        // An open socket is not enough: the main toggle starts the exchange, and Flam turns true
        // once the read chain is done.
        main.findViewById(R.id.sound_change_control).performClick();
        await(() -> MainActivity.Flam);
        return mixer;
    }

    /**
     * Ends the link as the end of the app's process would: replies still on their way are
     * dropped, and one that the app's reader already took is handled now, not in the next test.
     */
    static void hangUp() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Closing the input stream ends the app's blocking read on that same socket.
        device.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID).getInputStream().close();
        // Gives the reader thread time to see the close before the main looper is drained.
        Thread.sleep(20);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, letting the app's threads and the mixer work. */
    static void await(BooleanSupplier condition) {
        // Ten seconds of wall clock, since the app's threads and the mixer run in real time.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Each pass runs what other threads posted to the main thread, then sleeps 5 ms so
            // they can go on.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain after the condition holds, so work posted with it lands before the caller
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** The frames the mixer received whose payload (after header and length) starts so. */
    static List<byte[]> sent(Mixer mixer, int... payloadStart) {
        List<byte[]> found = new ArrayList<>();
        // The mixer runs on its own thread, so the list is read under its own lock.
        synchronized (mixer.received()) {
            for (byte[] frame : mixer.received()) {
                // Only the first header byte is checked. Payload bytes compare unsigned, so 0x8C
                // matches though the stored byte is negative.
                if (frame.length >= 7 + payloadStart.length && frame[0] == HEADER[0]) {
                    boolean match = true;
                    for (int i = 0; i < payloadStart.length; i++) {
                        match &= (frame[7 + i] & 0xFF) == payloadStart[i];
                    }
                    if (match) {
                        found.add(frame);
                    }
                }
            }
        }
        return found;
    }

    /** Waits for the one frame with that payload start and returns it whole. */
    static byte[] awaitSent(Mixer mixer, int... payloadStart) {
        await(() -> !sent(mixer, payloadStart).isEmpty());
        List<byte[]> found = sent(mixer, payloadStart);
        // If several frames match, the latest is returned.
        return found.get(found.size() - 1);
    }

    /**
     * Header, payload length, payload, with no checksum added: frame(2, 4, 6) gives the six header
     * bytes, then 3, 2, 4, 6. A value above 255 keeps only its low byte.
     */
    public static byte[] frame(int... payload) {
        byte[] frame = Arrays.copyOf(HEADER, HEADER.length + 1 + payload.length);
        frame[HEADER.length] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[HEADER.length + 1 + i] = (byte) payload[i];
        }
        return frame;
    }

    static void showTab(MainActivity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Lets the tab's fragment and title change land before the caller reads them.
        shadowOf(getMainLooper()).idle();
    }

    static String[] tabLabels(MainActivity main) {
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        String[] labels = new String[tabs.getTabCount()];
        for (int i = 0; i < labels.length; i++) {
            // Each label sits in its indicator's tv_item_tabbar, not on the indicator view itself.
            labels[i] = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_item_tabbar)).getText().toString();
        }
        return labels;
    }

    /** Whether the view has the highlight that marks a chosen input or mode. */
    static boolean highlighted(Activity activity, int id) {
        Drawable background = activity.findViewById(id).getBackground();
        // Any other background, or none, counts as not highlighted.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor()
                == activity.getResources().getColor(R.color.color_title_background);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
