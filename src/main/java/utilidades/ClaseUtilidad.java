/*
 * Static helpers that build lookup data for display code: six-entry int arrays picked from a table
 * of 36 positions, float fractions for placement, and 150-slot boolean masks made by rotating a
 * 12-step pattern. The mask builders pass a base pattern (a single set step, or one of eleven
 * stored patterns) through cambiaArray once per band, with a different shift for each band. They
 * then tile each rotated pattern across that band's 25 slots. Every piece of state is a static
 * table or one of two static ints that the mask index arithmetic depends on, and no method keeps
 * anything between calls.
 */
package utilidades;

import android.util.Log;

public class ClaseUtilidad {
    /**
     * Pattern period. cambiaArray always allocates this many entries, and the mask builders tile
     * in steps of it. The field is not final, so changing it alters every index computation below.
     */
    static int semitonesPerOctave = 12;
    /**
     * Mask length, split into six bands of totalLength/6 = 25 slots. The tiling expressions only
     * handle band offsets below 36 (three periods), so a band longer than 36 slots would read past
     * the rotated pattern.
     */
    static int totalLength = 150;

    /**
     * Returns a fresh six-int array for a position. Values of 36 and up are folded back once by
     * subtracting 36 (40 becomes 4) and then looked up. Anything still outside 0–35, including
     * negatives and values of 72 and above, gets all zeros. The chosen entries are then reversed,
     * so callers receive them last-to-first relative to how the table is written.
     */
    public static int []dameDigitacion(int posicion){
        int a[];

        // Only one subtraction is applied, so 71 maps to 35, but 72 stays at 36 and falls to the
        // default.
        posicion = posicion >= semitonesPerOctave * 3 ? posicion -  semitonesPerOctave * 3 : posicion;

        switch(posicion){
            case 0: a = new int[]{0,0,1,2,2,0}; break;
            case 1: a = new int[]{0,0,0,2,2,0}; break;
            case 2: a = new int[]{-1,-1,0,2,1,0}; break;

            case 3: a = new int[]{1,1,2,3,3,1}; break;
            case 4: a = new int[]{1,1,1,3,3,1}; break;
            case 5: a = new int[]{-1,-1,1,3,2,1}; break;

            case 6: a = new int[]{2,2,3,4,4,2}; break;
            case 7: a = new int[]{2,2,2,4,4,2}; break;
            case 8: a = new int[]{-1,-1,2,4,3,2}; break;

            case 9: a = new int[]{3,0,0,0,2,3}; break;
            case 10: a = new int[]{3,3,3,5,5,3}; break;
            case 11: a = new int[]{-1,-1,3,5,4,3}; break;

            case 12: a = new int[]{4,4,5,6,6,4}; break;
            case 13: a = new int[]{4,4,4,6,6,4}; break;
            case 14: a = new int[]{-1,-1,4,6,5,4}; break;

            case 15: a = new int[]{0,2,2,2,0,-1}; break;
            case 16: a = new int[]{0,1,2,2,0,-1}; break;
            case 17: a = new int[]{-1,1,2,1,0,-1}; break;

            case 18: a = new int[]{1,3,3,3,1,-1}; break;
            case 19: a = new int[]{1,2,3,3,1,-1}; break;
            case 20: a = new int[]{-1,2,3,2,1,-1}; break;

            case 21: a = new int[]{2,4,4,4,2,-1}; break;
            case 22: a = new int[]{2,3,4,4,2,-1}; break;
            case 23: a = new int[]{-1,3,4,3,2,-1}; break;

            case 24: a = new int[]{0,1,0,2,3,0}; break;
            case 25: a = new int[]{3,4,5,5,3,-1}; break;
            case 26: a = new int[]{-1,4,5,4,3,-1}; break;

            case 27: a = new int[]{4,6,6,6,4,-1}; break;
            case 28: a = new int[]{4,5,6,6,4,-1}; break;
            case 29: a = new int[]{-1,5,6,5,4,-1}; break;

            case 30: a = new int[]{2,3,2,0,0,-1}; break;
            case 31: a = new int[]{1,3,2,0,-1,-1}; break;
            case 32: a = new int[]{1,3,1,0,-1,-1}; break;

            case 33: a = new int[]{3,4,3,1,-1,-1}; break;
            case 34: a = new int[]{2,4,3,1,-1,-1}; break;
            case 35: a = new int[]{2,4,2,1,-1,-1}; break;

            default: a = new int[]{0,0,0,0,0,0}; break;
        }
        // Swaps ends toward the middle, which is three swaps for six entries. Example for position
        // 4: {1,1,1,3,3,1} comes back as {1,3,3,1,1,1}. Every case builds a new array literal, so
        // reversing in place never alters the table for a later call.
        for(int ii=0;ii<a.length/2;ii++){
            int temp;
            temp = a[ii];
            a[ii] = a[a.length-ii-1];
            a[a.length-ii-1]=temp;
        }
        return a;
    }

