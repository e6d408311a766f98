package brirora.lib.social;

/**
 * Options of the social screen. The app sets none, so the screen shows its plain list.
 */
public class ParametrosSociales {
}
