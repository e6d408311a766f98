/*
 * Handles a periodic broadcast. When the app is not in the foreground and the stored last-use time
 * is at least two days old, it picks one notification and posts it. It reads the main activity's
 * class name from the shared "AppPrefs" file, where NotificacionHelper's constructor stored it,
 * and loads it by reflection so a tap can open that activity. ClasificadorNotificaciones loads the
 * stored candidates and chooses one. NotificacionHelper shows it, and that refreshes last_use, so
 * the next check must wait another two days.
 */
package brirora.lib.notificaciones;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

public class InactivityReceiver extends BroadcastReceiver {

    /**
     * Looks for a process with foreground importance whose name equals the package name, so only
     * the app's default process counts; a null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConstantesYBancosNotificacion.Logg("Comprobando inactividad...");

        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // A missing last_use reads as 0, so the elapsed time is huge and the threshold is always
        // passed.
        long lastUse = prefs.getLong("last_use", 0);
        long currentTime = System.currentTimeMillis();

        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, two days; the product fits in int, so it is
        // computed without overflow before the long comparison.
        if (!isAppOnForeground(context) && currentTime - lastUse >= 2 * 24 * 60 * 60 * 1000) {
            ConstantesYBancosNotificacion.Logg("Tiempo de inactividad superado, enviando notificación...");

            // Obtener MAIN_ACTIVITY desde SharedPreferences
            String mainActivityString = prefs.getString("MAIN_ACTIVITY", null);

            // This key exists only after a NotificacionHelper has been constructed at least once,
            // since its constructor writes it.
            if (mainActivityString == null) {
                ConstantesYBancosNotificacion.Logg("Error: No se encontró MAIN_ACTIVITY en SharedPreferences.");
                return;
            }

            // An unknown class name gives ClassNotFoundException and a non-Activity class gives
            // ClassCastException from asSubclass; both are logged and nothing is shown.
            try {
                // Convertir el string a Class<? extends Activity>
                Class<? extends Activity> mainActivityClass = Class.forName(mainActivityString)
                        .asSubclass(Activity.class);

                // Inicializar NotificacionHelper con la clase correcta
                NotificacionHelper helper = new NotificacionHelper(context, mainActivityClass);
                // Reloads the saved candidates, because the helper created here starts with an
                // empty list of its own.
                ClasificadorNotificaciones clasificar = new ClasificadorNotificaciones(context);

                // Seleccionar y mostrar una notificación
                List<NotificacionEvento> notificaciones = clasificar.cargarNotificaciones();
                // A null result is only logged and nothing is posted.
                NotificacionEvento seleccionada = clasificar.seleccionarNotificacion(notificaciones);

                if (seleccionada != null) {
                    // mostrarNotificacion itself returns without posting when the permission is
                    // missing or the user is premium, and refreshes last_use when it does post.
                    helper.mostrarNotificacion(seleccionada);
                    ConstantesYBancosNotificacion.Logg("Notificación enviada: " + seleccionada.getTitulo());
                } else {
                    ConstantesYBancosNotificacion.Logg("No hay notificaciones disponibles para mostrar.");
                }
            } catch (ClassNotFoundException | ClassCastException e) {
                ConstantesYBancosNotificacion.Logg("Error al recuperar MAIN_ACTIVITY: " + e.getMessage());
            }
        } else {
            ConstantesYBancosNotificacion.Logg("La app se ha utilizado recientemente o está activa, no se envía notificación.");
        }
    }
}
