/*
 * Runs on the UI thread after the last recorded note: clears playing and restores both toggles
 * before muestraSiProcedeInterstitial, which shows nothing while playing is set.
 */
package brirora.guitarsolohd;

class PlaybackEndTask implements Runnable {
    final RecordingPlaybackTask playback;

    PlaybackEndTask(RecordingPlaybackTask playback) {
        this.playback = playback;
    }

    @Override
    public void run() {
        this.playback.activity.playing = Boolean.FALSE;
        this.playback.activity.playToggle.setChecked(false);
        this.playback.activity.recordToggle.setEnabled(true);
        this.playback.activity.muestraSiProcedeInterstitial();
    }
}
