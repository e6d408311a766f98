/*
 * Holds no state: the constructor ignores the application it receives and starts nothing.
 */
package brirora.guitarsolohd;

/**
 * Created by MyApplication once the ads SDK is ready, for app-open ads (none load here).
 */
public class AppOpenManager {

    public AppOpenManager(MyApplication myApplication) {
    }
}
