/*
 * Asks the package manager for the app's launch intent and builds whatever activity it names,
 * rather than building Choix directly. The test then requires that activity to be Choix, with a
 * spinner listing levels 2 to 9 and all five menu buttons present. It prints a one-line summary to
 * standard output.
 */
package com.dorravia.mars.DualNBackV5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity opens the level menu.
 * The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensLevelMenu() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // asSubclass fails early if the named class is not an Activity, before Robolectric tries
        // to build it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(Choix.class, menu.getClass());
        Spinner levels = menu.findViewById(R.id.spinner_graph);
        StringBuilder shown = new StringBuilder();
        // Items are joined with a trailing space, so eight levels give "2 3 4 5 6 7 8 9 ".
        for (int i = 0; i < levels.getCount(); i++) {
            shown.append(levels.getItemAtPosition(i)).append(' ');
        }
        assertEquals("2 3 4 5 6 7 8 9 ", shown.toString());
        for (int id : new int[] {R.id.button1, R.id.stat, R.id.parameters, R.id.help, R.id.exit}) {
            assertNotNull(menu.findViewById(id));
        }
        System.out.println("Level menu open: levels " + shown + "| Go, Stats, Settings, Help, Exit");
    }
}
