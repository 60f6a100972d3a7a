/*
 * Plots saved game results as five line series over game index: total score, position, audio,
 * color and form percentages. retrieveScores loads every stored Partie from JSON in
 * SharedPreferences and sorts it. It then optionally keeps only one level or one difficulty.
 * createGraph copies the survivors into arrays through fillTabsToPlot and builds the series,
 * showing only those enabled in filtre_tab. Each filter menu choice finishes this activity and
 * starts a new one with a single extra, so every filter is applied on a fresh load.
 */
package com.dorravia.mars.DualNBackV5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorravia.mars.DualNBackV5.graph.GraphView;
import com.dorravia.mars.DualNBackV5.graph.GraphViewSeries;
import com.dorravia.mars.DualNBackV5.graph.LineGraphView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class Graph extends AppCompatActivity {
    /**
     * Parallel arrays, one entry per game in list order, filled by fillTabsToPlot.
     */
    private int[] score, scoreAudio, scorePosition, scoreColor, scoreForm;
	private GraphView graphView;
	/**
	 * Recomputed several times; the value left by fillTabsToPlot is the one createGraph and
	 * onCreate rely on.
	 */
	private int arraySize = 0;
	private ArrayList<Partie> mTabArrayParties = new ArrayList<Partie>();
    private SharedPreferences mPrefs;
    private int number_of_parties;
    /**
     * Level to keep, or -1 for all levels.
     */
    private int tri = -1;
    /**
     * Difficulty to keep, or -1 for all difficulties.
     */
    private int difficulty = -1;
    LinearLayout layout;
    private int filtre = -1;
    /**
     * Index 0 is total score, 1 position, 2 audio, 3 color, 4 form, matching the checks in
     * createGraph.
     */
    private boolean[] filtre_tab;
    private static final int DIALOG_ALERT_SCORE = 129;
    private static final int DIALOG_ALERT_LEVEL = 139;
    private static final int DIALOG_ALERT_DIFFICULTY = 149;
    private Dialog dialog_level, dialog_difficulty;
    ActionBar ab;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        filtre_tab = new boolean[5];
        for(int i = 0; i<filtre_tab.length; i++) filtre_tab[i] = true;

        if (getIntent().getExtras() != null) {

            tri = getIntent().getExtras().getInt("TRI");
            // getInt returns 0 for a missing key, and 0 is never a real level, so it is mapped to
            // -1 (no filter).
            if(tri == 0) tri = -1;
            difficulty = getIntent().getExtras().getInt("DIFFICULTY");
            if(difficulty == 0) difficulty = -1;
            // -1 means no score filter was requested
            filtre = getIntent().getExtras().getInt("FILTRAGE_SCORE", -1);

            if(filtre != -1){
                // A score filter shows exactly one series. A value outside 0 to 4 leaves every
                // flag false, so no series is added at all.
                for(int i = 0; i<filtre_tab.length; i++) filtre_tab[i] = false;
                if(filtre == 0) filtre_tab[filtre] = true;
                if(filtre == 1) filtre_tab[filtre] = true;
                if(filtre == 2) filtre_tab[filtre] = true;
                if(filtre == 3) filtre_tab[filtre] = true;
                if(filtre == 4) filtre_tab[filtre] = true;
            }
        }


        layout = new LinearLayout(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Order matters: the graph is built from the list that retrieveScores has just loaded and
        // filtered.
        retrieveScores();
        createGraph();
        ab = getSupportActionBar();
        ab.setTitle(getApplicationContext().getResources().getString(R.string.chart));
        // With no games left after filtering, a text message replaces the graph, and graphView
        // stays null.
        if(arraySize > 0){
            layout.addView(graphView);
            setContentView(layout);
        }
        else{
           TextView tv = new TextView(this);
            tv.setText(R.string.nodisplay);
            layout.addView(tv);
            setContentView(layout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the filter dialogs here keeps them from outliving the activity, since the
        // listeners finish it.
        if (dialog_level != null) {
            dialog_level.dismiss();
        }
        if (dialog_difficulty != null) {
            dialog_difficulty.dismiss();
        }
    }

    private void createGraph(){

		fillTabsToPlot();

        if(arraySize > 0){
            int divide;
            // divide thins the x-axis labels as the game count grows. For example, 37 games give
            // divide 5 and so 7 labels, while 150 games give divide 20 and so 7 labels.
            if(arraySize <= 10) divide = 1;
            else{
                if(arraySize <= 50) divide = 5;
                else {
                    if (arraySize <= 100) divide = 10;
                    else if (arraySize <= 200) divide = 20;
                    else if (arraySize <= 400) divide = 30;
                    else divide = 60;
                }
            }

            GraphView.GraphViewData[] data = new GraphView.GraphViewData[arraySize];
            for(int i = 0; i < arraySize; i++){
                data[i] = new GraphView.GraphViewData(i, score[i]);
            }

            GraphViewSeries series = new GraphViewSeries("Score", new GraphViewSeries.GraphViewSeriesStyle(Color.RED, 4) ,data);

            GraphView.GraphViewData[] dataAudio = new GraphView.GraphViewData[arraySize];
            for(int i = 0; i < arraySize; i++){
                dataAudio[i] = new GraphView.GraphViewData(i, scoreAudio[i]);
            }
            GraphViewSeries seriesAudio = new GraphViewSeries("Audio", new GraphViewSeries.GraphViewSeriesStyle(Color.BLUE, 2) ,dataAudio);

            GraphView.GraphViewData[] dataPosition = new GraphView.GraphViewData[arraySize];
            for(int i = 0; i < arraySize; i++){
                dataPosition[i] = new GraphView.GraphViewData(i, scorePosition[i]);
            }
            GraphViewSeries seriesPosition = new GraphViewSeries("Position", new GraphViewSeries.GraphViewSeriesStyle(Color.GREEN, 2) ,dataPosition);

            GraphView.GraphViewData[] dataColor = new GraphView.GraphViewData[arraySize];
            for(int i = 0; i < arraySize; i++){
                dataColor[i] = new GraphView.GraphViewData(i, scoreColor[i]);
            }
            GraphViewSeries seriesColor = new GraphViewSeries("Color", new GraphViewSeries.GraphViewSeriesStyle(Color.MAGENTA, 2) ,dataColor);

            GraphView.GraphViewData[] dataForm = new GraphView.GraphViewData[arraySize];
            for(int i = 0; i < arraySize; i++){
                dataForm[i] = new GraphView.GraphViewData(i, scoreForm[i]);
            }
            GraphViewSeries seriesForm = new GraphViewSeries("Form", new GraphViewSeries.GraphViewSeriesStyle(Color.YELLOW, 2) ,dataForm);


            // graph with integer-formatted labels
            graphView = new LineGraphView(
                    this
                    , "N-Back Score"
            ) {
                // Drops the fraction, so labels show whole game indexes and percentages.
                @Override
                protected String formatLabel(double value, boolean isValueX) {
                    return (int) value+"";

                }
            };
            // Series are added from form down to total score, and each one only if its flag is
            // set.
            if(filtre_tab[4]) graphView.addSeries(seriesForm);
            if(filtre_tab[3]) graphView.addSeries(seriesColor);
            if(filtre_tab[2]) graphView.addSeries(seriesAudio);
            if(filtre_tab[1]) graphView.addSeries(seriesPosition);
            if(filtre_tab[0]) graphView.addSeries(series);
            graphView.getGraphViewStyle().setTextSize(getResources().getDimension(R.dimen.small));
            // Fixes the y axis to 0–100, so graphs of different filters stay comparable on the
            // percentage scale.
            graphView.setManualYAxisBounds(100, 0);
            graphView.setShowLegend(true);
            graphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);

            graphView.getGraphViewStyle().setNumHorizontalLabels(arraySize/divide);

            // The four extra x units leave room past the last game.
            graphView.setViewPort(0, arraySize+4);
            graphView.setScalable(true);
        }

        else graphView = null;
    }


	/**
	 * Resets arraySize to the list size and copies each game's five percentage getters into the
	 * score arrays at the same index.
	 */
	private void fillTabsToPlot() {

        arraySize = mTabArrayParties.size();
        score = new int[arraySize];
        scoreAudio = new int[arraySize];
        scorePosition = new int[arraySize];
        scoreColor = new int[arraySize];
        scoreForm= new int[arraySize];

        for (int i = 0; i < arraySize; i++) {
            score[i] = mTabArrayParties.get(i).getmScorePercent();
            scoreAudio[i] = mTabArrayParties.get(i).getmScoreAudioPercent();
            scorePosition[i] = mTabArrayParties.get(i).getmScorePositionPercent();
            scoreColor[i] = mTabArrayParties.get(i).getmScoreColorPercent();
            scoreForm[i] = mTabArrayParties.get(i).getmScoreFormPercent();
        }

	}

    private void retrieveScores() {

        Map<String, ?> value;

        mPrefs = getSharedPreferences("SharedPreferences", 0);
        value = mPrefs.getAll();
        // The counter key acts as a marker. If it is missing (-1), nothing is loaded and the graph
        // shows the empty message.
        number_of_parties = mPrefs.getInt("nombre_parties_enregistrees", -1);

        Log.d("MyParties", "nombres champ " + value.size());
        if (number_of_parties != -1) {
            for (Map.Entry<String, ?> entry : value.entrySet()) {
                Log.d("list", entry.getValue().toString());
                Gson gson = new Gson();
                String key = entry.getKey();
                // Every key without "nombre" is treated as one saved game in JSON. Any other
                // non-game key stored here would be passed to Gson as well.
                if (!key.contains("nombre")) {
                    Partie mPartie = gson.fromJson(entry.getValue().toString(), Partie.class);
                    mTabArrayParties.add(mPartie);
                    // This count is later overwritten by the filters and by fillTabsToPlot.
                    arraySize++;
                }
            }
            // The sort comes first so that the filters only remove entries and the remaining games
            // keep Partie's natural order.
            classerPartie();
            if (tri != -1) {
                trierTableauParNiveau();
            }
            // Both filters could apply together, but each relaunch from a dialog passes only one
            // extra.
            if(difficulty != -1){
                trierTableauParDifficulte();
            }
        }
    }

    private void trierTableauParNiveau() {

        Iterator<Partie> iter;
        iter = mTabArrayParties.iterator();
        // Removal goes through the iterator, which allows deleting while looping without a
        // ConcurrentModificationException.
        while(iter.hasNext()) {
            Partie elem = iter.next();
            if(elem.getmLevel() != tri){
                iter.remove();
            }
        }
        arraySize = mTabArrayParties.size(); // update size
    }

    private void trierTableauParDifficulte() {

        Iterator<Partie> iter;
        iter = mTabArrayParties.iterator();
        while(iter.hasNext()) {
            Partie elem = iter.next();
            if(elem.getmDifficulty() != difficulty){
                iter.remove();
            }
        }
        arraySize = mTabArrayParties.size(); // update size
    }

    private void classerPartie() {
        Collections.sort(mTabArrayParties);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_graph, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.filter_menu_level:
                showDialog(DIALOG_ALERT_LEVEL);
                return true;
            case R.id.filter_menu_difficulty:
                showDialog(DIALOG_ALERT_DIFFICULTY);
                return true;
            case R.id.filter_menu_score:
                showDialog(DIALOG_ALERT_SCORE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder;
        // Each dialog is built and shown here and kept in a field so onPause can dismiss it. The
        // score dialog reuses dialog_difficulty, so that field holds whichever of the two was
        // created last.
        switch (id) {
            case DIALOG_ALERT_LEVEL:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.filtrage)
                        .setItems(R.array.array_level_graph, new ItemSelectedOnClickListener_level());
                dialog_level = builder.create();
                dialog_level.show();
                break;
            case DIALOG_ALERT_DIFFICULTY:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.filter_difficulty)
                        .setItems(R.array.array_difficulty_graph, new ItemSelectedOnClickListener_difficulty());
                dialog_difficulty = builder.create();
                dialog_difficulty.show();
                break;
            case DIALOG_ALERT_SCORE:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.filter_menu_score)
                        .setItems(R.array.array_score_graph, new ItemSelectedOnClickListener_score());
                dialog_difficulty = builder.create();
                dialog_difficulty.show();
                break;
        }
        return super.onCreateDialog(id);
    }

    private final class ItemSelectedOnClickListener_level implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The list is assumed to start at level 2: item 0 gives tri 2, item 3 gives tri 5.
            tri = which+2;

            // The activity restarts with only the TRI extra, so any earlier difficulty or score
            // filter is dropped.
            finish();
            Intent myIntent = new Intent(Graph.this, Graph.class);
            myIntent.putExtra("TRI", tri);
            startActivity(myIntent);
        }
    }

    private final class ItemSelectedOnClickListener_difficulty implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Difficulties are counted from 1, so item 0 gives difficulty 1; 0 stays reserved for
            // "none" in onCreate.
            difficulty = which+1;

            finish();
            Intent myIntent = new Intent(Graph.this, Graph.class);
            myIntent.putExtra("DIFFICULTY", difficulty);
            startActivity(myIntent);
        }
    }

    private final class ItemSelectedOnClickListener_score implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
            Intent myIntent = new Intent(Graph.this, Graph.class);
            // which is passed through unchanged as the filtre_tab index of the single series to
            // show.
            myIntent.putExtra("FILTRAGE_SCORE", which);
            startActivity(myIntent);
        }
    }

}
