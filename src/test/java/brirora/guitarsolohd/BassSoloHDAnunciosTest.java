/*
 * Robolectric tests of consent, ads and purchases on the main screen. Consent is set through the
 * IAB TCF keys in the default preferences, and ad pacing is preset in, or read back from,
 * "Preferencias". The billing client is swapped by reflection, a stub ad server runs as a child
 * process, and the inactivity alarm is fired by hand.
 */
package brirora.guitarsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brirora.bassguitarsolo.R;
import brirora.lib.bannervip.CartelVipActivity;
import brirora.lib.notificaciones.InactivityReceiver;

/** Consent, ads, the VIP purchase, the ad server's reply and the notifications, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BassSoloHDAnunciosTest extends ConPantallaPrincipal {
    /**
     * These are the same application context and preferences file the screen reads, so values
     * written here before arranca are what it starts with.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("Preferencias", 0);

    void consentimiento(boolean dado) {
        // gdprApplies 1 puts consent in force; the first PurposeConsents character is consent to
        // TCF purpose 1, given with "1" or refused with "0".
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", dado ? "1" : "0").commit();
    }

    /** Records an empty take, whose stop asks for an interstitial. */
    void grabacionVacia() {
        // The second click stops a take that holds nothing; the half-second wait lets what the
        // stop triggers run before the asserts.
        pantalla.findViewById(R.id.record).performClick();
        pantalla.findViewById(R.id.record).performClick();
        espera(500);
    }

    @Test
    public void adsStartOnlyWithConsentAndTheContentShowsEitherWay() {
        consentimiento(false);
        arranca();
        // The content must show whether or not consent is given, but an AdView is added to the
        // container only with consent.
        esperaReal(3000);
        assertTrue(pantalla.contenidoMostrado);
        assertEquals(0, pantalla.adContainerView.getChildCount());

        cierra();
        consentimiento(true);
        arranca();
        esperaReal(3000);
        assertTrue(pantalla.contenidoMostrado);
        assertTrue(pantalla.adContainerView.getChildAt(0) instanceof AdView);
    }

    @Test
    public void withNoAdLoadedADueInterstitialGivesWayToTheVotePromptThenTheVipOffer() {
        // These preset pacing values make an interstitial due at the first empty take.
        prefs.edit().putLong("t_sin_anuncios", 1000).putInt("ejecuciones", 3).commit();
        arranca();
        abierta(SelectorActivity.class);
        grabacionVacia();
        // No ad is loaded, so a dialog fragment takes the interstitial's place and the VIP offer
        // stays closed.
        assertNotNull(pantalla.getSupportFragmentManager().findFragmentByTag("DialogFragmentTag"));
        assertNull(abierta(CartelVipActivity.class));

        grabacionVacia(); // voted a moment ago: the VIP offer instead, and the ad time starts again
        assertEquals(359, abierta(CartelVipActivity.class).requestCode);
        grabacionVacia();
        assertNull(abierta(CartelVipActivity.class));
    }

    @Test
    public void buyingInTheVipOfferReachesTheBillingFlowClosingItDoesNotAndOnlyAPurchaseRemovesTheAds() throws Exception {
        arranca();
        // The private listener is read before the client is replaced, so purchases still reach the
        // screen's own handling.
        Field oyente = BassSoloHDActivity.class.getDeclaredField("purchasesUpdatedListener");
        oyente.setAccessible(true);
        PurchasesUpdatedListener delaPantalla = (PurchasesUpdatedListener) oyente.get(pantalla);
        List<Integer> respuestas = new ArrayList<>(); // what the billing flows answered
        Field cliente = BassSoloHDActivity.class.getDeclaredField("billingClient");
        cliente.setAccessible(true);
        // The replacement client logs each response code and then forwards it to the screen, which
        // lets the test see whether a billing flow ran at all.
        cliente.set(pantalla, BillingClient.newBuilder(app).setListener((r, compras) -> {
            respuestas.add(r.getResponseCode());
            delaPantalla.onPurchasesUpdated(r, compras);
        }).build());

        menu(R.id.comprar);
        CartelVipActivity oferta = abre(CartelVipActivity.class, 359);
        oferta.findViewById(R.id.cerrarVip).performClick();
        devuelve(oferta);
        // Closing the offer launched no billing flow, so nothing was logged.
        assertTrue(respuestas.isEmpty());

        menu(R.id.comprar);
        oferta = abre(CartelVipActivity.class, 359);
        // The offer shows the price string stored under precioPremium.
        assertEquals(prefs.getString("precioPremium", null), ((TextView) oferta.findViewById(R.id.precioVip)).getText().toString());
        oferta.findViewById(R.id.comprarVip).performClick();
        devuelve(oferta);
        // Buying reaches exactly one flow, which answers USER_CANCELED here; a cancel must leave
        // both the purchase flag and the premium preference false.
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.USER_CANCELED), respuestas);
        assertFalse(pantalla.compraRealizada);
        assertFalse(prefs.getBoolean("premium", false));

        // A hand-made purchase with purchaseState 0, fed to the screen's listener with OK, is what
        // sets premium and hides the ad container.
        List<Purchase> compras = Collections.singletonList(new Purchase(
                "{\"productId\":\"premium\",\"purchaseToken\":\"t\",\"purchaseState\":0,\"acknowledged\":false}", ""));
        delaPantalla.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), compras);
        assertTrue(pantalla.compraRealizada);
        assertTrue(prefs.getBoolean("premium", false));
        assertEquals(View.GONE, pantalla.adContainerView.getVisibility());

        cierra();
        arranca(); // premium: no ads, no offer, no interstitial
        assertTrue(pantalla.contenidoMostrado);
        assertFalse(pantalla.navigationView.getMenu().findItem(R.id.comprar).isVisible());
        grabacionVacia();
        assertNull(abierta(CartelVipActivity.class));
    }

    @Test
    public void theAdServersReplySetsThePacingAndSavesTheCrossImage() throws Exception {
        // started as the README starts it; it prints a line once it listens
        Process servidor = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/servidor/ServidorAnuncios.java").redirectErrorStream(true).start();
        // Blocking on that first line means the screen starts only once the server accepts
        // connections.
        try {
            new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
            arranca();
            // Polls up to 100 times, 100 ms apart, so for about 10 s, until decodificadaImagen is
            // true.
            for (int i = 0; i < 100 && !prefs.getBoolean("decodificadaImagen", false); i++) esperaReal(100);
        } finally {
            // The server is destroyed in finally, so the child process never outlives a failed
            // start.
            servidor.destroy();
        }
        // The asserted values are what the screen stored from the stub's reply: the pacing times,
        // the three pos entries, and the backup and order entries.
        assertEquals(90000, prefs.getLong("t_sin_anuncios", 0));
        assertEquals(30000, prefs.getLong("t_sin_anuncios_inicial", 0));
        assertEquals(0, prefs.getInt("pos0", -9));
        assertEquals(1, prefs.getInt("pos1", -9));
        assertEquals(2, prefs.getInt("pos2", -9));
        assertEquals(2, pantalla.backupAd[2]);
        assertEquals(-1, pantalla.adTypeOrder[2]);
        assertTrue(new File(pantalla.getFilesDir(), pantalla.crossImageName).length() > 0);
        assertTrue(prefs.getBoolean("tieneInstaladaAppDestino", false));
    }

    @Test
    public void theStartRegistersTheNotificationsAndAfterTwoIdleDaysOneOpensTheMainScreen() throws Exception {
        // Posting notifications needs this runtime permission granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        arranca();
        cierra();
        AlarmManager alarmas = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starting and closing the screen leaves an alarm whose PendingIntent targets
        // InactivityReceiver.
        assertEquals(InactivityReceiver.class.getName(),
                shadowOf(shadowOf(alarmas).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // last_use is set 2 * 24 * 3600 * 1000 + 1000 = 172,801,000 ms back, one second past two
        // days; the 1000L makes the product a long.
        app.getSharedPreferences("AppPrefs", 0).edit().putLong("last_use", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1000).commit();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // Sending the alarm's PendingIntent by hand runs the receiver, and espera(100) then lets
        // it post.
        shadowOf(alarmas).getNextScheduledAlarm().operation.send();
        espera(100);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's content intent must open the main screen, carrying the title string
        // as an extra.
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BassSoloHDActivity.class.getName(), abre.getComponent().getClassName());
        assertEquals(app.getString(R.string.titulo_01_notificacion_guitarra), abre.getStringExtra("notification_title"));
    }
}
