// Stand-in for the MIDI file library's MidiTrack (not served by any registry): events kept in tick
// order, an event of the same tick as others going after them.
package com.batalmid.mid;

import com.batalmid.mid.event.MidiEvent;

import java.util.ArrayList;
import java.util.List;

public class MidiTrack {
    private final List<MidiEvent> events = new ArrayList<>();

    public void insertEvent(MidiEvent event) {
        int i = events.size();
        while (i > 0 && events.get(i - 1).getTick() > event.getTick()) i--;
        events.add(i, event);
    }

    /** The number of events in the track. */
    public int getSize() {
        return events.size();
    }

    public List<MidiEvent> getEvents() {
        return events;
    }
}
