/*
 * Posts notifications with custom layouts and schedules the inactivity check that later triggers
 * them. The constructor records the main activity class name in "AppPrefs" so InactivityReceiver
 * can build a helper of its own. Events added here are kept in a list, and each addition passes
 * the whole list to ClasificadorNotificaciones, which also picks the event to show.
 * mostrarNotificacion builds the channel, tap intent and compact and expanded RemoteViews. It then
 * posts under a fixed id, refreshes last_use and logs an analytics event.
 * inicializaComprobacionIntervalos sets a repeating two-day alarm, aligned to last_use, that sends
 * the broadcast to InactivityReceiver, and a premium flag in the same preferences suppresses both
 * posting and scheduling.
 */
package brirora.lib.notificaciones;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificacionHelper {

    /**
     * One channel id for all notifications, so the sound configured on it applies to every one.
     */
    private static final String CHANNEL_ID = "canal_id";
    /**
     * Request code passed to requestPermissions; the result comes back to the activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_NOTIFICATIONS = 1001;

    private final Context context;
    /**
     * Holds only events added through this instance; a new helper, such as the one
     * InactivityReceiver builds, starts empty.
     */
    private final List<NotificacionEvento> listaNotificaciones;
    private final ClasificadorNotificaciones clasificador;
    private final Class<? extends Activity> mainActivityClass;

    public NotificacionHelper(Context context, Class<? extends Activity> mainActivityClass) {
        ConstantesYBancosNotificacion.Logg("ses inicia notificaiones helper oncreate");
        // Keeps the application context, so the helper does not hold the activity it was given.
        this.context = context.getApplicationContext();
        this.mainActivityClass = mainActivityClass; // Aquí está la clase
        this.clasificador = new ClasificadorNotificaciones(context);
        this.listaNotificaciones = new ArrayList<>();

        // Guardar la clase en SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // Stored by name because preferences hold only primitives and strings; InactivityReceiver
        // loads it back with Class.forName.
        prefs.edit().putString("MAIN_ACTIVITY", mainActivityClass.getName()).apply();
    }


    /**
     * The classifier receives every event added so far through this instance each time one is
     * added.
     */
    public void agregarEventoNotificacion(NotificacionEvento evento) {
        listaNotificaciones.add(evento);
        clasificador.guardarNotificaciones(listaNotificaciones);
    }

    public void mostrarMejorNotificacion() {
        // Chooses only among events added through this instance.
        NotificacionEvento seleccionada = clasificador.seleccionarNotificacion(listaNotificaciones);
        if (seleccionada != null) {
            mostrarNotificacion(seleccionada);
            // Runs even when mostrarNotificacion returned early without posting, so last_use is
            // refreshed in that case too.
            actualizarUltimoUso();
        } else {
            ConstantesYBancosNotificacion.Logg("No hay notificaciones disponibles para mostrar.");
        }
    }

    public void solicitarPermisosNotificaciones(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33); below that
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATIONS);
            }
        }
    }

    public void mostrarNotificacion(NotificacionEvento evento) {

        // Without the permission on API 33+, or for a premium user, it returns before posting,
        // updating last_use or logging analytics.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
        if(isPremium()) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist from API 26; creating a channel that already exists does not change its
        // sound, so the sound in place when it was first created stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notificaciones", NotificationManager.IMPORTANCE_HIGH);

            // Builds an android.resource URI from the raw resource id stored with setSound.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + getSound());
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            channel.setSound(soundUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);

        }


        Intent intent;
        if (evento.getDestinoActivity() != null) {
            intent = new Intent(context, evento.getDestinoActivity());
        } else {
            // Events without their own destination open the main activity given to the
            // constructor.
            intent = new Intent(context, mainActivityClass);
        }

        intent.putExtra("notification_title", evento.getTitulo());
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK discards
        // the existing task so the target starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // whose extra is replaced by the latest title.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews;

        // From Android 12 (API 31) a compact layout without the inner icon is used, with the
        // expanded layout as the big view; older versions use the compact view for both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_compact_mayor_doce);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_compact);
            remoteViews.setImageViewResource(R.id.notification_icon, evento.getIconoDentroNotificacion());
        }

        RemoteViews remoteViewsExpandido = new RemoteViews(context.getPackageName(), R.layout.custom_notification_expanded);


        remoteViews.setTextViewText(R.id.notification_title, evento.getTitulo());
        remoteViews.setTextViewText(R.id.notification_text, evento.getDescripcion());
        remoteViews.setImageViewResource(R.id.notification_image, evento.getImagenFondo());

        remoteViewsExpandido.setTextViewText(R.id.notification_title, evento.getTitulo());
        remoteViewsExpandido.setTextViewText(R.id.notification_text, evento.getDescripcion());
        remoteViewsExpandido.setImageViewResource(R.id.notification_image, evento.getImagenFondo());
        remoteViewsExpandido.setImageViewResource(R.id.notification_icon, evento.getIconoDentroNotificacion());



        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(evento.getSiluetaIcono())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? remoteViewsExpandido : remoteViews)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build();

        // Fixed id 1, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(1, notification);

        actualizarUltimoUso();

        // Each posted notification logs a notificacion_emitida analytics event with its title and
        // SDK level.
        Bundle bundle = new Bundle();
        bundle.putString("notification_title", evento.getTitulo()); // Opcional: Título de la notificación
        bundle.putInt("android_version", Build.VERSION.SDK_INT); // Opcional: Versión de Android
        FirebaseAnalytics.getInstance(context).logEvent("notificacion_emitida",bundle);

    }

    public void actualizarUltimoUso() {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so a check that runs right after reads the new time.
        prefs.edit().putLong("last_use", System.currentTimeMillis()).commit();
    }

    public void inicializaComprobacionIntervalos() {
        if(isPremium()){
            return;
        }

        Intent intent = new Intent(context, InactivityReceiver.class);
        // FLAG_IMMUTABLE is added from API 31, where a mutability flag is required.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Obtener el tiempo desde el último uso almacenado en SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // A missing last_use counts as now, so the first alarm falls two days ahead.
        long lastUse = prefs.getLong("last_use", System.currentTimeMillis()); // Si no existe, usar el tiempo actual

        long currentTime = System.currentTimeMillis();
        // Two days is 172,800,000 ms, which fits in int before being added to the long; for a last
        // use three days ago this lands one day in the past and is replaced by now + 15 s.
        long nextTrigger = lastUse + 2 * 24 * 60 * 60 * 1000;

        if(nextTrigger <= currentTime) nextTrigger = currentTime + 15000; //si el lastuse es hace mas de dos dias saltara a los 15 segundos

        // Removes any earlier alarm with the same PendingIntent, so repeated calls leave a single
        // schedule.
        alarmManager.cancel(pendingIntent);


        // Configurar la alarma repetitiva
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTrigger, 2 * 24 * 60 * 60 * 1000, pendingIntent);

        Log.d("AAA","attm: "+new Date(nextTrigger));
    }

    /**
     * Stores the raw resource id for the channel sound; it only takes effect if the channel has
     * not been created yet.
     */
    public void setSound(int soundId) {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        prefs.edit().putInt("id_sonido",soundId).commit();
    }

    public int getSound() {
        SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        return prefs.getInt("id_sonido",0);
    }

    /**
     * A premium user gets no alarm scheduled and no notification posted; an alarm set earlier
     * still fires, but mostrarNotificacion checks this flag and posts nothing.
     */
    public boolean isPremium() {
        return context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("premium",false);
    }
    public void setPremium(boolean premium) {
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("premium",premium).commit();
    }

}
