/*
 * Runs a timed n-back memory game on a 3x3 grid, where the player presses a button when the
 * current position, sound, colour or shape equals the one shown level ticks earlier. onCreate
 * reads the level from the intent and the settings into static modality flags, then builds the
 * grid and, for each enabled modality, one button and one result line. onResume resets all
 * counters and starts a MyCount timer after a short delay. Each onTick shifts the four history
 * arrays, shows new stimuli, plays a sound through AddSoundTask and counts the matches that
 * occurred, while the click listeners compare the current stimulus with the one level steps back.
 * When the timer ends, the game is stored as JSON in a private preferences file and a dialog
 * offers to play again or return to Choix.
 */
package com.dorravia.mars.DualNBackV5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Per-game state lives in instance fields that onResume resets, while the modality and game-phase
 * flags are static, so every instance of this activity reads and writes the same values.
 */
public class DualNBackActivity extends AppCompatActivity {

    /**
     * Active modalities for the game; get_Prefs overwrites all four from the settings, and the UI
     * methods test them before touching a modality's button or text view, which is never created
     * when its flag is off.
     */
    static boolean POSITIONS;
    static boolean SOUNDS = true;
    static boolean COLORS ;
    static boolean FORMS ;
    /**
     * Hex strings parsed into COLORS_tab by Color.parseColor.
     */
    public static final String BROWN = "#895548";
    public static final String GREEN_DARK = "#7CB342";
    public static final String GRAY_LIGHT = "#BDBDBD";
    public static final String ORANGE = "#FFB74D";

    private long COUNTER_ELAPSE_TIME = 50000; // durée totale du jeu = 50 s
    private long COUNT_DOWN_INTERVAL = 2500; // transition entre chaque itération de 2, 5 secondes

    /**
     * Settings read in get_Prefs: show the +/- level buttons, show a toast after each press, and
     * tint the pressed button green or red.
     */
    private boolean level_on_fly_pref, error_notification_pref, error_notification_buttons__pref;
    /**
     * The n of the game: a press is checked against the stimulus level ticks back. It comes from
     * the intent extra, where values outside 2 to 9 become 2, and Nplus/Nmoins can move it between
     * 1 and 30 during play.
     */
    public int level;
    private GridLayout grid;
    private int NBR_COLUMNS = 3;
    private int NBR_ROWS = 3;
    /**
     * With 3 columns and 3 rows there are 9 cells, indexed 0 to 8 in tabItem.
     */
    private int NBR_ITEMS = NBR_COLUMNS * NBR_ROWS;
    /**
     * Margin in pixels; pxToDp converts it for the cell margins, and setGridParameters subtracts
     * twice its value from each cell's size.
     */
    private int ITEM_MARGIN = 25;
    private int TAB_SIZE = NBR_ITEMS;
    private int itemWidth;
    /**
     * Milliseconds a stimulus stays on its cell before the delayed clear in onTick wipes the grid.
     */
    private long DISPLAY_DELAY;
    /**
     * Number of enabled modalities, 1 to 4 after get_Prefs, saved with each game record.
     */
    private long difficulty_pref = 0;
    private ProgressBar progressBar;
    private ImageView[] tabItem ;
    static SharedPreferences mPrefs;
    private String langue_son_pref_langage;
    private MediaPlayer mediaPlayer;
    private Resources resources;
    ActionBar ab;
    private InterstitialAd interstitial;
    private AlertDialog dialog;
    private Random random_j = new Random();
    /**
     * Stimulus history per modality: index 0 is the newest and index k the one shown k ticks
     * before. With 32 slots, index 30, the highest level Nplus allows, is still in range.
     * init_memoTables fills every slot with -1 before each game.
     */
    private int[] memo = new int[32];
    private int[] memovoc = new int[32];
    private int[] memocolor = new int[32];
    private int[] memoform = new int[32];
    private TextView position_txtV;
    private TextView sound_txtV;
    private TextView color_txtV;
    private TextView form_txtV;
    private int colB = 0;
    /**
     * Cell colour used when COLORS is off, read from color_position_list_key.
     */
    private int color_position_pref = Color.BLUE;

    /**
     * Stimuli of the current tick, -1 before the first one: random_position indexes tabItem,
     * random_sound is an index into a sound table, random_color a colour int and random_form a
     * drawable id.
     */
    private int random_position = -1;
    private int random_sound = -1 ;
    private int random_color = -1;
    private int random_form = -1;

    /**
     * Net points: each right press adds one and each wrong press removes one; the _count pairs
     * split presses by modality.
     */
    private int score = 0;
    private int sonFaux_count=0;
    private int sonJuste_count=0;
    private int positionFausse_count=0;
    private int positionJuste_count=0;
    private int colorFausse_count=0;
    private int colorJuste_count=0;
    private int formFausse_count=0;
    private int formJuste_count=0;

    /**
     * Matches that actually occurred, counted in onTick once the history is full; this is the best
     * reachable number of right presses and the base for the missed counts.
     */
    private int scoreMax = 0;
    private int scoreMaxAudio= 0;
    private int scoreMaxPosition  = 0;
    private int scoreMaxColor= 0;
    private int scoreMaxForm  = 0;

    /**
     * Percentages copied from the saved Partie by calculerScores for the end dialog.
     */
    private int scoreRelativeAudio = 0;
    private int scoreRelativePosition  = 0;
    private int scoreRelativeColor= 0;
    private int scoreRelativeForm  = 0;
    private int scoreRelative = 0;


    private Button buttonPosition, buttonSound, bColor, bForm;

    /**
     * GAME_START is set in onResume and cleared on pause, stop and destroy; countBeforeStart
     * starts the timer only while it or NEW_GAME is true, then clears both. NEW_GAME is set just
     * before a new instance of this activity is launched.
     */
    static boolean GAME_START;
    static boolean GAME_PAUSE = false;
    static boolean NEW_GAME = false;
    /**
     * Set in onTick when the two newest positions are equal.
     */
    static boolean POSITION_IDEM = false;

