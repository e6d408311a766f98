/*
 * Decides when to show a rating and feedback dialog, keeping its state in the private
 * "Preferencias" shared preferences. That state is a run counter "ejecuciones" (read but never
 * written in this class), the time of the last prompt, and two flags stored under CLAVE_FEEDBACK
 * and CLAVE_RESENA, whose keys are also passed to the dialog. pideVoto checks the gates, shows the
 * dialog and stamps the time through ponTiempoUltimoVoto.
 */
package utilidades;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import brirora.bassguitarsolo.R;
import brirora.lib.votarlib.VotarLib;

import java.util.concurrent.TimeUnit;

public class ControlVoto {
    public static String CLAVE_FEEDBACK="voto_feedback", CLAVE_RESENA="voto_resena";
    public static int DIAS_SIN_VOTAR=2;


    public static int NUMERO_EJECUCIONES_HASTA_MOSTRAR=4;

    public static boolean haVotado(Context c){
        SharedPreferences prefs=c.getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        boolean haVotadoEnFeedback=prefs.getBoolean(CLAVE_FEEDBACK,false);
        boolean haVotadoEnResena=prefs.getBoolean(CLAVE_RESENA,false);

        return (haVotadoEnFeedback || haVotadoEnResena);

    }

    /**
     * Days are truncated, so 47 hours since ultimo_voto gives 1, which is below DIAS_SIN_VOTAR of
     * 2 and returns false. With no stored time, the default of 0 makes the gap the whole epoch
     * time, so the first check passes.
     */
    public static boolean hanPasadoDias(Context c){

        SharedPreferences preferencias=c.getSharedPreferences("Preferencias",Context.MODE_PRIVATE);

        long tiempoUltimoVoto=preferencias.getLong("ultimo_voto", 0);
        long tiempo_actual=System.currentTimeMillis();
        long tiempo_diferencia= tiempo_actual-tiempoUltimoVoto;

        long dias= TimeUnit.MILLISECONDS.toDays(tiempo_diferencia);

        return (dias>=(long)(DIAS_SIN_VOTAR));

    }
    /**
     * A call from the menu skips every gate. Otherwise the dialog needs at least
     * NUMERO_EJECUCIONES_HASTA_MOSTRAR runs, DIAS_SIN_VOTAR days since the last prompt and no
     * recorded vote. Returns whether the dialog was shown.
     */
    public static boolean pideVoto(boolean fueDesdeMenu, FragmentActivity activity, Context contexto){


        int numeroDeVeces=contexto.getSharedPreferences("Preferencias",Context.MODE_PRIVATE).getInt("ejecuciones",0);

        if (!fueDesdeMenu && (numeroDeVeces<NUMERO_EJECUCIONES_HASTA_MOSTRAR)) return false;
        if (!fueDesdeMenu && !hanPasadoDias(contexto)) return false;   // evalúa el tiempo si no ha sido una llamada desde el menú del usuario
        if (haVotado(contexto) && !fueDesdeMenu) return false;

        VotarLib votarLib = VotarLib.newInstance(new int[]{
                R.string.votar_calidad_de_sonido,
                R.string.votar_mas_lecciones,
                R.string.votar_cantidad_de_estilos,
                R.string.votar_aspecto_visual,
                R.string.votar_carga_mas_rapida,
                R.string.votar_latencia_tiempo_de_respuesta
        }, "guitar", CLAVE_FEEDBACK, CLAVE_RESENA);

        votarLib.show(activity.getSupportFragmentManager(), "DialogFragmentTag");

        // The time is stamped when the dialog is shown, not when a vote is made, so dismissing the
        // dialog still restarts the wait.
        ponTiempoUltimoVoto(contexto);

        return true;
    }
    public static void ponTiempoUltimoVoto(Context c){
        SharedPreferences preferencias=c.getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferencias.edit();

        editor.putLong("ultimo_voto", System.currentTimeMillis());
        editor.apply();
    }
}
