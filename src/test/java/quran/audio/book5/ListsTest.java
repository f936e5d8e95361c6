/*
 * Checks the two list screens against the seeded three-entry database, and the favourite flag's
 * round trip through dblite. The first screen is the full lessons list; the second shows only the
 * rows marked through dblite. Each test builds a fresh activity and builds adapter rows through
 * row(). Started and stopped activities and services are read back from the shadows.
 */
package quran.audio.book5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static View row(ListView list, int position) {
        // Builds the row view straight from the adapter, as the list would for that position,
        // without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static boolean keepsScreenOn(Activity screen) {
        // Tests the keep-screen-on bit of the window flags, which is the visible effect of the
        // screen light setting.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void lessonsListShowsEveryEntryAndOpensIt() {
        Listitem screen = Robolectric.buildActivity(Listitem.class).setup().get();
        ListView list = screen.findViewById(R.id.lstlist);
        assertEquals(3, list.getCount());
        View second = row(list, 1);
        assertEquals("درس دوم: حروف و مخارج", ((TextView) second.findViewById(R.id.txtlst)).getText().toString());
        // Row backgrounds differ by position: row 1 uses lsttwo and row 2 uses lstone.
        assertEquals(R.drawable.lsttwo, shadowOf(second.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.lstone, shadowOf(row(list, 2).getBackground()).getCreatedFromResId());
        // With no stored light setting, the lessons screen keeps the display on.
        assertTrue(keepsScreenOn(screen));

        // Gives the service's static player a value before the click. The click then stops
        // Neveshtservice and opens Neveshte for the clicked entry.
        Neveshtservice.pakhsh = new MediaPlayer();
        list.performItemClick(null, 1, 1);
        assertEquals(Neveshtservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Neveshte.class.getName(), open.getComponent().getClassName());
        // Position 1 maps to id "2" because ids start at 1 while positions start at 0.
        assertEquals("2", open.getStringExtra("id"));

        screen.findViewById(R.id.menuback).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouritesListShowsJustTheMarkedEntries() {
        // Turns the light setting off in the preferences file the screens read, so this screen
        // must not keep the display on.
        app.getSharedPreferences("Tanzimat", 0).edit().putBoolean("lighter?", false).commit();
        dblite db = new dblite(app);
        db.baze();
        // Marks entry 3 as the only favourite. The helper is then closed so the screen opens its
        // own connection.
        db.tanzimvazeghalb(3, 1);
        db.close();

        Listfav screen = Robolectric.buildActivity(Listfav.class).setup().get();
        ListView list = screen.findViewById(R.id.lstghalb);
        assertEquals(1, list.getCount());
        assertEquals("درس سوم: وقف و ابتدا", ((TextView) row(list, 0).findViewById(R.id.txtlst)).getText().toString());
        assertFalse(keepsScreenOn(screen));
        list.performItemClick(null, 0, 0);
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        screen.findViewById(R.id.menubacc).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouriteStateRoundTrips() {
        dblite db = new dblite(app);
        db.baze();
        assertEquals(3, db.gettedad());
        // Entry 2 starts unmarked because seeding leaves ghalb at its default of 0.
        assertEquals(R.drawable.b_favnot, db.getmatnmain("2").get("fav"));
        db.tanzimvazeghalb(2, 1);
        assertEquals(1, db.getvazeghalb(2));
        assertEquals(R.drawable.b_favone, db.getmatnmain("2").get("fav"));
        List<HashMap<String, Object>> marked = db.gettblghalb();
        assertEquals(1, marked.size());
        // The id comes back as the string "2" because satrha reads every column as text.
        assertEquals("2", marked.get(0).get("id"));
        db.tanzimvazeghalb(2, 0);
        assertEquals(0, db.getvazeghalb(2));
        assertTrue(db.gettblghalb().isEmpty());
        db.close();
    }
}
