package brirora.lib.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brirora.guitarsolohd.GuitarSoloHDActivity;

@RunWith(RobolectricTestRunner.class)
public class InactivityReceiverTest {

    private static final long DIA = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the repeating alarm that the helper set go off with the app in the background. */
    private Notification alarmaSuena(NotificacionHelper helper, long ultimoUso) throws Exception {
        app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putLong("last_use", ultimoUso).commit();
        helper.inicializaComprobacionIntervalos();
        AlarmManager alarmas = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        shadowOf(alarmas).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void postsBestEventAfterTwoIdleDays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificacionHelper helper = new NotificacionHelper(app, GuitarSoloHDActivity.class);
        helper.agregarEventoNotificacion(new NotificacionEvento("Low", "three", 3).setRepetible(true));
        helper.agregarEventoNotificacion(new NotificacionEvento("Top", "eight", 8));

        assertNull(alarmaSuena(helper, System.currentTimeMillis() - DIA));

        Notification n = alarmaSuena(helper, System.currentTimeMillis() - 2 * DIA - 1000);
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GuitarSoloHDActivity.class.getName(), abre.getComponent().getClassName());
        assertEquals("Top", abre.getStringExtra("notification_title"));
    }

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
        assertEquals("BACAC", elegidas.toString());
    }
}
