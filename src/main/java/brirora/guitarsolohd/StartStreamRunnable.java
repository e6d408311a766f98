package brirora.guitarsolohd;

class StartStreamRunnable implements Runnable {
    private final LoadFileRunnable loadFileRunnable;
    private final boolean esDemo ;
    private final float velocidad;

    StartStreamRunnable(LoadFileRunnable loadFileRunnable, boolean esDemo, float velocidad) {
        this.loadFileRunnable = loadFileRunnable;

        this.esDemo = esDemo;
        this.velocidad = velocidad;
    }

    /**
     * The stream is opened first. Effects are then stopped and reapplied, and the speed is set
     * last on it. esDemo tells iniciaStreamFichero to read the file from the assets.
     */
    public void run() {
        loadFileRunnable.activity.midi.iniciaStreamFichero(loadFileRunnable.fichero, esDemo, loadFileRunnable.esPremium);
        loadFileRunnable.activity.midi.paraEfectos(true);
        loadFileRunnable.activity.applyEffects(true);

        loadFileRunnable.activity.midi.ponVelocidad(velocidad);
    }

}
