/*
 * Runs a touch bass neck: a four-string, 25-fret board whose touches become MIDI notes played
 * through BASS and BASSMIDI by the inner ClaseMidi, in solo, scale or chord mode, together with
 * recording to MIDI files, file playback, effects, ads, consent and the premium purchase. onCreate
 * reads the "Preferencias" store, starts the audio engine and builds the views. initGraphics then
 * waits for layout, layoutInstruments sizes the fretboard, strings and chord panel, and
 * buildSquares turns the laid-out string views into the hit squares that procesaPulsacionGuitarra
 * searches on every touch. State is shared through that preferences store and through fields such
 * as mode, chordIndex, digitacionCuerdas and chordIndexes, and the screens this activity opens
 * report back through onActivityResult by request code. Ads start only after consent is resolved,
 * are spaced by a stored last-ad time, and stop once compraRealizada is true.
 */
package brirora.guitarsolohd;

import android.app.ActivityManager;
import android.util.DisplayMetrics;
import android.view.animation.TranslateAnimation;
import utilidades.RepeatListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import brirora.lib.metronome.Metronome;
import brirora.lib.notificaciones.NotificacionEvento;
import brirora.lib.notificaciones.NotificacionHelper;
import brirora.lib.splash.MyAnimationController;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import utilidades.ActividadConRotacion;
import utilidades.ClaseUtilidad;
import utilidades.MyHSV;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;
import brirora.bassguitarsolo.R;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.WindowMetrics;
import androidx.annotation.NonNull;
import brirora.lib.bannervip.MuestraCartelVip;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.util.ArrayList;
import utilidades.ControlVoto;
import android.content.Intent;
import brirora.lib.sliderinstrumento.ParametrosInstrumentos;
import brirora.lib.sliderinstrumento.SelectorInstrumento;
import brirora.lib.sliderinstrumento.SelectorInstrumentosUtilidades;
import com.android.billingclient.api.BillingFlowParams;
import utilidades.ConstantesYBancos;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import androidx.appcompat.app.AlertDialog;
import brirora.lib.social.ParametrosSociales;
import brirora.lib.social.Social;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.NoteOn;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.batalmid.mid.MidiFile;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.meta.Tempo;
import com.batalmid.mid.event.meta.TimeSignature;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {
    /**
     * Minimum gap in milliseconds between interstitials. responseServidor replaces it with the
     * server value, and muestraSiProcedeInterstitial recomputes it on each call as the stored base
     * times the factor it receives, so the value written here only holds until one of those runs.
     */
    static long adFreeTime = 100000L;
    /**
     * Replaced by the stored "t_sin_anuncios_final" value when the server answer arrives, and
     * keeps 45000 until then.
     */
    static long adFreeFinalTime = 45000L;
    /**
     * Initial ad-free span from the server. responseServidor uses it together with adFreeTime to
     * backdate adTimestamp on a first record, so the first interstitial can come due sooner than a
     * full adFreeTime would allow.
     */
    static long adFreeInitialTime;
    /**
     * Sound pack index read from "pack_elegido". updateDesign picks the background by it, and
     * cambiaModo passes it to packSFTienePresetAcordes to decide whether the chord preset is
     * switched on or off.
     */
    static int currentPack = 2;
    /**
     * Number of activity creations, incremented and saved under "ejecuciones" in onCreate. A value
     * of 1 or less makes responseServidor backdate the last-ad time.
     */
    static int launchCount;
    MyApplication app;
    MyHSV scrollPane;
    RelativeLayout mainLayout;
    Button botonDerechaBanner;
    JSONParametros paramsJson;
    Button botonIzquierdaBanner;
    ImageView fretboardImage;
    String fileName;
    String pathPackActivo;
    Metronome metronome;
    private MyAnimationController splashController;
    RelativeLayout boardLayout;
    RelativeLayout.LayoutParams panelParamsA;
    int anchoBanner;
    RelativeLayout.LayoutParams panelParamsB;
    int altoBanner;
    RelativeLayout.LayoutParams panelParamsC;
    int adHeight;
    ToggleButton botonToggleGrabar;
    RelativeLayout.LayoutParams panelParamsD;
    AdSize adSize;
    ToggleButton botonTogglePlay;
    double duracionMs;
    Button botonSelectorModos;
    int screenWidth;
    private ConsentInformation consentInfo;
    FrameLayout adContainerView;
    int alturaVista;
    Button botonPlay;
    ImageView iconImageA;
    ImageView iconImageB;
    AdView adView;
    ImageView iconImageC;
    private MaxInterstitialAd maxInterstitial;
    ImageView iconImageD;
    NotificacionHelper notificationHelper;
    NavigationView navigationView;
    InterstitialAd mInterstitialAd;
    DrawerLayout drawerLayout;
    int anchoPantalla;
    FrameLayout metronomeContainer;
    int altoPantalla;
    /**
     * Audio engine wrapper created in onCreate; the touch handler checks it for null before
     * playing any note.
     */
    ClaseMidi midi;
    float playbackSpeed;
    int keyboard2Volume;
    Button botonToques;
    FrameLayout chordContainer;
    ImageView backgroundImage;
    Button botonModificar;
    LinearLayout buttonBar;
    TextView textoTiempo;
    TextView mp3TitleView;
    LinearLayout chordPanel;
    TextView mp3DurationView;
    LinearLayout barraBotones;
    SeekBar barraProgreso;
    LinearLayout chordColumnRight;
    /**
     * SkuDetails returned by the billing queries. The purchase launch in onActivityResult uses its
     * first entry, and fills the list again first when it is null or empty.
     */
    List activeItems;
    String[] chordNames;
    private Runnable pendingRunnable;
    private FirebaseAnalytics mFirebaseAnalytics;
    private BillingClient billingClient;
    String filePath;
    List list;
    List listaCanciones;
    final int margenBase = 399;
    final int keyCount = 412;
    int ultimaNota = 1;
    final int ajusteFijo = 300;
    long adTimestamp = 0L;
    /**
     * Current mode. The field is overwritten from "modo" in onCreate, loadSoundFont and
     * layoutInstruments, so the preferences, not this field, carry the mode across rebuilds.
     */
    int mode = ConstantesYBancos.MODO_ACORDES;
    int maxImages = 5;
    int songIndex = 0;
    final int maxChords = 4;
    boolean isPlaying = false;
    final int maxSquares = 100;
    /**
     * True only after billing setup finishes with OK, false again on disconnect. abrirCartelVip,
     * the buy menu item and the purchase launch do nothing without it.
     */
    Boolean conexionDisponible = false;
    /**
     * True while a file plays. The playback timer keeps ticking only while it holds, and checkBusy
     * refuses mode, zoom and effects changes during playback.
     */
    Boolean mp3Playing = false;
    /**
     * maxSquares sizes all three arrays, and noteStates and notePressed share the same index.
     */
    Cuadrado[] noteSquares = new Cuadrado[maxSquares];
    /**
     * One full-width strip per string, used in chord mode where only the string matters and not
     * the fret. dameTeclaEvento returns the strip index 0..3 for these.
     */
    Cuadrado[] activeSquares = new Cuadrado[maxChords];
    /**
     * Replaced in layoutInstruments by the table for the current scale and root note. A true entry
     * at index i draws a marker on string i / 25, fret i % 25.
     */
    boolean[] noteStates = new boolean[maxSquares];
    boolean[] notePressed = new boolean[maxSquares];
    /**
     * Key held by each pointer, indexed by pointer index, with -1 for none. In solo and scale
     * modes an entry is a square 0..99; in chord mode it is a string 0..3. Its twelve entries
     * bound how many pointer indexes can be tracked.
     */
    int[] chordIndexes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Number of chord buttons. getFingering and actualizarEtiquetasTraste index noteOffsets with a
     * button index, so this count must not exceed the ten entries of noteOffsets.
     */
    int chordButtonCount = 10;
    ToggleButton[] chordButtons = new ToggleButton[chordButtonCount];
    /**
     * Root note for scale mode, stored under "notabase"; layoutInstruments passes it to the scale
     * and tonic tables.
     */
    int baseNote = 5;
    /**
     * Root chord step for chord mode, stored under "acordebase". Multiplied by 3 it selects a
     * group of three names in noteNames and the base of the fingering ids.
     */
    int baseChord = 5;
    /**
     * Offset of each chord button, added to baseChord times 3. With baseChord 5, button 1 gets 15
     * + 7 = 22. Every offset is below 36, so a single wrap keeps the sum inside the 36-entry
     * tables.
     */
    int[] noteOffsets = {28, 7, 13, 6, 35, 0, 21, 15, 30, 12};
    /**
     * Posts hideUiRunnable from programarTarea after each resume.
     */
    private Handler uiHandler = new Handler();
    /**
     * Runs the delayed interstitial check after the mode selector returns.
     */
    private Handler delayHandler = new Handler();
    int keyIndex = 0;
    /**
     * Selected chord button, from 0 to chordButtonCount - 1. It starts at 5 so onCreate can load a
     * fingering before any button is pressed.
     */
    int chordIndex = 5;
    /**
     * Files saved by the recorder during this activity's life; grabaArchivoMidi reports the count
     * to Crashlytics before adding its own save.
     */
    int archivosGuardados = 0;
    int beatsPerBar = 2;
    /**
     * Network order for final interstitials, loaded from "pos5" to "pos9". Codes follow the
     * mapping in responseServidor: 0, 1 or 2 for a recognised network name and -1 for none.
     * muestraSiProcedeInterstitial reads only the first slot.
     */
    int[] adTypeOrder = {0, 2, -1, -1, -1};
    /**
     * Network order loaded from "pos0" to "pos4", using the same codes as adTypeOrder.
     */
    int[] backupAd = {0, 2, -1, -1, -1};
    int maxVelocity = 100;
    int finalPercent = 100;
    int animationIndex = 0;
    int posicionYMastil = 0;
    int presetIndex = 2;
    long duracionTicks = 0L;
    /**
     * Chooses the interstitial unit in cargarAnuncioIntersticial: 1 and 2 select their own units
     * and any other value the default unit.
     */
    int indiceBloque = 1;
    private Gson gson = new Gson();
    String crossImageName = "cross.png";
    boolean showCross = false;
    Boolean hasShownIntro = false;
    ImageView[] stringImages = new ImageView[4];
    View[] stringViews = new View[4];
    /**
     * Notes per octave in the naming tables. Three times this value, 36, is the length of
     * noteNames and the wrap limit used by getFingering and actualizarEtiquetasTraste.
     */
    private int dimension = 12;
    /**
     * True while the user drags the progress bar, so the playback timer stops moving the bar and
     * clock until the drag ends and the stream has been repositioned.
     */
    boolean arrastrando = false;
    double scrollOffset = 0.0;
    long lastTouchTime = 0L;
    float finalSpeed = 1.0f;
    /**
     * Counts playback timer ticks; reset to 0 when the shown time runs past the song length.
     */
    int contadorTicks = 0;
    /**
     * Handler the playback timer reposts itself on every 500 ms; iniciarTemporizador replaces it
     * with a new Handler before the first tick.
     */
    private Handler mainHandler = new Handler();
    /**
     * Product id of the premium purchase. The purchase listener matches it with contains on the
     * first sku, the purchase query with contains on the sku list, and the details query with an
     * exact compare.
     */
    String premiumKey = "premium";
    /**
     * Premium flag, loaded from "premium" by setupNotifications and set true by either purchase
     * path. When true, the ad, consent and billing setup are skipped and adHeight is 0.
     */
    Boolean compraRealizada = false;
    /**
     * Recording state of the activity. ClaseMidi keeps its own flag, which is the one that gates
     * writing notes into the tracks.
     */
    Boolean recording = false;
    int contadorAnuncio = 0;
    /**
     * Left-handed flag from "modoZurdo". It mirrors the touch squares, fret markers, chord panel
     * and starting scroll position, and buildSquares rereads it on each rebuild.
     */
    boolean leftHanded = false;
    int childIndex = 0;
    boolean primeraVez = true;
    /**
     * Lets initAds start the ad SDKs at most once; compruebaConsentimiento(true) resets it so a
     * new consent choice can start them again.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    /**
     * One short shake per string, played by animaCuerdaAcorde when a chord string is struck.
     */
    Animation[] stringAnimations = new Animation[4];
    int cyclicIndex = 0;
    /**
     * Receives results of the billing flow launched from onActivityResult. On success every
     * returned purchase whose first sku contains premiumKey is acknowledged, ads are hidden, the
     * premium flag is saved and the layout is rebuilt with no banner space.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            // Response code 0 is the billing library's OK; a null list or any other code leaves
            // everything unchanged.
            if (result.getResponseCode() == 0 && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getSkus().get(0).contains(premiumKey)) {
                        acknowledgePurchase(purchase);
                        utilidades.ClaseUtilidad.Logg("COMPRA REALIZADA");
                        // GONE removes the ad container from the layout, so its space is freed
                        // once adHeight is 0.
                        adContainerView.setVisibility(View.GONE);
                        compraRealizada = Boolean.TRUE;
                        SharedPreferences.Editor editor = getSharedPreferences("Preferencias", MODE_PRIVATE).edit();
                        editor.putBoolean("premium", compraRealizada);
                        editor.apply();
                        // With adHeight 0, situaBotones and layoutInstruments size the buttons and
                        // the fretboard as if there were no banner.
                        adHeight = 0;
                        situaBotones();
                        layoutInstruments(true);
                    }
                }
                return;
            }
            result.getResponseCode();
        }
    };
    /**
     * Set by quitamosSplashYMostramosCosas when more than 25 s have passed since the last ad;
     * scheduleSplashCheck then may open the VIP banner.
     */
    boolean anuncioPendiente = false;
    /**
     * False until the splash is dismissed. onClick and the fretboard touch handler ignore input
     * until it becomes true; premium users get it at once in onCreate.
     */
    Boolean contenidoMostrado = false;
    // oculta barras del sistema (modo inmersivo)
    private Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Unlike hideSystemUi, which uses IMMERSIVE, this uses IMMERSIVE_STICKY, so bars
            // revealed by a swipe hide again by themselves.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    };
    /**
     * Alpha given to a string left out of the current chord.
     */
    float dimmedAlpha = 0.25f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: preferences first, then views, then the audio
        // engine, then layout, then billing and consent. Later steps read fields that the earlier
        // ones set.
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_main_drawerlayout);
        app = (MyApplication) getApplication();
        SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        // The counter is incremented and saved at once, so it counts every creation, including the
        // one after recreate.
        launchCount = prefs.getInt("ejecuciones", 0) + 1;
        prefs.edit().putInt("ejecuciones", launchCount).apply();
        // Mode, root note, scale, root chord and hand come from "Preferencias", with the field
        // defaults used when a key is missing.
        mode = prefs.getInt("modo", ConstantesYBancos.MODO_SOLO);
        baseNote = prefs.getInt("notabase", baseNote);
        scale = prefs.getInt("escala", 0);
        baseChord = prefs.getInt("acordebase", baseChord);
        leftHanded = prefs.getBoolean("modoZurdo", false);
        venimosDeCambioDiseno = prefs.getBoolean("venimos_de_cambio_diseno", false);
        // Last ad time in ms, read before any ad logic so the 25 s and adFreeTime gaps carry
        // across restarts.
        adTimestamp = prefs.getLong("tiempo_anuncio", 0L);
        // Index 2 is the neutral entry of ClaseMidi's transposition switch, so notes start
        // untransposed until Settings returns another value.
        transposition = 2;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        alturaVista = metrics.heightPixels;
        // Screen diagonal in inches, from pixel sizes over dpi: 1080 by 2400 px at 420 dpi gives
        // about 2.57 by 5.71 in, so about 6.27 in. Values under 9 get a default zoom of 1.0 and
        // larger ones 0.75.
        pulgadasPantalla = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navview);
        scrollPane = findViewById(R.id.scrollPane);
        boardLayout = findViewById(R.id.boardLayout);
        chordContainer = findViewById(R.id.chordContainer);
        table = findViewById(R.id.table);
        backgroundImage = findViewById(R.id.fondo);
        adContainerView = findViewById(R.id.adContainer);
        actionButton = findViewById(R.id.opciones);
        botonCambiarGuitarra = findViewById(R.id.cambiarGuitarra);
        botonTogglePlay = findViewById(R.id.play);
        botonToggleGrabar = findViewById(R.id.record);
        botonEfectos = findViewById(R.id.botonEfectos);
        botonSelectorModos = findViewById(R.id.selectorModos);
        botonIzquierdaBanner = findViewById(R.id.botonIzquierdaBanner);
        botonDerechaBanner = findViewById(R.id.botonDerechaBanner);
        barraBotones = findViewById(R.id.barraBotones);
        textoTiempo = findViewById(R.id.tiempo);
        barraProgreso = findViewById(R.id.barraProgreso);
        mp3TitleView = findViewById(R.id.tituloMp3);
        mp3DurationView = findViewById(R.id.duracionMp3);
        imagenLateral = findViewById(R.id.imagenLateral);
        panelAyuda = findViewById(R.id.panelAyuda);
        splashController = new MyAnimationController(findViewById(R.id.splash_en_main));

        // Each string shake moves 3 px down and back in 40 ms steps, repeated five times in
        // reverse mode, about a quarter of a second in all.
        for (int i = 0; i < NUM_STRINGS; i++) {
            stringAnimations[i] = new TranslateAnimation(0, 0, 0, 3);
            stringAnimations[i].setDuration(40);
            stringAnimations[i].setRepeatCount(5);
            stringAnimations[i].setRepeatMode(Animation.REVERSE);
        }

        // BASS must be initialized before creaStreamToques makes the live stream, and the stream
        // must exist before loadSoundFont, because cargaFuenteToques attaches the font to
        // streamActivo.
        midi = new ClaseMidi();
        midi.inicializaBass();
        midi.creaStreamToques();
        loadSoundFont();
        midi.ponTransposicion(transposition);
        metronome = new Metronome(this);

        // setupNotifications also loads compraRealizada from preferences, so it must run before
        // adHeight and the premium branch below read that flag.
        setupNotifications();
        notificationHelper.inicializaComprobacionIntervalos();
        // Banner height in pixels, reserved below the board; premium users get 0 and the fretboard
        // grows into that space.
        adHeight = compraRealizada ? 0 : getAdSize().getHeightInPixels(this);

        // Names must be loaded before initGraphics' layout callback runs cambiaModo, which labels
        // the chord buttons from noteNames. buildChordPanel must also come before initGraphics,
        // since layoutInstruments sizes chordPanel and its buttons.
        loadNoteNames();
        digitacionCuerdas = getFingering(chordIndex);
        buildChordPanel();
        initGraphics(true);

        navigationView.setNavigationItemSelectedListener(item -> {
            // Returning true marks the drawer item as handled.
            procesaPulsacionNavigation(item.getItemId());
            return true;
        });
        actionButton.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
        botonCambiarGuitarra.setOnClickListener(this);
        botonEfectos.setOnClickListener(this);
        botonSelectorModos.setOnClickListener(this);
        botonTogglePlay.setOnClickListener(this);
        botonToggleGrabar.setOnClickListener(this);
        // the arrows move the neck one fret at a time while they are held
        View.OnClickListener desplazaMastil = v -> scrollPane.smoothScrollBy(
                (v == botonDerechaBanner ? 1 : -1) * boardLayout.getWidth() / 25, 0);
        botonIzquierdaBanner.setOnTouchListener(new RepeatListener(400, 100, desplazaMastil));
        botonDerechaBanner.setOnTouchListener(new RepeatListener(400, 100, desplazaMastil));
        // The handler's result matters: returning false on a first touch tells Android not to
        // deliver the rest of that gesture to this view.
        boardLayout.setOnTouchListener((v, event) -> procesaPulsacionGuitarra(v, event));
        barraProgreso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer from moving the bar while the thumb is held.
                arrastrando = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thumb fraction is scaled to the song length in ticks: progress 50 of 100
                // with duracionTicks 9600 seeks to tick 4800. The drag flag clears only after the
                // seek.
                midi.ponPosicionStreamArchivo(1.0 * seekBar.getProgress() / seekBar.getMax() * duracionTicks);
                arrastrando = false;
            }
        });

        // Premium users skip billing, consent and the ad parameter request, and the splash closes
        // immediately. Everyone else sees the content only after the consent step calls
        // quitamosSplashYMostramosCosas.
        if (compraRealizada) {
            navigationView.getMenu().findItem(R.id.comprar).setVisible(false);
            adContainerView.setVisibility(View.GONE);
            splashController.setVisible(false, 0);
            contenidoMostrado = true;
        } else {
            // Billing starts first, so the connection and the premium query can proceed while
            // consent is being resolved.
            inicializaBilling();
            compruebaConsentimiento(false);
            pideParametrosAnuncios();
        }
    }

    /**
     * Asks the ad server (its address is the setting url_parametros_anuncios) for the ad timings,
     * the network order and the cross-promotion image; responseServidor stores them.
     */
    void pideParametrosAnuncios() {
        // Volley delivers both the answer and the error on the main thread. On error nothing is
        // stored, so values saved by an earlier run stay in effect.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                getString(R.string.url_parametros_anuncios), null, this::responseServidor,
                error -> utilidades.ClaseUtilidad.Logg("sin respuesta del servidor " + error)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the BASS output paused in onPause.
        midi.reanudaBASS();
        notificationHelper.actualizarUltimoUso();
        // the effects are read again after the effects screens, which write them
        midi.paraEfectos(false);
        // Passing false rebuilds the effects on the live note stream from the saved settings.
        applyEffects(false);
        // Hides the system bars 500 ms after each resume.
        programarTarea();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses all BASS output while the activity is hidden; onResume starts it again.
        midi.pausaBass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The playback timer is cancelled before the engine is freed, so no queued tick reads a
        // freed stream.
        cancelPendingRunnable();
        // Turns the metronome off with the same call the drawer menu uses to stop it.
        metronome.setEstaPlayingMetronome(false);
        midi.destruyeBass();
    }

    /**
     * Loads the chosen pack's font into the live stream, then, for packs that have a chord preset,
     * selects that preset or the normal one to match the saved mode. Packs without one keep the
     * preset set by cargaFuenteToques.
     */
    private void loadSoundFont() {
        utilidades.ClaseUtilidad.Logg("carga fuentes");
        // Cargamos las preferences
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        // Leemos el índice del pack elegido
        int packElegido = prefs.getInt("pack_elegido", 0);
        // ### toques fuente principal ###
        midi.cargaFuenteToques(packElegido);
        // ### acordes fuente principal ###
        if(packSFTienePresetAcordes(packElegido)) {

            // The mode is reread from preferences here and overwrites the field, so a caller that
            // changed the field without saving it gets the saved mode.
            mode = prefs.getInt("modo", ConstantesYBancos.MODO_SOLO);
            if (mode == ConstantesYBancos.MODO_SOLO || mode == ConstantesYBancos.MODO_ESCALAS) {
                midi.quitaPackAcordes();
            } else {
                midi.ponPackAcordes();
            }
        }
    }

    /**
     * Reads each effect's on/off flag and its 0..1 settings from preferences, then creates and
     * configures every enabled effect. isToques false targets the live note stream and true the
     * file stream. Disabled effects are not removed here, so callers remove old ones with
     * paraEfectos first, as onResume does; otherwise BASS adds a second copy of each enabled
     * effect to the channel.
     */
    final void applyEffects(boolean isToques){
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        // The defaults below apply until the effects screens have saved values.
        boolean enecho_on=prefs.getBoolean("delayActivo", false);
        boolean chorus_on=prefs.getBoolean("chorusActivo", false);
        boolean flanger_on=prefs.getBoolean("flangerActivo", false);
        boolean reverb_on=prefs.getBoolean("reverbActivo", false);
        boolean overdrive_on=prefs.getBoolean("overdriveActivo", false);
        //leo valores
        float mix_delay=prefs.getFloat("valorMixDelay", 0.5f);
        float time_delay=prefs.getFloat("valorTimeDelay", 0.25f);
        float fback_delay=prefs.getFloat("valorFbackDelay", 0.5f);
        float mix_flanger=prefs.getFloat("valorMixFlanger", 0.5f);
        float speed_flanger=prefs.getFloat("valorSpeedFlanger", 0.025f);
        float depth_flanger=prefs.getFloat("valorDepthFlanger", 0.99f);
        float fback_flanger=prefs.getFloat("valorFbackFlanger", 0.25f);
        float mix_chorus=prefs.getFloat("valorMixChorus", 0.5f);
        float speed_chorus=prefs.getFloat("valorSpeedChorus", 0.11f);
        float depth_chorus=prefs.getFloat("valorDepthChorus", 0.1f);
        float fback_chorus=prefs.getFloat("valorFbackChorus", 0.6f);
        float gain_reverb=prefs.getFloat("valorGainReverb", 0.99f);
        float mix_reverb=prefs.getFloat("valorMixReverb", 0.99f);
        float time_reverb=prefs.getFloat("valorTimeReverb", 0.33f);
        float ratio_hf_reverb=prefs.getFloat("valorHFRatioReverb", 0.02f);
        float gain_overdrive=prefs.getFloat("valorGainOverdrive", 0.1250175f);
        float edge_overdrive=prefs.getFloat("valorEdgeOverdrive", 0.15f);
        float centerFreq_overdrive=prefs.getFloat("valorCenterOverdrive", 0.31f);
        float bandwidth_overdrive=prefs.getFloat("valorBWOverdrive", 0.31f);
        float cutoff_overdrive=prefs.getFloat("valorCutOffOverdrive", 1.0f);

        // For each effect the FX is created before its parameters are set, because the pon methods
        // write to the handle that the inicia methods have just stored.
        if (enecho_on)
        {
            midi.iniciaStreamEcho(isToques);
            midi.ponEcho(
                    isToques,
                    mix_delay,
                    time_delay,
                    fback_delay);
        }
        //configuro efectos independientes
        if (flanger_on)
        {
            midi.iniciaStreamFlanger(isToques);
            midi.ponFlanger(
                    isToques,
                    mix_flanger,
                    speed_flanger,
                    depth_flanger,
                    fback_flanger);
        }

        if (chorus_on)
        {
            midi.iniciaStreamChorus(isToques);
            midi.ponChorus(
                    isToques,
                    mix_chorus,
                    speed_chorus,
                    depth_chorus,
                    fback_chorus);
        }
        if (reverb_on)
        {
            midi.iniciaStreamReverb(isToques);
            midi.ponReverb(
                    isToques,
                    gain_reverb,
                    mix_reverb,
                    time_reverb,
                    ratio_hf_reverb);
        }
        if (overdrive_on)
        {
            midi.iniciaStreamOverdrive(isToques);
            midi.ponOverdrive(
                    isToques,
                    gain_overdrive,
                    edge_overdrive,
                    centerFreq_overdrive,
                    bandwidth_overdrive,
                    cutoff_overdrive);
        }
        utilidades.ClaseUtilidad.Logg("carga efectos los efectos son "+enecho_on+" / "+flanger_on+" / "+chorus_on+" / "+ reverb_on+" / "+ overdrive_on);
    }
    /**
     * Runs 1500 ms after the splash closes. The first time, it shows the play-button tooltip and
     * saves a flag so it is not shown again; later runs may open the VIP banner instead.
     */
    private void scheduleSplashCheck() {
        // The Timer fires after 1500 ms on its own background thread, which ends with its one task.
        // The work is posted back to the UI thread because it touches views and opens a tooltip
        // or banner.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        utilidades.ClaseUtilidad.Logg("se llama a splash activbitry");
                        SharedPreferences p=getSharedPreferences("Preferencias",MODE_PRIVATE);
                        boolean valor=p.getBoolean("tooltip_guitarra_externa_mostrado", false);
                        // On the run that shows the tooltip the banner path is skipped, so the two
                        // never appear together.
                        if(!valor){
                            //muestra showcase
                            SharedPreferences.Editor editor= p.edit();
                            editor.putBoolean("tooltip_guitarra_externa_mostrado",true);
                            editor.apply();
                            showTooltip();
                        }else {
                            if (compraRealizada) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The banner needs the app in the foreground, more than
                                        // 25000 ms since the last ad and the pending flag from
                                        // quitamosSplashYMostramosCosas; abrirCartelVip also needs
                                        // a billing connection.
                                        if (isAppInForeground(BassSoloHDActivity.this)&&(System.currentTimeMillis()-adTimestamp>25000)&&(anuncioPendiente)) {
                                            abrirCartelVip();
                                        }
                                    }
                            });
                        }
                    }
                });
            }
        }, 1500);
    }

    /**
     * Marker pulse: the icon shrinks from 1.2 to 1.0 scale in 200 ms while fading from opaque to
     * clear over 500 ms after a 100 ms wait. fillAfter keeps the last frame, so the icon stays
     * transparent even though its visibility is VISIBLE.
     */
    private Animation createButtonAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * The share of the ad-free pause is passed through unchanged to the runnable, which receives
     * this activity.
     */
    private Runnable createRunnable(float porcentajeAdFree) {
        return new DelayedInterstitialRunnable(this, porcentajeAdFree);
    }
    /**
     * Esta funcion configura el servicio de notificaciones y registra los eventos de notificaciones
     */
    private void setupNotifications() {
        // si el usuario es premium no se le muestra publicidad
        SharedPreferences p = getSharedPreferences("Preferencias", MODE_PRIVATE);
        // The premium flag for the whole activity is read here and handed to the helper with
        // setPremium.
        compraRealizada = p.getBoolean("premium", false);
        notificationHelper = new NotificacionHelper(this, BassSoloHDActivity.class);
        notificationHelper.solicitarPermisosNotificaciones(this); // pido permisos para mostrar notificaciones
        notificationHelper.setPremium(compraRealizada);
        notificationHelper.setSound(brirora.bassguitarsolo.R.raw.sample_bass);
        // When the activity was opened from a notification, an analytics event records its title
        // and the Android API level.
        if (getIntent().hasExtra("notification_title")) {
            String notificationTitle = getIntent().getStringExtra("notification_title");
            ClaseUtilidad.Logg("se ha pinchado en notificacion");
            Bundle params = new Bundle();
            params.putString("notification_title", notificationTitle);
            params.putInt("android_version", Build.VERSION.SDK_INT);
            FirebaseAnalytics.getInstance(this).logEvent("notificacion_clicada", params);
        }
        // Eight repeatable events share one icon; each takes its own title, description and
        // number, and they are registered with the helper in list order.
        List<NotificacionEvento> eventos = Arrays.asList(
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_01_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_01_notificacion_guitarra), 10)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_02_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_02_notificacion_guitarra), 8)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_03_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_03_notificacion_guitarra), 7)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_04_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_04_notificacion_guitarra), 5)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_05_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_05_notificacion_guitarra), 5)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_06_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_06_notificacion_guitarra), 4)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_07_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_07_notificacion_guitarra), 6)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true),
                new NotificacionEvento(getResources().getString(brirora.bassguitarsolo.R.string.titulo_08_notificacion_guitarra),
                        getResources().getString(brirora.bassguitarsolo.R.string.descripcion_08_notificacion_guitarra), 6)
                        .setIconoDentroNotificacion(brirora.bassguitarsolo.R.drawable.iconotificacion)
                        .setRepetible(true)
        );
        for (NotificacionEvento evento : eventos) {
            notificationHelper.agregarEventoNotificacion(evento);
        }
    }

    /**
     * Inicializa los anuncios mediante una tarea de la aplicación.
     */
    private void initAds() {
        ClaseUtilidad.Logg("llamada a inciializa ads");
        // Protección contra llamadas duplicadas
        if (adsInitStarted.getAndSet(true)) {
            return; // Ya se inicializó o está en proceso
        }
        ClaseUtilidad.Logg("continua inciializa ads");
        // The SDK is initialized from an app task, and its completion callback hops back to the UI
        // thread because loadBanner and initMaxSdk work with views.
        app.ejecutaTask(new Runnable() {
            @Override public void run() {
                app.inicializaAnuncios(new Runnable() {
                    @Override public void run() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ClaseUtilidad.Logg("carga Admob");
                                // A purchase completed while the SDK was starting stops the banner
                                // and MAX setup here.
                                if(compraRealizada){
                                    return;
                                }
                                loadBanner();
                                initMaxSdk();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Método auxiliar que verifica si la aplicación está en primer plano
     * @param context Contexto de la aplicación
     * @return true si la app está visible para el usuario, false si no
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named like the package and marked as foreground counts.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void showTooltip() {
        // The tooltip is anchored to botonTogglePlay, so that button must already be laid out.
        // It is not modal and closes on any touch, inside or outside.
        SimpleTooltip tooltip=new SimpleTooltip.Builder(this)
                .anchorView(botonTogglePlay)
                .text(getResources().getString(brirora.lib.showcase.R.string.showcase_lessons_title)+".\n\n"+
                        getResources().getString(brirora.lib.showcase.R.string.showcase_lessons_content))
                .gravity(Gravity.BOTTOM)
                .animated(true) // animación
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(true)
                .modal(false) // no bloquea fondo
                .backgroundColor(ContextCompat.getColor(this,brirora.bassguitarsolo.R.color.color_seleccion_botones))
                .arrowColor(ContextCompat.getColor(this,brirora.bassguitarsolo.R.color.color_seleccion_botones))
                .textColor(ContextCompat.getColor(this,brirora.bassguitarsolo.R.color.blanco))
                .build();
        tooltip.show();
    }
    ///------------ intersticiales -----------------//
    private void setupInterstitialAd() {
        // Each call builds a new MAX interstitial, replacing any earlier instance, and starts
        // loading it at once.
        maxInterstitial = new MaxInterstitialAd( "YOUR_MAX_AD_UNIT_ID", BassSoloHDActivity.this);
        maxInterstitial.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(final MaxAd ad) {
                utilidades.ClaseUtilidad.Logg("BBB cargado max");
            }
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                utilidades.ClaseUtilidad.Logg("BBB fallado carga max "+error.toString()+" / "+adUnitId);
            }
            @Override public void onAdDisplayed(final MaxAd ad) {
                utilidades.ClaseUtilidad.Logg("BBB displayeado max");
            }
            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                utilidades.ClaseUtilidad.Logg("BBB fallado display max "+error.toString()+" / ");
            }
            @Override public void onAdClicked(final MaxAd ad) {  }
            @Override public void onAdHidden(final MaxAd ad) {
                utilidades.ClaseUtilidad.Logg("BBB hidden max");
                // After an interstitial closes the next one is requested, so one stays loaded.
                maxInterstitial.loadAd();
            }
        });
        maxInterstitial.loadAd();
    }
    JSONParametros archivoJson;
    String direccionImagen;
    String direccionAplicacionGP;
    RelativeLayout table;
    Button actionButton;
    int anchoBruto;
    int altoBruto;
    float perspectivaX;
    int perspectivaY;
    LinearLayout chordVerticalBar;
    LinearLayout chordOuterLayout;
    LinearLayout baseVerticalBar;
    private Runnable accionPendiente;
    final int NUM_STRINGS = 4;
    boolean admobFirst;
    final int NUM_PACKS = 5;
    int adType;
    int finalAdMode;
    int porcentaje;
    int porcentajeFinal;
    int statusCross;
    int statusFinalAd;
    /**
     * Set when the cross-promotion image was saved locally, cleared when downloading or saving it
     * fails.
     */
    boolean mostrarImagen;
    /**
     * Whether the promoted package is installed; also saved under "tieneInstaladaAppDestino".
     */
    Boolean tieneInstaladaDestino;
    String nombreDestino;
    /**
     * Set to false once updateDesign has drawn the fretboard.
     */
    boolean primeraCarga;
    /**
     * Loaded from "venimos_de_cambio_diseno" in onCreate; updateDesign clears both the field and
     * the saved flag.
     */
    Boolean venimosDeCambioDiseno;

    /**
     * Handles the ad server answer. Only "estado" "1" is acted on: the message is parsed into
     * JSONParametros, timings, network order and promotion settings are saved, the fields are
     * reloaded from preferences, the promotion image is downloaded and the promoted package is
     * looked up. "2" and any other state change nothing, and a missing key ends the method through
     * the JSONException handler.
     */
    private void responseServidor(JSONObject respuesta) {
        try {
            switch (respuesta.getString("estado")) {
                case "1": {
                    utilidades.ClaseUtilidad.Logg("Respuesta correcta" + respuesta.toString());
                    JSONObject mensaje = respuesta.getJSONObject("mensaje");

                    archivoJson = gson.fromJson(mensaje.toString(), JSONParametros.class);
                    SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Ad timings are saved first; the matching fields are reloaded from
                    // preferences further down.
                    editor.putLong("t_sin_anuncios", Long.valueOf(archivoJson.dameTiempoSinAnuncios()));
                    editor.putLong("t_sin_anuncios_final", Long.valueOf(archivoJson.dameTiempoSinAnunciosFinal()));
                    editor.putLong("t_sin_anuncios_inicial", Long.valueOf(archivoJson.dameTiempoSinAnunciosInicial()));
                    adFreeInitialTime=Long.valueOf(archivoJson.dameTiempoSinAnunciosInicial());
                    adFreeTime=Long.valueOf(archivoJson.dameTiempoSinAnuncios());
                    String pos = archivoJson.damePrimeraRed();

                    // Each network name becomes a code: "ADMOB" gives 0, the other two recognised
                    // names give 2 and 1, and anything else -1. Slots 0 to 2 take the server's
                    // order and slots 3 and 4 are always -1.
                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos0", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos0", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos0", 1);
                    else editor.putInt("pos0", -1);

                    pos = archivoJson.dameSegundaRed();
                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos1", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos1", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos1", 1);
                    else editor.putInt("pos1", -1);

                    pos = archivoJson.dameTerceraRed();
                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos2", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos2", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos2", 1);
                    else editor.putInt("pos2", -1);
                    editor.putInt("pos3", -1);
                    editor.putInt("pos4", -1);

                    // The final-ad order fills slots 5 to 7 with the same mapping; slots 8 and 9
                    // are always -1.
                    pos = archivoJson.damePrimeraRedFinal();


                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos5", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos5", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos5", 1);
                    else editor.putInt("pos5", -1);

                    pos = archivoJson.dameSegundaRedFinal();


                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos6", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos6", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos6", 1);
                    else editor.putInt("pos6", -1);

                    pos = archivoJson.dameTerceraRedFinal();


                    if (pos.compareTo("ADMOB") == 0)
                        editor.putInt("pos7", 0);
                    else if (pos.compareTo("FBAN") == 0)
                        editor.putInt("pos7", 2);
                    else if (pos.compareTo("UNITY") == 0)
                        editor.putInt("pos7", 1);
                    else editor.putInt("pos7", -1);
                    editor.putInt("pos8", -1);
                    editor.putInt("pos9", -1);


                    editor.putLong("t_ultima_descarga_servidor", System.currentTimeMillis());
                    // tiempo_anuncio is put again below after the backdating step, and within one
                    // editor the later put wins.
                    editor.putLong("tiempo_anuncio", adTimestamp);
                    // The assignment inside the call stores the parsed value both in the field and
                    // in preferences.
                    editor.putInt("anuncio_inicial_nuevo", statusCross = Integer.valueOf(archivoJson.dameSiAnuncioHome()));
                    editor.putInt("anuncio_final", statusFinalAd = Integer.valueOf(archivoJson.dameSiAnuncioFinal()));

                    direccionImagen = archivoJson.dameUrlImagenCross();
                    direccionAplicacionGP = archivoJson.dameUrlCrossGP();


                    editor.putString("direccionImagen", direccionImagen);
                    editor.putString("direccionAplicacionGP", direccionAplicacionGP);

                    // Backdates the last-ad time so the first ad comes due after adFreeInitialTime
                    // rather than the full adFreeTime. For example, with adFreeTime 100000 and
                    // adFreeInitialTime 30000, adTimestamp becomes now minus 70000, so 30000 ms
                    // remain before the elapsed time reaches 100000. This happens only on a first
                    // record (adTimestamp 0) or an early launch (launchCount 1 or less).
                    if ((adTimestamp == 0) || (launchCount <= 1))
                        adTimestamp = System.currentTimeMillis() - (adFreeTime - adFreeInitialTime);
                    editor.putLong("tiempo_anuncio", adTimestamp);


                    // apply updates the in-memory preferences at once, so the reads just below
                    // already see the new values before the disk write finishes.
                    editor.apply();

                    //cargamos las variables globales
                    adFreeTime = prefs.getLong("t_sin_anuncios", 60000);
                    adFreeFinalTime = prefs.getLong("t_sin_anuncios_final", 45000);
                    adFreeInitialTime = prefs.getLong("t_sin_anuncios_inicial", 0);
                    porcentaje = prefs.getInt("porcentaje", 100);
                    porcentajeFinal = prefs.getInt("porcentaje_final", 100);
                    // pos0 to pos4 fill backupAd and pos5 to pos9 fill adTypeOrder.
                    backupAd[0] = prefs.getInt("pos0", adType);
                    backupAd[1] = prefs.getInt("pos1", -1);
                    backupAd[2] = prefs.getInt("pos2", -1);
                    backupAd[3] = prefs.getInt("pos3", -1);
                    backupAd[4] = prefs.getInt("pos4", -1);

                    adTypeOrder[0] = prefs.getInt("pos5", finalAdMode);
                    adTypeOrder[1] = prefs.getInt("pos6", -1);
                    adTypeOrder[2] = prefs.getInt("pos7", -1);
                    adTypeOrder[3] = prefs.getInt("pos8", -1);
                    adTypeOrder[4] = prefs.getInt("pos9", -1);
                    statusCross = prefs.getInt("anuncio_inicial_nuevo", 0);
                    // A new queue per answer; the image listeners stop it once the single request
                    // has finished.
                    RequestQueue requestQueue = Volley.newRequestQueue(this);
                    try {
                        // Max width and height 0 ask Volley for the image at full size, with no
                        // scaling.
                        ImageRequest imageRequest = new ImageRequest(direccionImagen, new Response.Listener<Bitmap>() {

                            public void saveBitmap(Bitmap bmImg) {


                                try {
                                    // The image is written as PNG to the private file named by
                                    // crossImageName; the quality argument 100 is ignored for PNG.
                                    FileOutputStream out = openFileOutput(crossImageName, MODE_PRIVATE);
                                    bmImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    mostrarImagen = true;


                                    out.close();
                                    // The bitmap is recycled after saving, so it must not be drawn
                                    // afterwards.
                                    bmImg.recycle();

                                    SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // commit writes synchronously, so the flag is on disk when the
                                    // call returns.
                                    editor.putBoolean("decodificadaImagen", true);
                                    editor.commit();

                                } catch (FileNotFoundException e) {
                                    mostrarImagen = false;
                                    SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("decodificadaImagen", false);
                                    editor.commit();
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    mostrarImagen = false;
                                    SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("decodificadaImagen", false);
                                    editor.commit();
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onResponse(Bitmap response) {
                                saveBitmap(response);
                                requestQueue.stop();
                            }
                        }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        mostrarImagen = false;
                                        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("decodificadaImagen", false);
                                        editor.commit();
                                        error.toString();
                                        requestQueue.stop();
                                    }
                                });

                        requestQueue.add(imageRequest);
                        // getPackageInfo throws when the package is not installed, and the catch
                        // below then saves false.
                        PackageManager packageManager = getPackageManager();

                        try {
                            packageManager.getPackageInfo(
                                    direccionAplicacionGP,
                                    0
                            );
                            tieneInstaladaDestino = true;
                            SharedPreferences prefs1 = getSharedPreferences(
                                    "Preferencias",
                                    Context.MODE_PRIVATE
                            );
                            SharedPreferences.Editor editor1 = prefs1.edit();
                            editor1.putBoolean("tieneInstaladaAppDestino", tieneInstaladaDestino);
                            editor1.apply();

                        } catch (Exception e) {
                            tieneInstaladaDestino = false;

                            SharedPreferences prefs2 = getSharedPreferences(
                                    "Preferencias",
                                    Context.MODE_PRIVATE
                            );
                            SharedPreferences.Editor editor2 = prefs2.edit();
                            editor2.putBoolean("tieneInstaladaAppDestino", tieneInstaladaDestino);
                            editor2.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case "2":
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the look for the current pack, mode and hand: scale table visibility, background,
     * string images and fretboard image. The fretboard part goes through runOnUiThread, which runs
     * it at once when already on the UI thread.
     */
    void updateDesign(Boolean vieneDeResume) {
        utilidades.ClaseUtilidad.Logg(
                "ponemos el diseño acorde y modo es " + mode + "  y pack es " + currentPack
        );
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        if (venimosDeCambioDiseno) {
            venimosDeCambioDiseno = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("venimos_de_cambio_diseno", false);
            editor.apply();
        }

        // The pack is reread from preferences on every call, so the pack selector's saved choice
        // takes effect here.
        currentPack = prefs.getInt("pack_elegido", 0);

        if (mode == ConstantesYBancos.MODO_ESCALAS) {
            table.setVisibility(View.VISIBLE);

        } else {
            table.setVisibility(View.GONE);

        }


        // Packs 0 and 3 share one background, and any pack outside 0 to 3 gets the default one.
        switch (currentPack) {
            case 0:
                backgroundImage.setImageResource(R.drawable.fondo_overdrive);
                break;
            case 2:
                backgroundImage.setImageResource(R.drawable.fondo_slap);
                break;
            case 1:
                backgroundImage.setImageResource(R.drawable.fondo_pick);
                break;
            case 3:
                backgroundImage.setImageResource(R.drawable.fondo_overdrive);
                break;
            default:
                backgroundImage.setImageResource(R.drawable.fondo_synth);
                break;
        }


        estableceSourceImage(stringImages[0], R.drawable.bass_a_string);
        estableceSourceImage(stringImages[1], R.drawable.bass_b_string);
        estableceSourceImage(stringImages[2], R.drawable.bass_c_string);
        estableceSourceImage(stringImages[3], R.drawable.bass_d_string);
        // Mode 2 shows the chord fretboard and any other mode shows the full fretboard. Inside
        // each branch, every pack case picks the same drawable, so only leftHanded changes the
        // result.
        if (mode != ConstantesYBancos.MODO_ACORDES) {
            utilidades.ClaseUtilidad.Logg("continua fondo pantalla");

            runOnUiThread(new Runnable() {
                public void run() {

                    switch (currentPack) {
                        case 0:
                            if (!leftHanded) {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;
                        case 2:

                            if (!leftHanded) {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }
                            break;
                        case 1:

                            if (!leftHanded) {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;
                        case 3:
                            if (!leftHanded) {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;


                        default:
                            if (!leftHanded) {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboardImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }
                            break;
                    }
                    primeraCarga = false;
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Chord mode resets the neck to its start: scroll 0 for right-handed, or the
                    // board width for left-handed, which scrolls to the far end.
                    if (!leftHanded) scrollPane.setScrollX(0);
                    else scrollPane.setScrollX(boardLayout.getWidth());
                    switch (currentPack) {
                        case 0:
                            if (!leftHanded) {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;
                        case 2:
                            if (!leftHanded) {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;


                        case 1:
                            if (!leftHanded) {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;
                        case 3:
                            if (!leftHanded) {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;

                        default:
                            if (!leftHanded) {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboardImage, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;
                    }
                    primeraCarga = false;
                    utilidades.ClaseUtilidad.Logg("primera carga es false ");
                }
            });


        }

    }

    /**
     * Starts the interstitial load at once and builds the banner 2500 ms later. Timer runs its
     * task on its own background thread, so all view work is posted back to the UI thread. Each
     * call creates a new Timer thread, which ends with its one task.
     */
    void loadBanner() {
        // The interstitial load starts at once, before the banner delay.
        cargarAnuncioIntersticial();
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new AdView is made on every call and the container is cleared
                                // first, so only the newest banner is shown.
                                adView = new AdView(BassSoloHDActivity.this);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                utilidades.ClaseUtilidad.Logg("tamano anuncio es " + adSize);

                                // getAdSize is called here, 2500 ms later, when the banner button
                                // row already has a width, so on API R and later the banner width
                                // leaves room for it.
                                adView.setAdSize(getAdSize());
                                adContainerView.removeAllViews();
                                adContainerView.addView(adView);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);


                                // The listener is attached after loadAd; its callbacks only log
                                // and pass through to the base class.
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        utilidades.ClaseUtilidad.Logg("cargado banner");
                                        super.onAdLoaded();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        // Code to be executed when an ad request fails.
                                        utilidades.ClaseUtilidad.Logg("Error nuevo ban " + adError.toString());
                                        super.onAdFailedToLoad(adError);
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        utilidades.ClaseUtilidad.Logg("abierto banner");
                                        super.onAdOpened();
                                    }

                                    @Override
                                    public void onAdSwipeGestureClicked() {
                                        super.onAdSwipeGestureClicked();
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // Code to be executed when the user clicks on an ad.
                                        super.onAdClicked();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        utilidades.ClaseUtilidad.Logg("ipresion banner");
                                        super.onAdImpression();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Code to be executed when the user is about to return
                                        // to the app after tapping on an ad.
                                        super.onAdClosed();
                                    }

                                });
                            }
                        });
                    }
                },
                2500
        );
    }
    void initMaxSdk(){
        utilidades.ClaseUtilidad.Logg("llamada a carga max");

        // The MAX SDK is initialized with the key from resources, and the interstitial is set up
        // only in the completion callback, after initialization.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(getResources().getString(R.string.applovin_sdk_key))
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance( this ).initialize(initConfig, initResult->{
            setupInterstitialAd();
                utilidades.ClaseUtilidad.Logg("inicializado max");

        });

        // The consent flag is passed right after initialize is called, without waiting for the
        // callback.
        AppLovinPrivacySettings.setHasUserConsent(SelectorInstrumentosUtilidades.canShowAds(this), this);
    }
    /**
     * Saves now as the last ad time, in the field and in "tiempo_anuncio". Shown interstitials,
     * dismissed interstitials and the VIP banner all call it, so each restarts the ad-free gap.
     */
    public void PonTiempoUltimoAnuncio() {
        adTimestamp = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("tiempo_anuncio", adTimestamp);
        editor.apply();
    }
    /**
     * Returns true, with a toast, while a recording or playback is active. Recording is checked
     * first, so only its toast appears when both are active.
     */
    boolean checkBusy() {
        if (recording) {
            Toast.makeText(getApplicationContext(), R.string.wait_stop_recording, Toast.LENGTH_SHORT).show();

            return true;
        }

        if (mp3Playing) {
            Toast.makeText(getApplicationContext(), R.string.wait_stop_playing, Toast.LENGTH_SHORT).show();

            return true;
        }
        return false;

    }

    /**
     * Builds the touch areas after layout, since it reads view sizes. A zero-width board gives
     * zero-width squares. noteSquares is indexed as string times 25 plus fret for 4 strings and 25
     * frets, so it needs at least 100 entries. activeSquares needs 4 entries.
     */
    void buildSquares(boolean segunda_vez) {

        anchoBruto = boardLayout.getWidth();
        altoBruto = boardLayout.getHeight();
        // Width of one of 25 equal columns; perspectivaY is the full height.
        perspectivaX = anchoBruto * 1.0f / 25.0f;
        perspectivaY = altoBruto;
        // leftHanded is reread from preferences on every rebuild, so a change of hand takes effect
        // here.
        leftHanded = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getBoolean("modoZurdo", false);
        // Square index is string * 25 + fret for frets 0 to 24. Right-handed squares start at the
        // string view's left plus the width times damePosicion of the fret; left-handed ones start
        // at the width times 1 minus damePosicion of the next fret, the mirror of that fret's far
        // edge. Every square is width / 25 wide in integer division, so a 1000 px board gives 40
        // px.
        for (int i = 0; i < 25; i++) {
            if (!leftHanded) {
                noteSquares[0 * 25 + i] = new Cuadrado((int) (stringViews[0].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), stringViews[0].getTop(), (anchoBruto / 25), (int) (stringViews[0].getHeight() * 2f), 0);//multiplicamos primera por dos para no poder tocar la segunda cuerda si perspectiva
                noteSquares[1 * 25 + i] = new Cuadrado((int) (stringViews[1].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), stringViews[1].getTop(), (anchoBruto / 25), stringViews[1].getHeight(), 0);
                noteSquares[2 * 25 + i] = new Cuadrado((int) (stringViews[2].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), stringViews[2].getTop(), (anchoBruto / 25), stringViews[2].getHeight(), 0);
                noteSquares[3 * 25 + i] = new Cuadrado((int) (stringViews[3].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), stringViews[3].getTop(), (anchoBruto / 25), stringViews[3].getHeight(), 0);
            } else {
                noteSquares[0 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), stringViews[0].getTop(), (anchoBruto / 25), (int) (stringViews[0].getHeight() * 2f), 0);
                noteSquares[1 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), stringViews[1].getTop(), (anchoBruto / 25), stringViews[1].getHeight(), 0);
                noteSquares[2 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), stringViews[2].getTop(), (anchoBruto / 25), stringViews[2].getHeight(), 0);
                noteSquares[3 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), stringViews[3].getTop(), (anchoBruto / 25), stringViews[3].getHeight(), 0);
            }
        }
        // Chord strips start at x 0 and span the whole board width, so any x on a string's band
        // selects that string.
        activeSquares[0] = new Cuadrado(0, stringViews[0].getTop(), boardLayout.getWidth(), stringViews[0].getHeight(), 0);
        activeSquares[1] = new Cuadrado(0, stringViews[1].getTop(), boardLayout.getWidth(), stringViews[1].getHeight(), 0);
        activeSquares[2] = new Cuadrado(0, stringViews[2].getTop(), boardLayout.getWidth(), stringViews[2].getHeight(), 0);
        activeSquares[3] = new Cuadrado(0, stringViews[3].getTop(), boardLayout.getWidth(), stringViews[3].getHeight(), 0);

    }

    /**
     * Chord id is baseChord times 3 plus the offset for this chord button, wrapped once past 3
     * times dimension. For example, with dimension 12 the limit is 36, and baseChord 11 with
     * offset 5 gives 38, which becomes 2. An id equal to 36 is kept as is, and only one
     * subtraction is ever applied.
     */
    int[] getFingering(int indiceAcorde) {
        int id = baseChord * 3 + noteOffsets[indiceAcorde];
        if (id > 3 * dimension) id = id - 3 * dimension;
        return ClaseUtilidad.dameDigitacion(id);
    }

    /**
     * Acknowledges a completed purchase once; pending purchases and already acknowledged ones are
     * skipped, and the response is ignored.
     */
    void acknowledgePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        }
                );
            }
        }
    }



    /**
     * Filled by getFingering for the current chord. A value of -1 marks a string as left out.
     */
    int[] digitacionCuerdas;
    /**
     * Parallel to noteStates; a true entry marks the root and gets the lighter marker background.
     */
    boolean[] tonicas;
    boolean[] cuerdasPulsadas;
    LinearLayout chordColumnLeft;

    float positionOffset;
    int currentPosition;
    Button botonExtra;

    /**
     * Builds the chord panel once: a horizontal row holding two vertical columns of toggle
     * buttons, added to chordContainer and hidden until chord mode. Sizes are set later by
     * layoutInstruments.
     */
    void buildChordPanel() {

        chordPanel = new LinearLayout(this);
        ViewGroup.LayoutParams chordPanelParams;

        // -2 is WRAP_CONTENT for both sizes.
        chordPanelParams = new ViewGroup.LayoutParams(-2, -2);
        chordPanel.setLayoutParams(chordPanelParams);
        chordPanel.setOrientation(LinearLayout.HORIZONTAL);

        chordColumnLeft = new LinearLayout(this);
        chordColumnLeft.setOrientation(LinearLayout.VERTICAL);
        chordColumnRight = new LinearLayout(this);
        chordColumnRight.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams buttonParams;

        buttonParams = new ViewGroup.LayoutParams(-2, -2);
        for (int i = 0; i < chordButtonCount; i++) {
            chordButtons[i] = new ToggleButton(this);
            chordButtons[i].setOnClickListener(this);
            chordButtons[i].setLayoutParams(buttonParams);
            chordButtons[i].setAllCaps(false);
            // Empty on and off texts mean every setChecked call, including the toggle on a click,
            // blanks the label, which is why callers run actualizarEtiquetasTraste after checking
            // buttons.
            chordButtons[i].setTextOn("");
            chordButtons[i].setTextOff("");
            chordButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.selectoracordeactualb));
            chordButtons[i].setTextColor(getResources().getColor(R.color.fondo_botones_acordes_blanco));
            chordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            Typeface typeface = ResourcesCompat.getFont(this, brirora.lib.social.R.font.montserrat_bold);
            chordButtons[i].setTypeface(typeface);

            // The first half, rounded down, goes to chordColumnRight and the rest to
            // chordColumnLeft. With 7 buttons that is 3 and 4. chordColumnLeft is added to the
            // horizontal panel first, so it sits on the left.
            if (i < chordButtonCount / 2) {
                chordColumnRight.addView(chordButtons[i]);
            } else {
                chordColumnLeft.addView(chordButtons[i]);
            }
        }
        chordPanel.addView(chordColumnLeft);
        chordPanel.addView(chordColumnRight);

        chordContainer.addView(chordPanel);



        chordPanel.setVisibility(View.GONE);


    }
    /**
     * Rebuilds every child of the board from scratch and, once it is laid out, positions and sizes
     * them. Drawing order follows the adding order: fretboard, string images, hit views, the
     * scale-marker layer, then the four played-string icons on top. Called from onCreate and after
     * a zoom change.
     */
    void initGraphics(final boolean reposition) {
        ClaseUtilidad.Logg("llamada a inicializa graficos");

        // Clearing first keeps repeated calls, such as after a zoom change, from stacking
        // duplicate views.
        boardLayout.removeAllViews();
        mainLayout = new RelativeLayout(this);

        fretboardImage = null;
        panelParamsA = null;
        panelParamsB = null;
        panelParamsC = null;
        panelParamsD = null;

        for (int i = 0; i < NUM_STRINGS; i++) {
            stringViews[i] = null;

            // The hit views get no image; only their bounds are used, by buildSquares and
            // dibujaTraste.
            stringViews[i] = new ImageView(this);

        }

        iconImageA = null;
        iconImageB = null;
        iconImageC = null;
        iconImageD = null;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -2,
                -2);
        fretboardImage = new ImageView(this);
        fretboardImage.setAdjustViewBounds(true);
        fretboardImage.setScaleType(ImageView.ScaleType.FIT_XY);
        boardLayout.addView(fretboardImage, layoutParams);
        boardLayout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < NUM_STRINGS; i++) {



            stringImages[i] = null;
            stringImages[i] = new ImageView(this);
            stringImages[i].setAdjustViewBounds(true);
            stringImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    -1,
                    -2);

            boardLayout.addView(stringImages[i], layoutParams2);

        }
        panelParamsA = new RelativeLayout.LayoutParams(-2,  -2);
        panelParamsB = new RelativeLayout.LayoutParams(-2,  -2);
        panelParamsC = new RelativeLayout.LayoutParams(-2,  -2);
        panelParamsD = new RelativeLayout.LayoutParams(-2,  -2);
        iconImageA = new ImageView(this);
        iconImageB = new ImageView(this);
        iconImageC = new ImageView(this);
        iconImageD = new ImageView(this);
        iconImageA.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.cuerda_tocadag_nueva, getTheme()));
        iconImageB.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.cuerda_tocadad_nueva, getTheme()));
        iconImageC.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.cuerda_tocadaa_nueva, getTheme()));
        iconImageD.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.cuerda_tocadae_nueva, getTheme()));
        iconImageA.setAdjustViewBounds(true);
        iconImageA.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageB.setAdjustViewBounds(true);

        iconImageB.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageC.setAdjustViewBounds(true);

        iconImageC.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageD.setAdjustViewBounds(true);

        iconImageD.setScaleType(ImageView.ScaleType.FIT_XY);
        for (int i = 0; i < NUM_STRINGS; i++) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    -2,
                    -2);
            boardLayout.addView(stringViews[i], layoutParams2);

        }



        // mainLayout holds the scale markers and is added after the strings, so markers are drawn
        // over them.
        boardLayout.addView(mainLayout);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                -2,
                -2);
        panelParamsA =layoutParams2;
        boardLayout.addView(iconImageA, panelParamsA);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                -2,
                -2);
        panelParamsB =layoutParams3;
        boardLayout.addView(iconImageB, panelParamsB);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                -2,
                -2);
        panelParamsC =layoutParams4;
        boardLayout.addView(iconImageC, panelParamsC);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
                -2,
                -2);
        panelParamsD =layoutParams5;
        boardLayout.addView(iconImageD, panelParamsD);

        // The played-string icons stay hidden until dibujaTraste places and shows one.
        iconImageA.setVisibility(View.GONE);
        iconImageB.setVisibility(View.GONE);
        iconImageC.setVisibility(View.GONE);
        iconImageD.setVisibility(View.GONE);


        boardLayout.requestLayout();
        // Position the controls once the board has been measured
        boardLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    // The listener removes itself, so the setup runs once per call to this method.
                    boardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // reposition is false for a zoom change, so the banner buttons keep their
                        // sizes.
                        if (reposition) {

                            situaBotones();
                        }
                        layoutInstruments(reposition);

                    // Re-applies the current mode instantly now that sizes are known. primeraVez
                    // is false here, so if checkBusy() is true the mode step returns without
                    // refreshing the view.
                    cambiaModo(mode, true, false);

                }
            });
    }


    String[] noteNames;





    /**
     * Fills noteNames with 36 chord names in semitone order from E, three per note: plain, minor
     * and diminished. Index is semitone * 3 + quality, so index 4 is F minor and 33 is D sharp
     * plain.
     */
    void loadNoteNames() {
        String[] notes = new String[36];
        final String notaMi = getResources().getString(R.string.notaMi);
        final String notaMiMenor = getResources().getString(R.string.notaMi) + getResources().getString(R.string.acorde_menor);
        final String notaMiDism = getResources().getString(R.string.notaMi) + getResources().getString(R.string.acorde_dism);
        final String notaFa = getResources().getString(R.string.notaFa);
        final String notaFaMenor = getResources().getString(R.string.notaFa) + getResources().getString(R.string.acorde_menor);
        final String notaFaDism = getResources().getString(R.string.notaFa) + getResources().getString(R.string.acorde_dism);
        final String notaSostFa = getResources().getString(R.string.notaSostFa);
        final String notaSostFaMenor = getResources().getString(R.string.notaSostFa) + getResources().getString(R.string.acorde_menor);
        final String notaSostFaDism = getResources().getString(R.string.notaSostFa) + getResources().getString(R.string.acorde_dism);
        final String notaSol = getResources().getString(R.string.notaSol);
        final String notaSolMenor = getResources().getString(R.string.notaSol) + getResources().getString(R.string.acorde_menor);
        final String notaSolDism = getResources().getString(R.string.notaSol) + getResources().getString(R.string.acorde_dism);
        final String notaSostSol = getResources().getString(R.string.notaSostSol);
        final String notaSostSolMenor = getResources().getString(R.string.notaSostSol) + getResources().getString(R.string.acorde_menor);
        final String notaSostSolDism = getResources().getString(R.string.notaSostSol) + getResources().getString(R.string.acorde_dism);
        final String notaLa = getResources().getString(R.string.notaLa);
        final String notaLaMenor = getResources().getString(R.string.notaLa) + getResources().getString(R.string.acorde_menor);
        final String notaLaDism = getResources().getString(R.string.notaLa) + getResources().getString(R.string.acorde_dism);
        final String notaSostLa = getResources().getString(R.string.notaSostLa);
        final String notaSostLaMenor = getResources().getString(R.string.notaSostLa) + getResources().getString(R.string.acorde_menor);
        final String notaSostLaDism = getResources().getString(R.string.notaSostLa) + getResources().getString(R.string.acorde_dism);
        final String notaSi = getResources().getString(R.string.notaSi);
        final String notaSiMenor = getResources().getString(R.string.notaSi) + getResources().getString(R.string.acorde_menor);
        final String notaSiDism = getResources().getString(R.string.notaSi) + getResources().getString(R.string.acorde_dism);
        final String notaDo = getResources().getString(R.string.notaDo);
        final String notaDoMenor = getResources().getString(R.string.notaDo) + getResources().getString(R.string.acorde_menor);
        final String notaDoDism = getResources().getString(R.string.notaDo) + getResources().getString(R.string.acorde_dism);
        final String notaSostDo = getResources().getString(R.string.notaSostDo);
        final String notaSostDoMenor = getResources().getString(R.string.notaSostDo) + getResources().getString(R.string.acorde_menor);
        final String notaSostDoDism = getResources().getString(R.string.notaSostDo) + getResources().getString(R.string.acorde_dism);
        final String notaRe = getResources().getString(R.string.notaRe);
        final String notaReMenor = getResources().getString(R.string.notaRe) + getResources().getString(R.string.acorde_menor);
        final String notaReDism = getResources().getString(R.string.notaRe) + getResources().getString(R.string.acorde_dism);
        final String notaSostRe = getResources().getString(R.string.notaSostRe);
        final String notaSostReMenor = getResources().getString(R.string.notaSostRe) + getResources().getString(R.string.acorde_menor);
        final String notaSostReDism = getResources().getString(R.string.notaSostRe) + getResources().getString(R.string.acorde_dism);


        notes[0] = notaMi;
        notes[1] = notaMiMenor;
        notes[2] = notaMiDism;
        notes[3] = notaFa;
        notes[4] = notaFaMenor;
        notes[5] = notaFaDism;
        notes[6] = notaSostFa;
        notes[7] = notaSostFaMenor;
        notes[8] = notaSostFaDism;
        notes[9] = notaSol;
        notes[10] = notaSolMenor;
        notes[11] = notaSolDism;
        notes[12] = notaSostSol;
        notes[13] = notaSostSolMenor;
        notes[14] = notaSostSolDism;
        notes[15] = notaLa;
        notes[16] = notaLaMenor;
        notes[17] = notaLaDism;
        notes[18] = notaSostLa;
        notes[19] = notaSostLaMenor;
        notes[20] = notaSostLaDism;
        notes[21] = notaSi;
        notes[22] = notaSiMenor;
        notes[23] = notaSiDism;
        notes[24] = notaDo;
        notes[25] = notaDoMenor;
        notes[26] = notaDoDism;
        notes[27] = notaSostDo;
        notes[28] = notaSostDoMenor;
        notes[29] = notaSostDoDism;
        notes[30] = notaRe;
        notes[31] = notaReMenor;
        notes[32] = notaReDism;
        notes[33] = notaSostRe;
        notes[34] = notaSostReMenor;
        notes[35] = notaSostReDism;
        noteNames = notes;

    }




    /**
     * Shakes the string and shows its played icon in the side column; with modoPlay true
     * dibujaTraste ignores the fret argument.
     */
    public void animaCuerdaAcorde(int cuerda) {
        stringImages[cuerda].startAnimation(stringAnimations[cuerda]);

        dibujaTraste(cuerda, 0, true);


    }


    /**
     * Squares 100 and above are ignored. A square splits into string and fret, so 53 is string 2,
     * fret 3. The string image springs from double height and 0.8 alpha back to normal; stiffness
     * 10 makes the settle slow and damping 0.8 limits the overshoot.
     */
    public void animaCuerdaYTraste (int cuadrado) {
        if (cuadrado >= 100) {
            return;
        }
        // 25 squares per string
        int cuerda = (int) (cuadrado / 25f);
        SpringAnimation s = new SpringAnimation(stringImages[cuerda], DynamicAnimation.SCALE_Y, 1);
        SpringAnimation s2 = new SpringAnimation(stringImages[cuerda], DynamicAnimation.ALPHA, 1);
        dibujaTraste(cuerda, cuadrado - (cuerda * 25), false);
        s.getSpring().setDampingRatio(0.8f);
        s.getSpring().setStiffness(10f);
        s.setStartValue(2f);
        s2.getSpring().setDampingRatio(.8f);
        s2.getSpring().setStiffness(10f);
        s2.setStartValue(.8f);
        s.start();
        s2.start();
    }

    /**
     * Uses IMMERSIVE, so a swipe brings the bars back until something hides them again; onResume
     * schedules hideUiRunnable for that.
     */
    void hideSystemUi() {
        final View decorView = this.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }




    /**
     * Shows what the current mode uses: the scale notes in mode 1, the chord panel in mode 2. When
     * animated, the neck fades in.
     */
    void actualizaVista(boolean animado) {
        // updateDesign runs first, so background and fretboard match the new mode before the
        // layers are shown or hidden.
        updateDesign(Boolean.FALSE);
        mainLayout.setVisibility(mode == ConstantesYBancos.MODO_ESCALAS ? View.VISIBLE : View.GONE);
        if (mode != ConstantesYBancos.MODO_ACORDES) chordPanel.setVisibility(View.GONE);
        if (animado) {
            Animation aparece = new AlphaAnimation(0f, 1f);
            aparece.setDuration(300);
            boardLayout.startAnimation(aparece);
        }
    }

    /**
     * Forgets the keys held under each finger, so a note of the old mode is never stopped or
     * restarted under the new one.
     */
    void ponUltimosInstrumentosMenos1() {
        Arrays.fill(chordIndexes, -1);
    }

    /**
     * Mode 0 is labelled solo, 1 scales and 2 chords. Any other value does nothing. The chord
     * preset pack is added only for mode 2 and removed for 0 and 1, and only when the current pack
     * has one. That task and ponUltimosInstrumentosMenos1 run before the checkBusy check, so
     * they happen even when the change is refused.
     */
    public void cambiaModo (int modo, boolean instantaneo, boolean primeraVez) {
        if (modo == ConstantesYBancos.MODO_SOLO) {
            if (packSFTienePresetAcordes(currentPack)) {
                app.ejecutaTask(new Runnable() {
                    @Override
                    public void run() {
                        midi.quitaPackAcordes();
                    }
                });
            }
            ponUltimosInstrumentosMenos1();

            // primeraVez bypasses checkBusy, so the initial mode is set even while loading is
            // blocked.
            if (primeraVez || !checkBusy()) {


                mode = modo;
                // The neck arrows are visible in solo and scale modes and INVISIBLE in chord mode,
                // where they still keep their space.
                botonIzquierdaBanner.setVisibility(Button.VISIBLE);
                botonDerechaBanner.setVisibility(Button.VISIBLE);

                actualizaVista(!instantaneo);
                ocultarAyuda();

                botonSelectorModos.setText(R.string.solo);

            } else {
                return;
            }
        } else if (modo == ConstantesYBancos.MODO_ESCALAS) {
            if (packSFTienePresetAcordes(currentPack)) {
                app.ejecutaTask(new Runnable() {
                    @Override
                    public void run() {
                        midi.quitaPackAcordes();
                    }
                });
            }


            ponUltimosInstrumentosMenos1();



            if (primeraVez || !checkBusy()) {
                ClaseUtilidad.Logg("sobrepasamos el cambio de escalas");

                mode = modo;

                String escalas = getResources().getString(R.string.escala) + "s";
                botonSelectorModos.setText(escalas);
                botonIzquierdaBanner.setVisibility(Button.VISIBLE);
                botonDerechaBanner.setVisibility(Button.VISIBLE);
                actualizaVista(!instantaneo);
                ocultarAyuda();
            } else {
                return;
            }
        } else if (modo == ConstantesYBancos.MODO_ACORDES) {
            ClaseUtilidad.Logg("cambiamodo acordes");
            if (packSFTienePresetAcordes(currentPack)) {
                app.ejecutaTask(new Runnable() {
                    @Override
                    public void run() {
                        midi.ponPackAcordes();
                    }
                });
            }

            ponUltimosInstrumentosMenos1();


            if (primeraVez || !checkBusy()) {
                mode = modo;
                botonSelectorModos.setText(R.string.chords);
                chordButtons[chordIndex].setChecked(true);
                botonIzquierdaBanner.setVisibility(Button.INVISIBLE);
                botonDerechaBanner.setVisibility(Button.INVISIBLE);

                chordButtons[chordIndex].setChecked(true);
                // Labels are refreshed after setChecked, which blanks them.
                actualizarEtiquetasTraste(baseChord);
                actualizaVista(!instantaneo);
                // showChordPanel loads digitacionCuerdas for chordIndex, so it must come before
                // compruebaVisibilidadAcorde, which reads it.
                showChordPanel();
                compruebaVisibilidadAcorde();
            } else {
                return;
            }
        }
    }


    /**
     * Skipped for premium users. With reabrir true the privacy options form opens, the ad start
     * guard is reset, and closing the form runs the normal check again. Otherwise the consent info
     * is updated: on success the form shows if required, the splash is removed and ads start if
     * allowed; on failure only the splash is removed.
     */
    public void compruebaConsentimiento(boolean reabrir) {
        if (!compraRealizada) {
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .build();
            if (reabrir) {
                adsInitStarted.set(false);
                UserMessagingPlatform.showPrivacyOptionsForm(this, activaCmpClick -> compruebaConsentimiento(false));
                return;
            }

            consentInfo.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        // called when consent info is updated successfully
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                formError -> {
                                    if (formError != null) {
                                        ClaseUtilidad.Logg("mensaje de cmp" + String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                    }
                                    quitamosSplashYMostramosCosas();
                                    if (consentInfo.canRequestAds()) {
                                        initAds();
                                    }

                                }
                        );
                    },
                    requestConsentError -> {
                        // called when consent info update fails
                        ClaseUtilidad.Logg("Mensaje de CMP " + String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                        quitamosSplashYMostramosCosas();
                    });

            // This check runs at once, with the consent state kept from the previous session, so
            // ads can start before the update answers; the initAds guard keeps the later callback
            // from starting them a second time.
            if (consentInfo.canRequestAds()) {
                initAds();
            }
        }


    }

    /**
     * A value of -1 in digitacionCuerdas marks a string left out of the chord. That string is
     * dimmed to dimmedAlpha, and the others are drawn fully opaque. Only indexes 0..3 are visited.
     */
    public void compruebaVisibilidadAcorde() {
        for (int i = 0 ; i < NUM_STRINGS ; i++) {
            switch (i) {
                case 0:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[0].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[0].setAlpha(1f);

                    }
                    break;
                case 1:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[1].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[1].setAlpha(1f);

                    }
                    break;
                case 2:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[2].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[2].setAlpha(1f);

                    }
                    break;
                case 3:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[3].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[3].setAlpha(1f);

                    }
                    break;
                case 4:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[4].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[4].setAlpha(1f);

                    }
                    break;
                case 5:
                    if (digitacionCuerdas[i] == -1) {
                        stringImages[5].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[5].setAlpha(1f);

                    }
                    break;
            }
        }
    }
    /**
     * Consumes the purchase whose token the purchases query stored in fileName; only an OK result
     * is logged.
     */
    public void consumeItem(){

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(fileName)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Handle the success of the consume operation.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ClaseUtilidad.Logg("item consumido");
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    int squareIndex;


    /**
     * Shows the panel and reloads the fingering for the selected chord button.
     */
    void showChordPanel() {
        chordPanel.setVisibility(View.VISIBLE);
        digitacionCuerdas = getFingering(chordIndex);

    }
    /**
     * Returns the first square containing the point, or with fundamentos true the first string
     * strip, or -1 when none does. Where squares overlap, as with the double-height first string,
     * the lower index wins because the scan stops at the first hit. The squares must be built
     * first; callers check the first element for null.
     */
    public int dameTeclaEvento(int x, int y, boolean fundamentos) {
        if (!fundamentos) {
            for (int i = 0; i < maxSquares; i++) {
                if (noteSquares[i].PuntoDentroCuadrado(x, y)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < NUM_STRINGS; i++) {
                if (activeSquares[i].PuntoDentroCuadrado(x, y)) {
                    return i;
                }
            }

        }
        return -1;
    }
    int posicionSeleccionada;
    ImageView imagenLateral;
    LinearLayout panelAyuda;
    int[] fretPositions;
    List chordList;
    private InterstitialAd interstitialAd;//conexionDisponible guarda si hay conexión con el servicio de facturación. compraRealizada guarda si se ha comprado el producto premium


    /**
     * Places and pulses the icon for one string. Icon size is the fretboard width over 25 in
     * integer division, times 0.8, so 2000 px gives 80 and then 64. Vertically the icon sits at
     * the string view's Y relative to the fretboard, raised by a per-string share of 15% of the
     * icon size. With modoPlay the icon goes to the side column; otherwise it is centred on the
     * fret.
     */
    public void dibujaTraste(int note, int fret, boolean modoPlay){
        int stringImageSize = (int) (fretboardImage.getWidth() / 25 * 0.8F); //tamaño de la imagen en píxeles
        float fretboardTop = fretboardImage.getY();
        float fretboardWidth = fretboardImage.getWidth();
        float stringSpacing = 0.15f * stringImageSize; //espacio entre cuerdas.

        Animation pulseAnimation = createButtonAnimation();

        if(modoPlay) {
            int playButtonSize = imagenLateral.getWidth();
            // Side column position is 0.75 of the side image width minus half the icon, so a 100
            // px side and a 64 px icon give 43. Left-handed uses the far end: the board width
            // minus the side width plus 0.25 of it.
            int leftMargin = (int) (playButtonSize * 0.75F - stringImageSize / 2.0F);
            int rightMargin = boardLayout.getWidth() - playButtonSize + (int) (playButtonSize * 0.25F - stringImageSize / 2.0F);

            // Handle each string
            if (note == 0) {
                panelParamsA.width = stringImageSize;
                panelParamsA.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsA.setMargins(leftMargin,
                            (int) (stringViews[0].getY() - fretboardTop - stringSpacing * 1.3F), 0, 0);
                } else {
                    panelParamsA.setMargins(rightMargin,
                            (int) (stringViews[0].getY() - fretboardTop - stringSpacing * 1.3F), 0, 0);
                }
                iconImageA.setLayoutParams(panelParamsA);
                iconImageA.setVisibility(View.VISIBLE);
                iconImageA.startAnimation(pulseAnimation);
            } else if (note == 1) {
                panelParamsB.width = stringImageSize;
                panelParamsB.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsB.setMargins(leftMargin,
                            (int) (stringViews[1].getY() - fretboardTop - stringSpacing * 0.8F), 0, 0);
                } else {
                    panelParamsB.setMargins(rightMargin,
                            (int) (stringViews[1].getY() - fretboardTop - stringSpacing * 0.8F), 0, 0);
                }
                iconImageB.setLayoutParams(panelParamsB);
                iconImageB.setVisibility(View.VISIBLE);
                iconImageB.startAnimation(pulseAnimation);
            } else if (note == 2) {
                panelParamsC.width = stringImageSize;
                panelParamsC.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsC.setMargins(leftMargin,
                            (int) (stringViews[2].getY() - fretboardTop - stringSpacing * 0.6F), 0, 0);
                } else {
                    panelParamsC.setMargins(rightMargin,
                            (int) (stringViews[2].getY() - fretboardTop - stringSpacing * 0.6F), 0, 0);
                }
                iconImageC.setLayoutParams(panelParamsC);
                iconImageC.setVisibility(View.VISIBLE);
                iconImageC.startAnimation(pulseAnimation);
            } else if (note == 3) {
                panelParamsD.width = stringImageSize;
                panelParamsD.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsD.setMargins(leftMargin,
                            (int) (stringViews[3].getY() - fretboardTop - stringSpacing * 0.75F), 0, 0);
                } else {
                    panelParamsD.setMargins(rightMargin,
                            (int) (stringViews[3].getY() - fretboardTop - stringSpacing * 0.75F), 0, 0);
                }
                iconImageD.setLayoutParams(panelParamsD);
                iconImageD.setVisibility(View.VISIBLE);
                iconImageD.startAnimation(pulseAnimation);
            }
        }
        else{
            if (note == 0) {
                panelParamsA.width = stringImageSize;
                panelParamsA.height = stringImageSize;
                if (!leftHanded) {
                    // Fret centre: the fret start plus half the distance to the next fret, minus
                    // half the icon. With normalizaPosicion values 0.1 and 0.15 on a 2000 px board
                    // this gives 200 + 50 - 32 = 218. Left-handed starts from 1 minus the next
                    // fret's value instead, mirroring the neck.
                    panelParamsA.setMargins((int) (ClaseUtilidad.normalizaPosicion(fret) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[0].getY() - fretboardTop - stringSpacing * 1.3f), 0, 0);
                } else {
                    panelParamsA.setMargins((int) ((1f - ClaseUtilidad.normalizaPosicion(fret + 1)) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[0].getY() - fretboardTop - stringSpacing * 1.3f), 0, 0);
                }
                iconImageA.setLayoutParams(panelParamsA);
                iconImageA.setVisibility(View.VISIBLE);
                iconImageA.startAnimation(pulseAnimation);
            } else if (note == 1) {
                panelParamsB.width = stringImageSize;
                panelParamsB.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsB.setMargins((int) (ClaseUtilidad.normalizaPosicion(fret) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[1].getY() - fretboardTop - stringSpacing * 0.8f), 0, 0);
                } else {
                    panelParamsB.setMargins((int) ((1f - ClaseUtilidad.normalizaPosicion(fret + 1)) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[1].getY() - fretboardTop - stringSpacing * 0.8f), 0, 0);
                }
                iconImageB.setLayoutParams(panelParamsB);
                iconImageB.setVisibility(View.VISIBLE);
                iconImageB.startAnimation(pulseAnimation);
            } else if (note == 2) {
                panelParamsC.width = stringImageSize;
                panelParamsC.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsC.setMargins((int) (ClaseUtilidad.normalizaPosicion(fret) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[2].getY() - fretboardTop - stringSpacing * 0.6f), 0, 0);
                } else {
                    panelParamsC.setMargins((int) ((1f - ClaseUtilidad.normalizaPosicion(fret + 1)) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[2].getY() - fretboardTop - stringSpacing * 0.6f), 0, 0);
                }
                iconImageC.setLayoutParams(panelParamsC);
                iconImageC.setVisibility(View.VISIBLE);
                iconImageC.startAnimation(pulseAnimation);
            } else if (note == 3) {
                panelParamsD.width = stringImageSize;
                panelParamsD.height = stringImageSize;
                if (!leftHanded) {
                    panelParamsD.setMargins((int) (ClaseUtilidad.normalizaPosicion(fret) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[3].getY() - fretboardTop - stringSpacing * 0.75f), 0, 0);
                } else {
                    panelParamsD.setMargins((int) ((1f - ClaseUtilidad.normalizaPosicion(fret + 1)) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[3].getY() - fretboardTop - stringSpacing * 0.75f), 0, 0);
                }
                iconImageD.setLayoutParams(panelParamsD);
                iconImageD.setVisibility(View.VISIBLE);
                iconImageD.startAnimation(pulseAnimation);
            }
        }
    }

    /**
     * Returns true on a first run or after an update and saves the new versionCode; the saved
     * default -1 makes any first run true. A failed lookup also returns true, without saving.
     */
    public boolean dimeSiActualizacionOPrimeraEjecucion(){
        int version=0;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        SharedPreferences sharedPreferences = this.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        int lastSharedVersion = sharedPreferences.getInt("lastVersion", -1);
        if(version>lastSharedVersion){
            SharedPreferences.Editor editor= sharedPreferences.edit().putInt("lastVersion", version);
            editor.commit();
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Establece un sourceimage.
     */
    public void estableceSourceImage(ImageView sourceImage, int id){

        Drawable drawableImage = ResourcesCompat.getDrawable(getResources(), id, getTheme());
        sourceImage.setImageDrawable(drawableImage);

    }


    /**
     * Metodo que se usa para ocultar los botones de ayuda
     */
    void ocultarAyuda(){
        // Also returns every string to full alpha, undoing the chord-mode dimming.
        panelAyuda.setVisibility(View.GONE);
        for(int i=0; i<NUM_STRINGS; i++)
            stringImages[i].setAlpha(1f);

    }


    /**
     * Abre el cartel VIP
     */
    void abrirCartelVip(){
        // Without a billing connection nothing happens. Opening the banner counts as an ad for the
        // ad-free gap, and it starts with request code 359, whose result launches the purchase
        // flow.
        if(conexionDisponible){
            PonTiempoUltimoAnuncio();
            String precioVip = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getString("precioPremium", "");
            MuestraCartelVip cartelVip = new MuestraCartelVip();
            int[] beam=new int[1];
            beam[0]=-1;
            cartelVip.openVipforResult(this, 359, beam, precioVip, false);

        }
    }

    /**
     * Devuelve el tamaño del anuncio.
     */
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();

        float widthPixels = outMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = this.getWindowManager().getCurrentWindowMetrics();
            // On R and later the window width is used, minus the botonesEnBanner width when
            // adContainerView is set. Before layout that width is 0.
            widthPixels = adContainerView==null ? metrics.getBounds().width() : metrics.getBounds().width() - findViewById(brirora.bassguitarsolo.R.id.botonesEnBanner).getWidth();
        }
        float density = outMetrics.density;

        // The banner API takes dp: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Devuelve el nombre de la nota que hay en una cuerda y el traste indicado
     */
    public String getNoteForFret(int string, int fret) {
        // Afinación estándar de las cuerdas.
        String[] afinacion = {"E", "A", "D", "G", "B", "E"};

        // Notas de la gama cromática
        String[] escala = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

        // Determinar la nota base según la cuerda indicada
        String notaBase = afinacion[string];

        // Localizar la posición de la nota base en la escala cromática
        int indice = -1; // Inicializar con un valor inválido
        // Finds the open string's place in the chromatic list, and the fretted note wraps by 12:
        // string 1 (A, index 9) at fret 5 gives (9 + 5) % 12 = 2, which is D.
        for (int i = 0; i < escala.length; i++) {
            if (escala[i].equals(notaBase)) {
                indice = i;
                break;
            }
        }

        // Calcular la nota correspondiente al traste indicado
        int notaCalculada = (indice + fret) % 12;

        return escala[notaCalculada];
    }


    /**
     * Actualiza los nombres de las teclas de un acorde
     */
    void actualizarEtiquetasTraste(int note){
        // Labels each chord button with noteNames at baseChord * 3 plus the button's offset.
        note*=3;
        for (int i = 0; i < chordButtonCount; i++) {
            int notIndex=noteOffsets[i];
            notIndex+=note;
            // Only one wrap is done. With dimension 12 the table spans 36 names, and noteOffsets
            // 30 plus note 3 (offset 9) gives 39, wrapped to 3. A sum of 72 or more would still be
            // out of range.
            if(notIndex>=3*dimension) notIndex-=3*dimension;
            chordButtons[i].setText(noteNames[notIndex]);
        }

    }


    /* cargar el anuncio, fullscreen mode */
    void cargarAnuncioIntersticial(){
        /**Inserta el anuncio intersticial*/
        String codigoBloque="";
        // Any indiceBloque other than 1 or 2 falls to the default unit.
        switch(indiceBloque){
            default:
                codigoBloque="ca-app-pub-0000000000000000/0000000001";
                break;
            case 1:
                codigoBloque="ca-app-pub-0000000000000000/0000000003";
                break;
            case 2:
                codigoBloque="ca-app-pub-0000000000000000/0000000002";
                break;
        }
        InterstitialAd.load(this,codigoBloque, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The loaded ad is kept and given its full-screen callbacks;
                // muestraSiProcedeInterstitial shows it later.
                interstitialAd = ad;
                iniciaListenerInterst();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves null, and muestraSiProcedeInterstitial requests a new ad on
                // its next call.
                interstitialAd = null;
            }
        });
    }

    /**inicia el listener de onAdDismissedFullScreenContent*/
    public void iniciaListenerInterst(){
        // An AdMob interstitial shows only once, so after dismissal the reference is dropped and a
        // new ad is loaded, and the dismissal restarts the ad-free gap. A show failure only drops
        // the reference.
        if(interstitialAd!=null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    PonTiempoUltimoAnuncio();
                    interstitialAd = null;

                    // Load a new interstitialAd
                    cargarAnuncioIntersticial();


                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd=null;

                }

                @Override
                public void onAdShowedFullScreenContent() {

                }
            });
        }
    }

    /**Inicializa el billingClient*/
    public void inicializaBilling() {
        // Obtém una instancia del billing
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        // purchasesUpdatedListener must be assigned before inicializaBilling runs, because the
        // builder takes its current value. A disconnect only clears conexionDisponible; no
        // reconnection is tried here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                conexionDisponible  =false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK two queries start: product details, to save the premium price under
                // "precioPremium" for the VIP banner, and owned purchases, to restore the premium
                // state from purchases the billing service already records.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    conexionDisponible=true;
                    chordList =null;
                    chordList =new ArrayList();
                    chordList.add(premiumKey);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(chordList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                            // Process the result.
                            if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK){
                                activeItems=null;
                                activeItems=new ArrayList();
                                for(int i=0;i< list.size();i++){
                                    activeItems.add(list.get(i));
                                    if(list.get(i).getSku().compareTo(premiumKey)==0){//guarda en las sharedpreferences el precio del producto premium
                                        SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("precioPremium", list.get(i).getPrice());
                                        editor.apply();
                                    }
                                }
                            }
                        }
                    });
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> list) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        for (int i = 0; i < list.size(); i++) {
                                            // A purchased premium item restores the premium state:
                                            // the buy menu item is hidden on the UI thread, the
                                            // token is kept in fileName for consumeItem, the
                                            // banner is made INVISIBLE, which keeps its space, and
                                            // the flag is saved.
                                            if (list.get(i).getSkus().contains(premiumKey)
                                                    && list.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//aquí es donde se evalúa si compró la app
                                                compraRealizada=true;
                                                fileName = list.get(i).getPurchaseToken();
                                                utilidades.ClaseUtilidad.Logg("Tokentest");
                                                try {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            navigationView.getMenu().findItem(brirora.bassguitarsolo.R.id.comprar).setVisible(false);
                                                        }
                                                    });
                                                }
                                                catch(Exception e){}
                                                if (adContainerView != null) {
                                                    adContainerView.setVisibility(View.INVISIBLE);
                                                }
                                                SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putBoolean("premium", compraRealizada);
                                                editor.apply();//guardamos en las shared preferences que se ha hecho la compra de la app
                                            }
                                        }
                                    }
                                }
                            }
                    );
                }
            }
        });

    }

    /**
     * Programa hideUiRunnable al cabo de medio segundo
     */
    void programarTarea(){
        uiHandler.postDelayed(hideUiRunnable, 500);
    }


    /**
     * Inicia el temporizador que marca los segundos y minutos por pantalla
     */
    void iniciarTemporizador(double longitudMs)  {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                    @Override
                    public void run() {
                        textoTiempo.setText("00:00");
                        barraProgreso.setProgress(0);
                    }
                });
            }
        }).start();
        pendingRunnable = new Runnable() {
            public void run() {
                if(mp3Playing){
                    final double ticks=midi.dameTickActual();
                    // segundos is the elapsed tick fraction times duracionMs, read as
                    // milliseconds. For example, ticks 4800 of duracionTicks 9600 with
                    // duracionMs 180000 gives 0.5*180000/1000 = 90 seconds.
                    int segundos=(int)(1.0*ticks/duracionTicks*duracionMs/1000);
                    // segundosUnidad is the seconds within the minute and minutos is
                    // (segundos/60)%60, so 90 seconds shows as 01:30.
                    int segundosUnidad=segundos%60, minutos=(segundos/60)%60;
                    // If the shown time goes past duracionMs, the counter, bar and clock
                    // restart from zero instead of showing a time beyond the end.
                    if((segundosUnidad*1000 +minutos*60000)>duracionMs){
                        contadorTicks=0;//vuelve a empezar desde el principio
                        barraProgreso.setProgress(0);
                        segundosUnidad=0;
                        minutos=0;
                    }
                    // The next tick is posted before the UI update, so the cycle keeps a pace of
                    // about 500 ms.
                    mainHandler.postDelayed(pendingRunnable, 500);
                    final int unidades=segundosUnidad, minutosTexto=minutos;
                    runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                        @Override
                        public void run() {
                            if(arrastrando) return;//si está arrastrando la barra, que no se mueva
                            textoTiempo.setText(String.format("%02d:%02d", minutosTexto, unidades));
                            float progreso=(float) (1.0*ticks/duracionTicks*1.0*barraProgreso.getMax());
                            barraProgreso.setProgress((int)progreso);
                        }
                    });
                    contadorTicks++;
                }
                else{
                    // Once playback stops the loop ends here, and the playback bar gives way to
                    // the mode button.
                    cancelPendingRunnable();
                    runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                        @Override
                        public void run() {

                            barraBotones.setVisibility(View.INVISIBLE);
                            botonSelectorModos.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        };
        // A fresh handler is made before the first tick, and later ticks are posted to it.
        mainHandler = new Handler();
        // The first tick runs synchronously on the calling thread.
        runPendingAction();
    }
	ImageView ledImage;
	TextView auxInfo;
    /**
     * Scale index for scale mode, stored under "escala".
     */
    int scale, chordSet;
	/**
	 * Screen diagonal in inches, set in onCreate and used to choose the default zoom.
	 */
	double pulgadasPantalla;
	int admobType, maxAdType;

	// Muestra un intersticial (AdMob o MAX según el orden configurado) si ha pasado el tiempo mínimo sin anuncios
	public void muestraSiProcedeInterstitial(float porcentajeAdFree) {
		// Premium users never get interstitials, and none is shown in the background, while
		// recording or during playback.
		if (compraRealizada) return;

		try {
			if (!isAppInForeground(this) || recording || mp3Playing) return;

			SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
			long tiempoSinAnuncios = prefs.getLong("t_sin_anuncios", 15000L);
			adTimestamp = prefs.getLong("tiempo_anuncio", 0L);

			// The gap is the stored base times the factor: a base of 60000 with factor 2.0 needs
			// more than 120000 ms since the last ad.
			adFreeTime = (long) (tiempoSinAnuncios * porcentajeAdFree);
			utilidades.ClaseUtilidad.Logg("tiempo sin anuncioes es " + adFreeTime+" y original "+tiempoSinAnuncios+" y tiempo "+(System.currentTimeMillis() - adTimestamp));


			// Intentamos mostrar interstitial si ha pasado el tiempo sin anuncios
			if (System.currentTimeMillis() - adTimestamp > adFreeTime) {

				utilidades.ClaseUtilidad.Logg("entramos en bucle  anuncios");
				boolean mostrado = false;

				// The first slot of adTypeOrder picks which network is tried first, with the other
				// as fallback; a first slot matching neither type tries nothing.
				if (adTypeOrder[0] == admobType) {
					if (interstitialAd != null) {
						interstitialAd.show(this);
						mostrado = true;
					} else if (maxInterstitial != null && maxInterstitial.isReady()) {
						maxInterstitial.showAd(this);
						mostrado = true;
					}
				} else if (adTypeOrder[0] == maxAdType) {

					if (maxInterstitial != null && maxInterstitial.isReady())
					{
						utilidades.ClaseUtilidad.Logg("Se deberia mostrar max en max");
						maxInterstitial.showAd(this);
						mostrado = true;

					}
					else if (interstitialAd != null) {
						utilidades.ClaseUtilidad.Logg("Se deberia mostrar admob en max");
						interstitialAd.show(this);
						mostrado = true;
					}
				}
				utilidades.ClaseUtilidad.Logg("ningun anuncio");
				// Solo mostrar voto o VIP si no se mostró ningún anuncio
				if (!mostrado) {

					// When pideVoto returns false, the VIP banner is tried instead.
					if (!ControlVoto.pideVoto(false, this, this)) {
						abrirCartelVip();
					}
				}
				else
					PonTiempoUltimoAnuncio();
			}


			// Cargar nuevo interstitial para la próxima vez
			if (interstitialAd == null)
				cargarAnuncioIntersticial();

			// Both networks are refilled after each check: AdMob when no ad is held, and MAX when
			// none is ready, which builds a new MAX instance.
			if ((maxInterstitial == null || !maxInterstitial.isReady()) )
				setupInterstitialAd();

		} catch (Exception e) {
			utilidades.ClaseUtilidad.Logg("error en muestrasiprocede " + e.toString());
		}
	}






	// Coloca y escala el mástil, los botones de acordes, las cuerdas y las notas de la escala
	void layoutInstruments(boolean reposition) {
		SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
		// The mode is reread from preferences, since the caller may have just saved a new one.
		mode = prefs.getInt("modo", ConstantesYBancos.MODO_SOLO);

		// ajustamos altura visible restando banner
		alturaVista = getResources().getDisplayMetrics().heightPixels;
		// Available height is 8/9 of the screen minus the banner: 1080 px with a 150 px banner
		// gives 960 - 150 = 810.
		float alturaRelativa = (alturaVista * 0.8888889f) - adHeight;

		float nivelZoom;
		if (pulgadasPantalla < 9)
			nivelZoom = prefs.getFloat("nivelZoom", 1.0f);
		else
			nivelZoom = prefs.getFloat("nivelZoom", 0.75f);

		// --- FRETBOARD --- //
		RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Board height is the available height times the zoom, and width is that height times
		// 7.2932863, so 810 at zoom 1 gives about 5907 px of width.
		boardParams.height = (int) (alturaRelativa * nivelZoom);
		boardParams.width = (int) (boardParams.height * 7.2932863f);
		boardParams.setMargins(0, 0, 0, 0);
		fretboardImage.setLayoutParams(boardParams);
		fretboardImage.requestLayout();

		// The marker layer gets the fretboard's exact size, so markers placed from the squares
		// line up with it.
		RelativeLayout.LayoutParams boardParamsMain = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		boardParamsMain.height = (int) (alturaRelativa * nivelZoom);
		boardParamsMain.width = (int) (boardParamsMain.height * 7.2932863f);
		boardParamsMain.setMargins(0, 0, 0, 0);
		mainLayout.setLayoutParams(boardParamsMain);
		mainLayout.requestLayout();

		utilidades.ClaseUtilidad.Logg("situaInstrumentos nivelzoom / alturarelativa " + nivelZoom + " / " + alturaRelativa + " / " + boardParams.width);

		// --- CHORD PANEL --- //
		FrameLayout.LayoutParams chordPanelParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				boardParams.height);
		// The chord panel takes half the real screen width, on the left, or the right half when
		// left-handed. anchoPantalla comes from situaBotones, which runs before the first call.
		chordPanelParams.width=anchoPantalla/2;
		chordPanelParams.gravity = Gravity.CENTER_VERTICAL;
		if (!leftHanded)
			chordPanelParams.setMargins(0, 0, 0, 0);
		else
			chordPanelParams.setMargins(anchoPantalla/2, 0, 0, 0);
		chordPanel.setLayoutParams(chordPanelParams);
		// Both columns take zero width and weight 1, so each gets half the panel.
		LinearLayout.LayoutParams chordColumnParams = new LinearLayout.LayoutParams(

				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		chordColumnLeft.setLayoutParams(chordColumnParams);
		chordColumnRight.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		chordColumnRight.setLayoutParams(chordColumnParams);
		chordColumnLeft.setGravity(Gravity.CENTER);
		chordPanel.requestLayout();

		// --- BOTONES DE ACORDES --- //
		for (int i = 0; i < chordButtons.length; i++) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);

			// Each button is a sixth of the screen width times the zoom, so 1920 px at zoom 1
			// gives 320. Vertical padding is set to minus the 1.5% margin, and the text size is
			// the real screen height over 22 times the zoom.
			buttonParams.width = (int) ((screenWidth / 6.0f) * nivelZoom);
			int margenBoton = (int) (boardParams.height * 0.015f);
			buttonParams.setMargins(0, margenBoton, 0, margenBoton);

			chordButtons[i].setLayoutParams(buttonParams);
			chordButtons[i].setPadding(0, -margenBoton, 0, -margenBoton);
			chordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (altoPantalla / 22.0f) * nivelZoom);
			chordButtons[i].setAlpha(0.8f);
		}

		// --- CUERDAS --- //
		RelativeLayout.LayoutParams stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Cuerda 3
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.025547445f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0))), 0, 0);
		stringImages[3].setLayoutParams(stringImgParams);
		stringViewParams.width = boardParams.width;
		// The hit view covers 90% of the gap to the next string and is raised by its own height
		// over 2.75 so it straddles the line: a gap of 0.2 on an 810 px board gives 145 px, raised
		// about 52 px.
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0))))*0.9f);
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[3].setLayoutParams(stringViewParams);

		// Cuerda 2
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.02919708f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1))), 0, 0);
		stringImages[2].setLayoutParams(stringImgParams);
		stringViewParams.width =  boardParams.width;
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)))*0.9f));
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[2].setLayoutParams(stringViewParams);

		// Cuerda 1
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.040145986f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2))), 0, 0);
		stringImages[1].setLayoutParams(stringImgParams);
		stringViewParams.width = boardParams.width;
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2))))*0.9f);
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[1].setLayoutParams(stringViewParams);

		// Cuerda 0
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.045620438f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3))), 0, 0);
		stringImages[0].setLayoutParams(stringImgParams);
		// The last string's hit view runs from its line to the bottom of the board.
		float porcentaje=1.0f-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3);
		stringViewParams.width = boardParams.width;
		stringViewParams.height = (int) (porcentaje * boardParams.height);
		stringViewParams.setMargins(0,
				(int) (
						boardParams.height *ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3)-
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[0].setLayoutParams(stringViewParams);

		boardLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (mode==ConstantesYBancos.MODO_ACORDES)
			showChordPanel();

		boardLayout.requestLayout();
		// Runs once after the new sizes are applied, because the squares and markers need laid-out
		// views.
		stringViews[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				stringViews[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// Left-handed players start at the far end of the neck.
				if (leftHanded) {
					scrollPane.setScrollX(boardLayout.getWidth());
				}
				int[] location = new int[2];
				fretboardImage.getLocationOnScreen(location);
				// posicionYMastil keeps the fretboard's Y position on screen.
				posicionYMastil=location[1];
				// updateDesign refreshes the images for the current mode before the squares are
				// rebuilt.
				updateDesign(reposition);
				// the touch squares follow the strings just laid out
				buildSquares(false);

				// Recalcular notas y tonicas
				noteStates = ClaseUtilidad.dameArrayEscalas(scale, baseNote, leftHanded);
				tonicas = ClaseUtilidad.dameArrayTonicas(baseNote, leftHanded);

				// Posicionar las notas de la escala
				float ancho = stringViews[3].getHeight();
				float alto = fretboardImage.getHeight();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainLayout.removeAllViews();
						utilidades.ClaseUtilidad.Logg("Se llama a posicionar las notas de la escala");
						// One marker per true entry of noteStates, centred horizontally in its
						// square and placed relative to the fretboard's Y. Strings 0 and 1 are
						// raised by 2% of the board height, string 2 by 1%, and string 3 lowered
						// by 1%.
						for (int i = 0; i < maxSquares; ++i) {
							if (noteStates[i]) {
								FrameLayout nota = new FrameLayout(BassSoloHDActivity.this);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);

								params.height = (int) ((ancho * 0.95f));
								params.width = (int) (0.95f * ancho);

								int cuerda = i / 25;
								int traste = i % 25;

								switch (cuerda) {
									case 0:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.02f)),
												0, 0);
										break;
									case 1:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.02f)),
												0, 0);
										break;
									case 2:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.01f)),
												0, 0);
										break;
									default:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) (noteSquares[i].y - fretboardImage.getY() + (alto * 0.01f)),
												0, 0);
										break;
								}

								nota.setLayoutParams(params);
								nota.setAlpha(0.8f);

								if (tonicas[i])
									nota.setBackgroundResource(brirora.bassguitarsolo.R.drawable.ui_boton_azul_claro_cuadrado_peque);
								else
									nota.setBackgroundResource(brirora.bassguitarsolo.R.drawable.ui_boton_azul_oscuro_cuadrado_peque);

								TextView noteText = new TextView(BassSoloHDActivity.this);
								noteText.setText(getNoteForFret(cuerda, traste));
								noteText.setGravity(Gravity.CENTER);

								noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ancho / 2.75f);
								noteText.setTextColor(getResources().getColor(brirora.bassguitarsolo.R.color.fondo_botones_acordes_blanco));
								noteText.setTypeface(ResourcesCompat.getFont(BassSoloHDActivity.this, brirora.lib.social.R.font.montserrat_bold));
								noteText.setLayoutParams(new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.MATCH_PARENT));

								nota.addView(noteText);
								mainLayout.addView(nota);
							}
						}

						boardLayout.requestLayout();

						// Markers are rebuilt in every mode, but their layer stays hidden outside
						// scale mode.
						if (mode!=ConstantesYBancos.MODO_ESCALAS)
							mainLayout.setVisibility(View.GONE);
					}
				});
			}
		});
	}








	/**
	 * Removes queued timer ticks from mainHandler.
	 */
	void cancelPendingRunnable() {
		mainHandler.removeCallbacks(pendingRunnable);
	}

	/**
	 * Runs the tick synchronously; iniciarTemporizador sets pendingRunnable before calling this.
	 */
	void runPendingAction() {
		pendingRunnable.run();
	}
    /**
     * Index 0 to 4 into ClaseMidi's transposition switch, from -2 to +2 semitones, with 2 neutral.
     * Sent to Settings as "transpose" and set from its result.
     */
    int transposition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in)
    {
        super.onActivityResult(requestCode, resultCode, in);
        // Dispatches returns by request code: 2318 settings, 2328 startup selector, 412 mode
        // selector, 113 pack change, 358 pack slider, 359 VIP banner, 11 playback list and 399
        // social screen.
        switch (requestCode)
        {

            case 2318:
                //Volvemos del activity de Settings
                Boolean cambiadoGrabacion=in.getBooleanExtra("cambiado_grabacion",false);
                boolean cambiadoZurdo=in.getBooleanExtra("cambiado_zurdo",false);
                boolean cambiada=in.getBooleanExtra("orientacion_cambiada",false);
                // A hand change needs the flag reread, design and layout rebuilt, the chord
                // dimming redone and the neck scrolled to its new start.
                if (cambiadoZurdo) {
                    SharedPreferences data=getSharedPreferences("Preferencias",MODE_PRIVATE);
                    leftHanded=data.getBoolean("modoZurdo",false);
                    updateDesign(Boolean.TRUE);
                    layoutInstruments(false);
                    compruebaVisibilidadAcorde();
                    if (leftHanded) scrollPane.setScrollX(boardLayout.getWidth());
                    else scrollPane.setScrollX(0);
                }
                ClaseUtilidad.Logg("cambiado grabacion es "+cambiadoGrabacion);
                if (cambiadoGrabacion) {
                    ClaseUtilidad.Logg("entramos en cambiado grabacion");
                    // Destroying and re-creating the bass engine happen in this order, inside one
                    // task, so the re-initialisation always follows the teardown. The teardown
                    // frees the live stream, its font and its effects, so they are made again.
                    app.ejecutaTask(new Runnable() {
                        public void run() {
                            midi.destruyeBass();
                            midi.inicializaBass();
                            midi.creaStreamToques();
                            loadSoundFont();
                            applyEffects(false);
                        }
                    });
                }
                // An orientation change recreates the activity; otherwise the returned
                // transposition is applied, with 2 when the extra is missing.
                if (cambiada) recreate();
                else
                {
                    transposition=in.getIntExtra("transpose",2);
                    midi.ponTransposicion(transposition);

                }

                break;

            case 2328:
                // The startup selector's return schedules the splash check whatever its result,
                // then falls through into the mode handling below.
                scheduleSplashCheck();
                // Sigue con el tratamiento del cambio de modo
            case 412:
                if (resultCode == RESULT_OK) {
                    // The new mode is saved, together with the root chord in chord mode or the
                    // scale and root note in scale mode.
                    int newModo=in.getIntExtra(ConstantesYBancos.claveCambioModo,0);
                    SharedPreferences temp=getSharedPreferences("Preferencias",MODE_PRIVATE);
                    SharedPreferences.Editor editor=temp.edit();
                    editor.putInt("modo",newModo);
                    if (newModo==ConstantesYBancos.MODO_ACORDES) {
                        baseChord=in.getIntExtra(ConstantesYBancos.claveNuevoAcordeBase,0);
                        editor.putInt("acordebase",baseChord);
                    }
                    if (newModo==ConstantesYBancos.MODO_ESCALAS)
                    {
                        scale=in.getIntExtra(ConstantesYBancos.claveNuevaEscala,0);
                        baseNote=in.getIntExtra(ConstantesYBancos.claveNuevaNotaBase,0);
                        ClaseUtilidad.Logg("Activityresult escala / notabase son "+scale+"/"+baseNote);
                        editor.putInt("notabase", baseNote);
                        editor.putInt("escala", scale);

                    }
                    editor.apply();
                    // The field is set before cambiaModo, so it holds the new mode even if the
                    // busy check refuses the view change.
                    mode=newModo;
                    cambiaModo(newModo,false,false);
                    // Scale mode needs a relayout to rebuild the markers for the new scale.
                    if (mode==ConstantesYBancos.MODO_ESCALAS) layoutInstruments(false);
                    // An interstitial check with factor 2.0 is posted 5 ms later.
                    delayHandler.postDelayed(createRunnable(2.0f),5);
                }
                break;

            case 113:
                // Only the pack index is refreshed; no redraw or font load happens for this code.
                currentPack=getSharedPreferences("Preferencias",MODE_PRIVATE).getInt("pack_elegido",0);
                break;

            case 358:
                //Volvemos del selector de Packs
                if (resultCode == RESULT_OK) //Seguimos porque no se canceló
                {
                    // A VIP pick opens the banner, a request for the custom consent dialog reopens
                    // consent, and otherwise the new pack's design and font are loaded.
                    boolean vip=in.getBooleanExtra("pulsado_vip", false);
                    ClaseUtilidad.Logg("Es instrumento vip "+vip);
                    if (vip) abrirCartelVip();
                    else
                    {
                        if (in.getBooleanExtra(ConstantesYBancos.claveDialogoPersonalizado,false)) compruebaConsentimiento(true);
                        else
                        {
                            updateDesign(Boolean.TRUE);
                            loadSoundFont();
                        }
                    }
                }
                break;

            case 359:
                // The purchase starts only on OK with a billing connection. Without cached details
                // they are queried first and the flow launches from the callback with the first
                // item; otherwise it launches at once. Any exception shows an error toast.
                if (resultCode != RESULT_OK) return;
                try {

                    if (!conexionDisponible) return;
                    if ((activeItems == null) || (activeItems.size()==0)) {
                        chordList = null;
                        activeItems = null;
                        chordList = new ArrayList();
                        activeItems = new ArrayList();
                        chordList.add(premiumKey);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        // Al establecer esto, se indican al cliente de facturación los tipos de SKU que queremos y su lista de IDs. Se debe establecer del tipo correcto.
                        // de lo contrario, se producirá un error.
                        params.setSkusList(chordList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List skuDetailsList) {
                                        // Procesa el resultado.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                                activeItems.add((SkuDetails) skuDetailsList.get(i));
                                                if (((SkuDetails) skuDetailsList.get(i)).getSku().compareTo(premiumKey) == 0) {
                                                    SharedPreferences temp = getSharedPreferences("Preferencias", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = temp.edit();
                                                    editor.putString("precioPremium", ((SkuDetails) skuDetailsList.get(i)).getPrice());
                                                    editor.apply();
                                                }
                                            }

                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) activeItems.get(0)).build();
                                            billingClient.launchBillingFlow(BassSoloHDActivity.this, flowParams).getResponseCode();
                                        }
                                    }
                                }
                        );
                    } else {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails) activeItems.get(0)).build();
                        billingClient.launchBillingFlow(BassSoloHDActivity.this, flowParams).getResponseCode();
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT ).show();
                }
                break;

            case 11:
                // A cancelled playback list releases both toggles and marks playback as off.
                if (resultCode != RESULT_OK)
                {
                    botonTogglePlay.setChecked(false);
                    botonTogglePlay.setEnabled(true);
                    botonToggleGrabar.setEnabled(true);
                    mp3Playing=Boolean.FALSE;
                }

                else
                {

                    // When the list asks for the custom consent dialog, consent is reopened and
                    // the toggles are released without loading a file.
                    if (in.getBooleanExtra(ConstantesYBancos.claveDialogoPersonalizado,false)) {
                        compruebaConsentimiento(true); //Solicitamos consentimiento interactivo
                        botonTogglePlay.setChecked(false);
                        botonTogglePlay.setEnabled(true);
                        botonToggleGrabar.setEnabled(true);
                        return;
                    }
                    int codigo=in.getIntExtra("codigo",0);
                    // Both toggles stay disabled while the file loads. If backpressed is true, no
                    // loader thread starts and they are enabled again.
                    botonTogglePlay.setEnabled(false);
                    botonToggleGrabar.setEnabled(false);
                    botonToggleGrabar.setChecked(false);
                    botonTogglePlay.setChecked(false);
                    String fileName=in.getStringExtra("nombre_archivo");
                    boolean backpressed=in.getBooleanExtra("backpressed",false);
                    boolean demoPremium=in.getBooleanExtra("demo_premium",false);
                    if (!backpressed)
                    {
                        // The file is loaded on a separate thread. The "demo_premium" extra is
                        // passed on as the premium flag.
                        Thread loadFileThread = new Thread(new LoadFileRunnable(
                                BassSoloHDActivity.this,codigo,fileName,demoPremium));
                        loadFileThread.start();
                    }
                    else
                    {
                        botonTogglePlay.setEnabled(true);
                        botonToggleGrabar.setEnabled(true);
                    }

                }
                break;

            case 399:
                if (resultCode== RESULT_OK)
                {
                    // A positive answer from the social screen asks for a rating.
                    boolean votar= in.getBooleanExtra(ConstantesYBancos.claveDeterminarVotarSocial, false);
                    ClaseUtilidad.Logg("votar es "+votar);
                    if (votar) ControlVoto.pideVoto(true,this,this); //Con Votes, comprobamos si quiere votar
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every button, chord buttons included, is ignored until the content is shown.
        if (!contenidoMostrado) return;

        switch(v.getId()) {
            case R.id.play:
                // The play button toggles. Starting opens the playback list (result code 11) and
                // locks both toggles. Stopping halts playback, re-enables the record toggle and may
                // show an interstitial.
                if (!mp3Playing)
                {
                    // The play toggle shows as checked and both toggles stay locked until the
                    // playback list returns with code 11.
                    botonTogglePlay.setChecked(true);
                    botonTogglePlay.setEnabled(false);
                    botonToggleGrabar.setEnabled(false);
                    Intent play=new Intent(this,ListadoPlayParaFragmentos.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    play.putExtra(ConstantesYBancos.claveDialogoPersonalizado,ConstantesYBancos.claveDialogoPersonalizado);
                    startActivityForResult(play,11);
                    play.setFlags(
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                else if (mp3Playing)
                {
                    midi.paraReproduccion();
                    mp3Playing=Boolean.FALSE;
                    botonToggleGrabar.setEnabled(true);
                    // Stopping playback offers an interstitial with factor 1.0; stopping a
                    // recording uses 2.0.
                    muestraSiProcedeInterstitial(1.0f);
                }
                break;

            case R.id.selectorModos:
                // The mode and effects screens refuse to open while recording or playing.
                if (checkBusy()) return;
                Intent selector=new Intent(this, SeleccionarModo.class);
                startActivityForResult(selector,412);
                break;

            case R.id.cambiarGuitarra:
                // Configures the pack slider and adds five packs with ids 1 to 5; its result
                // returns with request code 358.
                ParametrosInstrumentos params=new ParametrosInstrumentos();
                params.setClavePack("pack_elegido");
                params.setFactorSeparacion(1.4f);
                params.setFactorAnchuraHalo(1.25f);
                params.setIdImagenAd(R.drawable.slide_guitar_ad);
                params.setIdImagenFoco(R.drawable.ui_luz);
                params.setIdImagenVIP(R.drawable.slide_guitar_vip);
                params.setVip(compraRealizada);
                params.setCodigoBloqueRewarded("ca-app-pub-0000000000000000/0000000000");
                String titulo=getResources().getString(R.string.slider_parametro_titulo);
                params.setTituloSuperior(titulo);
                params.setClaveDialogoPersonalizada(ConstantesYBancos.claveDialogoPersonalizado);
                SelectorInstrumento selectorInstrumento =new SelectorInstrumento(this,params);
                selectorInstrumento.anadeInstrumento(1,getResources().getString(R.string.soundpack_fingered),R.drawable.instrumento_selector_fingerstyle,false,false,0);
                selectorInstrumento.anadeInstrumento(2,getResources().getString(R.string.soundpack_picked),R.drawable.instrumento_selector_pickattack,false,true,0);
                selectorInstrumento.anadeInstrumento(3,getResources().getString(R.string.soundpack_slap),R.drawable.instrumento_selector_slap,false,true,0);
                selectorInstrumento.anadeInstrumento(4,getResources().getString(R.string.soundpack_overdrive),R.drawable.instrumento_selector_overdrive,false,true,0);
                selectorInstrumento.anadeInstrumento(5,getResources().getString(R.string.soundpack_synth),R.drawable.instrumento_selector_synth,true,false,0);
                selectorInstrumento.muestraSliderInstrumentos(358);
                break;

            case R.id.botonEfectos:
                if (checkBusy()) return;
                Intent sEf= new Intent(this,SelectorEfectos.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(sEf,12);
                sEf.setFlags(
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Live effects are removed when the effects screen opens, and onResume applies the
                // saved ones on return.
                midi.paraEfectos(false);
                break;

            case R.id.record:
                // A new recording stores the root and the scale or chord of the current mode (0
                // and 0 in solo mode) at 120 bpm, and locks the play toggle.
                if (!recording)
                {
                    int notaBase=0,escalaOAcorde=0;
                    if (mode==ConstantesYBancos.MODO_ACORDES)
                    {
                        notaBase=baseChord;
                        escalaOAcorde=chordIndex;
                    }
                    if (mode==ConstantesYBancos.MODO_ESCALAS)
                    {
                        notaBase=baseNote;
                        escalaOAcorde=scale;
                    }
                    midi.iniciaArchivoMidi(120,mode,notaBase,escalaOAcorde);
                    recording = Boolean.TRUE;
                    botonTogglePlay.setEnabled(false);
                }
                else
                {
                    // Stopping releases the play toggle whether or not a file is saved.
                    recording = Boolean.FALSE;
                    botonTogglePlay.setEnabled(true);
                    // Only a recording with notes is saved; an empty one shows a toast instead.
                    if (midi.dimeNumeroTeclasGrabadas()!=0)
                                        midi.grabaArchivoMidi();
                    else
                    {
                        Toast.makeText(getApplicationContext(),R.string.no_sound,Toast.LENGTH_SHORT).show();
                        botonTogglePlay.setEnabled(true);
                    }
                    muestraSiProcedeInterstitial(2.0f);
                }
                break;
        }
        //Es un acorde pulsado
        for (int i=0;i<chordButtonCount;i++)
        {
            // Chord buttons reach this loop because no case matches their ids. The clicked button
            // is forced checked and the others unchecked, the fingering and string dimming are
            // updated, sounding notes stop and, while recording, the chord change is written.
            if (v==chordButtons[i])
            {
                chordButtons[i].setChecked(true);
                chordIndex=i;
                digitacionCuerdas=getFingering(i);
                compruebaVisibilidadAcorde();
                midi.paraTodasNotas();
                if (recording) midi.cambiaAcordeGrabacion(chordIndex);
                for (int o=0;o<chordButtonCount;o++)
                {
                    if (o!=i) chordButtons[o].setChecked(false);
                }
                actualizarEtiquetasTraste(baseChord);
                break;
            }
        }
    }
    Button botonCambiarGuitarra, botonEfectos;
	int anuncioInicial;

	/**
	 * Maps touches on the neck to notes. In solo and scale modes each pointer plays the square
	 * under it; in chord mode each pointer plays its string at the fret from digitacionCuerdas.
	 * chordIndexes tracks what each pointer holds, so moves can stop the old note and releases the
	 * right one. Returning false on a first touch drops the rest of that gesture.
	 */
	public boolean procesaPulsacionGuitarra(View v, MotionEvent event) {
		int tecla, puntero, x, y;
		if (!contenidoMostrado || midi == null) {
			return true;
		}

		int actionBase = (event.getAction() & MotionEvent.ACTION_MASK);
		int actionIndex = event.getActionIndex();

		if (mode == ConstantesYBancos.MODO_SOLO || mode == ConstantesYBancos.MODO_ESCALAS) {
			// modos de escala: cada pulsacion es una nota de cuerda y traste
			if (noteSquares[0] == null) {
				return false;
			}
			if (actionBase == MotionEvent.ACTION_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.tocaNota(tecla);
					animaCuerdaYTraste(tecla);
					// The first pointer of a gesture always has index 0.
					chordIndexes[0] = tecla;
				} else {
					return false;
				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.tocaNota(tecla);
					animaCuerdaYTraste(tecla);
					chordIndexes[actionIndex] = tecla;
				} else {
					return false;
				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_UP) {
				// The released note is the square under the lifting finger, not the tracked entry.
				// Later entries shift down one, because Android renumbers the higher pointer
				// indexes after a pointer lifts.
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.paraNota(tecla);
					animaCuerdaYTraste(tecla);
				}
				for (int j = actionIndex; j < (chordIndexes.length - 1); j++) {
					chordIndexes[j] = chordIndexes[j + 1];
				}
				chordIndexes[chordIndexes.length - 1] = -1;
				if (tecla == -1) {
					return false;
				}

			} else if (actionBase == MotionEvent.ACTION_MOVE) {
				// si es un evento MOVE, el pointerId no se incluye en
				// el evento, por lo que hay que hacer un bucle para mirar
				// cuales de los pointers se ha movido, y si su posicion
				// corresponde a una cuerda y traste, o no
				for (puntero = 0; puntero < event.getPointerCount(); puntero++) {
					tecla = dameTeclaEvento((int) event.getX(puntero),
							(int) event.getY(puntero), false);
					// y ahora miramos si hay que agregar esto a los pointers
					// de las cuerdas
					if (tecla != -1) {
						if (tecla != chordIndexes[puntero]) {
							midi.tocaNota(tecla);
							animaCuerdaYTraste(tecla);
							// Ademas, si se ha pulsado una nota y ya habia otra
							// pulsada, debemos parar la primera
							if (chordIndexes[puntero] != -1) {
								midi.paraNota(chordIndexes[puntero]);
							}
							chordIndexes[puntero] = tecla;
						}
					} else {
						// si sale de la tecla, se para el sonido
						if (chordIndexes[puntero] != -1) {
							midi.paraNota(chordIndexes[puntero]);

						}
						chordIndexes[puntero] = -1;

					}

				}
			} else if (actionBase == MotionEvent.ACTION_UP) {
				// On the last lift every note is stopped and all entries are cleared, whatever the
				// tracking held.
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.paraNota(tecla);
				}
				for (puntero = 0; puntero < chordIndexes.length; puntero++) {
					chordIndexes[puntero] = -1;
				}
				midi.paraTodasNotas();
				return false;
			}
		} else if (mode == ConstantesYBancos.MODO_ACORDES) {
			// The chord strips are built together with the squares; until then touches are
			// accepted but ignored.
			if (activeSquares[0] == null) {
				return true;
			}
			// A first or extra finger picks the string strip under it, and strings marked -1 in
			// the fingering are refused.
			if (actionBase == MotionEvent.ACTION_POINTER_DOWN
					|| actionBase == MotionEvent.ACTION_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), true);
				// A string whose digitacionCuerdas entry is -1 gives no sound and is not tracked.
				if (tecla != -1 && digitacionCuerdas[tecla] != -1) {
					chordIndexes[actionIndex] = tecla;
					animaCuerdaAcorde(tecla);
					// Chord notes are string * 25 + digitacionCuerdas[string]; string 2 with value
					// 3 gives 53. Every paraNota below must use the same formula to stop the note
					// that was played.
					midi.tocaNota(tecla * 25 + digitacionCuerdas[tecla]);
				} else {
					return false;
				}

			} else if (actionBase == MotionEvent.ACTION_MOVE) {
				for (puntero = 0; puntero < event.getPointerCount(); puntero++) {
					x = (int) event.getX(puntero);
					y = (int) event.getY(puntero);
					tecla = dameTeclaEvento(x, y, true);

					if (tecla != -1 && digitacionCuerdas[tecla] != -1) {
						if (tecla != chordIndexes[puntero]) {
							// si ya habia otra pulsada con este pointer,
							// se para esta
							if (chordIndexes[puntero] != -1) {
								midi.paraNota(chordIndexes[puntero] * 25
										+ digitacionCuerdas[chordIndexes[puntero]]);

							}
							midi.tocaNota(tecla * 25 + digitacionCuerdas[tecla]);
							animaCuerdaAcorde(tecla);
							chordIndexes[puntero] = tecla;
						}

					} else {
						// si sale de la tecla, se para el sonido
						if (chordIndexes[puntero] != -1) {
							midi.paraNota(chordIndexes[puntero] * 25
									+ digitacionCuerdas[chordIndexes[puntero]]);
						}
						chordIndexes[puntero] = -1;

					}

				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_UP) {

				// In chord mode the lifted pointer's tracked string is stopped, rather than the
				// string under the finger.
				tecla = chordIndexes[actionIndex];
				if (tecla != -1) {
					midi.paraNota(tecla * 25 + digitacionCuerdas[tecla]);
				}
				for (puntero = actionIndex; puntero < (chordIndexes.length - 1); puntero++) {
					chordIndexes[puntero] = chordIndexes[puntero + 1];
				}
				chordIndexes[chordIndexes.length - 1] = -1;

			} else if (actionBase == MotionEvent.ACTION_UP) {
				// se paran todas las notas que siguen sonando
				for (puntero = 0; puntero < chordIndexes.length; puntero++) {
					tecla = chordIndexes[puntero];
					if (tecla != -1) {
						midi.paraNota(tecla * 25 + digitacionCuerdas[tecla]);
						chordIndexes[puntero] = -1;
					}
				}
				return false;
			}

		}
		return true;
	}

	public void procesaPulsacionNavigation(int whichOption) {

		// The drawer closes before any choice is handled.
		drawerLayout.closeDrawer(Gravity.START);

		switch (whichOption) {
		case R.id.settings:
			Intent settings = new Intent(this, Settings.class);
			settings.putExtra("transpose", transposition);

			// Settings returns with code 2318.
			startActivityForResult(settings, 2318);

			break;

		case R.id.efectos:

			Intent launchEffects = new Intent(this, EfectosTiempoReal.class);
			// Opened without a result; onResume applies the effects again afterwards.
			startActivity(launchEffects);
			break;

		case R.id.zoom:
			// Zoom is refused while recording or playing.
			if (checkBusy()) {
				return;

			}

			// Alert Dialog Builder
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);

			// crear view 'sobre' seekBar
			View dialogSeek = View.inflate(this, R.layout.dialogo_seekbar, null);
			final SeekBar seekBar = dialogSeek
					.findViewById(R.id.seekbar);

			dialog.setTitle(getResources().getString(R.string.set_zoom_level));
			dialog.setView(dialogSeek);
			final SharedPreferences pref = getSharedPreferences("Preferencias", MODE_PRIVATE);
			float zoomPref;

			if (pulgadasPantalla < 9) {
				// pantallas de menos de 9": zoom por defecto 1
			    zoomPref = pref.getFloat("nivelZoom", 1);
			} else {
				// pantallas grandes: zoom por defecto 0.75
                zoomPref = pref.getFloat("nivelZoom", (float) 0.75);
			}

			// Zoom 0.5 to 1.0 maps to steps 0 to 10 of the bar: 0.75 becomes 5, and on release
			// step 7 turns back into 0.85.
			int progresoZoom = (int) ((zoomPref - 0.5f) * 10 / 0.5f);

			seekBar.setMax(10);
			seekBar.setProgress(progresoZoom);
			seekBar.setKeyProgressIncrement(1);
			dialog.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					int progress = seekBar.getProgress();
					float progresoEnZoom = ((float) progress / 10f) * 0.5f
							+ 0.5f;
					ClaseUtilidad.Logg( "nivel zoom es  " + progresoEnZoom);

					SharedPreferences.Editor editor = pref.edit();
					editor.putFloat("nivelZoom", progresoEnZoom);
					editor.apply();

					// The board is rebuilt at the new zoom without resizing the buttons.
					BassSoloHDActivity.this.initGraphics(false);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});
			dialog.show();

			break;
		case R.id.metronoMenu:
			// The menu item toggles the metronome: it opens the dialog when off and stops it when
			// on.
			if (!metronome.isPlayingMetronome()) {
				metronome.muestraDialogoMetronomo(this, null);
			} else {
				metronome.setEstaPlayingMetronome(false);
			}
			break;
		case R.id.social:
			ParametrosSociales infoSocial = new ParametrosSociales();
			Social social = new Social(this, infoSocial, ConstantesYBancos.claveDeterminarVotarSocial);
			social.muestraSocial(399);
			break;
		case R.id.comprar:
			// Buying needs a billing connection; without one only a toast appears.
			if (conexionDisponible) {
				abrirCartelVip();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please, connect to Internet or update Google Play Services in order to purchase items", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		case R.id.playbackSpeed:

			final String[] opciones = { "0.25", "0.5", "0.75", "1", "1.25",
					"1.5", "2" };

			SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
			// The stored default 3 matches no option, so nothing is preselected until a speed has
			// been chosen.
			float velocidadLeida = prefs.getFloat("velocidadReproduccion", 3);

			int seleccionadaPrev = -1;

			for (int orden = 0; orden < opciones.length; orden++) {
				// All seven options are exact binary fractions, so == matches a stored value
				// exactly.
				if (Float.valueOf(opciones[orden]) == velocidadLeida) {
					seleccionadaPrev = orden;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Agregar diálogo
			builder.setSingleChoiceItems(opciones, seleccionadaPrev,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogo,
								int opcionSeleccionada) {

							float velocidadParametro = Float.valueOf(opciones[opcionSeleccionada]);

							SharedPreferences.Editor ed = getSharedPreferences("Preferencias", MODE_PRIVATE).edit();

							ed.putFloat("velocidadReproduccion",
									velocidadParametro);
							ed.apply();

							// The choice is saved and applied at once to the file stream's MIDI
							// speed.
							midi.ponVelocidad(velocidadParametro);

							dialogo.dismiss();

						}
					});

			builder.show();

			break;
		default:
			break;
		}
	}

	/**
	 * Called when consent is resolved. It fades the splash over 800 ms, allows input, marks the
	 * VIP banner as pending when more than 25 s passed since the last ad, then opens the startup
	 * selector with code 2328 or schedules the splash check directly. Premium users return at
	 * once, since onCreate already showed the content.
	 */
	public void quitamosSplashYMostramosCosas() {
		ClaseUtilidad.Logg("se llama a quitar splash y mostrar");
		if(compraRealizada) {
			return ;
		}

		splashController.setVisible(false, 800L);

		contenidoMostrado = true;

		final SharedPreferences preferencias = getSharedPreferences("Preferencias", MODE_PRIVATE);

        anuncioInicial = preferencias.getInt("anuncio_inicial_nuevo", 1);

		adTimestamp = preferencias.getLong("tiempo_anuncio", 0);

		// Only the pending flag is set here; the banner itself opens later from
		// scheduleSplashCheck.
		if ( isAppInForeground(this)  && System.currentTimeMillis() - adTimestamp > 25000L) {
            if (compraRealizada) return;

            anuncioPendiente = true;
		}

		// The selector opens unless the user chose to remember the choice, which is kept in a
		// separate preferences file.
		if (!getSharedPreferences("GuitarSoloPrefs", MODE_PRIVATE).getBoolean("remember_choice", false)) {
			Intent selectorIntent = new Intent(this, SelectorActivity.class);
			selectorIntent.putExtra("from_startup", true);
			startActivityForResult(selectorIntent, 2328);
		} else {
			scheduleSplashCheck();
		}

	}

	/**
	 * Sizes the top button row from the screen height. Each side is 95% of a ninth of the height
	 * left by the banner: 1080 px with a 150 px banner gives 930 / 9 = 103, then 97. Margins are
	 * 20% of the side, 19 here. It also stores the real screen size that layoutInstruments uses.
	 */
	public void situaBotones() {

		Display display = getWindowManager().getDefaultDisplay();

		Point realSize = new Point();
		display.getRealSize(realSize);
		anchoPantalla = realSize.x;
		altoPantalla = realSize.y;

		int lado;

		// alto del boton ser de 1/9 del espacio disponible

		float ladoBase = (int) (((alturaVista - adHeight) * (1 / 9f)));

		// como mucho 95% del espacio
		lado = (int) (0.95f * ladoBase);

		int margenPequeno = (int) (lado * 0.2f);

		ViewGroup.LayoutParams lp = actionButton.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		actionButton.setLayoutParams(lp);

		lp = botonCambiarGuitarra.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonCambiarGuitarra.setLayoutParams(lp);

		lp = botonTogglePlay.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonTogglePlay.setLayoutParams(lp);

		lp = botonToggleGrabar.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonToggleGrabar.setLayoutParams(lp);

		lp = botonEfectos.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0,
				margenPequeno, 0);
		botonEfectos.setLayoutParams(lp);

		// The button row is centred in the banner height: (150 - 97) / 2 gives 26 px from the top.
		LinearLayout layoutBotones = findViewById(R.id.botonesEnBanner);
		lp = layoutBotones.getLayoutParams();
		((ViewGroup.MarginLayoutParams) lp).setMargins(0,
				(int) ((adHeight - lado) / 2f), 0, 0);
		layoutBotones.setLayoutParams(lp);

		// The playback bar fills the width left after two blocks of 3.3 button slots: (97 + 19) *
		// 3.3 gives 382, so 1920 - 764 = 1156 px.
		int longitudBarraBotones = anchoPantalla
				- (int) ((lado + margenPequeno) * 3.3000002f) * 2;

		lp = barraBotones.getLayoutParams();
		lp.width = longitudBarraBotones;
		barraBotones.setLayoutParams(lp);

		lp = botonIzquierdaBanner.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonIzquierdaBanner.setLayoutParams(lp);

		lp = botonDerechaBanner.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, margenPequeno, 0);
		botonDerechaBanner.setLayoutParams(lp);

		lp = botonSelectorModos.getLayoutParams();
		lp.height = lado;

		// The mode button is 1.9 base sides wide (190 for ladoBase 100), with text at one seventh
		// of that width (27 px).
		float anchoSelectorModos = 1.9f * ladoBase;
		lp.width = (int) anchoSelectorModos;
		((ViewGroup.MarginLayoutParams) lp).setMargins((int) (ladoBase * 0.2f), 0,
				0, 0);
		botonSelectorModos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (anchoSelectorModos / 7f));
		botonSelectorModos.setLayoutParams(lp);

	}

	/**
	 * Packs 2, 3 and 6 upward have a chord preset; 0, 1, 4, 5 and negative numbers do not.
	 */
	public boolean packSFTienePresetAcordes(int numPack) {
		if (numPack == 2 || numPack == 3 || numPack >= 6) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Wraps BASS and BASSMIDI. streamActivo plays the notes from touches and streamFichero plays a
	 * loaded MIDI file, both with the font in sf. While recording, notes go into one MidiTrack per
	 * string, plus a tempo track, a settings track and, in chord mode, a chord track. Touch
	 * squares become MIDI notes in tocaNota and paraNota.
	 */
	public class ClaseMidi {
		final BassSoloHDActivity activity = BassSoloHDActivity.this;

		private boolean recording;

		private final int bassHandle = 1;

		private int streamActivo = 0;

		private int fontHandle = 0;
		private int numeroPreset = 0;

		private final int tipoNotaCuerdaBaja = 0, tipoNotaCuerdaMedia = 1,
				tipoNotaCuerdaAlta = 2, tipoNotaPulsada = 5, tipoNotaLibre = 6;

		/**
		 * Channel number written for chord-change events in the chord track.
		 */
		int tipoNotaAcorde = 10;

		int contadorUno = 0, contadorDos = 0, chorusFxToques = 0, contadorCuatro = 0, contadorCinco = 0,
				contadorSeis = 0, contadorSiete = 0, chorusFxStream = 0, contadorNueve = 0, contadorDiez = 0;

		int modoNota = 2;

		/**
		 * Start time of the current recording in ms; event ticks are measured from it.
		 */
		long marcaTiempo;

		/**
		 * Loads a pack's font and attaches it to the live stream and as the default font. On load
		 * failure the error is logged, sf keeps a null entry and fontHandle becomes 0. Returns the
		 * new handle, or 0.
		 */
		public int cargaFuenteToques(final int numPresetCargado) {

			numeroPreset = numPresetCargado;

			int fuenteMidiCargada; // handle de la sfz cargada

			// The live stream is restarted if it is not playing.
			if (BASS.BASS_ChannelIsActive(streamActivo) != BASS.BASS_ACTIVE_PLAYING) {
				BASS.BASS_ChannelPlay(streamActivo, false);
			}

			// rescatamos el nombre del preset, y cargamos la fuente en memoria
			String presetCargado = ConstantesYBancos.dameNombrePresetPorNumero(numPresetCargado);
			fuenteMidiCargada = BASSMIDI.BASS_MIDI_FontInit(
					new BASS.Asset(BassSoloHDActivity.this.getAssets(), presetCargado),
					0);

			sf = new BASSMIDI.BASS_MIDI_FONTEX[] { null };

			if (fuenteMidiCargada == 0) {
				ClaseUtilidad.Logg(
						"Error de bass " + BASS.BASS_ErrorGetCode());
			} else {
				try {
					sf[0] = new BASSMIDI.BASS_MIDI_FONTEX();
					sf[0].font = fuenteMidiCargada; // the soundfont
					sf[0].spreset = sf[0].sbank = sf[0].dbank = sf[0].dpreset = sf[0].dbanklsb = 0; // use
					// all
					// presets
					BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, sf,
							BASSMIDI.BASS_MIDI_FONT_EX | 1);
					// Handle 0 makes this the default font, used by streams that have no font of
					// their own.
					BASSMIDI.BASS_MIDI_StreamSetFonts(0, sf,
							BASSMIDI.BASS_MIDI_FONT_EX | 1); // set
					// default
					// soundfont
				} catch (NullPointerException n) {
					return 0;
				}
			}

			// The previous font is freed only after the streams point at the new one.
			BASSMIDI.BASS_MIDI_FontFree(fontHandle);

			ClaseUtilidad.Logg( "numero de streams " + BASS.BASS_GetConfig(BASS.BASS_CONFIG_HANDLES) + "  / se libera fuente " + fontHandle);

			fontHandle = fuenteMidiCargada;

			return fuenteMidiCargada;

		}

		/**
		 * Creates the live stream with two MIDI channels; notes are sent on channel 1, which needs
		 * at least two. A volume effect at priority 0 sets the global touch volume.
		 */
		public void creaStreamToques() {
			streamActivo = BASSMIDI.BASS_MIDI_StreamCreate(2, 0, 0);
			// sin buffer de reproduccion, para reducir la latencia
			BASS.BASS_ChannelSetAttribute(streamActivo, BASS.BASS_ATTRIB_BUFFER, 0);

			// maximo de 30 voces
			BASS.BASS_ChannelSetAttribute(streamActivo, BASSMIDI.BASS_ATTRIB_MIDI_VOICES, 30);
			boolean channelPlay = BASS.BASS_ChannelPlay(streamActivo, false);
			int fxChannel;
			fxChannel = BASS.BASS_ChannelSetFX(streamActivo,
					BASS.BASS_FX_VOLUME, 0);

			// FX VOLUMEN: volumen global de los toques
			BASS.BASS_FX_VOLUME_PARAM volumenEfectos = new BASS.BASS_FX_VOLUME_PARAM();
			volumenEfectos.fTarget = ConstantesYBancos.volumenGlobalToques;
			volumenEfectos.fTime = 0;
			BASS.BASS_FXSetParameters(fxChannel, volumenEfectos);
			ClaseUtilidad.Logg( "Channel play es " + channelPlay);

		}

		public ClaseMidi() {
			this.recording = false;
		}

		private long tiempoTranscurrido() {
			return System.currentTimeMillis() - marcaTiempo;

		}

		private void reiniciaTiempo() {
			marcaTiempo = System.currentTimeMillis();
		}

		/**
		 * Adds a NoteOn at full velocity to the track of the given string. Ticks are elapsed ms
		 * times 480 / 500: at 480 ticks per beat and 120 bpm a beat lasts 500 ms, so 1000 ms gives
		 * 960 ticks. Type 0 writes on channel 0, 1 on 5 and any other on 6; strings outside 0 to 3
		 * write nothing.
		 */
		public void agregaNotaFicheroMidi(int nota, int tipoNota, int cuerda) {
			int channelDelTipoNota = 0;

			if (tipoNota == 0) {
				channelDelTipoNota = 0;
			} else if (tipoNota == 1) {
				channelDelTipoNota = 5;
			} else {
				channelDelTipoNota = 6;
			}

			long timestamp = (long) (((float) tiempoTranscurrido() * 480f) / 500f);

			ClaseUtilidad.Logg("nota / tiponota / cuerda / channel " + nota
					+ " " + tipoNota + " " + cuerda + " " + channelDelTipoNota);

			NoteOn noteOn = new NoteOn(timestamp, channelDelTipoNota, nota, 127);

			switch (cuerda) {
			case 0:
				pistaCuerda0.insertEvent(noteOn);
				break;
				
			case 1:				
				pistaCuerda1.insertEvent(noteOn);
				break;
				
			case 2:
				pistaCuerda2.insertEvent(noteOn);
				break;

			case 3:				
				pistaCuerda3.insertEvent(noteOn);
				break;

			}

		}

		/**
		 * Writes a chord change as a NoteOn on channel tipoNotaAcorde, with the chord index as the
		 * note and velocity 1. chordsTrack exists only when recording began in chord mode.
		 */
		public void cambiaAcordeGrabacion(int acorde) {
			long timestamp = (long) (((float) tiempoTranscurrido() * 480f) / 500f);
			NoteOn noteOn = new NoteOn(timestamp, tipoNotaAcorde, acorde, 1);
			chordsTrack.insertEvent(noteOn);

		}

		/**
		 * Called by BASS when the file stream reaches its end. A new thread waits 500 ms and then
		 * clicks the play toggle on the UI thread, which runs onClick's stop branch while
		 * mp3Playing is true, keeping the sync callback itself short.
		 */
		BASS.SYNCPROC endSyncProc = new BASS.SYNCPROC() {

			@Override
			public void SYNCPROC(int handle, int channel, int data, Object user) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						SystemClock.sleep(500);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// pulsa el boton de play como si fuera el usuario
								botonTogglePlay.performClick();

							}
						});

					}
				}).start();

			}
		};



		private MidiTrack timeTrack ;
		private MidiTrack pistaCuerda0;
		private MidiTrack pistaCuerda1;
		private MidiTrack pistaCuerda2;
		private MidiTrack pistaCuerda3;
		private MidiTrack persTrack;
		private MidiTrack chordsTrack;
		/**
		 * Font array shared by the live and file streams; cargaFuenteToques replaces it and the
		 * preset switches edit its first entry in place.
		 */
		private BASSMIDI.BASS_MIDI_FONTEX[] sf;
		/**
		 * File playback stream, 0 until a file is loaded.
		 */
		int streamFichero = 0;
		private int currentFont = 0;
		/**
		 * Effect handles for the live stream (Toques) and the file stream (Stream); 0 means none
		 * was created.
		 */
		int fxDelayToques;
		int fxFlangerToques;
		int fxChorusToques;
		int fxReverbToques;
		int fxOverdriveToques;
		int fxStreamDelay;
		int fxStreamFlanger;
		int fxStreamChorus;
		int fxStreamReverb;
		int fxStreamOverdrive;
		int transposicion;
		/**
		 * Filter applied to the file stream's events.
		 */
		BASSMIDI.MIDIFILTERPROC myFilterProc = new MidiFilterProc(this);

        /**
         * Length of the loaded file in seconds, from its byte length.
         */
        public double dameDuracionInicial()
        {
            long pos = BASS.BASS_ChannelGetLength(streamFichero,BASS.BASS_POS_BYTE);
            return BASS.BASS_ChannelBytes2Seconds(streamFichero, pos);
        }
        /**
         * Length and current position in MIDI ticks, used for the progress bar and seeking.
         */
        public long dameDuracionTicks()
        {
            return BASS.BASS_ChannelGetLength(streamFichero,BASS.BASS_POS_MIDI_TICK);
        }
        public int damePack()
        {
            return currentFont;
        }
        public long dameTickActual()
        {
            return BASS.BASS_ChannelGetPosition(streamFichero,BASS.BASS_POS_MIDI_TICK);
        }
        /**
         * Stops and frees the file stream, pauses the live stream, frees the font, then stops and
         * frees BASS. Afterwards inicializaBass, creaStreamToques and a font load are needed
         * before notes play again.
         */
        public void destruyeBass()
        {
            long tiempoInicio = System.currentTimeMillis();
            paraStreamReproduccion();
            pausaStreamToques();
            BASSMIDI.BASS_MIDI_FontFree(fontHandle);
            BASS.BASS_Stop();
            BASS.BASS_Free();
            ClaseUtilidad.Logg("BASS Destroyed Tiempo en matar bass " + (System.currentTimeMillis() - tiempoInicio));
        }
        /**
         * Sum of the four string tracks' getSize; zero means nothing to save. Valid only after
         * iniciaArchivoMidi has created the tracks.
         */
        public int dimeNumeroTeclasGrabadas()
        {
            return pistaCuerda0.getSize() + pistaCuerda1.getSize() + pistaCuerda2.getSize() + pistaCuerda3.getSize();
        }
        public boolean estaGrabando()
        {
            return recording;
        }
        public int estaIniciadoStreamToques()
        {
            return BASS.BASS_ChannelIsActive(streamActivo);
        }
		/**
		 * Closes and writes the recording. An end NoteOff is added to each string track, so every
		 * track ends half a second after stopping. The file goes to the app's files directory,
		 * named by date and time to the second, so two saves in the same second share a name. The
		 * recording flag clears on success and on failure.
		 */
		public void grabaArchivoMidi()
		{
			long ticks;
            // (elapsed + 500) ms times 480 / 500: 2000 ms elapsed gives 2400 ticks.
            ticks = (long)(((tiempoTranscurrido() + 500) * 480f) / 500f);
			NoteOff end0 = new NoteOff(ticks, 0, 0, 0);
			pistaCuerda0.insertEvent(end0);
			pistaCuerda1.insertEvent(end0);
			pistaCuerda2.insertEvent(end0);
			pistaCuerda3.insertEvent(end0);
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String time = formatter.format(date);
			MidiFile midi;
			try
			{
				midi = new MidiFile(480);
				midi.addTrack(timeTrack);
				midi.addTrack(pistaCuerda0);
				midi.addTrack(pistaCuerda1);
				midi.addTrack(pistaCuerda2);
				midi.addTrack(pistaCuerda3);
				if(persTrack != null)
                    midi.addTrack(persTrack);
				if(chordsTrack != null)
				    midi.addTrack(chordsTrack);
				File output = new File(getFilesDir() + "//"+ time+".mid");
				try
				{
					midi.writeToFile(output);
					Toast.makeText(BassSoloHDActivity.this, brirora.bassguitarsolo.R.string.file_saved, Toast.LENGTH_SHORT).show();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(BassSoloHDActivity.this, brirora.bassguitarsolo.R.string.error, Toast.LENGTH_SHORT ).show();
				}
				// The count before this save is reported, then incremented.
				FirebaseCrashlytics.getInstance().setCustomKey("archivos_guardados", archivosGuardados);
				archivosGuardados++;
				recording = false;
			}
			catch (Exception e1)
			{
				recording = false;
				FirebaseCrashlytics.getInstance().recordException(e1);

			}

		}
		/**
		 * Starts a new recording: drops the old tracks, builds fresh ones, writes the signature
		 * and tempo into timeTrack, stores mode, root and scale or chord in persTrack, and
		 * restarts the clock.
		 */
		public void iniciaArchivoMidi(int bpm, int modo, int notaBase,int escalaOAcorde)
		{
			if(timeTrack != null)
			{
				timeTrack = null;
			}
			if(pistaCuerda0 != null)
			{
				pistaCuerda0 = null;
			}
			if(pistaCuerda1 != null)
			{
				pistaCuerda1 = null;
			}
			if(pistaCuerda2 != null)
			{
				pistaCuerda2 = null;
			}
			if(pistaCuerda3 != null)
			{
				pistaCuerda3 = null;
			}
			if(persTrack != null)
			{
				persTrack = null;
			}
			if(chordsTrack != null)
			{
				chordsTrack = null;
			}
			// The chords track exists only for modo 2. persTrack is always recreated, so it
			// is never null after this call.
			if(modo == ConstantesYBancos.MODO_ACORDES)
			{
				chordsTrack = new MidiTrack();
			}
			timeTrack = new MidiTrack();
			pistaCuerda0 = new MidiTrack();
			pistaCuerda1 = new MidiTrack();
			pistaCuerda2 = new MidiTrack();
			pistaCuerda3 = new MidiTrack();
			persTrack = new MidiTrack();
			TimeSignature ts = new TimeSignature();
			// Standard MIDI meta values: 4/4 with 24 clocks per click and 8 thirty-second notes
			// per quarter.
			ts.setTimeSignature(4, 4, 24, 8);
			Tempo tempo = new Tempo();
			tempo.setBpm(bpm);
			timeTrack.insertEvent(ts);
			timeTrack.insertEvent(tempo);
			// Writes a tick-0 event on persTrack whose second argument is modo + 1.
			NoteOn on0 =  new NoteOn(0, modo + 1, notaBase, escalaOAcorde);
			persTrack.insertEvent(on0);
			// The clock restarts after the setup, so the first played note lands near tick 0.
			reiniciaTiempo();
			if(modo == ConstantesYBancos.MODO_ACORDES)
			{
				cambiaAcordeGrabacion(escalaOAcorde);
			}
			recording=true;
		}
		public void iniciaStreamChorus(boolean stream)
		{
			// Without stream, the effect goes on the live note channel (streamActivo); with it, on
			// the file playback channel (streamFichero). Priority 4 places chorus after distortion
			// and before flanger, echo and reverb.
			if(!stream)
				fxChorusToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_CHORUS, 4);
			else fxStreamChorus=BASS.BASS_ChannelSetFX(streamFichero,BASS.BASS_FX_DX8_CHORUS, 4);
		}
		public void iniciaStreamEcho(boolean stream)
		{
			// Echo uses priority 2, so it runs after distortion, chorus and flanger and before
			// reverb.
			if(!stream)
				fxDelayToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_ECHO, 2);
			else fxStreamDelay= BASS.BASS_ChannelSetFX(streamFichero,BASS.BASS_FX_DX8_ECHO, 2);
		}
		public void iniciaStreamFichero(String file, boolean assets, boolean premium)
		{
			// The asset is read byte by byte into a buffer sized by available(), and only
			// position() bytes are handed to BASSMIDI. On IOException, streamFichero keeps its
			// previous handle.
			if(assets)
			{
				InputStream inp;
				ByteBuffer buffer;
				try
				{
					if(!premium)
					{
						inp = BassSoloHDActivity.this.getAssets().open("music/" + file);
					}
					else inp = BassSoloHDActivity.this.getAssets().open("musicpremium/" + file);
					buffer = ByteBuffer.allocate(inp.available());
					while(inp.available() > 0)
					{
						buffer.put((byte) inp.read());
					}
					inp.close();
					streamFichero = BASSMIDI.BASS_MIDI_StreamCreateFile( buffer,0,buffer.position(),0,0);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Files from the recorder are read from the app's files directory.
				streamFichero=BASSMIDI.BASS_MIDI_StreamCreateFile( getFilesDir() +"//"+file, 0, 0,0, 0);
			}
			// one font, passed as extended font structures
			BASSMIDI.BASS_MIDI_StreamSetFonts(streamFichero, sf, BASSMIDI.BASS_MIDI_FONT_EX | 1);
			// a playback buffer length of 0 disables buffering
			BASS.BASS_ChannelSetAttribute(streamFichero, BASS.BASS_ATTRIB_BUFFER, 0.0f);
			try
            {
                BASSMIDI.BASS_MIDI_StreamSetFilter(streamFichero, false,myFilterProc,null);
            }catch (Exception e){};
			BASS.BASS_ChannelPlay(streamFichero, false);
			// The end sync fires endSyncProc when playback finishes.
			BASS.BASS_ChannelSetSync(streamFichero, BASS.BASS_SYNC_END|BASS.BASS_SYNC_MIXTIME, 0, endSyncProc,0);
			// A volume effect sets the same global level used on the live stream.
			int fxHandle = BASS.BASS_ChannelSetFX(streamFichero, BASS.BASS_FX_VOLUME, 0);
			BASS.BASS_FX_VOLUME_PARAM p= new BASS.BASS_FX_VOLUME_PARAM();
			p.fTarget= ConstantesYBancos.volumenGlobalToques;
			p.fTime=0.0f;
			BASS.BASS_FXSetParameters(fxHandle,p);
			long pos = BASS.BASS_ChannelGetLength(streamFichero,BASS.BASS_POS_BYTE);
			BASS.BASS_ChannelBytes2Seconds(streamFichero, pos);
		}
		public void iniciaStreamFlanger(boolean stream)
		{
			if(!stream)
				fxFlangerToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_FLANGER, 3);
			else fxStreamFlanger= BASS.BASS_ChannelSetFX(streamFichero,BASS.BASS_FX_DX8_FLANGER, 3);
		}
		public void iniciaStreamOverdrive(boolean stream)
		{
			// Distortion has priority 5, the highest of these effects, so BASS applies it first.
			if(!stream)
				fxOverdriveToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_DISTORTION, 5);
			else fxStreamOverdrive= BASS.BASS_ChannelSetFX(streamFichero,BASS.BASS_FX_DX8_DISTORTION, 5);
		}
		public void iniciaStreamReverb(boolean stream)
		{
			// Reverb has priority 1, the lowest of these effects, so BASS applies it last.
			if(!stream)
				fxReverbToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_REVERB, 1);
			else fxStreamReverb= BASS.BASS_ChannelSetFX(streamFichero,BASS.BASS_FX_DX8_REVERB, 1);
		}
		public void inicializaBass()
			{
				ClaseUtilidad.Logg("inicializa bass");

                // The external-recording preference is read here, before BASS starts, which is why
                // changing it in Settings rebuilds the whole engine.
                boolean grabacionExterna = getSharedPreferences("Preferencias", MODE_PRIVATE).getBoolean(ConstantesYBancos.CADENA_GRABACION_EXTERNA_PANTALLA, false);


					BASS.BASS_SetConfig(27, 4);
					BASS.BASS_SetConfig(53, 4);
				// The option written under 62 is -1 when external recording is off and 0 when it
				// is on.
				if (!grabacionExterna) {
					ClaseUtilidad.Logg("grabacion desactivada");
					BASS.BASS_SetConfig(62, -1);
				}else {ClaseUtilidad.Logg("grabacion activada");BASS.BASS_SetConfig(62, 0);}

				// Initializes the default device at 44100 Hz; on failure output is not started and
				// the FLAC plugin is not loaded.
				if (!BASS.BASS_Init(-1, 44100, 0))
					return;
				ClaseUtilidad.Logg("inicializa bass correcto");
				BASS.BASS_Start();
				BASS.BASS_PluginLoad("libbassflac.so",0);

			};
		public boolean isBassStarted()
		{
			return BASS.BASS_IsStarted();
		}
		/**
		 * Removes the live or file stream's effects whose handle is nonzero.
		 */
		public void paraEfectos(boolean stream)
		{
			if(!stream)
			{
				if(fxFlangerToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo,fxFlangerToques);
				if(fxDelayToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxDelayToques);
				if(fxChorusToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxChorusToques);
				if(fxReverbToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxReverbToques);
				if(fxOverdriveToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxOverdriveToques);
			}
			else
			{
				if(fxStreamFlanger != 0)
				BASS.BASS_ChannelRemoveFX(streamFichero,fxStreamFlanger);
				if(fxStreamDelay != 0)
				BASS.BASS_ChannelRemoveFX(streamFichero, fxStreamDelay);
				if(fxStreamChorus != 0)
				BASS.BASS_ChannelRemoveFX(streamFichero, fxStreamChorus);
				if(fxStreamReverb != 0)
				BASS.BASS_ChannelRemoveFX(streamFichero, fxStreamReverb);
				if(fxStreamOverdrive != 0)
					BASS.BASS_ChannelRemoveFX(streamFichero, fxStreamOverdrive);
			}

		}
		/**
		 * Releases the note for a square. Squares map to MIDI notes by string: string 0 adds 40, 1
		 * adds 20, 2 adds 0 and 3 subtracts 20, so the open strings are 40, 45, 50 and 55, five
		 * semitones apart, and square 53 is note 53. Transposition 0 to 4 shifts by -2 to +2; any
		 * other index leaves nota2 at 0.
		 */
		public void paraNota(int tono)
		{
			int cord = 0;
			int note = 0;
			if(tono < 25){cord=0;note = tono + 40;}
			else if(tono >= 25 && tono < 50){cord=1; note = tono+20;}
			else if(tono >= 50 && tono < 75){cord=2; note = tono;}
			else {cord=3; note = tono - 20;}
			int nota2=0;

			switch(transposicion)
			{
				case 0:
					nota2 = note - 2;
					break;
				case 1:
					nota2 = note - 1;
					break;
				case 2:
					nota2 = note;
					break;
				case 3:
					nota2 = note + 1;
					break;
				case 4:
					nota2 = note + 2;
					break;
			}
			// MAKEWORD puts the note in the low byte and velocity 0 in the high byte; velocity 0
			// releases the note on channel 1.
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTE,BASS.Utils.MAKEWORD(nota2, 0));
            if(estaGrabando())
            {
                // The recorded release uses the untransposed note, matching what tocaNota records.
                paraNotaFicheroMidi(note, 0, cord);
            }


		}
		/**
		 * tipoNota 0 maps to 0, 1 to 5 and anything else to 6; the result is the second NoteOff
		 * argument. A string outside 0 to 3 records nothing.
		 */
		public void paraNotaFicheroMidi(int nota, int tipoNota, int cuerda)
		{
			int channelDelTipoNota = 0;
			if(tipoNota==0) channelDelTipoNota=0;
			else if(tipoNota==1) channelDelTipoNota=5;
			else channelDelTipoNota=6;
			// Ticks use the elapsed time without the 500 ms pad that grabaArchivoMidi adds.
			long ticks;
            ticks = (long)(((tiempoTranscurrido()) * 480f) / 500f);
			NoteOff nOff = new NoteOff(ticks, channelDelTipoNota, nota, 0);
			switch(cuerda)
			{
				case 0:
					pistaCuerda0.insertEvent(nOff);
					break;
				case 1:
					pistaCuerda1.insertEvent(nOff);
					break;
				case 2:
					pistaCuerda2.insertEvent(nOff);
					break;
				case 3:
					pistaCuerda3.insertEvent(nOff);
					break;
			}
		}
		/**
		 * Stops the file stream but keeps the handle, so it can still be sought or played.
		 */
		public void paraReproduccion()
		{
			BASS.BASS_ChannelStop(streamFichero);
		}
		/**
		 * Stops and frees the file stream; its handle is invalid afterwards.
		 */
		public void paraStreamReproduccion()
		{
			BASS.BASS_ChannelStop(streamFichero);
			BASS.BASS_StreamFree(streamFichero);
		}
		public void paraStreamToques()
		{
			ClaseUtilidad.Logg("para stream toques");
			BASS.BASS_ChannelStop(streamActivo);
			BASS.BASS_StreamFree(streamActivo);
		}
		/**
		 * All notes off on channel 1 of the live stream.
		 */
		public void paraTodasNotas()
		{
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTESOFF,0);
		}
		public void pausaBass()
		{
			ClaseUtilidad.Logg("se pausa bass " + BASS.BASS_Pause());
		}
		public void pausaStreamToques()
		{
			BASS.BASS_ChannelPause(streamActivo);
		}
		/**
		 * Fields are read from the live chorus effect, then all four are overwritten. Mix, speed
		 * and depth scale the 0..1 setting by a maximum, and feedback maps linearly from the
		 * minimum to the maximum, so 0.5 lands halfway.
		 */
		public void ponChorus(boolean stream,float mix, float speed,float depth, float feedback)
		{
			BASS.BASS_DX8_CHORUS ch = new BASS.BASS_DX8_CHORUS();
			BASS.BASS_FXGetParameters(fxChorusToques, ch);

			ch.fWetDryMix = mix*ConstantesYBancos.MIX_CHORUS_MAXIMO;
			ch.fFrequency = speed*ConstantesYBancos.CHORUS_SPEED_MAXIMO;
			ch.fFeedback = ConstantesYBancos.CHORUS_FBACK_MINIMO + ((ConstantesYBancos.CHORUS_FBACK_MAXIMO-ConstantesYBancos.CHORUS_FBACK_MINIMO)*feedback);
			ch.fDepth = depth*ConstantesYBancos.CHORUS_DEPTH_MAXIMO;
			if(!stream) BASS.BASS_FXSetParameters(fxChorusToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamChorus, ch);
		}
		/**
		 * Feedback and mix scale the 0..1 settings; the delay maps linearly between the minimum
		 * and maximum times and is the same on both sides.
		 */
		public void ponEcho(boolean stream,float mix,float delay,float feed)
		{
			BASS.BASS_DX8_ECHO ch=new BASS.BASS_DX8_ECHO();
			BASS.BASS_FXGetParameters(fxDelayToques, ch);
			ch.fFeedback = ConstantesYBancos.FEEDBACK_DELAY_MAXIMO * feed;
			ch.fLeftDelay = ConstantesYBancos.TIME_DELAY_MINIMO + ((ConstantesYBancos.TIME_DELAY_MAXIMO - ConstantesYBancos.TIME_DELAY_MINIMO)*delay);
			ch.fRightDelay = ConstantesYBancos.TIME_DELAY_MINIMO + ((ConstantesYBancos.TIME_DELAY_MAXIMO - ConstantesYBancos.TIME_DELAY_MINIMO)*delay);
			ch.fWetDryMix = ConstantesYBancos.MIX_DELAY_MAXIMO*mix;
			if(!stream)BASS.BASS_FXSetParameters(fxDelayToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamDelay, ch);
		}
		public void ponFlanger(boolean stream,float mix, float speed,float depth, float feedback)
		{
			BASS.BASS_DX8_FLANGER ch = new BASS.BASS_DX8_FLANGER();
			BASS.BASS_FXGetParameters(fxFlangerToques, ch);

			ch.fWetDryMix = mix*ConstantesYBancos.MIX_FLANGER_MAXIMO;
			ch.fFrequency = speed*ConstantesYBancos.FLANGER_SPEED_MAXIMO;
			ch.fFeedback = ConstantesYBancos.FLANGER_FBACK_MINIMO + ((ConstantesYBancos.FLANGER_FBACK_MAXIMO-ConstantesYBancos.FLANGER_FBACK_MINIMO)*feedback);
			ch.fDepth = depth*ConstantesYBancos.FLANGER_DEPTH_MAXIMO;
			if(!stream) BASS.BASS_FXSetParameters(fxFlangerToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamFlanger, ch);
		}
		/**
		 * Gain in dB is 20 log10(1 + 0.999 (gain - 1)): gain 1 gives 0 dB and the default
		 * 0.1250175 gives 20 log10(0.1259), about -18 dB. Edge scales by the edge range, and
		 * centre, bandwidth and cutoff map linearly between their limits.
		 */
		public void ponOverdrive(boolean stream,float gain,float edge,float center,float band,float cut)
		{
			BASS.BASS_DX8_DISTORTION od = new BASS.BASS_DX8_DISTORTION();
			BASS.BASS_FXGetParameters(fxDelayToques, od);
			od.fGain = (float) (20*Math.log10(1+ 0.999f*(gain-1)));
			float dif = ConstantesYBancos.OVERDRIVE_EDGE_MAXIMO-ConstantesYBancos.OVERDRIVE_EDGE_MINIMO;
			od.fEdge = edge*dif;
			dif=ConstantesYBancos.OVERDRIVE_CENTERFREQ_MAXIMO - ConstantesYBancos.OVERDRIVE_CENTERFREQ_MINIMO;
			od.fPostEQCenterFrequency = ConstantesYBancos.OVERDRIVE_CENTERFREQ_MINIMO + (center*dif);
			dif=ConstantesYBancos.OVERDRIVE_BANDWITH_MAXIMO - ConstantesYBancos.OVERDRIVE_BANDWITH_MINIMO;
			od.fPostEQBandwidth = ConstantesYBancos.OVERDRIVE_BANDWITH_MINIMO + (band*dif);
			dif=ConstantesYBancos.OVERDRIVE_CUTOFF_MAXIMO - ConstantesYBancos.OVERDRIVE_CUTOFF_MINIMO;
			od.fPreLowpassCutoff = ConstantesYBancos.OVERDRIVE_CUTOFF_MINIMO + (cut*dif);
			if(!stream) BASS.BASS_FXSetParameters(fxOverdriveToques, od);
			else BASS.BASS_FXSetParameters(fxStreamOverdrive, od);
		}
		/**
		 * Sets the font's source preset to 1 on both streams, so chord mode plays preset 1 of the
		 * pack; quitaPackAcordes sets it back to 0. sf must be loaded first. While no file is
		 * loaded streamFichero is 0, so the second call changes the default font entry instead.
		 */
		public void ponPackAcordes()
		{
			ClaseUtilidad.Logg("pon  pack acordes");
			if(sf!=null)
			{
				sf[0].spreset=1;
                sf[0].dpreset=0;
                sf[0].dbank=0;
                sf[0].dbanklsb=0;
                sf[0].sbank=0;
				BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, sf, BASSMIDI.BASS_MIDI_FONT_EX | 1);
				BASSMIDI.BASS_MIDI_StreamSetFonts(streamFichero, sf, BASSMIDI.BASS_MIDI_FONT_EX | 1);
			}
		}
		/**
		 * The value is a tick position, cast to long.
		 */
		public void ponPosicionStreamArchivo(double percent)
		{
			BASS.BASS_ChannelSetPosition(streamFichero, (long) percent,BASS.BASS_POS_MIDI_TICK);
		}
		/**
		 * Gain and mix in dB follow 20 log10((p - 1) / 0.99998415 + 1): p 1 gives 0 dB and the
		 * default 0.99 about -0.09 dB. Time and high-frequency ratio map linearly between their
		 * limits.
		 */
		public void ponReverb(boolean stream,float gainPercent, float mixPercent,float timePercent,float hftPercen)
		{
			BASS.BASS_DX8_REVERB r = new BASS.BASS_DX8_REVERB();
			BASS.BASS_FXGetParameters(fxReverbToques, r);
			r.fInGain=(float) (20f * Math.log10((gainPercent - 1f)/(0.99998415106808) + 1f) );
			r.fReverbMix= (float) (20f * Math.log10((mixPercent - 1f)/(0.99998415106808) + 1f) );
			r.fReverbTime = ConstantesYBancos.REVERB_TIME_MINIMO + ((ConstantesYBancos.REVERB_TIME_MAXIMO - ConstantesYBancos.REVERB_TIME_MINIMO)*timePercent);
			r.fHighFreqRTRatio = ConstantesYBancos.REVERB_HFRT_MINIMO + ((ConstantesYBancos.REVERB_HFRT_MAXIMO - ConstantesYBancos.REVERB_HFRT_MINIMO)*hftPercen);
			if(!stream) BASS.BASS_FXSetParameters(fxReverbToques, r);
			else BASS.BASS_FXSetParameters(fxStreamReverb, r);
		}
		public void ponTransposicion(int value)
		{
			transposicion=value;
		}
		/**
		 * Sets the MIDI tempo speed of the file stream: 1 is normal and 2 double speed.
		 */
		public void ponVelocidad(float value)
		{
			BASS.BASS_ChannelSetAttribute(streamFichero, BASSMIDI.BASS_ATTRIB_MIDI_SPEED, value);
		}
		/**
		 * Restores source preset 0 on both streams; errors are caught and printed.
		 */
		public void quitaPackAcordes()
		{
			ClaseUtilidad.Logg("quita pack acordes");
			if(sf!=null && sf.length!=0)
			{
				try
                {
                    sf[0].spreset = 0;
                    sf[0].dpreset = 0;
                    sf[0].dbank = 0;
                    sf[0].dbanklsb = 0;
                    sf[0].sbank = 0;
                    BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, sf, BASSMIDI.BASS_MIDI_FONT_EX | 1);
                    BASSMIDI.BASS_MIDI_StreamSetFonts(streamFichero, sf, BASSMIDI.BASS_MIDI_FONT_EX | 1);
                }catch (Exception e){e.printStackTrace();}

			}
		}
		/**
		 * Starts BASS output again after pausaBass.
		 */
		public void reanudaBASS()
		{
			ClaseUtilidad.Logg("Se reanuda bass es " + BASS.BASS_Start());
		}
		public void reanudaStramToques()
		{
			ClaseUtilidad.Logg("se reanuda stream toques es " + BASS.BASS_ChannelPlay(streamActivo, false));
		}
        /**
         * Plays a square on channel 1 of the live stream, with the same square-to-note mapping and
         * transposition switch as paraNota, so a touch and its release address the same MIDI note.
         */
        public void tocaNota(int tono)
		{
			int cord = 0;
			int note = 0;
			if(tono < 25){cord=0;note = tono + 40;}
			else if(tono >= 25 && tono < 50){cord=1; note = tono+20;}
			else if(tono >= 50 && tono < 75){cord=2; note = tono;}
			else {cord=3; note = tono - 20;}
			int nota2=0;

			switch(transposicion)
			{
				case 0:
					nota2 = note - 2;
					break;
				case 1:
					nota2 = note - 1;
					break;
				case 2:
					nota2 = note;
					break;
				case 3:
					nota2 = note + 1;
					break;
				case 4:
					nota2 = note + 2;
					break;
			}
			// Full velocity 127. ClaseMidi's own agregaNotaFicheroMidi records the
			// untransposed note.
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTE,BASS.Utils.MAKEWORD(nota2, 127));
            if(estaGrabando())
            {
                agregaNotaFicheroMidi(note, 0, cord);
            }

		}
	}

    Button boton;
    List listaProductos;
    List listaCompras;
    long marcaTiempo;
    boolean activado;
    String textoAuxiliar;
}
