/*
 * Checks a first launch. LauncherActivity forwards to MainActivity and finishes itself.
 * MainActivity, built from that same intent with no saved settings, shows WelcomeFragment in its
 * container.
 */
package org.dalrera.writingtask1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void freshInstallLandsOnWelcomeScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Reuses the forwarded intent so MainActivity starts exactly as the launcher asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
        assertTrue(shown instanceof WelcomeFragment);
        assertTrue(shown.getView().isShown());
    }
}
