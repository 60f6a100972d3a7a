/*
 * Robolectric checks of the Graph chart over games stored with MyPartiesTest.save. They cover the
 * series values for each game and the filter menus that restart Graph with a level, difficulty or
 * score extra. They also cover the text shown when nothing is stored, drawing with one game and
 * with sixty, and how many x labels are laid out for 13, 37 and 60 games. lines and xLabels read
 * the jjoe64 GraphView's series and grid label renderer directly.
 */
package com.dorravia.mars.DualNBackV5;

import static com.dorravia.mars.DualNBackV5.MyPartiesTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private static Graph open(Intent intent) {
        return Robolectric.buildActivity(Graph.class, intent).setup().get();
    }

    private static View chart(Graph graph) {
        // Graph puts either the chart or a text view as the first child of its layout.
        return graph.layout.getChildAt(0);
    }

    /** Each series as "title:y,y,..." in x order. */
    private static String lines(Graph graph) {
        StringBuilder text = new StringBuilder();
        for (Series<?> series : ((GraphView) chart(graph)).getSeries()) {
            text.append(series.getTitle()).append(':');
            // The range -1 to 1000 covers every x index these tests store.
            Iterator<? extends DataPointInterface> points = series.getValues(-1, 1000);
            while (points.hasNext()) text.append((int) points.next().getY()).append(',');
            text.append(' ');
        }
        return text.toString();
    }

    private static Intent choose(Graph graph, int menuItem, int which) {
        shadowOf(graph).clickMenuItem(menuItem);
        // Opens the filter's list dialog from the menu, then picks entry which. Graph finishes and
        // starts itself again with the chosen filter in the intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        assertTrue(graph.isFinishing());
        return shadowOf(graph).getNextStartedActivity();
    }

    private static void draw(View view) {
        // Lays the chart out at 800x480 px and draws it into an off-screen bitmap, which makes the
        // renderer compute its labels.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 480);
        view.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void chartShowsEverySeriesAndFiltersFromItsMenu() {
        // Arguments are index, level, difficulty, date, score, scoreMax, audio, audioMax,
        // position, positionMax. The dates 3000, 1000, 2000 are out of index order. The expected
        // lines put game 1, then game 2, then game 0 along x, which is date order. Score runs 1/1,
        // 4/4, 2/4, giving 100, 100, 50, and game 1's audio 0 of 0 plots as 0.
        save(0, 3, 2, 3000L, 2, 4, 1, 2, 1, 2);
        save(1, 2, 1, 1000L, 1, 1, 0, 0, 1, 1);
        save(2, 2, 2, 2000L, 4, 4, 2, 2, 2, 2);
        Graph graph = open(null);
        assertEquals("Form:0,0,0, Color:0,0,0, Audio:0,100,50, Position:100,100,50, Score:100,100,50, ", lines(graph));
        draw(chart(graph));

        // Level entry 0 is level 2 (TRI = 2), which keeps games 1 and 2.
        Intent level = choose(graph, R.id.filter_menu_level, 0);
        assertEquals(2, level.getIntExtra("TRI", 0));
        assertEquals("Form:0,0, Color:0,0, Audio:0,100, Position:100,100, Score:100,100, ", lines(open(level)));

        // Difficulty entry 1 is difficulty 2, which keeps games 2 and 0. In date order their audio
        // is 2/2 = 100, then 1/2 = 50.
        Intent difficulty = choose(open(null), R.id.filter_menu_difficulty, 1);
        assertEquals(2, difficulty.getIntExtra("DIFFICULTY", 0));
        assertEquals("Form:0,0, Color:0,0, Audio:100,50, Position:100,50, Score:100,50, ", lines(open(difficulty)));

        // Score entry 2 sets FILTRAGE_SCORE to 2 and leaves only the Audio series, still over all
        // three games.
        Intent score = choose(open(null), R.id.filter_menu_score, 2);
        assertEquals(2, score.getIntExtra("FILTRAGE_SCORE", -1));
        assertEquals("Audio:0,100,50, ", lines(open(score)));
    }

    @Test
    public void chartDrawsOneGameAndManyAndNoneShowsNoDisplay() {
        // With an empty store, the first child is a TextView holding the no-game message.
        assertEquals("No game to display", ((TextView) chart(open(null))).getText().toString());
        save(0, 2, 2, 1000L, 1, 2, 1, 1, 0, 1);
        draw(chart(open(null)));
        // Adds 59 games so that 60 are drawn. Their scores i % 5 out of 4 span 0 to 100%.
        for (int i = 1; i < 60; i++) save(i, 2, 2, 1000L + i, i % 5, 4, 1, 2, 1, 2);
        draw(chart(open(null)));
    }

    /** Saves games up to the given count, then gives the chart's x labels as "value,value,...". */
    private static String xLabels(int saved, int games) {
        // Only games from saved up to games - 1 are added. Games from earlier calls stay in the
        // store, so successive calls grow the same set.
        for (int i = saved; i < games; i++) save(i, 2, 2, 1000L + i, 1, 2, 1, 1, 0, 1);
        GraphView chart = (GraphView) chart(open(null));
        draw(chart);
        // mStepsHorizontal is the renderer's private map of x label positions, filled while
        // drawing. The TreeSet sorts the values and drops duplicates.
        Map<Integer, Double> steps = ReflectionHelpers.getField(chart.getGridLabelRenderer(), "mStepsHorizontal");
        StringBuilder text = new StringBuilder();
        for (double x : new TreeSet<>(steps.values())) text.append(Math.round(x)).append(',');
        return text.toString();
    }

    @Test
    public void xAxisShowsTheNumberOfLabelsThatGraphAsksFor() {
        // The calls build on each other: 13 games give labels at 0 and 17, 37 give seven labels,
        // and 60 give six.
        assertEquals("0,17,", xLabels(0, 13));
        assertEquals("0,7,14,20,27,34,41,", xLabels(13, 37));
        assertEquals("0,13,26,38,51,64,", xLabels(37, 60));
    }
}
