package brirora.guitarsolohd;

/**
 * Created by MyApplication once the ads SDK is ready; it holds the application for app-open ads.
 */
public class AppOpenManager {

    private final MyApplication myApplication;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
    }
}
