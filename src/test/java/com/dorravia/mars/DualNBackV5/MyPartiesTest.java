/*
 * Tests the saved-games list. Two stored games appear newest first, each with level, difficulty
 * and per-modality percentages. The erase menu empties both the list and the store, an empty store
 * shows a placeholder row, and the plot button opens Graph. save is also used by GraphTest to fill
 * the store.
 */
package com.dorravia.mars.DualNBackV5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyPartiesTest {

    /** Saves a game in the form DualNBackActivity.sauvegardePartie writes. */
    static void save(int index, int level, long difficulty, long date, int score, int scoreMax,
            int audio, int audioMax, int position, int positionMax) {
        // Partie's constructor takes score, max, audio, max, position, max and date; save's own
        // parameters put level and difficulty first.
        Partie game = new Partie(score, scoreMax, audio, audioMax, position, positionMax, new Date(date));
        game.setmLevel(level);
        game.setmDifficulty(difficulty);
        // Each call overwrites nombre_parties_enregistrees with its own index. Games must
        // therefore be saved in increasing index order for the count to name the last one.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0).edit()
                .putInt("nombre_parties_enregistrees", index)
                .putString("partie" + index, new Gson().toJson(game)).commit();
    }

    private String row(ListView list, int position) {
        // Each row view is built straight from the adapter without being attached to the list, so
        // rows can be read whether or not they are laid out.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void listsSavedGamesNewestFirstAndErases() {
        // Game 0 has audio 1/2 = 50%, position 2/2 = 100% and score 3/4. Game 1 is dated later,
        // with audio 0/0 shown as 0%, position 1/4 = 25% and score 1/4 = 25%.
        save(0, 2, 2, 1000000L, 3, 4, 1, 2, 2, 2);
        save(1, 3, 1, 2000000L, 1, 4, 0, 0, 1, 4);
        MyParties parties = Robolectric.buildActivity(MyParties.class).setup().get();
        assertNotNull((AdView) parties.findViewById(R.id.adView_main));
        assertEquals("2 TRIES", ((TextView) parties.findViewById(R.id.tView_parties)).getText().toString());
        ListView list = parties.findViewById(R.id.listView_parties);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is game 1 because its date is later, not because of its index.
        String newest = row(list, 0);
        assertTrue(newest.contains("Level: 3   Difficulty:1"));
        assertTrue(newest.contains("A:0% - P:25% - C:0% - F:0%"));
        // The score line is score over scoreMax: 1 of 4 is 25%.
        assertTrue(newest.endsWith("Score: 25%"));
        assertTrue(row(list, 1).contains("Level: 2   Difficulty:2\nA:50% - P:100% - C:0% - F:0%"));

        shadowOf(parties).clickMenuItem(R.id.erase_menu);
        assertEquals(0, list.getAdapter().getCount());
        SharedPreferences store = parties.getSharedPreferences("SharedPreferences", 0);
        // After erasing, the count is back to -1 and the game entries are gone.
        assertEquals(-1, store.getInt("nombre_parties_enregistrees", 0));
        assertFalse(store.contains("partie0"));
    }

    @Test
    public void emptyStoreShowsNoGamesAndPlotOpensTheChart() {
        MyParties parties = Robolectric.buildActivity(MyParties.class).setup().get();
        assertEquals("0 TRY", ((TextView) parties.findViewById(R.id.tView_parties)).getText().toString());
        ListView list = parties.findViewById(R.id.listView_parties);
        // The placeholder is an adapter item, so an empty store still gives one row.
        assertEquals("No game saved yet\n", list.getAdapter().getItem(0));
        parties.findViewById(R.id.btn_plot).performClick();
        assertEquals(Graph.class.getName(), shadowOf(parties).getNextStartedActivity().getComponent().getClassName());
    }
}
