/*
 * Runs on a new thread started by MidiFilterProc for each chord-mode note-on and posts that
 * track's chord animation to the UI thread.
 */
package brirora.guitarsolohd;

class PostChordAnimRunnable implements Runnable {
    final MidiFilterProc filter;
    final int track;
    PostChordAnimRunnable(MidiFilterProc filter, int track) {
        this.filter = filter;
        this.track = track;
    }
    public void run() {
            filter.midi.activity.runOnUiThread(new AnimateChordRunnable(this));
    }
}
