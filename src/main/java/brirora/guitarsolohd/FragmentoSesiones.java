/*
 * Lists the saved session MIDI files from the app's private files directory as rows of play,
 * rename, delete and MP3/OGG/MIDI export buttons, and handles every button through one shared
 * click handler. Export first rewrites the session with arreglaMidi into a temporary
 * "<name>_tmp.mid". MIDI export copies that file to the Download folder. MP3 or OGG export renders
 * it on a worker thread with BASSMIDI, using the soundfont pack chosen in preferences, while a
 * second thread polls progresoExport to drive a progress dialog whose cancel button raises the
 * exportando flag. Each export ends in muestraDialogoExportar, which offers to share the result,
 * and creaListaFicheros must run before refrescaListado because the row arrays are sized from
 * nombresFicheros.
 */
package brirora.guitarsolohd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import brirora.bassguitarsolo.R;

import com.batalmid.mid.MidiFile;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.MidiEvent;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.NoteOn;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;
import com.un4seen.bass.BASSenc_OGG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utilidades.ConstantesYBancos;

/**
 * Registered as the click listener of every row button; onClick tells the buttons apart by
 * comparing the clicked view with the per-row arrays, so no ids or tags are set on them.
 */
public class FragmentoSesiones extends Fragment implements View.OnClickListener {

    TextView titulo;
    /**
     * Parallel arrays rebuilt by refrescaListado: index i in each of them belongs to the file
     * nombresFicheros[i].
     */
    ImageView[] botonesReproducir,botonesBorrar,botonesExportarMp3,botonesExportarMidi,botonesExportarOgg,botonesRenombrar;
    /**
     * Session names without the ".mid" extension, filled by creaListaFicheros; its length sizes
     * every per-row array.
     */
    String[] nombresFicheros;
    LinearLayout listado;
    ScrollView scrollBarra;
    LinearLayout[] contenedoresReproducir, contenedoresBorrar, contenedoresMp3, contenedoresMidi, contenedoresOgg, contenedoresRenombrar;

    /**
     * Whole percentage from 0 to 100 read by the progress thread; its loop only ends once this
     * reaches 100, and it is set back to 0 afterwards so the next export starts from zero.
     */
    int progreso; // Progreso de la codificación
    ProgressDialog dialogoProgreso;
    Handler manejador = new Handler();

    /**
     * Request codes passed to requestPermissions; each export path uses its own code, so the
     * permission result can tell MIDI, MP3 and OGG requests apart.
     */
    final int codigoPermisoExportar = 1305;
    final int codigoPermisoMp3 = 1306;
    final int codigoPermisoOgg = 1307;
    /**
     * Set by creaListaFicheros and read by setUserVisibleHint to warn that there are no sessions.
     */
    Boolean hayFicheros = false;

    /**
     * Format codes shared by codificaAudio, compruebaPermisoYExporta and muestraDialogoExportar;
     * FORMATO_MID is handled by the final else branch of muestraDialogoExportar.
     */
    public final int FORMATO_MP3 = 0, FORMATO_OGG = 1,FORMATO_MID = 2;
    /**
     * Cancel request flag: the progress dialog's cancel button sets it to true, the encoding loop
     * checks it once per decoded block, and both the cancel branch and muestraDialogoExportar set
     * it back to false.
     */
    boolean exportando = false;
    /**
     * Single-entry font table rebuilt by cargaFuenteCodificacion and handed to
     * BASS_MIDI_StreamSetFonts, so it must be loaded before the stream's fonts are set.
     */
    private BASSMIDI.BASS_MIDI_FONTEX[] fuentes;
    /**
     * Fraction from 0 to 1 of the decoded audio, written by the encoding thread and turned into a
     * percentage by porcentajeProgreso for the progress thread.
     */
    float progresoExport = 0;
    /**
     * Created when the fragment is constructed, so it posts to the thread that built the fragment;
     * progress updates go through it because the dialog may only be changed on that thread.
     */
    private Handler manejadorUi = new Handler();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * uses it too.
     */
    public FragmentoSesiones() {

    }

