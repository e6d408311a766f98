// Stand-in for the MIDI file library's MidiFile (not served by any registry): a list of tracks,
// read from and written to a standard MIDI file (type 1) by javax.sound.midi. Notes read back as
// NoteOn and NoteOff; every other event is kept as it was read, and the end of each track is
// written by javax.sound.midi.
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.NoteOn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiFile {
    private final float divisionType;
    private final int resolution;
    private final List<MidiTrack> tracks = new ArrayList<>();

    public MidiFile(int resolution) {
        this.divisionType = Sequence.PPQ;
        this.resolution = resolution;
    }

    public MidiFile(File file) throws IOException {
        Sequence seq;
        try {
            seq = MidiSystem.getSequence(file);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
        divisionType = seq.getDivisionType();
        resolution = seq.getResolution();
        for (Track t : seq.getTracks()) {
            MidiTrack track = new MidiTrack();
            for (int i = 0; i < t.size(); i++) {
                MidiEvent event = event(t.get(i));
                if (event != null) track.insertEvent(event);
            }
            tracks.add(track);
        }
    }

    private static MidiEvent event(javax.sound.midi.MidiEvent e) {
        final MidiMessage m = e.getMessage();
        if (m instanceof ShortMessage) {
            ShortMessage s = (ShortMessage) m;
            if (s.getCommand() == ShortMessage.NOTE_ON) {
                return new NoteOn(e.getTick(), s.getChannel(), s.getData1(), s.getData2());
            }
            if (s.getCommand() == ShortMessage.NOTE_OFF) {
                return new NoteOff(e.getTick(), s.getChannel(), s.getData1(), s.getData2());
            }
        } else if (m instanceof MetaMessage && ((MetaMessage) m).getType() == 0x2F) {
            return null; // end of track
        }
        return new MidiEvent(e.getTick()) {
            @Override
            public MidiMessage toMessage() {
                return m;
            }
        };
    }

    public void addTrack(MidiTrack track) {
        tracks.add(track);
    }

    /** An index past the last track removes nothing. */
    public void removeTrack(int index) {
        if (index >= 0 && index < tracks.size()) tracks.remove(index);
    }

    public List<MidiTrack> getTracks() {
        return tracks;
    }

    public void writeToFile(File file) throws IOException {
        try {
            Sequence seq = new Sequence(divisionType, resolution);
            for (MidiTrack track : tracks) {
                Track t = seq.createTrack();
                for (MidiEvent event : track.getEvents()) {
                    t.add(new javax.sound.midi.MidiEvent(event.toMessage(), event.getTick()));
                }
            }
            MidiSystem.write(seq, 1, file);
        } catch (InvalidMidiDataException e) {
            throw new IOException(e);
        }
    }
}
