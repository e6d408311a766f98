/*
 * Holds app-wide constants: instrument, mode and change indices, preference key strings, a global
 * tap volume, minimum and maximum bounds for delay, flanger, chorus, reverb and overdrive
 * parameters, and a table of sound pack file names. Two static helpers read that table by index
 * and test the platform API level.
 */
package utilidades;

import android.os.Build;

public class ConstantesYBancos {
    /**
     * Instrument indices run from 0 to 9 without gaps.
     */
    public static final int INSTRUMENTO_ESPANOLA = 0, INSTRUMENTO_ACUSTICA = 1, INSTRUMENTO_STRATO = 2, INSTRUMENTO_OVERDRIVE = 3, INSTRUMENTO_CLEAN_PREM = 4, INSTRUMENTO_BANJO = 5, INSTRUMENTO_12_CUERDAS = 6,
    INSTRUMENTO_SOLO_WAH=7, INSTRUMENTO_BRIT=8, INSTRUMENTO_JAZZ=9;

    /**
     * The index into this array is the preset number used by dameNombrePresetPorNumero; its five
     * entries give valid indices 0 to 4.
     */
    public static String[] nombresSFGuitarra={
            "bass_pack_nuevo_clean.sf2pack","bass_picked.sf2pack","bass_pack_nuevo_slap.sf2pack","bass_pack_nuevo_synth.sf2pack",
            "bass_synth.sf2pack"};

    public static String CADENA_GRABACION_EXTERNA_PANTALLA="permitir_grabacion_pantalla";
    public static String claveDeterminarVotarSocial="clave_votar_social";

    public static String claveDialogoPersonalizado = "claveDialogoPersonalizado", claveCambioModo="claveCambioModo";
    public static String claveNuevaEscala="claveNuevaEscala", claveNuevaNotaBase="claveNuevaNotaBase";
    public static String claveNuevoAcordeBase="claveNuevoAcordeBase";

    public static float volumenGlobalToques=2.25f;

    /**
     * The MODO_* values match the CAMBIO_A_* values below one for one: solo 0, escalas 1, acordes
     * 2.
     */
    public static final int MODO_SOLO=0, MODO_ESCALAS=1,MODO_ACORDES=2, ID_DEMO=0,ID_SESION=1;


    public static float MIX_DELAY_MAXIMO=100.0f, FEEDBACK_DELAY_MAXIMO=100.0f, TIME_DELAY_MAXIMO=2000.0f, TIME_DELAY_MINIMO=1.0f;

    public static float MIX_FLANGER_MAXIMO=100.0f, FLANGER_SPEED_MAXIMO=10.0f, FLANGER_DEPTH_MAXIMO=100.0f;
    public static float FLANGER_FBACK_MAXIMO=99.0f, FLANGER_FBACK_MINIMO=-99.0f;


    public static float MIX_CHORUS_MAXIMO=100.0f, CHORUS_SPEED_MAXIMO=10.0f, CHORUS_DEPTH_MAXIMO=100.0f;
    public static float CHORUS_FBACK_MAXIMO=99.0f, CHORUS_FBACK_MINIMO=-99.0f;

    public static int CAMBIO_A_SOLO=0, CAMBIO_A_ESCALAS=1, CAMBIO_A_ACORDES=2;

    /**
     * Reverb gain and mix bounds are non-positive, running from -96 up to 0.
     */
    public static float REVERB_GAIN_MAXIMO=0, REVERB_GAIN_MINIMO=-96;
    public static float REVERB_MIX_MAXIMO=0, REVERB_MIX_MINIMO=-96, REVERB_TIME_MAXIMO=3000, REVERB_TIME_MINIMO=0.001f;
    public static float REVERB_HFRT_MAXIMO=0.999f, REVERB_HFRT_MINIMO=0.001f;

    public static float OVERDRIVE_EDGE_MAXIMO=100.0f, OVERDRIVE_EDGE_MINIMO=0.0f, OVERDRIVE_CENTERFREQ_MAXIMO=8000f, OVERDRIVE_CENTERFREQ_MINIMO=100.0f;
    public static float OVERDRIVE_BANDWITH_MAXIMO=8000f, OVERDRIVE_BANDWITH_MINIMO=100.0f, OVERDRIVE_CUTOFF_MAXIMO=8000f, OVERDRIVE_CUTOFF_MINIMO=100.0f;

    /**
     * Indexes the array directly, so a number outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String dameNombrePresetPorNumero(int numero){
        return nombresSFGuitarra[numero];
    }
    /**
     * True on API level 33 and every later level.
     */
    public static boolean versionMayor33(){
        return Build.VERSION.SDK_INT>=33;
    }
}
