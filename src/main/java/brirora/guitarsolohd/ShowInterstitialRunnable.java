package brirora.guitarsolohd;

class ShowInterstitialRunnable implements Runnable {
    private final DelayedInterstitialRunnable delayed;

    ShowInterstitialRunnable(DelayedInterstitialRunnable delayed) {
        this.delayed = delayed;
    }
    /**
     * On the UI thread, muestraSiProcedeInterstitial decides from porcentajeAdFree whether to show.
     */
    public void run() {
        delayed.activity.muestraSiProcedeInterstitial(delayed.porcentajeAdFree);
    }
}
