/*
 * Robolectric tests, in landscape, that start the main screen with arranca and then check its
 * mode, its neck, the note events played, the recording files and the arrow scrolling. Neck
 * squares are indexed string * 25 + fret. chordIndexes holds one slot per finger, with -1 when the
 * slot is free.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.un4seen.bass.BASSMIDI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import brirora.bassguitarsolo.R;
import utilidades.ClaseUtilidad;

/** The main screen from its start: modes, touches, recording and the neck arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BassSoloHDActivityTest extends ConPantallaPrincipal {
    @Test
    public void startHidesTheSplashAndTheStartupChoiceSetsTheModeKeepingTheScaleUntilRemembered() {
        // Scale 3 and base note 4 are stored before the start, so the later asserts show that the
        // startup choice keeps them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", 0).edit()
                .putInt("escala", 3).putInt("notabase", 4).commit();
        arranca();
        assertTrue(pantalla.contenidoMostrado);
        assertEquals(View.GONE, pantalla.findViewById(R.id.splash_en_main).getVisibility());
        SelectorActivity selector = abre(SelectorActivity.class, 2328);
        // Ticking recordarEleccion before choosing is what keeps the selector from opening on the
        // next start, as checked at the end.
        selector.findViewById(R.id.recordarEleccion).performClick();
        selector.findViewById(R.id.inicioEscalas).performClick();
        devuelve(selector);
        assertEquals(1, pantalla.mode);
        assertEquals(3, pantalla.scale);
        assertEquals(4, pantalla.baseNote);

        cierra();
        // After a restart the content shows at once and no selector opens, because the choice was
        // remembered.
        arranca();
        assertTrue(pantalla.contenidoMostrado);
        assertNull(abierta(SelectorActivity.class));
    }

    @Test
    public void soloTouchPlaysTheNoteOfItsStringAndFretAndLiftingStopsIt() {
        arranca();
        // Index 2 * 25 + 3 = 53 is string 2, fret 3.
        Cuadrado cuerda2traste3 = pantalla.noteSquares[2 * 25 + 3];
        toca(MotionEvent.ACTION_DOWN, cuerda2traste3);
        // Entries pack the key in the low byte and the velocity in the next byte, as a BASSMIDI
        // note event does: 53 | 127 << 8 = 32565 is key 53 at velocity 127.
        assertEquals(Integer.valueOf(53 | 127 << 8), notas().get(notas().size() - 1));
        assertEquals(View.VISIBLE, pantalla.iconImageC.getVisibility());
        // The first slot holds the touched index while the finger is down and -1 once it lifts.
        assertEquals(53, pantalla.chordIndexes[0]);

        toca(MotionEvent.ACTION_UP, cuerda2traste3);
        // A bare 53 is velocity 0, the release of key 53.
        assertEquals(Integer.valueOf(53), notas().get(notas().size() - 1));
        assertEquals(-1, pantalla.chordIndexes[0]);
    }

    @Test
    public void fingersLiftedOffTheKeysStillFreeTheirSlotsAndTheLastStopsAll() {
        arranca();
        // a is string 2, fret 3 (index 53); b is string 1, fret 5 (index 30); fuera lies off the
        // neck.
        float[] fuera = {-10, -10}, a = centro(pantalla.noteSquares[2 * 25 + 3]), b = centro(pantalla.noteSquares[25 + 5]);
        dedos(MotionEvent.ACTION_DOWN, a);
        // Pointer index 1, shifted into the action's index bits, marks the second finger going
        // down.
        dedos(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, a, b);
        dedos(MotionEvent.ACTION_MOVE, fuera, b);
        dedos(MotionEvent.ACTION_POINTER_UP, fuera, b);
        // With pointer 0 lifted away from any key, slot 0 holds b's index 30 and slot 1 is free.
        assertEquals(30, pantalla.chordIndexes[0]);
        assertEquals(-1, pantalla.chordIndexes[1]);

        // Lifting the last finger clears the remaining slot, and the last event on the live stream
        // is all-notes-off.
        dedos(MotionEvent.ACTION_UP, fuera);
        assertEquals(-1, pantalla.chordIndexes[0]);
        List<int[]> eventos = BASSMIDI.playedEvents(BASSMIDI.liveStream());
        assertEquals(BASSMIDI.MIDI_EVENT_NOTESOFF, eventos.get(eventos.size() - 1)[0]);
    }

    /** Touches the neck with one finger at each point, the first point being pointer 0. */
    void dedos(int accion, float[]... puntos) {
        // Each pointer's id equals its index, so pointer i sits at puntos[i].
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[puntos.length];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[puntos.length];
        for (int i = 0; i < puntos.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = puntos[i][0];
            c[i].y = puntos[i][1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. Meta state, buttons, device, edge flags,
        // source and flags are all 0, and both precisions are 1.
        pantalla.boardLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, puntos.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void scalesModeFromThePickerShowsItsScaleNotesWithNamesAndLighterTonics() {
        arranca();
        eligeModo(1, 10, 11, 0);
        assertEquals(1, pantalla.mode);
        assertEquals("Scales", pantalla.botonSelectorModos.getText().toString());
        assertEquals(View.VISIBLE, pantalla.mainLayout.getVisibility());

        // The expected positions are rebuilt from ClaseUtilidad with the same 10 and 11 that were
        // given to eligeModo.
        boolean[] escala = ClaseUtilidad.dameArrayEscalas(10, 11, false);
        boolean[] tonicas = ClaseUtilidad.dameArrayTonicas(11, false);
        List<Integer> enEscala = new ArrayList<>();
        // The 100 positions are 4 strings of 25 squares; the layout must hold one child per scale
        // position, in index order.
        for (int i = 0; i < 100; i++) if (escala[i]) enEscala.add(i);
        assertEquals(enEscala.size(), pantalla.mainLayout.getChildCount());
        for (int k = 0; k < enEscala.size(); k++) {
            int i = enEscala.get(k);
            ViewGroup nota = (ViewGroup) pantalla.mainLayout.getChildAt(k);
            // Each child's first TextView names the note at string i / 25, fret i % 25; for
            // example, i = 53 is string 2, fret 3.
            assertEquals(pantalla.getNoteForFret(i / 25, i % 25), ((TextView) nota.getChildAt(0)).getText().toString());
            // Tonic positions use the light blue background, and the other scale notes use the
            // dark blue one.
            assertEquals(tonicas[i] ? R.drawable.ui_boton_azul_claro_cuadrado_peque : R.drawable.ui_boton_azul_oscuro_cuadrado_peque,
                    shadowOf(nota.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void chordsModeNamesTheChordsDimsUnusedStringsAndPlaysTheFingeredFret() {
        arranca();
        eligeModo(2, 0, 0, 0);
        assertEquals(View.VISIBLE, pantalla.chordPanel.getVisibility());
        assertEquals("C#m", pantalla.chordButtons[0].getText().toString());
        assertEquals("E", pantalla.chordButtons[5].getText().toString());

        pantalla.chordButtons[7].performClick(); // A: string 0 is left out, strings 1-3 fret 0, 2, 2
        assertEquals("A", pantalla.chordButtons[7].getText().toString());
        assertTrue(pantalla.chordButtons[7].isChecked());
        // The string that the A chord leaves out is drawn at dimmedAlpha, while a used string
        // stays fully opaque.
        assertEquals(pantalla.dimmedAlpha, pantalla.stringImages[0].getAlpha(), 0f);
        assertEquals(1f, pantalla.stringImages[2].getAlpha(), 0f);

        toca(MotionEvent.ACTION_DOWN, pantalla.activeSquares[2]);
        // String 2 fingered at fret 2 sounds key 52, one below the 53 of fret 3.
        assertEquals(Integer.valueOf(52 | 127 << 8), notas().get(notas().size() - 1));
        toca(MotionEvent.ACTION_UP, pantalla.activeSquares[2]);
        assertEquals(Integer.valueOf(52), notas().get(notas().size() - 1));
        // A touch on the left-out string 0 must add no note event at all.
        int antes = notas().size();
        toca(MotionEvent.ACTION_DOWN, pantalla.activeSquares[0]);
        assertEquals(antes, notas().size());
    }

    @Test
    public void recordingWritesTheNotesAndTheModeIntoAMidiFileAndAnEmptyTakeIsRefused() throws Exception {
        arranca();
        View grabar = pantalla.findViewById(R.id.record);
        // Starting and stopping with nothing played is refused with a toast, and no .mid file
        // appears in the files directory.
        grabar.performClick();
        grabar.performClick();
        assertEquals(pantalla.getString(R.string.no_sound), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pantalla.getFilesDir().listFiles((d, n) -> n.endsWith(".mid")).length);

        grabar.performClick();
        toca(MotionEvent.ACTION_DOWN, pantalla.noteSquares[2 * 25 + 3]);
        toca(MotionEvent.ACTION_UP, pantalla.noteSquares[2 * 25 + 3]);
        grabar.performClick();
        File[] sesiones = pantalla.getFilesDir().listFiles((d, n) -> n.endsWith(".mid"));
        assertEquals(1, sesiones.length);
        assertTrue(sesiones[0].getName().matches("\\d{8}_\\d{6}\\.mid"));

        Sequence s = MidiSystem.getSequence(sesiones[0]);
        // The saved sequence has six tracks: track 3 holds the played note, and track 5 holds a
        // note whose channel carries the mode.
        assertEquals(6, s.getTracks().length);
        ShortMessage nota = primeraNota(s.getTracks()[3]);
        assertEquals(53, nota.getData1());
        assertEquals(127, nota.getData2());
        assertEquals(1, primeraNota(s.getTracks()[5]).getChannel()); // mode 0 + 1
    }

    /**
     * Returns the first NOTE_ON message of the track, or null when there is none, which makes the
     * caller's getData1 or getChannel throw.
     */
    static ShortMessage primeraNota(Track pista) {
        for (int i = 0; i < pista.size(); i++) {
            MidiEvent e = pista.get(i);
            if (e.getMessage() instanceof ShortMessage && ((ShortMessage) e.getMessage()).getCommand() == ShortMessage.NOTE_ON)
                return (ShortMessage) e.getMessage();
        }
        return null;
    }

    @Test
    public void theArrowsScrollTheNeckWhileHeld() {
        arranca();
        // One fret's width in pixels, since the neck is 25 frets wide.
        int traste = pantalla.boardLayout.getWidth() / 25;
        mantiene(pantalla.botonDerechaBanner);
        int derecha = pantalla.scrollPane.getScrollX();
        assertTrue(derecha > 3 * traste);
        mantiene(pantalla.botonIzquierdaBanner);
        assertTrue(pantalla.scrollPane.getScrollX() < derecha - 3 * traste);
    }

    void mantiene(View flecha) {
        // The arrow gets a down at (1, 1), then espera(1000), then an up, so it counts as held for
        // that whole second.
        flecha.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        espera(1000);
        flecha.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
