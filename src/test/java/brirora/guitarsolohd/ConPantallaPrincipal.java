/*
 * Base for main-screen tests: subclasses call arranca to build BassSoloHDActivity through its
 * whole lifecycle, then drive it with menu, toca and eligeModo and read what it played with notas.
 * Robolectric never launches the screens the main screen starts for a result, so abre takes the
 * newest intent of a class from the shadow's queue and builds that activity itself. It stores the
 * request in peticion so that devuelve can hand the child's result code and intent back.
 * controlador is torn down after every test, and each action idles the paused main looper so the
 * work it posted runs.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.un4seen.bass.BASSMIDI;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import brirora.bassguitarsolo.R;

/** Helpers of the main screen's tests: its start as the launcher makes it, touches and results. */
abstract class ConPantallaPrincipal {
    ActivityController<BassSoloHDActivity> controlador;
    BassSoloHDActivity pantalla;
    ShadowActivity.IntentForResult peticion;

    BassSoloHDActivity arranca() {
        controlador = Robolectric.buildActivity(BassSoloHDActivity.class).setup();
        pantalla = controlador.get();
        // Idles the paused looper for 2 s so that anything setup posted with a delay up to that
        // runs before the first touch.
        espera(2000);
        return pantalla;
    }

    @After
    public void cierra() {
        // controlador is null when arranca was never called; the pause, stop and destroy order
        // runs the screen's teardown callbacks before the next test.
        if (controlador != null) controlador.pause().stop().destroy();
        controlador = null;
    }

    static void espera(long ms) {
        // Advances only the paused main looper's clock; other threads are not waited on, which is
        // what esperaReal is for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app's own threads and timers run for real while the main looper keeps up. */
    static void esperaReal(long ms) {
        // Each 50 ms of wall time is followed by 50 ms of looper time, so both clocks move
        // together; for ms = 120 the loop runs about three times.
        for (long fin = System.currentTimeMillis() + ms; System.currentTimeMillis() < fin; ) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            espera(50);
        }
    }

    /** Chooses an entry of the drawer's menu. */
    void menu(int opcion) {
        // performIdentifierAction fires the item's handler directly without opening the drawer;
        // 500 ms of looper time then lets the work the handler posted run.
        pantalla.navigationView.getMenu().performIdentifierAction(opcion, 0);
        espera(500);
    }

    /** Touches the middle of a square of the neck. */
    void toca(int accion, Cuadrado c) {
        // Down time and event time are the same uptime, and the square's coordinates are passed as
        // they are, so they must be in boardLayout's frame.
        long t = SystemClock.uptimeMillis();
        float[] p = centro(c);
        pantalla.boardLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, p[0], p[1], 0));
    }

    static float[] centro(Cuadrado c) {
        // For a square at x=100, y=40 with lado 60 and alto 80, the centre is (130, 80).
        return new float[]{c.x + c.lado / 2f, c.y + c.alto / 2f};
    }

    /** The note events the live stream got, each note | velocity << 8. */
    static List<Integer> notas() {
        List<Integer> notas = new ArrayList<>();
        // Only note events are kept, and e[2] holds the packed value, so note 64 at velocity 100
        // reads 64 | 100 << 8 = 25664.
        for (int[] e : BASSMIDI.playedEvents(BASSMIDI.liveStream()))
            if (e[0] == BASSMIDI.MIDI_EVENT_NOTE) notas.add(e[2]);
        return notas;
    }

    /** The newest screen of that class the main screen started for a result, or null. */
    ShadowActivity.IntentForResult abierta(Class<? extends Activity> clase) {
        ShadowActivity.IntentForResult encontrada = null;
        // Drains the whole queue of intents started for a result and keeps the last match, so
        // older requests are consumed too and later calls see only new ones.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(pantalla).getNextStartedActivityForResult()) != null; )
            if (i.intent.getComponent() != null && i.intent.getComponent().getClassName().equals(clase.getName()))
                encontrada = i;
        return encontrada;
    }

    /** Starts the newest screen of that class the main screen opened, with the intent it sent. */
    <T extends Activity> T abre(Class<T> clase, int codigo) {
        peticion = abierta(clase);
        // Fails if the main screen used another request code; if nothing matched, peticion is null
        // and this line throws a NullPointerException.
        assertEquals(codigo, peticion.requestCode);
        return Robolectric.buildActivity(clase, peticion.intent).setup().get();
    }

    /** Hands the screen's own result back to the main screen. */
    void devuelve(Activity hija) {
        // The child must already have finished itself, so the result code and intent read next are
        // the ones it set.
        assertTrue(hija.isFinishing());
        // Passes the original request intent so the shadow can match it to its request code when
        // it delivers the result to the main screen.
        shadowOf(pantalla).receiveResult(peticion.intent, shadowOf(hija).getResultCode(),
                shadowOf(hija).getResultIntent());
        espera(1000);
    }

    /** Chooses in the mode picker its button opens and hands back what it returns. */
    void eligeModo(int modo, int escala, int notaBase, int acordeBase) {
        pantalla.findViewById(R.id.selectorModos).performClick();
        // 412 is the request code the mode selector button must have used.
        SeleccionarModo selector = abre(SeleccionarModo.class, 412);
        // idsModos maps the mode index to the id of that mode's button.
        selector.findViewById(SeleccionarModo.idsModos[modo]).performClick();
        selector.spinnerEscala.setSelection(escala);
        selector.spinnerNotaBase.setSelection(notaBase);
        selector.spinnerAcordeBase.setSelection(acordeBase);
        selector.findViewById(R.id.aceptarModo).performClick();
        devuelve(selector);
    }

}
