/*
 * Wraps one SoundPool: sounds are loaded from resources to get ids and then played by id, and
 * Destroy frees the pool. Callers choose between up to 10 overlapping streams or a single one.
 */
package brirora.lib.metronome;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Short sounds loaded from raw resources and played on a SoundPool. The grid screen plays many
 * notes at once; the metronome (unSoloSonido true) plays one tick at a time.
 */
public class SoundManager {

    private final Context context;
    private final SoundPool soundPool;

    public SoundManager(Context context) {
        this(context, false);
    }

    public SoundManager(Context context, boolean unSoloSonido) {
        this.context = context;
        // When all streams are busy, SoundPool stops an older stream of equal priority. With one
        // stream, each new tick cuts off the previous one.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(unSoloSonido ? 1 : 10)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
    }

    /**
     * Returns the sound id to play it with.
     */
    public int load(int resId) {
        // Loading is asynchronous, so a sound may not be ready to play immediately after this
        // returns.
        return soundPool.load(context, resId, 1);
    }

    public void play(int soundId) {
        playConVolumen(soundId, 1.0f);
    }

    public void playConVolumen(int soundId, float volumen) {
        // Same volume on both channels, priority 1, no loop and normal rate.
        soundPool.play(soundId, volumen, volumen, 1, 0, 1.0f);
    }

    public void Destroy() {
        // After release the pool is unusable, so every load or play must come before this call.
        soundPool.release();
    }
}
