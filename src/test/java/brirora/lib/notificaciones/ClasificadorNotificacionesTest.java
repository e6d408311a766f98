/*
 * Saves three notifications through ClasificadorNotificaciones under Robolectric, then five times
 * reloads them and selects one, and checks the sequence of titles picked.
 */
package brirora.lib.notificaciones;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClasificadorNotificacionesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fewestShownFirstThenHighestPriorityAndOnceOnlyEndsAfterShown() {
        ClasificadorNotificaciones clasificador = new ClasificadorNotificaciones(app);
        clasificador.guardarNotificaciones(Arrays.asList(
                new NotificacionEvento("A", "five", 5).setRepetible(true),
                new NotificacionEvento("B", "eight", 8),
                new NotificacionEvento("C", "three", 3).setRepetible(true)));
        StringBuilder elegidas = new StringBuilder();
        for (int i = 0; i < 5; i++)
            elegidas.append(clasificador.seleccionarNotificacion(clasificador.cargarNotificaciones()).getTitulo());
        // Traced: B (8) comes first and, not being repeatable, drops out; A (5) and C (3) are both
        // unshown, so A wins; then C, shown fewer times; then A and C tie at one showing each, so
        // A again; then C.
        assertEquals("BACAC", elegidas.toString());
    }
}
