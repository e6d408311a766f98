/*
 * Plays one recorded note on the UI thread: the slot is taken from the recording when the task is
 * built, but its sound id is looked up only when run, so the current pack and transposition apply.
 */
package brirora.guitarsolohd;

class PlaybackNoteTask implements Runnable {
    final RecordingPlaybackTask playback;
    final int index;
    final int noteIndex;
    final int noteId;

    PlaybackNoteTask(RecordingPlaybackTask playback, int index) {
        this.playback = playback;
        this.index = index;
        this.noteIndex = index;
        this.noteId = (Integer) playback.instruments.get(index);
    }

    @Override
    public void run() {
        this.playback.activity.canvasView.DibujaSiluetaPlay(this.noteId);
        this.playback.activity.soundManager.play(this.playback.activity.noteSoundIds[this.noteId]);
    }
}
