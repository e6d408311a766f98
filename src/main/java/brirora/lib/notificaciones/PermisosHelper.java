/*
 * Static helpers that check for and request the POST_NOTIFICATIONS runtime permission, which
 * exists only from Android 13 (API 33); on older versions the check reports it as granted and no
 * request is made.
 */
package brirora.lib.notificaciones;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermisosHelper {

    /**
     * Same request code as NotificacionHelper uses; the result arrives in the activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_NOTIFICATIONS = 1001;

    public static boolean tienePermisoNotificaciones(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static void solicitarPermisoNotificaciones(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!tienePermisoNotificaciones(context)) {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATIONS);
            }
        }
    }
}
