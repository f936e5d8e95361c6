/*
 * Drives the main screen through each of its parts. These are a first-launch guide dialog, a
 * four-cell grid and an eight-row drawer at the end edge that open other screens or send share and
 * store intents, and a three-button dialog on back. launch() builds a fresh Mainasli through
 * setup. next() pops the next started activity and names it by class, or by action and data when
 * the intent has no component.
 */
package quran.audio.book5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainasliTest {
    /**
     * The store page that the drawer's rating row and the back dialog's rate button must open with
     * ACTION_VIEW.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=quran.audio.book5";

    private Mainasli launch() {
        return Robolectric.buildActivity(Mainasli.class).setup().get();
    }

    private String next(Mainasli main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        // Explicit intents are named by class. Implicit ones are named by action plus data URI,
        // for example ACTION_VIEW, a space, then STORE.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction() + " " + started.getData();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here a frame at a time. */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms steps cover about 960 ms of animation, so the drawer settles fully open or
        // fully closed.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer's scroller on by the idled time, as a drawn frame
            // would.
            drawer.computeScroll();
        }
    }

    @Test
    public void guideShowsOnTheFirstLaunchOnly() {
        launch();
        // The guide dialog appears during setup, so it is the latest dialog right after launch.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btnaval).performClick();
        assertFalse(guide.isShowing());
        // Clears the recorded dialogs. If the second launch shows no guide, getLatestDialog then
        // returns null.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gridItemsOpenTheirScreens() {
        Mainasli main = launch();
        GridView grid = main.findViewById(R.id.shabake);
        // Grid positions 0 to 3 map to these screens in this order.
        Class<?>[] screens = {Listitem.class, Aboutus.class, Tanzimat.class, Listfav.class};
        assertEquals(screens.length, grid.getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next(main));
        }
        Aboutus about = Robolectric.buildActivity(Aboutus.class).setup().get();
        // The about layout's root is expected to be a text view with non-empty text.
        assertTrue(((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).length() > 0);
    }

    @Test
    public void drawerOpensAtTheEndAndItsRowsAct() {
        Mainasli main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView rows = main.findViewById(R.id.listView);
        // Of the eight drawer rows, this test clicks rows 1 to 7. Rows 1 to 3 open screens, 4
        // shares, 5 and 6 open store pages, and 7 starts no activity.
        assertEquals(8, rows.getCount());
        main.findViewById(R.id.menunavi).performClick();
        slide(drawer);
        // The menu button opens the drawer at the end edge, not the start.
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        Class<?>[] screens = {Listitem.class, Tanzimat.class, Listfav.class};
        for (int i = 1; i <= screens.length; i++) {
            rows.performItemClick(null, i, i);
            assertEquals(screens[i - 1].getName(), next(main));
        }
        // After the row clicks, another slide lets the drawer settle closed.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        rows.performItemClick(null, 4, 4);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share is wrapped in a chooser whose EXTRA_INTENT holds the actual send intent, typed
        // as an Android package file.
        assertEquals("application/vnd.android.package-archive", share.getType());

        rows.performItemClick(null, 5, 5);
        assertEquals("لطفا ما را با 5 ستاره حمایت کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW + " " + STORE, next(main));
        rows.performItemClick(null, 6, 6);
        // Only the developer-page path is checked, not the id that follows it.
        assertTrue(next(main).contains("/store/apps/developer?id="));
        rows.performItemClick(null, 7, 7);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosing() {
        Mainasli main = launch();
        // Back does not finish at once. It shows a dialog whose three buttons stay, rate or leave.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnoo).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btanimm).performClick();
        // The rate button opens the store page and also dismisses the dialog.
        assertEquals(Intent.ACTION_VIEW + " " + STORE, next(main));
        assertFalse(ask.isShowing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btyess).performClick();
        assertTrue(main.isFinishing());
    }
}
