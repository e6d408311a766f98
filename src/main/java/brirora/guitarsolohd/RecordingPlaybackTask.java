/*
 * Replays a recording on a worker thread from copied lists of timestamps and note slots of equal,
 * non-zero length. The first note sounds at once; each later note waits for its recorded gap,
 * measured from when the previous note was posted, and is then posted to the UI thread as a
 * PlaybackNoteTask. After a 400 ms pause it counts the play and posts PlaybackEndTask.
 */
package brirora.guitarsolohd;

import java.util.ArrayList;

class RecordingPlaybackTask implements Runnable {
    final GuitarSoloHDActivity activity;
    final ArrayList times;
    final ArrayList instruments;

    RecordingPlaybackTask(GuitarSoloHDActivity activity, ArrayList times, ArrayList instruments) {
        this.activity = activity;
        this.times = times;
        this.instruments = instruments;
    }

    @Override
    public void run() {
        long previousTime = (Long) this.times.get(0);
        long anchor = System.currentTimeMillis();
        this.activity.soundManager.play(this.activity.noteSoundIds[(Integer) this.instruments.get(0)]);
        this.activity.canvasView.DibujaSiluetaPlay((Integer) this.instruments.get(0));
        // Example: times 1000, 1250 and 1600 sound notes at about 0, 250 and 600 ms; a cleared
        // playing flag during a wait returns early and skips PlaybackEndTask.
        for (int i = 1; i < this.instruments.size(); ++i) {
            long t = (Long) this.times.get(i);
            // busy-wait until the recorded gap has passed, stopping if playback is cancelled
            while (System.currentTimeMillis() - anchor < t - previousTime) {
                if (!this.activity.playing) {
                    return;
                }
            }
            anchor = System.currentTimeMillis();
            this.activity.runOnUiThread(new PlaybackNoteTask(this, i));
            previousTime = t;
        }
        try {
            Thread.sleep(400);
        }
        catch (Exception ignored) {
        }
        ++this.activity.playCount;
        this.activity.runOnUiThread(new PlaybackEndTask(this));
    }
}
