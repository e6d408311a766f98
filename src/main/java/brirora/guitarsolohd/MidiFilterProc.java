/*
 * Sorts MIDI events from the file stream into three kinds. On control channels (neither 0 nor
 * tipoNotaAcorde), the event updates mode, base note or chord, and scale, then posts
 * SetModeRunnable. On the chord channel, it posts UpdateChordRunnable. A note event starts a fret
 * or chord animation on a new thread, and its key is then shifted by modoNota before it plays. Any
 * other event, including those from other handles, is kept only if it is a tempo event.
 */
package brirora.guitarsolohd;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import utilidades.ConstantesYBancos;

/**
 * Filters MIDI events. Control channels on stream midi.streamFichero drive mode and chord UI.
 * Its note events get transposed and animated. Return true keeps an event, false drops it.
 */
class MidiFilterProc implements BASSMIDI.MIDIFILTERPROC {
    final BassSoloHDActivity.ClaseMidi midi;
    MidiFilterProc(BassSoloHDActivity.ClaseMidi midi) {
        this.midi=midi;
    }
    @Override
    public boolean MIDIFILTERPROC(int handle, int track, final BASSMIDI.BASS_MIDI_EVENT bass_midi_event, boolean seeking, Object user) {
        utilidades.ClaseUtilidad.Logg("recibido evento y modo / canal  "+midi.activity.mode+" / "+bass_midi_event.chan);
        if (handle == midi.streamFichero) {

            // Here the low byte of param is the base note or chord, the high byte is the scale,
            // and the channel minus 1 is the mode. For example, channel 3 gives mode 2.
            if (bass_midi_event.chan!=0 && bass_midi_event.chan != midi.tipoNotaAcorde)
            {
                int nota = BASS.Utils.LOBYTE(bass_midi_event.param);
                int scale= BASS.Utils.HIBYTE(bass_midi_event.param);
                int nuevomode = bass_midi_event.chan-1;
                if (nuevomode!=-1)
                if (midi.activity.mode!=nuevomode) midi.activity.mode = nuevomode;
                if (midi.activity.mode==ConstantesYBancos.MODO_ACORDES){
                    if (nota!=midi.activity.baseChord){
                        midi.activity.baseChord=nota;
                    }
                } else if (midi.activity.mode==ConstantesYBancos.MODO_ESCALAS) {
                    if (nota != midi.activity.baseNote) {
                        midi.activity.baseNote = nota;
                    }
                }
                if (scale!=midi.activity.scale)
                {
                    midi.activity.scale = scale;
                }
                // nuevomode is passed along, and SetModeRunnable stores the mode and calls
                // cambiaModo on the UI thread.
                midi.activity.runOnUiThread(new SetModeRunnable(this, nuevomode));
                return false;
            }
            if (bass_midi_event.chan == midi.tipoNotaAcorde){
                int nota = BASS.Utils.LOBYTE(bass_midi_event.param);
                utilidades.ClaseUtilidad.Logg("canal cambio de acordes y numerocambio acorde "+nota);
                midi.activity.runOnUiThread(new UpdateChordRunnable(this, nota));
                return false;
            }
            if (bass_midi_event.event== BASSMIDI.MIDI_EVENT_NOTE) {

                int nota = BASS.Utils.LOBYTE(bass_midi_event.param);
                int vol = BASS.Utils.HIBYTE(bass_midi_event.param);
                boolean encendida;
                // A velocity of 0 marks a note release, which never animates.
                encendida = vol > 0;
                utilidades.ClaseUtilidad.Logg("Track es "+track);
                if (midi.activity.mode==ConstantesYBancos.MODO_ESCALAS || midi.activity.mode==ConstantesYBancos.MODO_SOLO){
                    int cuerda = -1, traste = -1;
                    int numerocuerda=0;
                    // Tracks 1 to 4 map to the open notes of the bass strings. For example, note
                    // 52 on track 2 gives cuerda 45 and traste 7. Any other track gives fret 0 on
                    // string 0.
                    switch (track - 1) {
                        //cuerdas bajo: E=40, A=45, D=50, G=55
                        case 0:
                            cuerda = 40;
                            numerocuerda=0;
                            break;
                        case 1:
                            cuerda = 45;
                            numerocuerda=1;
                            break;
                        case 2:
                            cuerda = 50;
                            numerocuerda=2;
                            break;
                        case 3:
                            cuerda = 55;
                            numerocuerda=3;
                            break;
                        default:
                            cuerda = nota; // pista sin cuerda: traste 0 en la primera cuerda
                            numerocuerda=0;
                            break;
                    }
                    traste = nota - cuerda;
                    // Only note-ons within frets 0 to 24 animate. Note 38 on track 1 gives traste
                    // -2 and is skipped.
                    if (encendida && (traste >=0) && (traste<=24))
                        new Thread(new PostFretAnimRunnable(this,numerocuerda, traste)).start();

                } else {
                    // In every other mode, the animation is chosen by track and not by fret.
                    if (encendida)//hacerlo con HandlerThread o con timertask
                        new Thread(new PostChordAnimRunnable(this, track)).start();
                }
                // modoNota 0 to 4 shifts the key by -2 to +2 semitones, so modoNota 4 turns 60
                // into 62. Any other value sets it to 0. The animation above used the unshifted
                // key.
                switch (midi.modoNota){
                    case 0: nota=nota-2; break;
                    case 1: nota=nota-1; break;
                    case 2:  break;
                    case 3: nota=nota+1; break;
                    case 4: nota=nota+2; break;
                    default: nota=0; break;
                }
                // The shifted key is written back with the original velocity, and returning true
                // lets the stream play it.
                bass_midi_event.param = BASS.Utils.MAKEWORD(nota, vol);

                return true;
            }
        }
        // Non-note events on channel 0 of the file stream also end up here.
        return bass_midi_event.event == BASSMIDI.MIDI_EVENT_TEMPO;
    }

}
