/*
 * Robolectric checks of the level menu. The spinner's chosen level is passed to the game as the N
 * extra and stored, so the menu reopens on it. Each menu button opens its screen, only Exit
 * finishes the menu, and every control lies fully on screen for two portrait phone sizes.
 */
package com.dorravia.mars.DualNBackV5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoixTest {

    @Test
    public void goStartsTheChosenLevelAndTheMenuReopensOnIt() {
        Choix menu = Robolectric.buildActivity(Choix.class).setup().get();
        Spinner levels = menu.findViewById(R.id.spinner_graph);
        // Position 4 is level 6, because the list starts at level 2. Idling the main looper lets
        // the selection take effect before Go is pressed.
        levels.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(R.id.button1).performClick();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("N", 0));
        // The stored value is the level itself, not the spinner position, kept in the
        // SharedPreferences_choix_level file under my_level.
        assertEquals(6, menu.getSharedPreferences("SharedPreferences_choix_level", 0).getInt("my_level", 0));
        assertTrue(menu.isFinishing());

        // A fresh menu reads the stored level back and selects position 6 - 2 = 4.
        Choix again = Robolectric.buildActivity(Choix.class).setup().get();
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinner_graph)).getSelectedItemPosition());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndExitFinishes() {
        Choix menu = Robolectric.buildActivity(Choix.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // buttons and screens are parallel arrays, so the button at index i must start the
        // activity at index i.
        int[] buttons = {R.id.stat, R.id.parameters, R.id.help};
        Class<?>[] screens = {MyParties.class, Preferences.class, Help.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // None of the three screen buttons finishes the menu; Exit does.
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuControlsLieWithinPortraitPhoneScreens() {
        int[] controls = {R.id.spinner_graph, R.id.button1, R.id.stat, R.id.parameters, R.id.help, R.id.exit};
        // Each qualifier string sets width, height and density, so 320x470 dp at mdpi and 360x640
        // dp at hdpi are both laid out and checked.
        for (String phone : new String[] {"w320dp-h470dp-mdpi", "w360dp-h640dp-hdpi"}) {
            RuntimeEnvironment.setQualifiers(phone);
            Choix menu = Robolectric.buildActivity(Choix.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DisplayMetrics screen = menu.getResources().getDisplayMetrics();
            for (int id : controls) {
                View control = menu.findViewById(id);
                int[] at = new int[2];
                control.getLocationOnScreen(at);
                String where = phone + " " + menu.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1]
                        + " size " + control.getWidth() + "x" + control.getHeight();
                // where names the phone, the control's resource name, its position and its size,
                // so a failing assert shows which control falls outside.
                assertTrue(where, at[0] >= 0 && at[1] >= 0 && control.getWidth() > 0 && control.getHeight() > 0);
                assertTrue(where, at[0] + control.getWidth() <= screen.widthPixels);
                assertTrue(where, at[1] + control.getHeight() <= screen.heightPixels);
            }
        }
    }
}
