/*
 * Robolectric tests that open the Bluetooth screen from MainActivity through Host helpers. They
 * check its rows, status text, socket and scanning, driving it with broadcasts and shadow devices.
 * The ListeningAdapter shadow records the server socket the app listens on. A test can then push
 * an incoming connection into that socket, or close it at once so accept fails. Its fields are
 * static, so setUp clears them before each test.
 */
package com.qualera.ka450s;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qualera.ka450s.bluetooth.bluetoolth.Bluetooth;
import com.qualera.ka450s.bluetooth.task.BlueConnectTask;
import com.qualera.ka450s.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the Bluetooth screen's list, pairing, connecting, switching off, incoming connections, and their failures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothScreenTest.ListeningAdapter.class)
public class BluetoothScreenTest {

    /** Keeps the server socket the app listens on; closes it first when told to, so accept() fails. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        /**
         * volatile because BlueAcceptTask sets it from its background thread while the test thread
         * polls it in Host.await.
         */
        static volatile BluetoothServerSocket server;
        static boolean closeOnListen;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // This is the shadow's own socket. Closing it before the app calls accept makes accept
            // throw, so BlueAcceptTask hands back null.
            BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            if (closeOnListen) {
                socket.close();
            }
            server = socket;
            return socket;
        }
    }

    @Before
    public void setUp() {
        // Static fields outlive a test, so a closed server from the failure test must not leak
        // into the next one.
        ListeningAdapter.server = null;
        ListeningAdapter.closeOnListen = false;
    }

    @Test
    public void listsPairsConnectsAndSwitchesOff() throws Exception {
        BluetoothDevice paired = Host.pairedDevice();
        // launchMain(1) gives the English texts asserted below.
        MainActivity main = Host.launchMain(1);
        Bluetooth screen = Host.openBluetooth(main);
        assertEquals("Mixer", row(screen, 0, R.id.tv_blue_name));
        assertEquals(Host.ADDRESS, row(screen, 0, R.id.tv_blue_address));
        assertEquals("Paired", row(screen, 0, R.id.tv_blue_state));

        Host.tapDevice(screen, 0);
        // Connecting runs on an AsyncTask thread, so the test polls until the socket reaches the
        // shared holder.
        Host.await(() -> Host.useSocket().getBluetoothSocket() != null);
        // assertSame checks that the holder keeps the very socket object the device hands out for
        // SPP_UUID.
        assertSame(paired.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID), Host.useSocket().getBluetoothSocket());
        assertEquals("Connected", row(screen, 0, R.id.tv_blue_state));
        assertEquals("Connection success", Host.text(screen, R.id.tv_discovery));
        // A second tap on the connected row does not connect again; it only reports that it is
        // connected.
        Host.tapDevice(screen, 0);
        assertEquals("connected", Host.text(screen, R.id.tv_discovery));

        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(found).setCreatedBond(true);
        // The found device is not bonded, so it enters as row 1 with BOND_NONE, which the adapter
        // words as not paired.
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(getMainLooper()).idle();
        assertEquals("AA:BB:CC:DD:EE:FF", row(screen, 1, R.id.tv_blue_address));
        assertEquals("Not paired", row(screen, 1, R.id.tv_blue_state));
        Host.tapDevice(screen, 1);
        // Robolectric's createBond moves the bond state to BONDED when createdBond is set.
        assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());

        ListView list = screen.findViewById(R.id.lv_bluetooth);
        // Rows are laid out only at a frame, so the clock moves 100 ms before the children are
        // counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        // Switching Bluetooth off here both empties the list and drops the socket.
        Host.click(screen, R.id.ck_bluetooth);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(Host.useSocket().getBluetoothSocket());
        // A device still reported after switching off leaves the list empty, and the rows shown
        // go at the next frame, so none is left to tap.
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void incomingConnectionMarksTheDeviceConnected() throws Exception {
        BluetoothDevice paired = Host.pairedDevice();
        Bluetooth screen = Host.openBluetooth(Host.launchMain(1));
        Host.await(() -> ListeningAdapter.server != null);
        // deviceConnected makes the pending accept return a socket for the paired device.
        // BlueAcceptTask passes that socket on, and row 0 turns connected.
        BluetoothSocket accepted = shadowOf(ListeningAdapter.server).deviceConnected(paired);
        Host.await(() -> "Connected".equals(row(screen, 0, R.id.tv_blue_state)));
        // The first bytes for BlueReceiveTask to log, which also ends its one read.
        shadowOf(accepted).getInputStreamFeeder().write(new byte[]{0x20, 0x18});
    }

    @Test
    public void failedConnectAndFailedAcceptChangeNothing() throws Exception {
        BluetoothDevice paired = Host.pairedDevice();
        // The device's socket is set to refuse connect, so BlueConnectTask catches the exception
        // and returns null.
        BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID);
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        // The server socket is closed as soon as it is made, so the accept side fails too.
        ListeningAdapter.closeOnListen = true;
        // Each AsyncTask's background work runs at once on the calling thread, so both failures
        // have happened before the asserts. The finally block restores the default executor for
        // later tests.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Bluetooth screen = Host.openBluetooth(Host.launchMain(1));
            assertTrue(ListeningAdapter.server != null);
            Host.tapDevice(screen, 0);
            shadowOf(getMainLooper()).idle();
            // The status keeps its starting text and no address is stored, since a failed connect
            // calls no listener.
            assertEquals("Start the connection", Host.text(screen, R.id.tv_discovery));
            assertEquals("Paired", row(screen, 0, R.id.tv_blue_state));
            assertNull(Host.useSocket().getBluetoothSocket());
            assertNull(MainActivity.blueaddress);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void discoverableResultToastsAndRestartsTheScan() throws Exception {
        Host.pairedDevice();
        Bluetooth screen = Host.openBluetooth(Host.launchMain(1));
        // Opening the screen asks to be made discoverable; the request kept here is answered later
        // in the test.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
        // Let the first scan end, as the adapter reports it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // The test ends the scan on the adapter itself and then sends the broadcast the screen
        // listens for.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Host.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(getMainLooper()).idle();
        assertEquals("search complete", Host.text(screen, R.id.tv_discovery));

        // A RESULT_OK answer shows the toast and, once the clock moves, starts a new scan.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Allow local Bluetooth to be found by other nearby Bluetooth devices", Host.toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertEquals("Searching", Host.text(screen, R.id.tv_discovery));
    }

    /** A text of the list's row at that position, as the list's adapter draws it. */
    private static String row(Bluetooth screen, int position, int id) {
        ListView list = screen.findViewById(R.id.lv_bluetooth);
        // A null convertView makes the adapter build a fresh row, so this reads the data even when
        // the list has not drawn that row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
