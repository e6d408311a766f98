// Part of the BASS stand-in (see BASS): one channel (a MIDI stream) and what is set on it. A file
// stream holds its MIDI file's events (read with javax.sound.midi), its tempo map and a song-time
// position; while it plays, a thread delivers the events that fall due (wall clock × speed) to the
// MIDI filter and fires the end syncs at the end. Nothing is rendered.
package com.un4seen.bass;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Channels live in a static map under handles from one counter that encoders and syncs share;
 * every change to channel state holds LOCK, while filter callbacks and syncs run outside it. A
 * playing stream is timed by posUs and baseNanos, rebased on each speed change, stop or seek; a
 * decoding stream is timed by the bytes it has given out.
 */
final class Channel {
    static final Object LOCK = new Object();
    static final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private static int lastHandle;

    static int newHandle() {
        synchronized (LOCK) {
            return ++lastHandle;
        }
    }

    static Channel get(int handle) {
        synchronized (LOCK) {
            return channels.get(handle);
        }
    }

    static Fx findFx(int handle) {
        for (Channel c : channels.values()) {
            Fx fx = c.fx.get(handle);
            if (fx != null) return fx;
        }
        return null;
    }

    static final class Fx {
        final int type;
        Object params;

        Fx(int type) {
            this.type = type;
        }
    }

    /** A MIDI file: events in play order, tempo map, length. */
    static final class Song {
        final int[] tick, track, event, chan, param;
        final double[] us;
        final long lengthTicks;
        final double lengthUs;
        // tempo map: from tempoTick on, microseconds grow by usPerTick per tick
        private final long[] tempoTick;
        private final double[] tempoUs, usPerTick;

        Song(byte[] data) throws IOException, InvalidMidiDataException {
            Sequence seq = MidiSystem.getSequence(new ByteArrayInputStream(data));
            Track[] tracks = seq.getTracks();
            List<long[]> events = new ArrayList<>(); // {tick, track, event, chan, param}
            List<long[]> tempos = new ArrayList<>(); // {tick, microseconds per quarter}
            for (int t = 0; t < tracks.length; t++) {
                for (int i = 0; i < tracks[t].size(); i++) {
                    MidiEvent e = tracks[t].get(i);
                    MidiMessage m = e.getMessage();
                    // Only note-on, note-off and tempo events are kept, so the filter never sees
                    // controllers, program changes or other events, which real BASSMIDI passes to
                    // it; a note-off becomes a note event with velocity 0.
                    if (m instanceof ShortMessage) {
                        ShortMessage s = (ShortMessage) m;
                        int velocity = s.getCommand() == ShortMessage.NOTE_ON ? s.getData2() : 0;
                        if (s.getCommand() == ShortMessage.NOTE_ON || s.getCommand() == ShortMessage.NOTE_OFF) {
                            events.add(new long[] {e.getTick(), t, BASSMIDI.MIDI_EVENT_NOTE, s.getChannel(),
                                    BASS.Utils.MAKEWORD(s.getData1(), velocity)});
                        }
                    } else if (m instanceof MetaMessage && ((MetaMessage) m).getType() == 0x51) {
                        byte[] b = ((MetaMessage) m).getData();
                        long mpq = ((b[0] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[2] & 0xff);
                        events.add(new long[] {e.getTick(), t, BASSMIDI.MIDI_EVENT_TEMPO, 0, mpq});
                        tempos.add(new long[] {e.getTick(), mpq});
                    }
                }
            }
            // stable: equal ticks keep track order, then file order
            events.sort((a, b) -> Long.compare(a[0], b[0]));
            tempos.sort((a, b) -> Long.compare(a[0], b[0]));

            int points = tempos.size() + 1;
            tempoTick = new long[points];
            tempoUs = new double[points];
            usPerTick = new double[points];
            usPerTick[0] = 500000.0 / seq.getResolution();
            for (int p = 1; p < points; p++) {
                long[] tempo = tempos.get(p - 1);
                tempoTick[p] = tempo[0];
                tempoUs[p] = tempoUs[p - 1] + (tempo[0] - tempoTick[p - 1]) * usPerTick[p - 1];
                usPerTick[p] = (double) tempo[1] / seq.getResolution();
            }

            int n = events.size();
            tick = new int[n];
            track = new int[n];
            event = new int[n];
            chan = new int[n];
            param = new int[n];
            us = new double[n];
            for (int i = 0; i < n; i++) {
                long[] e = events.get(i);
                tick[i] = (int) e[0];
                track[i] = (int) e[1];
                event[i] = (int) e[2];
                chan[i] = (int) e[3];
                param[i] = (int) e[4];
                us[i] = usOfTick(e[0]);
            }
            lengthTicks = seq.getTickLength();
            lengthUs = usOfTick(lengthTicks);
        }

        double usOfTick(long t) {
            int p = tempoTick.length - 1;
            while (p > 0 && tempoTick[p] > t) p--;
            return tempoUs[p] + (t - tempoTick[p]) * usPerTick[p];
        }

        long tickOfUs(double u) {
            int p = tempoUs.length - 1;
            while (p > 0 && tempoUs[p] > u) p--;
            return Math.min(lengthTicks, tempoTick[p] + (long) ((u - tempoUs[p]) / usPerTick[p]));
        }
    }

