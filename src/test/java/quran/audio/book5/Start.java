package quran.audio.book5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, as Android starts it: Robolectric creates the application Ag, this
 * launches the manifest's MAIN/LAUNCHER activity and prints what its screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the merged manifest, so a change of launcher activity is picked up
        // here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(main, launcher).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + main.getSimpleName());
        show("grid", screen.findViewById(R.id.shabake), R.id.txtshabake);
        show("drawer", screen.findViewById(R.id.listView), R.id.list_text);
    }

    private static void show(String what, AdapterView<?> list, int label) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(label);
            // A row without this label id is skipped rather than failing the run.
            if (text != null) {
                System.out.println(what + " " + i + ": " + text.getText());
            }
        }
    }
}
