package brirora.guitarsolohd;

class UpdateChordRunnable implements Runnable {

    private final MidiFilterProc filter;
    private final int indiceAcorde;

    UpdateChordRunnable(MidiFilterProc filter, int indiceAcorde) {
        this.filter = filter;
        this.indiceAcorde = indiceAcorde;
    }

    /**
     * Selects the chord button numbered indiceAcorde on the UI thread. A value of -1 changes
     * nothing.
     */
    public void run() {
        if ((indiceAcorde != -1)) {
            // Only the matching button is checked and all others are cleared. If indiceAcorde is at
            // or above chordButtonCount, none match here.
            for (int i = 0; i < filter.midi.activity.chordButtonCount; i++) {
                if (i == indiceAcorde) {
                    filter.midi.activity.chordButtons[i].setChecked(true);
                    filter.midi.activity.chordIndex = i;
                    filter.midi.activity.digitacionCuerdas = filter.midi.activity.getFingering(i);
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