    final int handle;
    final Song song; // null for a stream made by BASS_MIDI_StreamCreate
    final boolean decode;
    final int freq;
    final Map<Integer, Float> attributes = new LinkedHashMap<>();
    final LinkedHashMap<Integer, Fx> fx = new LinkedHashMap<>();
    final List<Object[]> endSyncs = new ArrayList<>(); // {sync handle, SYNCPROC, user}
    final List<int[]> played = new ArrayList<>();
    BASSMIDI.BASS_MIDI_FONTEX[] fonts;
    BASSMIDI.MIDIFILTERPROC filter;
    Object filterUser;

    private int state = BASS.BASS_ACTIVE_STOPPED;
    private float speed = 1;
    private double posUs; // song time at baseNanos
    private long baseNanos;
    private long decoded; // bytes given out by a decoding stream
    private int next; // index of the next event to deliver
    private volatile Thread player;

    Channel(Song song, boolean decode, int freq) {
        this.song = song;
        this.decode = decode;
        this.freq = freq > 0 ? freq : BASS.frequency;
        synchronized (LOCK) {
            handle = newHandle();
            channels.put(handle, this);
        }
    }

    private long bytesOf(double us) {
        // Four bytes per sample frame, that is 16-bit stereo, whatever the stream's flags, where
        // real BASS sizes bytes by the channel's format; for example 1 s at 44100 Hz gives 44100 ×
        // 4 = 176400 bytes.
        return (long) (us * freq / 1e6) * 4;
    }

    /** Song time now; runs on from posUs while the play thread is on and the output started. */
    private double nowUs() {
        if (player == null || !BASS.started) return posUs;
        return Math.min(song.lengthUs, posUs + (System.nanoTime() - baseNanos) / 1000.0 * speed);
    }

    void rebase() {
        if (song == null) return;
        posUs = nowUs();
        baseNanos = System.nanoTime();
    }

    int isActive() {
        synchronized (LOCK) {
            if (decode) return decoded < bytesOf(song.lengthUs) ? BASS.BASS_ACTIVE_PLAYING : BASS.BASS_ACTIVE_STOPPED;
            return state;
        }
    }

    void setAttribute(int attrib, float value) {
        synchronized (LOCK) {
            if (attrib == BASSMIDI.BASS_ATTRIB_MIDI_SPEED && song != null) {
                rebase();
                speed = Math.max(0, value);
            }
            attributes.put(attrib, value);
        }
    }

    boolean play(boolean restart) {
        synchronized (LOCK) {
            if (!BASS.started) return BASS.fail(BASS.ERROR_START);
            if (restart && song != null) seek(0);
            state = BASS.BASS_ACTIVE_PLAYING;
            if (song != null && player == null) {
                baseNanos = System.nanoTime();
                Thread t = new Thread(this::run, "BASS stand-in channel " + handle);
                t.setDaemon(true);
                player = t;
                t.start();
            }
        }
        return BASS.ok();
    }

