/*
 * Runs a touch-playable instrument grid: 4 rows of 10 cells over the guitar image map each touch
 * to one of 40 sound slots, light the touched area through the Lienzo overlay, and can record slot
 * indices with timestamps. onCreate builds the views and the overlay, and once the image is laid
 * out computeNoteAreas turns its size into hit cells and drawing rectangles. onResume restores
 * preferences and has loadSounds fill noteSoundIds for the chosen pack and transposition on a
 * worker thread. Recordings are serialized Fichero2 objects kept in app-private .bts files or
 * bundled music assets, and RecordingPlaybackTask replays them on its own thread until the shared
 * playing flag is cleared. Ads start only after the consent check allows them: a banner, an AdMob
 * interstitial and an AppLovin MAX interstitial, which muestraSiProcedeInterstitial shows once the
 * stored interval since the last ad has passed.
 */
package brirora.guitarsolohd;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import brirora.bassguitarsolo.R;
import brirora.lib.metronome.SoundManager;
import brirora.lib.sliderinstrumento.SelectorInstrumentosUtilidades;

/**
 * Serves as its own touch listener for the guitar image and click listener for the record, play
 * and sound-pack buttons; most state lives in package-visible fields that the task classes read
 * and write directly.
 */
public class GuitarSoloHDActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener
{
    /**
     * Computed once in onCreate, before any ad exists, so the banner container can be given the
     * banner's pixel height up front; the height is 0 when getAdSize returns null.
     */
    AdSize bannerAdSize;
    int bannerHeightPx;
    MyApplication app;



    /**
     * Selects which interstitial unit loadInterstitial requests: 1 uses the first id, any other
     * value the alternate one.
     */
    int adVariant=1;



    /**
     * Ad spacing in milliseconds: the minimum gap between interstitials, plus the values stored as
     * t_sin_anuncios_final and t_sin_anuncios_inicial. onResume replaces all three from
     * preferences with defaults 60000, 45000 and 20000, so these initial values only hold until
     * the first resume.
     */
    static long noAdsIntervalMs =60000,noAdsFinalMs=45000,noAdsInitialMs=1000;



    /**
     * Static, so they outlive a recreated activity. noteCount is 4 rows times columnCount 10
     * columns; soundPackIndex (0 to 2) indexes both the pack dialog and loadSounds; runCount is
     * read from and saved to preferences and grows by one per onResume.
     */
    static int soundPackIndex=0, noteCount=40,columnCount=10,runCount=0;
    /**
     * Drawing rectangle for each note in screen coordinates, allocated by the Lienzo constructor
     * and filled by computeNoteAreas; entries stay null until the first layout, which onDraw
     * checks through the first entry.
     */
    RectF[]noteAreas;
    /**
     * guitarTop is the image's y position on screen; the touch handlers add it to view-local y so
     * touches can be compared with the screen-space cells. guitarLeft is always set to 0.
     */
    int guitarHeight,guitarWidth,guitarTop,guitarLeft;
    ImageView guitarImage;
    float cellWidth;
    /**
     * Per-frame alpha drop for a fading note and the display refresh rate it is derived from in
     * the Lienzo constructor; onDraw also ends a fade once alpha is at or below refreshRate+1.
     */
    int alphaStep;
    int refreshRate;
    /**
     * Per-note highlight state shared by the touch handlers, Lienzo.onDraw and the playback tasks;
     * the meaning of each value is listed above onDraw.
     */
    int [] noteAlpha;
    Button optionsButton,soundPackButton;
    ToggleButton recordToggle,playToggle;

    // Re-applies immersive mode and then recomputes the note areas
    private Runnable hideUiRunnable=new Runnable() {
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );

