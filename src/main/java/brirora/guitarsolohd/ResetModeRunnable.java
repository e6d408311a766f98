/*
 * On the UI thread, calls cambiaModo with solo mode after LoadFileRunnable has stored solo mode in
 * the preferences for a demo.
 */
package brirora.guitarsolohd;

import utilidades.ConstantesYBancos;

class ResetModeRunnable implements Runnable {
    private final LoadFileRunnable loadFileRunnable;

    ResetModeRunnable(LoadFileRunnable loadFileRunnable) {
        this.loadFileRunnable = loadFileRunnable;
    }
    public void run() {
        loadFileRunnable.activity.cambiaModo(ConstantesYBancos.MODO_SOLO, false, true);
    }
}
