package brirora.guitarsolohd;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import brirora.bassguitarsolo.R;
import brirora.lib.sliderinstrumento.ParametrosInstrumentos;
import brirora.lib.sliderinstrumento.SelectorInstrumento;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.util.ArrayList;
import java.util.List;

import utilidades.ActividadConRotacion;
import utilidades.ClaseUtilidad;
import utilidades.ConstantesYBancos;
import utilidades.ControlVoto;
import utilidades.MyHSV;

/**
 * Main playing screen. It handles mode, chord, recording, playback and instrument selection, and
 * routes every child-screen result through onActivityResult.
 */
public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {

    Button actionButton;
    /**
     * The field is static, so the chosen pack outlives recreate() and is shared by every instance.
     */
    static int currentPack = 2;
    ClaseMidi midi;
    int scale, baseNote, mode, chordIndex, baseChord, chordButtonCount,scaleIndex;
    Boolean recording,mp3Playing;
    ToggleButton  botonToggleGrabar, botonToggleTercero;
    TextView titleText;
    List chordList,activeItems;
    MyHSV chordScroll;
    int[] afinacionCuerdas;
    boolean contenidoMostrado,leftHanded;
    String[] noteNames;
    Cuadrado[]noteSquares;
    ToggleButton []chordButtons;
    String  premiumKey;
    private Handler delayHandler;
    MyApplication app;
    // Configuración de la biblioteca de pago.
    private BillingClient billingClient;
    Boolean compraRealizada,conexionDisponible;
    final int maxChords;
    RelativeLayout boardLayout;

    @Override
    protected void onActivityResult(int valorRecibido, int codigo, Intent in)
    {
        super.onActivityResult(valorRecibido, codigo, in);
        // Each case is the request code of a screen started with startActivityForResult. Most
        // cases read extras from the returned Intent, so they need it to be present.
        switch (valorRecibido)
        {

            case 2318:
                //Volvemos del activity de Settings
                Boolean cambiadoGrabacion=in.getBooleanExtra("cambiado_grabacion",false);
                boolean cambiadoZurdo=in.getBooleanExtra("cambiado_zurdo",false);
                boolean cambiada=in.getBooleanExtra("orientacion_cambiada",false);
                if (cambiadoZurdo) {
                    SharedPreferences data=getSharedPreferences("Preferencias",0);
                    leftHanded=data.getBoolean("modoZurdo",false);
                    refrescaInterfaz(Boolean.TRUE);
                    layoutInstruments(false);
                    compruebaVisibilidadAcorde();
                    // In left-handed mode the chord scroller starts at the far right edge of the
                    // board; otherwise it starts at 0.
                    if (leftHanded) chordScroll.setScrollX(boardLayout.getWidth());
                    else chordScroll.setScrollX(0);
                }
                ClaseUtilidad.Logg("cambiado grabacion es "+cambiadoGrabacion);
                if (cambiadoGrabacion) {
                    ClaseUtilidad.Logg("entramos en cambiado grabacion");
                    // Destroying and re-creating the bass engine happen in this order, inside one
                    // task, so the re-initialisation always follows the teardown.
                    app.ejecutaTask(new Runnable() {
                        public void run() {
                            midi.destruyeBass();
                            midi.inicializaBass();
                        }
                    });
                }
                // A recreate rebuilds the activity, so the transpose extra is applied only when
                // the orientation did not change. If the extra is absent, the transpose defaults
                // to 2.
                if (cambiada) recreate();
                else
                {
                    scaleIndex=in.getIntExtra("transpose",2);
                    midi.ponTransposicion(scaleIndex);

                }

                break;

            case 2328:
                // This runs whatever the result code is. The fall-through into 412 then applies
                // the mode change only on RESULT_OK.
                scheduleSplashCheck();
                // Sigue con el tratamiento del cambio de modo
            case 412:
                if (codigo == RESULT_OK) {
                    int newModo=in.getIntExtra(ConstantesYBancos.claveCambioModo,0);
                    SharedPreferences temp=getSharedPreferences("Preferencias",0);
                    SharedPreferences.Editor editor=temp.edit();
                    // The new mode is written with its parameters before cambiaModo runs. Mode 2
                    // also stores "acordebase", and mode 1 stores "notabase" and "escala". Any
                    // other mode stores only "modo".
                    editor.putInt("modo",newModo);
                    if (newModo==2) {
                        baseChord=in.getIntExtra(ConstantesYBancos.claveNuevoAcordeBase,0);
                        editor.putInt("acordebase",baseChord);
                    }
                    if (newModo==1)
                    {
                        scale=in.getIntExtra(ConstantesYBancos.claveNuevaEscala,0);
                        baseNote=in.getIntExtra(ConstantesYBancos.claveNuevaNotaBase,0);
                        ClaseUtilidad.Logg("Activityresult escala / notabase son "+scale+"/"+baseNote);
                        editor.putInt("notabase", baseNote);
                        editor.putInt("escala", scale);

                    }
                    editor.apply();
                    mode=newModo;
                    cambiaModo(newModo,false,false);
                    // Mode 1 also needs the instrument layout rebuilt after the mode switch.
                    if (mode==1) layoutInstruments(false);
                    delayHandler.postDelayed(createRunnable(2.0f),5);
                }
                break;

            case 113:
                SharedPreferences temp=getSharedPreferences("Preferencias",0);
                // The default here is 0, while the static field starts at 2. A missing
                // "pack_elegido" therefore changes currentPack.
                currentPack=temp.getInt("pack_elegido",0);
                break;

            case 358:
                //Volvemos del selector de Packs
                if (codigo == RESULT_OK) //Seguimos porque no se canceló
                {
                    boolean vip=in.getBooleanExtra("pulsado_vip", false);
                    ClaseUtilidad.Logg("Es instrumento vip "+vip);
                    // VIP instruments open the VIP notice. Otherwise the sound font is reloaded,
                    // unless the custom consent dialog was requested.
                    if (vip) abrirCartelVip();
                    else
                    {
                        if (in.getBooleanExtra(ConstantesYBancos.claveDialogoPersonalizado,false)) compruebaConsentimiento(true);
                        else
                        {
                            refrescaInterfaz(Boolean.TRUE);
                            loadSoundFont();
                        }
                    }
                }
                break;

            case 359:
                // Billing starts only on RESULT_OK and only while conexionDisponible is true.
                if (codigo != RESULT_OK) return;
                try {

                    if (!conexionDisponible) return;
                    // The SKU details are cached in activeItems. Only the first purchase request
                    // queries the billing client; later requests reuse activeItems.get(0)
                    // directly.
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
                        // The try only covers building and sending the query. The listener body
                        // runs later, when the response arrives, so exceptions thrown there are
                        // not caught by this block.
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List skuDetailsList) {
                                        // Procesa el resultado.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                                activeItems.add((SkuDetails) skuDetailsList.get(i));
                                                // The price is saved under "precioPremium" only when
                                                // a returned SKU id exactly matches premiumKey.
                                                if (((SkuDetails) skuDetailsList.get(i)).getSku().compareTo(premiumKey) == 0) {
                                                    SharedPreferences temp = getSharedPreferences("Preferencias", 0);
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
                // If the playback list was cancelled, the controls go back to idle and nothing is
                // marked as playing.
                if (codigo != RESULT_OK)
                {
                    botonToggleGrabar.setChecked(false);
                    botonToggleGrabar.setEnabled(true);
                    botonToggleTercero.setEnabled(true);
                    mp3Playing=Boolean.FALSE;
                }

                else
                {

                    // When consent is requested, the buttons are restored and no file is loaded.
                    if (in.getBooleanExtra(ConstantesYBancos.claveDialogoPersonalizado,false)) {
                        compruebaConsentimiento(true); //Solicitamos consentimiento interactivo
                        botonToggleGrabar.setChecked(false);
                        botonToggleGrabar.setEnabled(true);
                        botonToggleTercero.setEnabled(true);
                        return;
                    }
                    int original_code=in.getIntExtra("codigo",0);
                    // Both toggles stay disabled while the file loads. If backpressed is true, no
                    // loader thread starts and they remain disabled here.
                    botonToggleGrabar.setEnabled(false);
                    botonToggleTercero.setEnabled(false);
                    botonToggleTercero.setChecked(false);
                    botonToggleGrabar.setChecked(false);
                    String fileName=in.getStringExtra("nombre_archivo");
                    boolean backpressed=in.getBooleanExtra("backpressed",false);
                    boolean interstitial=in.getBooleanExtra("demo_premium",false);
                    if (!backpressed)
                    {
                        // The file is loaded on a separate thread. The "demo_premium" extra is
                        // passed on as the interstitial flag.
                        Thread loadFileThread = new Thread(new LoadFileRunnable(
                                BassSoloHDActivity.this,original_code,fileName,interstitial));
                        loadFileThread.start();
                    }

                }
                break;

            case 399:
                if (codigo== RESULT_OK)
                {
                    boolean votar= in.getBooleanExtra(ConstantesYBancos.claveDeterminarVotarSocial, false);
                    ClaseUtilidad.Logg("votar es "+votar);
                    // A vote request is made only when the returned extra asks for it.
                    if (votar) ControlVoto.pideVoto(true,this,this); //Con Votes, comprobamos si quiere votar
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All clicks, including chord buttons, are ignored until the content has been shown.
        if (!contenidoMostrado) return;

        switch(v.getId()) {
            case R.id.play:
                // The play button toggles. Starting opens the playback list (result code 11) and
                // locks both toggles. Stopping halts playback, re-enables the third toggle and may
                // show an interstitial.
                if (!mp3Playing)
                {
                    botonToggleGrabar.setChecked(true);
                    botonToggleGrabar.setEnabled(false);
                    botonToggleTercero.setEnabled(false);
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
                    botonToggleTercero.setEnabled(true);
                    muestraSiProcedeInterstitial(1.0f);
                }
                break;

            case R.id.selectorModos:
                if (accionBloqueada()) return;
                Intent selector=new Intent(this, SeleccionarModo.class);
                startActivityForResult(selector,412);
                break;

            case R.id.cambiarGuitarra:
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
                if (accionBloqueada()) return;
                Intent sEf= new Intent(this,SelectorEfectos.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(sEf,12);
                sEf.setFlags(
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                midi.paraEfectos(false);
                break;

            case R.id.record:
                if (!recording)
                {
                    int rec=0,recf=0;
                    // The file header takes the base chord and chord index in mode 2, or the base
                    // note and scale in mode 1. In any other mode both values stay 0.
                    if (mode==2)
                    {
                        rec=baseChord;
                        recf=chordIndex;
                    }
                    if (mode==1)
                    {
                        rec=baseNote;
                        recf=scale;
                    }
                    midi.iniciaArchivoMidi(120,mode,rec,recf);
                    recording = Boolean.TRUE;
                    botonToggleGrabar.setEnabled(false);
                }
                else
                {
                    recording = Boolean.FALSE;
                    botonToggleGrabar.setEnabled(true);
                    // A MIDI file is written only if at least one key was recorded; otherwise a
                    // toast reports that there was no sound.
                    if (midi.dimeNumeroTeclasGrabadas()!=0)
                                        midi.grabaArchivoMidi();
                    else
                    {
                        Toast.makeText(getApplicationContext(),R.string.no_sound,Toast.LENGTH_SHORT).show();
                        botonToggleGrabar.setEnabled(true);
                    }
                    muestraSiProcedeInterstitial(2.0f);
                }
                break;
        }
        //Es un acorde pulsado
        for (int i=0;i<chordButtonCount;i++)
        {
            if (v==chordButtons[i])
            {
                chordButtons[i].setChecked(true);
                chordIndex=i;
                afinacionCuerdas=calculaAfinacionCuerdas(i);
                compruebaVisibilidadAcorde();
                // Sounding notes are stopped before the recording is told about the new chord, so
                // held notes are not attributed to it.
                midi.paraTodasNotas();
                if (recording) midi.cambiaAcordeGrabacion(chordIndex);
                // The chord buttons act as a radio group: exactly the clicked one stays checked.
                for (int o=0;o<chordButtonCount;o++)
                {
                    if (o!=i) chordButtons[o].setChecked(false);
                }
                actualizarEtiquetasTraste(baseChord);
                // Once the clicked button is found, no further buttons need checking.
                break;
            }
        }
    }


}
