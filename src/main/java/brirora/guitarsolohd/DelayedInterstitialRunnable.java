package brirora.guitarsolohd;

/**
 * Runs off the UI thread and forwards tiempo to the UI thread.
 */
class DelayedInterstitialRunnable implements Runnable {
    final BassSoloHDActivity activity;
    final float tiempo;

    DelayedInterstitialRunnable(BassSoloHDActivity activity, float tiempo) {
        this.activity = activity;
        this.tiempo = tiempo;
    }

    public void run() {
        activity.runOnUiThread(new ShowInterstitialRunnable(this));
    }
}
