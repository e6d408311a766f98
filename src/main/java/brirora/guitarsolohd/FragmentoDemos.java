/*
 * Builds the scrollable list of demo songs from the asset folders music (free) and musicpremium
 * (premium) and hands the chosen file back to the hosting activity. onActivityCreated counts the
 * files, reads the premium flag and the per-file unlock flags from the Preferencias store, loads a
 * rewarded ad when some premium demo is still locked, then calls rebuildList to create one row per
 * file. Rows for free or unlocked demos show a play button that finishes the activity with the
 * file name. Locked rows show an ad button whose reward unlocks that demo and rebuilds the list.
 * The fields premiumFiles, premiumUnlocked and freeCount are shared by all these steps: list index
 * i at or above freeCount maps to premium slot i - freeCount.
 */
package brirora.guitarsolohd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import brirora.bassguitarsolo.R;
import brirora.lib.sliderinstrumento.SelectorInstrumentosUtilidades;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import utilidades.ClaseUtilidad;
import utilidades.ConstantesYBancos;

public class FragmentoDemos extends Fragment implements View.OnClickListener{

    /**
     * Per-row views indexed like demoFiles; rebuildList recreates them and onClick scans
     * playImages and screenImages to find the tapped row.
     */
    ImageView[] playImages, screenImages;
    LinearLayout[] playContainers, screenContainers;
    String[] demoFiles;
    LinearLayout listContainer;
    TextView titleView;
    /**
     * Comes from the "premium" preference; when true every premium demo is treated as unlocked and
     * no rewarded ad is loaded.
     */
    Boolean premiumUser;
    ScrollView scrollView;
    /**
     * Holds the loaded ad between load and show; it is set to null on dismiss or load failure, so
     * muestraSiProcedRewardedAdmob can tell that no ad is ready.
     */
    RewardedAd rewardedAd;

    int premiumCount;
    /**
     * One flag per entry of the premiumFiles field, in the same order; it is sized in
     * onActivityCreated, so rebuildList and the reward callback depend on that call having run
     * first.
     */
    Boolean[] premiumUnlocked;
    String[] premiumFiles;
    String[] reservedFiles;

    String rewardedAdUnitId ="ca-app-pub-0000000000000000/0000000000";
    /**
     * freeCount is the number of free demos and therefore the first list index of a premium demo.
     */
    String testRewardedAdUnitId ="ca-app-pub-3940256099942544/5224354917";  int freeCount=0;

    int selectedIndex =0;
    /**
     * Copy of the "haGanadoPremio" preference, read when the rewarded ad is dismissed.
     */
    Boolean rewardWon = false;

