package brirora.guitarsolohd;

class StartStreamRunnable implements Runnable {
    private final LoadFileRunnable loadFileRunnable;
    private final boolean reinicio ;
    private final float velocidad;

    StartStreamRunnable(LoadFileRunnable loadFileRunnable, boolean reinicio, float velocidad) {
        this.loadFileRunnable = loadFileRunnable;

        this.reinicio = reinicio;
        this.velocidad = velocidad;
    }

    /**
     * The stream is opened first. Effects are then stopped and reapplied, and the speed is set
     * last on it. reinicio tells iniciaStreamFichero this is a restart.
     */
    public void run() {
        loadFileRunnable.activity.midi.iniciaStreamFichero(loadFileRunnable.fichero, reinicio, loadFileRunnable.esRuta);
        loadFileRunnable.activity.midi.paraEfectos(true);
        loadFileRunnable.activity.applyEffects(true);

        loadFileRunnable.activity.midi.ponVelocidad(velocidad);
    }

}
