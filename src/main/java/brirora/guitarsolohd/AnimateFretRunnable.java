/*
 * Runs on the UI thread and animates one fret as a single index with 25 slots per string, so
 * string 2, fret 3 gives 53.
 */
package brirora.guitarsolohd;

class AnimateFretRunnable implements Runnable {

    private final PostFretAnimRunnable post;

    AnimateFretRunnable(PostFretAnimRunnable post){
        this.post = post;
    }
    public void run() {
        post.filter.midi.activity.animaCuerdaYTraste(post.cuerda*25+post.traste);
    }
}
