package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import brirora.bassguitarsolo.R;
import utilidades.ActividadConRotacion;
import utilidades.ConstantesYBancos;

/** The screens BassSoloHDActivity opens, started as it starts them; checks what it reads back. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", 0);

    /** Starts the screen from a plain host with startActivityForResult and returns it running. */
    static <T extends Activity> T abre(Class<T> pantalla, int peticion, Intent intent) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivityForResult(intent.setClass(host, pantalla), peticion);
        ShadowActivity.IntentForResult lanzado = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(peticion, lanzado.requestCode);
        return Robolectric.buildActivity(pantalla, lanzado.intent).setup().get();
    }

    @Test
    public void seleccionarModoReturnsTheChosenModeAndItsValues() {
        SeleccionarModo modo = abre(SeleccionarModo.class, 412, new Intent());
        modo.findViewById(R.id.modoEscalas).performClick();
        ((Spinner) modo.findViewById(R.id.spinnerEscala)).setSelection(10);
        ((Spinner) modo.findViewById(R.id.spinnerNotaBase)).setSelection(11);
        ((Spinner) modo.findViewById(R.id.spinnerAcordeBase)).setSelection(7);
        modo.findViewById(R.id.aceptarModo).performClick();

        assertTrue(modo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modo).getResultCode());
        Intent r = shadowOf(modo).getResultIntent();
        assertEquals(1, r.getIntExtra(ConstantesYBancos.claveCambioModo, -1));
        assertEquals(10, r.getIntExtra(ConstantesYBancos.claveNuevaEscala, -1));
        assertEquals(11, r.getIntExtra(ConstantesYBancos.claveNuevaNotaBase, -1));
        assertEquals(7, r.getIntExtra(ConstantesYBancos.claveNuevoAcordeBase, -1));
    }

    @Test
    public void startupSelectorReturnsTheModeKeepsTheScaleAndRemembers() {
        prefs.edit().putInt("escala", 3).putInt("notabase", 4).apply();
        SelectorActivity selector = abre(SelectorActivity.class, 2328, new Intent().putExtra("from_startup", true));
        selector.findViewById(R.id.recordarEleccion).performClick();
        selector.findViewById(R.id.inicioAcordes).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent r = shadowOf(selector).getResultIntent();
        assertEquals(2, r.getIntExtra(ConstantesYBancos.claveCambioModo, -1));
        assertEquals(3, r.getIntExtra(ConstantesYBancos.claveNuevaEscala, -1));
        assertEquals(4, r.getIntExtra(ConstantesYBancos.claveNuevaNotaBase, -1));
        assertTrue(selector.getSharedPreferences("GuitarSoloPrefs", 0).getBoolean("remember_choice", false));
    }

    @Test
    public void effectsWriteWhatApplyEffectsReads() {
        SelectorEfectos efectos = abre(SelectorEfectos.class, 12, new Intent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        LinearLayout lista = efectos.findViewById(R.id.listaEfectos);
        Switch delay = (Switch) lista.getChildAt(1);
        SeekBar mixDelay = (SeekBar) lista.getChildAt(3), timeDelay = (SeekBar) lista.getChildAt(5);
        assertEquals(250, timeDelay.getProgress()); // applyEffects' default 0.25 until moved

        delay.performClick();
        mixDelay.setProgress(300);

        assertTrue(prefs.getBoolean("delayActivo", false));
        assertEquals(0.3f, prefs.getFloat("valorMixDelay", -1), 1e-6);
        assertFalse(prefs.contains("valorTimeDelay"));
    }

    @Test
    public void settingsSaveTheChoicesAndReturnWhatChanged() {
        Settings settings = abre(Settings.class, 2318, new Intent().putExtra("transpose", 1));
        settings.findViewById(R.id.switchZurdo).performClick();
        settings.findViewById(R.id.switchGrabacion).performClick();
        settings.findViewById(R.id.orientacionInvertida).performClick();
        ((Spinner) settings.findViewById(R.id.spinnerTranspose)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();

        assertTrue(prefs.getBoolean("modoZurdo", false));
        assertTrue(prefs.getBoolean(ConstantesYBancos.CADENA_GRABACION_EXTERNA_PANTALLA, false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, prefs.getInt(ActividadConRotacion.CLAVE_ORIENTACION, -1));
        Intent r = shadowOf(settings).getResultIntent();
        assertTrue(r.getBooleanExtra("cambiado_zurdo", false));
        assertTrue(r.getBooleanExtra("cambiado_grabacion", false));
        assertTrue(r.getBooleanExtra("orientacion_cambiada", false));
        assertEquals(4, r.getIntExtra("transpose", -1));
    }

    @Test
    public void settingsClosedUnchangedStillReturnTheTranspose() {
        Settings settings = abre(Settings.class, 2318, new Intent().putExtra("transpose", 1));
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();

        Intent r = shadowOf(settings).getResultIntent();
        assertEquals(1, r.getIntExtra("transpose", -1));
        assertFalse(r.getBooleanExtra("cambiado_zurdo", false));
        assertFalse(r.getBooleanExtra("cambiado_grabacion", false));
        assertFalse(r.getBooleanExtra("orientacion_cambiada", false));
    }
}
