// Stand-in for the BASSMIDI add-on's Java API (native, not served by any registry). No sound is
// made. A stream from BASS_MIDI_StreamCreate takes events; a stream from BASS_MIDI_StreamCreateFile
// reads the MIDI file with javax.sound.midi for its length (ticks, and seconds by its tempo map)
// and, when played, gives its note and tempo events in time to the filter set with
// BASS_MIDI_StreamSetFilter (see Channel). A sound font is opened from the assets and only its name
// is kept.
//
// Stand-in record for tests: playedEvents(handle), liveStream(),
// fileStream(), fontsOn(handle), fontFile(font).
package com.un4seen.bass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;

public class BASSMIDI {
    public static final int BASS_MIDI_FONT_EX = 0x1000000;
    public static final int BASS_ATTRIB_MIDI_VOICES = 0x12003;
    public static final int BASS_ATTRIB_MIDI_SPEED = 0x12008;
    public static final int MIDI_EVENT_NOTE = 1;
    public static final int MIDI_EVENT_NOTESOFF = 18;
    public static final int MIDI_EVENT_TEMPO = 62;

    static final Map<Integer, String> fonts = new HashMap<>();
    static BASS_MIDI_FONTEX[] defaultFonts;

    public static class BASS_MIDI_FONTEX {
        public int font, spreset, sbank, dpreset, dbank, dbanklsb;
    }

    public static class BASS_MIDI_EVENT {
        public int event, param, chan;
    }

    public interface MIDIFILTERPROC {
        boolean MIDIFILTERPROC(int handle, int track, BASS_MIDI_EVENT event, boolean seeking, Object user);
    }

    private static int create(Channel.Song song, int flags, int freq) {
        synchronized (Channel.LOCK) {
            if (!BASS.initialized) {
                BASS.fail(BASS.ERROR_INIT);
                return 0;
            }
            Channel c = new Channel(song, (flags & BASS.BASS_STREAM_DECODE) != 0, freq);
            c.fonts = copy(defaultFonts, defaultFonts == null ? 0 : defaultFonts.length);
            return BASS.handle(c.handle);
        }
    }

    public static int BASS_MIDI_StreamCreate(int channels, int flags, int freq) {
        return create(null, flags, freq);
    }

