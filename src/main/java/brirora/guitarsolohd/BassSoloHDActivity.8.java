package brirora.guitarsolohd;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.billingclient.api.BillingClient;
import com.batalmid.mid.MidiFile;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.NoteOn;
import com.batalmid.mid.event.meta.Tempo;
import com.batalmid.mid.event.meta.TimeSignature;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import utilidades.ActividadConRotacion;
import utilidades.ClaseUtilidad;
import utilidades.ConstantesYBancos;

public class BassSoloHDActivity extends ActividadConRotacion implements View.OnClickListener {

    Button boton;
    ImageView backgroundImage;
	TextView titleText;
	private BillingClient billingClient;
    String premiumKey;
    List listaProductos;
    List listaCompras;
    final int keyCount;
    final int valorPorDefecto;
    int currentKeyIndex = 0;
    final int valorConfigurado;
    long marcaTiempo;
    boolean activado;
    String textoAuxiliar;
    Boolean conexionDisponible;
    int effectIndex = 0;

	public class ClaseMidi {


		private MidiTrack timeTrack ;
		private MidiTrack strung0Track;
		private MidiTrack strung1Track;
		private MidiTrack strung2Track;
		private MidiTrack strung3Track;
		private MidiTrack persTrack;
		private MidiTrack chordsTrack;
		private BASSMIDI.BASS_MIDI_FONTEX[] sf;
		private int streamActivo = 0;
		int percusionMode = 0;
		private int fontHandle = 0;
		private int currentFont = 0;
		private int bassHandle;
        private boolean recording;
		int fxDelayToques;
		int fxFlangerToques;
		int fxChorusToques;
		int fxReverbToques;
		int fxOverdriveToques;
		int fxStreamDelay;
		int fxStreamFlanger;
		int fxStreamChorus;
		int fxStreamReverb;
		int fxStreamOverdrive;
		int transposicion;
		BASS.SYNCPROC endSyncProc;
		BASSMIDI.MIDIFILTERPROC myFilterProc;