    /**
     * Id passed to showDialog from onFinish and matched in onCreateDialog.
     */
    static final private int DIALOG_ALERT = 109;
    private MyCount counter;

    /**
     * First an editor on the default settings, replaced in sauvegardePartie by one on the
     * game-record file.
     */
    static SharedPreferences.Editor mEditor;  // Declaration d'un editor
    private Partie mPartie;
    /**
     * Separate private file holding the record count and one JSON entry per saved game.
     */
    static SharedPreferences mPrefs_Parties;
    /**
     * Count stored under nombre_parties_enregistrees, -1 when nothing was saved; reset reloads it
     * and sauvegardePartie raises it before using it as a key suffix.
     */
    private static int nombreDeParties;
    /**
     * Eight of the nine cell indexes, drawn again on each resume; positions for the game come only
     * from these.
     */
    private ArrayList<Integer> ARRAYFINAL_RANDOM_POSITION;

    private ImageButton Nmoins, Nplus;
    Context myContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All setup below runs only when the launching intent carries extras. An out-of-range N
        // such as 12 or 1 falls back to 2.
        if (getIntent().getExtras() != null) {
            level = getIntent().getExtras().getInt("N");
            if (level < 2 || level > 9) {
                level = 2;
            }
        setContentView(R.layout.activity_main);

        // Loads an interstitial ad now so the end dialog can show it; the listener ignores both
        // events.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.intersticelPrincipal));
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdClosed() {}
            };
        interstitial.setAdListener(listener);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // setup_UIs must come first, because get_Prefs reads Nplus and Nmoins to show them.
        setup_UIs();
        // get_Prefs must run before intButtonLayout, setup_buttonListeners and disableAllButtons,
        // because those use the static modality flags it sets. Otherwise they see the values left
        // from a previous activity.
        get_Prefs();
        initActionBar();
        // Needs the layout from setContentView, since it looks up myGrid and fills it with the
        // nine cells.
        initGridcomponents();
        intButtonLayout();
        setup_buttonListeners();
        // Buttons stay unclickable until the first tick calls enableAllButtons.
        disableAllButtons();

        }
    }

    /**
     * Each resume starts a whole new game: the running timer is cancelled, counters and grid are
     * cleared, a new set of eight cells is drawn and a new timer starts after the delay in
     * countBeforeStart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (counter != null) {
            counter.cancel();
        }
        reset();
        clearBg();
        reducePositionArray();
        GAME_START = true;
        // MyCount's constructor also resets the history arrays to -1.
        counter = new MyCount(COUNTER_ELAPSE_TIME, COUNT_DOWN_INTERVAL, this);
        countBeforeStart();
    }

    /**
     * Stops sound, the dialog and the timer so no tick runs against a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
       releaseMediaPlayer();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (counter != null) {
            counter.cancel();
        }
        DualNBackActivity.GAME_START = false;
    }

    /**
     * Clearing GAME_START also stops a pending countBeforeStart thread from starting the timer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
        if (counter != null) {
            counter.cancel();
        }
        DualNBackActivity.GAME_START = false;
    }
    /**
     * Shows the ad only once it has loaded; before that the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Builds the list 0 to 8 and keeps 8 distinct entries at random, so one cell is never used in
     * a game; if 4 is dropped, for example, the centre never lights up while POSITIONS is on.
     */
    private void reducePositionArray(){
        Integer [] INITIAL_POSITION = new Integer[NBR_ITEMS];
        for (int j = 0; j <NBR_ITEMS ; j++) {
            INITIAL_POSITION[j] = j;
        }
        ARRAYFINAL_RANDOM_POSITION = reduceListImage(new ArrayList<Integer>(Arrays.asList(INITIAL_POSITION)),8);
    }

    /**
     * Picks nbImages distinct entries by removing each pick from initialli, which loses every
     * returned value. nbImages must not exceed the list size, or nextInt gets a bound of zero and
     * throws.
     */
    private ArrayList<Integer> reduceListImage(ArrayList<Integer> initialli,int nbImages) {
        Random rand = new Random();
        ArrayList<Integer> al = new ArrayList<Integer>();
        int index ;
        for (int j = 0; j < nbImages; j++) {
            index = rand.nextInt(initialli.size());
            al.add(initialli.get(index));
            initialli.remove(index);
        }
        return al;
    }

    /**
     * Title is the niveau string followed by the level; Nplus and Nmoins rewrite it the same way.
     */
    private void initActionBar(){

        ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.niveau) + " " + level);
    }

    /**
     * For each enabled modality, in the order position, sound, colour, form, adds one result
     * TextView and one Button. All buttons share linButtonParam with weight 1, so they split the
     * row equally, and the first letter of each label is underlined.
     */
    private void intButtonLayout() {
        resources = this.getResources();
        LinearLayout linButton = (LinearLayout) findViewById(R.id.layoutbuttons);

        LinearLayout.LayoutParams linButtonParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        linButtonParam.setMargins(2, 2, 2, 2);
        LinearLayout linText = (LinearLayout) findViewById(R.id.txView_LineLayout);
        LinearLayout.LayoutParams linTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
        linTextParam.gravity = Gravity.FILL_HORIZONTAL;
        // Overrides the line above, so the text views are centred.
        linTextParam.gravity = Gravity.CENTER;
        if (POSITIONS) {
            SpannableString ssB = new SpannableString(resources.getString(R.string.BoutonPosition));
            ssB.setSpan(new UnderlineSpan(), 0, 1, 0);
            position_txtV = new TextView(this);
            position_txtV.setGravity(Gravity.CENTER);
            position_txtV.setLayoutParams(linTextParam);
            buttonPosition = new Button(this);
            buttonPosition.setText(ssB);
            buttonPosition.setTextColor(Color.WHITE);
            buttonPosition.setBackgroundResource(R.drawable.mybutton);
            buttonPosition.setLayoutParams(linButtonParam);
            position_txtV.setLayoutParams(linTextParam);
            linText.addView(position_txtV);
            linButton.addView(buttonPosition);
        }

        if (SOUNDS) {
            SpannableString ssB = new SpannableString(resources.getString(R.string.BoutonSon));
            ssB.setSpan(new UnderlineSpan(), 0, 1, 0);
            sound_txtV = new TextView(this);
            sound_txtV.setLayoutParams(linTextParam);
            sound_txtV.setGravity(Gravity.CENTER);
            buttonSound = new Button(this);
            buttonSound.setText(ssB);
            buttonSound.setTextColor(Color.WHITE);
            buttonSound.setBackgroundResource(R.drawable.mybutton);
            buttonSound.setLayoutParams(linButtonParam);
            sound_txtV.setLayoutParams(linTextParam);
            linText.addView(sound_txtV);
            linButton.addView(buttonSound);
        }
        if (COLORS) {
            SpannableString ssB = new SpannableString(resources.getString(R.string.color));
            ssB.setSpan(new UnderlineSpan(), 0, 1, 0);
            color_txtV = new TextView(this);
            color_txtV.setLayoutParams(linTextParam);
            color_txtV.setGravity(Gravity.CENTER);
            bColor = new Button(this);
            bColor.setText(ssB);
            bColor.setTextColor(Color.WHITE);
            bColor.setBackgroundResource(R.drawable.mybutton);
            bColor.setLayoutParams(linButtonParam);
            linText.addView(color_txtV);
            linButton.addView(bColor);
        }
        if (FORMS) {
            SpannableString ssB = new SpannableString(resources.getString(R.string.form));
            ssB.setSpan(new UnderlineSpan(), 0, 1, 0);
            form_txtV = new TextView(this);
            form_txtV.setLayoutParams(linTextParam);
            form_txtV.setGravity(Gravity.CENTER);
            bForm = new Button(this);
            bForm.setText(ssB);
            bForm.setTextColor(Color.WHITE);
            bForm.setBackgroundResource(R.drawable.mybutton);
            bForm.setLayoutParams(linButtonParam);
            linText.addView(form_txtV);
            linButton.addView(bForm);
        }
    }


    /**
     * Skips disabled modalities because their buttons were never created.
     */
    private void disableAllButtons() {

        if (POSITIONS) {
            buttonPosition.setClickable(false);
        }
        if (SOUNDS) {
            buttonSound.setClickable(false);
        }
        if (COLORS) {
            bColor.setClickable(false);
        }
        if (FORMS) {
            bForm.setClickable(false);
        }
    }

    /**
     * Called at each tick: allows one more press per modality and, with button feedback on, turns
     * labels back to white after the last tick's green or red.
     */
    private void enableAllButtons() {
        if (POSITIONS) {
            buttonPosition.setClickable(true);
        }
        if (SOUNDS) {
            buttonSound.setClickable(true);
        }
        if (COLORS) {
            bColor.setClickable(true);
        }
        if (FORMS) {
            bForm.setClickable(true);
        }
        if (error_notification_buttons__pref) {
            if (POSITIONS) {
                buttonPosition.setTextColor(Color.WHITE);
            }
            if (SOUNDS) {
                buttonSound.setTextColor(Color.WHITE);
            }
            if (COLORS) {
                bColor.setTextColor(Color.WHITE);
            }
            if (FORMS) {
                bForm.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Each modality button compares the current stimulus with the one level ticks back, scores
     * plus or minus one and then makes itself unclickable, so at most one press per modality
     * counts in a tick.
     */
    private void setup_buttonListeners(){


        if (POSITIONS) {
        buttonPosition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // random_position equals memo[0] after the tick, so this is memo[0] against
                // memo[level]. At level 2, positions 5, 1, 5 on ticks 1 to 3 make a press on tick
                // 3 right; a press before level ticks have passed meets -1 and counts as wrong.
                if (random_position == memo[level]) {

                    if (error_notification_pref) {
                        Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Pok), Toast.LENGTH_SHORT).show();
                    }

                    if (error_notification_buttons__pref) {
                        buttonPosition.setTextColor(Color.GREEN);
                    }
                    score++;
                    positionJuste_count++;
                } else {
                    if (error_notification_pref) {
                        Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Pf), Toast.LENGTH_SHORT).show();
                    }

                    if (error_notification_buttons__pref) {
                        buttonPosition.setTextColor(Color.RED);
                    }
                    score--;
                    positionFausse_count++;
                }
                buttonPosition.setClickable(false);
            }
        });
        }

        if (SOUNDS) {

            buttonSound.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // random_sound is the table index ChooseSound drew, the same value onTick
                    // stores in memovoc[0].
                    if (random_sound == memovoc[level]) {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Sok), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            buttonSound.setTextColor(Color.GREEN);
                        }
                        score++;
                        sonJuste_count++;
                    } else {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Sf), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            buttonSound.setTextColor(Color.RED);
                        }
                        score--;
                        sonFaux_count++;
                    }
                buttonSound.setClickable(false);
                }
            });
        }

        if (COLORS) {
            bColor.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Compares colour ints, so only the exact same COLORS_tab entry counts as a
                    // match.
                    if (random_color == memocolor[level]) {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Cok), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bColor.setTextColor(Color.GREEN);
                        }
                        score++;
                        colorJuste_count++;
                    } else {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Cf), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bColor.setTextColor(Color.RED);
                        }
                        score--;
                        colorFausse_count++;
                    }
                    bColor.setClickable(false);
                }
            });
        }

        if (FORMS) {
            bForm.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Compares drawable resource ids from FORMS_tab.
                    if (random_form == memoform[level]) {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Fok), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bForm.setTextColor(Color.GREEN);
                        }
                        score++;
                        formJuste_count++;
                    } else {
                        if (error_notification_pref) {
                            Toast.makeText(DualNBackActivity.this, "" + getString(R.string.Ff), Toast.LENGTH_SHORT).show();
                        }
                        if (error_notification_buttons__pref) {
                            bForm.setTextColor(Color.RED);
                        }
                        score--;
                        formFausse_count++;
                    }
                    bForm.setClickable(false);
                }
            });
        }

        // Visible only with the on-the-fly level setting. Raises n up to 30 during play; from the
        // next tick the history shifts and compares at the new depth.
        Nplus.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (level < 30) {
                    level++;
                    ab.setTitle(resources.getString(R.string.niveau) + " " + level);
                }
            }
        });

        // Lowers n during play, never below 1.
        Nmoins.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (level > 1){
                    level--;
                    ab.setTitle(resources.getString(R.string.niveau) + " " + level);
                }
            }
        });

    }

    /**
     * Reads every game setting from the default preferences and opens the record file; string
     * lists hold numbers or codes that are parsed here.
     */
    private void get_Prefs() {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // lire les préférences de l'utilisateur :
        mPrefs_Parties = getSharedPreferences("SharedPreferences", DualNBackActivity.MODE_PRIVATE);
        // Used below only to save the forced position setting.
        mEditor = mPrefs.edit();
        level_on_fly_pref =mPrefs.getBoolean("Pref_level_on_the_fly", false);
        error_notification_pref = mPrefs.getBoolean("Pref_display_notification",false);
        error_notification_buttons__pref =mPrefs.getBoolean("Pref_display_flash_button",true);


        // Maps the sound-language choice to the code ChooseSound tests;
        // Locale.ENGLISH.getLanguage() gives "en" and Locale.FRENCH "fr". A value not listed
        // leaves the field unset.
        String value = mPrefs.getString("Pref_langage_list_key","ENG");
        if(value!= null) {
            if(value.equals("ENG")) {
                langue_son_pref_langage = Locale.ENGLISH.getLanguage();
            }
            if(value.equals("FR")) {
                langue_son_pref_langage = Locale.FRENCH.getLanguage();
            }
            if(value.equals("RU")) {
                langue_son_pref_langage = "ru";
            }
            if(value.equals("ES")) {
                langue_son_pref_langage = "es";
            }
            if(value.equals("DE")) {
                langue_son_pref_langage = "de";
            }
            if(value.equals("PIANO")) {
                langue_son_pref_langage = "piano";
            }
        }

        // Durations are stored as strings in milliseconds; Long.parseLong throws on text that is
        // not a number.
        value = mPrefs.getString("duree_partie_list_key","50000");
        if(value!= null) {
            COUNTER_ELAPSE_TIME = Long.parseLong(value);
        }
        value = mPrefs.getString("duree_transition_list_key","2500");
        if(value!= null) {
            COUNT_DOWN_INTERVAL =Long.parseLong(value) ;
            // A total below 25 s becomes 50 s, for example 20000 is replaced by 50000.
            if (COUNTER_ELAPSE_TIME < 25000){
                COUNTER_ELAPSE_TIME = 50000;
            }
        }
        value = mPrefs.getString("duree_image_list_key","800");
        if(value!= null) {
            DISPLAY_DELAY =Long.parseLong(value) ;
        }

        // The level buttons stay hidden unless this setting is on.
        if (level_on_fly_pref){
        Nplus.setVisibility(View.VISIBLE);
        Nmoins.setVisibility(View.VISIBLE);
        }

        // Position and sound default to on, colour and form to off.
        boolean valueCheck = mPrefs.getBoolean("Pref_check_position",true);
        SOUNDS = mPrefs.getBoolean("Pref_check_son",true);
        COLORS = mPrefs.getBoolean("Pref_check_color",false);
        FORMS = mPrefs.getBoolean("Pref_check_form",false);
        POSITIONS = valueCheck;

        // difficulty_pref counts enabled modalities; position plus sound gives 2.
        if(valueCheck){difficulty_pref += 1;}
        if(SOUNDS ){difficulty_pref += 1;}
        if(COLORS){difficulty_pref += 1;}
        if(FORMS){difficulty_pref += 1;}

        // Prevenir de rien à jouer
        if (POSITIONS || SOUNDS || COLORS || FORMS ){
        }else{
            // With all four off, position is turned on and saved, so a game always has at least
            // one modality and difficulty_pref is at least 1.
            POSITIONS = true;
            difficulty_pref += 1;
            mEditor.putBoolean("Pref_check_position", true);
            mEditor.commit();}

        // Cell colour for games without COLORS; the stored string, "BLUE" by default, goes through
        // Color.parseColor.
        value = mPrefs.getString("color_position_list_key","BLUE");
        if(value!= null) {
                color_position_pref = Color.parseColor(value);
        }

    }


    /**
     * Fetches the views get_Prefs needs and hides the level buttons until a setting shows them.
     */
    private void setup_UIs() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        Nplus = (ImageButton) findViewById(R.id.Nplus);
        Nmoins = (ImageButton) findViewById(R.id.Nmoins);

        Nmoins.setVisibility(View.INVISIBLE);
        Nplus.setVisibility(View.INVISIBLE);

    }

    /**
     * Creates nine bordered square ImageViews of side itemWidth, added in index order, so with
     * three columns index i sits in row i/3 and column i%3.
     */
    private void initGridcomponents(){

        setGridParameters(getResources().getConfiguration().orientation);
        /* initialisation du tableau */
        tabItem = new ImageView[NBR_ITEMS];
        for (int i=0; i<tabItem.length; i++) {
            tabItem[i] = new ImageView(this);
            tabItem[i].setBackgroundResource(R.drawable.border);

            GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
            gridParam.height = itemWidth;
            gridParam.width = itemWidth;
            // ITEM_MARGIN goes through pxToDp: 25 at xdpi 480 gives round(25/3) = 8.
            gridParam.setMargins(pxToDp(ITEM_MARGIN), pxToDp(ITEM_MARGIN), pxToDp(ITEM_MARGIN), pxToDp(ITEM_MARGIN));
            tabItem[i].setLayoutParams(gridParam);
            grid.addView(tabItem[i], i, gridParam);
        }
    }

    /**
     * Clears the grid and sizes the cells: portrait divides the screen width by the columns,
     * landscape four fifths of the height by the rows.
     */
    private void setGridParameters(int orientation){
        grid = (GridLayout) findViewById(R.id.myGrid);
        grid.removeAllViews();
        grid.setColumnCount(NBR_COLUMNS);
        grid.setRowCount(NBR_ROWS);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x_width = size.x;
        int y_height = size.y;
        // The division is integer before floor, and 6*25/3 = 50; a width of 1080 gives 360 - 50 =
        // 310 px.
        itemWidth = (int) Math.floor(x_width/NBR_COLUMNS) - (6*ITEM_MARGIN/3);

        // A landscape height of 1080 gives 4*1080/5 = 864, divided by 3 is 288, minus 50 is 238
        // px.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            itemWidth = (int) Math.floor(4*y_height/5/NBR_ROWS) - (6*ITEM_MARGIN/3);
        }



    }

    /**
     * -1 marks slots with no stimulus yet, so early ticks are not compared with leftovers from a
     * previous game.
     */
    private void init_memoTables(){
        for(int i=0; i<memo.length; i++){
            memo[i]= -1;
            memovoc[i]= -1;
            memocolor[i]= -1;
            memoform[i]= -1;
        }
    }

    private void releaseMediaPlayer() {// If the media player is not null, then it may be currently playing a sound.
        if (mediaPlayer != null) {
            mediaPlayer.release(); // Regardless of the current state of the media player, release its resources because we no longer need it.
            mediaPlayer = null;
        }
    }

    /**
     * Cancels the timer and clears GAME_START, so a countBeforeStart still waiting does not start
     * a game while paused; GAME_PAUSE records the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        releaseMediaPlayer();
        counter.cancel();
        DualNBackActivity.GAME_PAUSE = true;
        DualNBackActivity.GAME_START = false;
    }

    /**
     * Scales by xdpi / 160 (DENSITY_DEFAULT): 10 dp at xdpi 320 gives 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Inverse of dpToPx: 20 px at xdpi 320 gives 10.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Clears points, match counts, press counts and result lines before a new game.
     */
    private void reset(){
        progressBar.setProgress(0);
        score=0;
        scoreMax=0;
        scoreMaxAudio= 0;
        scoreMaxPosition  = 0;
        scoreMaxForm  = 0;
        scoreMaxColor= 0;
        scoreMaxForm  = 0;
        scoreMaxColor= 0;
        sonFaux_count=0;
        sonJuste_count=0;
        positionFausse_count=0;
        positionJuste_count=0;
        colorFausse_count=0;
        colorJuste_count=0;
        formFausse_count=0;
        formJuste_count=0;
        if (POSITIONS) {
            position_txtV.setText("");
        }
        if (SOUNDS) {
            sound_txtV.setText("");
        }
        if (COLORS) {
            color_txtV.setText("");
        }
        if (FORMS) {
            form_txtV.setText("");
        }
        // -1 when no game was ever saved, so the first save uses the key partie0.
        nombreDeParties = mPrefs_Parties.getInt("nombre_parties_enregistrees",-1);
    }

    /**
     * Built when onFinish calls showDialog; the message lists the overall and per-modality
     * percentages, the points and scoreMax, then asks whether to continue.
     */
    @Override
    protected Dialog onCreateDialog(int id) { // créée qu'une fois
        switch(id){
            case DIALOG_ALERT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                StringBuilder scoreRel = new StringBuilder();
                scoreRel.append("Score: ").append(scoreRelative+ "%\n\n");
                if (POSITIONS) { scoreRel.append("Position: ").append(scoreRelativePosition + "%\n"); }
                if (SOUNDS) { scoreRel.append("Audio: ").append(scoreRelativeAudio+ "%\n"); }
                if (COLORS) { scoreRel.append("Color: ").append(scoreRelativeColor + "%\n"); }
                if (FORMS) { scoreRel.append("Form: ").append(scoreRelativeForm + "%\n"); }
                scoreRel.append("Points: ").append(score + "\t   Perfection: ").append(scoreMax + "\n");
                builder.setMessage(scoreRel.toString() + "\nContinue ?");

                builder.setCancelable(true);
                builder.setPositiveButton("YES", new OkOnClickListener());
                builder.setNegativeButton("NO", new CancelOnClickListener());
                dialog  = builder.create();
                // Overrides the builder's setting, so the back key cannot close the dialog and the
                // player must pick YES or NO.
                dialog.setCancelable(false);
                dialog.show();

                break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //On récupère notre inflater
        MenuInflater inflater = getMenuInflater();
        //On l'utilise pour recopier notre menu dans celui du téléphone
        inflater.inflate(R.menu.menumain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Test pour retourner dans l'activité précédent

        switch (item.getItemId())
        {
        // The up arrow opens Choix and closes the game.
        case android.R.id.home:
        Intent i = new Intent(this, Choix.class);
        this.startActivity(i);
        finish();
        return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Rewrites each enabled modality's line as label, correct, wrong and missed, each part in its
     * own colour. Missed is matches that occurred minus right presses, so scoreMaxPosition 5 with
     * 3 right shows 2. Runs at every tick and once at the end.
     */
    public void updateWrongCorrectTextArea(){
        Resources resources = this.getResources();
        // Les textes à afficher
        if (POSITIONS) {
        SpannableString spannableStringh = new SpannableString("\tP:" + "\t");
        SpannableString correctText = new SpannableString(resources.getString(R.string.correct) + ":" + positionJuste_count + "\t");
        SpannableString wrongText = new SpannableString(resources.getString(R.string.wrong) + ":" + positionFausse_count + "\t");
        SpannableString missedText = new SpannableString(resources.getString(R.string.missed) + ":" + (scoreMaxPosition-positionJuste_count));
        spannableStringh.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableStringh.length(), 0);
        correctText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, correctText.length(), 0);
        wrongText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, wrongText.length(), 0);
        missedText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, missedText.length(), 0);
        position_txtV.setText(spannableStringh);
        position_txtV.append(correctText);
        position_txtV.append(wrongText);
        position_txtV.append(missedText); }

        if (SOUNDS) {
        SpannableString spannableStringhSound = new SpannableString("\tA:" + "\t");
        SpannableString correctTextSound = new SpannableString(resources.getString(R.string.correct)+ ":" + sonJuste_count + "\t");
        SpannableString wrongTextSound = new SpannableString(resources.getString(R.string.wrong)+ ":" + sonFaux_count + "\t");
        SpannableString missedTextSound = new SpannableString(resources.getString(R.string.missed) +  ":" + (scoreMaxAudio- sonJuste_count));
        spannableStringhSound.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableStringhSound.length(), 0);
        correctTextSound.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, correctTextSound.length(), 0);
        wrongTextSound.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, wrongTextSound.length(), 0);
        missedTextSound.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, missedTextSound.length(), 0);
        sound_txtV.setText(spannableStringhSound);
        sound_txtV.append(correctTextSound);
        sound_txtV.append(wrongTextSound);
        sound_txtV.append(missedTextSound); }

        if (COLORS) {
        SpannableString spannableStringhColor = new SpannableString("\tC:" + "\t");
        SpannableString correctTextColor = new SpannableString(resources.getString(R.string.correct)+ ":" + colorJuste_count + "\t");
        SpannableString wrongTextChroma = new SpannableString(resources.getString(R.string.wrong)+ ":" + colorFausse_count + "\t");
        SpannableString missedTextColor = new SpannableString(resources.getString(R.string.missed) +  ":" + (scoreMaxColor-colorJuste_count));
        spannableStringhColor.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableStringhColor.length(), 0);
        correctTextColor.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, correctTextColor.length(), 0);
        wrongTextChroma.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, wrongTextChroma.length(), 0);
        missedTextColor.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, missedTextColor.length(), 0);
        color_txtV.setText(spannableStringhColor);
        color_txtV.append(correctTextColor);
        color_txtV.append(wrongTextChroma);
        color_txtV.append(missedTextColor); }

        if (FORMS) {
        SpannableString spannableStringhForm = new SpannableString("\tF:" + "\t");
        SpannableString correctTextForm = new SpannableString(resources.getString(R.string.correct)+ ":" + formJuste_count + "\t");
        SpannableString wrongTextForm = new SpannableString(resources.getString(R.string.wrong)+ ":" + formFausse_count + "\t");
        SpannableString missedTextForm = new SpannableString(resources.getString(R.string.missed) +  ":" + (scoreMaxForm- formJuste_count));
        spannableStringhForm.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableStringhForm.length(), 0);
        correctTextForm.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimaryDark)), 0, correctTextForm.length(), 0);
        wrongTextForm.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, wrongTextForm.length(), 0);
        missedTextForm.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, missedTextForm.length(), 0);
        form_txtV.setText(spannableStringhForm);
        form_txtV.append(correctTextForm);
        form_txtV.append(wrongTextForm);
        form_txtV.append(missedTextForm); }
    }

    //Variable aléatoire
    private static final Random RANDOM = new Random();

    /**
     * Eight sounds per language. memovoc stores the index drawn, not the resource, so a match
     * means the same index was drawn twice.
     */
    private static final int[] SOUNDS_ENG = {
            R.raw.c,
            R.raw.h,R.raw.k,
            R.raw.l,
            R.raw.q,
            R.raw.r,
            R.raw.s,
            R.raw.t };
    private static final int[] SOUNDS_FR = {
            R.raw.afr,
            R.raw.cfr,
            R.raw.hfr,
            R.raw.jfr,
            R.raw.lfr,
            R.raw.rfr,
            R.raw.sfr,
            R.raw.vfr };
    private static final int[] SOUNDS_ES = {
            R.raw.bes,
            R.raw.ees,
            R.raw.fes,
            R.raw.hes,
            R.raw.ies,
            R.raw.jes,
            R.raw.les,
            R.raw.mes };
    private static final int[] SOUNDS_RU = {
            R.raw.dru,
            R.raw.hru,
            R.raw.kru,
            R.raw.lru,
            R.raw.rru,
            R.raw.mru,
            R.raw.oru,
            R.raw.pru };
    private static final int[] SOUNDS_DE = {
            R.raw.ade,
            R.raw.bde,
            R.raw.dde,
            R.raw.fde,
            R.raw.hde,
            R.raw.ide,
            R.raw.kde,
            R.raw.pde  };

    private static final int[] SOUNDS_PIANO = {
            R.raw.a4,
            R.raw.b4,
            R.raw.c4,
            R.raw.c5,
            R.raw.d4,
            R.raw.e4,
            R.raw.f4,
            R.raw.g4  };

    /**
     * Colours for COLORS games; memocolor stores these int values.
     */
    private static final int[] COLORS_tab = {
            Color.BLUE,
            Color.BLACK,
            Color.parseColor(GRAY_LIGHT),
            Color.parseColor(GREEN_DARK),
            Color.MAGENTA,
            Color.parseColor(ORANGE),
            Color.parseColor(BROWN),
            Color.RED  };
    /**
     * Shapes for FORMS games; memoform stores these drawable ids.
     */
    private static final int[] FORMS_tab = {
            R.drawable.un,
            R.drawable.deux,
            R.drawable.trois,
            R.drawable.quatre,
            R.drawable.cinq,
            R.drawable.six,
            R.drawable.sept,
            R.drawable.huit  };


    /**
     * Plays each given sound off the main thread, each with its own MediaPlayer that resets and
     * releases itself on completion, starting the next one 200 ms later. onTick passes one id per
     * tick.
     */
    public class AddSoundTask extends AsyncTask<Integer, String, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            for (int fichierSon : params) {
                MediaPlayer mp = MediaPlayer.create(DualNBackActivity.this, fichierSon);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
                SystemClock.sleep(200);
            }
            return null;
        }
    }


    /**
     * Drives one game: each tick shows new stimuli and onFinish saves and scores it.
     * downTimercount starts at total / interval and drops by one per tick, so downTimerMaxValue -
     * downTimercount is the number of ticks already run.
     */
    public class MyCount extends CountDownTimer {
        int downTimercount;
        int downTimerMaxValue;
        int countDownInterval;
        Activity parent;
        public MyCount(long millisInFuture, long countDownInterval, Activity parent) {
            super(millisInFuture, countDownInterval);
                init_memoTables();
                if (countDownInterval!=0){
                // 50000 / 2500 gives 20 ticks; with an interval of 0 both counts stay 0.
                downTimercount = (int) millisInFuture / (int) countDownInterval;
                downTimerMaxValue = downTimercount;
                this.countDownInterval = (int) countDownInterval;
            }
            // Used in onFinish to show the score dialog.
            this.parent = parent;
        }
        public int getCounterValue(){
            return downTimercount;
        }
        public void DownCounter(){
            downTimercount--;
        }
        @Override
        public void onFinish() {
            // Si la partie vient de commencer et que l'utilisateur l'arrête, aucun score n'à été enregistré :
            // L'afficher dans le dialog pop Up peut fausser la plage de score -> faire que le recording de la game ne se fasse pas
            if (scoreMax==0){
                // scoreMax of 0 means no match occurred, so nothing is saved; a new instance is
                // launched at the same level with NEW_GAME set so its timer starts.
                Toast.makeText(DualNBackActivity.this, getResources().getString(R.string.partie_not_recorded), Toast.LENGTH_SHORT).show();
                finish();
                Intent intent = new Intent(DualNBackActivity.this, DualNBackActivity.class);
                intent.putExtra("N",level);
                NEW_GAME = true;
                DualNBackActivity.this.startActivity(intent);
            }else {
                // Order matters: sauvegardePartie creates mPartie before calculerScores reads its
                // percentages, and both run before showDialog builds the message from them.
                updateWrongCorrectTextArea();
                sauvegardePartie();
                calculerScores();
                parent.showDialog(DIALOG_ALERT);
            }
            progressBar.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Reopens the buttons and refreshes the counts before the new stimulus replaces the
            // one just judged.
            enableAllButtons();
            updateWrongCorrectTextArea();
            // Décalage de l'historique des stimuli
            for (int m = level; m > 0; m--) {
                if (POSITIONS) {memo[m] = memo[m - 1];}
                if (SOUNDS) {memovoc[m] = memovoc[m - 1];}
                if (COLORS) {memocolor[m] = memocolor[m - 1];}
                if (FORMS) {memoform[m] = memoform[m - 1];}
            }

            // After this, downTimerMaxValue - downTimercount equals the ticks run so far, 1 on the
            // first tick.
            DownCounter();
            // The position comes from the eight allowed cells; without POSITIONS the centre index
            // 4 is used and memo is left alone.
            if (POSITIONS) {
                random_position =ARRAYFINAL_RANDOM_POSITION.get(random_j.nextInt(8));
                memo[0] = random_position;
            }else{
                random_position = 4;
            }


            // Without COLORS the cell shows the colour from the settings.
            random_color = color_position_pref;
            if (COLORS) {
                random_color = COLORS_tab[random_j.nextInt(COLORS_tab.length)];
                memocolor[0] = random_color;
            }
            if (FORMS) {
                random_form = FORMS_tab[random_j.nextInt(FORMS_tab.length)];
                memoform[0] = random_form;
            }
            // choise of sound :

             if (memo[0] == memo[1]){
                POSITION_IDEM = true;
            }

            if (SOUNDS) {
                // ChooseSound runs before execute and sets random_sound, so memovoc[0] gets this
                // tick's index.
                new AddSoundTask().execute(ChooseSound());
                memovoc[0] = random_sound;
            }

            // True only on the first tick, when it clears whatever the grid still shows.
            if (downTimercount == downTimerMaxValue-1){ // Cette fonction est bel est bien appelée au départ
                for (int k=0; k<tabItem.length ;k++){
                    tabItem[k].setBackgroundResource(R.drawable.border);
                }
            }
            // random_position is 0 to 8 from the list, or 4, so it is always a valid cell.
            tabItem[random_position].setBackgroundColor(random_color);

            if (FORMS) {
                tabItem[random_position].setImageResource(random_form);
                tabItem[random_position].setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            if (COLORS) { tabItem[random_position].setBackgroundColor(random_color); }

            // Matches count only once the history holds level earlier stimuli. At level 2, ticks 1
            // and 2 give 1 and 2, and tick 3 gives 3 > 2, so the first check compares tick 3 with
            // tick 1.
            if (downTimerMaxValue-downTimercount > level) {
                if (memo[0] == memo[level] && POSITIONS) {
                    scoreMax++;
                    scoreMaxPosition++;
                }
                if (memovoc[0] == memovoc[level] && SOUNDS) {
                    scoreMax++;
                    scoreMaxAudio++;
                }
                if (memocolor[0] == memocolor[level] && COLORS) {
                    scoreMax++;
                    scoreMaxColor++;
                }
                if (memoform[0] == memoform[level] && FORMS) {
                    scoreMax++;
                    scoreMaxForm++;
                }
            }

            // Using a handler to post the remove border event in the future while we loop and re-color the grid
            Handler handlerTimer = new Handler(Looper.getMainLooper());
            // Clears every cell DISPLAY_DELAY ms later on the main looper, so a stimulus shows
            // for, say, 800 ms of a 2500 ms tick.
            handlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int k=0; k<tabItem.length ;k++){
                        tabItem[k].setBackgroundColor(0x00000000);
                        tabItem[k].setImageResource(android.R.color.transparent);
                        tabItem[k].setBackgroundResource(R.drawable.border);
                    }
                }
            }, DISPLAY_DELAY);
            // clearBg set the bar's maximum to the tick count minus one.
            progressBar.incrementProgressBy(1); // set the progress

        }
    }

    /**
     * Waits 800 ms on a separate thread so the UI is not blocked, then starts the timer only if no
     * pause came in between or a relaunch asked for it.
     */
    private void countBeforeStart() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (GAME_START||NEW_GAME) {counter.start();}
                GAME_START = false; NEW_GAME = false;

            }
        }).start();
    }




    /**
     * Reads the percentages from the Partie just saved; does nothing if no game was saved.
     */
    public void calculerScores() {
        // Calcul des scores relatifs
        if (mPartie != null) {
            // How Partie derives the percentages is its own concern; this only copies them for the
            // dialog.
            scoreRelative = mPartie.getmScorePercent();
            if (POSITIONS) {scoreRelativePosition = mPartie.getmScorePositionPercent();}
            if (SOUNDS) {scoreRelativeAudio= mPartie.getmScoreAudioPercent();}
            if (COLORS) {scoreRelativeColor = mPartie.getmScoreColorPercent();}
            if (FORMS) {scoreRelativeForm= mPartie.getmScoreFormPercent();}
        }
    }

    /**
     * Builds a Partie with the level, the modality count, the points, the net score and match
     * count per modality and the date, turns it into JSON with Gson and stores it under a key made
     * from the raised count.
     */
    private void sauvegardePartie() {
        mPartie = new Partie();
        mPartie.setmLevel(level);
        mPartie.setmDifficulty(difficulty_pref);
        mPartie.setmScore(score);
        mPartie.setmScoreMax(scoreMax);
        // Net score per modality is right presses minus wrong ones: 4 right and 1 wrong give 3.
        mPartie.setmScorePosition(positionJuste_count-positionFausse_count);
        mPartie.setmScorePositionMax(scoreMaxPosition);
        mPartie.setmScoreAudio(sonJuste_count-sonFaux_count);
        mPartie.setmScoreAudioMax(scoreMaxAudio);
        mPartie.setmScoreForm(formJuste_count-formFausse_count);
        mPartie.setmScoreFormMax(scoreMaxForm);
        mPartie.setmScoreColor(colorJuste_count-colorFausse_count);
        mPartie.setmScoreColorMax(scoreMaxColor);
        mPartie.setMdate(new Date());
        String jsonString = new Gson().toJson(mPartie);
        // A stored count of 2 becomes 3 and the record goes to partie3; from -1 the first record
        // goes to partie0.
        nombreDeParties++;

        // commit writes synchronously, so the count and record are stored before the dialog
        // appears.
        mEditor = mPrefs_Parties.edit();
        mEditor.putInt("nombre_parties_enregistrees",nombreDeParties);
        mEditor.putString("partie" + nombreDeParties, jsonString);
        mEditor.commit();
    }

    private final class OkOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Tries the ad unless the count is a multiple of 3: counts 1, 2, 4 and 5 try it, 0, 3
            // and 6 do not.
            if (nombreDeParties%3!=0){
                displayInterstitial();
            }
            // Continue opens a fresh instance with the same level, possibly changed on the fly,
            // in place of this one. NEW_GAME makes that instance's countdown start.
            Intent intent = new Intent(DualNBackActivity.this, DualNBackActivity.class);
            intent.putExtra("N",level);
            NEW_GAME = true;
            DualNBackActivity.this.startActivity(intent);
            DualNBackActivity.this.finish();
        }
    }

    /**
     * NO always tries the ad, then returns to Choix and closes the game.
     */
    private final class CancelOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            displayInterstitial();
            Intent intent = new Intent(DualNBackActivity.this, Choix.class);
            DualNBackActivity.this.startActivity(intent);
            DualNBackActivity.this.finish();
        }
    }


    /**
     * Draws a sound for the chosen language, stores its index in random_sound and returns its
     * resource id. The language codes tested are the ones get_Prefs sets; if none matches, the
     * English id from the first line is returned and random_sound keeps its last value.
     */
    private int ChooseSound(){
        int langueSon = SOUNDS_ENG[RANDOM.nextInt(SOUNDS_ENG.length)];

        // Select random sound
        if (langue_son_pref_langage.equals("en")){
            random_sound = RANDOM.nextInt(SOUNDS_ENG.length);
            langueSon = SOUNDS_ENG[random_sound];
            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }
        }
        if (langue_son_pref_langage.equals("fr")) {
            random_sound = RANDOM.nextInt(SOUNDS_FR.length);
            langueSon = SOUNDS_FR[random_sound];

            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }

        }
        if (langue_son_pref_langage.equals("es")){
            random_sound = RANDOM.nextInt(SOUNDS_ES.length);
            langueSon = SOUNDS_ES[random_sound];

            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }

        }
        if (langue_son_pref_langage.equals("ru")) {
            random_sound = RANDOM.nextInt(SOUNDS_RU.length);
            langueSon = SOUNDS_RU[random_sound];

            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }

        }
        if (langue_son_pref_langage.equals("de")) {
            random_sound = RANDOM.nextInt(SOUNDS_DE.length);
            langueSon = SOUNDS_DE[random_sound];

            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }
        }
        if (langue_son_pref_langage.equals("piano")) {
            random_sound = RANDOM.nextInt(SOUNDS_PIANO.length);
            langueSon = SOUNDS_PIANO[random_sound];

            if (mediaPlayer != null ){
                mediaPlayer.release(); // peut être inutile
            }
        }

        // Every branch picks from an eight-entry table, so random_sound is always 0 to 7 when a
        // language matched.
        return langueSon;
    }

    /**
     * Creates and starts one player on the calling thread and adds it to
     * MediaPlayerRegistry.mList; releaseMediaPlayer frees the one held in mediaPlayer.
     */
    private void launchMediaPlayer(int son){
        mediaPlayer = MediaPlayer.create(this, son);
        MediaPlayerRegistry.mList.add(mediaPlayer);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you
    }

    private void clearBg() {
        // Sets the progress maximum to ticks minus one, for example 50000 / 2500 - 1 = 19, then
        // restores empty bordered cells.
        progressBar.setMax((int) COUNTER_ELAPSE_TIME /  (int) COUNT_DOWN_INTERVAL -1);
        for (int k = 0; k < tabItem.length; k++) {
            tabItem[k].setBackgroundColor(0x00000000); // Couleur du background
            tabItem[k].setBackgroundResource(R.drawable.border);
        }
    }

    /**
     * permet de récupérer l'orientation de l'utilisateur (portrait ou landscape)
     */
    public int getScreenOrientation(){

        // Any orientation other than portrait or landscape yields ORIENTATION_UNDEFINED.
        int screenOrientation;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        else
            screenOrientation = Configuration.ORIENTATION_UNDEFINED;
        return screenOrientation;
    }





}
