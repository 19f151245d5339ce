/*
 * Checks that SettingActivity's SwitchButton writes wlan_silent_update to Settings and that a
 * second SettingActivity reads it back. The test uses no StubServerRule.
 */
package com.tencent.appstore.activity;

import static com.tencent.appstore.activity.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nbc.appstore.R;
import com.tencent.appstore.component.SwitchButton;
import com.tencent.basemodule.globalsettings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen (/main/setting): its switch stores the Wi-Fi silent update setting, and the
 * screen opened again shows what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void theSwitchIsStoredAndReadBack() throws Exception {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton button = (SwitchButton) first.findViewById(R.id.o7);
        // The switch starts off in a fresh test environment, where nothing has been stored yet.
        assertFalse(button.getSwitchState());

        button.performClick();
        // The stored value is polled rather than read once, so a write that finishes after the
        // click returns is still seen.
        waitFor(() -> Settings.get().getBoolean("wlan_silent_update", false));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new instance has only the store to read from, so an on switch shows the value made the
        // round trip.
        assertTrue(((SwitchButton) again.findViewById(R.id.o7)).getSwitchState());
    }
}
