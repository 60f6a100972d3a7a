/*
 * Lets the player pick N through a spinner, open the stats, settings or help screens, or quit. The
 * spinner position maps to level = position + 2. The last chosen level is kept in the
 * "SharedPreferences_choix_level" preferences under "my_level", so the spinner reopens on it.
 * Pressing go checks the range, saves the level, passes it as the "N" extra to DualNBackActivity
 * and closes this screen.
 */
package com.dorravia.mars.DualNBackV5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

public class Choix extends AppCompatActivity implements View.OnClickListener {
	private Spinner spin;
	private Integer n, level;
	private ImageButton go;
	private ImageButton help_btn;
	private ImageButton settings_btn;
    private ImageButton exit_btn;
    private ImageButton info_btn;

    /**
     * Static, so the preferences handle and editor outlive this activity instance; onCreate must
     * run before onClick uses them.
     */
    static SharedPreferences mPrefs_level;
    static SharedPreferences.Editor mEditor;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choix);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.array_name, R.layout.my_spinner_item);

		adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

		spin = (Spinner) Choix.this.findViewById(R.id.spinner_graph);
		spin.setAdapter(adapter);

        mPrefs_level = getSharedPreferences("SharedPreferences_choix_level", 0);
        // The default of 2 maps to spinner index 0 on a first run.
        level = mPrefs_level.getInt("my_level", 2);

		// Inverse of the mapping in onItemSelected: for example, a saved level of 5 selects index
		// 3.
		spin.setSelection(level - 2);

		go = (ImageButton) findViewById(R.id.button1);
        help_btn = (ImageButton) findViewById(R.id.stat);
        settings_btn = (ImageButton) findViewById(R.id.parameters);
        exit_btn = (ImageButton) findViewById(R.id.exit);
        info_btn = (ImageButton) findViewById(R.id.help);

		go.setOnClickListener(this);
        settings_btn.setOnClickListener(this);
        help_btn.setOnClickListener(this);
        exit_btn.setOnClickListener(this);
        info_btn.setOnClickListener(this);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			n = position;
			// With position 0 giving level 2, a list of eight entries would span levels 2 to 9,
			// the range onClick accepts.
			level = n + 2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {		
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// if the player select a value for N
		case R.id.button1:
			// Guards the range 2 to 9 inclusive; any other value only shows a toast, and nothing
			// is saved or started.
			if ((level < 2) || (level > 9)) {
				Toast.makeText(this, "" + getString(R.string.LevelFalse), Toast.LENGTH_SHORT).show();
			} else {
				Intent myIntent = new Intent(Choix.this, DualNBackActivity.class);
				myIntent.putExtra("N", level);
                mEditor = mPrefs_level.edit();
                mEditor.putInt("my_level", level);
                // commit writes synchronously, so the level is stored before this activity
                // finishes.
                mEditor.commit();

				startActivity(myIntent);
				// Finishing means that returning from the game does not land back on this screen.
				finish();
			}
			break;
		
		// if the player select "stats"
		case R.id.stat:
			Intent myIntent2 = new Intent(Choix.this, MyParties.class);
			startActivity(myIntent2);
			break;
		
		// if the player select "settings"
		case R.id.parameters:
			startActivity(new Intent(this, Preferences.class));
			break;

        // exit button
        case R.id.exit:
            finish();
            break;
        case R.id.help:
            startActivity(new Intent(this, Help.class));
        break;
        default:
			break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
    super.onDestroy();

    }

}
