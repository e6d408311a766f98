package brirora.guitarsolohd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.core.content.res.ResourcesCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;
import utilidades.MyHSV;

// This file holds part of the class BassSoloHDActivity; the rest of the class lives in other files.
// This part covers the server response handling, the banner and design setup, the square and
// fingering layout, and the purchase acknowledgement. Members used here that are declared elsewhere:
//   private void setupInterstitialAd()
//   public void estableceSourceImage(ImageView view, int resourceId)
//   public AdSize getAdSize()
//   void cargarAnuncioIntersticial()
public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {
    /**
     * Milliseconds between ads. This value is replaced once the server reply is processed.
     */
    static long adFreeTime=100000;
    static long adFreeFinalTime=45000;
    static long adFreeInitialTime;
    /**
     * Replaced from the pack_elegido preference in updateDesign.
     */
    static  int currentPack=2;
    static int launchCount;
    MyHSV chordScroll;
    RelativeLayout boardLayout;
    JSONParametros archivoJson;
    ImageView fretboard;
    String direccionImagen;
    String direccionAplicacionGP;
    RelativeLayout table;
    AdSize adSize;
    ToggleButton botonGrabar;
    Button botonAccion;
    FrameLayout baseAdContainer;
    AdView adView;
    int anchoBruto;
    int altoBruto;
    float perspectivaX;
    int perspectivaY;
    ImageView fondo;
    LinearLayout chordVerticalBar;
    LinearLayout chordOuterLayout;
    LinearLayout baseVerticalBar;
    private Runnable accionPendiente;
    private BillingClient billingClient;
    long timeLastAd;
    int mode;
    final int NUM_STRINGS;
    boolean admobFirst;
    final int NUM_PACKS;
    Boolean recording;
    Boolean mp3Playing;
    Cuadrado[] cuadrados;
    Cuadrado[] cuad;
    int baseChord;
    int[] chordFrets;
    int adType;
    int finalAdMode;
    int[] backupAd;
    int[] adTypeOrder;
    int porcentaje;
    int porcentajeFinal;
    int statusCross;
    int statusFinalAd;
    private Gson gson;
    String crossImageName;
    boolean mostrarImagen;
    Boolean tieneInstaladaDestino;
    ImageView imagenCuerdas[];
    View cuerdas[];
    private int numScales;
    String nombreDestino;
    boolean zurdo;
    boolean primeraCarga;
    Boolean venimosDeCambioDiseno;

    /**
     * Handles the parsed server reply. Only estado "1" changes state: it saves ad timings and
     * network order, downloads the cross-promotion image and records whether the target app is
     * installed. Estado "2" and any other value do nothing. A JSONException at any step skips
     * everything after it.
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
                    editor.putLong("t_sin_anuncios", Long.valueOf(archivoJson.dameTiempoSinAnuncios()));
                    editor.putLong("t_sin_anuncios_final", Long.valueOf(archivoJson.dameTiempoSinAnunciosFinal()));
                    editor.putLong("t_sin_anuncios_inicial", Long.valueOf(archivoJson.dameTiempoSinAnunciosInicial()));
                    adFreeInitialTime=Long.valueOf(archivoJson.dameTiempoSinAnunciosInicial());
                    adFreeTime=Long.valueOf(archivoJson.dameTiempoSinAnuncios());
                    String pos = archivoJson.damePrimeraRed();

                    // Maps the first network name to its code: ADMOB 0, UNITY 1, FBAN 2, anything
                    // else -1. The same mapping repeats for every slot below.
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
                    // Only three networks come from the server, so the fourth and fifth slots of
                    // each list are always stored as -1.
                    editor.putInt("pos3", -1);
                    editor.putInt("pos4", -1);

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
                    editor.putLong("tiempo_anuncio", timeLastAd);
                    // The assignment stores the server value in statusCross and statusFinalAd as
                    // well as in the preferences.
                    editor.putInt("anuncio_inicial_nuevo", statusCross = Integer.valueOf(archivoJson.dameSiAnuncioHome()));
                    editor.putInt("anuncio_final", statusFinalAd = Integer.valueOf(archivoJson.dameSiAnuncioFinal()));

                    direccionImagen = archivoJson.dameUrlImagenCross();
                    direccionAplicacionGP = archivoJson.dameUrlCrossGP();


                    editor.putString("direccionImagen", direccionImagen);
                    editor.putString("direccionAplicacionGP", direccionAplicacionGP);

                    // Backdates the last-ad time so the first ad comes due after adFreeInitialTime
                    // rather than the full adFreeTime. For example, with adFreeTime 100000 and
                    // adFreeInitialTime 30000, timeLastAd becomes now minus 70000, so 30000 ms
                    // remain before the elapsed time reaches 100000. This happens only on a first
                    // record (timeLastAd 0) or an early launch (launchCount 1 or less).
                    if ((timeLastAd == 0) || (launchCount <= 1))
                        timeLastAd = System.currentTimeMillis() - (adFreeTime - adFreeInitialTime);
                    // Writes the same key as the earlier put on this editor. The last put wins, so
                    // the backdated value is the one stored.
                    editor.putLong("tiempo_anuncio", timeLastAd);


                    // apply() updates the in-memory preferences at once, so the reads below
                    // already see the values just written, even though the disk write is still
                    // pending.
                    editor.apply();

                    //cargamos las variables globales
                    adFreeTime = prefs.getLong("t_sin_anuncios", 60000);
                    adFreeFinalTime = prefs.getLong("t_sin_anuncios_final", 45000);
                    adFreeInitialTime = prefs.getLong("t_sin_anuncios_inicial", 0);
                    porcentaje = prefs.getInt("porcentaje", 100);
                    porcentajeFinal = prefs.getInt("porcentaje_final", 100);
                    // Server network names map to codes ADMOB 0, UNITY 1, FBAN 2, and any other
                    // name maps to -1. pos0 to pos4 fill backupAd and pos5 to pos9 fill
                    // adTypeOrder, so both arrays need at least 5 slots. pos3, pos4, pos8 and pos9
                    // are always -1 here.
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
                    RequestQueue requestQueue = Volley.newRequestQueue(this);
                    try {
                        // Volley treats max width and height 0 as no scaling, and it delivers
                        // onResponse on the main thread. A success writes the bitmap to the
                        // private file crossImageName and sets decodificadaImagen true. A failure
                        // sets the flag false, so readers should check the flag before opening the
                        // file.
                        ImageRequest imageRequest = new ImageRequest(direccionImagen, new Response.Listener<Bitmap>() {

                            public void saveBitmap(Bitmap bmImg) {


                                try {
                                    // Each new download overwrites the same file. PNG quality 100
                                    // is ignored because PNG is lossless.
                                    FileOutputStream out = openFileOutput(crossImageName, MODE_PRIVATE);
                                    bmImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    mostrarImagen = true;


                                    out.close();
                                    // The bitmap is recycled only after compress has finished
                                    // writing it, and it must not be used after this line.
                                    bmImg.recycle();

                                    SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("decodificadaImagen", true);
                                    // commit() writes synchronously, so the flag is on disk before
                                    // this callback returns.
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
                                    }
                                });

                        // The request is queued and runs on its own. The install check below does
                        // not wait for it, so the image flag and the install flag are set
                        // independently.
                        requestQueue.add(imageRequest);
                        PackageManager packageManager = getPackageManager();

                        try {
                            // getPackageInfo throws when direccionAplicacionGP is not installed.
                            // That throw is what sets tieneInstaladaDestino false below.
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
     * Applies the chosen pack and mode to the screen. It clears the venimosDeCambioDiseno flag
     * both in memory and in preferences, so it does not stay set across a restart.
     */
    void updateDesign(Boolean maybe_viene_de_resume) {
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

        // The static currentPack is always overwritten from preferences here. A missing key gives
        // pack 0, not the field's initial 2.
        currentPack = prefs.getInt("pack_elegido", 0);

        if (mode == 1) {
            table.setVisibility(View.VISIBLE);

        } else {
            table.setVisibility(View.GONE);

        }


        // Packs 0 and 3 share the overdrive background. Any value outside 0 to 3 falls to the
        // synth background.
        switch (currentPack) {
            case 0:
                fondo.setImageResource(R.drawable.fondo_overdrive);
                break;
            case 2:
                fondo.setImageResource(R.drawable.fondo_slap);
                break;
            case 1:
                fondo.setImageResource(R.drawable.fondo_pick);
                break;
            case 3:
                fondo.setImageResource(R.drawable.fondo_overdrive);
                break;
            default:
                fondo.setImageResource(R.drawable.fondo_synth);
                break;
        }


        // The string images are the same for every pack and mode.
        estableceSourceImage(imagenCuerdas[0], R.drawable.bass_a_string);
        estableceSourceImage(imagenCuerdas[1], R.drawable.bass_b_string);
        estableceSourceImage(imagenCuerdas[2], R.drawable.bass_c_string);
        estableceSourceImage(imagenCuerdas[3], R.drawable.bass_d_string);
        // Mode 2 shows the chord fretboard and any other mode shows the full fretboard. Inside
        // each branch, every pack case picks the same drawable, so only zurdo changes the result.
        if (mode != 2) {
            utilidades.ClaseUtilidad.Logg("continua fondo pantalla");

            runOnUiThread(new Runnable() {
                public void run() {

                    switch (currentPack) {
                        case 0:
                            if (!zurdo) {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;
                        case 2:

                            if (!zurdo) {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }
                            break;
                        case 1:

                            if (!zurdo) {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;
                        case 3:
                            if (!zurdo) {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }

                            break;


                        default:
                            if (!zurdo) {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full, getTheme()));
                            } else {
                                fretboard.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bass_fretboard_full_zurdo, getTheme()));
                            }
                            break;
                    }
                    // primeraCarga turns false only when this runnable runs on the UI thread, not
                    // when updateDesign returns.
                    primeraCarga = false;
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Left-handed layout mirrors the board, so the chord scroll starts at the far
                    // right edge instead of 0.
                    if (!zurdo) chordScroll.setScrollX(0);
                    else chordScroll.setScrollX(boardLayout.getWidth());
                    switch (currentPack) {
                        case 0:
                            if (!zurdo) {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;
                        case 2:
                            if (!zurdo) {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;


                        case 1:
                            if (!zurdo) {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;
                        case 3:
                            if (!zurdo) {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords_zurdo);
                            }
                            break;

                        default:
                            if (!zurdo) {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords);
                            } else {
                                estableceSourceImage(fretboard, R.drawable.bass_fretboard_chords_zurdo);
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
     * call creates a new Timer thread.
     */
    void loadBanner() {
        cargarAnuncioIntersticial();
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adView = new AdView(BassSoloHDActivity.this);
                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                utilidades.ClaseUtilidad.Logg("tamano anuncio es " + adSize);

                                adView.setAdSize(getAdSize());
                                // Clearing the container first keeps a single banner in it when
                                // loadBanner runs more than once.
                                baseAdContainer.removeAllViews();
                                baseAdContainer.addView(adView);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);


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
    /**
     * setupInterstitialAd runs only from the initialization callback, after the SDK has finished
     * starting. The consent line below runs right after initialize is called, without waiting for
     * that callback.
     */
    void initMaxSdk(){
        utilidades.ClaseUtilidad.Logg("llamada a carga max");

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(getResources().getString(R.string.applovin_sdk_key))
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance( this ).initialize(initConfig, initResult->{
            setupInterstitialAd();
                utilidades.ClaseUtilidad.Logg("inicializado max");

        });

        AppLovinPrivacySettings.setHasUserConsent(true, this);
    };
    /**
     * Stores the current time as the last ad time and persists it, so the ad-free interval carries
     * across restarts.
     */
    public void PonTiempoUltimoAnuncio() {
        timeLastAd = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("tiempo_anuncio", timeLastAd);
        editor.apply();
    }
    /**
     * Returns true and shows one toast when recording or playback is active. Recording is checked
     * first. Both Boolean fields must be non-null, because unboxing null throws.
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
     * zero-width squares. cuadrados is indexed as string times 25 plus fret for 4 strings and 25
     * frets, so it needs at least 100 entries. cuad needs 4 entries.
     */
    void buildSquares(boolean segunda_vez) {

        anchoBruto = boardLayout.getWidth();
        altoBruto = boardLayout.getHeight();
        // For example, a 1000 px board gives perspectivaX 40.0, and perspectivaY is the full board
        // height.
        perspectivaX = anchoBruto * 1.0f / 25.0f;
        perspectivaY = altoBruto;
        // zurdo is reread from preferences on every rebuild, so a change of hand takes effect
        // here.
        zurdo = getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getBoolean("modoZurdo", false);
        for (int i = 0; i < 25; i++) {
            if (!zurdo) {
                // Square width uses integer division: 1000 px gives 40, and 1010 px also gives 40
                // with the remainder dropped.
                cuadrados[0 * 25 + i] = new Cuadrado((int) (cuerdas[0].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), cuerdas[0].getTop(), (anchoBruto / 25), (int) (cuerdas[0].getHeight() * 2f), 0);//multiplicamos primera por dos para no poder tocar la segunda cuerda si perspectiva
                cuadrados[1 * 25 + i] = new Cuadrado((int) (cuerdas[1].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), cuerdas[1].getTop(), (anchoBruto / 25), cuerdas[1].getHeight(), 0);
                cuadrados[2 * 25 + i] = new Cuadrado((int) (cuerdas[2].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), cuerdas[2].getTop(), (anchoBruto / 25), cuerdas[2].getHeight(), 0);
                cuadrados[3 * 25 + i] = new Cuadrado((int) (cuerdas[3].getLeft() + anchoBruto * ClaseUtilidad.damePosicion(i)), cuerdas[3].getTop(), (anchoBruto / 25), cuerdas[3].getHeight(), 0);
            } else {
                // Left-handed squares mirror the board. Fret i starts at the mirror of fret i+1's
                // position, which gives the same order from right to left. These x values ignore
                // the string view's left offset, unlike the right-handed branch.
                cuadrados[0 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), cuerdas[0].getTop(), (anchoBruto / 25), (int) (cuerdas[0].getHeight() * 2f), 0);
                cuadrados[1 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), cuerdas[1].getTop(), (anchoBruto / 25), cuerdas[1].getHeight(), 0);
                cuadrados[2 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), cuerdas[2].getTop(), (anchoBruto / 25), cuerdas[2].getHeight(), 0);
                cuadrados[3 * 25 + i] = new Cuadrado((int) (anchoBruto * (1 - ClaseUtilidad.damePosicion(i + 1))), cuerdas[3].getTop(), (anchoBruto / 25), cuerdas[3].getHeight(), 0);
            }
        }
        // One full-width strip per string, independent of frets.
        cuad[0] = new Cuadrado(0, cuerdas[0].getTop(), boardLayout.getWidth(), cuerdas[0].getHeight(), 0);
        cuad[1] = new Cuadrado(0, cuerdas[1].getTop(), boardLayout.getWidth(), cuerdas[1].getHeight(), 0);
        cuad[2] = new Cuadrado(0, cuerdas[2].getTop(), boardLayout.getWidth(), cuerdas[2].getHeight(), 0);
        cuad[3] = new Cuadrado(0, cuerdas[3].getTop(), boardLayout.getWidth(), cuerdas[3].getHeight(), 0);

    }

    /**
     * Chord id is baseChord times 3 plus the offset for this note, wrapped once past 3 times
     * numScales. For example, with numScales 12 the limit is 36, and baseChord 11 with offset 5
     * gives 38, which becomes 2. An id equal to 36 is kept as is, and only one subtraction is ever
     * applied.
     */
    int[] getFingering(int nota) {
        int id = baseChord * 3 + chordFrets[nota];
        if (id > 3 * numScales) id = id - 3 * numScales;
        return ClaseUtilidad.dameDigitacion(id);
    }

    /**
     * Only purchased, not yet acknowledged purchases are sent. Pending purchases are left alone.
     * The response is ignored, so a failed call leaves isAcknowledged false and a later call with
     * the same purchase sends it again.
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
}
