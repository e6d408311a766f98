/*
 * Collects sound packs in the order they are added and starts SliderInstrumentos with them and the
 * parameters as serializable extras. The picker saves a pack's index in this list, so the order of
 * anadeInstrumento calls must stay stable between releases.
 */
package brirora.lib.sliderinstrumento;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds the list of sound packs and opens the picker (SliderInstrumentos) for a result. Packs
 * are saved by their position in the list, 0 first.
 */
public class SelectorInstrumento {

    /**
     * Extra keys that SliderInstrumentos uses to read the intent back.
     */
    static final String EXTRA_PARAMETROS = "parametros", EXTRA_INSTRUMENTOS = "instrumentos";

    /**
     * Serializable so that the whole list can travel as one intent extra.
     */
    static class Instrumento implements Serializable {
        int idImagen;
        String nombre;
        boolean soloVip, conAnuncio;
    }

    final Activity activity;
    final ParametrosInstrumentos parametros;
    /**
     * A pack's index here is the value saved as the choice.
     */
    final ArrayList<Instrumento> instrumentos = new ArrayList<>();

    public SelectorInstrumento(Activity activity, ParametrosInstrumentos parametros) {
        this.activity = activity;
        this.parametros = parametros;
    }

    /**
     * soloVip: only VIP users may pick it; conAnuncio: a user who isn't VIP unlocks it with a
     * video. id and idSonido are not used by the picker (packs are saved by position).
     */
    public void anadeInstrumento(int id, String nombre, int idImagen, boolean soloVip, boolean conAnuncio, int idSonido) {
        Instrumento instrumento = new Instrumento();
        instrumento.nombre = nombre;
        instrumento.idImagen = idImagen;
        instrumento.soloVip = soloVip;
        instrumento.conAnuncio = conAnuncio;
        // No duplicate check: each call adds its own slot, even with the same name or image.
        instrumentos.add(instrumento);
    }

    public void muestraSliderInstrumentos(int codigoPeticion) {
        Intent intent = new Intent(activity, SliderInstrumentos.class);
        intent.putExtra(EXTRA_PARAMETROS, parametros);
        intent.putExtra(EXTRA_INSTRUMENTOS, instrumentos);
        // The caller's onActivityResult receives the outcome under codigoPeticion.
        activity.startActivityForResult(intent, codigoPeticion);
    }
}
