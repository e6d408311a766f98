/*
 * Debug logging for the notifications code under the tag "Notificaciones".
 */
package brirora.lib.notificaciones;

import android.util.Log;

/**
 * Shared helpers of the notifications library.
 */
public class ConstantesYBancosNotificacion {

    public static void Logg(String mensaje){
        Log.d("Notificaciones", mensaje);
    }
}
