// Stand-in for the BASS audio library's Java API (a native library that no registry serves). It
// makes no sound: it keeps the state the calls set (init, output started, channels, attributes,
// syncs, effects, last error per thread), and MIDI file streams (see BASSMIDI) play their events
// in time to the MIDI filter on a background thread. Only the members the app calls are here.
//
// Stand-in record for tests: fxOn(handle).
package com.un4seen.bass;

import android.content.res.AssetManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASS {
    public static final int BASS_CONFIG_HANDLES = 41;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_POS_MIDI_TICK = 2;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ATTRIB_BUFFER = 13;
    public static final int BASS_SYNC_END = 2;
    public static final int BASS_SYNC_MIXTIME = 0x40000000;
    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_DISTORTION = 2;
    public static final int BASS_FX_DX8_ECHO = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_FX_VOLUME = 9;

    // error codes of the library
    static final int ERROR_OK = 0, ERROR_FILEOPEN = 2, ERROR_HANDLE = 5, ERROR_POSITION = 7,
            ERROR_INIT = 8, ERROR_START = 9, ERROR_ALREADY = 14, ERROR_ILLPARAM = 20,
            ERROR_NOPLAY = 24, ERROR_CREATE = 33, ERROR_FILEFORM = 41, ERROR_ENDED = 45;

    private static final ThreadLocal<Integer> error = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return ERROR_OK;
        }
    };
    static boolean initialized, started;
    static int frequency = 44100;
    private static final Map<String, Integer> plugins = new HashMap<>();

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public static class Asset {
        public AssetManager manager;
        public String file;

        public Asset(AssetManager manager, String file) {
            this.manager = manager;
            this.file = file;
        }
    }

    public static class Utils {
        public static int MAKEWORD(int low, int high) {
            return (low & 0xff) | ((high & 0xff) << 8);
        }

        public static int LOBYTE(int n) {
            return n & 0xff;
        }

        public static int HIBYTE(int n) {
            return (n >> 8) & 0xff;
        }
    }

    public static class BASS_FX_VOLUME_PARAM {
        public float fTarget;
        public float fTime;
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency;
    }

    public static class BASS_DX8_ECHO {
        public float fWetDryMix, fFeedback, fLeftDelay, fRightDelay;
    }

    public static class BASS_DX8_DISTORTION {
        public float fGain, fEdge, fPostEQCenterFrequency, fPostEQBandwidth, fPreLowpassCutoff;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    static boolean fail(int code) {
        error.set(code);
        return false;
    }

    static boolean ok() {
        error.set(ERROR_OK);
        return true;
    }

    static int handle(int h) {
        return ok() ? h : 0;
    }

    public static int BASS_ErrorGetCode() {
        return error.get();
    }

    /** The options the app sets (buffer and update periods, recording) change nothing without sound. */
    public static boolean BASS_SetConfig(int option, int value) {
        return ok();
    }

    /** BASS_CONFIG_HANDLES, the one option the app reads: channels and fonts open. */
    public static int BASS_GetConfig(int option) {
        synchronized (Channel.LOCK) {
            ok();
            return Channel.channels.size() + BASSMIDI.fonts.size();
        }
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        synchronized (Channel.LOCK) {
            if (initialized) return fail(ERROR_ALREADY);
            initialized = true;
            started = true;
            frequency = freq > 0 ? freq : 44100;
        }
        return ok();
    }

    /** No plugin code is needed to play MIDI: the name is kept and one handle given per name. */
    public static int BASS_PluginLoad(String file, int flags) {
        synchronized (Channel.LOCK) {
            Integer plugin = plugins.get(file);
            if (plugin == null) {
                plugin = Channel.newHandle();
                plugins.put(file, plugin);
            }
            return handle(plugin);
        }
    }

    public static boolean BASS_Start() {
        synchronized (Channel.LOCK) {
            if (!initialized) return fail(ERROR_INIT);
            for (Channel c : Channel.channels.values()) c.rebase();
            started = true;
        }
        return ok();
    }

    /** Pauses the output: playing channels hold their position until BASS_Start. */
    public static boolean BASS_Pause() {
        synchronized (Channel.LOCK) {
            if (!initialized) return fail(ERROR_INIT);
            for (Channel c : Channel.channels.values()) c.rebase();
            started = false;
        }
        return ok();
    }

    /** Stops the output and every channel playing on it. */
    public static boolean BASS_Stop() {
        List<Channel> all;
        synchronized (Channel.LOCK) {
            if (!initialized) return fail(ERROR_INIT);
            started = false;
            all = new ArrayList<>(Channel.channels.values());
        }
        for (Channel c : all) c.stop(BASS_ACTIVE_STOPPED);
        return ok();
    }

    /** Frees every channel, font, effect and encoder and ends the session. */
    public static boolean BASS_Free() {
        List<Channel> all;
        synchronized (Channel.LOCK) {
            if (!initialized) return fail(ERROR_INIT);
            all = new ArrayList<>(Channel.channels.values());
        }
        for (Channel c : all) c.free();
        synchronized (Channel.LOCK) {
            BASSMIDI.fonts.clear();
            BASSMIDI.defaultFonts = null;
            initialized = false;
            started = false;
        }
        return ok();
    }

    public static boolean BASS_IsStarted() {
        synchronized (Channel.LOCK) {
            return started;
        }
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel c = Channel.get(handle);
        return c == null ? fail(ERROR_HANDLE) : c.play(restart);
    }

    public static boolean BASS_ChannelStop(int handle) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        c.stop(BASS_ACTIVE_STOPPED);
        return ok();
    }

    public static boolean BASS_ChannelPause(int handle) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        // A decoding channel and an already paused one both fail with ERROR_NOPLAY here; the
        // library reports BASS_ERROR_DECODE and BASS_ERROR_ALREADY for them.
        if (c.isActive() != BASS_ACTIVE_PLAYING || c.decode) return fail(ERROR_NOPLAY);
        c.stop(BASS_ACTIVE_PAUSED);
        return ok();
    }

    public static int BASS_ChannelIsActive(int handle) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return BASS_ACTIVE_STOPPED;
        }
        ok();
        return c.isActive();
    }

    public static boolean BASS_StreamFree(int handle) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        c.free();
        return ok();
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        c.setAttribute(attrib, value);
        return ok();
    }

    /** BASS_POS_BYTE or BASS_POS_MIDI_TICK of a file stream. */
    public static long BASS_ChannelGetLength(int handle, int mode) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return -1;
        }
        ok();
        return c.length(mode);
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return -1;
        }
        ok();
        return c.position(mode);
    }

    /** Seeks a file stream to a tick (the app seeks by BASS_POS_MIDI_TICK). */
    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        // mode is not passed on, so pos is taken as a tick even with BASS_POS_BYTE, which the
        // library reads as a byte offset.
        return c.seek(pos) ? ok() : fail(ERROR_POSITION);
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return -1;
        }
        ok();
        // Assumes 4 bytes per sample frame (16-bit stereo) at the channel's rate, so 176400 bytes
        // at 44100 Hz give 1.0 s; the library goes by the channel's actual format.
        return pos / (4.0 * c.freq);
    }

    /**
     * Decoding channels only: puts up to length bytes of 44.1 kHz 16-bit stereo silence at the
     * start of buffer, hands them to the channel's encoders and returns their count, or -1 at the
     * end.
     */
    public static int BASS_ChannelGetData(int handle, java.nio.ByteBuffer buffer, int length) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return -1;
        }
        int read = c.decodeData(buffer, length);
        if (read < 0) fail(ERROR_ENDED);
        else ok();
        return read;
    }

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return 0;
        }
        // type and param are ignored, so every sync set here fires as an end sync; the library
        // fires each sync type at its own event.
        return handle(c.addEndSync(proc, user));
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel c = Channel.get(handle);
        if (c == null) {
            fail(ERROR_HANDLE);
            return 0;
        }
        synchronized (Channel.LOCK) {
            // priority is ignored, so effects are not ordered by it; in the library, effects with
            // a higher priority are applied first.
            int fx = Channel.newHandle();
            c.fx.put(fx, new Channel.Fx(type));
            return handle(fx);
        }
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Channel c = Channel.get(handle);
        if (c == null) return fail(ERROR_HANDLE);
        synchronized (Channel.LOCK) {
            return c.fx.remove(fx) != null ? ok() : fail(ERROR_HANDLE);
        }
    }

    /** Keeps a copy of params for the effect. */
    public static boolean BASS_FXSetParameters(int handle, Object params) {
        synchronized (Channel.LOCK) {
            Channel.Fx fx = Channel.findFx(handle);
            if (fx == null) return fail(ERROR_HANDLE);
            fx.params = copy(params, null);
        }
        return ok();
    }

    /** Copies the parameters last set on the effect into params (left as it is when none were). */
    public static boolean BASS_FXGetParameters(int handle, Object params) {
        synchronized (Channel.LOCK) {
            Channel.Fx fx = Channel.findFx(handle);
            if (fx == null) return fail(ERROR_HANDLE);
            if (fx.params != null && fx.params.getClass() != params.getClass()) {
                return fail(ERROR_ILLPARAM);
            }
            // When nothing was set, the library still fills params with the effect's current
            // default values; this stub leaves them untouched.
            if (fx.params != null) copy(fx.params, params);
        }
        return ok();
    }

    private static Object copy(Object from, Object to) {
        try {
            if (to == null) to = from.getClass().getConstructor().newInstance();
            for (Field f : from.getClass().getFields()) f.set(to, f.get(from));
            return to;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stand-in record: the BASS_FX_* types of the effects on a channel, in the order set. */
    public static List<Integer> fxOn(int handle) {
        List<Integer> types = new ArrayList<>();
        Channel c = Channel.get(handle);
        if (c != null) {
            synchronized (Channel.LOCK) {
                for (Channel.Fx fx : c.fx.values()) types.add(fx.type);
            }
        }
        return types;
    }
}
