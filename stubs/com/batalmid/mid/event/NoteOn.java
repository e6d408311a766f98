// Stand-in for the MIDI file library's NoteOn (not served by any registry). Written as a note-on
// message, also with velocity 0.
package com.batalmid.mid.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class NoteOn extends MidiEvent {
    private int channel, note, velocity;

    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick);
        this.channel = channel;
        this.note = note;
        this.velocity = velocity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        return new ShortMessage(ShortMessage.NOTE_ON, channel, note, velocity);
    }
}
