package brirora.guitarsolohd;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import brirora.bassguitarsolo.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import java.util.concurrent.atomic.AtomicBoolean;

import utilidades.ActividadConRotacion;
import utilidades.ClaseUtilidad;

/**
 * Board activity. It builds the fretboard views, switches between modes 0..2, handles ad consent
 * and purchase consumption, and listens for clicks on the chord toggle buttons.
 */
public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {

    Boolean compraRealizada;



    /**
     * Filled by acordeCuerdas for the current chord. A value of -1 marks a string as left out.
     */
    int[] afinacionCuerdas;
    boolean[] cuerdasActivas;
    boolean[] cuerdasPulsadas;

    RelativeLayout mainLayout;
    RelativeLayout boardLayout;
    ImageView backgroundImage;
    FrameLayout chordContainer;

    LinearLayout bottomBar;
    LinearLayout chordPanel;
    LinearLayout chordColumnRight;
    ImageView fretboardImage;

    ToggleButton botonToggleGrabar;


    int chordButtonCount;
    ToggleButton[] chordButtons;

    Button botonReproducir;
    TextView titleText;
    ImageView iconImageA;
    ImageView iconImageB;
    ImageView iconImageC;
    ImageView iconImageD;

    float positionOffset;
    int currentPosition;
    int chordIndex;
    int[] chordIndexes;

    MyApplication app;
    Cuadrado[] noteSquares;
    Cuadrado[] activeSquares;



    RelativeLayout.LayoutParams panelParamsA;
    RelativeLayout.LayoutParams panelParamsB;
    RelativeLayout.LayoutParams panelParamsC;
    RelativeLayout.LayoutParams panelParamsD;



    private final AtomicBoolean adsInitStarted;



    int baseChord;
    ImageView[] stringImages;
    View[] stringViews;


    float dimmedAlpha;

    Animation[] stringAnimations;



    /**
     * Static, so the selected pack is shared by all instances and kept for the life of the
     * process. It starts at 2.
     */
    static int currentPack = 2;


    ClaseMidi midi;


    String premiumKey;

    private ConsentInformation consentInfo;


    Button botonIzquierdaBanner;
    Button botonDerechaBanner;
    Button botonExtra;


    int mode;
    final int maxChords;

    void buildChordPanel() {

        chordPanel = new LinearLayout(this);
        ViewGroup.LayoutParams chordPanelParams;

        // -2 is WRAP_CONTENT.
        chordPanelParams = new ViewGroup.LayoutParams(-2, -2);
        chordPanel.setLayoutParams(chordPanelParams);
        chordPanel.setOrientation(LinearLayout.HORIZONTAL);

        chordColumnRight = new LinearLayout(this);
        chordColumnRight.setOrientation(LinearLayout.VERTICAL);
        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams buttonParams;

        buttonParams = new ViewGroup.LayoutParams(-2, -2);
        for (int i = 0; i < chordButtonCount; i++) {
            chordButtons[i] = new ToggleButton(this);
            chordButtons[i].setOnClickListener(this);
            chordButtons[i].setLayoutParams(buttonParams);
            chordButtons[i].setAllCaps(false);
            chordButtons[i].setTextOn("");
            chordButtons[i].setTextOff("");
            // Empty textOn and textOff mean every check-state change resets the button text to
            // empty, so any label has to be set again after toggling.
            chordButtons[i].setBackground(ContextCompat.getDrawable(this, R.drawable.selectoracordeactualb));
            chordButtons[i].setTextColor(getResources().getColor(R.color.fondo_botones_acordes_blanco));
            chordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            Typeface typeface = ResourcesCompat.getFont(this, brirora.lib.social.R.font.montserrat_bold);
            chordButtons[i].setTypeface(typeface);

            // The first half, rounded down, goes to bottomBar and the rest to chordColumnRight.
            // With 7 buttons that is 3 and 4. chordColumnRight is added to the horizontal panel
            // first, so it sits on the left.
            if (i < chordButtonCount / 2) {
                bottomBar.addView(chordButtons[i]);
            } else {
                chordColumnRight.addView(chordButtons[i]);
            }
        }
        chordPanel.addView(chordColumnRight);
        chordPanel.addView(bottomBar);

        chordContainer.addView(chordPanel);



        // The panel stays hidden until showChordPanel, which runs when chord mode is entered.
        chordPanel.setVisibility(View.GONE);


    }



    String fileName;
    void initGraphics(final boolean reposition) {
        ClaseUtilidad.Logg("llamada a inicializa graficos");

        // This rebuilds the board from scratch. Child order sets drawing order: fretboard, the 4
        // string images, the 4 stringViews, mainLayout, and finally the four icons on top.
        boardLayout.removeAllViews();
        mainLayout = new RelativeLayout(this);

        fretboardImage = null;
        panelParamsA = null;
        panelParamsB = null;
        panelParamsC = null;
        panelParamsD = null;

        for (int i = 0; i < 4; i++) {
            stringViews[i] = null;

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

        for (int i = 0; i < 4; i++) {



            stringImages[i] = null;
            stringImages[i] = new ImageView(this);
            stringImages[i].setAdjustViewBounds(true);
            stringImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            // A width of -1 is MATCH_PARENT, so each string image spans the board.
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
        for (int i = 0; i < 4; i++) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    -2,
                    -2);
            boardLayout.addView(stringViews[i], layoutParams2);

        }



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

        // The icons start GONE and take no space until shown.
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
                    // Removing the listener first makes this body run once per initGraphics call.
                    // onGlobalLayout fires on every layout pass, and the work below changes
                    // layout, so leaving it attached would repeat it.
                    boardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (reposition) {

                            situaBotones();
                        }
                        layoutInstruments(reposition);

                    // Re-applies the current mode instantly now that sizes are known. primeraVez
                    // is false here, so if cargaBloqueada() is true the mode step returns without
                    // refreshing the view.
                    cambiaModo(mode, true, false);

                }
            });
    }


    String[] noteNames;





    /**
     * Builds a table of 36 chord names: 12 roots in chromatic order starting at notaMi, three
     * entries per root (bare name, then acorde_menor, then acorde_dism). The index is root * 3 +
     * quality. For example, notaLa is root 5, so it fills 15, 16 and 17.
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
     * Chord strum. Starts this string's Animation and marks fret 0 with the chord flag set.
     */
    public void animaCuerdaAcorde(int cuerda) {
        stringImages[cuerda].startAnimation(stringAnimations[cuerda]);

        dibujaTraste(cuerda, 0, true);


    }


    public void animaCuerdaYTraste (int cuadrado) {
        // Squares run 0..99, with 4 strings of 25 each, so index = string * 25 + fret. Values of
        // 100 and above are ignored. For example, 57 gives string 2, fret 7.
        if (cuadrado >= 100) {
            return;
        }
        // 25 squares per string
        int cuerda = (int) (cuadrado / 25f);
        // Both springs jump to their start value (scale 2, alpha 0.8) and settle back to 1. A
        // damping ratio of 0.8 is below 1, so the string overshoots slightly, and stiffness 10
        // keeps the settle slow.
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
     * IMMERSIVE is not the sticky variant: a swipe brings the bars back, and they stay until these
     * flags are set again. The LAYOUT_ flags keep content laid out full-screen, so it does not
     * shift when the bars appear.
     */
    void hideSystemUi() {
        final View decorView = this.getWindow().getDecorView();
        int a = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(a);
    }




    /**
     * Mode 0 is labelled solo, 1 scales and 2 chords. Any other value does nothing. The chord
     * preset pack is added only for mode 2 and removed for 0 and 1, and only when the current pack
     * has one. That task and ponUltimosInstrumentosMenos1 run before the cargaBloqueada check, so
     * they happen even when the change is refused.
     */
    public void cambiaModo (int modo, boolean instantaneo, boolean primeraVez) {
        if (modo == 0) {
            if (packSFTienePresetAcordes(currentPack)) {
                app.ejecutaTask(new Runnable() {
                    @Override
                    public void run() {
                        midi.quitaPackAcordes();
                    }
                });
            }
            ponUltimosInstrumentosMenos1();

            // primeraVez bypasses cargaBloqueada, so the initial mode is set even while loading is
            // blocked.
            if (primeraVez || !cargaBloqueada()) {


                mode = modo;
                botonIzquierdaBanner.setVisibility(Button.VISIBLE);
                botonDerechaBanner.setVisibility(Button.VISIBLE);

                actualizaVista(!instantaneo);
                ocultarAyuda();

                botonReproducir.setText(R.string.solo);

            } else {
                return;
            }
        } else if (modo == 1) {
            if (packSFTienePresetAcordes(currentPack)) {
                app.ejecutaTask(new Runnable() {
                    @Override
                    public void run() {
                        midi.quitaPackAcordes();
                    }
                });
            }


            ponUltimosInstrumentosMenos1();



            if (primeraVez || !cargaBloqueada()) {
                ClaseUtilidad.Logg("sobrepasamos el cambio de escalas");

                mode = modo;

                String escalas = getResources().getString(R.string.escala) + "s";
                botonReproducir.setText(escalas);
                botonIzquierdaBanner.setVisibility(Button.VISIBLE);
                botonDerechaBanner.setVisibility(Button.VISIBLE);
                actualizaVista(!instantaneo);
                ocultarAyuda();
            } else {
                return;
            }
        } else if (modo == 2) {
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


            if (primeraVez || !cargaBloqueada()) {
                mode = modo;
                botonReproducir.setText(R.string.chords);
                chordButtons[chordIndex].setChecked(true);
                // The banner arrows are visible only in modes 0 and 1.
                botonIzquierdaBanner.setVisibility(Button.INVISIBLE);
                botonDerechaBanner.setVisibility(Button.INVISIBLE);

                chordButtons[chordIndex].setChecked(true);
                actualizarEtiquetasTraste(baseChord);
                actualizaVista(!instantaneo);
                // showChordPanel loads afinacionCuerdas for chordIndex, so it must come before
                // compruebaVisibilidadAcorde, which reads it.
                showChordPanel();
                compruebaVisibilidadAcorde();
            } else {
                return;
            }
        }
    }


    public void compruebaConsentimiento(boolean reabrir) {
        // Nothing here runs once a purchase is recorded. compraRealizada is a Boolean, so it must
        // be set before this call, since unboxing null throws.
        if (!compraRealizada) {
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .build();
            // Reopening skips the update request. adsInitStarted is cleared, the privacy options
            // form is shown, and when it closes the whole check runs again with reabrir false.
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
                                    // The splash is removed whether the form was shown, skipped or
                                    // failed, and likewise on the update error below, so a consent
                                    // problem does not keep it up.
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

            // requestConsentInfoUpdate is asynchronous, so this check sees consent stored from an
            // earlier session. initAds can therefore be reached here and again in the form
            // callback above.
            if (consentInfo.canRequestAds()) {
                initAds();
            }
        }


    }

    /**
     * A value of -1 in afinacionCuerdas marks a string left out of the chord. That string is
     * dimmed to dimmedAlpha, and the others are drawn fully opaque. Only indexes 0..3 are visited.
     */
    public void compruebaVisibilidadAcorde() {
        for (int i = 0 ; i < 4 ; i++) {
            switch (i) {
                case 0:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[0].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[0].setAlpha(1f);

                    }
                    break;
                case 1:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[1].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[1].setAlpha(1f);

                    }
                    break;
                case 2:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[2].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[2].setAlpha(1f);

                    }
                    break;
                case 3:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[3].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[3].setAlpha(1f);

                    }
                    break;
                case 4:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[4].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[4].setAlpha(1f);

                    }
                    break;
                case 5:
                    if (afinacionCuerdas[i] == -1) {
                        stringImages[5].setAlpha(dimmedAlpha);
                    } else {
                        stringImages[5].setAlpha(1f);

                    }
                    break;
            }
        }
    }

    private BillingClient billingClient;
    public void consumeItem(){

        // fileName is passed as the purchase token, so it must hold that token when this is
        // called. Only a successful response is logged, so failures leave no trace.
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


    void showChordPanel() {
        chordPanel.setVisibility(View.VISIBLE);
        afinacionCuerdas = acordeCuerdas(chordIndex);

    }
    /**
     * Returns the first square containing (x, y). That is 0..99 from noteSquares, or 0..3 from
     * activeSquares when fundamentos is true, or -1 if none contains it. Overlapping squares
     * resolve to the lowest index.
     */
    public int dameTeclaEvento(int x, int y, boolean fundamentos) {
        if (!fundamentos) {
            for (int i = 0; i < 100; i++) {
                if (noteSquares[i].PuntoDentroCuadrado(x, y)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (activeSquares[i].PuntoDentroCuadrado(x, y)) {
                    return i;
                }
            }

        }
        return -1;
    }
}
