/*
 * Reads the configuration and pack list from the intent and builds one tappable slot per pack in a
 * horizontal row. The current pack gets a light behind it and locked packs get a badge. A tap goes
 * to eligeInstrumento, which checks in order for a VIP-only pack, then a video-unlock pack, then a
 * free pick. Every path that finishes the screen either saves through guardaInstrumento or returns
 * a flag for the caller to act on.
 */
package brirora.lib.sliderinstrumento;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;

import brirora.bassguitarsolo.R;

/**
 * The sound-pack picker that SelectorInstrumento opens. A free pack, or any pack for a VIP user,
 * is saved by its position under the given key in "Preferencias" and the screen returns
 * RESULT_OK. A VIP-only pack picked by a user who isn't VIP returns RESULT_OK with pulsado_vip.
 * A pack that a video unlocks loads a rewarded ad of the given unit: under GDPR without consent
 * to ads the user is offered the consent dialog instead (RESULT_OK with the dialog key). The
 * reward saves the pack as for a free one; when no ad loads a toast says so and the current pack
 * stays.
 */
public class SliderInstrumentos extends AppCompatActivity {

    ParametrosInstrumentos parametros;
    ArrayList<SelectorInstrumento.Instrumento> instrumentos;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_instrumentos);
        parametros = (ParametrosInstrumentos) getIntent().getSerializableExtra(SelectorInstrumento.EXTRA_PARAMETROS);
        // The unchecked cast depends on SelectorInstrumento putting an ArrayList of Instrumento
        // under this key.
        instrumentos = (ArrayList<SelectorInstrumento.Instrumento>) getIntent().getSerializableExtra(SelectorInstrumento.EXTRA_INSTRUMENTOS);
        ((TextView) findViewById(R.id.tituloSlider)).setText(parametros.tituloSuperior);

        // Without a saved index the first pack is current. An index beyond the list highlights
        // nothing.
        int actual = getSharedPreferences("Preferencias", MODE_PRIVATE).getInt(parametros.clavePack, 0);
        // Image side of 96 dp in pixels, so 192 px at density 2.
        int lado = (int) (96 * getResources().getDisplayMetrics().density);
        // With a factor of 1.5 at density 2, the light and the frame are 288 px square.
        int halo = (int) (lado * parametros.factorAnchuraHalo);
        LinearLayout fila = findViewById(R.id.filaInstrumentos);
        for (int i = 0; i < instrumentos.size(); i++) {
            SelectorInstrumento.Instrumento instrumento = instrumentos.get(i);
            LinearLayout casilla = new LinearLayout(this);
            casilla.setOrientation(LinearLayout.VERTICAL);
            casilla.setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout marco = new FrameLayout(this);
            // Only the current pack gets the light. It is added before the image, so it is drawn
            // behind it.
            if (i == actual) {
                ImageView foco = new ImageView(this);
                foco.setImageResource(parametros.idImagenFoco);
                marco.addView(foco, new FrameLayout.LayoutParams(halo, halo));
            }
            ImageView imagen = new ImageView(this);
            imagen.setImageResource(instrumento.idImagen);
            // The image is centred in the frame and is smaller than the light when
            // factorAnchuraHalo is above 1.
            marco.addView(imagen, new FrameLayout.LayoutParams(lado, lado, Gravity.CENTER));
            // The VIP badge wins when a pack has both flags, and a VIP user sees no badge.
            int insignia = !parametros.vip && instrumento.soloVip ? parametros.idImagenVIP
                    : !parametros.vip && instrumento.conAnuncio ? parametros.idImagenAd : 0;
            if (insignia != 0) {
                ImageView imagenInsignia = new ImageView(this);
                imagenInsignia.setImageResource(insignia);
                // The badge is a third of the image side, in the top-right corner.
                marco.addView(imagenInsignia, new FrameLayout.LayoutParams(lado / 3, lado / 3, Gravity.TOP | Gravity.END));
            }
            casilla.addView(marco, new LinearLayout.LayoutParams(halo, halo));
            TextView nombre = new TextView(this);
            nombre.setText(instrumento.nombre);
            casilla.addView(nombre);
            // Final copy of the loop index for the click listener.
            final int posicion = i;
            casilla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eligeInstrumento(posicion);
                }
            });
            // Slot width is the image side times factorSeparacion, so 192 × 1.25 gives 240 px.
            fila.addView(casilla, new LinearLayout.LayoutParams((int) (lado * parametros.factorSeparacion), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    void eligeInstrumento(final int posicion) {
        SelectorInstrumento.Instrumento instrumento = instrumentos.get(posicion);
        final Intent resultado = new Intent();
        // Tested before the video case, so a pack marked both VIP-only and video-unlock acts as
        // VIP-only for a user who isn't VIP.
        if (!parametros.vip && instrumento.soloVip) {
            resultado.putExtra("pulsado_vip", true);
            setResult(RESULT_OK, resultado);
            finish();
        } else if (!parametros.vip && instrumento.conAnuncio) {
            // The dialog appears only when the caller gave a key, GDPR applies and purpose 1 has
            // no consent. Otherwise the ad is requested.
            if (!parametros.claveDialogoPersonalizada.isEmpty() && SelectorInstrumentosUtilidades.isGDPR(this)
                    && !SelectorInstrumentosUtilidades.canShowAds(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.lib_slider_consentimiento_necesario);
                builder.setPositiveButton(R.string.lib_slider_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int boton) {
                        // The caller sees its own key set to true and runs its consent flow.
                        // Nothing is saved here.
                        resultado.putExtra(parametros.claveDialogoPersonalizada, true);
                        setResult(RESULT_OK, resultado);
                        finish();
                    }
                });
                // "No" only dismisses the dialog, and the picker stays open.
                builder.setNegativeButton(R.string.lib_slider_no, null);
                builder.show();
            } else {
                RewardedAd.load(this, parametros.codigoBloqueRewarded, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd anuncio) {
                        // Only the earned-reward callback saves the pack. Closing the ad without a
                        // reward leaves the picker open with nothing saved.
                        anuncio.show(SliderInstrumentos.this, premio -> guardaInstrumento(posicion));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The picker stays open, so the user can choose another pack.
                        Toast.makeText(SliderInstrumentos.this, R.string.lib_slider_anuncio_no_disponible, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Reached for a VIP user and for a pack with neither lock flag.
            guardaInstrumento(posicion);
        }
    }

    /** Saves the pack as chosen and returns RESULT_OK. */
    void guardaInstrumento(int posicion) {
        // The index saved is the list position, the same value onCreate reads to place the light.
        getSharedPreferences("Preferencias", MODE_PRIVATE).edit().putInt(parametros.clavePack, posicion).apply();
        // An empty result separates a saved pick from the pulsado_vip and consent-key results.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
