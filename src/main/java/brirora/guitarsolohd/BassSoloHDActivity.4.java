package brirora.guitarsolohd;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import brirora.lib.bannervip.MuestraCartelVip;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.List;

import utilidades.ActividadConRotacion;

public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {

    ImageView fretboardImage;
    ToggleButton[] chordButtons;
    Boolean mp3Playing;//indica si se está reproduciendo o no
    int chordIndex;
    int posicionSeleccionada;
    int chordButtonCount;
    double displayDensity;
    boolean leftHanded;//zurdo o diestro
    private Handler keyHandler;
    ImageView iconImageA;
    ImageView iconImageB;
    ImageView iconImageC;
    ImageView iconImageD;
    ImageView imagenLateral;
    NavigationView menuNavegacion;
    SeekBar barraProgreso;
    LinearLayout barraBotones;
    LinearLayout panelAyuda;
   long duracionTicks;
   ImageView[] stringImages;
   View[] stringViews;
   private int dimension;
  RelativeLayout.LayoutParams panelParamsA;
   RelativeLayout.LayoutParams panelParamsB;
    RelativeLayout.LayoutParams panelParamsC;
    RelativeLayout.LayoutParams panelParamsD;
    int currentKeyIndex;
    RelativeLayout boardLayout;
    TextView titleText;
    int[] fretPositions;
    FrameLayout contenedorBanner;
    int contadorTicks;
    String[] noteNames;//nombres de las notas que se muestran en los botones
    private PurchasesUpdatedListener oyentePagos;
    Button botonExtra;
    Button botonReproducir;
    private Handler mainHandler;
    private Runnable pendingRunnable;
    int[] chordFrets;
    private Runnable hideUiRunnable;
    List chordList;
    List activeItems;
    private BillingClient billingClient;
    private InterstitialAd interstitialAd;
    ClaseMidi midi;
    boolean arrastrando;
    static long adFreeTime = 100000L;
    String premiumKey, fileName;
    Boolean compraRealizada, conexionDisponible;//conexionDisponible guarda si hay conexión con el servicio de facturación. compraRealizada guarda si se ha comprado el producto premium


    /**
     * Places one of four marker icons, chosen by note 0 to 3, over the fretboard; any other note
     * does nothing. Sizes come from view widths, so this must run after layout or every size is
     * zero.
     */
    public void dibujaTraste(int note, int fret, boolean modoPlay){
        // The integer division happens before the 0.8 scale: a 1000 px board gives 1000/25 = 40,
        // then 32 px.
        int stringImageSize = (int) (fretboardImage.getWidth() / 25 * 0.8F); //tamaño de la imagen en píxeles
        float fretboardTop = fretboardImage.getY();
        float fretboardWidth = fretboardImage.getWidth();
        // Each string's icon is raised by stringSpacing times its own factor (1.3, 0.8, 0.6,
        // 0.75), measured from the fretboard top.
        float stringSpacing = 0.15f * stringImageSize; //espacio entre cuerdas.

        Animation pulseAnimation = createButtonAnimation();

        if(modoPlay) {
            int playButtonSize = imagenLateral.getWidth();
            // In play mode the icon is centred at 75% of imagenLateral's width. With a 200 px side
            // image and a 32 px icon the margin is 150 - 16 = 134.
            int leftMargin = (int) (playButtonSize * 0.75F - stringImageSize / 2.0F);
            // The left-handed spot is the board width minus the side image plus its 25% point. A
            // 1200 px board gives 1200 - 200 + 34 = 1034.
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
                    // Centres the icon in the fret cell: the cell's normalised left edge times the
                    // width, plus half the cell width, minus half the icon. stringImageSize / 2 is
                    // integer division.
                    panelParamsA.setMargins((int) (ClaseUtilidad.normalizaPosicion(fret) * fretboardWidth + fretboardWidth * (ClaseUtilidad.normalizaPosicion(fret + 1) - ClaseUtilidad.normalizaPosicion(fret)) / 2 - stringImageSize / 2),
                            (int) (stringViews[0].getY() - fretboardTop - stringSpacing * 1.3f), 0, 0);
                } else {
                    // The left-handed branch mirrors the fret, so the cell's left edge becomes 1
                    // minus the normalised position of the next fret.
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
     * Returns true on the first run, after a versionCode increase, or when the package info cannot
     * be read. Only the first two cases store the version.
     */
    public boolean dimeSiActualizacionOPrimeraEjecucion(){
        int version=0;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 16384);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        SharedPreferences sharedPreferences = this.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        // The default of -1 makes any real versionCode count as new on the first run.
        int lastSharedVersion = sharedPreferences.getInt("lastVersion", -1);
        if(version>lastSharedVersion){
            SharedPreferences.Editor editor= sharedPreferences.edit().putInt("lastVersion", version);
            // commit writes synchronously, so the new version is stored before true is returned.
            // An equal or lower version leaves the stored value unchanged.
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
        panelAyuda.setVisibility(View.GONE);
        for(int i=0; i<4; i++)
            stringImages[0].setAlpha(1f);

    }


    /**
     * Abre el cartel VIP
     */
    void abrirCartelVip(){
        // conexionDisponible is a Boolean, so it must be set before this is called. Nothing opens
        // while billing is not connected.
        if(conexionDisponible){
            PonTiempoUltimoAnuncio();
            // The price is whatever inicializaBilling last stored under "precioPremium".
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

        // Before Android R this is the full display width, with nothing taken off for the banner
        // buttons.
        float widthPixels = outMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = this.getWindowManager().getCurrentWindowMetrics();
            // On R and later the window width is used, minus the botonesEnBanner width when
            // contenedorBanner is set. Before layout that width is 0.
            widthPixels = contenedorBanner==null ? metrics.getBounds().width() : metrics.getBounds().width() - findViewById(brirora.bassguitarsolo.R.id.botonesEnBanner).getWidth();
        }
        float density = outMetrics.density;

        float adWidthPixels = widthPixels;


        // Adaptive banners take their width in dp: 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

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
        for (int i = 0; i < escala.length; i++) {
            if (escala[i].equals(notaBase)) {
                indice = i;
                break;
            }
        }

        // Calcular la nota correspondiente al traste indicado
        int notaCalculada = (indice + fret) % 12;

        // Example: string 1 is "A" at index 9, and fret 5 gives (9+5)%12 = 2, which is "D". Every
        // tuning name is in escala, so indice is never -1. string must be 0 to 5, and a fret below
        // -indice makes the index negative, so the lookup throws.
        return escala[notaCalculada];
    }


    /**
     * Actualiza los nombres de las teclas de un acorde
     */
    void actualizarEtiquetasTraste(int note){
        // Each note takes three consecutive entries in noteNames, so the offset is scaled by 3.
        note*=3;
        for (int i = 0; i < chordButtonCount; i++) {
            int notIndex=chordFrets[i];
            notIndex+=note;
            // Only one wrap is done. With dimension 12 the table spans 36 names, and chordFrets 30
            // plus note 3 (offset 9) gives 39, wrapped to 3. A sum of 72 or more would still be
            // out of range.
            if(notIndex>=3*dimension) notIndex-=3*dimension;
            chordButtons[i].setText(noteNames[notIndex]);
        }

    }


    /* cargar el anuncio, fullscreen mode */
    void cargarAnuncioIntersticial(){
        /**Inserta el anuncio intersticial*/
        String keys="";
        // Any currentKeyIndex other than 1 or 2 falls to the default unit.
        switch(currentKeyIndex){
            default:
                keys="ca-app-pub-0000000000000000/0000000001";
                break;
            case 1:
                keys="ca-app-pub-0000000000000000/0000000003";
                break;
            case 2:
                keys="ca-app-pub-0000000000000000/0000000002";
                break;
        }
        SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        InterstitialAd.load(this,keys, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The content callback is attached only after a successful load. On failure
                // interstitialAd is null, so callers must check it before showing.
                interstitialAd = ad;
                iniciaListenerInterst();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**inicia el listener de onAdDismissedFullScreenContent*/
    public void iniciaListenerInterst(){
        if(interstitialAd!=null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    PonTiempoUltimoAnuncio();
                    // An interstitial shows only once, so after dismissal the reference is dropped
                    // and a new one is loaded.
                    interstitialAd = null;

                    // Load a new interstitialAd
                    cargarAnuncioIntersticial();


                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // A failed show drops the ad without loading another.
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
        billingClient = BillingClient.newBuilder(this).setListener(oyentePagos).enablePendingPurchases().build();

        // oyentePagos must be assigned before inicializaBilling runs, because the builder takes
        // its current value. A disconnect only clears conexionDisponible; no reconnection is tried
        // here.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                conexionDisponible  =false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    conexionDisponible=true;
                    // The SKU details query covers only premiumKey.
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
                                    // The premium price is saved for abrirCartelVip to show.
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
                                            // Only a purchase of premiumKey in the PURCHASED state
                                            // counts, so pending purchases are ignored.
                                            // compraRealizada is never set back to false here.
                                            if (list.get(i).getSkus().contains(premiumKey)
                                                    && list.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//aquí es donde se evalúa si compró la app
                                                compraRealizada=true;
                                                fileName = list.get(i).getPurchaseToken();
                                                utilidades.ClaseUtilidad.Logg("Tokentest");
                                                try {
                                                    // The menu change is posted to the UI thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            menuNavegacion.getMenu().findItem(brirora.bassguitarsolo.R.id.comprar).setVisible(false);
                                                        }
                                                    });
                                                }
                                                catch(Exception e){}
                                                if (contenedorBanner != null) {
                                                    contenedorBanner.setVisibility(View.INVISIBLE);
                                                }
                                                SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                // apply writes the "premium" flag asynchronously.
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
        // hideUiRunnable runs once, 500 ms after this call, and each further call queues another
        // run.
        keyHandler.postDelayed(hideUiRunnable, 500);
    }


    /**
     * Inicia el temporizador que marca los segundos y minutos por pantalla
     */
    void iniciarTemporizador(double ticksActual)  {
        // The clock and bar reset is posted to the UI thread because views can only be changed
        // there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                    @Override
                    public void run() {
                        titleText.setText("00:00");
                        barraProgreso.setProgress(0);
                    }
                });
            }
        }).start();
        pendingRunnable = new Runnable() {
            public void run() {
                // mp3Playing is a Boolean, so it must be non-null whenever this runs or unboxing
                // throws.
                if(mp3Playing){
                    final double ticks=midi.dameTickActual();
                    // segundos is the elapsed tick fraction times displayDensity, read as
                    // milliseconds. For example, ticks 4800 of duracionTicks 9600 with
                    // displayDensity 180000 gives 0.5*180000/1000 = 90 seconds.
                    int segundos=(int)(1.0*ticks/duracionTicks*displayDensity/1000);
                    // segundosUnidad is the seconds within the minute and segundosDecenas is
                    // (segundos/60)%60, so 90 seconds shows as 01:30.
                    int segundosUnidad=segundos%60, segundosDecenas=(segundos/60)%60;
                    // If the shown time goes past displayDensity, the counter, bar and clock
                    // restart from zero instead of showing a time beyond the end.
                    if((segundosUnidad*1000 +segundosDecenas*60000)>displayDensity){
                        contadorTicks=0;//vuelve a empezar desde el principio
                        barraProgreso.setProgress(0);
                        segundosUnidad=0;
                        segundosDecenas=0;
                    }
                    // The repost happens before the UI update, so the 500 ms tick keeps going. It
                    // stops only through the else branch, once mp3Playing turns false.
                    mainHandler.postDelayed(pendingRunnable, 500);
                    final int unidades=segundosUnidad, decenas=segundosDecenas;
                    runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                        @Override
                        public void run() {
                            // While the bar is being dragged, the tick keeps running but leaves
                            // the text and bar alone so the drag is not overwritten.
                            if(arrastrando) return;//si está arrastrando la barra, que no se mueva
                            titleText.setText(String.format("%02d:%02d", decenas, unidades));
                            // Progress is the same tick fraction scaled to the bar maximum; half
                            // the ticks with a max of 1000 gives 500.
                            float duracion=(float) (1.0*ticks/duracionTicks*1.0*barraProgreso.getMax());
                            barraProgreso.setProgress((int)duracion);
                        }
                    });
                    contadorTicks++;
                }
                else{
                    cancelPendingRunnable();
                    runOnUiThread(new Runnable() {//solo el hilo de la interfaz puede modificar las vistas
                        @Override
                        public void run() {

                            barraBotones.setVisibility(View.INVISIBLE);
                            botonReproducir.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        };
        // Handler() binds to the looper of the calling thread, so this method must run on the main
        // thread. mainHandler must exist before pendingRunnable first runs, because the runnable
        // reposts itself through it.
        mainHandler = new Handler();
        runPendingAction();
    }

}
