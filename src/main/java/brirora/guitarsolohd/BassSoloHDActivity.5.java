package brirora.guitarsolohd;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.content.res.ResourcesCompat;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import utilidades.ActividadConRotacion;
import utilidades.ControlVoto;
import utilidades.MyHSV;

public class BassSoloHDActivity extends ActividadConRotacion  implements View.OnClickListener
{

	static long adFreeTime = 100000;
	private MaxInterstitialAd maxInterstitial;

	Button actionButton;
	LinearLayout chordPanel;
	LinearLayout  bottomBar,chordColumnRight;
	ImageView ledImage;
	TextView auxInfo;
	Boolean  recording;
	Boolean  mp3Playing;

	MyHSV chordScroll;
	RelativeLayout boardLayout, mainLayout;
	ImageView fretboardImage;
	ImageView[] stringImages;
	View[] stringViews;

	int baseNote,scale,chordSet,baseChord,beatsPerBar;
	boolean leftHanded;
	int screenWidth;
	double displayDensity;
	double pulgadasPantalla;
	int anchoPantalla, altoPantalla,alturaVista;
	int fadeState;

	Boolean compraRealizada;
	private Runnable pendingRunnable;
	InterstitialAd interstitialAd;
	long adTimestamp;
	int[] adTypeOrder;
	int admobType, maxAdType;
	int mode,adHeight;
	ToggleButton[] chordButtons;
	int chordButtonCount;
	String[] noteNames;

	Cuadrado[] noteSquares;
	boolean[] noteStates;
	boolean[] cuerdasActivas;

	// Muestra un intersticial (AdMob o MAX según el orden configurado) si ha pasado el tiempo mínimo sin anuncios
	public void muestraSiProcedeInterstitial(float porcentajeAdFree) {
		// compraRealizada must be set before this runs: unboxing a null Boolean here would throw
		// outside the try.
		if (compraRealizada) return;

		try {
			// Nothing is shown while recording or playing an mp3 or in the background, and this
			// early return also skips the ad preloading at the end.
			if (!isAppInForeground(this) || recording || mp3Playing) return;

			SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
			long tiempoSinAnuncios = prefs.getLong("t_sin_anuncios", 15000L);
			adTimestamp = prefs.getLong("tiempo_anuncio", 0L);

			// The stored pause, 15000 ms by default, is scaled by the caller's fraction, so 0.5
			// gives 7500 ms. The field is static, so every instance sees the last value.
			adFreeTime = (long) (tiempoSinAnuncios * porcentajeAdFree);
			utilidades.ClaseUtilidad.Logg("tiempo sin anuncioes es " + adFreeTime+" y original "+tiempoSinAnuncios+" y tiempo "+(System.currentTimeMillis() - adTimestamp));


			// Intentamos mostrar interstitial si ha pasado el tiempo sin anuncios
			if (System.currentTimeMillis() - adTimestamp > adFreeTime) {

				utilidades.ClaseUtilidad.Logg("entramos en bucle  anuncios");
				boolean mostrado = false;

				// The network first in adTypeOrder is tried first, and the other one is the
				// fallback when it has nothing loaded.
				if (adTypeOrder[0] == admobType) {
					if (interstitialAd != null) {
						interstitialAd.show(this);
						mostrado = true;
					} else if (maxInterstitial != null && maxInterstitial.isReady()) {
						maxInterstitial.showAd(this);
						mostrado = true;
					}
				} else if (adTypeOrder[0] == maxAdType) {

					if (maxInterstitial != null && maxInterstitial.isReady())
					{
						utilidades.ClaseUtilidad.Logg("Se deberia mostrar max en max");
						maxInterstitial.showAd(this);
						mostrado = true;

					}
					else if (interstitialAd != null) {
						utilidades.ClaseUtilidad.Logg("Se deberia mostrar admob en max");
						interstitialAd.show(this);
						mostrado = true;
					}
				}
				utilidades.ClaseUtilidad.Logg("ningun anuncio");
				// Solo mostrar voto o VIP si no se mostró ningún anuncio
				if (!mostrado) {

					// The VIP panel opens only when no rating prompt was shown. The last-ad time
					// is left unchanged, so the next call tries again.
					if (!ControlVoto.pideVoto(false, this, this)) {
						abrirCartelVip();
					}
				}
				else
					PonTiempoUltimoAnuncio();
			}


			// Cargar nuevo interstitial para la próxima vez
			if (interstitialAd == null)
				cargarAnuncioIntersticial();

			// The MAX ad is reloaded when it is missing or not ready, even when no ad was due.
			if ((maxInterstitial == null || !maxInterstitial.isReady()) )
				setupInterstitialAd();

		} catch (Exception e) {
			utilidades.ClaseUtilidad.Logg("error en muestrasiprocede " + e.toString());
		}
	}






