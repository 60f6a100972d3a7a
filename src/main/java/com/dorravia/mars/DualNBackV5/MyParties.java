/*
 * Shows the saved game history as a list, newest first, with a header giving the number of tries,
 * an ad banner, a button that opens the Graph screen and a menu action that wipes the history.
 * onCreate reads every entry in the private SharedPreferences file, skips the count key, turns
 * each JSON value into a Partie, sorts them by date and formats each one into a four-line string.
 * MyAdapter then splits those strings back into lines to style them, so the format built in
 * onCreate and the line indexes used in getView must stay in step. Erasing clears the preferences,
 * both in-memory lists and the list view together.
 */
package com.dorravia.mars.DualNBackV5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyParties extends AppCompatActivity implements View.OnClickListener{

	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private ArrayList<Partie> mTabArrayParties = new ArrayList<Partie>();
	private ArrayList<String> mTabArrayPartiesString = new ArrayList<String>();
	private ListView mRecordedParties_liste;
	private ArrayAdapter<String> mRecordedPartiesAdapter;
	/**
	 * Stored count of saved games; -1 means none. The header shows this value plus one, so the
	 * stored count is zero-based.
	 */
	private int number_of_parties;
	ActionBar ab;
	TextView txv_list_parties;
    Button btn_plot;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parties);

        Resources res = this.getResources();
        ab = getSupportActionBar();
        ab.setTitle(getApplicationContext().getResources().getString(R.string.activity_parties_scoreList));

        initAds();

	    txv_list_parties = (TextView) findViewById(R.id.tView_parties);

        btn_plot=(Button) findViewById(R.id.btn_plot);
        btn_plot.setOnClickListener(this);

		// The games are read from and erased in this same file, and every key except the count
		// must hold one JSON-encoded Partie.
		mPrefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();

		mTabArrayParties.clear();

		//On récupère le nombre de parties enregistrées
		number_of_parties=mPrefs.getInt("nombre_parties_enregistrees", -1);
		Map<String, ?> prefsMap = mPrefs.getAll();

		if(number_of_parties!=-1){

			// Any key that does not contain "nombre" is treated as a saved game. Its value is
			// parsed through toString, so it must be a JSON string.
			for(Map.Entry<String,?> entry : prefsMap.entrySet()){
				Gson gson = new Gson();

				if(!entry.getKey().contains("nombre")){

				Partie p1 = gson.fromJson(entry.getValue().toString(), Partie.class);
				mTabArrayParties.add(p1);
				}
			}
			// Sorts in ascending order by date through Partie.compareTo; walking the list
			// backwards then shows the newest game first.
			Collections.sort(mTabArrayParties); 
			for (int i=mTabArrayParties.size()-1 ; i>=0 ; i--) {
				Partie p = mTabArrayParties.get(i);
				SimpleDateFormat simpleDateFormat;			
				simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

				// Builds exactly four lines: the date, the level and dual setting, the per-channel
				// percentages, and the total score. getView depends on this line order.
				mTabArrayPartiesString.add(simpleDateFormat.format(p.getMdate())+"\nLevel: "+p.getmLevel()+"   "+res.getString(R.string.pref_dual)+":"+p.getmDifficulty()+"\nA:"+p.getmScoreAudioPercent()+"% - P:"+
				p.getmScorePositionPercent()+"% - C:"+p.getmScoreColorPercent()+"% - F:"+p.getmScoreFormPercent()+"%\t \nScore: "+p.getmScorePercent()+"%");
			}
		} else {
			mTabArrayPartiesString.add(res.getString(R.string.noparties)+"\n");
		}
		String trial = "TRY";
		// A stored count of 0 gives "1 TRY", 2 gives "3 TRIES", and -1 gives "0 TRY".
		if (number_of_parties>0) {
			trial = "TRIES";
		}

		txv_list_parties.setText((number_of_parties+1)+" "+trial);

		mRecordedParties_liste = (ListView) findViewById(R.id.listView_parties);
		// The adapter holds the same list object, so clearing mTabArrayPartiesString in eraseListe
		// also empties the list view after notifyDataSetChanged.
		mRecordedPartiesAdapter = new MyAdapter(
				getApplicationContext(),
				R.layout.item, mTabArrayPartiesString);

		mRecordedParties_liste.setAdapter(mRecordedPartiesAdapter);
		
		mRecordedPartiesAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_parties, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.erase_menu:
				eraseListe();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void initAds(){
		AdView mAdView = (AdView)findViewById(R.id.adView_main);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Array adapter over the formatted strings. It keeps its own reference to the list passed in,
	 * so changes made to that list elsewhere appear after notifyDataSetChanged.
	 */
	private class MyAdapter extends ArrayAdapter<String> {
     private List<String> mItems;
     private LayoutInflater inflater;
     public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        mItems = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }

     @Override
     public int getCount() {
        return mItems.size();
     }

     @Override
     public String getItem(int position) {
        return mItems.get(position);
     }

     @Override
     public int getPosition(String item) {
        return mItems.indexOf(item);
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         String item = getItem(position);

         // A fresh row is inflated for every position and convertView is ignored, so the light
         // background set on even rows never leaks into odd rows.
         View view = inflater.inflate(R.layout.item, parent, false);
         TextView t1 = (TextView)view.findViewById(R.id.mytextview); 
         if (position % 2 == 0)
         {
        	 view.setBackgroundColor(Color.parseColor("#BBDEFB"));
         }
         int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
         int r = Color.red(color);
         int g = Color.green(color);
         int b = Color.blue(color);
         
         // Only strings built from a saved game contain "Level: ". For any other string, such as
         // the no-games message, the row text is left as the layout defines it.
         if (item.contains("Level: ")){
        	 // Collapsing runs of line breaks avoids empty tokens. A game string therefore yields
        	 // four tokens, which makes tokens[1] and tokens[2] valid.
        	 String[] tokens = item.split("[\r\n]+");
        	 String token0 = tokens[0];
        	 String tokenLast = tokens[tokens.length-1];

        	 SpannableString ss2 = new SpannableString(tokenLast);
        	 SpannableString ss1 = new SpannableString(token0);
        	 
             ss1.setSpan(new ForegroundColorSpan(Color.rgb(r, g, b)), 0, token0.length(), 0);
             ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, token0.length(), 0);
             ss2.setSpan(new ForegroundColorSpan(Color.rgb(r, g, b)), 0, tokenLast.length(), 0);
             ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, tokenLast.length(), 0);
             
             // The first and last lines keep their colour and bold spans.
             t1.setText(ss1);
             t1.append(" ");
             t1.append("\n"); 
             t1.append(tokens[1]);
             t1.append("\n");
             t1.append(tokens[2]);
             t1.append("\n");
             t1.append(ss2);
         }
        return view;
     }

     @Override
     public void remove(String item) {
        mItems.remove(item);
        notifyDataSetChanged();
     }
  }
	
	/**
	 * Resets the header, empties both lists and the view, then removes every preference key and
	 * writes the count back as -1. A later onCreate then shows the no-games message. commit writes
	 * synchronously.
	 */
	private void eraseListe() {
		Resources res = this.getResources();
		
		txv_list_parties.setText(res.getString(R.string.activity_parties_scoreList));
		mTabArrayParties.clear();
		mTabArrayPartiesString.clear();
		mRecordedPartiesAdapter.notifyDataSetChanged();
		mEditor.clear();
		mEditor.putInt("nombre_parties_enregistrees", -1);
		mEditor.commit();
	}

    @Override
    public void onClick(View v) {
        // Only the plot button is registered with this listener; it opens the Graph activity.
        int id = v.getId();
        if (id == R.id.btn_plot) {
            Intent intent = new Intent(this, Graph.class);
            startActivity(intent);
        }
    }
}
