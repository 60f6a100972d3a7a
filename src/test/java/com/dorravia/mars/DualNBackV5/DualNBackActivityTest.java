/*
 * Robolectric games of DualNBackActivity played through its UI. A shadow media player logs each
 * sound source it is asked for, and the paused main looper is advanced tick by tick. The lit grid
 * cell and the answer buttons are read to find matches and to answer them. Seeded Random objects
 * make the stimuli repeat, either by replacing the game's random_j field or by reseeding its
 * static RANDOM. Results are checked in the stored Partie JSON, the end dialog and the next
 * started activity, along with the no-match restart, level on the fly and out-of-range levels.
 */
package com.dorravia.mars.DualNBackV5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DualNBackActivityTest {
    /** Sounds the game asked the media player for, in order. */
    static final List<DataSource> sounds = new ArrayList<DataSource>();

    /** The host plays the raw sounds: media info for every data source, sound tasks run at once. */
    static void hostPlaysSounds() {
        // sounds is static and shared with PreferencesTest. It is cleared before each test, or
        // index 0 would still hold a sound from an earlier game.
        sounds.clear();
        // Every data source gets a media info of 300 ms with no preparation delay, so the shadow
        // player can prepare it. Each source is logged in request order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // Async tasks run on the calling thread, so each tick's sound request is already in sounds
        // when the test reads it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static DataSource raw(int id) {
        // Builds the android.resource URI of a raw id under this package, so it can be compared
        // with the DataSource values in sounds.
        return DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + id);
    }

    static SharedPreferences settings() {
        // These are the default SharedPreferences, the ones the Preferences screen edits.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts a game as Choix does and waits for its 800 ms start (a real thread), up to its first
     * tick. draws, when given, stands for the game's random draws, so that its stimuli repeat.
     */
    static DualNBackActivity startGame(int n, Random draws) throws Exception {
        // N is the same extra Choix puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualNBackActivity.class).putExtra("N", n);
        DualNBackActivity game = Robolectric.buildActivity(DualNBackActivity.class, intent).setup().get();
        // The field is replaced by reflection after setup and before the looper is run, so the
        // draws made from then on come from the seeded Random.
        if (draws != null) {
            Field random = DualNBackActivity.class.getDeclaredField("random_j");
            random.setAccessible(true);
            random.set(game, draws);
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Polls every 50 ms, for at most 10 s, while the main looper has nothing queued. The loop
        // stops once the start thread posts work, and the next idle runs that work.
        for (int waited = 0; main.isIdle() && waited < 10000; waited += 50) Thread.sleep(50);
        main.idle();
        return game;
    }

    static void nextTick(long interval) {
        // Moves the paused main looper's clock forward by interval ms and runs every message due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
    }

    /** The grid cell that shows a stimulus now, or -1. */
    static int litCell(DualNBackActivity game) {
        ViewGroup grid = game.findViewById(R.id.myGrid);
        int lit = -1;
        // Only a lit cell has a ColorDrawable background. The assert inside the loop fails if two
        // cells are lit at once.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getBackground() instanceof ColorDrawable) {
                assertEquals(-1, lit);
                lit = i;
            }
        }
        return lit;
    }

    static Button answerButton(DualNBackActivity game, String word) {
        ViewGroup buttons = game.findViewById(R.id.layoutbuttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            // Buttons are matched by their label text. A null result means no button has that
            // label, which callers use to check that a modality is off.
            if (button.getText().toString().equals(word)) return button;
        }
        return null;
    }

    @Before
    public void setUp() {
        hostPlaysSounds();
        // Sets 25000 ms games; the tests step 2500 ms per tick, giving 25000 / 2500 = 10 ticks.
        settings().edit().putString("duree_partie_list_key", "25000").commit();
    }

    /**
     * Plays a 10-tick game at N = 2 as a player would: Position is pressed on every tick whose cell
     * is the one lit two ticks before, and once on the first tick, where nothing can match.
     * Returns the number of matches seen; the game then shows its end dialog.
     */
    private int playMatches(DualNBackActivity game) {
        ProgressBar progress = game.findViewById(R.id.progressbar_Horizontal);
        TextView positionText = (TextView) ((ViewGroup) game.findViewById(R.id.txView_LineLayout)).getChildAt(0);
        Button position = answerButton(game, "Position");
        List<Integer> cells = new ArrayList<Integer>();
        List<DataSource> english = new ArrayList<DataSource>();
        for (int id : new int[] {R.raw.c, R.raw.h, R.raw.k, R.raw.l, R.raw.q, R.raw.r, R.raw.s, R.raw.t}) {
            english.add(raw(id));
        }
        int matches = 0;
        for (int tick = 0; tick < 10; tick++) {
            // Progress counts ticks from 1 but is capped at the bar's maximum, so the last tick
            // may read the same as the one before it.
            assertEquals(Math.min(tick + 1, progress.getMax()), progress.getProgress());
            // There is one sound per tick: after tick t the player has been asked for t + 1
            // sources, each one of the eight English letter sounds.
            assertEquals(tick + 1, sounds.size());
            assertTrue(english.contains(sounds.get(tick)));
            cells.add(litCell(game));
            assertTrue(cells.get(tick) >= 0);
            // The first-tick press is a deliberate wrong answer, since nothing can match there. It
            // turns red and stays as the single Wrong in the running text; every later press is a
            // real two-back match and turns green.
            if (tick == 0 || (tick >= 2 && cells.get(tick).equals(cells.get(tick - 2)))) {
                position.performClick();
                assertEquals(tick == 0 ? Color.RED : Color.GREEN, position.getCurrentTextColor());
                assertFalse(position.isClickable());
                if (tick > 0) matches++;
            }
            // The cell is dark again 800 ms after a tick. The further 1700 ms reaches the next
            // tick at 2500 ms.
            nextTick(800);
            assertEquals(-1, litCell(game));
            nextTick(1700);
            // The game ends after the tenth tick, so the running text is checked only for ticks 0
            // to 8.
            if (tick < 9) {
                assertTrue(positionText.getText().toString().contains("Correct:" + matches + "\tWrong:1"));
            }
        }
        return matches;
    }

    @Test
    public void wholeGameScoresSavesAndOffersAnother() throws Exception {
        // Seed 14 yields at least one position repeated two ticks apart within 10 ticks, which the
        // next assert needs.
        DualNBackActivity game = startGame(2, new Random(14));
        int matches = playMatches(game);
        assertTrue(matches > 0);

        SharedPreferences store = game.getSharedPreferences("SharedPreferences", 0);
        // nombre_parties_enregistrees holds the index of the last saved game: 0 after the first
        // game, -1 when none is stored.
        assertEquals(0, store.getInt("nombre_parties_enregistrees", -1));
        Partie saved = new Gson().fromJson(store.getString("partie0", null), Partie.class);
        assertEquals(2, saved.getmLevel());
        assertEquals(2, saved.getmDifficulty());
        // With matches correct answers and one wrong, the stored position score is matches - 1,
        // while its maximum is the number of matches.
        assertEquals(matches - 1, saved.getmScorePosition());
        assertEquals(matches, saved.getmScorePositionMax());
        // Sound was never answered, and the total score equals the position score.
        assertEquals(matches - 1, saved.getmScore());

        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(end).getMessage().toString();
        assertTrue(message.contains("Position: " + saved.getmScorePositionPercent() + "%"));
        assertTrue(message.contains("Audio: " + saved.getmScoreAudioPercent() + "%"));
        // Yes starts the game again at the same N and finishes this activity.
        end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(game).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("N", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void russianSoundHeardNTicksBackIsAMatch() throws Exception {
        // RU selects the Russian sound set. Matches are therefore found by comparing the logged
        // sources with each other rather than with a known list.
        settings().edit().putString("Pref_langage_list_key", "RU").commit();
        // RANDOM is a static field, so its seed must be set before startGame builds the activity.
        Field draws = DualNBackActivity.class.getDeclaredField("RANDOM");
        draws.setAccessible(true);
        // With this seed the sound two ticks back repeats at the third tick, and the fourth and
        // fifth table entries are drawn two ticks apart at the last.
        ((Random) draws.get(null)).setSeed(1);
        DualNBackActivity game = startGame(2, null);
        Button sound = answerButton(game, "Sound");
        int heard = 0;
        for (int tick = 0; tick < 10; tick++) {
            // A sound matches when it equals the one two ticks back. Each such tick is answered
            // once and must turn green.
            if (tick >= 2 && sounds.get(tick).equals(sounds.get(tick - 2))) {
                sound.performClick();
                assertEquals(Color.GREEN, sound.getCurrentTextColor());
                heard++;
            }
            // Each tick is 2500 ms with no position answers. After 10 ticks the game is over and
            // partie0 has been saved.
            nextTick(2500);
        }
        Partie saved = new Gson().fromJson(game.getSharedPreferences("SharedPreferences", 0).getString("partie0", null), Partie.class);
        // Every heard match was scored and none was counted beyond them, so both score and maximum
        // equal heard.
        assertEquals(heard, saved.getmScoreAudio());
        assertEquals(heard, saved.getmScoreAudioMax());
    }

    @Test
    public void noAfterAGameReturnsToTheMenu() throws Exception {
        DualNBackActivity game = startGame(2, new Random(14));
        playMatches(game);
        // No goes back to the Choix menu instead of restarting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Choix.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameWithoutAPossibleMatchIsNotRecordedAndRestarts() throws Exception {
        // With 3500 ms ticks in a 25000 ms game, there are at most 25000 / 3500 = 7 ticks. No
        // stimulus can then have one nine ticks before it.
        settings().edit().putString("duree_transition_list_key", "3500").commit();
        DualNBackActivity game = startGame(9, null);
        // Eight 3500 ms steps make 28000 ms, past the 25000 ms end of the game.
        for (int tick = 0; tick < 8; tick++) nextTick(3500);
        assertEquals("No match was possible: game not recorded", ShadowToast.getTextOfLatestToast());
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(DualNBackActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(9, restart.getIntExtra("N", 0));
        assertTrue(game.isFinishing());
        // The count is still -1, so nothing was written.
        assertEquals(-1, game.getSharedPreferences("SharedPreferences", 0).getInt("nombre_parties_enregistrees", -1));
    }

    @Test
    public void levelChangesOnTheFlyWithin1To30() throws Exception {
        // Level on the fly makes the + and - buttons visible during the game.
        settings().edit().putBoolean("Pref_level_on_the_fly", true).commit();
        DualNBackActivity game = startGame(3, null);
        View plus = game.findViewById(R.id.Nplus);
        View minus = game.findViewById(R.id.Nmoins);
        assertEquals(View.VISIBLE, plus.getVisibility());
        // Thirty presses from level 3 would give 33, but the title stops at 30. Thirty presses
        // down stop at 1, and one press up from there gives 2.
        for (int i = 0; i < 30; i++) plus.performClick();
        assertEquals("Level 30", game.getSupportActionBar().getTitle());
        for (int i = 0; i < 30; i++) minus.performClick();
        assertEquals("Level 1", game.getSupportActionBar().getTitle());
        plus.performClick();
        assertEquals("Level 2", game.getSupportActionBar().getTitle());
    }

    @Test
    public void levelOutOf2To9FallsBackTo2AndUpReturnsToTheMenu() throws Exception {
        // Level 12 is outside 2 to 9, so the game runs at level 2. Level on the fly is off, so +
        // stays invisible.
        DualNBackActivity game = startGame(12, null);
        ActionBar bar = game.getSupportActionBar();
        assertEquals("Level 2", bar.getTitle());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.Nplus).getVisibility());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The action bar's Up item returns to the Choix menu.
        shadowOf(game).clickMenuItem(android.R.id.home);
        assertEquals(Choix.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }
}
