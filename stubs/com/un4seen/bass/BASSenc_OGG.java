// Stand-in for the BASSenc_OGG add-on's Java API (native, not served by any registry). It makes
// no Ogg Vorbis: the file it starts is a plain WAV file of the decoded PCM (see BASSenc), under
// the name given.
package com.un4seen.bass;

/**
 * The options and flags are ignored here, though the real add-on takes its encoder settings from
 * options.
 */
public class BASSenc_OGG {
    public static int BASS_Encode_OGG_StartFile(int handle, String options, int flags, String filename) {
        return BASSenc.startFile(handle, filename);
    }
}
