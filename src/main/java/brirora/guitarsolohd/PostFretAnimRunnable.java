/*
 * Runs on a new thread started by MidiFilterProc for each note-on within frets 0 to 24 and posts
 * the animation for that string and fret to the UI thread.
 */
package brirora.guitarsolohd;

class PostFretAnimRunnable implements Runnable {
    final MidiFilterProc filter;
    final int cuerda;
    final int traste;
    PostFretAnimRunnable(MidiFilterProc filter,int cuerda, int traste) {
        this.filter = filter;
        this.cuerda = cuerda;
        this.traste = traste;
    }
    public void run() {
            filter.midi.activity.runOnUiThread(new AnimateFretRunnable(this));
    }
}
