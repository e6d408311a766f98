// Stand-in for the BASSenc add-on's Java API (native, not served by any registry). It encodes
// nothing: an encoder writes the PCM that its channel decodes (44.1 kHz 16-bit stereo silence
// here) as a plain WAV file under the name it was given, whatever that name's extension.
package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each encoder is kept under its own handle and bound to one channel: starting writes a header
 * with a data length of 0, feed appends zeros past the 44-byte header as the channel decodes, and
 * stopping rewrites the header with the final length. Only decodeData calls feed, so a channel
 * that plays rather than decodes leaves its file with no data, unlike the real add-on, which
 * encodes a playing channel's output.
 */
public class BASSenc {
    private static final class Encoder {
        final int channel, freq;
        final RandomAccessFile file;
        long dataBytes;

        Encoder(int channel, int freq, RandomAccessFile file) {
            this.channel = channel;
            this.freq = freq;
            this.file = file;
        }
    }

    private static final Map<Integer, Encoder> encoders = new LinkedHashMap<>();

    /** Starts an encoder on a channel writing filename; 0 and an error code if it can't. */
    static int startFile(int handle, String filename) {
        Channel c = Channel.get(handle);
        if (c == null) {
            BASS.fail(BASS.ERROR_HANDLE);
            return 0;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(filename, "rw");
            file.setLength(0);
            writeHeader(file, c.freq, 0);
            synchronized (Channel.LOCK) {
                int encoder = Channel.newHandle();
                encoders.put(encoder, new Encoder(handle, c.freq, file));
                return BASS.handle(encoder);
            }
        } catch (IOException e) {
            BASS.fail(BASS.ERROR_CREATE);
            return 0;
        }
    }

    private static void writeHeader(RandomAccessFile file, int freq, long dataBytes) throws IOException {
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1)); // PCM
        file.writeShort(Short.reverseBytes((short) 2)); // stereo
        file.writeInt(Integer.reverseBytes(freq));
        file.writeInt(Integer.reverseBytes(freq * 4));
        file.writeShort(Short.reverseBytes((short) 4));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes((int) dataBytes));
    }

    /** The channel decoded bytes bytes of silence: each of its encoders writes them. */
    static void feed(int channel, int bytes) {
        synchronized (Channel.LOCK) {
            for (Encoder e : encoders.values()) {
                if (e.channel != channel) continue;
                try {
                    e.file.seek(44 + e.dataBytes);
                    e.file.write(new byte[bytes]);
                    e.dataBytes += bytes;
                } catch (IOException ignored) {
                    // a real encoder stops feeding a file it cannot write; so does this one
                }
            }
        }
    }

    /** Stops the encoders on a freed channel. */
    static void stopAll(int channel) {
        BASS_Encode_Stop(channel);
    }

    /** handle: an encoder, or a channel whose encoders all stop. Each file is completed and closed. */
    public static boolean BASS_Encode_Stop(int handle) {
        List<Encoder> stopped = new ArrayList<>();
        synchronized (Channel.LOCK) {
            Encoder one = encoders.remove(handle);
            if (one != null) stopped.add(one);
            for (Map.Entry<Integer, Encoder> e : new ArrayList<>(encoders.entrySet())) {
                if (e.getValue().channel == handle) stopped.add(encoders.remove(e.getKey()));
            }
        }
        for (Encoder e : stopped) {
            try {
                writeHeader(e.file, e.freq, e.dataBytes);
                e.file.close();
            } catch (IOException ignored) {
                // the file stays as far as it was written
            }
        }
        return stopped.isEmpty() ? BASS.fail(BASS.ERROR_HANDLE) : BASS.ok();
    }
}