    // Función para combinar dos arrays de String
    public static String[] combineString(String[] a, String[] b) {
        // The result holds a's entries first, then b's; for example, lengths 3 and 2 give indices
        // 0-2 from a and 3-4 from b. Both arrays must be non-null.
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static FragmentoDemos newInstance(){
        return new FragmentoDemos();
    }

    /**
     * Stores the current wall-clock time in milliseconds under tiempo_anuncio; it is called only
     * after a reward was earned and the ad closed, and commit writes synchronously.
     */
    public void PonTiempoUltimoAnuncio(){
        long tiempoAnuncio = System.currentTimeMillis();

        SharedPreferences prefs = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("tiempo_anuncio", tiempoAnuncio);

        editor.commit();
    }

    public void cargaAnuncioAdMob(){

        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading is asynchronous and the callback runs after this method returns; on success the
        // ad is stored and its full-screen callback attached, so the dismiss handler can request
        // the next ad.
        RewardedAd.load(getActivity(), this.rewardedAdUnitId,
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                        FragmentoDemos.this.rewardedAd = rewardedAd;
                        ClaseUtilidad.Logg("cargado rewarded");
                        iniciaListernerRewarded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ClaseUtilidad.Logg("error al cargar rewarded "+loadAdError.toString());
                        // Clears the fragment's field so a tap on a locked demo shows the
                        // not-ready toast instead of using a stale ad.
                        rewardedAd = null;
                    }
                });
    }


    public void creaListaFicheros() {

        String[] freeFiles = null;
        String[] premiumFiles = null;

        AssetManager mannager = getResources().getAssets();

        // lista los ficheros de demos gratuitas y premium de assets
        try {
            freeFiles = mannager.list("music");
            premiumFiles = mannager.list("musicpremium");
        } catch (Exception e) {
        }


        // These counts later split demoFiles: indices below freeCount are free, the rest are
        // premium.
        freeCount = freeFiles.length;
        premiumCount = premiumFiles.length;

        // Combina los archivos en un solo array
        demoFiles = combineString(freeFiles, premiumFiles);

        // Verifica si no hay archivos
        if (demoFiles.length == 0) {
            // With no files at all it shows a toast and returns before saving any counts.
            Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
            return;
        }

        // Actualiza las SharedPreferences con los datos
        SharedPreferences prefs = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("numeroDemosGratis", freeCount);
        editor.putInt("numeroDemosPremium", premiumCount);
        editor.commit();

    }
    /**
     * Clears and regenerates every row from the current asset listing, so it can run again after a
     * reward to refresh which button each row shows. It requires premiumUser, premiumUnlocked and
     * the premiumFiles field set in onActivityCreated, and listContainer bound from the layout.
     */
    void rebuildList(){

        // The real screen width in pixels sizes the buttons and the row padding below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;

        playContainers=null;
        playImages=null;
        screenImages=null;
        listContainer.removeAllViews();
        demoFiles=null;

        String[] freeFiles = null;
        String[] premiumFiles = null;

        AssetManager mannager = getActivity().getResources().getAssets();

        // lista los ficheros de demos gratuitas y premium de assets
        try {
            freeFiles=mannager.list("music");
            premiumFiles=mannager.list("musicpremium");
        } catch (Exception e){
        }


        freeCount = freeFiles.length;
        premiumCount = premiumFiles.length;
        SharedPreferences prefs = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

        // Unlock flags are reread on every rebuild, so a demo unlocked by a reward (saved under
        // its file name) stays unlocked when the list is rebuilt or the screen reopens.
        if (premiumUser) {
            for (int i = 0; i < premiumCount; i++) {      // si es usuario premium todos desbloqueados
                premiumUnlocked[i] = true;
            }
        }else{
            for(int i=0;i<premiumCount;i++) {
                premiumUnlocked[i] = prefs.getBoolean(this.premiumFiles[i],false);
            }
        }

        demoFiles=combineString(freeFiles,premiumFiles);
        // Display names come from a copy, so demoFiles keeps the real file names that are returned
        // to the activity.
        String[] nombresBonitos = demoFiles.clone();
        for(int i=0;i<nombresBonitos.length;i++){
            String nombre=nombresBonitos[i];
            try {
                // Drops the first character and the last four, then swaps the English level words
                // for localized text; for example, "1Beginner Blues.abc" becomes "Beginner Blues"
                // with Beginner replaced by the R.string.beginner text. Names of four characters
                // or fewer make substring throw, and the catch keeps them unchanged.
                nombresBonitos[i]=nombre.substring(1, nombre.length() - 4).replace("Beginner",getString(R.string.beginner)).replace("Intermediate",getString(R.string.intermediate)).replace("Advanced",getString(R.string.advanced)).replace("Expert",getString(R.string.expert));
            }catch(Exception e){
                nombresBonitos[i]=nombre;
            }

        }



        // With no files, this toasts and returns before saving counts, so the list stays empty.
        if (demoFiles.length == 0) {
            Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
            return;

        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("numeroDemosGratis", freeCount);
        editor.putInt("numeroDemosPremium", premiumCount);
        editor.commit();


        // Each array is sized to demoFiles, so index i in every array refers to the same row and
        // the same file.
        playImages=new ImageView[demoFiles.length];
        screenImages=new ImageView[demoFiles.length];
        playContainers=new LinearLayout[demoFiles.length];
        screenContainers=new LinearLayout[demoFiles.length];

        for (int i=0;i<demoFiles.length;i++){
            LinearLayout contenedor=new LinearLayout(getActivity());
            contenedor.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout separador1=new LinearLayout(getActivity());
            // Row weights are 0.3 for each separator, 5 for the title and 1 each for the play and
            // ad columns, so the title takes about 5/7.6 of the row width.
            separador1.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.3f));
            contenedor.addView(separador1);


            TextView titulo=new TextView(getActivity());
            titulo.setTypeface(ResourcesCompat.getFont(getActivity(), brirora.lib.showcase.R.font.truenorg));
            titulo.setText(nombresBonitos[i]);

            ImageView playImage=new ImageView(getActivity());
            playImage.setImageResource(R.drawable.play_off_c);
            playImage.setAdjustViewBounds(true);
            playImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            ImageView screenImage=new ImageView(getActivity());
            screenImage.setImageResource(R.drawable.ui_pantalla_pred);
            screenImage.setAdjustViewBounds(true);
            screenImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout contenedorPlay=new LinearLayout(getActivity());

            LinearLayout contenedorPredeterminados=new LinearLayout(getActivity());

            titulo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,5));

            contenedorPlay.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));

            // Each button requests the full screen width and a height of width/25, for example 43
            // px at 1080 px; CENTER_INSIDE with adjustViewBounds keeps the image inside that box.
            playImage.setLayoutParams(new LinearLayout.LayoutParams(width,(int)(width/25f),0));

            contenedorPredeterminados.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));

            screenImage.setLayoutParams(new LinearLayout.LayoutParams(width,(int)(width/25f),0));

            contenedor.addView(titulo);

            contenedorPredeterminados.addView(screenImage);

            contenedorPredeterminados.setGravity(Gravity.CENTER);
            contenedorPlay.addView(playImage);
            contenedorPlay.setGravity(Gravity.CENTER);
            contenedor.addView(contenedorPlay);
            contenedor.addView(contenedorPredeterminados);

            LinearLayout separador2=new LinearLayout(getActivity());
            separador2.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,0.3f));
            contenedor.addView(separador2);
            contenedor.setGravity(Gravity.CENTER_VERTICAL);
            // Vertical padding is one percent of the width, for example 10 px at 1080.
            int relleno=width/100;
            contenedor.setPadding(0,relleno,0,relleno);

            // Both buttons share this fragment as listener; onClick tells them apart by comparing
            // view references.
            playImage.setOnClickListener(this);
            screenImage.setOnClickListener(this);

            playImages[i] = playImage;
            playContainers[i]=contenedorPlay;
            screenImages[i] = screenImage;
            screenContainers[i]=contenedorPredeterminados;

            listContainer.addView(contenedor);
        }

        // demos premium desbloqueadas muestran play, las bloqueadas el botón de anuncio
        for(int i=0;i<demoFiles.length;i++){

            // Exactly one column stays visible per row. Free rows hide the ad column. Premium row
            // i reads slot i - freeCount (for example, freeCount 3 and i 4 read
            // premiumUnlocked[1]) and shows play when unlocked, the ad button otherwise.
            if(i>=freeCount){
                if(premiumUnlocked[i-freeCount]){
                    screenContainers[i].setVisibility(View.GONE);
                }else{
                    playContainers[i].setVisibility(View.GONE);
                }
            }else{
                screenContainers[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * Attaches the full-screen callback to the ad just loaded; only the dismiss event does any
     * work.
     */
    public void iniciaListernerRewarded(){
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

            @Override
            public void onAdShowedFullScreenContent() {
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad is cleared, and a new one is requested at the end of this handler
                // whether or not a reward was earned.
                rewardedAd = null;

                SharedPreferences prefe = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                // Reads the flag written by the reward callback; resetting it limits the toast and
                // the tiempo_anuncio update to one per reward.
                rewardWon = prefe.getBoolean("haGanadoPremio",false);

                if(rewardWon) {
                    Toast.makeText(getActivity(), R.string.reward_achieved, Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = prefe.edit();
                    editor.putBoolean("haGanadoPremio", false);
                    editor.commit();
                    PonTiempoUltimoAnuncio();
                }
                cargaAnuncioAdMob();
            }
        }
        );

    }

    /**
     * Shows the loaded rewarded ad for the row saved under quienPideAnuncioPlay, or a not-ready
     * toast when none is loaded. When the consent key constant is non-empty, GDPR applies and ads
     * can't be shown, it asks for consent instead and returns without showing anything.
     */
    public void muestraSiProcedRewardedAdmob() {

        //si falla muestra diálogo consentimiento


        if(ConstantesYBancos.claveDialogoPersonalizado.compareTo("")!=0) {
            if (SelectorInstrumentosUtilidades.isGDPR(getActivity())) {
                if (!SelectorInstrumentosUtilidades.canShowAds(getActivity())) {
                    //si no puede mostrar los de google con customizado mostramos el diálogo rellenamos intent con el extra y cerramos
                    ClaseUtilidad.Logg("NO puede con personalizados");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setMessage(getResources().getString(R.string.lib_slider_consentimiento_necesario));
                    builder.setPositiveButton(getResources().getString(R.string.lib_slider_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {

                            // Yes returns RESULT_OK with the consent key extra set to true and
                            // closes the activity without animation, leaving the consent flow to
                            // the caller; No only closes the dialog.
                            Intent resultado = new Intent();
                            resultado.putExtra(ConstantesYBancos.claveDialogoPersonalizado,true);
                            getActivity().setResult(Activity.RESULT_OK, resultado);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.lib_slider_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Cancela la operación
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    return;
                }
            }
            ClaseUtilidad.Logg("Sí que puede con personalizados");
        }
        if (rewardedAd != null) {


        rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Handle the reward.
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                SharedPreferences prefe = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                // Row index of the tapped ad button, saved by onClick; the default freeCount maps
                // to premium slot 0. Subtracting freeCount turns a list index into a premium slot,
                // for example index 5 with freeCount 3 gives slot 2.
                int quienPideAnuncioPlay = prefe.getInt("quienPideAnuncioPlay", freeCount);
                premiumUnlocked[quienPideAnuncioPlay-freeCount] = true;
                SharedPreferences.Editor editor = prefe.edit();

                // Every pass writes the same file-name key and the haGanadoPremio flag, so the
                // stored outcome is that one file marked unlocked plus the flag set.
                if(premiumCount!=0) {
                    for (int i = 0; i < premiumCount; i++) {
                        editor.putBoolean(premiumFiles[quienPideAnuncioPlay - freeCount], true);
                        editor.putBoolean("haGanadoPremio",true);
                        editor.commit();
                    }
                }
                // The rebuild rereads the unlock flags, so the unlocked row switches from the ad
                // button to play at once.
                rebuildList();
            }
        });
    }else {Toast.makeText(getActivity(), R.string.aun_no_hay_anuncio, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs first so both file counts are saved to preferences before the list is built.
        creaListaFicheros();




        SharedPreferences prefe = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        // premiumUser, premiumFiles and premiumUnlocked set here must exist before rebuildList
        // runs at the end of this method.
        premiumUser = prefe.getBoolean("premium",false);
        premiumFiles=null;
        reservedFiles=null;
        AssetManager mannager = getActivity().getResources().getAssets();

        // lista los ficheros de demos premium de assets
        try {
            premiumFiles=mannager.list("musicpremium");
        } catch (Exception e){
        }



        premiumCount = premiumFiles.length;
        // Every slot is filled by one of the two loops below, so later reads never meet a null
        // Boolean.
        premiumUnlocked = new Boolean[premiumCount];
        int premiumCuantos=0;
        if (premiumUser) {
            for (int i = 0; i < premiumCount; i++) {      // si es usuario premium todos desbloqueados
                premiumUnlocked[i] = true;
            }
        }else{
            for(int i=0;i<premiumCount;i++) {
                premiumUnlocked[i] = prefe.getBoolean(premiumFiles[i],false);
                if(premiumUnlocked[i]){
                    premiumCuantos++;
                }
            }
        }

        // Loads an ad only for a non-premium user with at least one locked premium demo; for
        // example, 4 premium files with all 4 unlocked skip loading.
        if(premiumCuantos!=premiumCount && !premiumUser){
            cargaAnuncioAdMob();
        }

        titleView=getView().findViewById(brirora.lib.social.R.id.titleListado);
        titleView.setText(getText(R.string.titulo_listado_demo));
        listContainer=getView().findViewById(brirora.lib.social.R.id.listado);
        scrollView=getView().findViewById(R.id.scrollBarra);

        scrollView.fullScroll(View.FOCUS_DOWN);
        scrollView.setSmoothScrollingEnabled(true);

        final int scroll=prefe.getInt("scrollPantallaDemos",0);
        // The saved scrollPantallaDemos offset is applied through post, so scrollTo runs after
        // this method has added the rows from rebuildList.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scroll); //SCROLL
            }
        });

        rebuildList();
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Pass false as the third argument here
        return inflater.inflate(R.layout.listado, container, false);

    }

    @Override
    public void onClick(View v) {

        // Finds the row by comparing the clicked view with each stored button.
        for (int i=0;i<playImages.length;i++){

            if (v == playImages[i]) {
                SharedPreferences prefe = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefe.edit();
                // Saves play mode, the current scroll for restoring next time, and tab 0 for
                // ListadoPlayParaFragmentos to select on reopen; apply writes asynchronously.
                editor.putInt("modo", ConstantesYBancos.MODO_SOLO);
                editor.putInt("scrollPantallaDemos", scrollView.getScrollY());
                editor.putInt("tabSeleccionada", 0);
                editor.apply();

                Intent resultado = new Intent();
                // Result extras are the real file name, code 2313, and demo_premium true for
                // indices at or above freeCount.
                resultado.putExtra("nombre_archivo", demoFiles[i]);
                resultado.putExtra("codigo", 2313);
                if(i>=freeCount)
                    resultado.putExtra("demo_premium",true);
                else  resultado.putExtra("demo_premium",false);
                getActivity().setResult(Activity.RESULT_OK, resultado);
                getActivity().finish();
                getActivity().overridePendingTransition(0,0);
                break;
            }else if(v==screenImages[i]){
                selectedIndex=i;
                SharedPreferences prefe = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefe.edit();
                // Saved with commit so the reward callback can read the row back from preferences.
                editor.putInt("quienPideAnuncioPlay",selectedIndex);
                editor.commit();
                muestraSiProcedRewardedAdmob();
                break;
            }

        }

    }

}