	// Coloca y escala el mástil, los botones de acordes, las cuerdas y las notas de la escala
	void layoutInstruments(boolean paViAcorde) {
		SharedPreferences prefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
		mode = prefs.getInt("modo", 0);

		// ajustamos altura visible restando banner
		alturaVista = getResources().getDisplayMetrics().heightPixels;
		// The usable height is 8/9 of the screen minus the banner: a 1080 px screen with a 90 px
		// banner gives 870 px.
		float alturaRelativa = (alturaVista * 0.8888889f) - adHeight;

		float nivelZoom;
		// A stored zoom overrides the default, which is 1.0 below 9 inches and 0.75 from 9 inches
		// up.
		if (pulgadasPantalla < 9)
			nivelZoom = prefs.getFloat("nivelZoom", 1.0f);
		else
			nivelZoom = prefs.getFloat("nivelZoom", 0.75f);

		// --- FRETBOARD --- //
		RelativeLayout.LayoutParams boardParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		boardParams.height = (int) (alturaRelativa * nivelZoom);
		// Width follows height at a fixed ratio, so 870 px high gives about 6345 px wide.
		boardParams.width = (int) (boardParams.height * 7.2932863f);
		boardParams.setMargins(0, 0, 0, 0);
		fretboardImage.setLayoutParams(boardParams);
		fretboardImage.requestLayout();

		// mainLayout gets the same size as the fretboard, so the note squares can use fretboard
		// coordinates.
		RelativeLayout.LayoutParams boardParamsMain = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		boardParamsMain.height = (int) (alturaRelativa * nivelZoom);
		boardParamsMain.width = (int) (boardParamsMain.height * 7.2932863f);
		boardParamsMain.setMargins(0, 0, 0, 0);
		mainLayout.setLayoutParams(boardParamsMain);
		mainLayout.requestLayout();

		utilidades.ClaseUtilidad.Logg("situaInstrumentos nivelzoom / alturarelativa " + nivelZoom + " / " + alturaRelativa + " / " + boardParams.width);

		// --- CHORD PANEL --- //
		FrameLayout.LayoutParams chordPanelParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (boardParams.height));
		chordPanelParams.width=anchoPantalla/2;
		chordPanelParams.gravity = Gravity.CENTER_VERTICAL;
		// Left-handed, the panel moves to the right half of the screen through a left margin of
		// half the screen width.
		if (!leftHanded)
			chordPanelParams.setMargins(0, 0, 0, 0);
		else
			chordPanelParams.setMargins(anchoPantalla/2, 0, 0, 0);
		chordPanel.setLayoutParams(chordPanelParams);
		LinearLayout.LayoutParams chordColumnParams = new LinearLayout.LayoutParams(

				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f);
		chordColumnRight.setLayoutParams(chordColumnParams);
		bottomBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bottomBar.setLayoutParams(chordColumnParams);
		chordColumnRight.setGravity(Gravity.CENTER);
		chordPanel.requestLayout();

