/*
 * Configuration for the sound-pack picker. The app fills it through the setters,
 * SelectorInstrumento puts it into an intent as a Serializable, and SliderInstrumentos reads the
 * fields directly. Every field type must therefore stay serializable.
 */
package brirora.lib.sliderinstrumento;

import java.io.Serializable;

/**
 * What the sound-pack picker needs from the app: where the chosen pack is saved, the look of the
 * slider, the badges of locked packs, whether the user is VIP and the result key that asks for
 * the consent dialog.
 */
public class ParametrosInstrumentos implements Serializable {
    /**
     * claveDialogoPersonalizada starts empty, so the picker's isEmpty check works even if its
     * setter is never called. The other strings stay null until set.
     */
    String clavePack, tituloSuperior, claveDialogoPersonalizada = "", codigoBloqueRewarded;
    /**
     * A factor of 1 makes the slot width and the light's size equal to the pack image.
     */
    float factorSeparacion = 1f, factorAnchuraHalo = 1f;
    /**
     * A badge id left at 0 means no badge is drawn.
     */
    int idImagenAd, idImagenFoco, idImagenVIP;
    /**
     * Defaults to false, so locked packs stay locked unless the caller sets it.
     */
    boolean vip;

    /** Key under which the chosen pack index is saved in "Preferencias". */
    public void setClavePack(String clavePack) {
        this.clavePack = clavePack;
    }

    /** Width of each pack's slot as a multiple of its image. */
    public void setFactorSeparacion(float factorSeparacion) {
        this.factorSeparacion = factorSeparacion;
    }

    /** Size of the light behind the current pack as a multiple of its image. */
    public void setFactorAnchuraHalo(float factorAnchuraHalo) {
        this.factorAnchuraHalo = factorAnchuraHalo;
    }

    /** Badge of a pack that a video unlocks. */
    public void setIdImagenAd(int idImagenAd) {
        this.idImagenAd = idImagenAd;
    }

    /** Light behind the current pack. */
    public void setIdImagenFoco(int idImagenFoco) {
        this.idImagenFoco = idImagenFoco;
    }

    /** Badge of a VIP-only pack. */
    public void setIdImagenVIP(int idImagenVIP) {
        this.idImagenVIP = idImagenVIP;
    }

    public void setVip(boolean vip) {
        // A VIP user picks any pack directly and sees no badges.
        this.vip = vip;
    }

    /** Ad unit of the video that unlocks a pack. */
    public void setCodigoBloqueRewarded(String codigoBloqueRewarded) {
        this.codigoBloqueRewarded = codigoBloqueRewarded;
    }

    public void setTituloSuperior(String tituloSuperior) {
        // Shown as the picker screen's title.
        this.tituloSuperior = tituloSuperior;
    }

    /** Result key that asks the caller for its consent dialog (empty: never asked). */
    public void setClaveDialogoPersonalizada(String claveDialogoPersonalizada) {
        this.claveDialogoPersonalizada = claveDialogoPersonalizada;
    }
}
