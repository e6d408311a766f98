// Stand-in for the MIDI file library's Tempo meta event (not served by any registry): a set-tempo
// event at tick 0, 120 beats per minute until set.
package com.batalmid.mid.event.meta;

import com.batalmid.mid.event.MidiEvent;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;

public class Tempo extends MidiEvent {
    private int microsecondsPerQuarter = 500000;

    public Tempo() {
        super(0);
    }

    public void setBpm(float bpm) {
        microsecondsPerQuarter = Math.round(60000000f / bpm);
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        int m = microsecondsPerQuarter;
        return new MetaMessage(0x51, new byte[] {(byte) (m >> 16), (byte) (m >> 8), (byte) m}, 3);
    }
}
