package com.qualera.ka450s;

import com.qualera.ka450s.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mixer.Mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs that talk to the mixer: connect, and each tab's controls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void connectRunsTheReadChainAndFillsTheTabs() throws Exception {
        Host.pairedDevice();
        MainActivity main = Host.launchMain(1);
        Mixer mixer = Host.connected(main);
        assertEquals("device connected", Host.toast());
        assertTrue(main.soundchanggecontrol.isChecked());
        assertEquals(Integer.valueOf(mixer.group(5)[0]), MainActivity.OtherSys.get(0));
    }
}
