/*
 * Application class that installs MultiDex, keeps a single background executor, and starts the
 * Mobile Ads SDK on request. inicializaAnuncios creates the AppOpenManager and then runs the
 * caller's callback, both on the main thread once the SDK reports that initialization is complete.
 */
package brirora.guitarsolohd;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
    Executor executor;
    private static AppOpenManager appOpenManager;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate and before classes from secondary dex
        // files are loaded.
        MultiDex.install(this);
    }
    /**
     * Tasks run one at a time, in submission order, on one background thread; the executor is
     * created in onCreate, so calls must come after it.
     */
    public void ejecutaTask(Runnable runnable){
        executor.execute(runnable);
    }

    public void inicializaAnuncios(final Runnable cuandoPreparados){

        MobileAds.initialize(MyApplication.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Posting to the main looper makes AppOpenManager creation and cuandoPreparados
                // run on the UI thread, whichever thread delivers the completion.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {

                                // Static field replaced on every call, so repeated initialization
                                // leaves only the latest manager referenced here.
                                appOpenManager = new AppOpenManager(MyApplication.this);
                                cuandoPreparados.run();

                            }
                        });

            }
        });

    }



  @Override
    public void onCreate() {
        super.onCreate();

      executor = Executors.newSingleThreadExecutor();


    }
}
