/*
 * newInstance packs the reason string IDs, the app name and both preference keys into the
 * fragment's arguments, and onCreateDialog reads them back to build an AlertDialog around the
 * votar layout. The star bar's listener shows or hides the reasons as the rating changes. The Send
 * button reads the final rating to choose which key to save and whether to open the store.
 */
package brirora.lib.votarlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import brirora.bassguitarsolo.R;

/**
 * The rating dialog: stars, and for 1 to 3 stars the reasons to improve. Sending 4 or 5 stars
 * opens the app's store page and saves claveResena = true in "Preferencias"; sending 1 to 3 stars
 * saves claveFeedback = true. "Not now", or sending no stars, saves nothing.
 */
public class VotarLib extends DialogFragment {

    static final String ARG_MOTIVOS = "motivos", ARG_NOMBRE_APP = "nombre_app",
            ARG_CLAVE_FEEDBACK = "clave_feedback", ARG_CLAVE_RESENA = "clave_resena";

    /**
     * The values travel in the arguments rather than in fields, so they are restored when the
     * system re-creates the fragment.
     */
    public static VotarLib newInstance(int[] motivos, String nombreApp, String claveFeedback, String claveResena) {
        Bundle args = new Bundle();
        args.putIntArray(ARG_MOTIVOS, motivos);
        args.putString(ARG_NOMBRE_APP, nombreApp);
        args.putString(ARG_CLAVE_FEEDBACK, claveFeedback);
        args.putString(ARG_CLAVE_RESENA, claveResena);
        VotarLib votarLib = new VotarLib();
        votarLib.setArguments(args);
        return votarLib;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View vista = View.inflate(getActivity(), R.layout.votar, null);
        final RatingBar estrellas = vista.findViewById(R.id.votarEstrellas);
        final LinearLayout motivos = vista.findViewById(R.id.votarMotivos);
        // Each int is used as a string resource ID for the checkbox label.
        for (int motivo : args.getIntArray(ARG_MOTIVOS)) {
            CheckBox casilla = new CheckBox(getActivity());
            casilla.setText(motivo);
            motivos.addView(casilla);
        }
        estrellas.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar barra, float valor, boolean delUsuario) {
                // Reasons show only for ratings from 1 up to, but not including, 4: 3.5 shows
                // them, while 4 or 0 hides them.
                motivos.setVisibility(valor >= 1 && valor < 4 ? View.VISIBLE : View.GONE);
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.votar_titulo, args.getString(ARG_NOMBRE_APP)))
                .setView(vista)
                .setPositiveButton(R.string.votar_enviar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int boton) {
                        float valor = estrellas.getRating();
                        // A rating under one star saves nothing, but the dialog still closes,
                        // because AlertDialog buttons dismiss it.
                        if (valor < 1) return;
                        // For example, 4 stars picks the review key and 2 stars picks the feedback
                        // key.
                        String clave = args.getString(valor >= 4 ? ARG_CLAVE_RESENA : ARG_CLAVE_FEEDBACK);
                        getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE).edit().putBoolean(clave, true).apply();
                        // The key is written before the store opens; apply() writes it to disk in
                        // the background.
                        if (valor >= 4) abreFichaTienda();
                    }
                })
                .setNegativeButton(R.string.votar_ahora_no, null)
                .create();
    }

    void abreFichaTienda() {
        String paquete = getActivity().getPackageName();
        try {
            // The market: scheme asks for the store app; when nothing handles it, the https store
            // page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + paquete)));
        }
    }
}
