package brirora.guitarsolohd;

class UpdateChordRunnable implements Runnable {

    private final MidiFilterProc filter;
    private final int nota;

    UpdateChordRunnable(MidiFilterProc filter, int nota) {
        this.filter = filter;
        this.nota = nota;
    }

    /**
     * Selects the chord button numbered nota on the UI thread. A value of -1 changes nothing.
     */
    public void run() {
        if ((nota != -1)) {
            // Only the matching button is checked and all others are cleared. If nota is at or
            // above chordButtonCount, none match here.
            for (int i = 0; i < filter.midi.activity.chordButtonCount; i++) {
                if (i == nota) {
                    filter.midi.activity.chordButtons[i].setChecked(true);
                    filter.midi.activity.chordIndex = i;
                    filter.midi.activity.afinacionCuerdas = filter.midi.activity.getFingering(i);
                } else
                    filter.midi.activity.chordButtons[i].setChecked(false);
            }
            // This re-checks chordIndex, so the previous chord stays selected when no button
            // matched.
            filter.midi.activity.chordButtons[filter.midi.activity.chordIndex].setChecked(true);
            filter.midi.activity.actualizarEtiquetasTraste(filter.midi.activity.baseChord);
            filter.midi.activity.compruebaVisibilidadAcorde();
        }
    }
}
