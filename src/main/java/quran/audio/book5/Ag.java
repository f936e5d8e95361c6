/*
 * Sets up the Adivery ad SDK with the app ID once, at process start, before any activity requests
 * ads.
 */
package quran.audio.book5;

import android.app.Application;

import com.adivery.sdk.Adivery;

public class Ag extends Application {

    private static final String APP_ID = "YOUR_ADIVERY_APP_ID";
    @Override

    public void onCreate() {
        super.onCreate();
        Adivery.configure(this, APP_ID);
    }
}
