package brirora.guitarsolohd;

/**
 * Runs off the UI thread and forwards porcentajeAdFree to the UI thread.
 */
class DelayedInterstitialRunnable implements Runnable {
    final BassSoloHDActivity activity;
    final float porcentajeAdFree;

    DelayedInterstitialRunnable(BassSoloHDActivity activity, float porcentajeAdFree) {
        this.activity = activity;
        this.porcentajeAdFree = porcentajeAdFree;
    }

    public void run() {
        activity.runOnUiThread(new ShowInterstitialRunnable(this));
    }
}
