// Stand-in for the MIDI file library's TimeSignature meta event (not served by any registry): a
// time-signature event at tick 0, 4/4 until set.
package com.batalmid.mid.event.meta;

import com.batalmid.mid.event.MidiEvent;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;

public class TimeSignature extends MidiEvent {
    private int numerator = 4, denominator = 4, meter = 24, division = 8;

    public TimeSignature() {
        super(0);
    }

    /** denominator is the note value (4 = quarter); the file holds its power of two. */
    public void setTimeSignature(int numerator, int denominator, int meter, int division) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.meter = meter;
        this.division = division;
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        byte[] data = {(byte) numerator, (byte) Integer.numberOfTrailingZeros(denominator), (byte) meter,
                (byte) division};
        return new MetaMessage(0x58, data, data.length);
    }
}