    /**
     * Exporta el archivo de audio al directorio por defecto (Download)
     * Inicia BASS si no lo está y codifica en un hilo aparte mostrando el progreso.
     *
     * @param nombre String nombre del archivo
     * @param formato Format from 0 to 1 (0 == MP3, 1 == OGG)
     * @return false siempre; el resultado se muestra al terminar la codificación
     */
    private boolean codificaAudio(String nombre, int formato) {
        // Strips the temporary suffix and the extension to get the output name: "song_tmp.mid"
        // becomes "song". replace removes every occurrence, so "a_tmpb_tmp.mid" becomes "ab".
        final String nombreBase = nombre.replace("_tmp", "").replace(".mid", "");

        // BASS is only configured and started when it is not already running, so an engine already
        // started elsewhere in the app is reused as it is.
        if (!BASS.BASS_IsStarted()) // para usar BASS debe estar inicializado -> inicializa si no lo está
        {
            BASS.BASS_SetConfig(27, 4);
            BASS.BASS_SetConfig(53, 4);

            // A failure to initialise or start shows a toast and returns before the progress
            // dialog or the worker thread is created, so nothing needs cleaning up.
            if (!BASS.BASS_Init(-1, 44100, 0)) {
                Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!BASS.BASS_Start()) {
                Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The dialog is shown on the calling thread before the worker starts, so its cancel button
        // exists for the whole encoding run.
        muestraProgreso();

        // Decoding and encoding run off the UI thread; the calls to getActivity() inside need the
        // fragment to stay attached until the thread ends.
        Thread threadAudio = new Thread(new Runnable() {
            @Override
            public void run() {
                // Direct buffer that receives up to 20000 decoded bytes per read; reading the
                // decoding channel is what pushes the data through the encoder attached to it.
                ByteBuffer buffer = ByteBuffer.allocateDirect(20000);

                // create decoding stream
                int flujoAudio = BASSMIDI.BASS_MIDI_StreamCreateFile(getActivity().getFilesDir()+"/"+nombre, 0, 0, BASS.BASS_STREAM_DECODE, 0);

                // A font is loaded for each export and freed on both the cancel path and the
                // normal end; the call also refills the fuentes field read on the next line, so
                // the order of these two lines matters.
                int fuente = cargaFuenteCodificacion(); // instancia la fuente para el proceso de exportación
                // The BASS_MIDI_FONT_EX flag, combined with the count of 1, tells BASSMIDI that
                // the array holds one extended font entry.
                BASSMIDI.BASS_MIDI_StreamSetFonts(flujoAudio, fuentes, BASSMIDI.BASS_MIDI_FONT_EX | 1);

                // create mp3 or ogg writer
                int encoder = 0;
                // For a format other than MP3 or OGG no encoder is started and the handle stays 0.
                if(formato == FORMATO_MP3)
                {
                    // The encoder writes straight into the Download folder under external storage,
                    // using the stripped base name.
                    encoder = BASSenc_MP3.BASS_Encode_MP3_StartFile(flujoAudio, null, 0, Environment.getExternalStorageDirectory()+"/Download/"+nombreBase+".mp3");
                }
                else if (formato == FORMATO_OGG)
                {
                    encoder = BASSenc_OGG.BASS_Encode_OGG_StartFile(flujoAudio, null, 0, Environment.getExternalStorageDirectory() + "/Download/" + nombreBase + ".ogg");
                }

                // Total length in bytes. It is the denominator for the progress fraction.
                long duracionTotal = BASS.BASS_ChannelGetLength(flujoAudio, BASS.BASS_POS_BYTE);
                float pos; // posición relativa de la decodificación (0..1)
                int leidos;

                // Each pass first honours a pending cancel, then decodes one block and updates the
                // progress fraction; the loop ends when BASS_ChannelGetData returns a negative
                // value at the end of the stream or on an error.
                do {
                    if (isExportando()) {

                        // Clears the request first, so the next export does not stop as soon as it
                        // starts.
                        setExportando(false);

                        // Stops the encoder before freeing the channel it reads from, then frees
                        // the encoder handle and the font loaded for this run.
                        BASSenc.BASS_Encode_Stop(flujoAudio);
                        BASS.BASS_ChannelStop(flujoAudio);
                        BASS.BASS_StreamFree(flujoAudio);
                        BASS.BASS_StreamFree(encoder);
                        BASSMIDI.BASS_MIDI_FontFree(fuente);
                        // Resets the shared fraction so a later export does not begin with a stale
                        // value.
                        setProgresoExport(0);
                        // Rebuilds the same output path the encoder was given, so the partial MP3
                        // or OGG file can be removed.
                        String ruta = ""; // ruta y nombre fichero para poder eliminarlo al cancelar el proceso
                        if(formato == FORMATO_MP3)
                        {
                            ruta = Environment.getExternalStorageDirectory()+"/Download/"+nombreBase+".mp3";
                        }
                        else if (formato == FORMATO_OGG) {
                            ruta = Environment.getExternalStorageDirectory() + "/Download/" + nombreBase + ".ogg";
                        }
                        // Deletes the partial output and the temporary "_tmp.mid" copy from the
                        // private files directory; any exception here is swallowed and the thread
                        // still returns.
                        try {
                            File ficheroEliminar = new File(ruta).getAbsoluteFile();
                            ficheroEliminar.delete();
                            getActivity().deleteFile(nombre);
                        } catch (Exception ex) {
                        }

                        // Returns without calling muestraDialogoExportar, so a cancelled export
                        // shows no location or share dialog.
                        return;
                    }
                    // Decodes the next block, which also feeds it to the encoder; the return value
                    // is the number of bytes read, or -1 when nothing is left.
                    leidos = BASS.BASS_ChannelGetData(flujoAudio, buffer, 20000);

                    // Byte position divided by total length: after 1,000,000 of 4,000,000 bytes
                    // the fraction is 0.25, which porcentajeProgreso turns into 25.
                    pos = BASS.BASS_ChannelGetPosition(flujoAudio, BASS.BASS_POS_BYTE) * 1.0f / duracionTotal * 1.0f;

                    // The progress thread samples this value about every 100 ms.
                    setProgresoExport(pos);
                } while (leidos >= 0); // end of stream or error

                // Normal end: the temporary MIDI file is removed and every handle opened for this
                // run is released in the same order as on cancel.
                getActivity().deleteFile(nombre);
                BASSenc.BASS_Encode_Stop(flujoAudio);
                BASS.BASS_ChannelStop(flujoAudio);
                BASS.BASS_StreamFree(flujoAudio);
                BASS.BASS_StreamFree(encoder);
                BASSMIDI.BASS_MIDI_FontFree(fuente);

                try {
                    // Runs on the worker thread; for MP3 and OGG this only builds the path and
                    // schedules the dialog, which is then shown on the UI thread.
                    muestraDialogoExportar(nombreBase, formato);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        threadAudio.start();


        // The result is always false and the callers ignore it; the outcome is reported through
        // the share dialog or the cancel path.
        return false;
    }

    /**
     * Factory used to create the fragment; it adds nothing to the empty constructor.
     */
    public static FragmentoSesiones newInstance() {
        return new FragmentoSesiones();
    }

    /**
     * Truncates the fraction to a whole percentage: 0.999 gives 99, and only 1.0 gives 100, the
     * value that ends the progress loop.
     */
    private int porcentajeProgreso() {
        return (int) (progresoExport*100);
    }

    /**
     * Called from the encoding thread, and from the progress thread after it dismisses the dialog.
     */
    private void setProgresoExport(float progreso) {
        this.progresoExport = progreso;
    }

    /**
     * Prepara el archivo de sesión para comprimir a mp3 o ogg: elimina las pistas 7 a 9
     * y junta los eventos de nota de las pistas 1 a 6 en una sola pista
     *
     * @param nombre nombre del archivo
     * @return null si hay algún error; si no, el nombre del archivo midi generado con la extensión ("<nombre>_tmp.mid")
     */
    public String arreglaMidi(String nombre) {
        // The name comes without an extension, so "<nombre>.mid" is read from the private files
        // directory.
        File ficheroObjetivoMidi = new File(getActivity().getFilesDir() + "/" + nombre + ".mid");
        MidiFile midi = null;
        try {
            // A file that cannot be read shows a toast and returns null; the MP3 and OGG buttons
            // check for null before encoding.
            midi = new MidiFile(ficheroObjetivoMidi);
        } catch (IOException e) {
            Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return null;
        }

        // Se elimina la pista 7 tres veces
        midi.removeTrack(7);
        midi.removeTrack(7);
        midi.removeTrack(7);

        // Se mezclan todas las pistas en una
        List<MidiTrack> tracks = midi.getTracks();
        // Receives the note events gathered from tracks 1 to 6 and becomes the only note track of
        // the written file.
        MidiTrack trackFinal = new MidiTrack();
        int track;
        // Only NoteOn and NoteOff events are gathered into the single track. Any other event in
        // tracks 1 to 6 is lost when those tracks are removed below. A session recorded in mode 0
        // or 1 has no chords track, so it ends at track 5.
        for (track = 1; track < 7 && track < tracks.size(); track++) {

            try {
                for (MidiEvent event : tracks.get(track).getEvents()) {
                    if (event instanceof NoteOn || event instanceof NoteOff) {
                        trackFinal.insertEvent(event);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                return null;
            }


        }
        // Se quitan las seis pistas originales
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);

        // The merged track is appended, so in a seven-track session it becomes track 1 after track
        // 0.
        midi.addTrack(trackFinal);

        // write midi to disk

        File nuevoFichero = new File(getActivity().getFilesDir() + "/" + nombre + "_tmp.mid");
        try {
            // A write failure is only printed; the name is still returned, so the caller goes on
            // as if the file existed.
            midi.writeToFile(nuevoFichero);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns only the file name, "<nombre>_tmp.mid"; codificaAudio and muestraDialogoExportar
        // add the files directory to it themselves.
        return nuevoFichero.getName();
    }

    /**
     * Returns the BASSMIDI font handle, or 0 when the bank cannot be loaded; the caller must free
     * a non-zero handle with BASS_MIDI_FontFree, as codificaAudio does on both of its exits.
     */
    public int cargaFuenteCodificacion() {
        // Carga en memoria de una fuente de sonido desde assets para poder codificar el midi con sonido
        SharedPreferences preferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE); // Pack de instrumentos seleccionado
        // Pack 0 is used when no pack choice has been saved yet.
        int packElegido = preferencias.getInt("pack_elegido",0);
        String nombreBanco = ConstantesYBancos.dameNombrePresetPorNumero(packElegido);


        // Loads the bank straight from the APK assets, using the file name that ConstantesYBancos
        // returns for the chosen pack number.
        int fuente = BASSMIDI.BASS_MIDI_FontInit(new BASS.Asset(getActivity().getAssets(), nombreBanco), 0);
        // The array is always replaced with one slot; when loading fails the slot stays null.
        fuentes = new BASSMIDI.BASS_MIDI_FONTEX[1];
        if(fuente != 0)
        {
            fuentes[0] = new BASSMIDI.BASS_MIDI_FONTEX();
            fuentes[0].font = fuente;
            // Maps source preset 0 in bank 0 to destination preset 0 in bank 0 for this single
            // font entry.
            fuentes[0].spreset = 0;
            fuentes[0].sbank = 0;
            fuentes[0].dbank = 0;
            fuentes[0].dpreset = 0;
            fuentes[0].dbanklsb = 0;

        }

        return fuente;
    }

    /**
     * Crea la lista de archivos construyendo previamente el tamaño del array solo con los archivos .mid
     */
    public void creaListaFicheros(){
        // fileList returns every file in the private files directory, so temporary "_tmp.mid" or
        // "_asset.mid" files left there are listed as sessions too.
        String[] listadoTodos = getActivity().fileList();
        int cont = 0;
        // First pass counts the ".mid" names so the array gets exactly that size; the second pass
        // fills it in the same order.
        for (int i = 0; i < listadoTodos.length; i++) {
            if(listadoTodos[i].endsWith(".mid")) cont++;
        }
        int pos = 0;
        nombresFicheros = new String[cont];
        for(int i = 0; i < listadoTodos.length; i++)
            if(listadoTodos[i].endsWith(".mid"))
            {
                // Drops the extension for display: "solo.mid" becomes "solo"; onClick adds ".mid"
                // back to rebuild the file name.
                nombresFicheros[pos] = listadoTodos[i].replace(".mid","");
                pos++;
            }

        // An empty list makes setUserVisibleHint show the "no files" toast the next time the tab
        // becomes visible.
        if(nombresFicheros.length == 0){
            hayFicheros = false;
        }else{
            hayFicheros = true;
        }
    }

    /**
     * Desglosa el archivo Midi en pistas pasando los eventos de nota al canal 0
     * Precaución: no elimina pistas especiales como el drum track o etc ni editea ningún otro tipo de eventos (eventos de texto, etc)
     *
     * @param nombre del archivo asset
     * @return nombre del archivo midi generado ("<nombre>_asset.mid"), o null si hay error
     */
    public String importaMidi(String nombre) {
        // Reads "<nombre>.mid" from the private files directory, the same place session files are
        // kept.
        File ficheroObjetivoMidi = new File(getActivity().getFilesDir() + "/" + nombre + ".mid");
        MidiFile midi = null;
        try {
            midi = new MidiFile(ficheroObjetivoMidi);
        } catch (IOException e) {
            Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            return null;
        }

        List<MidiTrack> tracks = midi.getTracks();

        MidiTrack e2 = new MidiTrack();
        MidiTrack a3 = new MidiTrack();
        MidiTrack e4 = new MidiTrack();
        MidiTrack e5 = new MidiTrack();
        MidiTrack bass = new MidiTrack();
        MidiTrack drums = new MidiTrack();

        int track;
        // Requires at least seven tracks, since tracks 1 to 6 are read without a size check.
        for (track = 1; track < 7; track++) {
            for (MidiEvent event : tracks.get(track).getEvents()) {
                if (event instanceof NoteOn) {
                    // The events are changed in place and then moved to the new tracks, so the
                    // original track objects hold the edited events too.
                    NoteOn nota = (NoteOn) event;
                    // se pasa la nota al canal 0 con velocidad máxima
                    nota.setChannel(0);
                    nota.setVelocity(127);

                    // The source track number picks the destination: 1 goes to e2, 2 to a3, 3 to
                    // e4, 4 to e5, 5 to bass and 6 to drums.
                    switch (track) {
                        case 1:
                            e2.insertEvent(nota);
                            break;
                        case 2:
                            a3.insertEvent(nota);
                            break;
                        case 3:
                            e4.insertEvent(nota);
                            break;
                        case 4:
                            e5.insertEvent(nota);
                            break;
                        case 5:
                            bass.insertEvent(nota);
                            break;
                        case 6:
                            drums.insertEvent(nota);
                            break;
                    }

                } else if (event instanceof NoteOff) {
                    NoteOff nota = (NoteOff) event;
                    nota.setChannel(0);

                    switch (track) {
                        case 1:
                            e2.insertEvent(nota);
                            break;
                        case 2:
                            a3.insertEvent(nota);
                            break;
                        case 3:
                            e4.insertEvent(nota);
                            break;
                        case 4:
                            e5.insertEvent(nota);
                            break;
                        case 5:
                            bass.insertEvent(nota);
                            break;
                        case 6:
                            drums.insertEvent(nota);
                            break;
                    }
                }
            }

        }

        // Se quitan las seis pistas originales
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);
        midi.removeTrack(1);

        // Appended in reverse order, so the result is track 0 followed by drums, bass, e5, e4, a3
        // and e2 as tracks 1 to 6.
        midi.addTrack(drums);
        midi.addTrack(bass);
        midi.addTrack(e5);
        midi.addTrack(e4);
        midi.addTrack(a3);
        midi.addTrack(e2);

        // write midi to disk

        File nuevoFichero = new File(getActivity().getFilesDir() + "/" + nombre + "_asset.mid");
        try {
            midi.writeToFile(nuevoFichero);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns only the name "<nombre>_asset.mid"; a write failure is printed but the name is
        // still returned.
        return nuevoFichero.getName();
    }

    /**
     * Returns true when writing to shared storage may go ahead; otherwise it starts a permission
     * request and returns false, and the user has to press export again once the permission is
     * granted.
     */
    boolean compruebaPermisos() {
        // On the newer versions that ConstantesYBancos detects, no storage permission is
        // requested.
        if (ConstantesYBancos.versionMayor33()) {
            // En estas versiones no se pide el permiso de escritura para exportar Midis
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, the request only happens if the user
            // answers yes in the dialog; otherwise it is requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.permiso_exportar));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoExportar);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoExportar);
            }

            return false;
        }
        return true;
    }

    /**
     * Runs on the encoding thread for MP3 and OGG and on the UI thread for MIDI; for MIDI it
     * copies the temporary file, and in every case it schedules the share dialog on the UI thread.
     */
    public void muestraDialogoExportar(final String nombreFichero, final int formato) throws IOException {
        // Clears any cancel request left over from this export.
        setExportando(false);

        final String ruta;
        // The MP3 or OGG file was already written by the encoder, so only its path is built here.
        if (formato == FORMATO_MP3) {
            ruta = Environment.getExternalStorageDirectory() + "/Download/" + nombreFichero + ".mp3";
        } else if (formato == FORMATO_OGG) {
            ruta = Environment.getExternalStorageDirectory() + "/Download/" + nombreFichero + ".ogg";
        } else {
            // Copy the file (mid not mp3 or ogg) a la ruta de archivos download

            FileChannel src = new FileInputStream(getActivity().getFilesDir() + "/" + nombreFichero).getChannel();
            FileChannel dst = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Download/" + nombreFichero.replace("_tmp", "")).getChannel();
            try {
                src.transferTo(0, src.size(), dst);
                src.close();
                dst.close();
            } catch (IOException e) {
                if (src != null) {
                    src.close();
                }
                if (dst != null) {
                    dst.close();
                }
                e.printStackTrace();
            }
            // The temporary file is removed from the private files directory once the copy step
            // has run.
            getActivity().deleteFile(nombreFichero);
            ruta = Environment.getExternalStorageDirectory() + "/Download/" + nombreFichero.replace("_tmp", "");
        }

        // The Timer runs its task on its own thread 150 ms later, so the dialog is handed to
        // runOnUiThread before any view is touched.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The message joins the location label, the full output path and the share
                        // question.
                        builder.setMessage(getResources().getString(R.string.location_message) + ruta + "\n\n" + getResources().getString(R.string.share_mp3_ask));
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final File ficheroCompartir = new File(ruta);
                                // FileProvider turns the file into a content URI that other apps
                                // can open; the authority string has to match a provider declared
                                // by the app.
                                Uri uriPath = FileProvider.getUriForFile(getActivity(), "brirora.bassguitarsolo.provider", ficheroCompartir);
                                Intent it = new Intent(Intent.ACTION_SEND);
                                // The MIME type follows the format, so the chooser offers apps
                                // that handle that kind of audio.
                                if (formato == FORMATO_MP3) {
                                    it.setType("audio/mp3");
                                } else if (formato == FORMATO_OGG) {
                                    it.setType("audio/ogg");
                                } else {
                                    it.setType("audio/mid");
                                }
                                it.putExtra(Intent.EXTRA_STREAM, uriPath);
                                startActivity(Intent.createChooser(it, getString(R.string.share_mp3)));
                            }

                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                        // Skips the dialog when the activity is finishing, since it would be
                        // attached to a window that is closing.
                        if (!getActivity().isFinishing()) {
                            builder.show();
                        }
                    }
                });

            }
        }, 150);

    }

    public void muestraProgreso() {
        // A new dialog is built for each export and stored in the field the progress thread
        // updates and dismisses.
        dialogoProgreso = new ProgressDialog(getActivity());
        // Not cancelable, so back or an outside touch cannot close it; the cancel button is the
        // only way to stop the export early.
        dialogoProgreso.setCancelable(false);
        dialogoProgreso.setMessage(getResources().getString(R.string.compressing_file));
        dialogoProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogoProgreso.setIndeterminate(false);
        dialogoProgreso.setProgress(0);
        dialogoProgreso.setMax(100);
        // The button only raises the cancel flag; the encoding thread stops and cleans up at its
        // next loop pass, and the button itself closes the dialog.
        dialogoProgreso.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancelButtonText),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setExportando(true);
                    }
                });

        dialogoProgreso.show();


        // Start lengthy operation in a background thread
        Thread barraProgreso = new Thread(new Runnable() {
            public void run() {
                while (progreso < 100) {
                    progreso = porcentajeProgreso();
                    // Update the progress bar
                    try {
                        // Sleeping 100 ms gives about ten updates per second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // setProgress is posted through manejadorUi because the dialog may only be
                    // changed on the thread that owns it.
                    manejadorUi.post(new Runnable() {
                        public void run() {
                            dialogoProgreso.setProgress(progreso);
                        }
                    });
                }

                // Reset progrss and close the progress bar dialog
                if (progreso >= 100) {
                    dialogoProgreso.dismiss();
                    setProgresoExport(0);
                    progreso = 0;
                }
            }
        });
        barraProgreso.start();
    }

    void refrescaListado() {
        // tamaño real de la pantalla
        Display display =getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int ancho = size.x;

        int i = 0;

                        // INTERFAZ PARA CADA ARCHIVO
                        botonesReproducir = null;
                        botonesBorrar = null;
                        botonesExportarMp3 = null;
                        botonesExportarMidi = null;
                        botonesExportarOgg = null;
                        botonesRenombrar = null;
                        contenedoresReproducir = null;
                        contenedoresBorrar = null;
                        contenedoresMp3 = null;
                        contenedoresMidi = null;
                        contenedoresOgg = null;
                        contenedoresRenombrar = null;
                        listado.removeAllViews();

                        botonesReproducir = new ImageView[nombresFicheros.length];
                        botonesBorrar = new ImageView[nombresFicheros.length];
                        botonesExportarMp3 = new ImageView[nombresFicheros.length];
                        botonesExportarMidi = new ImageView[nombresFicheros.length];
                        botonesExportarOgg = new ImageView[nombresFicheros.length];
                        botonesRenombrar = new ImageView[nombresFicheros.length];
                        contenedoresReproducir = new LinearLayout[nombresFicheros.length];
                        contenedoresBorrar = new LinearLayout[nombresFicheros.length];
                        contenedoresMp3 = new LinearLayout[nombresFicheros.length];
                        contenedoresMidi = new LinearLayout[nombresFicheros.length];
                        contenedoresOgg = new LinearLayout[nombresFicheros.length];
                        contenedoresRenombrar = new LinearLayout[nombresFicheros.length];
                        // Builds one horizontal row per session and keeps its buttons and
                        // containers at the same index as the file name.
                        for (i = 0; i < nombresFicheros.length; i++){
                            final LinearLayout contenedorBotones = new LinearLayout(getActivity());
                            contenedorBotones.setOrientation(LinearLayout.HORIZONTAL);

                            // hago un huequecito y lo añado en primer lugar
                            LinearLayout contenedor1 = new LinearLayout(getActivity());
                            contenedor1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.55f));
                            contenedorBotones.addView(contenedor1);
                            // añado el texto
                            TextView texto = new TextView(getActivity());
                            texto.setText(nombresFicheros[i]);
                            // The file name is drawn with a font taken from another library
                            // module's resources.
                            texto.setTypeface(ResourcesCompat.getFont(getActivity(), brirora.lib.showcase.R.font.truenorg));
                            // y le voy añadiendo imágenes dentro de los contenedores
                            final ImageView botonReproducir = new ImageView(getActivity());
                            botonReproducir.setImageResource(R.drawable.play_off_c);
                            botonReproducir.setAdjustViewBounds(true);
                            botonReproducir.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            final ImageView botonExportarMp3 = new ImageView(getActivity());
                            botonExportarMp3.setImageResource(R.drawable.exportmp3);
                            botonExportarMp3.setAdjustViewBounds(true);
                            botonExportarMp3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            final ImageView botonExportarMidi = new ImageView(getActivity());
                            botonExportarMidi.setImageResource(R.drawable.export_midi);
                            botonExportarMidi.setAdjustViewBounds(true);
                            botonExportarMidi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            final ImageView botonExportarOgg = new ImageView(getActivity());
                            botonExportarOgg.setImageResource(R.drawable.export_ogg);
                            botonExportarOgg.setAdjustViewBounds(true);
                            botonExportarOgg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            final ImageView botonRenombrar = new ImageView(getActivity());
                            botonRenombrar.setImageResource(R.drawable.rename);
                            botonRenombrar.setAdjustViewBounds(true);
                            botonRenombrar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            final ImageView botonBorrar = new ImageView(getActivity());
                            botonBorrar.setImageResource(R.drawable.delete);
                            botonBorrar.setAdjustViewBounds(true);
                            botonBorrar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


                            final LinearLayout contenedorReproducir = new LinearLayout(getActivity());
                            final LinearLayout contenedorExportarMp3 = new LinearLayout(getActivity());
                            final LinearLayout contenedorExportarOgg = new LinearLayout(getActivity());
                            final LinearLayout contenedorBorrar = new LinearLayout(getActivity());
                            final LinearLayout contenedorExportarMidi = new LinearLayout(getActivity());
                            final LinearLayout contenedorRenombrar = new LinearLayout(getActivity());


                            // With width 0, each view gets its share by weight: spacer 0.55, name
                            // 5, play, rename and delete 1.25 each, MP3, OGG and MIDI 1 each, 12.3
                            // in total, so the name takes about 5/12.3, or 41 percent, of the row.
                            texto.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
                            // coloco contenedores botones
                            contenedorReproducir.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
                            // Every button is one twenty-fifth of the screen width tall: on a 1080
                            // pixel wide screen that is 43 pixels.
                            botonReproducir.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorExportarMp3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            botonExportarMp3.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorExportarOgg.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            botonExportarOgg.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorExportarMidi.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                            botonExportarMidi.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorBorrar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
                            botonBorrar.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorRenombrar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
                            botonRenombrar.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int) (ancho / 25.0f), 0.0f));

                            contenedorBotones.addView(texto);

                            contenedorReproducir.addView(botonReproducir);
                            contenedorReproducir.setGravity(Gravity.CENTER);

                            contenedorRenombrar.addView(botonRenombrar);
                            contenedorRenombrar.setGravity(Gravity.CENTER);

                            contenedorBorrar.addView(botonBorrar);
                            contenedorBorrar.setGravity(Gravity.CENTER);

                            contenedorExportarMp3.addView(botonExportarMp3);
                            contenedorExportarMp3.setGravity(Gravity.CENTER);
                            contenedorExportarMp3.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));

                            contenedorExportarOgg.addView(botonExportarOgg);
                            contenedorExportarOgg.setGravity(Gravity.CENTER);
                            contenedorExportarOgg.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));

                            contenedorExportarMidi.addView(botonExportarMidi);
                            contenedorExportarMidi.setGravity(Gravity.CENTER);
                            contenedorExportarMidi.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));


                            // Row order after the spacer and name: play, rename, delete, then the
                            // MP3, OGG and MIDI export buttons.
                            contenedorBotones.addView(contenedorReproducir);
                            contenedorBotones.addView(contenedorRenombrar);
                            contenedorBotones.addView(contenedorBorrar);
                            contenedorBotones.addView(contenedorExportarMp3);
                            contenedorBotones.addView(contenedorExportarOgg);
                            contenedorBotones.addView(contenedorExportarMidi);

                            contenedorBotones.setGravity(Gravity.CENTER_VERTICAL);
                            // Top and bottom padding is one hundredth of the screen width: 10
                            // pixels on a 1080 pixel wide screen.
                            contenedorBotones.setPadding(0, ancho / 100, 0, ancho / 100);

                            // añado los listeners a los botones
                            botonReproducir.setOnClickListener(this);
                            botonExportarMidi.setOnClickListener(this);
                            botonExportarMp3.setOnClickListener(this);
                            botonExportarOgg.setOnClickListener(this);
                            botonRenombrar.setOnClickListener(this);
                            botonBorrar.setOnClickListener(this);

                            // Storing at index i links each button to nombresFicheros[i] for
                            // onClick.
                            botonesReproducir[i] = botonReproducir;
                            botonesExportarMidi[i] = botonExportarMidi;
                            botonesExportarMp3[i] = botonExportarMp3;
                            botonesExportarOgg[i] = botonExportarOgg;
                            botonesRenombrar[i] = botonRenombrar;
                            botonesBorrar[i] = botonBorrar;
                            contenedoresReproducir[i] = contenedorReproducir;
                            contenedoresMidi[i] = contenedorExportarMidi;
                            contenedoresBorrar[i] = contenedorBorrar;
                            contenedoresRenombrar[i] = contenedorRenombrar;
                            contenedoresMp3[i] = contenedorExportarMp3;
                            contenedoresOgg[i] = contenedorExportarOgg;

                            listado.addView(contenedorBotones);

                        }



    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.listado, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file list is built before refrescaListado, which sizes its arrays from it.
        creaListaFicheros();


        titulo = getView().findViewById(brirora.lib.social.R.id.titleListado);
        titulo.setText(getText(R.string.listadoSessions));
        listado = getView().findViewById(brirora.lib.social.R.id.listado);
        scrollBarra = getView().findViewById(R.id.scrollBarra);

        // Bajamos la barra de scroll al final
        scrollBarra.fullScroll(View.FOCUS_DOWN);
        scrollBarra.setSmoothScrollingEnabled(true);
        // Se restaura la posición de scroll guardada
        SharedPreferences prefs = getActivity().getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        // 0, the top of the list, is used when no position has been saved.
        final int posicionScroll = prefs.getInt("scrollPantallaSesiones",0);
        scrollBarra.post(new Runnable() {
                             @Override
                             public void run() {
                                 scrollBarra.scrollTo(0, posicionScroll);
                             }
                         });
        // Builds the rows once the list view has been found.
        refrescaListado();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int i = 0;
        // Linear search over the row arrays; the first array that holds the clicked view decides
        // the action, and each branch returns.
        for (i = 0; i < botonesReproducir.length; i++) {
            if (view == botonesReproducir[i]) {// reproducir el archivo de sesion

                SharedPreferences preferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);

                // Se salva la posición del scroll y la tab seleccionada para que a la vuelta se lean bien
                SharedPreferences.Editor editorTab = preferencias.edit();
                // The scroll position and tab are saved so that onActivityCreated can restore the
                // same view when this screen is opened again.
                editorTab.putInt("scrollPantallaSesiones", scrollBarra.getScrollY());
                editorTab.putInt("tabSeleccionada",1);// es el indice donde está la pestaña Sessions
                editorTab.apply();

                // The chosen file name, with ".mid" added back, and the fixed code value are
                // returned to the calling activity, which then finishes.
                Intent data = new Intent();
                data.putExtra("nombre_archivo", nombresFicheros[i] + ".mid");
                data.putExtra("codigo", 2311);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                // Passing 0 for both animations closes the screen without a transition.
                getActivity().overridePendingTransition(0, 0);
                return;
            } else if (view == botonesBorrar[i]) {
                // Borrado del fichero de sesión
                if (getActivity().deleteFile(nombresFicheros[i] + ".mid")) {
                    Toast.makeText(getActivity().getApplicationContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
                }
                creaListaFicheros();
                refrescaListado();

                return;

            } else if (view == botonesRenombrar[i]) {

                // Final copy of the loop index so the dialog's listener can refer to the selected
                // row.
                final int indiceSeleccionado = i;
                // Mostramos el diálogo para renombrar el archivo
                AlertDialog.Builder alertRegistro = new AlertDialog.Builder(getActivity());
                alertRegistro.setTitle(R.string.rename);// Renombrar
                alertRegistro.setMessage(R.string.typenewname);// Escribe el nuevo nombre

                final EditText campoNombre = new EditText(getActivity());
                campoNombre.setText(nombresFicheros[i]);// Ponemos el nombre anterior
                campoNombre.setSelectAllOnFocus(true);
                campoNombre.setGravity(Gravity.CENTER);
                alertRegistro.setView(campoNombre);
                alertRegistro.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Renombramos
                        File directorio = getActivity().getFilesDir();
                        File ficheroOriginal = new File(directorio, nombresFicheros[indiceSeleccionado] + ".mid");
                        // The new name is the text field plus ".mid" in the same directory;
                        // renameTo's result is not checked, and the list is reloaded either way.
                        File ficheroCambioNombre = new File(directorio, campoNombre.getText().toString() + ".mid");
                        if (ficheroOriginal.exists()) ficheroOriginal.renameTo(ficheroCambioNombre);
                        // Y recargamos la lista
                        creaListaFicheros();
                        refrescaListado();

                    }
                });
                alertRegistro.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alertRegistro.show();

                return;
            } else if (view == botonesExportarMp3[i]) {
                // MP3 export writes the temporary MIDI first and then checks the permission; a
                // null name means arreglaMidi failed and nothing more happens.
                String nombreFichero = arreglaMidi(nombresFicheros[i]);

                    if (nombreFichero != null) {
                        compruebaPermisoYExporta(nombreFichero, FORMATO_MP3);
                    }

                return;
            } else if(view == botonesExportarMidi[i]){
                // MIDI export checks the permission before arreglaMidi, so no temporary file is
                // made when access is missing.
                if (!compruebaPermisos()) {
                    return; // si no tiene permisos le pedimos permiso y salimos del método de todas formas
                }

                String nombreFichero = arreglaMidi(nombresFicheros[i]);

                try {
                    muestraDialogoExportar(nombreFichero, FORMATO_MID);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return;
            }
            else if(view == botonesExportarOgg[i]){
                // Same flow as MP3, with the OGG format code.
                String nombreFichero = arreglaMidi(nombresFicheros[i]);

                if (nombreFichero != null) {
                    compruebaPermisoYExporta(nombreFichero, FORMATO_OGG);
                }

                return;
            }
        }
    }

    /**
     * Avisa de que no hay ficheros guardados cuando la pestaña se hace visible
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isAdded guards the toast, because getActivity() has no activity to return while the
        // fragment is detached.
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && isVisibleToUser) {
            if (!hayFicheros) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.no_files, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Flag del thread de codificación: true cuando se ha pedido cancelar la exportación
     *
     * @return
     */
    boolean isExportando() {
        // Polled by the encoding thread once per 20000-byte block.
        return exportando;
    }

    /**
     * Comprueba los permisos de escritura para poder exportar, si falla pide permisos
     */
    void compruebaPermisoYExporta(String nombre, final int formato) {
        // On the newer versions that ConstantesYBancos detects, encoding starts straight away with
        // no permission check.
        if (ConstantesYBancos.versionMayor33()) {
            // En estas versiones no se pide el permiso de escritura para crear archivos MP3 y OGG
            codificaAudio(nombre, formato);
            return;
        }
        // Without the permission, a request is started and this method returns without encoding;
        // the MP3 code is used for MP3 and the OGG code for any other format.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.permiso_exportar));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (formato == FORMATO_MP3) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoMp3);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoOgg);
                        }
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                if (formato == FORMATO_MP3) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoMp3);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, codigoPermisoOgg);
                }
            }
        } else {
            // Si tiene permisos de escritura ->> lo exporto
            codificaAudio(nombre, formato);
        }
    }

    /**
     * Set to true by the cancel button; set back to false by the encoding thread when it handles
     * the cancel and by muestraDialogoExportar.
     */
    void setExportando(boolean exportando) {
        this.exportando = exportando;
    }
}
