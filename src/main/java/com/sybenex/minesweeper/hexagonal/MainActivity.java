/*
 * Runs the whole app from one activity by swapping a layout into a single container for each page
 * (logo, main menu, game, new-game options, records, winner, languages, about, vote) and then
 * re-binding that page's views through a matching refresh method. refresh(int) is the entry point:
 * it re-inflates only when the page number changes, so refreshing the same page keeps its views
 * and only resets their texts, images and listeners. Settings and an unfinished game live in the
 * activity's preferences; onCreate loads them, and saveConfig and saveGame write them. Callbacks
 * from the ad connector and the record connector are packed into Bundles under the same "action"
 * key that refresh(Bundle) reads, and sent through the handler. A timer shows the menu's three
 * bullet holes one at a time, and the size, difficulty, style and language chosen on their pages
 * are passed to each new GameView.
 */
package com.sybenex.minesweeper.hexagonal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.geometry.Point;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybenex.minesweeper.hexagonal.utils.AppUtils;
import com.qcervol.mypubli.jdk.AppParams;
import com.qcervol.mypubli.jdk.PubliInterface;
import com.qcervol.myrecord.jdk.Record;
import com.qcervol.myrecord.jdk.RecordConnector;
import com.qcervol.myrecord.jdk.RecordInterface;

import java.util.Locale;
import java.util.Random;

/**
 * One object fills every role in the app. It is the page controller, the receiver for ad and
 * record callbacks (PubliInterface, RecordInterface), the timer callback (Timezable) and the
 * AppActivity whose onGameOver and refreshScore read gameView. All of these roles share the fields
 * below.
 */
public class MainActivity extends Activity implements AppActivity, PubliInterface, RecordInterface, Timezable {

	// App idPackage
	public static final String APP_PACKAGE = "com.sybenex.minesweeper.hexagonal";
	
	// Cataleg d'idiomes
	public static final int IDIOMA_CATALA = 0;
    /**
     * Language numbers run from 0 to 5 and are used directly as indexes into CODI_IDIOMES,
     * IDIOMES_SELECTOR and IDIOMES_DRAWABLE, so their order must match the rows of those arrays
     * (CA, ES, EN, IT, FR, PT).
     */
    public static final int IDIOMA_ESPANYOL = 1;
    public static final int IDIOMA_ANGLES = 2;
    public static final int IDIOMA_ITALIA = 3;
    public static final int IDIOMA_FRANCES = 4;
    public static final int IDIOMA_PORTUGUES = 5;
    
    // Settings
    public static final String SETTING_IDIOMA = "com.sybenex.minesweeper.hexagonal.idioma";
    /**
     * Preference keys. saveConfig writes every key except SETTING_PARTIDA, which only saveGame
     * writes, and onCreate reads all of them back with defaults.
     */
    public static final String SETTING_STYLE = "com.sybenex.minesweeper.hexagonal.style";
    public static final String SETTING_DIFICULTAT = "com.sybenex.minesweeper.hexagonal.dificultat";
    public static final String SETTING_TAMANY = "com.sybenex.minesweeper.hexagonal.tamany";
    public static final String SETTING_CONTADOR_PARTIDES = "com.sybenex.minesweeper.hexagonal.partides";
    public static final String SETTING_GOOGLE_PLAY_VOTED = "com.sybenex.minesweeper.hexagonal.votat";
    public static final String SETTING_PARTIDA = "com.sybenex.minesweeper.hexagonal.partida";
    public static final String SETTING_AUDIO = "com.sybenex.minesweeper.hexagonal.audio";
    public static final String SETTING_ID_USER = "com.sybenex.minesweeper.hexagonal.idUser";
    public static final String SETTING_PUNTS = "com.sybenex.minesweeper.hexagonal.punts";
    public static final String SETTING_NAME = "com.sybenex.minesweeper.hexagonal.name";
    
    // Paginas de l'aplicacio
    public static final int PAGE_MAIN_MENU = 0;
    /**
     * A page number chooses both the layout that changePage inflates and the method that
     * refresh(int) runs. A value with no branch leaves the surface empty and refreshes nothing.
     */
    public static final int PAGE_GAME = 1;
    public static final int PAGE_RECORDS = 2;
    public static final int PAGE_WINNER = 3;
	public static final int PAGE_NEWGAME = 4;
	public static final int PAGE_LANGUAGES = 5;
	public static final int PAGE_ABOUT_US = 6;
	public static final int PAGE_VOTE = 7;
	public static final int PAGE_LOGO = 8;
    
	// Codi d'idiomes
	public final String[] CODI_IDIOMES =
		new String[] {
				"CA",
				"ES",
				"EN",
				"IT",
				"FR",
				"PT"
				};

	// Constants de votacio i dels records
	public static final int GOOGLE_PLAY_VOTAR = 1;
	public static final int GOOGLE_PLAY_UN_ALTRE_DIA = 2;
	public static final int GOOGLE_PLAY_JA_HE_VOTAT = 3;
	/**
	 * Table name passed to the RecordConnector built in onCreate.
	 */
	public static final String CODI_RECORD_TABLE = "MinesWeeper";
	
	// Base de dades imatges idioma
	public final int[] IDIOMES_SELECTOR = 
		new int[] {
				R.drawable.boto_idioma_ca_selector,
				R.drawable.boto_idioma_es_selector,
				R.drawable.boto_idioma_en_selector,
				R.drawable.boto_idioma_it_selector,
				R.drawable.boto_idioma_fr_selector,
				R.drawable.boto_idioma_pt_selector
				};

	/**
	 * For each language, column 0 is the image shown when that row is neither current nor pressed,
	 * and column 1 is shown when it is current or pressed, as refreshUnclickedLanguage and the
	 * touch handler in refreshLanguageButton choose them.
	 */
	public final int[][] IDIOMES_DRAWABLE = 
		new int[][] {
				{R.drawable.boto_idioma_ca3,R.drawable.boto_idioma_ca1},
				{R.drawable.boto_idioma_es3,R.drawable.boto_idioma_es1},
				{R.drawable.boto_idioma_en3,R.drawable.boto_idioma_en1},
				{R.drawable.boto_idioma_it3,R.drawable.boto_idioma_it1},
				{R.drawable.boto_idioma_fr3,R.drawable.boto_idioma_fr1},
				{R.drawable.boto_idioma_pt3,R.drawable.boto_idioma_pt1}
				};

	/**
	 * Rows are indexed by the difficulty value passed to refreshDificultatButton. Column 1 is
	 * shown for the chosen or pressed button and column 0 otherwise.
	 */
	public final int[][] DIFICULTAT_DRAWABLE = 
		new int[][] {
				{R.drawable.boto_dificultat1_1,R.drawable.boto_dificultat1_2},
				{R.drawable.boto_dificultat2_1,R.drawable.boto_dificultat2_2},
				{R.drawable.boto_dificultat3_1,R.drawable.boto_dificultat3_2},
				{R.drawable.boto_dificultat4_1,R.drawable.boto_dificultat4_2},
				{R.drawable.boto_idioma_fr3,R.drawable.boto_idioma_fr1},
				{R.drawable.boto_idioma_pt3,R.drawable.boto_idioma_pt1}
				};

	/**
	 * Indexed by style value in the same way, so only the two style values bound in refreshNewGame
	 * have rows here.
	 */
	public final int[][] STYLE_DRAWABLE = 
		new int[][] {
				{R.drawable.boto_style1_1,R.drawable.boto_style1_2},
				{R.drawable.boto_style2_1,R.drawable.boto_style2_2}
				};

	// IDs audio
	private final int[] SOUNDS = new int[] {
			R.raw.boto,
			R.raw.score2,
			R.raw.excellent,
			R.raw.gun_shoot,
	};
	/**
	 * Indexes into SOUNDS, and so into sounds, which holds the ids that SoundPool.load returned.
	 * playSound takes one of these values. SOUND_LOOSER also plays for each bullet hole that
	 * appears on the menu in onTimer.
	 */
	public static final int SOUND_TOUCH = 0;
    public static final int SOUND_ONRECORD = 1;
    public static final int SOUND_WINNER = 2;
    public static final int SOUND_LOOSER = 3;

	// AdMob i StartApp
	private final String ADMOB_APP_ID = "ADMOB_APP_ID_PLACEHOLDER";
	private static final String ADMOB_BANNER_ID = "ADMOB_BANNER_ID_PLACEHOLDER";
	private final String ADMOB_POPUP_ID = "ADMOB_POPUP_ID_PLACEHOLDER";
	private final String ADMOB_REWARDED_ID = "";
	private final String STARTAPP_ID = "STARTAPP_ID_PLACEHOLDER";
	
	// Pagina informativa
	public static final String AUREALISTIC_FACEBOOK_URL = "https://facebook.com/ExampleDesignStudio";
	/**
	 * These addresses are opened only through openUrl from the about-us links. GOOGLE_PLAY is
	 * opened by the vote button and inserted into the share text.
	 */
	public static final String AUREALISTIC_INSTAGRAM_URL = "https://www.instagram.com/exampledesignstudio/";
	public static final String FACEBOOK_URL = "https://facebook.com/examplegames/";
	public static final String WEB_PAGE = "https://games.example/apps";
	
	// Pagina en google play
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=com.sybenex.minesweeper.hexagonal";

	// Handler del entorno
    private AppHandler handler;

	// Surface de l'aplicacio
	private LinearLayout surface;
	private LinearLayout publiSurfaceTop;
	private LinearLayout publiSurfaceBottom;

	// Link amb l'activitat
	private MainActivity activity;
	
	// Surface joc
    private GameView gameView;
    
    // Settings de la aplicacio
	private SharedPreferences settings;

	// GSON
	private Gson json;

	// Connector d'entorn
	private AppParams appParams;
	
	// Timer
	private TimerEx timer;

	// Generador números aleatoris
	private Random random;
	
	// Control de foco
	private boolean appFocused;
	
	// Atributs de l'aplicacio
	private int page = -1;
	/**
	 * page starts at -1, which matches no page, so the first refresh(int) always inflates a
	 * layout. style, dificultat and tamany are the options the next GameView is built with.
	 * partides counts the games started, and partida holds the board JSON of an unfinished game,
	 * or null.
	 */
	private int style;
	private int dificultat = DIFICULTAT_MITJANA;
	private int tamany = TAMANY_MITJA;
    private int partides;
    private String partida;
    private int idioma;
    private boolean googlePlayVoted;

    // Conversio a pixels
    public int[] sizeInPx;
    /**
     * SCALE is the display density that getPixels uses for values outside the table. MAX_SIZES is
     * the table length, so dp values 0 to 199 are looked up rather than computed.
     */
    private float SCALE;
    private int MAX_SIZES = 200;
    
    // Debug
    private boolean DEVELOP_MODE;
    /**
     * Clicks left on the version label before DEVELOP_MODE toggles; refreshMainMenu traces the
     * sequence.
     */
    private int debugCounter = 10;
    
    // Records
    private RecordConnector records;
    
    // Audio
    private SoundPool soundPool;
    /**
     * sounds[i] is the SoundPool id for SOUNDS[i]. audioOn mutes every playSound call while it is
     * false.
     */
    private int[] sounds;
    private boolean audioOn = true;
    
	// Resolucio pantalla
    private float densitat = 1.0f;
    /**
     * Screen size in pixels, read once in onCreate. The header and title sizes in refreshHead, the
     * box sizes in refreshGame and the bullet-hole positions are all derived from it.
     */
    private int screenWidth;
    private int screenHeight;

