/*
 * Describes one candidate notification. Title, description and an internal priority are fixed at
 * construction. Display options such as icons, background, color, Android priority, target
 * activity and the repeatable flag are set through setters that return the same object, so calls
 * can be chained. The event's identity is a UUID derived from title plus description, and that id
 * keys its stored show count and finished flag in the "AppPrefs" preferences. Those two values
 * live in preferences, so every instance built from the same text shares them across restarts.
 */
package brirora.lib.notificaciones;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class NotificacionEvento {
    private final String titulo;
    private final String descripcion;
    private final int prioridadInterna;
    private Class<? extends Activity> destinoActivity;
    private int siluetaIcono = R.drawable.notificacion_silueta_brirora;
    private int iconoDentroNotificacion = R.drawable.notificacion_silueta_brirora;
    private int imagenFondo = R.drawable.notificacion_fondo_brirora;
    /**
     * Opaque ARGB color value, the default until setColor is called.
     */
    private int color = 0xff6200ee;
    private int prioridadAndroid=Notification.PRIORITY_DEFAULT;
    private boolean repetible=false;
    private boolean finalizada=false;

    private final String uuid; // UUID único generado automáticamente

    public NotificacionEvento(String titulo, String descripcion, int prioridadInterna) {
        // The id is computed from the arguments directly, before the fields are assigned.
        this.uuid = generarUUID(titulo, descripcion);
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.prioridadInterna = prioridadInterna;
    }

    /**
     * Hashes title + description with SHA-256, then passes the 32-byte hash to nameUUIDFromBytes,
     * which derives a name-based UUID from those bytes, so the same text gives the same id on
     * every run. The id depends only on the joined text: "ab" + "c" and "a" + "bc" give the same
     * id, and a null part joins as the text "null".
     */
    private String generarUUID(String titulo, String descripcion) {
        try {
            // Combina título y descripción en un String
            String combinado = titulo + descripcion;

            // Crea un objeto MessageDigest con SHA-256
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Calcula el hash SHA-256 del String combinado
            byte[] hash = digest.digest(combinado.getBytes(java.nio.charset.StandardCharsets.UTF_8));

            // Genera el UUID a partir del hash
            return UUID.nameUUIDFromBytes(hash).toString();
        } catch (NoSuchAlgorithmException e) {
            // Si falla algo, usa un UUID aleatorio como respaldo
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Reads 0 for an event never shown; the key is the bare uuid, stored alongside keys such as
     * last_use in the same file.
     */
    public int getVecesMostrada(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        return prefs.getInt(uuid, 0); // 0 es el valor predeterminado si no existe la clave
    }

    public void incrementarVecesMostrada(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getVecesMostrada already sees the new count.
        int vecesMostrada = getVecesMostrada(context) + 1;
        prefs.edit().putInt(uuid, vecesMostrada).apply();
    }

    /**
     * Stored under "finalizada_" + uuid so the flag outlives this object and the process.
     */
    public void marcarComoFinalizada(Context context){
        this.finalizada = true;
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("finalizada_"+uuid, true).apply();
    }

    public boolean estaFinalizada(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // Replaces the in-memory flag with the stored one, so a flag set through another instance
        // with the same uuid is seen here.
        finalizada = prefs.getBoolean("finalizada_"+uuid, false);
        return finalizada;
    }



    //region MÉTODOS SETTERS
    public NotificacionEvento setSiluetaIcono(int iconId) {
        this.siluetaIcono = iconId;
        return this;
    }

    public NotificacionEvento setIconoDentroNotificacion(int iconId) {
        this.iconoDentroNotificacion = iconId;
        return this;
    }

    public NotificacionEvento setImagenFondo(int resourceId) {
        this.imagenFondo = resourceId;
        return this;
    }

    /**
     * Left null by default; NotificacionHelper then opens the main activity class it was given.
     */
    public NotificacionEvento setDestino(Class<? extends Activity> activityClass) {
        this.destinoActivity = activityClass;
        return this;
    }

    public NotificacionEvento setColor(int color) {
        this.color = color;
        return this;
    }
    public NotificacionEvento setPrioridadAndroid(int prioridadAndroid) {
        this.prioridadAndroid = prioridadAndroid;
        return this;
    }
    public NotificacionEvento setRepetible(boolean repetible) {
        this.repetible = repetible;
        return this;
    }
    //endregion

    //region GETTERS
    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getPrioridadInterna() {
        return prioridadInterna;
    }

    public int getSiluetaIcono() {
        return siluetaIcono;
    }

    public int getIconoDentroNotificacion() {
        return iconoDentroNotificacion;
    }

    public int getImagenFondo() {
        return imagenFondo;
    }

    public Class<? extends Activity> getDestinoActivity() {
        return destinoActivity;
    }

    public int getColor() {
        return color;
    }

    public int getPrioridadAndroid() {
        return prioridadAndroid;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean esRepetible() {
        return repetible;
    }
    //endregion
}