    /**
     * Scales an index onto 0..1 by dividing by 25, the same width as one band (totalLength/6). For
     * example, 5 gives 0.2 and 25 gives exactly 1.0. Nothing clamps the result, so negatives or
     * values above 25 fall outside that range.
     */
    public static float normalizaPosicion(int x){
        return  (x*1.0f )/(25.0f);
    }

    /**
     * Rotates the first twelve entries of a right by corrimiento into a new array, so result[i] =
     * a[(i - corrimiento) mod 12]. Example with corrimiento 2: the result is {a[10], a[11], a[0],
     * …, a[9]}. A shift of 0 or 12 returns an unrotated copy. Shifts below 0 or above 12 throw
     * ArrayIndexOutOfBoundsException, a must have at least 12 entries, and any thirteenth entry is
     * never read.
     */
    public static boolean[] cambiaArray(boolean a[], int corrimiento){
        boolean nuevoA[] = new boolean[semitonesPerOctave];
        // Wrapped part: the last corrimiento source entries land at the front.
        for(int ii=0; ii<corrimiento; ii++){
            nuevoA[ii] = a[ii+(semitonesPerOctave-corrimiento)];
        }
        for(int ii=corrimiento; ii<semitonesPerOctave; ii++){
            nuevoA[ii] = a[ii-corrimiento];
        }
        return nuevoA;
    }

    /**
     * Builds the 150-slot mask from patronTonica. Band k (k = 0..5) covers slots 25k to 25k+24 and
     * uses a shift of corrimiento, then corrimiento minus 5, 10, 3 and 7 (each raised by 12 and
     * brought back into 1–12), and corrimiento again for the last band. Valid corrimiento is 0 to
     * 12. Example with corrimiento 3: band 0 sets slots 3 and 15, and band 1 uses shift 10 and
     * sets slots 35 and 47.
     */
    public static boolean[] dameArrayTonicas(int corrimiento, boolean formaMenor){
        boolean patronActual[] =  patronTonica;
        boolean _patronActual[] = new boolean[totalLength];

        boolean patronActual1[] = cambiaArray(patronActual,corrimiento);
        for(int ii = 0; ii < totalLength/6; ii++){
            // Tiles the rotated pattern over the band. The two checks make local index j read
            // entry j mod 12, so j = 24, the band's 25th slot, repeats entry 0.
            _patronActual[ii] = ii >= semitonesPerOctave*2 ? patronActual1[ii-semitonesPerOctave*2] : ii >= semitonesPerOctave ? patronActual1[ii-semitonesPerOctave] : patronActual1[ii];
        }
        // Equals (corrimiento - 5) mod 12, except that a result of exactly 12 is kept because the
        // test is > rather than >=; cambiaArray treats 12 like 0. Example: corrimiento 5 gives 12,
        // while corrimiento 8 gives 19 and then 7.
        int corrimiento2 = (semitonesPerOctave-5+corrimiento>semitonesPerOctave?(semitonesPerOctave-5+corrimiento-semitonesPerOctave):(semitonesPerOctave-5+corrimiento));
        boolean patronActual2[] = cambiaArray(patronActual,corrimiento2);
        for(int ii = totalLength/6; ii < totalLength*2/6; ii++){
            _patronActual[ii] =  ii-totalLength/6 >= semitonesPerOctave*2 ? patronActual2[ii-totalLength/6 -semitonesPerOctave*2] : (ii-totalLength/6 >= semitonesPerOctave? patronActual2[ii-totalLength/6-semitonesPerOctave] :patronActual2[ii-totalLength/6]);
        }
        // Offset 10: corrimiento 0 gives 2, and corrimiento 11 gives 13 and then 1.
        int corrimiento3 = (semitonesPerOctave-10+corrimiento>semitonesPerOctave?(semitonesPerOctave-10+corrimiento-semitonesPerOctave):(semitonesPerOctave-10+corrimiento));
        boolean patronActual3[] = cambiaArray(patronActual,corrimiento3);
        for(int ii = totalLength*2/6; ii < totalLength*3/6; ii++){
            _patronActual[ii] =  ii-totalLength*2/6 >= semitonesPerOctave*2 ? patronActual3[ii-totalLength*2/6 -semitonesPerOctave*2] : (ii-totalLength*2/6 >= semitonesPerOctave? patronActual3[ii-totalLength*2/6-semitonesPerOctave] :patronActual3[ii-totalLength*2/6]);
        }
        int corrimiento4 = (semitonesPerOctave-3+corrimiento>semitonesPerOctave?(semitonesPerOctave-3+corrimiento-semitonesPerOctave):(semitonesPerOctave-3+corrimiento));
        boolean patronActual4[] = cambiaArray(patronActual,corrimiento4);
        for(int ii = totalLength*3/6; ii < totalLength*4/6; ii++){
            _patronActual[ii] =  ii-totalLength*3/6 >= semitonesPerOctave*2 ? patronActual4[ii-totalLength*3/6 -semitonesPerOctave*2] : (ii-totalLength*3/6 >= semitonesPerOctave? patronActual4[ii-totalLength*3/6-semitonesPerOctave] :patronActual4[ii-totalLength*3/6]);
        }
        int corrimiento5 = (semitonesPerOctave-7+corrimiento>semitonesPerOctave?(semitonesPerOctave-7+corrimiento-semitonesPerOctave):(semitonesPerOctave-7+corrimiento));
        boolean patronActual5[] = cambiaArray(patronActual,corrimiento5);
        for(int ii = totalLength*4/6; ii < totalLength*5/6; ii++){
            _patronActual[ii] =  ii-totalLength*4/6 >= semitonesPerOctave*2 ? patronActual5[ii-totalLength*4/6 -semitonesPerOctave*2] : (ii-totalLength*4/6 >= semitonesPerOctave? patronActual5[ii-totalLength*4/6-semitonesPerOctave] :patronActual5[ii-totalLength*4/6]);
        }
        // The last band reuses the first band's shift, so slots 125–149 equal slots 0–24.
        boolean patronActual6[] = cambiaArray(patronActual,corrimiento);
        for(int ii = totalLength*5/6; ii < totalLength; ii++){
            _patronActual[ii] = ii-totalLength*5/6 >= semitonesPerOctave*2 ? patronActual6[ii-totalLength*5/6 -semitonesPerOctave*2] : (ii-totalLength*5/6 >= semitonesPerOctave? patronActual6[ii-totalLength*5/6-semitonesPerOctave] :patronActual6[ii-totalLength*5/6]);
        }

        return _patronActual;
    }

