package quran.audio.book5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NeveshteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Neveshtservice service;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private Neveshte open(String id) {
        Neveshte neveshte = Robolectric.buildActivity(Neveshte.class, new Intent(app, Neveshte.class).putExtra("id", id)).setup().get();
        service = Robolectric.buildService(Neveshtservice.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        return neveshte;
    }

    @Test
    public void opensEntry() {
        Neveshte n = open("2");
        assertEquals("", Neveshte.onvan.getText().toString());
    }
}