	// Tiros
    private int numRemainingShots = 6;
    /**
     * numRemainingShots counts timer ticks down on the menu. shoots holds one random position for
     * each of the three bullet-hole images. tablet4_3 marks screens whose width is at least 0.75
     * of their height.
     */
    private Point[] shoots;
    private boolean tablet4_3;
    
	/**
	 * Setup runs in an order that later steps depend on. Density comes before the pixel table, and
	 * preferences before appParams, which reads CODI_IDIOMES[idioma]. appParams is built before
	 * changeIdioma, which calls it. random is created before initShoots, and the timer and the
	 * first page come last.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   		// Window features must be requested before setContentView, so these two calls come first.
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
   		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        
        // Link a la activitat
        activity = this;

        // Obtenim la densitat de la pantalla
        densitat = getResources().getDisplayMetrics().density;

        // Inicialitzem el array dels pixels
        initSizes(densitat);
        
        // Creem el objecte GSON només amb els camps marcats amb @Expose
        json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        
        // Idioma per defecte
        Locale current = getResources().getConfiguration().locale;
        // Maps the device language to an IDIOMA value; any language other than the six listed
        // falls back to English. This is only the default, because a saved SETTING_IDIOMA takes
        // precedence below.
        String texto = StringUtils.toLowerCase(current.getLanguage());
        int defaultIdioma;
        if (texto.equals("ca")) {
        	defaultIdioma = MainActivity.IDIOMA_CATALA;
        } else if (texto.equals("es")) {
            defaultIdioma = MainActivity.IDIOMA_ESPANYOL;
        } else if (texto.equals("it")) {
            defaultIdioma = MainActivity.IDIOMA_ITALIA;
        } else if (texto.equals("pt")) {
            defaultIdioma = MainActivity.IDIOMA_PORTUGUES;
        } else if (texto.equals("fr")) {
            defaultIdioma = MainActivity.IDIOMA_FRANCES;
        } else if (texto.equals("en")) {
        	defaultIdioma = MainActivity.IDIOMA_ANGLES;
        } else {
        	defaultIdioma = MainActivity.IDIOMA_ANGLES;
        }

        // Agafem la resolucio de la pantalla
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        
        // The ratio is width over height, scaled by 100 and truncated. A 1536 x 2048 screen gives
        // 0.75, which becomes 75, so tablet4_3 is set. A 1080 x 1920 screen gives 56 and stays
        // false. A landscape screen gives more than 100 and is also flagged.
        float proporcio = (float)screenWidth/(float) screenHeight;
        if ((int)(proporcio*100f)>=75) {
        	tablet4_3 = true;
        }

		// Obtenim la cache amb les preferencies
		settings = getPreferences(Context.MODE_PRIVATE);
		
		// Carga les preferencies de la cache
		String idUser = settings.getString(MainActivity.SETTING_ID_USER, null);
		// On first run the defaults apply: no user id or name, score 0, the normal style, medium
		// difficulty and size, the device-derived language, zero games, not voted, audio on and no
		// saved game.
		long score = settings.getLong(MainActivity.SETTING_PUNTS, 0);
		String name = settings.getString(MainActivity.SETTING_NAME, null);
		style = settings.getInt(MainActivity.SETTING_STYLE, STYLE_NORMAL);
		dificultat = settings.getInt(MainActivity.SETTING_DIFICULTAT, DIFICULTAT_MITJANA);
		tamany = settings.getInt(MainActivity.SETTING_TAMANY, TAMANY_MITJA);
		idioma = settings.getInt(MainActivity.SETTING_IDIOMA, defaultIdioma);
		partides = settings.getInt(MainActivity.SETTING_CONTADOR_PARTIDES, 0);
		googlePlayVoted = settings.getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false);
		audioOn = settings.getBoolean(MainActivity.SETTING_AUDIO, true);
		partida = settings.getString(MainActivity.SETTING_PARTIDA, null);
    	
        // Inicia els controls de l'aplicacio
        surface = (LinearLayout) findViewById(R.id.surface);
        publiSurfaceTop = (LinearLayout) findViewById(R.id.publicitatSurfaceTop);
        publiSurfaceBottom = (LinearLayout) findViewById(R.id.publicitatSurfaceBottom);
        
        // Handler
        handler = new AppHandler(this);


		// Inicia l'entorn de publicitat
		appParams = new AppParams(this, getPackageName());
		appParams.setAdmobId(ADMOB_APP_ID, ADMOB_BANNER_ID, ADMOB_POPUP_ID, ADMOB_REWARDED_ID);
		appParams.setStartAppId(STARTAPP_ID);
		appParams.setDefaultBanner(0);
        appParams.setDefaultInterstitial(3);
        appParams.setDefaultPopup(0, 4, 300);
        appParams.setDefaultPosition(1);
        appParams.setSurface(publiSurfaceTop, publiSurfaceBottom);
        appParams.setAppLanguage(CODI_IDIOMES[idioma]);
        appParams.setDeveloper("Example Studio");
        // The SELF_PROMOTION extra from the launching intent is handed to appParams. At the end of
        // onCreate, isSelfPromotion decides whether the logo page is skipped.
        appParams.setSelfPromotion(getIntent().getStringExtra("SELF_PROMOTION"));
        appParams.setCookiesMessage(2);
		// init() runs after all the setters above and before changeIdioma, which calls
		// appParams.setAppLanguage. changeIdioma also calls saveConfig while records is still
		// null, so that first save writes the settings but leaves the user id, name and score keys
		// untouched.
		appParams.init();
        
		// Inicia l'idioma de l'aplicacio
        changeIdioma();
        
        // Audio
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        sounds = new int[SOUNDS.length];
        for(int cont1=0;cont1<sounds.length;cont1++) {
        	sounds[cont1] = soundPool.load(this, SOUNDS[cont1], 1);
        }
		
		// Records
		records = new RecordConnector(this, idUser, name, score, MainActivity.CODI_RECORD_TABLE);
		
		// Random
		random = new Random();
		
		// Tiros Gun
		initShoots();
		
		// Timer
		timer = new TimerEx();
		// Started with this activity as the callback and 500 as the interval. onTimer reads
		// shoots, so initShoots must already have run, which it has just above.
		timer.start(this, 500);
		
		// Arranca l'aplicacio
		if (appParams.isSelfPromotion()) {
			// page is still -1 here, so refresh inflates the chosen layout. The logo page moves on
			// to the main menu by itself once its animation ends.
			refresh(PAGE_MAIN_MENU);
		} else {
			refresh(PAGE_LOGO);
		}
    }

	// Dispara els tiros al menu principal
	@Override
	public void onTimer(TimerEx sender) {
		// Tick trace from numRemainingShots = 6: the first three ticks bring it to 5, 4 and 3 and
		// show nothing, since none is below shoots.length (3). The ticks reaching 2, 1 and 0 each
		// play the shot sound and reveal one more hole, and the next tick, at 0, stops the timer.
		// Ticks on other pages change nothing, so the count waits until the menu is showing.
		if (page == MainActivity.PAGE_MAIN_MENU) {
			if (numRemainingShots>0) {
				numRemainingShots--;
				if (numRemainingShots<shoots.length) {
                    playSound(SOUND_LOOSER);
					// runOnUiThread runs the view update at once when already on the UI thread and
					// posts it otherwise, so it works whichever thread the timer calls from.
					// playSound above touches no views.
					runOnUiThread(new Runnable() {
        		        @Override
        		        public void run() {
    						refreshGunShoots();
                        }
        	        });
				}
			} else {
				// After the timer stops, the holes stay visible, because refreshGunShoots shows
				// all three whenever the count is 0.
				timer.stop();
			}
		}
	}
	
	public Gson getJson() {
		return json;
	}

    /**
     * Fills the dp-to-px table once, rounding to the nearest pixel. At scale 1.5, 25 dp gives
     * (int)(37.5 + 0.5) = 38 px and 40 dp gives 60 px. A later call only updates SCALE, because a
     * table that already exists is kept.
     */
    private void initSizes(float scale) {
		this.SCALE = scale;
    	if (sizeInPx == null) {
	    	sizeInPx = new int[MAX_SIZES];
	    	for(int cont1=0;cont1<MAX_SIZES;cont1++) {
	    		sizeInPx[cont1] = (int) (cont1*scale + 0.5f);
	    	}
    	}
    }

    /**
     * Places three bullet holes at random top-left offsets that keep a 40 dp hole within the
     * screen width and above a 200 dp band at the bottom. At density 3 on a 1080 x 1920 screen, x
     * falls in 0..959 and y in 0..1199. nextInt needs a positive bound, so the screen must be
     * wider than one hole and taller than a hole plus the band.
     */
    private void initShoots() {
    	int shootWidth = getPixels(40);
    	int shootHeight = getPixels(40);
        int panelsHeight = getPixels(200);
    	shoots = new Point[3];
    	for(int cont1=0;cont1<shoots.length;cont1++) {
    		shoots[cont1] = new Point(random.nextInt(screenWidth-shootWidth), random.nextInt(screenHeight-shootHeight-panelsHeight));
    	}
	}
    
	/**
	 * appFocused feeds isInFront. On resume, the game view is refreshed only if the game page is
	 * showing; other pages are left as they were.
	 */
	@Override
    public void onResume()
    {
    	super.onResume();
		appFocused = true;
		if (page==MainActivity.PAGE_GAME && gameView!=null) {
			gameView.refresh();
		}
    }

	@Override
	public void onPause()
    {
    	super.onPause();    	
    	appFocused = false;
    }		
	
	/**
	 * Answers from appFocused, which onResume sets and onPause clears; it is false before the
	 * first onResume.
	 */
	@Override
	public boolean isInFront() {
		return appFocused;
	}
	
	/**
	 * Fixed answers for PubliInterface: no upgrade is needed or available, and newPackage and
	 * promoteApp return false whatever package name is passed.
	 */
	@Override
	public boolean needUpgrade() {
		return false;
	}
	
	@Override
	public boolean upgradeAvailable() {
		return false;
	}
	
	@Override
	public boolean newPackage(String string) {
		return false;
	}

	@Override
	public boolean promoteApp(String packageName) {
		return false;
	}
	
	/**
	 * Popup errors and rewarded-video events are accepted and ignored.
	 */
	@Override
	public void onPopupError(int errorType) {
	}
	
	@Override
	public void onRewardedVideo(int type) {
	}
	
	@Override
	public void onRewardedStatus(int status) {
	}
	
	@Override
	public void onDestroy()
    {
    	// Ad resources, the timer and the sound pool are released before the activity itself is
    	// destroyed.
    	appParams.destroy();
    	timer.stop();
    	soundPool.release();
    	System.gc();
		super.onDestroy();
    	
    }

	/**
	 * Saves first; saveGame stores null whenever gameView.isGameOver() is true, so the stored game
	 * is cleared then. A win plays the winner sound, adds the board's mine count to the score,
	 * sends an addRecord request and opens the winner page. A loss only plays the loss sound and
	 * stays on the game page.
	 */
	@Override
	public void onGameOver() {
		saveGame(gameView);
		if (gameView.isWinner()) {
            playSound(SOUND_WINNER);
	    	// The score rises by the number of mines on the board, so winning a 20-mine board adds
	    	// 20.
	    	records.incScore(gameView.getNumMines());
	    	records.onGetRecords("addRecord");
            refresh(PAGE_WINNER);
		} else {
            playSound(SOUND_LOOSER);
        }
	}
	
