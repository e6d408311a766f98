package brirora.guitarsolohd;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import brirora.bassguitarsolo.R;
import brirora.lib.metronome.Metronome;
import brirora.lib.social.ParametrosSociales;
import brirora.lib.social.Social;
import brirora.lib.splash.MyAnimationController;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.NoteOn;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import utilidades.ActividadConRotacion;
import utilidades.ClaseUtilidad;
import utilidades.ConstantesYBancos;

public class BassSoloHDActivity extends ActividadConRotacion
		implements android.view.View.OnClickListener {
	int contadorAnuncio;

	final int keyCount;
	
	int currentKeyIndex;

	ClaseMidi midi;

	int chordButtonCount;

	int altoPantalla, anchoPantalla;

	Cuadrado[] noteSquares;

	Cuadrado[] activeSquares;

	int alturaVista;

	double pulgadasPantalla;

	Button actionButton, botonRaiz, botonQuinto;

	ToggleButton botonToggleTercero, botonToggleGrabar;

	Button botonReproducir;

	Button botonIzquierdaBanner, botonDerechaBanner;

	LinearLayout barraBotones;


	int adHeight;
	boolean contenidoMostrado;

	Metronome metronome;

	int[] afinacionCuerdas;

	final int margenBase;

	int mode;

	TextView titleText;

	int scaleIndex;

	boolean[] cuerdasActivas;

	final int ajusteFijo;
	DrawerLayout drawerLayout;
	int[] chordIndexes;
	Boolean conexionDisponible;

	private MyAnimationController splashController;
	int anuncioInicial;
	long adTimestamp;
	static long adFreeInitialTime;
	boolean anuncioPendiente;
	Boolean compraRealizada;

	/**
	 * Routes a touch on the fretboard to note on and off calls. Touches are ignored until
	 * contenidoMostrado is set and midi exists. chordIndexes holds the key under each pointer
	 * index, with -1 meaning none.
	 */
	public boolean procesaPulsacionGuitarra(View v, MotionEvent event) {
		int tecla, puntero, x, y;
		if (!contenidoMostrado || midi == null) {
			return true;
		}

		// ACTION_MASK strips the pointer index bits, so a second finger's POINTER_DOWN matches the
		// constant.
		int actionBase = (event.getAction() & MotionEvent.ACTION_MASK);
		int actionIndex = event.getActionIndex();

		if (mode == 0 || mode == 1) {
			// modos de escala: cada pulsacion es una nota de cuerda y traste
			if (noteSquares[0] == null) {
				return false;
			}
			if (actionBase == MotionEvent.ACTION_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.tocaNota(tecla);
					animaCuerdaYTraste(tecla);
					chordIndexes[0] = tecla;
				} else {
					return false;
				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.tocaNota(tecla);
					animaCuerdaYTraste(tecla);
					chordIndexes[actionIndex] = tecla;
				} else {
					return false;
				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_UP) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.paraNota(tecla);
					animaCuerdaYTraste(tecla);
					// After a pointer lifts, the pointers above it shift down one index, so the
					// array is shifted the same way to keep each slot matched to its pointer.
					for (int j = actionIndex; j < (chordIndexes.length - 1); j++) {
						chordIndexes[j] = chordIndexes[j + 1];
					}
					chordIndexes[chordIndexes.length - 1] = -1;
				} else {
					return false;
				}

			} else if (actionBase == MotionEvent.ACTION_MOVE) {
				// si es un evento MOVE, el pointerId no se incluye en
				// el evento, por lo que hay que hacer un bucle para mirar
				// cuales de los pointers se ha movido, y si su posicion
				// corresponde a una cuerda y traste, o no
				for (puntero = 0; puntero < event.getPointerCount(); puntero++) {
					tecla = dameTeclaEvento((int) event.getX(puntero),
							(int) event.getY(puntero), false);
					// y ahora miramos si hay que agregar esto a los pointers
					// de las cuerdas
					if (tecla != -1) {
						// A note only restarts when the pointer crosses onto a different key.
						// Small moves within one key keep the note ringing.
						if (tecla != chordIndexes[puntero]) {
							midi.tocaNota(tecla);
							animaCuerdaYTraste(tecla);
							// Ademas, si se ha pulsado una nota y ya habia otra
							// pulsada, debemos parar la primera
							if (chordIndexes[puntero] != -1) {
								midi.paraNota(chordIndexes[puntero]);
							}
							chordIndexes[puntero] = tecla;
						}
					} else {
						// si sale de la tecla, se para el sonido
						if (chordIndexes[puntero] != -1) {
							midi.paraNota(chordIndexes[puntero]);

						}
						chordIndexes[puntero] = -1;

					}

				}
			} else if (actionBase == MotionEvent.ACTION_UP) {
				// The last finger lifting clears every slot and stops all notes. Returning false
				// ends this gesture here.
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), false);
				if (tecla != -1) {
					midi.paraNota(tecla);
					for (puntero = 0; puntero < chordIndexes.length; puntero++) {
						chordIndexes[puntero] = -1;
					}
					midi.paraTodasNotas();
				}
				return false;
			}
		} else if (mode == 2) {
			if (activeSquares[0] == null) {
				return true;
			}
			if (actionBase == MotionEvent.ACTION_POINTER_DOWN
					|| actionBase == MotionEvent.ACTION_DOWN) {
				tecla = dameTeclaEvento((int) event.getX(actionIndex),
						(int) event.getY(actionIndex), true);
				// A string whose afinacionCuerdas entry is -1 gives no sound and is not tracked.
				if (tecla != -1 && afinacionCuerdas[tecla] != -1) {
					chordIndexes[actionIndex] = tecla;
					animaCuerdaAcorde(tecla);
					// Chord notes are string * 25 + afinacionCuerdas[string]; string 2 with value
					// 3 gives 53. Every paraNota below must use the same formula to stop the note
					// that was played.
					midi.tocaNota(tecla * 25 + afinacionCuerdas[tecla]);
				} else {
					return false;
				}

			} else if (actionBase == MotionEvent.ACTION_MOVE) {
				for (puntero = 0; puntero < event.getPointerCount(); puntero++) {
					x = (int) event.getX(puntero);
					y = (int) event.getY(puntero);
					tecla = dameTeclaEvento(x, y, true);

					if (tecla != -1 && afinacionCuerdas[tecla] != -1) {
						if (tecla != chordIndexes[puntero]) {
							// si ya habia otra pulsada con este pointer,
							// se para esta
							if (chordIndexes[puntero] != -1) {
								midi.paraNota(chordIndexes[puntero] * 25
										+ afinacionCuerdas[chordIndexes[puntero]]);

							}
							midi.tocaNota(tecla * 25 + afinacionCuerdas[tecla]);
							animaCuerdaAcorde(tecla);
							chordIndexes[puntero] = tecla;
						}

					} else {
						// si sale de la tecla, se para el sonido
						if (chordIndexes[puntero] != -1) {
							midi.paraNota(chordIndexes[puntero] * 25
									+ afinacionCuerdas[chordIndexes[puntero]]);
						}
						chordIndexes[puntero] = -1;

					}

				}
			} else if (actionBase == MotionEvent.ACTION_POINTER_UP) {

				// The key comes from the stored slot rather than the lift position, so the right
				// note stops even if the finger slid off its string.
				tecla = chordIndexes[actionIndex];
				if (tecla != -1) {
					midi.paraNota(tecla * 25 + afinacionCuerdas[tecla]);
				}
				for (puntero = actionIndex; puntero < (chordIndexes.length - 1); puntero++) {
					chordIndexes[puntero] = chordIndexes[puntero + 1];
				}
				chordIndexes[chordIndexes.length - 1] = -1;

			} else if (actionBase == MotionEvent.ACTION_UP) {
				// se paran todas las notas que siguen sonando
				for (puntero = 0; puntero < chordIndexes.length; puntero++) {
					tecla = chordIndexes[puntero];
					if (tecla != -1) {
						midi.paraNota(tecla * 25 + afinacionCuerdas[tecla]);
						chordIndexes[puntero] = -1;
					}
				}
				return false;
			}

		}
		return true;
	}

	/**
	 * Closes the drawer first, then runs the chosen menu option.
	 */
	public void procesaPulsacionNavigation(int whichOption) {

		drawerLayout.closeDrawer(Gravity.START);

		switch (whichOption) {
		case R.id.settings:
			Intent settings = new Intent(this, Settings.class);
			settings.putExtra("transpose", scaleIndex);

			startActivityForResult(settings, 2318);

			break;

		case R.id.efectos:

			Intent launchEffects = new Intent(this, EfectosTiempoReal.class);
			startActivity(launchEffects);
			break;

		case R.id.zoom:
			if (zoomBloqueado()) {
				return;

			}

			// Alert Dialog Builder
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);

			// crear view 'sobre' seekBar
			View dialogSeek = View.inflate(this, R.layout.dialogo_seekbar, null);
			final SeekBar seekBar = (SeekBar) dialogSeek
					.findViewById(R.id.seekbar);

			dialog.setTitle(getResources().getString(R.string.set_zoom_level));
			dialog.setView(dialogSeek);
			final SharedPreferences pref = getSharedPreferences("Preferencias", 0);
			float zoomPref;

			if (pulgadasPantalla < 9) {
				// pantallas de menos de 9": zoom por defecto 1
			    zoomPref = pref.getFloat("nivelZoom", 1);
			} else {
				// pantallas grandes: zoom por defecto 0.75
                zoomPref = pref.getFloat("nivelZoom", (float) 0.75);
			}

			// Maps zoom 0.5 to 1.0 onto progress 0 to 10; a zoom of 0.75 gives 5.
			int anchoBarra = (int) ((zoomPref - 0.5f) * 10 / 0.5f);

			seekBar.setMax(10);
			seekBar.setProgress(anchoBarra);
			seekBar.setKeyProgressIncrement(1);
			dialog.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					int progress = seekBar.getProgress();
					// This is the inverse of the mapping above; progress 5 gives 0.75.
					float progresoEnZoom = ((float) progress / 10f) * 0.5f
							+ 0.5f;
					ClaseUtilidad.Logg( "nivel zoom es  " + progresoEnZoom);

					SharedPreferences.Editor editor = pref.edit();
					editor.putFloat("nivelZoom", progresoEnZoom);
					editor.apply();

					BassSoloHDActivity.this.initGraphics(false);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}
			});
			dialog.show();

			break;
		case R.id.metronoMenu:
			// The same menu entry opens the metronome dialog when it is stopped and stops it when
			// it is playing.
			if (!metronome.isPlayingMetronome()) {
				metronome.muestraDialogoMetronomo(this, null);
			} else {
				metronome.setEstaPlayingMetronome(false);
			}
			break;
		case R.id.social:
			ParametrosSociales infoSocial = new ParametrosSociales();
			Social social = new Social(this, infoSocial, ConstantesYBancos.claveDeterminarVotarSocial);
			social.muestraSocial(399);
			break;
		case R.id.comprar:
			if (conexionDisponible) {
				abrirCartelVip();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please, connect to Internet or update Google Play Services in order to purchase items", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		case R.id.playbackSpeed:

			final String[] opciones = { "0.25", "0.5", "0.75", "1", "1.25",
					"1.5", "2" };

			SharedPreferences prefs = getSharedPreferences("Preferencias", 0);
			// The default 3 matches no option, so nothing is preselected (-1) until a speed has
			// been saved. Exact float comparison works because the saved value is parsed from
			// these same strings.
			float velocidadLeida = prefs.getFloat("velocidadReproduccion", 3);

			int seleccionadaPrev = -1;

			for (int orden = 0; orden < opciones.length; orden++) {
				if (Float.valueOf(opciones[orden]) == velocidadLeida) {
					seleccionadaPrev = orden;
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Agregar diálogo
			builder.setSingleChoiceItems(opciones, seleccionadaPrev,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogo,
								int opcionSeleccionada) {

							float velocidadParametro = Float.valueOf(opciones[opcionSeleccionada]);

							SharedPreferences.Editor ed = getSharedPreferences("Preferencias", 0).edit();

							ed.putFloat("velocidadReproduccion",
									velocidadParametro);
							ed.apply();

							midi.ponVelocidad(velocidadParametro);

							dialogo.dismiss();

						}
					});

			builder.show();

			break;
		default:
			break;
		}
	}

	/**
	 * Hides the splash and sets contenidoMostrado, which lets touches through to
	 * procesaPulsacionGuitarra.
	 */
	public void quitamosSplashYMostramosCosas() {
		ClaseUtilidad.Logg("se llama a quitar splash y mostrar");
		if(compraRealizada) {
			return ;
		}

		splashController.setVisible(false, 800L);

		contenidoMostrado = true;

		final SharedPreferences preferencias = getSharedPreferences("Preferencias", 0);

        anuncioInicial = preferencias.getInt("anuncio_inicial_nuevo", 1);

		adTimestamp = preferencias.getLong("tiempo_anuncio", (long) 0);

		// An ad is only marked pending when the app is in front and more than 25000 ms (25 s) have
		// passed since tiempo_anuncio.
		if ( isAppInForeground(this)  && System.currentTimeMillis() - adTimestamp > 25000L) {
            if (compraRealizada) return;

            anuncioPendiente = true;
		}

		// The selector is shown on startup unless remember_choice was saved. Otherwise the splash
		// check runs directly.
		if (!getSharedPreferences("GuitarSoloPrefs", MODE_PRIVATE).getBoolean("remember_choice", false)) {
			Intent selectorIntent = new Intent(this, SelectorActivity.class);
			selectorIntent.putExtra("from_startup", true);
			startActivityForResult(selectorIntent, 2328);
		} else {
			scheduleSplashCheck();
		}

	}

	/**
	 * Sizes the banner buttons from the view height left over after the ad. With alturaVista 1080
	 * and adHeight 180, ladoBase is 900 / 9 = 100, lado is 95 and margenPequeno is 19.
	 */
	public void situaBotones() {

		Display display = getWindowManager().getDefaultDisplay();

		Point realSize = new Point();
		display.getRealSize(realSize);
		anchoPantalla = realSize.x;
		altoPantalla = realSize.y;

		int lado;

		// alto del boton ser de 1/9 del espacio disponible

		float ladoBase = (int) (((alturaVista - adHeight) * (1 / 9f)));

		// como mucho 95% del espacio
		lado = (int) (0.95f * ladoBase);

		int margenPequeno = (int) (lado * 0.2f);

		ViewGroup.LayoutParams lp = actionButton.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		actionButton.setLayoutParams(lp);

		lp = botonRaiz.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonRaiz.setLayoutParams(lp);

		lp = botonToggleGrabar.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonToggleGrabar.setLayoutParams(lp);

		lp = botonToggleTercero.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonToggleTercero.setLayoutParams(lp);

		lp = botonQuinto.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0,
				margenPequeno, 0);
		botonQuinto.setLayoutParams(lp);

		LinearLayout layoutBotones = (LinearLayout) findViewById(R.id.botonesEnBanner);
		lp = layoutBotones.getLayoutParams();
		((ViewGroup.MarginLayoutParams) lp).setMargins(0,
				(int) ((adHeight - lado) / 2f), 0, 0);
		layoutBotones.setLayoutParams(lp);

		// Reserves 3.3 button widths plus margins on each side. (95 + 19) * 3.3 truncates to 376,
		// so a 1920 wide screen leaves 1920 - 752 = 1168.
		int longitudBarraBotones = anchoPantalla
				- (int) ((lado + margenPequeno) * 3.3000002f) * 2;

		lp = barraBotones.getLayoutParams();
		lp.width = longitudBarraBotones;
		barraBotones.setLayoutParams(lp);

		lp = botonIzquierdaBanner.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(margenPequeno, 0, 0, 0);
		botonIzquierdaBanner.setLayoutParams(lp);

		lp = botonDerechaBanner.getLayoutParams();
		lp.height = lado;
		lp.width = lado;
		((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, margenPequeno, 0);
		botonDerechaBanner.setLayoutParams(lp);

		lp = botonReproducir.getLayoutParams();
		lp.height = lado;

		// The play button is 1.9 base sides wide (190 for ladoBase 100), with text at one seventh
		// of that width (27 px).
		float anchoReproducir = 1.9f * ladoBase;
		lp.width = (int) anchoReproducir;
		((ViewGroup.MarginLayoutParams) lp).setMargins((int) (ladoBase * 0.2f), 0,
				0, 0);
		botonReproducir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (anchoReproducir / 7f));
		botonReproducir.setLayoutParams(lp);

	}

	/**
	 * Packs 2, 3 and every pack from 6 up report a chord preset. 0, 1, 4 and 5 do not.
	 */
	public boolean packSFTienePresetAcordes(int numPack) {
		if (numPack == 2 || numPack == 3 || numPack >= 6) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Owns the BASSMIDI stream, the loaded soundfont and the tracks that recorded notes are
	 * written to.
	 */
	public class ClaseMidi {
		private boolean recording;
		private MidiTrack pistaCuerda0, pistaCuerda1, pistaCuerda2, pistaCuerda3, pistaCuerda4,
				pistaAcordesGrabados, metaTrack;

		private final int bassHandle = 1;

		private int streamActivo = 0;

		private int fontHandle = 0;
		private int numeroPreset = 0;
		private BASSMIDI.BASS_MIDI_FONTEX[] fuentesMidi;

		int desplazamientoNota = 0;

		private final int tipoNotaCuerdaBaja = 0, tipoNotaCuerdaMedia = 1,
				tipoNotaCuerdaAlta = 2, tipoNotaPulsada = 5, tipoNotaLibre = 6;

		int tipoNotaAcorde = 10;

		int contadorUno = 0, contadorDos = 0, chorusFxToques = 0, contadorCuatro = 0, contadorCinco = 0,
				contadorSeis = 0, contadorSiete = 0, chorusFxStream = 0, contadorNueve = 0, contadorDiez = 0;

		int modoNota = 2;

		long marcaTiempo;

		/**
		 * Returns the new font handle, or 0 if loading failed.
		 */
		public int cargaFuenteToques(final int numPresetCargado) {

			numeroPreset = numPresetCargado;

			int fuenteMidiCargada; // handle de la sfz cargada

			if (BASS.BASS_ChannelIsActive(streamActivo) != BASS.BASS_ACTIVE_PLAYING) {
				BASS.BASS_ChannelPlay(streamActivo, false);
			}

			// rescatamos el nombre del preset, y cargamos la fuente en memoria
			String presetCargado = ConstantesYBancos.dameNombrePresetPorNumero(numPresetCargado);
			fuenteMidiCargada = BASSMIDI.BASS_MIDI_FontInit(
					new BASS.Asset(BassSoloHDActivity.this.getAssets(), presetCargado),
					0);

			fuentesMidi = new BASSMIDI.BASS_MIDI_FONTEX[] { null };

			if (fuenteMidiCargada == 0) {
				ClaseUtilidad.Logg(
						"Error de bass " + BASS.BASS_ErrorGetCode());
			} else {
				try {
					fuentesMidi[0] = new BASSMIDI.BASS_MIDI_FONTEX();
					fuentesMidi[0].font = fuenteMidiCargada; // the soundfont
					fuentesMidi[0].spreset = fuentesMidi[0].sbank = fuentesMidi[0].dbank = fuentesMidi[0].dpreset = fuentesMidi[0].dbanklsb = 0; // use
					// all
					// presets
					BASSMIDI.BASS_MIDI_StreamSetFonts(streamActivo, fuentesMidi,
							BASSMIDI.BASS_MIDI_FONT_EX | 1);
					BASSMIDI.BASS_MIDI_StreamSetFonts(0, fuentesMidi,
							BASSMIDI.BASS_MIDI_FONT_EX | 1); // set
					// default
					// soundfont
				} catch (NullPointerException n) {
					return 0;
				}
			}

			// fontHandle is 0 on the first call, when nothing has been loaded yet.
			BASSMIDI.BASS_MIDI_FontFree(fontHandle);

			ClaseUtilidad.Logg( "numero de streams " + BASS.BASS_GetConfig(BASS.BASS_CONFIG_HANDLES) + "  / se libera fuente " + fontHandle);

			fontHandle = fuenteMidiCargada;

			return fuenteMidiCargada;

		}

		public void creaStreamToques() {
			// The stream must exist before cargaFuenteToques, which plays it and attaches fonts to
			// it.
			streamActivo = BASSMIDI.BASS_MIDI_StreamCreate(2, 0, 0);
			// sin buffer de reproduccion, para reducir la latencia
			BASS.BASS_ChannelSetAttribute(streamActivo, BASS.BASS_ATTRIB_BUFFER, 0);

			// maximo de 30 voces
			BASS.BASS_ChannelSetAttribute(streamActivo, BASSMIDI.BASS_ATTRIB_MIDI_VOICES, 30);
			boolean channelPlay = BASS.BASS_ChannelPlay(streamActivo, false);
			int fxChannel;
			fxChannel = BASS.BASS_ChannelSetFX(streamActivo,
					BASS.BASS_FX_VOLUME, 0);

			// FX VOLUMEN: volumen global de los toques
			BASS.BASS_FX_VOLUME_PARAM volumenEfectos = new BASS.BASS_FX_VOLUME_PARAM();
			volumenEfectos.fTarget = ConstantesYBancos.volumenGlobalToques;
			volumenEfectos.fTime = 0;
			BASS.BASS_FXSetParameters(fxChannel, volumenEfectos);
			ClaseUtilidad.Logg( "Channel play es " + channelPlay);

		}

		public ClaseMidi() {
			this.recording = false;
		}

		private long tiempoTranscurrido() {
			long t2 = System.currentTimeMillis();
			return t2 - marcaTiempo;

		}

		private void reiniciaTiempo() {
			marcaTiempo = System.currentTimeMillis();
		}

		/**
		 * tipoNota 0 records on channel 0, 1 on channel 5, any other on channel 6. Strings outside
		 * 0 to 3 are not written.
		 */
		public void agregaNotaFicheroMidi(int nota, int tipoNota, int cuerda) {
			int channelDelTipoNota = 0;

			if (tipoNota == 0) {
				channelDelTipoNota = 0;
			} else if (tipoNota == 1) {
				channelDelTipoNota = 5;
			} else {
				channelDelTipoNota = 6;
			}

			// Converts elapsed milliseconds to ticks at 480 per 500 ms; 1000 ms gives 960 ticks.
			// The result is measured from the last reiniciaTiempo.
			long timestamp = (long) (((float) tiempoTranscurrido() * 480f) / 500f);

			ClaseUtilidad.Logg("nota / tiponota / cuerda / channel " + nota
					+ " " + tipoNota + " " + cuerda + " " + channelDelTipoNota);

			NoteOn noteOn = new NoteOn(timestamp, channelDelTipoNota, nota, 127);

			switch (cuerda) {
			case 0:
				pistaCuerda0.insertEvent(noteOn);
				break;
				
			case 1:				
				pistaCuerda1.insertEvent(noteOn);
				break;
				
			case 2:
				pistaCuerda2.insertEvent(noteOn);
				break;

			case 3:				
				pistaCuerda3.insertEvent(noteOn);
				break;

			}

		}

		public void cambiaAcordeGrabacion(int acorde) {
			long timestamp = (long) (((float) tiempoTranscurrido() * 480f) / 500f);
			// The chord number is stored as the note of an event on channel tipoNotaAcorde with
			// velocity 1.
			NoteOn noteOn = new NoteOn(timestamp, tipoNotaAcorde, acorde, 1);
			pistaAcordesGrabados.insertEvent(noteOn);

		}

		BASS.SYNCPROC endSyncProc = new BASS.SYNCPROC() {

			@Override
			public void SYNCPROC(int handle, int channel, int data, Object user) {
				// The wait runs on its own thread so the BASS callback returns at once. The click
				// is posted to the UI thread because views may only be touched there.
				new Thread(new Runnable() {

					@Override
					public void run() {
						SystemClock.sleep(500);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// pulsa el boton de grabar como si fuera el usuario
								botonToggleGrabar.performClick();

							}
						});

					}
				}).start();

			}
		};

		/**
		 * Note events always pass. Among all other events, the first of every three is dropped
		 * (counts 0, 3, 6...) and the rest pass.
		 */
		class MidiFilterProc implements BASSMIDI.MIDIFILTERPROC {

			private int used = 0;

			@Override
			public boolean MIDIFILTERPROC(int handle, int track,
					BASSMIDI.BASS_MIDI_EVENT event, boolean seeking, Object user) {
				boolean resultado;
				if (event.event == BASSMIDI.MIDI_EVENT_NOTE) {
					resultado = true;

				} else {
					resultado = (used++ % 3) != 0;
				}
				
				return resultado;
			}
		}

		BASSMIDI.MIDIFILTERPROC filtroMidi = new MidiFilterProc();

	}

}