            // Recomputed after the flag change because noteAreas and guitarTop come from the
            // image's position on screen, which the layout flags can move.
            handler.postDelayed(layoutRunnable, 500);
        }
    };

    private Runnable layoutRunnable=new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    computeNoteAreas();
                }
            });
        }
    };
    AdView bannerAd;
    InterstitialAd  interstitialAd;

    private MaxInterstitialAd maxInterstitialAd;

    /**
     * Set true 3100 ms after onCreate, when the splash is hidden; until then onTouch ignores
     * touches.
     */
    Boolean splashDone=false;
    NavigationView navigationView ;
    /**
     * Full-cell hit boxes used by onTouch; replaced on each computeNoteAreas call.
     */
    Cuadrado[] noteButtons= new Cuadrado[noteCount];
    /**
     * Sound id to play for each of the 40 slots, written by loadSounds and read at touch and
     * playback time.
     */
    int[] noteSoundIds=new int[noteCount];
    Bitmap noteBitmap;
    SoundManager soundManager;
    MediaPlayer mediaPlayer;
    /**
     * playing is polled by the playback thread to stop early; recordPlayEnabled remembers whether
     * the play button was enabled when recording started, so it can be restored afterward.
     */
    Boolean recording=false,playing=false,recordPlayEnabled=false;
    Lienzo canvasView;
    /**
     * recordedFile collects touches while recording and is what the save dialog writes; loadedFile
     * holds the lists read by loadRecording for playback.
     */
    Fichero2 recordedFile,loadedFile;
    /**
     * Index into the transpose dialog's five entries; 2 is the untransposed layout and the
     * preference default.
     */
    int transposition=2;
    Animation disappearAnimation;
    LinearLayout splashLayout;
    LinearLayout bannerContainer;
    DrawerLayout drawerLayout ;
    int maxPointers=40;
    /**
     * Maps each pointer index to the note slot that pointer last sounded, or -1 for none;
     * ACTION_UP resets all maxPointers entries.
     */
    int[] pointerNotes={-1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    /**
     * Full opacity for a held note and the starting alpha of a fade.
     */
    private  int maxAlpha=255;
    /**
     * Created during field initialization on the thread that constructs the activity, so runnables
     * posted to it run on the UI thread.
     */
    Handler handler=new Handler();
    /**
     * hitCount rises by one for each note sounded by a touch.
     */
    int hitCount=0,zeroCounter=0;
    Boolean consentAccepted=false;
    int playCount=0;
    /**
     * lastAdTime is the wall-clock time of the last interstitial, mirrored in the tiempo_anuncio
     * preference; splashDelayMs plus 600 ms is when the splash is hidden and touches start being
     * accepted.
     */
    long lastAdTime,startTime=0,splashDelayMs=2500;
    String customDialogKey="claveDialogoPersonalizado";

    /**
     * Assigned by compruebaConsentimiento and read later by onConsentFormDismissed and
     * muestraSiProcedeInterstitial.
     */
    private ConsentInformation consentInformation;

    /**
     * Guards initAds so ad setup starts once; compruebaConsentimiento(true) clears it so ads can
     * be set up again after the privacy form.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);


    /**
     * Builds the screen in a fixed order: the banner height is measured first, the consent check
     * is queued, the layout and listeners are set, the Lienzo overlay is added (which allocates
     * noteAreas and noteAlpha), and the note cells are computed only once the guitar image reports
     * a layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        app= (MyApplication) getApplicationContext();
        // Immersive flags and the adaptive banner size are taken before super.onCreate and
        // setContentView run.
        hideSystemUi();
        bannerAdSize=getAdSize();

        if(bannerAdSize!=null)
            bannerHeightPx=bannerAdSize.getHeightInPixels(this);
        else
            bannerHeightPx=0;

        getSharedPreferences("Preferencias",MODE_PRIVATE);
        super.onCreate(savedInstanceState);

        // The consent check is handed to the application's task runner and then brought back to
        // the UI thread, where the consent SDK calls are made.
        app.ejecutaTask(new Runnable() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override public void run() {


                        compruebaConsentimiento(false);

                    }
                });
            }
        });








        splashDone = false;
        setContentView(R.layout.activity_main_drawerlayout_nogdpr);


        drawerLayout =  findViewById(R.id.drawer_layout);


        navigationView =  findViewById(R.id.navview);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                procesaPulsacionNavigation(menuItem.getItemId());

                return true;
            }

        });
        // A null tint list keeps the menu icons' own colors.
        navigationView.setItemIconTintList(null);

        if (navigationView != null) {
            // Setting this listener replaces the view's own inset handling, so the drawer applies
            // no system-bar padding and the insets pass through unchanged.
            navigationView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    return insets;
                }
            });
        }




        optionsButton=findViewById(R.id.opciones);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { drawerLayout.openDrawer( GravityCompat.START); }
        });


        enterImmersiveMode();

        disappearAnimation = AnimationUtils.loadAnimation(this, R.anim.disappear);
        splashLayout= findViewById(R.id.splash_en_main);

        bannerContainer= findViewById(R.id.barrasuperior);

        // Gives the container the banner's height now, before any ad view is added to it.
        ViewGroup.LayoutParams params=bannerContainer.getLayoutParams();

        params.height=bannerHeightPx;
        bannerContainer.setLayoutParams(params);

        // After 3100 ms (splashDelayMs + 600) the splash fades out if still visible and splashDone
        // opens touch input; the TimerTask runs on a timer thread, hence runOnUiThread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(splashLayout.getVisibility()!=View.GONE) {
                            splashLayout.startAnimation(disappearAnimation);
                            splashLayout.setVisibility(View.GONE);
                        }

                        splashDone = true;
                    }
                });
            }},splashDelayMs+600);


        startTime=System.currentTimeMillis();



        recordToggle=(findViewById(R.id.record));
        recordToggle.setOnClickListener(this);
        playToggle=(findViewById(R.id.play));
        playToggle.setOnClickListener(this);
        soundPackButton=(findViewById(R.id.sndpack));
        soundPackButton.setOnClickListener(this);


        guitarImage=(findViewById(R.id.imgguitar));
        guitarImage.setOnTouchListener(this);
        if(mediaPlayer!=null)mediaPlayer.release();

        // Short beep played when a recording starts and when it is saved.
        mediaPlayer= MediaPlayer.create(this, R.raw.beep);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The overlay is added over the whole layout; its constructor allocates noteAreas and
        // noteAlpha, which must exist before computeNoteAreas and onTouch use them.
        canvasView=new Lienzo(this);
        this.addContentView(canvasView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        recordedFile=new Fichero2();
        loadedFile=new Fichero2();
        // Width, height and screen position are zero until the first layout, so button sizing and
        // cell computation wait for it; the listener removes itself so this runs once, and later
        // recomputes come from layoutRunnable.
        guitarImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        guitarImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        situaBotones();
                        computeNoteAreas();
                    }
                });
    }

    /**
     * getAndSet returns true for every call after the first, so only one banner, interstitial and
     * MAX setup is started until compruebaConsentimiento(true) clears the flag. Setup waits for
     * the application's ad initialization callback, and loading then happens back on the UI
     * thread.
     */
    private void initAds() {

        if (adsInitStarted.getAndSet(true)) return;

        app.ejecutaTask(new Runnable() {
            @Override public void run() {

                app.inicializaAnuncios(new Runnable() {
                    @Override public void run() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {

                                Logg("carga Admob");
                                loadBannerAd();
                                initMaxSdk();


                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Looks for a running process named after the package with foreground importance; a null
     * process list counts as not in the foreground. muestraSiProcedeInterstitial uses this to show
     * no interstitial while the app is not visible.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }



    /**
     * After the privacy options form closes, consent is checked again as on start-up, which can
     * call initAds again because the guard was cleared before the form opened.
     */
    private void onPrivacyFormDismissed(FormError e) {
        compruebaConsentimiento(false);
    }

    /**
     * Ads start only if the consent state after the form allows ad requests; otherwise nothing
     * loads until a later check allows it.
     */
    private void onConsentFormDismissed(FormError formError) {


        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    /**
     * The form is shown only when the consent SDK reports it is required, and the dismissal
     * callback runs in either case.
     */
    private void showConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, e -> onConsentFormDismissed(e));
    }

    /**
     * Errors from the consent info update are dropped; the canRequestAds check that follows the
     * request still uses whatever state the SDK already holds.
     */
    private static void ignoreFormError(FormError formError) {
    }


    /**
     * Creates a new MAX interstitial on every call. Showing it records the ad time, closing it
     * loads the next one, and a failed load clears it so that a new one is made.
     */
    private void loadMaxInterstitial(){
        maxInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logg("BBB fallado display max " + error.toString() + " / ");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logg("BBB displayeado max");
                // Records the ad time when the MAX ad is displayed, whereas the AdMob interstitial
                // records it on dismissal.
                PonTiempoUltimoAnuncio();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logg("BBB hidden max");
                // The same MaxInterstitialAd object is reloaded after each close.
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logg("BBB fallado carga max " + error.toString() + " / " + adUnitId);
                maxInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logg("BBB cargado max");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }
        });
        maxInterstitialAd.loadAd();
    }




    /**
     * Selects MAX mediation, starts the SDK and loads the first MAX interstitial from the
     * initialization callback; the consent flag returned by canShowAds is passed to AppLovin right
     * after the start call is made.
     */
    void initMaxSdk(){
        Logg("llamada a carga max");


        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {


                loadMaxInterstitial();

                Logg ("inicializado max");
            }
        });

        AppLovinPrivacySettings.setHasUserConsent(SelectorInstrumentosUtilidades.canShowAds(this), this);


    }


    /**
     * Offers the recordings bundled in the music assets folder; the play button reaches this when
     * nothing is loaded. It refuses while recording, stops playback first, and passes the chosen
     * asset to loadRecording, which starts playback itself.
     */
    void showLoadDialog(){

        if(recording==true)
        {Toast.makeText(getApplicationContext(), R.string.wait_stop_recording, Toast.LENGTH_SHORT).show();return ;}

        if(playing==true){playing=false;playToggle.setChecked(false);}

        String[] assetNames = null;
        AssetManager am = getResources().getAssets();

        try {
            assetNames = am.list("music");
        }
        catch(Exception e) {
        }


        // An empty folder shows the no-files message instead of an empty dialog.
        if (assetNames.length==0){ Toast.makeText(getApplicationContext(), R.string.no_files,Toast.LENGTH_SHORT).show(); return;}


        final String[] names = assetNames;
        AlertDialog.Builder adb= new AlertDialog.Builder(this);
        adb.setTitle(R.string.load);
        adb.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {

                    InputStream stream = getAssets().open("music/"+names[which]);
                    ObjectInputStream input = new ObjectInputStream(stream);
                    loadRecording(input);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        adb.show();
        // Recording is re-enabled as soon as the dialog is shown, before any choice is made.
        recordToggle.setEnabled(true);
    }








    /**
     * Reads one Fichero2 object and takes its two lists into loadedFile; 500 ms later a worker
     * thread clicks the play toggle on the UI thread, and since loadedFile is then non-empty the
     * click starts playback. If reading fails, loadedFile is left as it was and no click happens.
     */
    void loadRecording(ObjectInputStream input){
        Fichero2 archivo_cargado;

        try {
            archivo_cargado =(Fichero2) input.readObject();
            loadedFile.instrumentos = archivo_cargado.instrumentos;
            loadedFile.tiempos_grabados= archivo_cargado.tiempos_grabados;
            new Thread(new Runnable() {
                public void run() {
                    SystemClock.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            playToggle.performClick();
                        }
                    });
                }
            }).start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closed once the object is read or fails; the delayed click does not use the stream.
            try { input.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }



    /**
     * Shows a save dialog pre-filled with the current date and time in yyyyMMdd_HHmmss form and
     * returns true at once, before the user answers. On Ok, .bts is appended and the recording is
     * serialized to app-private storage, where the open and delete menus find it by that suffix; a
     * file with the same name is overwritten.
     */
    public Boolean EscribeFichero(final Context context){

        AlertDialog.Builder adb= new AlertDialog.Builder(context);
        adb.setTitle(R.string.save);
        adb.setMessage(R.string.set_file_name);
        final EditText input = new EditText(context);


        Date date = new Date ();

        SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd_HHmmss");

        input.setText (dateFormat.format(date));
        // Selecting all text on focus lets typing replace the suggested name in one step.
        input.setSelectAllOnFocus(true);
        input.setGravity(Gravity.CENTER);
        adb.setView(input);

        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = input.getText().toString()+".bts";
                try (FileOutputStream streamEscribir = context.openFileOutput(value, Context.MODE_PRIVATE)) {
                    ObjectOutputStream archivoSerial = new ObjectOutputStream(streamEscribir);


                    archivoSerial.writeObject(recordedFile.getSelf());


                    archivoSerial.close();
                    Toast.makeText(context,  R.string.file_saved, Toast.LENGTH_SHORT).show();
                }
                catch(Exception e) {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                } }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        adb.show();


        return true;
    }




    /**
     * Called when a non-empty recording stops: beeps, opens the save dialog, and re-enables play
     * only if it was enabled when recording began.
     */
    public void Graba(){
        mediaPlayer.start();
        EscribeFichero(this);
        if(recordPlayEnabled)playToggle.setEnabled(true);
    }


    /**
     * Copies the loaded lists before starting the playback thread, because onClick calls
     * loadedFile.Borra right after this returns while the thread keeps reading its own copies.
     */
    public void HiloPlay(){
        ArrayList<Long> tiempos_grabados_copia=new ArrayList<Long>(loadedFile.tiempos_grabados);
        ArrayList<Integer> instrumentos_copia=new ArrayList<Integer>(loadedFile.instrumentos);

        new Thread(new RecordingPlaybackTask(this, tiempos_grabados_copia, instrumentos_copia)).start();

    }


    /**
     * Requests the AdMob interstitial immediately and builds the banner 2500 ms later on the UI
     * thread. The banner view is created fresh, replaces anything already in the container, and
     * uses a newly computed adaptive size.
     */
    void loadBannerAd()
    {

        loadInterstitial();
        new Timer().schedule(new TimerTask() {
            @Override
            public  void  run(){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        bannerAd =new AdView(GuitarSoloHDActivity.this);
                        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

                        Logg("tamano anuncio es "+bannerAdSize);

                        bannerAd.setAdSize(getAdSize());
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(bannerAd);
                        Logg("Numero ejecuciones son "+runCount);
                        AdRequest adRequest;
                        // Collapsible banners are requested only when runCount is above 1: a first
                        // start reads 0 from preferences and onResume raises it to 1, so only the
                        // second resume onward gets the collapsible extra.
                        if(runCount>1) {
                            Logg("se pide colabsable");
                            Bundle extras = new Bundle();
                            extras.putString("collapsible", "top");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else
                        {

                            adRequest=new AdRequest.Builder().build();
                        }
                        bannerAd.loadAd(adRequest);
                        bannerAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError){
                                Logg("BANNER error "+loadAdError.toString());

                                super.onAdFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdLoaded(){
                                Logg(String.format("The last loaded banner is %scollapsible.",
                                        bannerAd.isCollapsible()?"": "not "));
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }
                        });
                    }
                });

            }
        }, 2500);
    }








    /**
     * Divides the guitar image into 4 rows of columnCount cells numbered row by row, so slot =
     * row*10 + column. noteButtons get a Cuadrado built from the full cell, while noteAreas get an
     * inset drawing rectangle. Example: a 1000x400 image with guitarTop 200 gives 100x100 cells;
     * slot 13 (row 1, column 3) gets a cell starting at (300, 300) and the drawing area x 310 to
     * 390, y 320 to 385.
     */
    void computeNoteAreas(){



        guitarWidth=guitarImage.getWidth();
        guitarHeight=guitarImage.getHeight();
        cellWidth=(float)guitarWidth/columnCount;

        int[] coordenadas_imagen=new int[2];
        guitarImage.getLocationOnScreen(coordenadas_imagen);
        guitarLeft=0;
        // Only the vertical screen offset is used; x stays relative to the image, matching the
        // touch x values, which onTouch does not shift.
        guitarTop=coordenadas_imagen[1];

        // These Circulo cells are temporary and only supply the bounds the noteAreas rectangles
        // are inset from.
        Circulo[] circulos=new Circulo[noteCount];

        for (int i = 0; i < noteCount / 4; i++) {
            circulos[i]=new Circulo(guitarLeft+(int)(i*cellWidth),
                    guitarTop, (int)cellWidth, (int)(guitarHeight/4f),0);
            circulos[noteCount / 4 + i]=new Circulo( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f), (int)cellWidth, (int)(guitarHeight/4f),0);
            circulos[2 * noteCount / 4 + i]= new
                    Circulo( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f*2f), (int)cellWidth, (int)(guitarHeight/4f),0);
            circulos[3 * noteCount / 4 + i]=new Circulo( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f*3f), (int)cellWidth, (int)(guitarHeight/4f),0 );
        }


        for (int i = 0; i < noteCount / 4; i++) {
            noteButtons[i]= new Cuadrado( guitarLeft+(int)(i*cellWidth),
                    guitarTop, (int)cellWidth, (int)(guitarHeight/4f),0);
            noteButtons[noteCount / 4 + i]= new Cuadrado( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f), (int)cellWidth, (int)(guitarHeight/4f),0);
            noteButtons[2 * noteCount / 4 + i]= new Cuadrado( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f*2f), (int)cellWidth, (int)(guitarHeight/4f),0);
            noteButtons[3 * noteCount / 4 + i]= new Cuadrado( guitarLeft+(int)(i*cellWidth),
                    guitarTop+(int)(guitarHeight/4f*3f), (int)cellWidth, (int)(guitarHeight/4f),0);
        }


        // The top row's drawing area sits lower in its cell (30% to 95% of the height) than the
        // other rows (20% to 85%); all rows keep 10% to 90% of the width.
        for (int i = 0; i < noteCount; i++) {
            noteAreas[i]=new RectF();
            if (i>=noteCount/4)
                noteAreas[i].set(circulos[i].left+circulos[i].width*(10f/100f), circulos[i].top+circulos[i].height*(20f/100f),circulos[i].left+circulos[i].width*(90f/100f), circulos[i].top+circulos[i].height*(85f/100f));

            else{
                noteAreas[i].set(circulos[i].left+circulos[i].width*(10f/100f), circulos[i].top+circulos[i].height*(30f/100f),circulos[i].left+circulos[i].width*(90f/100f), circulos[i].top+circulos[i].height*(95f/100f));
            }
        }



    }




    /**
     * Regaining window focus, for example after a dialog closes, re-applies fullscreen and,
     * through hideUiRunnable, recomputes the note areas.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            enterImmersiveMode();

        }
    }

    /**
     * Saves the current time as the last ad time both in the field and in the tiempo_anuncio
     * preference that muestraSiProcedeInterstitial reads back; commit writes it before returning.
     */
    public void PonTiempoUltimoAnuncio(){
        lastAdTime=System.currentTimeMillis();
        SharedPreferences preferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("tiempo_anuncio",lastAdTime);
        editor.commit();
    }










    /**
     * Uses the non-sticky immersive flag before the content view exists; hideUiRunnable later
     * applies the sticky variant.
     */
    void hideSystemUi()
    {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(

                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE


        );
    }

    /**
     * Loads one AdMob interstitial; on success it is stored and given its full-screen callbacks,
     * on failure the field is cleared so muestraSiProcedeInterstitial requests another later.
     */
    void loadInterstitial()
    {




        String clave="YOUR_INTERSTITIAL_AD_UNIT_ID";
        if(adVariant!=1) clave="YOUR_ALTERNATE_INTERSTITIAL_AD_UNIT_ID";

        getSharedPreferences("Preferencias", MODE_PRIVATE);


        AdRequest adRequest= new AdRequest.Builder().build();


        InterstitialAd.load(this, clave, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {


                        interstitialAd=ad;
                        iniciaListenerInterst();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd=null;
                    }


                });
    }


    /**
     * Sets the window fullscreen flag at once and the decor flags 750 ms later through
     * hideUiRunnable, which in turn recomputes the note areas 500 ms after that.
     */
    void enterImmersiveMode(){
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler.postDelayed(hideUiRunnable, 750);
    }



    /**
     * With false, requests a consent info update and shows the consent form if required; with
     * true, opens the privacy options form instead and returns without a new update request.
     */
    public  void  compruebaConsentimiento(boolean pedirConsentimiento){
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        if(pedirConsentimiento){






            // Cleared so that the consent check run after this form closes can start ad setup
            // again.
            adsInitStarted.set(false);
            UserMessagingPlatform.showPrivacyOptionsForm(this, e -> onPrivacyFormDismissed(e));

            return;
        }



        consentInformation.requestConsentInfoUpdate(this, params,
                () -> {
                            showConsentFormIfRequired();
                },
                formError -> ignoreFormError(formError));
        // Checked right after the request is sent, using the state the SDK already holds, so
        // consent granted earlier can start ads without waiting for the update; the form dismissal
        // path checks again later.
        if (consentInformation.canRequestAds()) {

            initAds();
        }


    }

    /**
     * Uses the window width on API 30 and later, otherwise the display metrics width, and asks for
     * an anchored adaptive banner 90% as wide, in dp. Example: 1080 px at density 2.75 gives
     * 1080*0.9/2.75 = 353 dp.
     */
    public AdSize getAdSize() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int widthPixels=outMetrics.widthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels=getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }


        float density = outMetrics.density;
        int adWidth =  (int) (widthPixels*0.9/density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }









    /**
     * Attaches the show callbacks to the current interstitial: dismissal records the ad time and
     * loads the next one, while a failure to show only clears the field and leaves the reload to
     * muestraSiProcedeInterstitial.
     */
    public  void iniciaListenerInterst(){

        if(interstitialAd!=null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    PonTiempoUltimoAnuncio();
                    interstitialAd = null;
                    loadInterstitial();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    interstitialAd = null;

                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
        }
    }








    /**
     * Called after playback ends and after a file is deleted. It does nothing while recording,
     * playing or in the background; otherwise it shows one interstitial, AdMob first and MAX as
     * fallback, if more than noAdsIntervalMs has passed since lastAdTime. Example: with an
     * interval of 60000, a last ad 75000 ms ago lets an ad show, one 30000 ms ago does not.
     * Exceptions are caught and dropped.
     */
    public void muestraSiProcedeInterstitial() {

        try {
            if(isAppInForeground(this)&&recording==false && playing==false)  {


                final SharedPreferences  preferences=getSharedPreferences("Preferencias",MODE_PRIVATE);


                // Without stored values, the interval and last ad time set in onResume stay, so
                // the first run keeps its grace period.
                noAdsIntervalMs = preferences.getLong("t_sin_anuncios", noAdsIntervalMs);


                lastAdTime=preferences.getLong ("tiempo_anuncio", lastAdTime);





                if (System.currentTimeMillis() - lastAdTime > noAdsIntervalMs) {


                    Logg("entramos en bucle  anuncios");

                    if (interstitialAd != null)
                        interstitialAd.show(this);

                    else if(maxInterstitialAd!=null&&maxInterstitialAd.isReady())
                        maxInterstitialAd.showAd(this);

                    Logg("ningun anuncio");

                }
                // Runs whether or not an ad was due, so a missing ad is requested again once
                // consent allows ads. A MAX ad that is still loading is left to finish.
                if(consentInformation.canRequestAds()) {
                    if(interstitialAd==null)loadInterstitial();

                    if(maxInterstitialAd==null)loadMaxInterstitial();
                }

                }
        } catch(Exception e){Logg("error en muestrasiprocede "+e.toString());}

    }
    /**
     * Play and record exclude each other: starting playback disables record, starting a recording
     * disables play, and each stop re-enables the other.
     */
    @Override
    public void onClick(View v)
    {

        int id=v.getId();
        if(id==R.id.play){
                if(playing==false){

                    // With nothing loaded, the play press opens the load dialog instead and the
                    // toggle is unchecked again.
                    if(loadedFile.instrumentos.size()==0){
                        showLoadDialog();
                        playToggle.setChecked(false);

                        return;
                    }
                    playing=true;
                    recordToggle.setEnabled(false);
                    HiloPlay();

                    loadedFile.Borra();
                } else {

                    // Clearing playing is what stops the playback thread at its next wait; no
                    // handle to that thread is kept.
                    playing=false;
                    recordToggle.setEnabled(true);
                }
        }
        else if(id==R.id.record){

                if (recording==false){

                    mediaPlayer.start();

                    recording=true;

                    // A new recording always starts from empty lists; the previous take survives
                    // only in a saved file.
                    recordedFile.instrumentos.clear();
                    recordedFile.tiempos_grabados.clear();

                    if(playToggle.isEnabled())recordPlayEnabled=true;
                    else recordPlayEnabled=false;
                    playToggle.setEnabled(false);


                } else if (recording==true) {

                    recording=false;
                    // A take with no notes is not saved, and play is restored to its state before
                    // recording.
                    if(recordedFile.instrumentos.size()==0){
                        Toast.makeText(getApplicationContext(), R.string.no_sound, Toast.LENGTH_SHORT).show();
                        if(recordPlayEnabled)playToggle.setEnabled(true);
                        return;
                    }

                    Graba();

                }
        }
        else if(id==R.id.sndpack){

                // The three entries match loadSounds packs 0, 1 and 2 by position.
                final String[] names = {"Clean","Slap Bass","Synthesized"};
                AlertDialog.Builder adb= new AlertDialog.Builder(this);
                adb.setSingleChoiceItems(names, soundPackIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                        soundPackIndex=which;
                        // The worker copies soundPackIndex when created and rebuilds the
                        // SoundManager and noteSoundIds off the UI thread; exceptions are
                        // discarded.
                        new Thread(){
                            int pack=soundPackIndex;
                            public void run() {
                                try{
                                    loadSounds(pack);
                                } catch (Exception e){}
                            }
                        }.start();
                    }
                });
                adb.show();
        }

    }





    /**
     * Releases the beep player, the banner and the loaded sounds before the activity goes away.
     */
    @Override
    public void onDestroy() {

        if(mediaPlayer!=null)mediaPlayer.release();


        if(bannerAd!=null)bannerAd.destroy();
        if(soundManager!=null){
            soundManager.Destroy();
        }
        super.onDestroy();
    }









    /**
     * Consumes every touch that reaches the activity itself; note input arrives through onTouch on
     * the guitar image.
     */
    public boolean onTouchEvent (MotionEvent event)
    {
        return true;
    }
    /**
     * Each note whose cell contains the touch point, with y shifted by guitarTop into screen
     * space, is sounded, lit and, while recording, appended with the current time. Returns false
     * before the splash ends so early touches are not consumed, and true afterward.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!splashDone) {
            return false;
        }
        final int action = event.getAction();
        int actionMasked=action& MotionEvent.ACTION_MASK;

        // The action index identifies the pointer for DOWN, POINTER_DOWN, UP and POINTER_UP;
        // ACTION_MOVE walks every pointer instead.
        final int pointerIndex = event.getActionIndex();

        switch(actionMasked) {
            case MotionEvent.ACTION_DOWN:{
                for (int i = 0; i < noteCount; i++) {
                    if(noteButtons[i].PuntoDentroCuadrado( (int) event.getX(pointerIndex), (int) (event.getY(pointerIndex)+guitarTop))) {
                        soundManager.play(noteSoundIds[i]);
                        noteAlpha[i]=1;

                        canvasView.DibujaSiluetaNormal(i);
                        if(recording) {
                            recordedFile.instrumentos.add(i);
                            recordedFile.tiempos_grabados.add(System.currentTimeMillis ());
                        }
                        // The first finger's note is stored at index 0, which ACTION_MOVE compares
                        // against to detect sliding into another cell.
                        pointerNotes[0]=i;
                        hitCount++;
                    }
                }
                break ;



            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                for (int i = 0; i < noteCount; i++) {
                    if(noteButtons[i].PuntoDentroCuadrado( (int) event.getX(pointerIndex), (int) event.getY(pointerIndex)+guitarTop)) {
                        soundManager.play(noteSoundIds[i]);
                        noteAlpha[i]=1;
                        canvasView.DibujaSiluetaNormal(i);
                        hitCount++;
                        if(recording) {
                            recordedFile.instrumentos.add(i);
                            recordedFile.tiempos_grabados.add(System.currentTimeMillis ());
                        }
                        // Stored under the new pointer's index so its later moves can be tracked.
                        pointerNotes[pointerIndex]=i;
                    }
                }


                break ;
            }
            case MotionEvent.ACTION_UP: {
                // When the last finger lifts, the note under it and any note still in state 1
                // start fading, and every pointer entry is cleared.
                for (int i = 0; i < noteCount; i++) {
                    if(noteButtons[i].PuntoDentroCuadrado( (int) event.getX(pointerIndex), (int) event.getY(pointerIndex)+guitarTop)){
                        noteAlpha[i]=0;
                        canvasView.DibujaSiluetaNormal(i);
                    }
                    else if(noteAlpha[i]==1){
                        noteAlpha[i]=0;
                        canvasView.DibujaSiluetaNormal(i);
                    }
                }
                for (int i = 0; i < maxPointers; i++) {
                    pointerNotes[ i ] =-1 ;
                }



                break ;
            }
            // Sliding: a pointer that already holds a note and moves into a different cell
            // releases the old note to fade and sounds the new one. A pointer still at -1, one
            // that went down outside every cell, sounds nothing when it moves onto a cell.
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < event.getPointerCount(); ++i) {
                    for (int j = 0; j < noteCount; j++) {
                        if (noteButtons[j].PuntoDentroCuadrado( (int) event.getX(i), (int) event.getY(i) + guitarTop)) {
                            if (pointerNotes[i]!=-1&& j!=pointerNotes[i]){
                                noteAlpha[pointerNotes[i]]=0;
                                canvasView.DibujaSiluetaNormal(pointerNotes[i]);
                                soundManager.play(noteSoundIds[j]);
                                hitCount++;
                                noteAlpha[j]=1;

                                canvasView.DibujaSiluetaNormal(j);
                                if(recording) {
                                    recordedFile.instrumentos.add(j);
                                    recordedFile.tiempos_grabados.add(System.currentTimeMillis ());
                                }
                                pointerNotes[i]=j;
                            }

                        }
                    }
                }

                break;
            }
            // Only the lifted pointer's note fades. Example: pointerNotes [5, 12, 30, -1, ...]
            // with the lifted finger over slot 12 becomes [5, 30, -1, ...], so entries follow the
            // pointer indices, which close up after a pointer leaves. If the slot is not listed,
            // the search stops at the last entry and only that entry is reset.
            case MotionEvent.ACTION_POINTER_UP:{
                for (int i = 0; i < noteCount; i++) {
                    if(noteButtons[i].PuntoDentroCuadrado( (int) event.getX(pointerIndex), (int) event.getY(pointerIndex)+guitarTop)){
                        noteAlpha[i]=0;
                        canvasView.DibujaSiluetaNormal(i);
                        // drop this note from the pointer list and shift the rest down
                        int j=0;
                        while(i!=pointerNotes[j]&&j<noteCount-1)j++;
                        for (;j<noteCount-1;j++){
                            pointerNotes[j]=pointerNotes[j+1];
                        }
                        pointerNotes[noteCount-1]=-1;
                    }
                }
                break;
            }



        }

        return true;
    }

    /**
     * Volume keys re-apply the immersive flags after 500 ms, which also recomputes the note areas;
     * the key still goes to the default handling, which adjusts the music stream chosen in
     * onCreate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {


            handler.postDelayed(hideUiRunnable, 500);
        }
        return super.onKeyDown(keyCode, event) ;
    }

    /**
     * Restores saved settings and resets the transport: recording and playing are cleared and both
     * toggles enabled and unchecked. Sounds load on a worker thread only when no SoundManager
     * exists, so later resumes keep the pack already loaded.
     */
    @Override
    protected void onResume(){

        super.onResume();
        if(bannerAd!=null)bannerAd.resume();




        SharedPreferences preferences= getSharedPreferences("Preferencias", MODE_PRIVATE);
        try {
            // The stored pack defaults to 1 when missing and is capped at 2; 0 is used only if
            // reading throws.
            soundPackIndex=preferences.getInt("packguardado",1);
        } catch (Exception e){
            soundPackIndex=0;
        }
        if(soundPackIndex>2)soundPackIndex=2;

        lastAdTime=preferences.getLong("tiempo_anuncio",0);




        if(soundManager==null) new Thread(){
            public void run() {
                try{
                    loadSounds(soundPackIndex);
                } catch (Exception e){}

            }
        }.start();
        recording=playing=false;
        recordToggle.setEnabled(true);
        recordToggle.setChecked(false);
        playToggle.setEnabled(true);
        playToggle.setChecked(false);
        runCount=preferences.getInt("ejecuciones",0);


        transposition=preferences.getInt("transposicion",2);
        noAdsIntervalMs=preferences.getLong("t_sin_anuncios",60000);
        noAdsFinalMs=preferences.getLong("t_sin_anuncios_final",45000);
        noAdsInitialMs=preferences.getLong("t_sin_anuncios_inicial",20000);
        consentAccepted=preferences.getBoolean("haaceptado",false);
        // On the very first run, lastAdTime is set back so the first ad is due after
        // noAdsInitialMs rather than the full interval. Example: interval 60000 and initial 20000
        // put lastAdTime 40000 ms in the past, so the elapsed time passes 60000 just after another
        // 20000 ms.
        if(runCount==0)lastAdTime=System.currentTimeMillis()-(noAdsIntervalMs-noAdsInitialMs);
        // Counted per resume and saved in onPause, so it grows with every return to the app, not
        // just with each launch.
        runCount++;








    }

    /**
     * Saves pack, run count, transposition and consent flag with apply, which writes in the
     * background. A playback thread still waiting between notes sees playing cleared and returns
     * without posting PlaybackEndTask; onResume resets the toggles instead.
     */
    @Override
    protected void onPause() {
        SharedPreferences preferences = getSharedPreferences("Preferencias",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("packguardado",soundPackIndex);
        editor.putInt("ejecuciones",runCount);
        editor.putInt("transposicion",transposition);
        editor.putBoolean("haaceptado",consentAccepted);
        editor.apply();
        recording=playing=false;
        if(bannerAd!=null)bannerAd.pause();


        super.onPause();
    }

    /**
     * Replaces the SoundManager, refills noteSoundIds for pack 0, 1 or 2, then applies
     * transposition. Each pack loads 25 distinct samples into a fixed 40-slot layout where, in
     * rows 1 to 3, columns 5 to 9 reuse columns 0 to 4 of the row above, e.g. slot 17 = slot 2 and
     * slot 35 = slot 20. Transposition 2 keeps this layout; 0, 1, 3 and 4 rebuild it from a copy
     * and load one or two extra samples. Any other pack value leaves a new SoundManager with
     * nothing loaded.
     */
    void loadSounds(int pack){
        if(soundManager!=null)soundManager.Destroy();

        soundManager=new SoundManager(this.getApplicationContext());
        if(pack==0){


            noteSoundIds[0]=soundManager.load(R.raw.g12p);
            noteSoundIds[1]=soundManager.load(R.raw.gis12p);
            noteSoundIds[2]=soundManager.load(R.raw.a12p);
            noteSoundIds[3]=soundManager.load(R.raw.ais12p);
            noteSoundIds[4]=soundManager.load(R.raw.b12p);

            noteSoundIds[5]=soundManager.load(R.raw.c12p);
            noteSoundIds[6]=soundManager.load(R.raw.cis12p);
            noteSoundIds[7]=soundManager.load(R.raw.d12p);
            noteSoundIds[8]=soundManager.load(R.raw.dis12p);
            noteSoundIds[9]=soundManager.load(R.raw.e22p);

            noteSoundIds[10]=soundManager.load(R.raw.d2p);
            noteSoundIds[11]=soundManager.load(R.raw.dis2p);
            noteSoundIds[12]=soundManager.load(R.raw.e12p);
            noteSoundIds[13]=soundManager.load(R.raw.f12p);
            noteSoundIds[14]=soundManager.load(R.raw.fis12p);



            // Row 1 columns 5 to 9 reuse row 0 columns 0 to 4; rows 2 and 3 repeat the pattern
            // below.
            noteSoundIds[15]=noteSoundIds[0];
            noteSoundIds[16]=noteSoundIds[1];
            noteSoundIds[17]=noteSoundIds[2];
            noteSoundIds[18]=noteSoundIds[3];
            noteSoundIds[19]=noteSoundIds[4];

            noteSoundIds[20]=soundManager.load(R.raw.a2p);
            noteSoundIds[21]=soundManager.load(R.raw.ais2p);
            noteSoundIds[22]=soundManager.load(R.raw.b2p);
            noteSoundIds[23]=soundManager.load(R.raw.c2p);
            noteSoundIds[24]=soundManager.load(R.raw.cis2p);

            noteSoundIds[25]=noteSoundIds[10];
            noteSoundIds[26]=noteSoundIds[11];
            noteSoundIds[27]=noteSoundIds[12];
            noteSoundIds[28]=noteSoundIds[13];
            noteSoundIds[29]=noteSoundIds[14];


            noteSoundIds[30]=soundManager.load(R.raw.e2p);
            noteSoundIds[31]=soundManager.load(R.raw.f2p);
            noteSoundIds[32]=soundManager.load(R.raw.fis2p);
            noteSoundIds[33]=soundManager.load(R.raw.g2p);
            noteSoundIds[34]=soundManager.load(R.raw.gis2p);

            noteSoundIds[35]=noteSoundIds[ 0+5*4];
            noteSoundIds[36]=noteSoundIds[ 1+5*4];
            noteSoundIds[37]=noteSoundIds[ 2+5*4];
            noteSoundIds[38]=noteSoundIds[ 3+5*4];
            noteSoundIds[39]=noteSoundIds[ 4+5*4];



            // copy of the untransposed layout, used to shift notes by semitones
            int[] ayudaUnaOctava = new int[noteCount];


            for(int i=0;i<noteCount;i++)  ayudaUnaOctava[i]=noteSoundIds[i];

            // Transposition 0 (listed as -2): within each row, column c takes the copy's column
            // c-2; columns 0 and 1 take columns 3 and 4 of the next row in the copy, and the last
            // row, which has no next row, loads two extra samples. Example: slot 12 gets the
            // copy's slot 10 and slot 10 gets the copy's slot 23.
            if(transposition==0){

                for ( int i = 2; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-2];
                }
                noteSoundIds[0]=ayudaUnaOctava[3+noteCount/4];
                noteSoundIds[1]=ayudaUnaOctava[4+noteCount/4];

                noteSoundIds[noteCount/4]=ayudaUnaOctava[3+noteCount*2/4];
                noteSoundIds[noteCount/4+1]=ayudaUnaOctava[4+noteCount*2/4];


                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[3+noteCount*3/4];
                noteSoundIds[noteCount*2/4+1]=ayudaUnaOctava[4+noteCount*3/4];

                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e2men2p);
                noteSoundIds[noteCount*3/4+1]=soundManager.load(R.raw.e2men1p);

                return;
            }

            // Transposition 1 (listed as -1): the same scheme shifted by one column, with column 0
            // of each row taken from column 4 of the next row and one extra sample for the last
            // row.
            if(transposition==1){

                for ( int i = 1; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-1];
                }
                noteSoundIds[0]=ayudaUnaOctava[4+noteCount/4];


                noteSoundIds[noteCount/4]=ayudaUnaOctava[4+noteCount*2/4];

                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[4+noteCount*3/4];


                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e2men1p);
                return;
            }




            // Transposition 3 (listed as +1): column c takes the copy's column c+1; the last
            // column of row 0 loads an extra sample and the last column of rows 1 to 3 takes
            // column 5 of the row before. Example: slot 19 gets the copy's slot 5.
            if(transposition==3){

                for ( int i = 0; i < noteCount-1; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+1];
                }









                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e22mas1p);

                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[5];

                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+5];

                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+5];
                return;
            }




            // Transposition 4 (listed as +2): shifted by two columns, filling the last two columns
            // of each row as in transposition 3, with two extra samples for row 0.
            if(transposition==4){

                for ( int i = 0; i < noteCount-2; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+2];
                }





                noteSoundIds[noteCount/4-2]=soundManager.load(R.raw.e22mas1p);
                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e22mas2p);

                noteSoundIds[noteCount*2/4-2]=ayudaUnaOctava[5];
                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[6];

                noteSoundIds[noteCount*3/4-2]=ayudaUnaOctava[noteCount/4+5];
                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+6];

                noteSoundIds[noteCount*4/4-2]=ayudaUnaOctava[noteCount*2/4+5];
                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+6];


                return;
            }
        }


        else  if(pack==1){




            // Pack 1 repeats pack 0's slot layout and transposition steps with its own samples.
            noteSoundIds[0]=soundManager.load(R.raw.g11x);
            noteSoundIds[1]=soundManager.load(R.raw.gis11x);
            noteSoundIds[2]=soundManager.load(R.raw.a11x);
            noteSoundIds[3]=soundManager.load(R.raw.ais11x);
            noteSoundIds[4]=soundManager.load(R.raw.b11x);

            noteSoundIds[5]=soundManager.load(R.raw.c11x);
            noteSoundIds[6]=soundManager.load(R.raw.cis11x);
            noteSoundIds[7]=soundManager.load(R.raw.d11x);
            noteSoundIds[8]=soundManager.load(R.raw.dis11x);
            noteSoundIds[9]=soundManager.load(R.raw.e21x);

            noteSoundIds[10]=soundManager.load(R.raw.d1x);
            noteSoundIds[11]=soundManager.load(R.raw.dis1x);
            noteSoundIds[12]=soundManager.load(R.raw.e11x);
            noteSoundIds[13]=soundManager.load(R.raw.f11x);
            noteSoundIds[14]=soundManager.load(R.raw.fis11x);



            noteSoundIds[15]=noteSoundIds[0];
            noteSoundIds[16]=noteSoundIds[1];
            noteSoundIds[17]=noteSoundIds[2];
            noteSoundIds[18]=noteSoundIds[3];
            noteSoundIds[19]=noteSoundIds[4];

            noteSoundIds[20]=soundManager.load(R.raw.a1x);
            noteSoundIds[21]=soundManager.load(R.raw.ais1x);
            noteSoundIds[22]=soundManager.load(R.raw.b1x);
            noteSoundIds[23]=soundManager.load(R.raw.c1x);
            noteSoundIds[24]=soundManager.load(R.raw.cis1x);

            noteSoundIds[25]=noteSoundIds[10];
            noteSoundIds[26]=noteSoundIds[11];
            noteSoundIds[27]=noteSoundIds[12];
            noteSoundIds[28]=noteSoundIds[13];
            noteSoundIds[29]=noteSoundIds[14];


            noteSoundIds[30]=soundManager.load(R.raw.e1x);
            noteSoundIds[31]=soundManager.load(R.raw.f1x);
            noteSoundIds[32]=soundManager.load(R.raw.fis1x);
            noteSoundIds[33]=soundManager.load(R.raw.g1x);
            noteSoundIds[34]=soundManager.load(R.raw.gis1x);

            noteSoundIds[35]=noteSoundIds[ 0+5*4];
            noteSoundIds[36]=noteSoundIds[ 1+5*4];
            noteSoundIds[37]=noteSoundIds[ 2+5*4];
            noteSoundIds[38]=noteSoundIds[ 3+5*4];
            noteSoundIds[39]=noteSoundIds[ 4+5*4];



            int[] ayudaUnaOctava = new int[noteCount];


            for(int i=0;i<noteCount;i++)  ayudaUnaOctava[i]=noteSoundIds[i];

            if(transposition==0){

                for ( int i = 2; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-2];
                }
                noteSoundIds[0]=ayudaUnaOctava[3+noteCount/4];
                noteSoundIds[1]=ayudaUnaOctava[4+noteCount/4];

                noteSoundIds[noteCount/4]=ayudaUnaOctava[3+noteCount*2/4];
                noteSoundIds[noteCount/4+1]=ayudaUnaOctava[4+noteCount*2/4];


                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[3+noteCount*3/4];
                noteSoundIds[noteCount*2/4+1]=ayudaUnaOctava[4+noteCount*3/4];

                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e1xmen2);
                noteSoundIds[noteCount*3/4+1]=soundManager.load(R.raw.e1xmen1);

                return;
            }

            if(transposition==1){

                for ( int i = 1; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-1];
                }
                noteSoundIds[0]=ayudaUnaOctava[4+noteCount/4];


                noteSoundIds[noteCount/4]=ayudaUnaOctava[4+noteCount*2/4];

                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[4+noteCount*3/4];


                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e1xmen1);
                return;
            }




            if(transposition==3){

                for ( int i = 0; i < noteCount-1; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+1];
                }









                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e21xmas1);

                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[5];

                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+5];

                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+5];
                return;
            }




            if(transposition==4){

                for ( int i = 0; i < noteCount-2; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+2];
                }





                noteSoundIds[noteCount/4-2]=soundManager.load(R.raw.e21xmas1);
                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e21xmas2);

                noteSoundIds[noteCount*2/4-2]=ayudaUnaOctava[5];
                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[6];

                noteSoundIds[noteCount*3/4-2]=ayudaUnaOctava[noteCount/4+5];
                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+6];

                noteSoundIds[noteCount*4/4-2]=ayudaUnaOctava[noteCount*2/4+5];
                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+6];


                return;
            }

        }   else  if(pack==2){


            // Pack 2 also follows pack 0's slot layout and transposition steps with its own
            // samples.
            noteSoundIds[0]=soundManager.load(R.raw.g14p);
            noteSoundIds[1]=soundManager.load(R.raw.gis14p);
            noteSoundIds[2]=soundManager.load(R.raw.a14p);
            noteSoundIds[3]=soundManager.load(R.raw.ais14p);
            noteSoundIds[4]=soundManager.load(R.raw.b14p);

            noteSoundIds[5]=soundManager.load(R.raw.c14p);
            noteSoundIds[6]=soundManager.load(R.raw.cis14p);
            noteSoundIds[7]=soundManager.load(R.raw.d14p);
            noteSoundIds[8]=soundManager.load(R.raw.dis14p);
            noteSoundIds[9]=soundManager.load(R.raw.e24p);

            noteSoundIds[10]=soundManager.load(R.raw.d4p);
            noteSoundIds[11]=soundManager.load(R.raw.dis4p);
            noteSoundIds[12]=soundManager.load(R.raw.e14p);
            noteSoundIds[13]=soundManager.load(R.raw.f14p);
            noteSoundIds[14]=soundManager.load(R.raw.fis14p);



            noteSoundIds[15]=noteSoundIds[0];
            noteSoundIds[16]=noteSoundIds[1];
            noteSoundIds[17]=noteSoundIds[2];
            noteSoundIds[18]=noteSoundIds[3];
            noteSoundIds[19]=noteSoundIds[4];

            noteSoundIds[20]=soundManager.load(R.raw.a4p);
            noteSoundIds[21]=soundManager.load(R.raw.ais4p);
            noteSoundIds[22]=soundManager.load(R.raw.b4p);
            noteSoundIds[23]=soundManager.load(R.raw.c4p);
            noteSoundIds[24]=soundManager.load(R.raw.cis4p);

            noteSoundIds[25]=noteSoundIds[10];
            noteSoundIds[26]=noteSoundIds[11];
            noteSoundIds[27]=noteSoundIds[12];
            noteSoundIds[28]=noteSoundIds[13];
            noteSoundIds[29]=noteSoundIds[14];


            noteSoundIds[30]=soundManager.load(R.raw.e4p);
            noteSoundIds[31]=soundManager.load(R.raw.f4p);
            noteSoundIds[32]=soundManager.load(R.raw.fis4p);
            noteSoundIds[33]=soundManager.load(R.raw.g4p);
            noteSoundIds[34]=soundManager.load(R.raw.gis4p);

            noteSoundIds[35]=noteSoundIds[ 0+5*4];
            noteSoundIds[36]=noteSoundIds[ 1+5*4];
            noteSoundIds[37]=noteSoundIds[ 2+5*4];
            noteSoundIds[38]=noteSoundIds[ 3+5*4];
            noteSoundIds[39]=noteSoundIds[ 4+5*4];



            int[] ayudaUnaOctava = new int[noteCount];



            for(int i=0;i<noteCount;i++)  ayudaUnaOctava[i]=noteSoundIds[i];

            if(transposition==0){

                for ( int i = 2; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-2];
                }
                noteSoundIds[0]=ayudaUnaOctava[3+noteCount/4];
                noteSoundIds[1]=ayudaUnaOctava[4+noteCount/4];

                noteSoundIds[noteCount/4]=ayudaUnaOctava[3+noteCount*2/4];
                noteSoundIds[noteCount/4+1]=ayudaUnaOctava[4+noteCount*2/4];


                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[3+noteCount*3/4];
                noteSoundIds[noteCount*2/4+1]=ayudaUnaOctava[4+noteCount*3/4];

                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e4men2p);
                noteSoundIds[noteCount*3/4+1]=soundManager.load(R.raw.e4men1p);

                return;
            }

            if(transposition==1){

                for ( int i = 1; i < noteCount; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i-1];
                }
                noteSoundIds[0]=ayudaUnaOctava[4+noteCount/4];


                noteSoundIds[noteCount/4]=ayudaUnaOctava[4+noteCount*2/4];

                noteSoundIds[noteCount*2/4]=ayudaUnaOctava[4+noteCount*3/4];


                noteSoundIds[noteCount*3/4]=soundManager.load(R.raw.e4men1p);
                return;
            }

            if(transposition==3){

                for ( int i = 0; i < noteCount-1; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+1];
                }









                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e24mas1p);

                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[5];

                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+5];

                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+5];
                return;
            }



            if(transposition==4){

                for ( int i = 0; i < noteCount-2; i++) {
                    noteSoundIds[i]=ayudaUnaOctava[i+2];
                }





                noteSoundIds[noteCount/4-2]=soundManager.load(R.raw.e24mas1p);
                noteSoundIds[noteCount/4-1]=soundManager.load(R.raw.e24mas2p);

                noteSoundIds[noteCount*2/4-2]=ayudaUnaOctava[5];
                noteSoundIds[noteCount*2/4-1]=ayudaUnaOctava[6];

                noteSoundIds[noteCount*3/4-2]=ayudaUnaOctava[noteCount/4+5];
                noteSoundIds[noteCount*3/4-1]=ayudaUnaOctava[noteCount/4+6];

                noteSoundIds[noteCount*4/4-2]=ayudaUnaOctava[noteCount*2/4+5];
                noteSoundIds[noteCount*4/4-1]=ayudaUnaOctava[noteCount*2/4+6];


                return;
            }

        }
    }



    /**
     * Handles the drawer's delete, open and transpose items, closing the drawer first. Delete and
     * open list only the app-private files ending in .bts, first counting them to size the array
     * and then filling it.
     */
    public void procesaPulsacionNavigation(int itemId){
        drawerLayout.closeDrawer(GravityCompat.START);

        if(itemId==R.id.delete){

            String[] allFiles=fileList();
            int count=0;
            for(int i=0;i<allFiles.length;i++){
                if(allFiles[i].endsWith(".bts"))count++;
            }
            final String[] recordings=new String[count];
            int k=0;
            for(int i=0;i<allFiles.length;i++){
                if(allFiles[i].endsWith(".bts")){
                    recordings[k]=allFiles[i];
                    k++;
                }
            }
            if(count==0){ Toast.makeText(getApplicationContext(), R.string.no_files,Toast.LENGTH_SHORT).show(); return;}

            AlertDialog.Builder adb= new AlertDialog.Builder(this);
            adb.setTitle(R.string.delete);
            adb.setItems(recordings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A successful delete can also show an interstitial when one is due.
                    if(deleteFile(recordings[which])){
                        Toast.makeText(getApplicationContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                        muestraSiProcedeInterstitial();
                    }
                }
            });
            adb.show();
        }
        else if(itemId==R.id.open){

            // Opening refuses while recording and stops playback first; choosing a file then
            // starts playback through loadRecording.
            if(recording==true)
            {Toast.makeText(getApplicationContext(), R.string.wait_stop_recording, Toast.LENGTH_SHORT).show();return ;}

            if(playing==true){
                playing=false;
                playToggle.setChecked(false);
                recordToggle.setEnabled(true);
            }

            String[] allFiles=fileList();
            int count=0;
            for(int i=0;i<allFiles.length;i++){
                if(allFiles[i].endsWith(".bts"))count++;
            }
            final String[] recordings=new String[count];
            int k=0;
            for(int i=0;i<allFiles.length;i++){
                if(allFiles[i].endsWith(".bts")){
                    recordings[k]=allFiles[i];
                    k++;
                }
            }
            if(count==0){ Toast.makeText(getApplicationContext(), R.string.no_files,Toast.LENGTH_SHORT).show(); return;}

            android.app.AlertDialog.Builder adb= new android.app.AlertDialog.Builder(this);
            adb.setTitle(R.string.load);
            adb.setItems(recordings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        FileInputStream stream = getApplicationContext().openFileInput(recordings[which]);
                        ObjectInputStream input = new ObjectInputStream(stream);
                        loadRecording(input);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            adb.show();
            recordToggle.setEnabled(true);
        }
        else if(itemId==R.id.transpose){

            final String[] names = {"-2","-1"," 0   (E  A  D  G )","+1","+2"};
            AlertDialog.Builder adb= new AlertDialog.Builder(this);
            // The selected row index becomes transposition directly (0 to 4), and the current pack
            // is reloaded on a worker thread so the new mapping takes effect.
            adb.setSingleChoiceItems(names, transposition, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                    dialog.dismiss();
                    transposition=which;
                    new Thread(){
                        int pack=soundPackIndex;
                        public void run() {
                            try{
                                loadSounds(pack);
                            } catch (Exception e){}
                        }
                    }.start();
                }
            });
            adb.show();
        }
    }



    /**
     * Sizes the three transport buttons and the options button to 75% of the bar's measured
     * height, e.g. a 120 px bar gives 90 px squares; the height is known only after layout, so
     * onCreate calls this from the global layout listener. The three transport buttons share one
     * LayoutParams object.
     */
    void situaBotones(){


        FrameLayout barra=  findViewById(R.id.barraBotones);
        int alturaBarra=barra.getHeight();
        int tamano=(int)(alturaBarra*0.75f);


        ViewGroup.LayoutParams params = recordToggle.getLayoutParams();
        params.height=tamano;
        params.width=tamano;


        recordToggle.setLayoutParams(params);
        playToggle.setLayoutParams(params);
        soundPackButton.setLayoutParams(params);


        FrameLayout.LayoutParams optionsParams = (FrameLayout.LayoutParams)  (findViewById(R.id.opciones)).getLayoutParams();
        optionsParams.width=tamano;
        optionsParams.height=tamano;

        (findViewById(R.id.opciones)).setLayoutParams(optionsParams);

    }

    public static void Logg(String logg){
        return ;
    }


    /**
     * Transparent overlay above the layout that draws the pressed-note bitmap in each noteAreas
     * rectangle and fades it out frame by frame, driven by the noteAlpha states that touch
     * handling and playback set.
     */
    public class Lienzo extends View{
        int colorSilhouette=0x77FFD42A;
        int colorPressed=0x88FFFFFF;
        int colorIdle=0x443F4DFF;
        int[]  colorPalette ={colorIdle,colorPressed,colorPressed,colorPressed,colorPressed,colorSilhouette,colorSilhouette,colorSilhouette,colorIdle,colorSilhouette,colorSilhouette};
        Rect dirtyRect;
        Paint clearPaint,bitmapPaint;
        Canvas lastCanvas;

        public Lienzo(Context context) {
            super(context);
            try
            {
                // alphaStep spreads a 255 fade over about 2000 ms of frames: at 60 Hz, 2000/60 =
                // 33 frames and 255/33 = 7 per frame with integer division. A rate below 10 is
                // treated as 60, and any failure uses 7.
                refreshRate=(int)((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
                if(refreshRate<10)refreshRate=60;
                alphaStep=255/(2000/refreshRate);}
            catch (Exception e){
                alphaStep=7;
            }


            noteAreas=new RectF[noteCount];
            clearPaint = new Paint();
            clearPaint.setColor(0x00FFFFFF);
            bitmapPaint=new Paint();
            dirtyRect=new Rect();
            noteAlpha=new int[noteCount];

            // With a normal refresh rate, starting every note at 2 sends it through the fade
            // branch on the first draw, where 2 is below the stop threshold, so it becomes -2 and
            // then -1.
            for ( int i = 0; i < noteCount; i++) noteAlpha[i]=2;
            setWillNotDraw(false);
            noteBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.cuerda_tocadab);


        }




        /**
         * Only marks the note's rectangle dirty; what gets drawn depends on noteAlpha, so callers
         * set the state first.
         */
        public void DibujaSiluetaNormal(int nota){
            noteAreas[nota].roundOut(dirtyRect);
            invalidate (dirtyRect);

        }




        /**
         * Used by playback: shows the note in state 1 on the UI thread, then a
         * LienzoHighlightResetTask waits 150 ms on its own thread and sets it to 0 so onDraw
         * starts the fade.
         */
        public void DibujaSiluetaPlay(final int nota){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noteAlpha[nota]= 1;
                    noteAreas[nota].roundOut(dirtyRect);
                    invalidate (dirtyRect);
                }
            });

            new Thread(new LienzoHighlightResetTask(GuitarSoloHDActivity.this, this, nota)).start();
        }




        // noteAlpha: 1 = held, 0 = released (start fading), >1 = fading alpha, -2 = clear, -1 = idle
        @Override
        protected void onDraw(Canvas canvas)
        {
            // Nothing is drawn until computeNoteAreas has filled noteAreas. Example at 60 Hz with
            // alphaStep 7: a released note steps down from 255 by 7 per frame, each frame
            // invalidating its own area; the last frame drawn uses 66, and once the value is 59,
            // at or below 61, the note becomes -2 and the whole view is invalidated.
            lastCanvas=canvas;

            if(noteAreas[0]!=null&&canvas!=null&&bitmapPaint!=null)
                for ( int i = 0; i < noteCount; i++) {
                    switch(noteAlpha[i]){
                        case -2: canvas.drawRect(noteAreas[i], clearPaint);
                            noteAlpha[i]= -1;
                            break;
                        case 1:
                            bitmapPaint.setAlpha(maxAlpha);
                            canvas.drawBitmap(noteBitmap,null,noteAreas[i],bitmapPaint);
                            break;
                        case 0:
                            noteAlpha[i]=maxAlpha;
                            bitmapPaint.setAlpha(noteAlpha[i]);
                            canvas.drawBitmap(noteBitmap,null,noteAreas[i],bitmapPaint);
                            noteAreas[i].roundOut(dirtyRect);
                            invalidate(dirtyRect);
                            break;
                        default:

                            if(noteAlpha[i]>1) {

                                if(noteAlpha[i]>refreshRate+1){
                                    bitmapPaint.setAlpha(noteAlpha[i]);
                                    noteAlpha[i]-=alphaStep;
                                    canvas.drawBitmap(noteBitmap, null, noteAreas[i], bitmapPaint);
                                    noteAreas[i].roundOut(dirtyRect);
                                    invalidate(dirtyRect);
                                }
                                else {noteAlpha[ i ] = -2;
                                    invalidate();
                                }
                            }
                    }



                }
        }

    }

}