    /** Reads the whole file (the app passes offset and length 0). */
    public static int BASS_MIDI_StreamCreateFile(String file, long offset, long length, int flags, int freq) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(file));
        } catch (IOException | RuntimeException e) {
            BASS.fail(BASS.ERROR_FILEOPEN);
            return 0;
        }
        return createFromData(data, flags, freq);
    }

    /** Reads the first length bytes of the buffer (the app passes offset 0). */
    public static int BASS_MIDI_StreamCreateFile(ByteBuffer file, long offset, long length, int flags, int freq) {
        byte[] data = new byte[(int) length];
        // offset is ignored: bytes are read by absolute index from 0, where the library starts
        // reading at offset.
        for (int i = 0; i < data.length; i++) data[i] = file.get(i);
        return createFromData(data, flags, freq);
    }

    private static int createFromData(byte[] data, int flags, int freq) {
        Channel.Song song;
        try {
            song = new Channel.Song(data);
        } catch (IOException | InvalidMidiDataException | RuntimeException e) {
            BASS.fail(BASS.ERROR_FILEFORM);
            return 0;
        }
        return create(song, flags, freq);
    }

    /** Records the event on the stream (see playedEvents); param of a note is note | velocity << 8. */
    public static boolean BASS_MIDI_StreamEvent(int handle, int chan, int event, int param) {
        Channel c = Channel.get(handle);
        if (c == null) return BASS.fail(BASS.ERROR_HANDLE);
        c.record(event, chan, param);
        return BASS.ok();
    }

    public static boolean BASS_MIDI_StreamSetFilter(int handle, boolean seeking, MIDIFILTERPROC proc, Object user) {
        Channel c = Channel.get(handle);
        if (c == null) return BASS.fail(BASS.ERROR_HANDLE);
        synchronized (Channel.LOCK) {
            c.filter = proc;
            c.filterUser = user;
        }
        return BASS.ok();
    }

    /** Opens the asset to check it is there; the handle stands for its name. */
    public static int BASS_MIDI_FontInit(BASS.Asset file, int flags) {
        try {
            // Only checks that the asset opens; the library also reads the font and fails with
            // BASS_ERROR_FILEFORM when it is not a sound font it supports.
            InputStream in = file.manager.open(file.file);
            in.close();
        } catch (IOException e) {
            BASS.fail(BASS.ERROR_FILEOPEN);
            return 0;
        }
        synchronized (Channel.LOCK) {
            int font = Channel.newHandle();
            fonts.put(font, file.file);
            return BASS.handle(font);
        }
    }

    public static boolean BASS_MIDI_FontFree(int handle) {
        synchronized (Channel.LOCK) {
            return fonts.remove(handle) != null ? BASS.ok() : BASS.fail(BASS.ERROR_HANDLE);
        }
    }

    /**
     * Sets copies of the first (flags & 0xffffff) fonts on a stream, or as the default of new
     * streams when handle is 0. BASS_MIDI_FONT_EX is the only structure there is here.
     */
    public static boolean BASS_MIDI_StreamSetFonts(int handle, BASS_MIDI_FONTEX[] fonts, int flags) {
        int count = flags & 0xffffff;
        synchronized (Channel.LOCK) {
            Channel c = Channel.channels.get(handle);
            if (handle != 0 && c == null) return BASS.fail(BASS.ERROR_HANDLE);
            for (int i = 0; i < count; i++) {
                if (!BASSMIDI.fonts.containsKey(fonts[i].font)) {
                    return BASS.fail(BASS.ERROR_HANDLE);
                }
            }
            if (c == null) defaultFonts = copy(fonts, count);
            else c.fonts = copy(fonts, count);
        }
        return BASS.ok();
    }

    private static BASS_MIDI_FONTEX[] copy(BASS_MIDI_FONTEX[] from, int count) {
        BASS_MIDI_FONTEX[] to = new BASS_MIDI_FONTEX[count];
        for (int i = 0; i < count; i++) {
            to[i] = new BASS_MIDI_FONTEX();
            to[i].font = from[i].font;
            to[i].spreset = from[i].spreset;
            to[i].sbank = from[i].sbank;
            to[i].dpreset = from[i].dpreset;
            to[i].dbank = from[i].dbank;
            to[i].dbanklsb = from[i].dbanklsb;
        }
        return to;
    }

    /**
     * Stand-in record: what a stream played, oldest first, each {event, chan, param}: the events
     * sent with BASS_MIDI_StreamEvent and, for a file stream, the events its filter kept (with the
     * filter's changes). Empty for a freed or unknown handle.
     */
    public static List<int[]> playedEvents(int handle) {
        Channel c = Channel.get(handle);
        if (c == null) return new ArrayList<>();
        synchronized (c.played) {
            return new ArrayList<>(c.played);
        }
    }

    /** Stand-in record: the newest open stream made by BASS_MIDI_StreamCreate, or 0. */
    public static int liveStream() {
        return newest(false);
    }

    /** Stand-in record: the newest open stream made by BASS_MIDI_StreamCreateFile, or 0. */
    public static int fileStream() {
        return newest(true);
    }

    private static int newest(boolean file) {
        int newest = 0;
        synchronized (Channel.LOCK) {
            for (Channel c : Channel.channels.values()) {
                if ((c.song != null) == file) newest = c.handle;
            }
        }
        return newest;
    }

    /** Stand-in record: copies of the fonts set on a stream (handle 0: the default), or null. */
    public static BASS_MIDI_FONTEX[] fontsOn(int handle) {
        synchronized (Channel.LOCK) {
            BASS_MIDI_FONTEX[] set = handle == 0 ? defaultFonts
                    : Channel.channels.containsKey(handle) ? Channel.channels.get(handle).fonts : null;
            return set == null ? null : copy(set, set.length);
        }
    }

    /** Stand-in record: the asset name of an open font, or null. */
    public static String fontFile(int font) {
        synchronized (Channel.LOCK) {
            return fonts.get(font);
        }
    }
}
