package brirora.guitarsolohd;

/**
 * The effects screen as the drawer menu's "efectos" entry opens it (startActivity, no result):
 * the same switches and sliders as SelectorEfectos, writing the same preferences.
 */
public class EfectosTiempoReal extends SelectorEfectos {
}