        public double dameDuracionInicial()
        {
            long pos = BASS.BASS_ChannelGetLength(percusionMode,0);
            return BASS.BASS_ChannelBytes2Seconds(percusionMode, pos);
        }
        public long dameDuracionTicks()
        {
            long pos = BASS.BASS_ChannelGetLength(percusionMode,BASS.BASS_POS_MIDI_TICK);
            return pos;
        }
        public int damePack()
        {
            return currentFont;
        }
        public long dameTickActual()
        {
            long pos = BASS.BASS_ChannelGetPosition(percusionMode,BASS.BASS_POS_MIDI_TICK);

            return pos;
        }
        /**
         * Streams and the font are released before BASS_Free, which ends the BASS session.
         */
        public void destruyeBass()
        {
            long tiempoInicio = System.currentTimeMillis();
            paraStreamReproduccion();
            pausaStreamToques();
            BASSMIDI.BASS_MIDI_FontFree(fontHandle);
            BASS.BASS_Stop();
            BASS.BASS_Free();
            ClaseUtilidad.Logg("BASS Destroyed Tiempo en matar bass " + (System.currentTimeMillis() - tiempoInicio));
        }
        /**
         * Requires iniciaArchivoMidi to have run at least once, since the track fields start out
         * null.
         */
        public int dimeNumeroTeclasGrabadas()
        {
            return strung0Track.getSize() + strung1Track.getSize() + strung2Track.getSize() + strung3Track.getSize();
        }
        public boolean estaGrabando()
        {
            return recording;
        }
        public int estaIniciadoStreamToques()
        {
            return BASS.BASS_ChannelIsActive(streamActivo);
        }
		public void grabaArchivoMidi()
		{
			long ticks;
            // Converts tiempoTranscurrido() to ticks at 480 per quarter, one quarter per 500
            // units, plus 500 so the end marker lands one quarter after the last event. For
            // example, 1000 gives (1500 * 480) / 500 = 1440 ticks.
            ticks = (long)(((tiempoTranscurrido() + 500) * 480f) / 500f);
			// The same NoteOff instance goes into all four string tracks so they all end at the
			// same tick.
			NoteOff end0 = new NoteOff(ticks, 0, 0, 0);
			strung0Track.insertEvent(end0);
			strung1Track.insertEvent(end0);
			strung2Track.insertEvent(end0);
			strung3Track.insertEvent(end0);
			Date date = new Date();
			// Names have one-second resolution, so two saves within the same second write to the
			// same file.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String time = formatter.format(date);
			MidiFile midi;
			try
			{
				midi = new MidiFile(480);
				midi.addTrack(timeTrack);
				midi.addTrack(strung0Track);
				midi.addTrack(strung1Track);
				midi.addTrack(strung2Track);
				midi.addTrack(strung3Track);
				if(persTrack != null)
                    midi.addTrack(persTrack);
				if(chordsTrack != null)
				    midi.addTrack(chordsTrack);
				File output = new File(getFilesDir() + "//"+ time+".mid");
				// A write failure is caught here and only shows a toast, so the counter below
				// still increments and recording is still cleared.
				try
				{
					midi.writeToFile(output);
					Toast.makeText(BassSoloHDActivity.this, brirora.bassguitarsolo.R.string.file_saved, Toast.LENGTH_SHORT).show();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(BassSoloHDActivity.this, brirora.bassguitarsolo.R.string.error, Toast.LENGTH_SHORT ).show();
				}
				FirebaseCrashlytics.getInstance().setCustomKey("archivos_guardados", effectIndex);
				effectIndex++;
				recording = false;
			}
			catch (Exception e1)
			{
				// Recording is cleared on any failure, so a failed save never leaves tocaNota and
				// paraNota writing into stale tracks.
				recording = false;
				FirebaseCrashlytics.getInstance().recordException(e1);

			}

		}
		/**
		 * Requires the outer activity's timer: reiniciaTiempo() zeroes the clock that tick
		 * positions are measured from. Existing tracks are discarded, so an unsaved take is lost.
		 */
		public void iniciaArchivoMidi(int bpm, int instrument, int metronoNote,int bankMoreInstruments)
		{
			if(timeTrack != null)
			{
				timeTrack = null;
			}
			if(strung0Track != null)
			{
				strung0Track = null;
			}
			if(strung1Track != null)
			{
				strung1Track = null;
			}
			if(strung2Track != null)
			{
				strung2Track = null;
			}
			if(strung3Track != null)
			{
				strung3Track = null;
			}
			if(persTrack != null)
			{
				persTrack = null;
			}
			if(chordsTrack != null)
			{
				chordsTrack = null;
			}
			// The chords track exists only for instrument 2. persTrack is always recreated, so it
			// is never null after this call.
			if(instrument == 2)
			{
				chordsTrack = new MidiTrack();
			}
			timeTrack = new MidiTrack();
			strung0Track = new MidiTrack();
			strung1Track = new MidiTrack();
			strung2Track = new MidiTrack();
			strung3Track = new MidiTrack();
			persTrack = new MidiTrack();
			TimeSignature ts = new TimeSignature();
			ts.setTimeSignature(4, 4, 24, 8);
			Tempo tempo = new Tempo();
			tempo.setBpm(bpm);
			timeTrack.insertEvent(ts);
			timeTrack.insertEvent(tempo);
			// Writes a tick-0 event on persTrack whose second argument is instrument + 1.
			NoteOn on0 =  new NoteOn(0, instrument + 1, metronoNote, bankMoreInstruments);
			persTrack.insertEvent(on0);
			reiniciaTiempo();
			if(instrument == 2)
			{
				cambiaAcordeGrabacion(bankMoreInstruments);
			}
			// Set last, so notes played during setup are never written to tracks that are not
			// built yet.
			recording=true;
		}
		public void iniciaStreamChorus(boolean stream)
		{
			// Without stream, the effect goes on the live note channel (streamActivo); with it, on
			// the file playback channel (percusionMode). Priority 4 places chorus after distortion
			// and before flanger, echo and reverb.
			if(!stream)
				fxChorusToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_CHORUS, 4);
			else fxStreamChorus=BASS.BASS_ChannelSetFX(percusionMode,BASS.BASS_FX_DX8_CHORUS, 4);
		}
		public void iniciaStreamEcho(boolean stream)
		{
			if(!stream)
				fxDelayToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_ECHO, 2);
			else fxStreamDelay= BASS.BASS_ChannelSetFX(percusionMode,BASS.BASS_FX_DX8_ECHO, 2);
		}
		public void iniciaStreamFichero(String file, boolean assets, boolean premium)
		{
			// The asset is read byte by byte into a buffer sized by available(), and only
			// position() bytes are handed to BASSMIDI. On IOException, percusionMode keeps its
			// previous handle.
			if(assets)
			{
				InputStream inp;
				ByteBuffer buffe;
				try
				{
					if(!premium)
					{
						inp = BassSoloHDActivity.this.getAssets().open("music/" + file);
					}
					else inp = BassSoloHDActivity.this.getAssets().open("musicpremium/" + file);
					buffe = ByteBuffer.allocate(inp.available());
					while(inp.available() > 0)
					{
						buffe.put((byte) inp.read());
					}
					inp.close();
					percusionMode = BASSMIDI.BASS_MIDI_StreamCreateFile( buffe,0,buffe.position(),0,0);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				percusionMode=BASSMIDI.BASS_MIDI_StreamCreateFile( getFilesDir() +"//"+file, 0, 0,0, 0);
			}
			// 16777217: one font, passed as extended font structures
			BASSMIDI.BASS_MIDI_StreamSetFonts(percusionMode, sf, 16777217);
			// attribute 13: playback buffer length, 0 disables buffering
			BASS.BASS_ChannelSetAttribute(percusionMode, 13, 0.0f);
			try
            {
                BASSMIDI.BASS_MIDI_StreamSetFilter(percusionMode, false,myFilterProc,null);
            }catch (Exception e){};
			// Played before the end sync and volume FX are attached.
			BASS.BASS_ChannelPlay(percusionMode, false);
			// BASS_SYNC_MIXTIME fires endSyncProc when the end is mixed, not when it is heard.
			BASS.BASS_ChannelSetSync(percusionMode, BASS.BASS_SYNC_END|BASS.BASS_SYNC_MIXTIME, 0, endSyncProc,0);
			// Priority 0 is lower than every effect added by the iniciaStream* methods (1 to 5),
			// so volume is applied after them.
			int fxHandle = BASS.BASS_ChannelSetFX(percusionMode, BASS.BASS_FX_VOLUME, 0);
			BASS.BASS_FX_VOLUME_PARAM p= new BASS.BASS_FX_VOLUME_PARAM();
			p.fTarget= ConstantesYBancos.volumenGlobalToques;
			p.fTime=0.0f;
			BASS.BASS_FXSetParameters(fxHandle,p);
			long pos = BASS.BASS_ChannelGetLength(percusionMode,0);
			BASS.BASS_ChannelBytes2Seconds(percusionMode, pos);
		}
		public void iniciaStreamFlanger(boolean stream)
		{
			if(!stream)
				fxFlangerToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_FLANGER, 3);
			else fxStreamFlanger= BASS.BASS_ChannelSetFX(percusionMode,BASS.BASS_FX_DX8_FLANGER, 3);
		}
		public void iniciaStreamOverdrive(boolean stream)
		{
			if(!stream)
				fxOverdriveToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_DISTORTION, 5);
			else fxStreamOverdrive= BASS.BASS_ChannelSetFX(percusionMode,BASS.BASS_FX_DX8_DISTORTION, 5);
		}
		public void iniciaStreamReverb(boolean stream)
		{
			if(!stream)
				fxReverbToques= BASS.BASS_ChannelSetFX(streamActivo,BASS.BASS_FX_DX8_REVERB, 1);
			else fxStreamReverb= BASS.BASS_ChannelSetFX(percusionMode,BASS.BASS_FX_DX8_REVERB, 1);
		}
		/**
		 * The config calls must precede BASS_Init. If init fails, the method returns without
		 * starting output or loading the FLAC plugin.
		 */
		public void inicializaBass()
			{
				ClaseUtilidad.Logg("inicializa bass");

                boolean grabacionExterna = getSharedPreferences("Preferencias", MODE_PRIVATE).getBoolean(ConstantesYBancos.CADENA_GRABACION_EXTERNA_PANTALLA, false);


					BASS.BASS_SetConfig(27, 4);
					BASS.BASS_SetConfig(53, 4);
				if (!grabacionExterna) {
					ClaseUtilidad.Logg("grabacion desactivada");
					BASS.BASS_SetConfig(62, -1);
				}else {ClaseUtilidad.Logg("grabacion activada");BASS.BASS_SetConfig(62, 0);}

				if (!BASS.BASS_Init(-1, 44100, 0))
					return;
				ClaseUtilidad.Logg("inicializa bass correcto");
				BASS.BASS_Start();
				BASS.BASS_PluginLoad("libbassflac.so",0);

			};
		public boolean isBassStarted()
		{
			return BASS.BASS_IsStarted();
		}
		public void paraEfectos(boolean stream)
		{
			if(!stream)
			{
				if(fxFlangerToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo,fxFlangerToques);
				if(fxDelayToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxDelayToques);
				if(fxChorusToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxChorusToques);
				if(fxReverbToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxReverbToques);
				if(fxOverdriveToques != 0)
				BASS.BASS_ChannelRemoveFX(streamActivo, fxOverdriveToques);
			}
			else
			{
				if(fxStreamFlanger != 0)
				BASS.BASS_ChannelRemoveFX(percusionMode,fxStreamFlanger);
				if(fxStreamDelay != 0)
				BASS.BASS_ChannelRemoveFX(percusionMode, fxStreamDelay);
				if(fxStreamChorus != 0)
				BASS.BASS_ChannelRemoveFX(percusionMode, fxStreamChorus);
				if(fxStreamReverb != 0)
				BASS.BASS_ChannelRemoveFX(percusionMode, fxStreamReverb);
				if(fxStreamOverdrive != 0)
					BASS.BASS_ChannelRemoveFX(percusionMode, fxStreamOverdrive);
			}

		}
		public void paraNota(int tono)
		{
			int cord = 0;
			int note = 0;
			// Splits tono into four strings of 25 values each and maps to a MIDI note. 0 gives 40,
			// 25 gives 45, 50 gives 50, and 75 gives 55.
			if(tono < 25){cord=0;note = tono + 40;}
			else if(tono >= 25 && tono < 50){cord=1; note = tono+20;}
			else if(tono >= 50 && tono < 75){cord=2; note = tono;}
			else {cord=3; note = tono - 20;}
			int nota2=0;

			// Values 0 to 4 shift by -2 to +2 semitones. Any other value leaves nota2 at 0.
			switch(transposicion)
			{
				case 0:
					nota2 = note - 2;
					break;
				case 1:
					nota2 = note - 1;
					break;
				case 2:
					nota2 = note;
					break;
				case 3:
					nota2 = note + 1;
					break;
				case 4:
					nota2 = note + 2;
					break;
			}
			// MAKEWORD puts the note in the low byte and the velocity in the high byte. Velocity 0
			// releases the note.
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTE,BASS.Utils.MAKEWORD(nota2, 0));
            if(estaGrabando())
            {
                // The recorded note is the untransposed one, with no transposition applied.
                paraNotaFicheroMidi(note, 0, cord);
            }


		}
		/**
		 * Type 0 maps to 0, type 1 to 5 and anything else to 6; the result is the second NoteOff
		 * argument. A channel outside 0 to 3 records nothing.
		 */
		public void paraNotaFicheroMidi(int note, int type, int channel)
		{
			int controls = 0;
			if(type==0) controls=0;
			else if(type==1) controls=5;
			else controls=6;
			long ticks;
            // Same conversion as in grabaArchivoMidi without the 500 offset. For example, 1000
            // gives 960 ticks.
            ticks = (long)(((tiempoTranscurrido()) * 480f) / 500f);
			NoteOff nOff = new NoteOff(ticks, controls, note, 0);
			switch(channel)
			{
				case 0:
					strung0Track.insertEvent(nOff);
					break;
				case 1:
					strung1Track.insertEvent(nOff);
					break;
				case 2:
					strung2Track.insertEvent(nOff);
					break;
				case 3:
					strung3Track.insertEvent(nOff);
					break;
			}
		}
		public void paraReproduccion()
		{
			BASS.BASS_ChannelStop(percusionMode);
		}
		public void paraStreamReproduccion()
		{
			BASS.BASS_ChannelStop(percusionMode);
			BASS.BASS_StreamFree(percusionMode);
		}
		public void paraStreamToques()
		{
			ClaseUtilidad.Logg("para stream toques");
			BASS.BASS_ChannelStop(streamActivo);
			BASSMIDI.BASS_MIDI_FontFree(streamActivo);
		}
		public void paraTodasNotas()
		{
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTESOFF,0);
		}
		public void pausaBass()
		{
			ClaseUtilidad.Logg("se pausa bass " + BASS.BASS_Pause());
		}
		public void pausaStreamToques()
		{
			BASS.BASS_ChannelPause(streamActivo);
		}
		public void ponChorus(boolean stream,float fede, float speed,float depth, float feedback)
		{
			BASS.BASS_DX8_CHORUS ch = new BASS.BASS_DX8_CHORUS();
			BASS.BASS_FXGetParameters(fxChorusToques, ch);

			ch.fWetDryMix = fede*ConstantesYBancos.MIX_CHORUS_MAXIMO;
			ch.fFrequency = speed*ConstantesYBancos.CHORUS_SPEED_MAXIMO;
			// Feedback is interpolated between the minimum and maximum constants, while the other
			// fields scale from zero.
			ch.fFeedback = ConstantesYBancos.CHORUS_FBACK_MINIMO + ((ConstantesYBancos.CHORUS_FBACK_MAXIMO-ConstantesYBancos.CHORUS_FBACK_MINIMO)*feedback);
			ch.fDepth = depth*ConstantesYBancos.CHORUS_DEPTH_MAXIMO;
			if(!stream) BASS.BASS_FXSetParameters(fxChorusToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamChorus, ch);
		}
		public void ponEcho(boolean stream,float fede,float delay,float feed)
		{
			BASS.BASS_DX8_ECHO ch=new BASS.BASS_DX8_ECHO();
			BASS.BASS_FXGetParameters(fxDelayToques, ch);
			ch.fFeedback = ConstantesYBancos.FEEDBACK_DELAY_MAXIMO * feed;
			ch.fLeftDelay = ConstantesYBancos.TIME_DELAY_MINIMO + ((ConstantesYBancos.TIME_DELAY_MAXIMO - ConstantesYBancos.TIME_DELAY_MINIMO)*delay);
			ch.fRightDelay = ConstantesYBancos.TIME_DELAY_MINIMO + ((ConstantesYBancos.TIME_DELAY_MAXIMO - ConstantesYBancos.TIME_DELAY_MINIMO)*delay);
			ch.fWetDryMix = ConstantesYBancos.MIX_DELAY_MAXIMO*fede;
			if(!stream)BASS.BASS_FXSetParameters(fxDelayToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamDelay, ch);
		}
		public void ponFlanger(boolean stream,float fede, float speed,float depth, float feedback)
		{
			BASS.BASS_DX8_FLANGER ch = new BASS.BASS_DX8_FLANGER();
			BASS.BASS_FXGetParameters(fxFlangerToques, ch);

			ch.fWetDryMix = fede*ConstantesYBancos.MIX_FLANGER_MAXIMO;
			ch.fFrequency = speed*ConstantesYBancos.FLANGER_SPEED_MAXIMO;
			ch.fFeedback = ConstantesYBancos.FLANGER_FBACK_MINIMO + ((ConstantesYBancos.FLANGER_FBACK_MAXIMO-ConstantesYBancos.FLANGER_FBACK_MINIMO)*feedback);
			ch.fDepth = depth*ConstantesYBancos.FLANGER_DEPTH_MAXIMO;
			if(!stream) BASS.BASS_FXSetParameters(fxFlangerToques, ch);
			else BASS.BASS_FXSetParameters(fxStreamFlanger, ch);
		}
		public void ponOverdrive(boolean stream,float gain,float top,float center,float band,float cut)
		{
			BASS.BASS_DX8_DISTORTION od = new BASS.BASS_DX8_DISTORTION();
			BASS.BASS_FXGetParameters(fxDelayToques, od);
			// Maps a 0 to 1 slider to decibels. 1 gives 0 dB and 0 gives 20 * log10(0.001) = -60
			// dB.
			od.fGain = (float) (20*Math.log10(1+ 0.999f*(gain-1)));
			float dif = ConstantesYBancos.OVERDRIVE_EDGE_MAXIMO-ConstantesYBancos.OVERDRIVE_EDGE_MINIMO;
			od.fEdge = (float) (top*dif);
			dif=ConstantesYBancos.OVERDRIVE_CENTERFREQ_MAXIMO - ConstantesYBancos.OVERDRIVE_CENTERFREQ_MINIMO;
			od.fPostEQCenterFrequency = (float) (ConstantesYBancos.OVERDRIVE_CENTERFREQ_MINIMO + (center*dif));
			dif=ConstantesYBancos.OVERDRIVE_BANDWITH_MAXIMO - ConstantesYBancos.OVERDRIVE_BANDWITH_MINIMO;
			od.fPostEQBandwidth = (float) (ConstantesYBancos.OVERDRIVE_BANDWITH_MINIMO + (band*dif));
			dif=ConstantesYBancos.OVERDRIVE_CUTOFF_MAXIMO - ConstantesYBancos.OVERDRIVE_CUTOFF_MINIMO;
			od.fPreLowpassCutoff = (float) (ConstantesYBancos.OVERDRIVE_CUTOFF_MINIMO + (cut*dif));
			BASS.BASS_FXSetParameters(fxOverdriveToques, od);
		}
		/**
		 * Selects source preset 1 on the first font and applies it to both the live and playback
		 * streams. Nothing happens when sf is null.
		 */
		public void ponPackAcordes()
		{
			ClaseUtilidad.Logg("pon  pack acordes");
			if(sf!=null)
			{
				sf[0].spreset=1;
                sf[0].dpreset=0;
                sf[0].dbank=0;
                sf[0].dbanklsb=0;
                sf[0].sbank=0;
				BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, sf, 16777217);
				BASSMIDI.BASS_MIDI_StreamSetFonts(percusionMode, sf, 16777217);
			}
		}
		/**
		 * The argument is truncated and used directly as a MIDI tick position.
		 */
		public void ponPosicionStreamArchivo(double percent)
		{
			BASS.BASS_ChannelSetPosition(percusionMode, (long) percent,BASS.BASS_POS_MIDI_TICK);
		}
		public void ponReverb(boolean stream,float gainPercent, float mixPercent,float timePercent,float hftPercen)
		{
			BASS.BASS_DX8_REVERB r = new BASS.BASS_DX8_REVERB();
			BASS.BASS_FXGetParameters(fxReverbToques, r);
			// Same log mapping for gain and mix. 1 gives 0 dB and 0.5 gives about -6 dB.
			r.fInGain=(float) (20f * Math.log10((gainPercent - 1f)/(0.99998415106808) + 1f) );
			r.fReverbMix= (float) (20f * Math.log10((mixPercent - 1f)/(0.99998415106808) + 1f) );
			r.fReverbTime = ConstantesYBancos.REVERB_TIME_MINIMO + ((ConstantesYBancos.REVERB_TIME_MAXIMO - ConstantesYBancos.REVERB_TIME_MINIMO)*timePercent);
			r.fHighFreqRTRatio = ConstantesYBancos.REVERB_HFRT_MINIMO + ((ConstantesYBancos.REVERB_HFRT_MAXIMO - ConstantesYBancos.REVERB_HFRT_MINIMO)*hftPercen);
			if(!stream) BASS.BASS_FXSetParameters(fxReverbToques, r);
			else BASS.BASS_FXSetParameters(fxStreamReverb, r);
		}
		public void ponTransposicion(int value)
		{
			transposicion=value;
		}
		public void ponVelocidad(float value)
		{
			// attribute 73736 (0x12008) of the MIDI stream
			BASS.BASS_ChannelSetAttribute(percusionMode, 73736, value);
		}
		/**
		 * Restores source preset 0 on both streams. Exceptions are printed and swallowed.
		 */
		public void quitaPackAcordes()
		{
			ClaseUtilidad.Logg("quita pack acordes");
			if(sf!=null && sf.length!=0)
			{
				try
                {
                    sf[0].spreset = 0;
                    sf[0].dpreset = 0;
                    sf[0].dbank = 0;
                    sf[0].dbanklsb = 0;
                    sf[0].sbank = 0;
                    BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, sf, 16777217);
                    BASSMIDI.BASS_MIDI_StreamSetFonts(percusionMode, sf, 16777217);
                }catch (Exception e){e.printStackTrace();}

			}
		}
		public void reanudaBASS()
		{
			ClaseUtilidad.Logg("Se reanuda bass es " + BASS.BASS_Start());
		}
		public void reanudaStramToques()
		{
			ClaseUtilidad.Logg("se reanuda stream toques es " + BASS.BASS_ChannelPlay(streamActivo, false));
		}
        public void tocaNota(int tono)
		{
			int cord = 0;
			int note = 0;
			if(tono < 25){cord=0;note = tono + 40;}
			else if(tono >= 25 && tono < 50){cord=1; note = tono+20;}
			else if(tono >= 50 && tono < 75){cord=2; note = tono;}
			else {cord=3; note = tono - 20;}
			int nota2=0;

			switch(transposicion)
			{
				case 0:
					nota2 = note - 2;
					break;
				case 1:
					nota2 = note - 1;
					break;
				case 2:
					nota2 = note;
					break;
				case 3:
					nota2 = note + 1;
					break;
				case 4:
					nota2 = note + 2;
					break;
			}
			// Full velocity 127. The outer activity's agregaNotaFicheroMidi records the
			// untransposed note.
			BASSMIDI.BASS_MIDI_StreamEvent(streamActivo, 1,BASSMIDI.MIDI_EVENT_NOTE,BASS.Utils.MAKEWORD(nota2, 127));
            if(estaGrabando())
            {
                BassSoloHDActivity.this.agregaNotaFicheroMidi(note, 0, cord);
            }

		}
	}
}
