/*
 * Stores the list of notification events as JSON in preferences and chooses the next one to show.
 * A custom Gson adapter writes an event's destination class as its name and reads it back only if
 * it is an Activity. seleccionarNotificacion reads each event's shown count and finished state
 * through the context, then updates the winner's state. Events must therefore be saved with
 * guardarNotificaciones and loaded back before they can be picked outside the app.
 */
package brirora.lib.notificaciones;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered events as JSON in "AppPrefs" (key "notificaciones"), so InactivityReceiver can
 * load them without the app running, and picks which one to show.
 */
public class ClasificadorNotificaciones {

    private static final String CLAVE_NOTIFICACIONES = "notificaciones";

    private final Context context;
    /**
     * A destination activity is kept by its class name.
     */
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Class.class, new TypeAdapter<Class<?>>() {
        @Override
        public void write(JsonWriter out, Class<?> clase) throws IOException {
            // A destination is stored as its fully qualified class name.
            if (clase == null) out.nullValue(); else out.value(clase.getName());
        }

        @Override
        public Class<?> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
            try {
                // A name that no longer resolves, or a class that is not an Activity, is logged
                // and read as null instead of failing the whole load.
                return Class.forName(in.nextString()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                ConstantesYBancosNotificacion.Logg("Destino no encontrado: " + e.getMessage());
                return null;
            }
        }
    }).create();

    public ClasificadorNotificaciones(Context context) {
        // The application context is kept, so the classifier holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    public void guardarNotificaciones(List<NotificacionEvento> notificaciones) {
        // commit() writes synchronously, so the JSON is on disk before this returns.
        prefs().edit().putString(CLAVE_NOTIFICACIONES, gson.toJson(notificaciones)).commit();
    }

    public List<NotificacionEvento> cargarNotificaciones() {
        String json = prefs().getString(CLAVE_NOTIFICACIONES, null);
        // With nothing saved yet, callers get an empty list rather than null.
        if (json == null) return new ArrayList<>();
        return gson.fromJson(json, new TypeToken<ArrayList<NotificacionEvento>>() {}.getType());
    }

    /**
     * Among the events not finished, those shown the fewest times come first and of them the one
     * with the highest prioridadInterna wins (the earlier one on a tie). The pick counts as shown,
     * and a non-repeatable one is marked finished. Returns null when none is left.
     */
    public NotificacionEvento seleccionarNotificacion(List<NotificacionEvento> notificaciones) {
        NotificacionEvento mejor = null;
        int vecesMejor = 0;
        for (NotificacionEvento evento : notificaciones) {
            if (evento.estaFinalizada(context)) continue;
            int veces = evento.getVecesMostrada(context);
            // Example: with A (shown 2, priority 5), B (shown 1, priority 1) and C (shown 1,
            // priority 3), C wins. The strict > keeps the earlier event on equal priority.
            if (mejor == null || veces < vecesMejor
                    || (veces == vecesMejor && evento.getPrioridadInterna() > mejor.getPrioridadInterna())) {
                mejor = evento;
                vecesMejor = veces;
            }
        }
        if (mejor != null) {
            mejor.incrementarVecesMostrada(context);
            // Counting happens before the return, so an immediate second call picks a different
            // event when one with fewer views remains.
            if (!mejor.esRepetible()) mejor.marcarComoFinalizada(context);
        }
        return mejor;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }
}