		// --- BOTONES DE ACORDES --- //
		for (int i = 0; i < chordButtons.length; i++) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);

			buttonParams.width = (int) ((screenWidth / 6.0f) * nivelZoom);
			// The margin is 1.5% of the board height, and the negative padding below cancels it
			// inside the button.
			int margenBoton = (int) (boardParams.height * 0.015f);
			buttonParams.setMargins(0, margenBoton, 0, margenBoton);

			chordButtons[i].setLayoutParams(buttonParams);
			chordButtons[i].setPadding(0, -margenBoton, 0, -margenBoton);
			chordButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (altoPantalla / 22.0f) * nivelZoom);
			chordButtons[i].setAlpha(0.8f);
		}

		// --- CUERDAS --- //
		RelativeLayout.LayoutParams stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Cuerda 3
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.025547445f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0))), 0, 0);
		stringImages[3].setLayoutParams(stringImgParams);
		stringViewParams.width = boardParams.width;
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0))))*0.9f);
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(0)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[3].setLayoutParams(stringViewParams);

		// Cuerda 2
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.02919708f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1))), 0, 0);
		stringImages[2].setLayoutParams(stringImgParams);
		stringViewParams.width =  boardParams.width;
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)))*0.9f));
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(1)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[2].setLayoutParams(stringViewParams);

		// Cuerda 1
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.040145986f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2))), 0, 0);
		stringImages[1].setLayoutParams(stringImgParams);
		stringViewParams.width = boardParams.width;
		stringViewParams.height = (int) (((boardParams.height * (ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3)-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2))))*0.9f);
		stringViewParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(2)) -
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[1].setLayoutParams(stringViewParams);

		// Cuerda 0
		stringImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stringImgParams.width = boardParams.width;
		stringImgParams.height = (int) (boardParams.height * 0.045620438f);
		stringImgParams.setMargins(0,
				(int) ((boardParams.height * ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3))), 0, 0);
		stringImages[0].setLayoutParams(stringImgParams);
		// The lowest string has no next string, so its touch view takes the rest of the board
		// below it.
		float porcentaje=1.0f-ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3);
		stringViewParams.width = boardParams.width;
		stringViewParams.height = (int) (porcentaje * boardParams.height);
		stringViewParams.setMargins(0,
				(int) (
						boardParams.height *ClaseUtilidad.damePorcentajeVerticalCuerdasBajo(3)-
						(stringViewParams.height / 2.75f)), 0, 0);
		stringViews[0].setLayoutParams(stringViewParams);

		boardLayout.setGravity(Gravity.CENTER_VERTICAL);

		if (mode==2)
			showChordPanel();

		boardLayout.requestLayout();
		// Sizes and positions are read only after layout has run. The listener removes itself
		// first, so it runs once per call.
		stringViews[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				stringViews[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);

				if (leftHanded) {
					int scrollTarget = boardLayout.getWidth()  ;
					chordScroll.setScrollX(scrollTarget);
				}
				int[] location = new int[2];
				fretboardImage.getLocationOnScreen(location);
				int posY = location[1];
				// fadeState keeps the fretboard's Y position on screen.
				fadeState=posY;
				updateFretboard(paViAcorde);


				// Recalcular notas y tonicas
				noteStates = ClaseUtilidad.dameArrayEscalas(scale, baseNote, leftHanded);
				cuerdasActivas = ClaseUtilidad.dameArrayTonicas(baseNote, leftHanded);

				// Posicionar las notas de la escala
				float ancho = stringViews[3].getHeight();
				float alto = fretboardImage.getHeight();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first keeps repeated layouts from stacking duplicate notes.
						mainLayout.removeAllViews();
						utilidades.ClaseUtilidad.Logg("Se llama a posicionar las notas de la escala");
						// The 100 slots are 4 strings of 25 frets. Slot 57 is string 2, fret 7.
						for (int i = 0; i < 100; ++i) {
							if (noteStates[i]) {
								FrameLayout nota = new FrameLayout(BassSoloHDActivity.this);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);

								params.height = (int) ((ancho * 0.95f));
								params.width = (int) (0.95f * ancho);

								int cuerda = (int) (i / 25 * 1.0f);
								int traste = i % 25;

								switch (cuerda) {
									case 0:
										// Each box of width ancho is centred on its square.
										// Strings 0 and 1 are raised by 2% of the board height,
										// string 2 by 1%, and string 3 is lowered by 1%.
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.02f)),
												0, 0);
										break;
									case 1:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.02f)),
												0, 0);
										break;
									case 2:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) ((noteSquares[i].y - fretboardImage.getY()) - (alto * 0.01f)),
												0, 0);
										break;
									default:
										params.setMargins(
												(int) (noteSquares[i].x + (noteSquares[i].lado - ancho) / 2f),
												(int) (noteSquares[i].y - fretboardImage.getY() + (alto * 0.01f)),
												0, 0);
										break;
								}

								nota.setLayoutParams(params);
								nota.setAlpha(0.8f);

								// Tonic notes get the light background and the other scale notes
								// the dark one.
								if (cuerdasActivas[i])
									nota.setBackgroundResource(brirora.bassguitarsolo.R.drawable.ui_boton_azul_claro_cuadrado_peque);
								else
									nota.setBackgroundResource(brirora.bassguitarsolo.R.drawable.ui_boton_azul_oscuro_cuadrado_peque);

								TextView noteText = new TextView(BassSoloHDActivity.this);
								noteText.setText(getNoteForFret(cuerda, traste));
								noteText.setGravity(Gravity.CENTER);

								noteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ancho / 2.75f);
								noteText.setTextColor(getResources().getColor(brirora.bassguitarsolo.R.color.fondo_botones_acordes_blanco));
								noteText.setTypeface(ResourcesCompat.getFont(BassSoloHDActivity.this, brirora.lib.social.R.font.montserrat_bold));
								noteText.setLayoutParams(new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.MATCH_PARENT));

								nota.addView(noteText);
								mainLayout.addView(nota);
							}
						}

						boardLayout.requestLayout();

						// The note overlay stays visible only in mode 1.
						if (mode!=1)
							mainLayout.setVisibility(View.GONE);
					}
				});
			}
		});
	}








	void runPendingAction() {
		// pendingRunnable must be set before this is called.
		pendingRunnable.run();
	}
}
