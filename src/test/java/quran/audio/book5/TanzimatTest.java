/*
 * Drives the settings screen, whose controls each apply live to a sample text view. They are a
 * font spinner, a light toggle, two colour pickers, size and spacing bars and a reset button. The
 * last test checks that leaving stores the choices, that a later settings screen reads them back,
 * and that the reader applies them. Choices live in the shared preferences file Tanzimat, which a
 * test may seed before launch. font() reads the family name recorded for a typeface loaded from a
 * file, so fonts are checked by their file names.
 */
package quran.audio.book5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class TanzimatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String font(TextView text) {
        return ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName();
    }

    private static int background(TextView text) {
        // The cast works only while the background is a plain colour, which is how the picker, the
        // reset and the tests set it.
        return ((ColorDrawable) text.getBackground()).getColor();
    }

    @Test
    public void spinnerPicksTheFont() {
        // Seeds the stored font so that launch selects it. Iransans is at spinner position 2.
        app.getSharedPreferences("Tanzimat", 0).edit().putString("ghalam?", "Iransans").commit();
        Tanzimat screen = Robolectric.buildActivity(Tanzimat.class).setup().get();
        Spinner fonts = screen.findViewById(R.id.spinsett);
        TextView sample = screen.findViewById(R.id.txttanzimat);
        assertEquals(2, fonts.getSelectedItemPosition());
        assertTrue(font(sample).endsWith("Iransans.ttf"));
        // Position 3 loads Koodak. Idling lets the spinner's selection callback run.
        fonts.setSelection(3);
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(font(sample).endsWith("Koodak.ttf"));
    }

    @Test
    public void lightIconSwitches() {
        Tanzimat screen = Robolectric.buildActivity(Tanzimat.class).setup().get();
        ImageView light = screen.findViewById(R.id.norsetimg);
        // Each press flips the light setting. From a fresh state, the first press turns it off.
        light.performClick();
        assertEquals(R.drawable.off, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("نور صفحه پس از مدتی خاموش میگردد", ShadowToast.getTextOfLatestToast());
        light.performClick();
        assertEquals(R.drawable.onn, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("نور صفحه روشن میماند", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourPickersApplyOnOkAndKeepOnCancel() {
        Tanzimat screen = Robolectric.buildActivity(Tanzimat.class).setup().get();
        TextView sample = screen.findViewById(R.id.txttanzimat);
        sample.setBackgroundColor(Color.RED);
        screen.findViewById(R.id.txtsetpass).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no colour moved, OK applies rgb(238, 247, 254) in place of the red set just before.
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("پس زمینه تغییر کرد", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.rgb(238, 247, 254), background(sample));

        screen.findViewById(R.id.txtsetcolor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(screen.getMainLooper()).idle();
        // Cancel only shows a toast, and the text colour stays black.
        assertEquals("لغو", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLACK, sample.getCurrentTextColor());
    }

    @Test
    public void barsMoveTheSampleAndResetRestoresDefaults() {
        Tanzimat screen = Robolectric.buildActivity(Tanzimat.class).setup().get();
        TextView sample = screen.findViewById(R.id.txttanzimat);
        SeekBar size = screen.findViewById(R.id.seeksizeset);
        SeekBar spacing = screen.findViewById(R.id.seekfazaset);
        // Bar progress maps one to one onto the sample: 32 gives text size 32 and 6 gives extra
        // line spacing 6.
        size.setProgress(32);
        spacing.setProgress(6);
        assertEquals(32f, sample.getTextSize(), 0.01f);
        assertEquals(6f, sample.getLineSpacingExtra(), 0.01f);
        ((Spinner) screen.findViewById(R.id.spinsett)).setSelection(1);
        sample.setBackgroundColor(Color.RED);
        sample.setTextColor(Color.RED);

        // Reset restores size 20, spacing 1, the OsmanTaha font, the light blue background and
        // black text, whatever was set before.
        screen.findViewById(R.id.btndefset).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertEquals("به تنظیمات پیشفرض بازگردانده شد", ShadowToast.getTextOfLatestToast());
        assertEquals(20, size.getProgress());
        assertEquals(1f, sample.getLineSpacingExtra(), 0.01f);
        assertTrue(font(sample).endsWith("OsmanTaha.ttf"));
        assertEquals(Color.rgb(238, 247, 254), background(sample));
        assertEquals(Color.BLACK, sample.getCurrentTextColor());
    }

    @Test
    public void leavingSavesAndTheReaderShowsIt() {
        ActivityController<Tanzimat> controller = Robolectric.buildActivity(Tanzimat.class).setup();
        Tanzimat screen = controller.get();
        ((SeekBar) screen.findViewById(R.id.seeksizeset)).setProgress(28);
        ((Spinner) screen.findViewById(R.id.spinsett)).setSelection(1);
        shadowOf(screen.getMainLooper()).idle();
        screen.findViewById(R.id.norsetimg).performClick();
        screen.findViewById(R.id.backicot).performClick();
        assertTrue(screen.isFinishing());
        // Taking the screen through destroy completes its lifecycle before a new screen reads the
        // stored choices.
        controller.pause().stop().destroy();

        Tanzimat again = Robolectric.buildActivity(Tanzimat.class).setup().get();
        assertEquals(28, ((SeekBar) again.findViewById(R.id.seeksizeset)).getProgress());
        // Position 1 is the Yekan font, as the reader below confirms.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinsett)).getSelectedItemPosition());

        // A 1000 ms track is enough here, since only the reader's text and window flags are
        // checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Neveshte reader = Robolectric.buildActivity(Neveshte.class, new Intent(app, Neveshte.class).putExtra("id", "1")).setup().get();
        TextView text = reader.findViewById(R.id.txtmtn);
        // The reader applies the saved size 28 and the Yekan font to its text.
        assertEquals(28f, text.getTextSize(), 0.01f);
        assertTrue(font(text).endsWith("Yekan.ttf"));
        // The light press above turned the setting off, so the reader does not keep the display
        // on.
        assertEquals(0, reader.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