	/**
	 * Does nothing when there is no game view. Otherwise it posts an update of the two info boxes
	 * to the UI thread: remaining mines, and elapsed seconds split into minutes and seconds. For
	 * 125 seconds, minuts is 2 and segons is 125 - 120 = 5 before formatting. A box missing from
	 * the current layout is skipped.
	 */
	@Override
	public void refreshScore() {
		if (gameView!=null) {
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	    	    	TextView eBox1Value = (TextView)findViewById(R.id.eBox1Value);
	    	    	if (eBox1Value!=null) {
	    	    		eBox1Value.setText(NumberToString.toNumber(gameView.getRemainingMines()));
	    	    	}
		
	    	    	TextView eBox2Value = (TextView)findViewById(R.id.eBox2Value);
	    	    	if (eBox2Value!=null) {
						int segons = gameView.getLapsedTime();
						int minuts = segons / 60;
				        segons = segons - (minuts*60);
	    	    		eBox2Value.setText(minuts+":"+NumberToString.toString(segons,2));
	    	    	}
	            }
	        });
		}
	}
	
	/**
	 * Back is always consumed, because res stays true. From the main menu, appParams.exit() is
	 * called. From the game, the game is stopped, a popup requested, the game saved and the menu
	 * shown. Every other listed page returns to the menu. An unlisted page, such as -1 before the
	 * first layout, does nothing, but the key is still consumed.
	 */
	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event)  {
		boolean res = true;
		
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (page==PAGE_MAIN_MENU) {
		    	appParams.exit();
			} else if (page==PAGE_GAME) {
		       	gameView.stop();
			   	appParams.showPopup();
			   	saveGame(gameView);
				refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_RECORDS) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_LOGO) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_NEWGAME) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_LANGUAGES) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_WINNER) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_ABOUT_US) {
		       	refresh(PAGE_MAIN_MENU);
			} else if (page==PAGE_VOTE) {
		       	refresh(PAGE_MAIN_MENU);
			}
		} else {
			// Keys other than back keep the default handling and its return value.
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	/**
	 * Preferences are written before the activity finishes, so settings changed since the last
	 * save, such as the audio toggle or the game counter, are kept.
	 */
	@Override
	public void finish() {
		saveConfig();
		super.finish();
	}

	// Handler de l'aplicacio, recull la crida de fil principal
	@Override
	public void onHandle(AppParams sender, String action, String value) {
		// Packs the callback into a Message with "action" and, when value is non-empty, "value",
		// the keys refresh(Bundle) reads. A null or empty value is left out, so reading "value" on
		// the receiving side gives null.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		if (StringUtils.isNotEmpty(value)) {
			bundle.putString("value", value);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	@Override
	public void onRecordHandle(RecordConnector record, String action, String value) {
		// Uses the same packing as onHandle, so ad and record callbacks travel the same path.
		// refresh(Bundle) acts on the actions it knows and ignores the rest.
		Message message = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		if (StringUtils.isNotEmpty(value)) {
			bundle.putString("value", value);
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	// Inicia o cambia l'idioma de l'aplicacio
	private void setIdioma(int idioma) {
		// changePage re-inflates the current layout even though the page number is unchanged, a
		// case refresh(int) would skip. It does not run the page's refresh method, so the dynamic
		// bindings are not reapplied.
		this.idioma = idioma;
		changeIdioma();
		changePage(page);
	}
	
	// Metode que reinicia les variables d'idioma
	private void changeIdioma() {
		// Valor idioma
		String lang = StringUtils.toLowerCase(CODI_IDIOMES[this.idioma]);
		appParams.setAppLanguage(lang);
		
        // Forsem el idioma que ha seleccionat l'usuari
        Locale locale = new Locale(lang); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null); 

		// Guardem la opcio seleccionada
		saveConfig();
	}
	
	// Metode que guarda la configuracio de l'aplicacio
	private void saveConfig() {
		// Writes every setting through one editor and commits synchronously. The user id, name and
		// score come from records only once it exists; a save made before it is built, as in
		// onCreate, leaves those keys as they were.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(MainActivity.SETTING_IDIOMA, idioma);
		editor.putInt(MainActivity.SETTING_STYLE, style);
		editor.putInt(MainActivity.SETTING_DIFICULTAT, dificultat);
		editor.putInt(MainActivity.SETTING_TAMANY, tamany);
		editor.putInt(MainActivity.SETTING_CONTADOR_PARTIDES, partides);
		editor.putBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
		editor.putBoolean(MainActivity.SETTING_AUDIO, audioOn);
		if (records!=null) {
			editor.putString(MainActivity.SETTING_ID_USER, records.getIdUser());
			editor.putString(MainActivity.SETTING_NAME, records.getName());
			editor.putLong(MainActivity.SETTING_PUNTS, records.getScore());
		}
		editor.commit();
	}
	
	// Metode que guarda la partida disputada
	private void saveGame(GameView gameView) {
		if (gameView!=null && !gameView.isGameOver()) {
			partida = gameView.getJsonMapa();
		} else {
			partida = null;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MainActivity.SETTING_PARTIDA, partida);
		editor.commit();
	}
	
	// Metode que enrega la pantalla que volem cargar
	public void changePage(int page) {
		// this.page is set before inflating, so any code run afterwards sees the new page. The old
		// views are removed even when the page number is unknown, which leaves the surface empty.
		this.page = page;

		int resourceId = -1;
		if (page==PAGE_MAIN_MENU) {
			resourceId = R.layout.page_main_menu;
		} else if (page==PAGE_RECORDS) {
			resourceId = R.layout.page_records;
		} else if (page==PAGE_WINNER) {
			resourceId = R.layout.page_winner;
		} else if (page==PAGE_GAME) {
			resourceId = R.layout.page_game;
		} else if (page==PAGE_LOGO) {
			resourceId = R.layout.page_logo;
		} else if (page==PAGE_NEWGAME) {
			resourceId = R.layout.page_newgame;
		} else if (page==PAGE_LANGUAGES) {
			resourceId = R.layout.page_languages;
		} else if (page==PAGE_ABOUT_US) {
			resourceId = R.layout.page_about_us;
		} else if (page==PAGE_VOTE) {
			resourceId = R.layout.page_vote;
		}
	
	    // Borrem la vista enterior
    	surface.removeAllViews();
    	
    	// Afegim la nova vista a la surface principal
    	if (resourceId!=-1) {
            // Inflating with attachToRoot set to true adds the layout's views to surface directly,
            // so findViewById on the activity finds them.
            LayoutInflater.from(activity.getApplicationContext()).inflate(resourceId, surface, true);
    	}
	}
	
	// Obra un URL
    private void openUrl(String url) {
    	// Obrim la URL si no es null
    	if (url!=null) {
    		// A null url does nothing; otherwise the system chooses an app to handle the
    		// ACTION_VIEW intent for the parsed address.
    		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(intent);
    	}
    }
    
    // Comparteix l'enllaç de l'aplicacio als principals socialApps
	private void shareToSocialApps() {
		// Fills two placeholders in the share string, #LINK# with the store address and #APP_NAME#
		// with the app name, then passes the app name as title and the message to
		// AppUtils.shareToSocialApps.
		String message = getResources( ).getString( R.string.share );		
		message = StringUtils.substString( message, "#LINK#", GOOGLE_PLAY, (byte)1, 0, true);
		message = StringUtils.substString( message, "#APP_NAME#", getResources().getString(R.string.app_name), (byte)1, 0, true);
		AppUtils.shareToSocialApps( this, getResources().getString(R.string.app_name), message);
	}
	
	// Possa un so
    public void playSound(int index) {
        // Plays at full volume on both channels, priority 1, no loop and normal rate, and stays
        // silent while audioOn is false. index must be one of the SOUND_* values, 0 to 3.
        if(audioOn) {
        	soundPool.play(sounds[index], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
    
    // Converteix de dps a px
    public int getPixels(int dps) {
    	// Uses the table for 0 to 199 and the same rounding formula otherwise. At scale 3, 250 dp
    	// gives (int)750.5 = 750. Negative input also takes the formula, and (int) truncates
    	// toward zero, so -3 dp at scale 1.5 gives -4.
    	int res;
    	if (dps>=0 && dps<MAX_SIZES) {
    		res = sizeInPx[dps];
    	} else {
        	res = (int) (dps * SCALE + 0.5f);
    	}
    	return res;
    }

    // Consulta si es un tablet
    public boolean isTablet() {
    	// True for the large and extra-large size classes, compared after masking screenLayout
    	// down to its size bits.
    	return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Banner inferior
    private void refreshBottomPanel() {
    	// Boto idioma
    	ImageView btnLanguage = (ImageView) findViewById( R.id.btnLanguage );
        // Each control is optional: a layout without a given id simply skips it. The language
        // button shows the current language's selector image and opens the language list.
        if (btnLanguage!=null) {
        	btnLanguage.setImageResource(IDIOMES_SELECTOR[idioma]);
        	btnLanguage.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_LANGUAGES);
		           }
			 });
        }

        // compartir amb les apps socials
        ImageView btnShare = (ImageView) findViewById( R.id.btnShare );
        if (btnShare != null) {
        	btnShare.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
	       				shareToSocialApps();
	           	   }
			 });
		}
        
        // Visio d'on venen les apps
        ImageView btnSybenex = (ImageView) findViewById( R.id.btnSybenex );
        if (btnSybenex != null) {
        	btnSybenex.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
		        	   refresh(PAGE_ABOUT_US);
		           }
			 });
        }
        
        // Activacio del audio
        ImageView btnAudio = (ImageView) findViewById( R.id.btnAudio );
        if (btnAudio != null) {
           	// The toggle only flips audioOn and the icon. The new value reaches preferences at the
           	// next saveConfig, for example on finish or a language change.
           	if(audioOn) {
    			btnAudio.setImageResource(R.drawable.boto_audio_on_selector);
           	} else {
        		btnAudio.setImageResource(R.drawable.boto_audio_off_selector);
           	}
       		btnAudio.setOnClickListener(new View.OnClickListener() {
     	       public void onClick(View arg0) {
     	    	  audioOn = !audioOn;
                 	if(audioOn) {
             			btnAudio.setImageResource(R.drawable.boto_audio_on_selector);
                 	} else {
             			btnAudio.setImageResource(R.drawable.boto_audio_off_selector);
                 	}
     	       }
     		});	
       	}
    	
    	// Informacio de debug
        LinearLayout infoLayout = (LinearLayout) findViewById( R.id.infoLayout );
        ImageView btnInfo = (ImageView) findViewById( R.id.btnInfo );
        if (btnInfo != null && infoLayout!=null) {
           	// The info row and its button work only in DEVELOP_MODE; otherwise the row is hidden
           	// and the button gets no listener.
           	if (DEVELOP_MODE) {
           		infoLayout.setVisibility(View.VISIBLE);
           		btnInfo.setOnClickListener(new View.OnClickListener() {
     	        	   public void onClick(View arg0) {
     	        		   appParams.showVariables();
     	        	   }
     	        });
           	} else {
           		infoLayout.setVisibility(View.GONE);
           	}
       	}

    	// Boto per visualitzar els records
        ImageView btnRecords = (ImageView) findViewById( R.id.btnRecords );
        if (btnRecords!=null) {
            // On the records page the button is disabled. Elsewhere it requests the list with the
            // action getRecords and opens the records page at once. That page shows whatever
            // status records reports at that moment, and a later RECORDS_COMPLITED action
            // refreshes it.
            if (page == PAGE_RECORDS) {
       	        btnRecords.setEnabled(false);
            } else {
        		btnRecords.setEnabled(true);
        		btnRecords.setOnClickListener(new View.OnClickListener() {
        	           public void onClick(View arg0) {
        	        	   records.onGetRecords("getRecords");
        	        	   refresh(PAGE_RECORDS);
        	           }
        		});
            }
        }
	}
    
    // Carrega la capcelera i les imatges dels titols segons l'idioma
    private void refreshHead() {
    	// Capcelera
        LinearLayout imHead = (LinearLayout) findViewById( R.id.imHead );
        // The header spans the full screen width. Its height is screenWidth times 111/670 on 4:3
        // screens and times 256/670 otherwise. At 1080 px wide that is 1080*256/670 = 412 px; a
        // 1536 px wide 4:3 screen gets 254 px and the head2 background.
        if (imHead!=null) {
        	if (tablet4_3) {
            	imHead.setBackgroundResource(R.drawable.head2);
            	imHead.getLayoutParams().width = screenWidth;
            	imHead.getLayoutParams().height = (screenWidth*111)/670;
        	} else {
        		imHead.getLayoutParams().width = screenWidth;
        		imHead.getLayoutParams().height = (screenWidth*256)/670;
        	}
        }
        
    	// Titol
        ImageView imTitle = (ImageView) findViewById( R.id.imTitle );
        if (imTitle!=null) {
        	// Seleccionem la imatge del titol
        	int idResource = R.drawable.title_en;
    		Bitmap bitmap;
    		if (idioma==IDIOMA_CATALA) {
    			idResource = R.drawable.title_ca;
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			idResource = R.drawable.title_es;
    		} else if (idioma==IDIOMA_ANGLES) {
    			idResource = R.drawable.title_en;
    		} else if (idioma==IDIOMA_FRANCES) {
    			idResource = R.drawable.title_fr;
    		} else if (idioma==IDIOMA_ITALIA) {
    			idResource = R.drawable.title_it;
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			idResource = R.drawable.title_pt;
    		}
    		
    		// Obtenim el Bitmap de la imatge
    		bitmap = BitmapFactory.decodeResource(getResources(), idResource);
    		
    		// Calculem la mida
    		int width = (screenWidth*2)/3;
    		int height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		
    		// Posem el nou objecte al panell
            imTitle.getLayoutParams().width = width;
            imTitle.getLayoutParams().height = height;
            imTitle.setImageBitmap(bitmap);
        }
        
        // Subtitol
        ImageView imSubtitle = (ImageView) findViewById( R.id.imSubtitle );
        if (imSubtitle!=null) {
        	// Mostrem el Subtitol si cal
        	if (style==STYLE_HEXAGONAL) {
        		imSubtitle.setVisibility(View.VISIBLE);
            	
        		// Seleccionem la imatge del subtitol
            	int idResource = R.drawable.title_hexagonal;
        		Bitmap bitmap;
        		if (idioma==IDIOMA_ANGLES) {
        			idResource = R.drawable.title_hexagonal;
        		} else if (idioma==IDIOMA_FRANCES) {
        			idResource = R.drawable.title_hexagonal_fr;
        		} else if (idioma==IDIOMA_ITALIA) {
        			idResource = R.drawable.title_hexagonal_it;
        		}
        		
        		// Obtenim el Bitmap de la imatge
        		bitmap = BitmapFactory.decodeResource(getResources(), idResource);
        		
        		// Calculem la mida
        		int width = (int)((screenWidth*1.5)/3);
        		int height = (bitmap.getHeight()*width)/bitmap.getWidth();
        		
        		// Posem el nou objecte al panell
        		imSubtitle.getLayoutParams().width = width;
        		imSubtitle.getLayoutParams().height = height;
        		imSubtitle.setImageBitmap(bitmap);
        	} else {
        		imSubtitle.setVisibility(View.GONE);
        	}
        }

        // Idioma
        ImageView imLanguageTitle = (ImageView) findViewById( R.id.imLanguageTitle );
        if (imLanguageTitle!=null) {
        	// Seleccionem la imatge del titol
        	int idResource = R.drawable.idioma_title_en;
    		Bitmap bitmap;
    		if (idioma==IDIOMA_CATALA) {
    			idResource = R.drawable.idioma_title_ca;
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			idResource = R.drawable.idioma_title_es;
    		} else if (idioma==IDIOMA_ANGLES) {
    			idResource = R.drawable.idioma_title_en;
    		} else if (idioma==IDIOMA_FRANCES) {
    			idResource = R.drawable.idioma_title_fr;
    		} else if (idioma==IDIOMA_ITALIA) {
    			idResource = R.drawable.idioma_title_it;
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			idResource = R.drawable.idioma_title_pt;
    		}
    		
    		// Obtenim el Bitmap de la imatge
    		bitmap = BitmapFactory.decodeResource(getResources(), idResource );
    		
    		// Calculem la mida
    		int width = (screenWidth*2)/3;
    		int height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		
    		// Posem el nou objecte al panell
            imLanguageTitle.getLayoutParams().width = width;
            imLanguageTitle.getLayoutParams().height = height;
            imLanguageTitle.setImageBitmap(bitmap);
        }
        
        // El projecte
        ImageView imAboutUsTitle = (ImageView) findViewById( R.id.imAboutUsTitle );
        if (imAboutUsTitle!=null) {
        	// Seleccionem la imatge del titol
        	int idResource = R.drawable.about_us_title_en;
    		Bitmap bitmap;
    		if (idioma==IDIOMA_CATALA) {
    			idResource = R.drawable.about_us_title_ca;
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			idResource = R.drawable.about_us_title_es;
    		} else if (idioma==IDIOMA_ANGLES) {
    			idResource = R.drawable.about_us_title_en;
    		} else if (idioma==IDIOMA_FRANCES) {
    			idResource = R.drawable.about_us_title_fr;
    		} else if (idioma==IDIOMA_ITALIA) {
    			idResource = R.drawable.about_us_title_it;
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			idResource = R.drawable.about_us_title_pt;
    		}
    		
    		// Obtenim el Bitmap de la imatge
    		bitmap = BitmapFactory.decodeResource(getResources(), idResource );
    		
    		// Calculem la mida
    		int width = (screenWidth*2)/3;
    		int height = (bitmap.getHeight()*width)/bitmap.getWidth();

    		// Posem el nou objecte al panell
    		imAboutUsTitle.getLayoutParams().width = width;
    		imAboutUsTitle.getLayoutParams().height = height;
    		imAboutUsTitle.setImageBitmap(bitmap);
        }
        
        // Titol dels records
        ImageView imRecordsTitle = (ImageView) findViewById( R.id.imRecordsTitle );
        if (imRecordsTitle!=null) {
        	// Seleccionem la imatge del titol
        	int idResource = R.drawable.records_title_en;
    		Bitmap bitmap;
    		if (idioma==IDIOMA_CATALA) {
    			idResource = R.drawable.records_title_ca;
    		}
    		
    		// Obtenim el Bitmap de la imatge
    		bitmap = BitmapFactory.decodeResource(getResources(), idResource );
    		
    		// Calculem la mida
    		int width = (screenWidth*2)/3;
    		int height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		
    		// Posem el nou objecte al panell
            imRecordsTitle.getLayoutParams().width = width;
            imRecordsTitle.getLayoutParams().height = height;
            imRecordsTitle.setImageBitmap(bitmap);
        }
        
        // Nou joc
        ImageView imNewGameTitle = (ImageView) findViewById( R.id.imNewGameTitle );
        if (imNewGameTitle!=null) {
        	// Seleccionem la imatge del titol
        	int idResource = R.drawable.newgame_title_en;
    		Bitmap bitmap;
    		if (idioma==IDIOMA_CATALA) {
    			idResource = R.drawable.newgame_title_ca;
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			idResource = R.drawable.newgame_title_es;
    		} else if (idioma==IDIOMA_ANGLES) {
    			idResource = R.drawable.newgame_title_en;
    		} else if (idioma==IDIOMA_FRANCES) {
    			idResource = R.drawable.newgame_title_fr;
    		} else if (idioma==IDIOMA_ITALIA) {
    			idResource = R.drawable.newgame_title_it;
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			idResource = R.drawable.newgame_title_pt;
    		}
    		
    		// Obtenim el Bitmap de la imatge
    		bitmap = BitmapFactory.decodeResource(getResources(), idResource );
    		
    		// Calculem la mida
    		int width = (screenWidth*2)/3;
    		int height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		
    		// Posem el nou objecte al panell
            imNewGameTitle.getLayoutParams().width = width;
            imNewGameTitle.getLayoutParams().height = height;
            imNewGameTitle.setImageBitmap(bitmap);
        }
        
    	// Game Over
        ImageView imTitleGameOver = (ImageView) findViewById( R.id.imTitleGameOver );
        ImageView imTitleNickname = (ImageView) findViewById( R.id.imTitleNickname );
        if (imTitleGameOver!=null && imTitleNickname!=null) {
        	// Seleccionem les imatges
        	int idResourceGameOver = R.drawable.title_gameover_en;
        	int idResourceNickName = R.drawable.title_nickname_en;
    		if (idioma==IDIOMA_CATALA) {
    			idResourceGameOver = R.drawable.title_gameover_ca;
    			idResourceNickName = R.drawable.title_nickname_ca;
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			idResourceGameOver = R.drawable.title_gameover_es;
    			idResourceNickName = R.drawable.title_nickname_es;
    		} else if (idioma==IDIOMA_ANGLES) {
    			idResourceGameOver = R.drawable.title_gameover_en;
    			idResourceNickName = R.drawable.title_nickname_en;
    		} else if (idioma==IDIOMA_FRANCES) {
    			idResourceGameOver = R.drawable.title_gameover_fr;
    			idResourceNickName = R.drawable.title_nickname_fr;
    		} else if (idioma==IDIOMA_ITALIA) {
    			idResourceGameOver = R.drawable.title_gameover_it;
    			idResourceNickName = R.drawable.title_nickname_it;
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			idResourceGameOver = R.drawable.title_gameover_pt;
    			idResourceNickName = R.drawable.title_nickname_pt;
    		}
    		// Both titles take two thirds of the screen width and keep their aspect.
    		int width = (screenWidth*2)/3;
    		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), idResourceGameOver);
    		imTitleGameOver.getLayoutParams().width = width;
    		imTitleGameOver.getLayoutParams().height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		imTitleGameOver.setImageBitmap(bitmap);
    		bitmap = BitmapFactory.decodeResource(getResources(), idResourceNickName);
    		imTitleNickname.getLayoutParams().width = width;
    		imTitleNickname.getLayoutParams().height = (bitmap.getHeight()*width)/bitmap.getWidth();
    		imTitleNickname.setImageBitmap(bitmap);
    	}
    }
    
    // Tiros de la aplicacio
    private void refreshGunShoots() {
    	// Forats de bala
        LinearLayout imShoot1 = (LinearLayout) findViewById( R.id.imShoot1 );
        LinearLayout imShoot2 = (LinearLayout) findViewById( R.id.imShoot2 );
        LinearLayout imShoot3 = (LinearLayout) findViewById( R.id.imShoot3 );
        
        if (imShoot1!=null && imShoot2!=null && imShoot3!=null) {
        	imShoot1.setPadding(shoots[0].getX(), shoots[0].getY(), 0, 0);
        	imShoot2.setPadding(shoots[1].getX(), shoots[1].getY(), 0, 0);
        	imShoot3.setPadding(shoots[2].getX(), shoots[2].getY(), 0, 0);

        	imShoot1.setVisibility(View.GONE);
        	imShoot2.setVisibility(View.GONE);
        	imShoot3.setVisibility(View.GONE);
        	if (numRemainingShots==2) {
            	imShoot1.setVisibility(View.VISIBLE);
        	} else if (numRemainingShots==1) {
            	imShoot1.setVisibility(View.VISIBLE);
            	imShoot2.setVisibility(View.VISIBLE);
        	} else if (numRemainingShots==0) {
            	imShoot1.setVisibility(View.VISIBLE);
            	imShoot2.setVisibility(View.VISIBLE);
            	imShoot3.setVisibility(View.VISIBLE);
        	}

        }
    }
    
    private void refreshMainMenu() {
    	// Re-binds the shared header, bottom panel and holes, then the two localized buttons and
    	// the version label. This runs on every refresh of the menu, so all listeners are set
    	// again each time.
    	refreshHead();
    	refreshBottomPanel();
    	refreshGunShoots();
    	
    	Button btnPlay = (Button) findViewById( R.id.btnPlay );
    	Button btnNewGame = (Button) findViewById( R.id.btnNewGame );
        if (btnPlay!=null && btnNewGame!=null) {
            // Boto play
        	if (idioma==IDIOMA_CATALA) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_pt_selector);
    		} else {
                btnPlay.setBackgroundResource(R.drawable.boto_play_en_selector);
    		}

            // Boto new game
    		if (idioma==IDIOMA_CATALA) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_pt_selector);
    		} else {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_en_selector);
    		}
    		
    		// Listeners
            btnPlay.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   // Play discards any current game view and builds a new one from the current
	            	   // options and partida, which is the saved game JSON or null. The counter is
	            	   // raised first, so the 5th, 10th, 15th and later starts show the vote page
	            	   // instead of the game while googlePlayVoted is false. partides reaches
	            	   // preferences at the next saveConfig.
	            	   if (gameView!=null) {
	            		   gameView.clear();
	            	   }
					   gameView = new GameView(activity, tamany, dificultat, style, partida);
					   partides++;
					   
					   // Cada 5 partides votar a Google Play
					   if (!googlePlayVoted && partides%5==0) {
						   refresh(PAGE_VOTE);
					   } else {
						   
						   // De lo contrari pasem a la nostra partida
						   refresh(PAGE_GAME);
					   }
	               }
            });
            
            // Opens the options page; the actual game is started from that page's own New Game
            // button.
            btnNewGame.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   refresh(PAGE_NEWGAME);
	               }
	        });
        }
        
        // Versio
        TextView eVersion = (TextView)findViewById( R.id.eVersion );
        if (eVersion!=null) {
        	// Obtenim la versio del paquet
    		String versionName = null;
    	    // The label reads "MinesWeeperHex v" plus the package versionName, or "null" when the
    	    // package lookup fails, since string concatenation prints null that way. In develop
    	    // mode " (Debug)" is appended.
    	    String debug = "";
    		try {
    			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    			versionName = pInfo.versionName;
    		} catch (PackageManager.NameNotFoundException e) {
    		}
    		
    		// Versio d'entorn develop
    	    if (DEVELOP_MODE) {
    	    	debug = " (Debug)";
    	    }
    	    
    	    // Posem el text
    	    String version = "MinesWeeperHex v" + versionName + debug;
    		eVersion.setText(version);

    	    eVersion.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   // Trace from 10: clicks 1 to 9 only count down. The 10th click reaches 0,
	            	   // toggles DEVELOP_MODE and resets the counter to 1, so from then on every
	            	   // single click toggles it. Each click calls refresh(), which redraws the
	            	   // label and the debug row.
	            	   debugCounter--;
	            	   if (debugCounter==0) {
	            		   DEVELOP_MODE = !DEVELOP_MODE;
	            		   debugCounter = 1;
	            	   }
	            	refresh();
	               }
	        });
    	    
        }
    }
    
	/**
	 * Appends one record_line layout to recordSurface and fills it by id. findViewById searches
	 * the whole activity and returns the first match, so each filled view's id is set to 0
	 * afterwards; without that, the next record would find this line again and overwrite it
	 * instead of filling its own.
	 */
	private void refreshRecord( LinearLayout recordSurface, Record record, int cont1, boolean last ) {
		int TEXT_COLOR = Color.WHITE;
		// The player's own record is drawn in a light cyan tint; every other record is white.
		if (records.isMyRecord(record)) {
			TEXT_COLOR = Color.argb( 255, 191, 255, 255);
		}
		
		// Afegim el Record
        LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);

        // Linia del Record
        LinearLayout lineSurface = (LinearLayout) findViewById( R.id.lineSurface );
        if (lineSurface!=null) {
        	lineSurface.setId(0);
        }
        
        // Posicio
        TextView idRecord = (TextView) findViewById( R.id.idRecord );
        if (idRecord!=null) {
        	idRecord.setTextColor(TEXT_COLOR);
        	// Positions show as "#" plus cont1 + 1, so index 0 is "#1" and index 19 is "#20". Any
        	// index from 20 on shows "+20".
        	if (cont1>=20) {
        		idRecord.setText("+20");
        	} else {
        		idRecord.setText("#"+NumberToString.toString(cont1+1));
        	}
        	idRecord.setId(0);
        }

        // Nom del Recod
        TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
        if (nomRecord!=null) {
    		String nom = record.getNom();
    		
    		// En develop posem l'idUser
    		if (nom.equals("noname") && DEVELOP_MODE) {
    			nom = StringUtils.copy(record.getIdUser(), 15)+"...";
    		}
    		nomRecord.setText(nom);
    		nomRecord.setTextColor(TEXT_COLOR);
    		nomRecord.setId(0);
        }

        // Punts
        TextView scoreRecord = (TextView) findViewById( R.id.scoreRecord );
        if (scoreRecord!=null) {
    		long punts = record.getPunts();
    		scoreRecord.setText(NumberToString.toString(punts));
        	scoreRecord.setTextColor(TEXT_COLOR);
        	scoreRecord.setId(0);
        }

    	
        // Separador
        LinearLayout record_separa = (LinearLayout) findViewById( R.id.record_separa );
        if (record_separa!=null) {
        	// Only the final line hides its separator, so the list does not end with a divider.
        	if (last) {
        		record_separa.setVisibility(View.GONE);
        	}
        	record_separa.setId(0);
        }
	}
    
    // Records de l'aplicacio
    private void refreshRecords() {
    	// Refresquem les capceleres i el panell inferior
    	refreshHead();
    	// The list is rebuilt from scratch on each refresh. The first status check that holds
    	// decides what is shown: busy and error each add one message line, and OK adds either an
    	// empty-list line or one line per record. If none of the three holds, the list stays
    	// empty.
    	refreshBottomPanel();
    	refreshGunShoots();
    	
    	// Lista de records
        LinearLayout recordSurface = (LinearLayout) findViewById( R.id.recordSurface );
        if (recordSurface != null) {
        	// Limpia la surface
        	recordSurface.removeAllViews();
        	
        	// En process de cargar
        	if (records.isStatusBusy()) {
        		
                // Afegim una linia avisant que s'estan carregant els records
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);
                // Status lines reuse the record_line layout and clear the name view's id, for the
                // same findViewById reason as in refreshRecord.
                TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
                if (nomRecord!=null) {
            		nomRecord.setText(getResources().getString(R.string.listBussy));
            		nomRecord.setId(0);
                }

        	} else if (records.isStatusError()) {
        		
                // Afegim una linia amb un error
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);
                TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
                if (nomRecord!=null) {
            		nomRecord.setText(getResources().getString(R.string.listError));
            		nomRecord.setId(0);
                }

        	} else if (records.isStatusOk()) {
        		
            	// Si no existeixen records posem una altre per avisar de la situació
            	if (records.getNumRecords() == 0) {
            		
                    // Afegim una linia avisant que la llista es buida
                    LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_line, recordSurface, true);
                    TextView nomRecord = (TextView) findViewById( R.id.nomRecord );
                    if (nomRecord!=null) {
                		nomRecord.setText(getResources().getString(R.string.listEmpty));
                		nomRecord.setId(0);
                    }
                    
            	} else {
                	for( int cont1 = 0 ; cont1 < records.getNumRecords() ; cont1++ ) {
                		// last is true only for the final index, which hides that line's
                		// separator.
                		refreshRecord(recordSurface, records.getRecord(cont1), cont1, cont1==records.getNumRecords()-1);
                	}
            	}
        	}
        }
        
    	// Boto per jugar
    	Button btnPlay = (Button) findViewById( R.id.btnPlay );
        // Same start-a-game logic as the main menu's Play button, including the vote prompt on
        // every fifth start.
        if (btnPlay!=null) {
        	if (idioma==IDIOMA_CATALA) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
                btnPlay.setBackgroundResource(R.drawable.boto_play_pt_selector);
    		} else {
                btnPlay.setBackgroundResource(R.drawable.boto_play_en_selector);
    		}
	    	
    		// Listener
	        btnPlay.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   if (gameView!=null) {
		        		   gameView.clear();
		        	   }
					   gameView = new GameView(activity, tamany, dificultat, style, partida);
					   partides++;
					   
					   // Cada 5 partides votar a Google Play
					   if (!googlePlayVoted && partides%5==0) {
						   refresh(PAGE_VOTE);
					   } else {
						   
						   // De lo contrari pasem a la nostra partida
						   refresh(PAGE_GAME);
					   }
		           }
	        });
        }
        
        // Boto per accedir al menu principal
    	Button btnBack = (Button) findViewById( R.id.btnBack );
        if (btnBack!=null) {
    		btnBack.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_MAIN_MENU);
		           }
    		 });
        }
    }
    
    // Guanyador de la nostra aplicacio
    private void refreshWinner() {
    	// Refresquem les capceleres
    	refreshHead();
    	refreshGunShoots();
    	
    	// Numero de mines
    	TextView eWinner2 = (TextView) findViewById( R.id.eWinner2 );
        // Replaces #MINES# in the winnerScore text with the finished board's mine count, or 0 when
        // there is no game view.
        if (eWinner2!=null) {
        	String text;
        	int numMines = 0;
        	if (gameView!=null) {
        		numMines = gameView.getNumMines();
        	}
    		text = getResources().getString(R.string.winnerScore);
    		text = StringUtils.substString(text, "#MINES#", NumberToString.toString(numMines));
        	eWinner2.setText(text);
        }
    	
    	// Caixa per introduir el nom
        EditText eNewName = (EditText) findViewById( R.id.eNewName );
        // The name box is filled with the stored player name, and disabled when there is no
        // records connector.
        if (eNewName!=null) {
        	if (records!=null) {
        		eNewName.setEnabled(true);
                eNewName.setText(records.getName());
        	} else {
        		eNewName.setEnabled(false);
        	}
        }

    	// Boto finish
        Button btnFinish = (Button) findViewById( R.id.btnFinish );
        if (btnFinish!=null) {
        	if (idioma==IDIOMA_CATALA) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_ca_selector);
        	} else if (idioma==IDIOMA_ESPANYOL) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_es_selector);
        	} else if (idioma==IDIOMA_ANGLES) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_en_selector);
        	} else if (idioma==IDIOMA_FRANCES) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_fr_selector);
        	} else if (idioma==IDIOMA_ITALIA) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_it_selector);
        	} else if (idioma==IDIOMA_PORTUGUES) {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_pt_selector);
        	} else {
        		btnFinish.setBackgroundResource(R.drawable.boto_finish_en_selector);
        	}

        	btnFinish.setOnClickListener(new View.OnClickListener() {
	               public void onClick(View v) {
	            	   // Hides the keyboard, then checks whether the typed name differs from the
	            	   // stored one, ignoring case. If it does, the score rises by 1, the name is
	            	   // stored and another addRecord request is sent; an unchanged name sends
	            	   // nothing new. With no stored name (null), equalsIgnoreCase returns false,
	            	   // so any typed text counts as a change. The records page follows either
	            	   // way.
	            	   InputMethodManager inputMethod = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	            	   inputMethod.hideSoftInputFromWindow(eNewName.getWindowToken(), 0);
	            	   if (records!=null) {
	            		   String lastName = records.getName();
	            		   String nouNom = eNewName.getText().toString();
	            		   if (!nouNom.equalsIgnoreCase(lastName)) {
	            			   records.incScore(1);
	            			   records.setName(nouNom);
	            			   records.onGetRecords("addRecord");
	            		   }
	            	   }
	        		   refresh(PAGE_RECORDS);
	               }
	        });
        }
    }
    
    // Pantalla de joc
    private void refreshGame() {
    	// Imatge de la capcelera
        ImageView headImage = (ImageView) findViewById( R.id.headImage );
        // The header image is 185 units wide per 100 high (356 on large screens, with a different
        // image) and 100 dp tall, capped at half the screen width. Trace at density 3 and 1080 px
        // wide: height 300, width 300*185/100 = 555, which exceeds 540, so the width becomes 540
        // and the height 540*100/185 = 291.
        int imageWidth = 185;
        if (isTablet()) {
                headImage.setImageResource(R.drawable.head_minesweeper);
                imageWidth = 356;
        }

        // Calculem les dimensions de la capcelera
        int headHeight = getPixels( 100 );
        int headWidth = (headHeight*imageWidth)/100;
        // Adaptem la iso-resolucio a la resolucio de la pantalla
        if ( headWidth > screenWidth/2 ) {
            headWidth = screenWidth/2;
            headHeight = (headWidth*100)/imageWidth;
        }
         
        // Calculem la resta dels rectangles d'informacio
        int boxWidth = (screenWidth - headWidth - getPixels( 25 )) / 2;
        int boxHeight = getPixels( 70 );
         
        headImage.getLayoutParams().width = headWidth;
        headImage.getLayoutParams().height = headHeight;
         
        LinearLayout box1 = (LinearLayout) findViewById( R.id.box1 );
        LinearLayout box2 = (LinearLayout) findViewById( R.id.box2 );
        box1.getLayoutParams().width = boxWidth;
        box1.getLayoutParams().height = boxHeight;             
        box2.getLayoutParams().width = boxWidth;
        box2.getLayoutParams().height = boxHeight;
        
        // Titols de les caixes
        TextView eBox1Title = (TextView) findViewById( R.id.eBox1Title );
        TextView eBox2Title = (TextView) findViewById( R.id.eBox2Title );
        // Box titles are read from resources each time, so they follow the current locale.
        if (eBox1Title!=null && eBox2Title!=null) {
        	String text1 = getResources().getString(R.string.remaining_mines);
        	String text2 = getResources().getString(R.string.lapsed_time);
        	eBox1Title.setText(text1);
        	eBox2Title.setText(text2);
        }

        // Enganxa el joc a la surface
		LinearLayout gameSurface = (LinearLayout) findViewById( R.id.gameSurface );
        if (gameSurface !=null) {
	        // A refresh of the game page keeps its layout, and so the view already in it.
	        if (gameView.getParent()!=gameSurface) {
	        	gameSurface.addView(gameView);
	        }
	        // Fills both boxes with the current values as soon as the view is attached.
	        refreshScore();
        }
    }
    
    // Logo de l'estudi
    private void refreshLogo() {
    	// Fem arribar suaument el logo i despres anem al menu principal
        ImageView imLogoSybenex = (ImageView) findViewById( R.id.imLogoSybenex );
        
		// Grows the logo from nothing to 80% of its size about its own centre over 1500 ms. The
		// listener then waits 800 ms and shows the main menu, so the logo page lasts about 2.3 s.
		// The delayed call runs whichever page is showing by then.
		Animation scale = new ScaleAnimation(0.0f, 0.8f, 0.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(1500);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
	        public void onAnimationStart(Animation animation) {
	        }
        	
	        @Override
			public void onAnimationEnd(Animation animation) {
				// The final frame holds for 800 ms before switching to the main menu. The switch
				// is posted, so the UI thread is not blocked meanwhile.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh(PAGE_MAIN_MENU);
					}
				}, 800);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
	    });

        // The set shares its interpolator (true) and holds only the scale animation.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillEnabled(true);
        animSet.addAnimation(scale);
        imLogoSybenex.startAnimation(animSet);
    }
    
    /**
     * Colours for values 0 to 3 in order; any other value leaves the text colour unchanged. The
     * style buttons pass their style values here too.
     */
    public void refreshDificultatTitleColor( TextView textView, int value ) {
    	if (value == 0) {
    		textView.setTextColor(Color.rgb(184, 233, 187));
    	} else if (value == 1) {
    		textView.setTextColor(Color.rgb(199, 231, 134));
    	} else if (value == 2) {
    		textView.setTextColor(Color.rgb(248, 251, 180));
    	} else if (value == 3) {
    		textView.setTextColor(Color.rgb(254, 187, 109));
    	}
	}
    
    /**
     * Resting look of a difficulty button. The current difficulty gets its coloured title and
     * image column 1; the others get a white title and column 0.
     */
    public void refreshUnclickedDificultat( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
    	if( dificultat == value ) {
	        refreshDificultatTitleColor( textView, value );
	        imageView.setImageResource(DIFICULTAT_DRAWABLE[value][1]);
    	} else {
    		textView.setTextColor(Color.WHITE);
    		imageView.setImageResource(DIFICULTAT_DRAWABLE[value][0]);
    	}
    }
    
    /**
     * Same resting look for style buttons, read from style and STYLE_DRAWABLE.
     */
    public void refreshUnclickedStyle( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
    	if( style == value ) {
	        refreshDificultatTitleColor( textView, value );
	        imageView.setImageResource(STYLE_DRAWABLE[value][1]);
    	} else {
    		textView.setTextColor(Color.WHITE);
    		imageView.setImageResource(STYLE_DRAWABLE[value][0]);
    	}
    }
    
    /**
     * Draws the resting look, then handles touches by hand. The empty click listener makes the
     * view clickable, so it keeps receiving MOVE and UP after DOWN even though onTouch returns
     * false.
     */
    public void refreshDificultatButton( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
    	refreshUnclickedDificultat( surface, textView, imageView, value );
        surface.setOnClickListener( new View.OnClickListener() {
     	   public void onClick( View v ) {
     	   }
        });
            	
        surface.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View object, MotionEvent event ) {
				int event_action = event.getAction();
				int x = (int)event.getX();
				int y = (int)event.getY();
				// DOWN shows the pressed look. MOVE keeps that look while the finger is inside the
				// view and reverts once it leaves. UP inside picks this difficulty and redraws the
				// page, while UP outside reverts. Any other action, such as CANCEL, reverts;
				// getAction is compared unmasked, so secondary-pointer actions also end here.
				if( event_action == MotionEvent.ACTION_DOWN ) {
					refreshDificultatTitleColor( textView, value );
					imageView.setImageResource(DIFICULTAT_DRAWABLE[value][1]);
				} else if( event_action == MotionEvent.ACTION_UP ) {
					// Si aixecem el dit s'ha de comprovar que el mateix no
					// estigue fora de la surface, en aquest cas el event s'ha
					// d'anular.
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
						// The bounds are strict, so a touch at exactly x or y 0 counts as outside.
						// The page refresh recolours all four buttons from dificultat, and the
						// value reaches preferences at the next saveConfig.
						dificultat = value;
						refresh(PAGE_NEWGAME);
			        } else {
						refreshUnclickedDificultat( surface, textView, imageView, value );
			        }
				} else if( event_action == MotionEvent.ACTION_MOVE ) {
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
						refreshDificultatTitleColor( textView, value );
						imageView.setImageResource(DIFICULTAT_DRAWABLE[value][1]);
			        } else {
						refreshUnclickedDificultat( surface, textView, imageView, value );
			        }
				} else {
					refreshUnclickedDificultat( surface, textView, imageView, value );
				}
				return false;
			}
		});
    }
    
    public void refreshStyleButton( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
    	// Same touch handling as refreshDificultatButton, with style and STYLE_DRAWABLE in place
    	// of dificultat and DIFICULTAT_DRAWABLE.
    	refreshUnclickedStyle( surface, textView, imageView, value );
        surface.setOnClickListener( new View.OnClickListener() {
     	   public void onClick( View v ) {
     	   }
        });
            	
        surface.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View object, MotionEvent event ) {
				int event_action = event.getAction();
				int x = (int)event.getX();
				int y = (int)event.getY();
				if( event_action == MotionEvent.ACTION_DOWN ) {
					refreshDificultatTitleColor( textView, value );
					imageView.setImageResource(STYLE_DRAWABLE[value][1]);
				} else if( event_action == MotionEvent.ACTION_UP ) {
					// Si aixecem el dit s'ha de comprovar que el mateix no
					// estigue fora de la surface, en aquest cas el event s'ha
					// d'anular.
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
						// Only the field changes here; it is stored at the next saveConfig and
						// used by the next GameView.
						style = value;
						refresh(PAGE_NEWGAME);
			        } else {
						refreshUnclickedStyle( surface, textView, imageView, value );
			        }
				} else if( event_action == MotionEvent.ACTION_MOVE ) {
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
						refreshDificultatTitleColor( textView, value );
						imageView.setImageResource(STYLE_DRAWABLE[value][1]);
			        } else {
						refreshUnclickedStyle( surface, textView, imageView, value );
			        }
				} else {
					refreshUnclickedStyle( surface, textView, imageView, value );
				}
				return false;
			}
		});
    }
    
    // Nou joc
    private void refreshNewGame() {
    	// Refresquem les capceleres
    	refreshHead();
    	refreshGunShoots();

    	// Tamany rect del tauler
        ImageView sizeSelector1 = (ImageView) findViewById( R.id.sizeSelector1 );
        // One marker for each board size. All three are hidden, then the one matching tamany is
        // shown, so an unknown size shows none.
        ImageView sizeSelector2 = (ImageView) findViewById( R.id.sizeSelector2 );
        ImageView sizeSelector3 = (ImageView) findViewById( R.id.sizeSelector3 );
        if (sizeSelector1!=null && sizeSelector2!=null && sizeSelector3!=null) {
        	sizeSelector1.setVisibility(View.GONE);
        	sizeSelector2.setVisibility(View.GONE);
        	sizeSelector3.setVisibility(View.GONE);
        	if (tamany==TAMANY_PETIT) {
            	sizeSelector1.setVisibility(View.VISIBLE);
        	} else if (tamany==TAMANY_MITJA) {
            	sizeSelector2.setVisibility(View.VISIBLE);
        	} else if (tamany==TAMANY_GRAN) {
            	sizeSelector3.setVisibility(View.VISIBLE);
        	}
        }
        
        // Caixes per triar la mida del tauler
        TextView tvMidaPetit = (TextView) findViewById( R.id.tvMidaPetit );
        LinearLayout btnPetit1 = (LinearLayout) findViewById( R.id.btnPetit1 );
        LinearLayout btnPetit2 = (LinearLayout) findViewById( R.id.btnPetit2 );
        if (btnPetit1!=null && btnPetit2!=null && tvMidaPetit!=null) {
	        // Each size has two touch targets that do the same thing: set tamany and refresh this
	        // page, which re-binds everything without re-inflating it.
	        btnPetit1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tamany = TAMANY_PETIT;
					refresh(PAGE_NEWGAME);
				}
			 });
	        btnPetit2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tamany = TAMANY_PETIT;
					refresh(PAGE_NEWGAME);
				}
			 });
	        
	        String text = getResources().getString(R.string.tamany_petit);
	        tvMidaPetit.setText(text);
	        // The selected size's label takes the selected colour; the others go back to white.
	        if (tamany==TAMANY_PETIT) {
	        	tvMidaPetit.setTextColor(Color.rgb(248, 251, 174));
	        } else {
	        	tvMidaPetit.setTextColor(Color.WHITE);
	        }
        }
        
        TextView tvMidaMitja = (TextView) findViewById( R.id.tvMidaMitja );
        LinearLayout btnMitja1 = (LinearLayout) findViewById( R.id.btnMitja1 );
        LinearLayout btnMitja2 = (LinearLayout) findViewById( R.id.btnMitja2 );
        if (btnMitja1!=null && btnMitja2!=null && tvMidaMitja!=null) {
        	btnMitja1.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   tamany = TAMANY_MITJA;
				   refresh(PAGE_NEWGAME);
			   }
	       });
	       btnMitja2.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   tamany = TAMANY_MITJA;
				   refresh(PAGE_NEWGAME);
			   }
	       });
	       
	        String text = getResources().getString(R.string.tamany_mitja);
	        tvMidaMitja.setText(text);
	        if (tamany==TAMANY_MITJA) {
	        	tvMidaMitja.setTextColor(Color.rgb(248, 251, 174));
	        } else {
	        	tvMidaMitja.setTextColor(Color.WHITE);
	        }
        }        
        
        TextView tvMidaGran = (TextView) findViewById( R.id.tvMidaGran );
        LinearLayout btnGran1 = (LinearLayout) findViewById( R.id.btnGran1 );
        LinearLayout btnGran2 = (LinearLayout) findViewById( R.id.btnGran2 );
        if (btnGran1!=null && btnGran2!=null && tvMidaGran!=null) {
	       btnGran1.setOnClickListener(new View.OnClickListener() {
 			   public void onClick(View v) {
 				  tamany = TAMANY_GRAN;
 				  refresh(PAGE_NEWGAME);
 			   }
        });
       btnGran2.setOnClickListener(new View.OnClickListener() {
 			   public void onClick(View v) {
 				  tamany = TAMANY_GRAN;
 				  refresh(PAGE_NEWGAME);
 			   }
        });
       
        String text = getResources().getString(R.string.tamany_gran);
        tvMidaGran.setText(text);
        if (tamany==TAMANY_GRAN) {
        	tvMidaGran.setTextColor(Color.rgb(248, 251, 174));
        } else {
        	tvMidaGran.setTextColor(Color.WHITE);
        }
        }
        
        // Dificultat de la partida
        LinearLayout btnDificultat1 = (LinearLayout) findViewById( R.id.btnDificultat1 );
        LinearLayout btnDificultat2 = (LinearLayout) findViewById( R.id.btnDificultat2 );
        LinearLayout btnDificultat3 = (LinearLayout) findViewById( R.id.btnDificultat3 );
        LinearLayout btnDificultat4 = (LinearLayout) findViewById( R.id.btnDificultat4 );
        
        ImageView imDificultat1 = (ImageView) findViewById( R.id.imDificultat1 );
        ImageView imDificultat2 = (ImageView) findViewById( R.id.imDificultat2 );
        ImageView imDificultat3 = (ImageView) findViewById( R.id.imDificultat3 );
        ImageView imDificultat4 = (ImageView) findViewById( R.id.imDificultat4 );
        
        TextView tvDificultat1 = (TextView) findViewById( R.id.tvDificultat1 );
        TextView tvDificultat2 = (TextView) findViewById( R.id.tvDificultat2 );
        TextView tvDificultat3 = (TextView) findViewById( R.id.tvDificultat3 );
        TextView tvDificultat4 = (TextView) findViewById( R.id.tvDificultat4 );
        
        // All twelve views must exist, or no difficulty button is bound.
        if (btnDificultat1!=null && btnDificultat2!=null && btnDificultat3!=null && btnDificultat4!=null && 
       		imDificultat1!=null && imDificultat2!=null && imDificultat3!=null && imDificultat4!=null && 
       		tvDificultat1!=null && tvDificultat2!=null && tvDificultat3!=null && tvDificultat4!=null	) {

          	// Textos de la dificultat
      	    String text = getResources().getString(R.string.dificultat_facil);
      	    // Labels are read from resources on each refresh, so they follow the current locale.
      	    tvDificultat1.setText(text);
      	    text = getResources().getString(R.string.dificultat_mitjana);
      	    tvDificultat2.setText(text);
      	    text = getResources().getString(R.string.dificultat_alta);
      	    tvDificultat3.setText(text);
      	    text = getResources().getString(R.string.dificultat_molt_alta);
      	    tvDificultat4.setText(text);
           	
           	// Propietats remarcable segons cada boto de dificultat
           	refreshDificultatButton(btnDificultat1,tvDificultat1,imDificultat1,DIFICULTAT_BAIXA);
           	refreshDificultatButton(btnDificultat2,tvDificultat2,imDificultat2,DIFICULTAT_MITJANA);
           	refreshDificultatButton(btnDificultat3,tvDificultat3,imDificultat3,DIFICULTAT_ALTA);
           	refreshDificultatButton(btnDificultat4,tvDificultat4,imDificultat4,DIFICULTAT_MOLT_ALTA);
        }
        
        // Estil de la partida
        LinearLayout btnStyle1 = (LinearLayout) findViewById( R.id.btnStyle1 );
        LinearLayout btnStyle2 = (LinearLayout) findViewById( R.id.btnStyle2 );
        
        ImageView imStyle1 = (ImageView) findViewById( R.id.imStyle1 );
        ImageView imStyle2 = (ImageView) findViewById( R.id.imStyle2 );
        
        TextView tvStyle1 = (TextView) findViewById( R.id.tvStyle1 );
        TextView tvStyle2 = (TextView) findViewById( R.id.tvStyle2 );
        
        // Both style buttons are bound only when all six views exist.
        if (btnStyle1!=null && btnStyle2!=null &&
       		imStyle1!=null && imStyle2!=null &&
       		tvStyle1!=null && tvStyle2!=null) {

          	// Textos de l'estil de la partida
      	    String text = getResources().getString(R.string.style_normal);
      	    tvStyle1.setText(text);
      	    text = getResources().getString(R.string.style_hexagonal);
      	    tvStyle2.setText(text);
           	
           	// Propietats remarcable segons cada boto de l'estil de la partida
           	refreshStyleButton(btnStyle1,tvStyle1,imStyle1,STYLE_NORMAL);
           	refreshStyleButton(btnStyle2,tvStyle2,imStyle2,STYLE_HEXAGONAL);
        }

    	// Boto New Game
    	Button btnNewGame = (Button) findViewById( R.id.btnNewGame );
        if (btnNewGame!=null) {
    		if (idioma==IDIOMA_CATALA) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_pt_selector);
    		} else {
    			btnNewGame.setBackgroundResource(R.drawable.boto_newgame_en_selector);
    		}
            btnNewGame.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   if (gameView!=null) {
	        		   gameView.clear();
	        	   }
	        	   // Unlike Play, this always starts a fresh board, passing null instead of
	        	   // partida. partida is cleared only on the path that goes to the game page; on
	        	   // the vote path it keeps its old value.
	        	   gameView = new GameView(activity, tamany, dificultat, style, null);
				   partides++;
				   
				   // Cada 5 partides votar a Google Play
				   if (!googlePlayVoted && partides%5==0) {
					   refresh(PAGE_VOTE);
				   } else {
					   
						// De lo contrari posem el identificador de la partida a null per que no la encarregue
						partida = null;
						refresh(PAGE_GAME);
				   }
	           }
            });
        }
        
    	// Boto per accedir al menu principal
    	Button btnBack = (Button) findViewById( R.id.btnBack );
        // Returns to the menu without starting a game; the chosen options stay in their fields.
        if (btnBack!=null) {
    		btnBack.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_MAIN_MENU);
		           }
    		 });
        }
    }
    
    /**
     * The current language gets white text, a translucent tinted background (its alpha is the
     * first two hex digits) and image column 1. The others get black text, a fully transparent
     * background and column 0.
     */
    public void refreshUnclickedLanguage( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
        if (idioma==value) {
           	textView.setTextColor(Color.WHITE);
      		surface.setBackgroundColor(Color.parseColor("#559acebd"));
        	imageView.setImageResource(IDIOMES_DRAWABLE[value][1]);
        } else {
           	textView.setTextColor(Color.BLACK);
      		surface.setBackgroundColor(Color.parseColor("#00ffffff"));
        	imageView.setImageResource(IDIOMES_DRAWABLE[value][0]);
        }
    }
    
	public void refreshLanguageButton( LinearLayout surface, TextView textView, ImageView imageView, int value ) {
		refreshUnclickedLanguage( surface, textView, imageView, value );
        surface.setOnClickListener( new View.OnClickListener() {
     	   public void onClick( View v ) {
     	   }
        });
            	
        // Uses the same DOWN, MOVE and UP scheme as the difficulty buttons, with an opaque
        // background while pressed. UP inside sets idioma, applies and saves it through
        // changeIdioma, then goes to the main menu, whose refresh picks up the new locale.
        surface.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View object, MotionEvent event ) {
				int event_action = event.getAction();
				int x = (int)event.getX();
				int y = (int)event.getY();
				if( event_action == MotionEvent.ACTION_DOWN ) {
		      		object.setBackgroundColor(Color.parseColor("#9acebd"));
		          	textView.setTextColor(Color.WHITE);
		        	imageView.setImageResource(IDIOMES_DRAWABLE[value][1]);
				} else if( event_action == MotionEvent.ACTION_UP ) {
					// Si aixecem el dit s'ha de comprovar que el mateix no
					// estigue fora de la surface, en aquest cas el event s'ha
					// d'anular.
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
						// Assignem el idioma seleccionat
						idioma = value;
						changeIdioma();
						refresh(PAGE_MAIN_MENU);
			        } else {
						refreshUnclickedLanguage( surface, textView, imageView, value );
			        }
				} else if( event_action == MotionEvent.ACTION_MOVE ) {
					if( x > 0 && y > 0 && x < object.getMeasuredWidth() && y < object.getMeasuredHeight() ) {
			      		object.setBackgroundColor(Color.parseColor("#9acebd"));
			          	textView.setTextColor(Color.WHITE);
			        	imageView.setImageResource(IDIOMES_DRAWABLE[value][1]);
			        } else {
						refreshUnclickedLanguage( surface, textView, imageView, value );
			        }
				} else {
					refreshUnclickedLanguage( surface, textView, imageView, value );
				}
				return false;
			}
		});
    }
    
    // Llista de idiomes
    public void refreshLanguages() {
    	// Refresquem les capceleres
    	refreshHead();
    	refreshGunShoots();
    	
    	// Catala
        LinearLayout caSurface = (LinearLayout) findViewById(R.id.caSurface);
        TextView idiomaCa = (TextView) findViewById(R.id.idiomaCa);
        ImageView imageCa = (ImageView) findViewById(R.id.imageCa);
        // Each language row is bound only when its surface, label and image all exist.
        if (caSurface!=null && idiomaCa!=null && imageCa!=null) {
        	refreshLanguageButton(caSurface,idiomaCa,imageCa,IDIOMA_CATALA);
        }
        
        // Espanyol
        LinearLayout esSurface = (LinearLayout) findViewById(R.id.esSurface);
        TextView idiomaEs = (TextView) findViewById(R.id.idiomaEs);
        ImageView imageEs = (ImageView) findViewById(R.id.imageEs);
        if (esSurface!=null && idiomaEs!=null && imageEs!=null) {
        	refreshLanguageButton(esSurface,idiomaEs,imageEs,IDIOMA_ESPANYOL);
        }
        
        // Angles
        LinearLayout enSurface = (LinearLayout) findViewById(R.id.enSurface);
        TextView idiomaEn = (TextView) findViewById(R.id.idiomaEn);
        ImageView imageEn = (ImageView) findViewById(R.id.imageEn);
        if (enSurface!=null && idiomaEn!=null && imageEn!=null) {
        	refreshLanguageButton(enSurface,idiomaEn,imageEn,IDIOMA_ANGLES);
        }
        
        // Frances
        LinearLayout frSurface = (LinearLayout) findViewById(R.id.frSurface);
        TextView idiomaFr = (TextView) findViewById(R.id.idiomaFr);
        ImageView imageFr = (ImageView) findViewById(R.id.imageFr);
        if (frSurface!=null && idiomaFr!=null && imageFr!=null) {
        	refreshLanguageButton(frSurface,idiomaFr,imageFr,IDIOMA_FRANCES);
        }
        
        // Italia
        LinearLayout itSurface = (LinearLayout) findViewById(R.id.itSurface);
        TextView idiomaIt = (TextView) findViewById(R.id.idiomaIt);
        ImageView imageIt = (ImageView) findViewById(R.id.imageIt);
        if (itSurface!=null && idiomaIt!=null && imageIt!=null) {
        	refreshLanguageButton(itSurface,idiomaIt,imageIt,IDIOMA_ITALIA);
        }
        
        // Portugues
        LinearLayout ptSurface = (LinearLayout) findViewById(R.id.ptSurface);
        TextView idiomaPt = (TextView) findViewById(R.id.idiomaPt);
        ImageView imagePt = (ImageView) findViewById(R.id.imagePt);
        if (ptSurface!=null && idiomaPt!=null && imagePt!=null) {
        	refreshLanguageButton(ptSurface,idiomaPt,imagePt,IDIOMA_PORTUGUES);
        }

    	// Boto per accedir al menu principal
    	Button btnBack = (Button) findViewById( R.id.btnBack );
        if (btnBack!=null) {
    		// Localized back button, with English for any unmatched language.
    		if (idioma==IDIOMA_CATALA) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_pt_selector);
    		} else {
    			btnBack.setBackgroundResource(R.drawable.boto_back_en_selector);
    		}
    		btnBack.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_MAIN_MENU);
		           }
    		 });
        }
    }
    
    // Sobre nosaltres
    public void refreshAboutUs() {
    	// Refresquem les capceleres
    	refreshHead();
    	refreshGunShoots();

        // The headings come from resources, and each of the four link texts opens one fixed
        // address through openUrl.
        TextView eAnalisisTitle = (TextView) findViewById(R.id.eAnalisisTitle);
        if (eAnalisisTitle!=null) {
            eAnalisisTitle.setText(getResources().getString(R.string.aboutus_title1));
        }

        TextView eDissenyTitle = (TextView) findViewById(R.id.eDissenyTitle);
        if (eDissenyTitle!=null) {
            eDissenyTitle.setText(getResources().getString(R.string.aboutus_title2));
        }

        TextView eAnalisisWeb = (TextView) findViewById(R.id.eAnalisisWeb);
        if (eAnalisisWeb!=null) {
            eAnalisisWeb.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
		        	   openUrl(WEB_PAGE);
		           }
            });
        }

        // Obrim el facebook del analisi
        TextView eAnalisisFacebook = (TextView) findViewById(R.id.eAnalisisFacebook);
        if (eAnalisisFacebook!=null) {
            eAnalisisFacebook.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
		        	   openUrl(FACEBOOK_URL);
		           }
            });
        }

        // Obrim l'instagram del disseny
        TextView eDissenyInstagram = (TextView) findViewById(R.id.eDissenyInstagram);
        if (eDissenyInstagram!=null) {
            eDissenyInstagram.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
		        	   openUrl(AUREALISTIC_INSTAGRAM_URL);
		           }
            });
        }

        // Obrim el facebook del disseny
        TextView eDissenyFacebook = (TextView) findViewById(R.id.eDissenyFacebook);
        if (eDissenyFacebook!=null) {
            eDissenyFacebook.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View arg0) {
		        	   openUrl(AUREALISTIC_FACEBOOK_URL);
		           }
            });
        }

    	// Boto per accedir al menu principal
    	Button btnBack = (Button) findViewById( R.id.btnBack );
        if (btnBack!=null) {
    		if (idioma==IDIOMA_CATALA) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_ca_selector);
    		} else if (idioma==IDIOMA_ESPANYOL) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_es_selector);
    		} else if (idioma==IDIOMA_ANGLES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_en_selector);
    		} else if (idioma==IDIOMA_FRANCES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_fr_selector);
    		} else if (idioma==IDIOMA_ITALIA) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_it_selector);
    		} else if (idioma==IDIOMA_PORTUGUES) {
    			btnBack.setBackgroundResource(R.drawable.boto_back_pt_selector);
    		} else {
    			btnBack.setBackgroundResource(R.drawable.boto_back_en_selector);
    		}
    		btnBack.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_MAIN_MENU);
		           }
    		 });
        }
    }
    
    // Google Play
    private void refreshVote() {
    	// Refresquem les capceleres
    	refreshHead();
    	refreshGunShoots();

        // Text de valoracio de la app en google
        TextView eVoteTitle = (TextView) findViewById(R.id.eVoteTitle);
        // The vote texts are set from resources each time the page is refreshed.
        if (eVoteTitle!=null) {
        	eVoteTitle.setText(getResources().getString(R.string.valore_title));
        }
        TextView eVoteText1 = (TextView) findViewById(R.id.eVoteText1);
        if (eVoteText1!=null) {
        	eVoteText1.setText(getResources().getString(R.string.valore1));
        }
        TextView eVoteText2 = (TextView) findViewById(R.id.eVoteText2);
        if (eVoteText2!=null) {
        	eVoteText2.setText(getResources().getString(R.string.valore2));
        }

        // Boto goole play
        Button btnVote = (Button) findViewById(R.id.btnVote);
        if (btnVote!=null) {
       		if (idioma==IDIOMA_CATALA) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_ca_selector);
       		} else if (idioma==IDIOMA_ESPANYOL) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_es_selector);
       		} else if (idioma==IDIOMA_ANGLES) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_en_selector);
       		} else if (idioma==IDIOMA_FRANCES) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_fr_selector);
       		} else if (idioma==IDIOMA_ITALIA) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_it_selector);
       		} else if (idioma==IDIOMA_PORTUGUES) {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_pt_selector);
       		} else {
       			btnVote.setBackgroundResource(R.drawable.boto_vote_en_selector);
       		}
       		
       		// Opens the store page, marks the vote as done and saves at once, so the
       		// every-fifth-game prompt in the Play handlers stops appearing. Leaving with back
       		// keeps googlePlayVoted false, so the prompt returns at the next multiple of five.
       		btnVote.setOnClickListener(new View.OnClickListener() {
   		           public void onClick(View v) {
   		        	   openUrl(GOOGLE_PLAY);
   		        	   googlePlayVoted = true;
   		        	   saveConfig();
   					   refresh(PAGE_MAIN_MENU);
   		           }
       		 });
        }
        
    	// Boto per accedir al menu principal
    	Button btnBack = (Button) findViewById( R.id.btnBack );
        // Goes to the menu. The game view built before this page stays in gameView until the next
        // Play or New Game clears it.
        if (btnBack!=null) {
       		btnBack.setOnClickListener(new View.OnClickListener() {
		           public void onClick(View v) {
		        	   refresh(PAGE_MAIN_MENU);
		           }
    		 });
        }
    }
    
    /**
     * Re-inflates only when the page number changes; otherwise the current views stay and only the
     * page's refresh method runs, resetting texts, images and listeners. Example: a size button on
     * the new-game page calls refresh(PAGE_NEWGAME) while page is already 4, so nothing is
     * inflated and refreshNewGame recolours the existing views.
     */
    public void refresh( int page ) {
    	// Forcem la actualizacio del layout?
    	boolean changed = false;
    	if (this.page!=page) {
    		changed = true;
    	}

    	// Canvia la pàgina de layout
    	if (changed) {
    		changePage(page);
    	}

    	// Refresca els controls de la pàgina 
    	if (page == PAGE_MAIN_MENU) {
        	refreshMainMenu();
    	} else if (page == PAGE_GAME) {
        	refreshGame();
    	} else if (page == PAGE_RECORDS) {
        	refreshRecords();
    	} else if (page == PAGE_WINNER) {
        	refreshWinner();
    	} else if (page == PAGE_LOGO) {
        	refreshLogo();
    	} else if (page == PAGE_NEWGAME) {
        	refreshNewGame();
    	} else if (page == PAGE_LANGUAGES) {
        	refreshLanguages();
    	} else if (page == PAGE_ABOUT_US) {
        	refreshAboutUs();
    	} else if (page == PAGE_VOTE) {
        	refreshVote();
    	}
    }
    
	/**
	 * Re-binds the current page without re-inflating it.
	 */
	public void refresh() {
		refresh(page);
	}
    
    /**
     * Acts on the "action" key set by onHandle and onRecordHandle. REFRESH re-binds the current
     * page, INIT_PUBLICITAT calls appParams.initPublicitat, and INTERTITIAL_COMPLITED finishes the
     * activity, saving settings through finish. RECORDS_COMPLITED refreshes only while the records
     * page is showing. A null bundle, a missing action or any other action does nothing.
     */
    @Override
    public void refresh(Bundle bundle) {
        String bundleAction = null;
		if (bundle!=null) {
			bundleAction = bundle.getString("action");
        }
		if (bundleAction!=null) {
			if (bundleAction.equals("REFRESH")) {
				refresh();
			} else if (bundleAction.equals("INIT_PUBLICITAT")) {
				appParams.initPublicitat();
			} else if (bundleAction.equals("INTERTITIAL_COMPLITED")) {
				finish();
			} else if (bundleAction.equals("RECORDS_COMPLITED")) {
				if (page == PAGE_RECORDS) {
					refresh();
				}
			}
        }
    }
}
