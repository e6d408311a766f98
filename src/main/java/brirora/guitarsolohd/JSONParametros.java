/*
 * Holds thirteen String values passed once to the constructor and returns each unchanged through
 * its own getter; there are no setters, so the values never change after construction.
 */
package brirora.guitarsolohd;

public class JSONParametros {

    private String primera_red,segunda_red, tercera_red,primera_red_final, segunda_red_final, tercera_red_final, url_cross_gp, url_imagen_cross, t_sin_anuncios, t_sin_anuncios_inicial, t_sin_anuncios_final, anuncio_home, anuncio_final;


    /**
     * Every parameter is a String taken by position, so swapping two arguments at the call site
     * still compiles. Values, including the t_sin_anuncios times, are stored as given with no
     * parsing or null check, leaving conversion to callers.
     */
    public JSONParametros(String primera_red, String segunda_red, String tercera_red,  String primera_red_final, String segunda_red_final, String tercera_red_final, String url_cross_gp, String url_imagen_cross, String t_sin_anuncios, String t_sin_anuncios_inicial, String t_sin_anuncios_final, String anuncio_home, String anuncio_final){
        this.primera_red = primera_red;
        this.segunda_red = segunda_red;
        this.tercera_red = tercera_red;

        this.primera_red_final = primera_red_final;
        this.segunda_red_final = segunda_red_final;
        this.tercera_red_final = tercera_red_final;

        this.url_cross_gp = url_cross_gp;
        this.url_imagen_cross = url_imagen_cross;

        this.t_sin_anuncios = t_sin_anuncios;
        this.t_sin_anuncios_inicial = t_sin_anuncios_inicial;
        this.t_sin_anuncios_final = t_sin_anuncios_final;

        this.anuncio_home = anuncio_home;
        this.anuncio_final = anuncio_final;
    }




    public String damePrimeraRed(){
        return primera_red;
    }

    public String damePrimeraRedFinal(){
        return primera_red_final;
    }
    public String dameSegundaRed(){
        return segunda_red;
    }

    public String dameSegundaRedFinal(){
        return segunda_red_final;
    }

    public String dameSiAnuncioFinal(){
        return anuncio_final;
    }

    public String dameSiAnuncioHome(){
        return anuncio_home;
    }

    public String dameTerceraRed(){
        return tercera_red;
    }

    public String dameTerceraRedFinal(){
        return tercera_red_final;
    }

    /**
     * Returned as raw text; a caller that needs a number must parse it and handle null or
     * malformed input.
     */
    public String dameTiempoSinAnuncios(){
        return t_sin_anuncios;
    }

    public String dameTiempoSinAnunciosFinal(){
        return t_sin_anuncios_final;
    }

    public String dameTiempoSinAnunciosInicial(){
        return t_sin_anuncios_inicial;
    }

    public String dameUrlCrossGP(){
        return url_cross_gp;
    }

    public String dameUrlImagenCross(){
        return url_imagen_cross;
    }


}
