// Stand-in for the MIDI file library's MidiEvent (not served by any registry): an event at an
// absolute tick that gives its javax.sound.midi message when the file is written.
package com.batalmid.mid.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;

public abstract class MidiEvent {
    protected long tick;

    protected MidiEvent(long tick) {
        this.tick = tick;
    }

    public long getTick() {
        return tick;
    }

    public abstract MidiMessage toMessage() throws InvalidMidiDataException;
}