    /**
     * Uses the same band layout and shifts as dameArrayTonicas, but starts from
     * patronesEscalas[escala]. escala must be 0 to 10, or the lookup throws. Only the first twelve
     * entries of the chosen pattern take part, since cambiaArray never reads further.
     */
    public static boolean[] dameArrayEscalas(int escala, int corrimiento, boolean formaMenor){
        boolean patronActual[] =  patronesEscalas[escala];
        boolean _patronActual[] = new boolean[totalLength];

        boolean patronActual1[] = cambiaArray(patronActual,corrimiento);
        for(int ii = 0; ii < totalLength/6; ii++){
            _patronActual[ii] = ii >= semitonesPerOctave*2 ? patronActual1[ii-semitonesPerOctave*2] : ii >= semitonesPerOctave ? patronActual1[ii-semitonesPerOctave] : patronActual1[ii];
        }
        int corrimiento2 = (semitonesPerOctave-5+corrimiento>semitonesPerOctave?(semitonesPerOctave-5+corrimiento-semitonesPerOctave):(semitonesPerOctave-5+corrimiento));
        boolean patronActual2[] = cambiaArray(patronActual,corrimiento2);
        for(int ii = totalLength/6; ii < totalLength*2/6; ii++){
            _patronActual[ii] =  ii-totalLength/6 >= semitonesPerOctave*2 ? patronActual2[ii-totalLength/6 -semitonesPerOctave*2] : (ii-totalLength/6 >= semitonesPerOctave? patronActual2[ii-totalLength/6-semitonesPerOctave] :patronActual2[ii-totalLength/6]);
        }
        int corrimiento3 = (semitonesPerOctave-10+corrimiento>semitonesPerOctave?(semitonesPerOctave-10+corrimiento-semitonesPerOctave):(semitonesPerOctave-10+corrimiento));
        boolean patronActual3[] = cambiaArray(patronActual,corrimiento3);
        for(int ii = totalLength*2/6; ii < totalLength*3/6; ii++){
            _patronActual[ii] =  ii-totalLength*2/6 >= semitonesPerOctave*2 ? patronActual3[ii-totalLength*2/6 -semitonesPerOctave*2] : (ii-totalLength*2/6 >= semitonesPerOctave? patronActual3[ii-totalLength*2/6-semitonesPerOctave] :patronActual3[ii-totalLength*2/6]);
        }
        int corrimiento4 = (semitonesPerOctave-3+corrimiento>semitonesPerOctave?(semitonesPerOctave-3+corrimiento-semitonesPerOctave):(semitonesPerOctave-3+corrimiento));
        boolean patronActual4[] = cambiaArray(patronActual,corrimiento4);
        for(int ii = totalLength*3/6; ii < totalLength*4/6; ii++){
            _patronActual[ii] =  ii-totalLength*3/6 >= semitonesPerOctave*2 ? patronActual4[ii-totalLength*3/6 -semitonesPerOctave*2] : (ii-totalLength*3/6 >= semitonesPerOctave? patronActual4[ii-totalLength*3/6-semitonesPerOctave] :patronActual4[ii-totalLength*3/6]);
        }
        int corrimiento5 = (semitonesPerOctave-7+corrimiento>semitonesPerOctave?(semitonesPerOctave-7+corrimiento-semitonesPerOctave):(semitonesPerOctave-7+corrimiento));
        boolean patronActual5[] = cambiaArray(patronActual,corrimiento5);
        for(int ii = totalLength*4/6; ii < totalLength*5/6; ii++){
            _patronActual[ii] =  ii-totalLength*4/6 >= semitonesPerOctave*2 ? patronActual5[ii-totalLength*4/6 -semitonesPerOctave*2] : (ii-totalLength*4/6 >= semitonesPerOctave? patronActual5[ii-totalLength*4/6-semitonesPerOctave] :patronActual5[ii-totalLength*4/6]);
        }
        boolean patronActual6[] = cambiaArray(patronActual,corrimiento);
        for(int ii = totalLength*5/6; ii < totalLength; ii++){
            _patronActual[ii] = ii-totalLength*5/6 >= semitonesPerOctave*2 ? patronActual6[ii-totalLength*5/6 -semitonesPerOctave*2] : (ii-totalLength*5/6 >= semitonesPerOctave? patronActual6[ii-totalLength*5/6-semitonesPerOctave] :patronActual6[ii-totalLength*5/6]);
        }

        return _patronActual;
    }