    /** Stops or pauses; the play thread is over when this returns (unless called on it). */
    void stop(int newState) {
        Thread t;
        synchronized (LOCK) {
            if (song != null) rebase();
            t = player;
            player = null;
            state = newState;
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void free() {
        stop(BASS.BASS_ACTIVE_STOPPED);
        synchronized (LOCK) {
            channels.remove(handle);
        }
        BASSenc.stopAll(handle);
    }

    /** Seeking delivers nothing: the events passed over are skipped, none is given to the filter. */
    boolean seek(long tick) {
        synchronized (LOCK) {
            if (tick < 0 || tick > song.lengthTicks) return false;
            posUs = song.usOfTick(tick);
            baseNanos = System.nanoTime();
            decoded = bytesOf(posUs);
            next = 0;
            while (next < song.tick.length && song.tick[next] < tick) next++;
            return true;
        }
    }

    /** BASS_POS_MIDI_TICK or BASS_POS_BYTE of a file stream. */
    long length(int mode) {
        return mode == BASS.BASS_POS_MIDI_TICK ? song.lengthTicks : bytesOf(song.lengthUs);
    }

    long position(int mode) {
        synchronized (LOCK) {
            if (mode == BASS.BASS_POS_MIDI_TICK) return song.tickOfUs(nowUs());
            return decode ? decoded : bytesOf(nowUs());
        }
    }

    int addEndSync(BASS.SYNCPROC proc, Object user) {
        synchronized (LOCK) {
            int sync = newHandle();
            endSyncs.add(new Object[] {sync, proc, user});
            return sync;
        }
    }

    void record(int event, int chan, int param) {
        synchronized (played) {
            played.add(new int[] {event, chan, param});
        }
    }

    /** Takes the events due up to song time us (all that are left at the end). */
    private List<Integer> due(double us, boolean end) {
        List<Integer> due = new ArrayList<>();
        while (next < song.us.length && (end || song.us[next] <= us)) due.add(next++);
        return due;
    }

    /** Gives event i to the filter; a kept event (with the filter's changes) is played. */
    private void deliver(int i) {
        BASSMIDI.BASS_MIDI_EVENT e = new BASSMIDI.BASS_MIDI_EVENT();
        e.event = song.event[i];
        e.param = song.param[i];
        e.chan = song.chan[i];
        BASSMIDI.MIDIFILTERPROC f;
        Object user;
        synchronized (LOCK) {
            f = filter;
            user = filterUser;
        }
        // The seeking argument is always false here; real BASSMIDI also calls the filter with it
        // true for events it processes while seeking.
        if (f == null || f.MIDIFILTERPROC(handle, song.track[i], e, false, user)) {
            record(e.event, e.chan, e.param);
        }
    }

    private void fireEndSyncs() {
        List<Object[]> syncs;
        synchronized (LOCK) {
            syncs = new ArrayList<>(endSyncs);
        }
        for (Object[] s : syncs) ((BASS.SYNCPROC) s[1]).SYNCPROC((Integer) s[0], handle, 0, s[2]);
    }

    private void run() {
        Thread me = Thread.currentThread();
        while (true) {
            List<Integer> due;
            boolean end;
            synchronized (LOCK) {
                if (player != me) return;
                double now = nowUs();
                end = now >= song.lengthUs;
                due = due(now, end);
            }
            for (int i : due) {
                if (player != me) return;
                deliver(i);
            }
            if (end) {
                synchronized (LOCK) {
                    if (player != me) return;
                    player = null;
                    state = BASS.BASS_ACTIVE_STOPPED;
                    posUs = song.lengthUs;
                }
                fireEndSyncs();
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    int decodeData(ByteBuffer buffer, int length) {
        List<Integer> due;
        int n;
        boolean end;
        synchronized (LOCK) {
            long total = bytesOf(song.lengthUs);
            if (decoded >= total) return -1;
            n = (int) Math.min(Math.min(length, buffer.capacity()) & ~3, total - decoded);
            for (int i = 0; i < n; i++) buffer.put(i, (byte) 0);
            decoded += n;
            end = decoded >= total;
            due = due(decoded / 4 * 1e6 / freq, end);
        }
        for (int i : due) deliver(i);
        BASSenc.feed(handle, n);
        if (end) fireEndSyncs();
        return n;
    }
}
