/*
 * Runs on the UI thread and starts the chord animation for the event's track, so that track 1 maps
 * to index 0.
 */
package brirora.guitarsolohd;

class AnimateChordRunnable implements Runnable {
    private final PostChordAnimRunnable post;

    AnimateChordRunnable(PostChordAnimRunnable post){
        this.post = post;
    }
    public void run() {
        post.filter.midi.activity.animaCuerdaAcorde( post.track - 1);
    }
}
