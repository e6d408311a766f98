// Stand-in for the MIDI file library's NoteOff (not served by any registry), written as a
// note-off message.
package com.batalmid.mid.event;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public class NoteOff extends MidiEvent {
    private int channel;
    private final int note, velocity;

    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick);
        this.channel = channel;
        this.note = note;
        this.velocity = velocity;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public MidiMessage toMessage() throws InvalidMidiDataException {
        return new ShortMessage(ShortMessage.NOTE_OFF, channel, note, velocity);
    }
}
