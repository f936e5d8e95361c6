/*
 * Shows the about screen by inflating its layout, with no state or input handling.
 */
package quran.audio.book5;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen: the app's description.
 */
public class Aboutus extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
    }
}
