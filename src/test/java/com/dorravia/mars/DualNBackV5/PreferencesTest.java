/*
 * Opens the settings screen from the menu, sets its preferences through the preference objects,
 * and starts a game with DualNBackActivityTest's helpers. The game must follow the settings: four
 * answer buttons with colour and form on, piano sounds, and a progress maximum derived from game
 * and transition durations. It must also use a red lit cell and show a wrong-answer toast, and
 * turn position back on when every modality is off.
 */
package com.dorravia.mars.DualNBackV5;

import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.answerButton;
import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.litCell;
import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.raw;
import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.settings;
import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.sounds;
import static com.dorravia.mars.DualNBackV5.DualNBackActivityTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() {
        // Reuses the shared sound log and in-place async tasks, so sounds.get(0) is this game's
        // first sound.
        DualNBackActivityTest.hostPlaysSounds();
    }

    private Preferences openFromMenu() {
        Choix menu = Robolectric.buildActivity(Choix.class).setup().get();
        menu.findViewById(R.id.parameters).performClick();
        // The screen is built from the intent the menu started, the same way the Settings button
        // opens it.
        return Robolectric.buildActivity(Preferences.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private void check(Preferences screen, String key, boolean on) {
        ((CheckBoxPreference) screen.findPreference(key)).setChecked(on);
    }

    private void choose(Preferences screen, String key, String value) {
        ListPreference list = (ListPreference) screen.findPreference(key);
        // The value must be one the list offers, so a renamed or removed entry fails here instead
        // of storing a value the list does not know.
        assertTrue(Arrays.asList(list.getEntryValues()).contains(value));
        list.setValue(value);
    }

    @Test
    public void nextGameFollowsTheSettings() throws Exception {
        Preferences screen = openFromMenu();
        check(screen, "Pref_check_color", true);
        check(screen, "Pref_check_form", true);
        check(screen, "Pref_display_notification", true);
        choose(screen, "Pref_langage_list_key", "PIANO");
        choose(screen, "duree_partie_list_key", "25000");
        choose(screen, "duree_transition_list_key", "3500");
        choose(screen, "duree_image_list_key", "500");
        choose(screen, "color_position_list_key", "RED");
        assertNotNull(screen.findPreference("Pref_display_flash_button"));
        assertNotNull(screen.findPreference("Pref_level_on_the_fly"));

        DualNBackActivity game = startGame(2, null);
        assertEquals(4, ((ViewGroup) game.findViewById(R.id.layoutbuttons)).getChildCount());
        assertNotNull(answerButton(game, "Color"));
        assertNotNull(answerButton(game, "Form"));
        // 25000 ms at 3500 ms per tick gives 25000 / 3500 = 7 in integer division; minus 1, the
        // maximum is 6.
        assertEquals(25000 / 3500 - 1, ((ProgressBar) game.findViewById(R.id.progressbar_Horizontal)).getMax());
        int[] piano = {R.raw.a4, R.raw.b4, R.raw.c4, R.raw.c5, R.raw.d4, R.raw.e4, R.raw.f4, R.raw.g4};
        boolean fromPiano = false;
        // The first sound must be one of the eight piano notes.
        for (int id : piano) fromPiano |= raw(id).equals(sounds.get(0));
        assertTrue(fromPiano);
        assertTrue(litCell(game) >= 0);
        // On the first tick nothing lies two ticks back, so a Position press is wrong. With
        // notifications on, the result shows as a toast.
        answerButton(game, "Position").performClick();
        assertEquals("Position: wrong", ShadowToast.getTextOfLatestToast());
        // With a 500 ms image duration the cell is dark after 500 ms, well before the 3500 ms
        // tick.
        DualNBackActivityTest.nextTick(500);
        assertEquals(-1, litCell(game));
    }

    @Test
    public void positionColourShowsWhenColoursAreOff() throws Exception {
        choose(openFromMenu(), "color_position_list_key", "RED");
        DualNBackActivity game = startGame(2, null);
        ViewGroup grid = game.findViewById(R.id.myGrid);
        // The red position colour fills the lit cell while colour is not a modality.
        assertEquals(Color.RED, ((ColorDrawable) grid.getChildAt(litCell(game)).getBackground()).getColor());
    }

    @Test
    public void allModalitiesOffForcesPosition() throws Exception {
        Preferences screen = openFromMenu();
        // All four modality boxes are unchecked.
        for (String key : new String[] {"Pref_check_position", "Pref_check_son", "Pref_check_color", "Pref_check_form"}) {
            check(screen, key, false);
        }
        DualNBackActivity game = startGame(2, null);
        ViewGroup buttons = game.findViewById(R.id.layoutbuttons);
        assertEquals(1, buttons.getChildCount());
        assertNotNull(answerButton(game, "Position"));
        assertNull(answerButton(game, "Sound"));
        // The game writes Pref_check_position back as true in the stored settings, not only for
        // this game.
        assertTrue(settings().getBoolean("Pref_check_position", false));
    }
}