    /**
     * Base patterns for dameArrayEscalas, one entry per step from the base position. The first
     * four have 12 entries. patronEscala5 to patronEscala11 have 13, and their last entry has no
     * effect on any mask.
     */
    static boolean patronEscala1[] = {true,   false,   true,   false,   true,   true,   false,   true,   false,   true,   false,   true};
    static boolean patronEscala2[] = {true,   false,   true,   true,   false,   true,   false,   true,   true,   false,   true,   false};
    static boolean patronEscala3[] = {true,   false,   false,   true,   false,   true,   false,   true,   false,   false,   true,   false};
    static boolean patronEscala4[] = {true,   false,   true,   true,   false,   true,   false,   true,   true,   false,   false,   true};
    static boolean patronEscala5[] = {true,   false,   true,   true,   false,   true,   false,   true,   false,   true,   false,   true,   true};
    static boolean patronEscala6[] = {true,   false,   false,   true,   false,   true,   true,   true,   false,   false,   true,   false,   true};
    static boolean patronEscala7[] = {true,   false,   false,   true,   false,   true,   true,   true,   false,   false,   true,   true,   true};
    static boolean patronEscala8[] = {true,   false,   true,   true,   false,   true,   false,   true,   false,   true,   true,   false,   true};
    static boolean patronEscala9[] = {true,   true,   false,   true,   false,   true,   false,   true,   true,   false,   true,   false,   true};
    static boolean patronEscala10[] = {true,   false,   true,   false,   true,   false,   true,   true,   false,   true,   false,   true,   true};
    static boolean patronEscala11[] = {true,   false,   true,   false,   true,   true,   false,   true,   false,   true,   true,   false,   true};
    /**
     * Only index 0 is set, so after rotation each band marks exactly one step per period.
     */
    static boolean patronTonica[] = {true, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Index i holds patronEscala(i+1), so this order decides which pattern each escala value
     * selects.
     */
    static boolean patronesEscalas[][] = {patronEscala1,patronEscala2,patronEscala3,patronEscala4,patronEscala5,patronEscala6,patronEscala7,patronEscala8,patronEscala9,patronEscala10,patronEscala11};

    /**
     * Left edge of fret x as a share of the neck width, on the same 25-slot grid as
     * normalizaPosicion.
     */
    public static float damePosicion(int x){
        // Example: x = 10 gives 0.4.
        return normalizaPosicion(x);
    }

    /**
     * Writes a debug-level entry under one fixed tag, so all output from these helpers can be
     * filtered together.
     */
    public static void Logg(String mensaje){
        Log.d("BassSolo", mensaje);
    }

    /**
     * Returns the stored fraction for index columna. Valid indexes are 0 to 3; others throw
     * ArrayIndexOutOfBoundsException. The array is public and not final, so a caller that writes
     * into it changes what this returns.
     */
    public static float damePorcentajeVerticalCuerdasBajo(int columna){
        return porcentajeVerticalCuerdasBajo[columna];
    }

    /**
     * Four vertical fractions, increasing with index, all between 0 and 1.
     */
    public static float porcentajeVerticalCuerdasBajo[] = {
            0.1362f,        //cuerda 0
            0.3763f,        //cuerda 1
            0.6149f,        //cuerda 2
            0.8350f         //cuerda 3
    };
}
