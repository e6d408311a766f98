package brirora.guitarsolohd;

import android.app.ActivityManager;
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

// This excerpt is the first of nine parts of the main activity class. It covers sound and effect setup,
// the splash check, notifications, ad initialization, the interstitial ad and the tooltip.
// Members used here but declared in other parts:
//   void cargarBanner()
//   void configurarAnuncios()
//   void handlePurchase(Purchase purchase)
//   void abrirCartelVip()
//   void layoutInstruments(boolean habilitado)
//   public void situaBotones()
//   public boolean packSFTienePresetAcordes(int packElegido)
//   public class ClaseMidi
public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {
    static long adFreeTime = 100000L;
    static long adFreeFinalTime = 45000L;
    static long adFreeInitialTime;
    static int currentPack = 2;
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
    ToggleButton botonToggleTercero;
    RelativeLayout.LayoutParams panelParamsD;
    AdSize adSize;
    ToggleButton botonToggleGrabar;
    double displayDensity;
    Button botonReproducir;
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
    ClaseMidi midi;
    float playbackSpeed;
    int keyboard2Volume;
    Button botonToques;
    FrameLayout chordContainer;
    ImageView backgroundImage;
    Button botonModificar;
    LinearLayout buttonBar;
    TextView titleText;
    TextView mp3TitleView;
    LinearLayout chordPanel;
    TextView mp3DurationView;
    LinearLayout barraBotones;
    SeekBar barraProgreso;
    LinearLayout bottomBar;
    int[] activeItems;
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
    int mode = 2;
    int maxImages = 5;
    int songIndex = 0;
    final int maxChords = 4;
    boolean isPlaying = false;
    final int maxSquares = 100;
    Boolean conexionDisponible = false;
    Boolean mp3Playing = false;
    /**
     * The 100 here matches maxSquares, and noteStates and notePressed share the same index; all
     * three arrays must change together.
     */
    Cuadrado[] noteSquares = new Cuadrado[100];
    /**
     * Four slots, matching maxChords.
     */
    Cuadrado[] activeSquares = new Cuadrado[4];
    boolean[] noteStates = new boolean[100];
    boolean[] notePressed = new boolean[100];
    int[] chordIndexes = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    int chordButtonCount = 10;
    /**
     * Ten buttons, matching chordButtonCount.
     */
    ToggleButton[] toggleButtons = new ToggleButton[10];
    int baseNote = 5;
    int baseChord = 5;
    int[] noteOffsets = {28, 7, 13, 6, 35, 0, 21, 15, 30, 12};
    private Handler keyHandler = new Handler();
    private Handler delayHandler = new Handler();
    int keyIndex = 0;
    int chordIndex = 5;
    int effectIndex = 0;
    int beatsPerBar = 2;
    int[] adTypeOrder = {0, 2, -1, -1, -1};
    int[] chordSlotsBackup = {0, 2, -1, -1, -1};
    int maxVelocity = 100;
    int finalPercent = 100;
    int animationIndex = 0;
    int fadeState = 0;
    int presetIndex = 2;
    long duracionTicks = 0L;
    int currentKeyIndex = 1;
    private Gson gson = new Gson();
    String crossImageName = "cross.png";
    boolean showCross = false;
    Boolean hasShownIntro = false;
    /**
     * stringImages, stringViews and stringAnimations are parallel arrays of four and share one
     * index.
     */
    ImageView[] stringImages = new ImageView[4];
    View[] stringViews = new View[4];
    private int dimension = 12;
    boolean arrastrando = false;
    double scrollOffset = 0.0;
    long lastTouchTime = 0L;
    float finalSpeed = 1.0f;
    int contadorTicks = 0;
    private Handler mainHandler = new Handler();
    String premiumKey = "premium";
    Boolean compraRealizada = false;
    Boolean recording = false;
    int contadorAnuncio = 0;
    boolean leftHanded = false;
    int childIndex = 0;
    boolean primeraVez = true;
    /**
     * Guards initAds so ad initialization starts at most once per activity instance.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    Animation[] stringAnimations = new Animation[4];
    int cyclicIndex = 0;
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
            // Response code 0 is the billing library's OK code. A null list or any other code
            // exits without touching the premium state, so only a successful update can switch ads
            // off.
            if (result.getResponseCode() == 0 && list != null) {
                for (Purchase purchase : list) {
                    // Only the first SKU of each purchase is checked, and it matches when
                    // "premium" appears anywhere inside that SKU. Other purchases in the same
                    // update are skipped.
                    if (purchase.getSkus().get(0).contains(premiumKey)) {
                        handlePurchase(purchase);
                        utilidades.ClaseUtilidad.Logg("COMPRA REALIZADA");
                        adContainerView.setVisibility(View.GONE);
                        compraRealizada = Boolean.TRUE;
                        SharedPreferences.Editor editor = getSharedPreferences("Preferencias", MODE_PRIVATE).edit();
                        // The key "premium" must match the one read back in setupNotifications.
                        // Otherwise the purchase is lost on the next launch and ads return.
                        editor.putBoolean("premium", compraRealizada);
                        editor.apply();
                        // The banner height is zeroed before situaBotones and layoutInstruments
                        // run, so both lay out without the space the banner used to take.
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
    boolean anuncioPendiente = false;
    Boolean contenidoMostrado = false;
    // oculta barras del sistema (modo inmersivo)
    private Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    };
    float dimmedAlpha = 0.25f;

    /**
     * Loads the soundfont for the chosen pack, index 0 when none was saved. The chord preset is
     * attached only for packs that have one.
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

            // mode is read from preferences only for packs with a chord preset. For other packs it
            // keeps its current value (field start 2), and the chord pack is left as it was.
            mode = prefs.getInt("modo", 0);
            // Modes 0 and 1 remove the chord pack; every other value adds it.
            if (mode == 0 || mode == 1) {
                midi.quitaPackAcordes();
            } else {
                midi.ponPackAcordes();
            }
        }
    }

    /**
     * Reads each effect's on flag and parameters from preferences and applies the enabled ones to
     * the stream chosen by isToques. Disabled effects are not touched here, so this never switches
     * an effect off. Values that were never saved fall back to the defaults below.
     */
    final void applyEffects(boolean isToques){
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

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

        if (enecho_on)
        {
            // Each effect's stream is started before its parameters are set. The order echo,
            // flanger, chorus, reverb, overdrive is the order they are started in.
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
    private void scheduleSplashCheck() {
        // The Timer fires after 1500 ms on its own background thread. The work is posted back to
        // the UI thread because it touches views and opens a tooltip or banner.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        utilidades.ClaseUtilidad.Logg("se llama a splash activbitry");
                        SharedPreferences p=getSharedPreferences("Preferencias",MODE_PRIVATE);
                        boolean valor=p.getBoolean("tooltip_guitarra_externa_mostrado", false);
                        if(!valor){
                            //muestra showcase
                            SharedPreferences.Editor editor= p.edit();
                            editor.putBoolean("tooltip_guitarra_externa_mostrado",true);
                            editor.apply();
                            showTooltip();
                        }else {
                            // Premium users never get the VIP banner from this check.
                            if (compraRealizada) {
                                return;
                            }
                            // This already runs on the UI thread, so runOnUiThread executes the
                            // block at once rather than queueing it.
                            runOnUiThread(new Runnable() {
                                    public void run() {
                                        // adTimestamp is in milliseconds, compared with
                                        // currentTimeMillis. With its start value of 0 the 25000
                                        // ms gap always passes, so only the foreground check and
                                        // anuncioPendiente decide whether the VIP banner opens.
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
     * Shrinks the view from 120% to 100% around its center in 200 ms while it fades from opaque to
     * clear between 100 ms and 600 ms.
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
        // fillAfter keeps the final state, so the view stays fully transparent after the animation
        // ends until something resets its animation.
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * The delay in seconds is passed through unchanged to the runnable, which receives this
     * activity.
     */
    private Runnable createRunnable(float segundos) {
        return new DelayedInterstitialRunnable(this, segundos);
    }
    /**
     * Esta funcion configura el servicio de notificaciones y registra los eventos de notificaciones
     */
    private void setupNotifications() {
        // si el usuario es premium no se le muestra publicidad
        SharedPreferences p = getSharedPreferences("Preferencias", MODE_PRIVATE);
        // Premium status is read before the helper is created so it can be passed in with
        // setPremium below.
        compraRealizada = p.getBoolean("premium", false);
        notificationHelper = new NotificacionHelper(this, BassSoloHDActivity.class);
        notificationHelper.solicitarPermisosNotificaciones(this); // pido permisos para mostrar notificaciones
        notificationHelper.setPremium(compraRealizada);
        notificationHelper.setSound(brirora.bassguitarsolo.R.raw.sample_bass);
        // Only launches that come from a notification carry this extra. Its title and the SDK
        // level are logged as a click event.
        if (getIntent().hasExtra("notification_title")) {
            String notificationTitle = getIntent().getStringExtra("notification_title");
            ClaseUtilidad.Logg("se ha pinchado en notificacion");
            Bundle params = new Bundle();
            params.putString("notification_title", notificationTitle);
            params.putInt("android_version", Build.VERSION.SDK_INT);
            FirebaseAnalytics.getInstance(this).logEvent("notificacion_clicada", params);
        }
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
        // Each event is registered as repeatable. The helper receives them in list order.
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
        // thread because cargarBanner and configurarAnuncios work with views.
        app.ejecutaTask(new Runnable() {
            @Override public void run() {
                app.inicializaAnuncios(new Runnable() {
                    @Override public void run() {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                ClaseUtilidad.Logg("carga Admob");
                                // Premium is checked when initialization finishes, not when it
                                // starts, so a purchase made during initialization still stops the
                                // banner.
                                if(compraRealizada){
                                    return;
                                }
                                cargarBanner();
                                configurarAnuncios();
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
        // getRunningAppProcesses can return null; that case counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void showTooltip() {
        // The tooltip is anchored to botonToggleGrabar, so that button must already be laid out.
        // It is not modal and closes on any touch, inside or outside.
        SimpleTooltip tooltip=new SimpleTooltip.Builder(this)
                .anchorView(botonToggleGrabar)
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
            // A new interstitial is requested as soon as one is closed, so the next show has an ad
            // loaded.
            @Override public void onAdHidden(final MaxAd ad) {
                utilidades.ClaseUtilidad.Logg("BBB hidden max");
                maxInterstitial.loadAd();
            }
        });
        // The first load starts here, right after the listener is set, so the listener receives
        // its callbacks.
        maxInterstitial.loadAd();
    }

}
