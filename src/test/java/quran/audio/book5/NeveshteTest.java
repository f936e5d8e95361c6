/*
 * Exercises the reader screen and its playback service together. The reader shows an entry and
 * sends a start action. The service owns the static player and a foreground notification. The two
 * sides share static state such as Neveshtservice.pakhsh, Neveshte.safhe and the reader's static
 * views. open() must run first in each test because it sets reader, started and service. Presses
 * go through click() or notificationButton(), which finish the queued work before assertions read
 * the player or screen.
 */
package quran.audio.book5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The reader as a list row opens it. Robolectric's player has no decoder, so each track is given a
 * length of 2 min 5 s; and it only records a started service, so the service is created here from
 * the intent that the reader sent, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class NeveshteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The start intent the reader sent, used to create the service and later sent again to check
     * its return value.
     */
    private Intent started;
    private Neveshtservice service;
    private ActivityController<Neveshte> screen;
    private Neveshte reader;

    @Before
    public void setUp() {
        // Every data source gets a 125000 ms duration and a zero preparation delay, so each new
        // player is prepared and can seek at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private void open(String id) {
        screen = Robolectric.buildActivity(Neveshte.class, new Intent(app, Neveshte.class).putExtra("id", id)).setup();
        reader = screen.get();
        started = shadowOf(app).getNextStartedService();
        // Delivers the reader's intent as start id 1, so the player and the notification exist
        // before any assertion.
        service = Robolectric.buildService(Neveshtservice.class, started).create().startCommand(0, 1).get();
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
        // Runs the main looper's queue so posted screen updates and toasts land before the
        // assertions.
        shadowOf(reader.getMainLooper()).idle();
    }

    private static String title() {
        // onvan is a static field on Neveshte, so it holds whatever the latest reader set it to.
        return Neveshte.onvan.getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) reader.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private View notificationView(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the RemoteViews of notification 1 into a real view so its buttons can be
        // clicked and its images read.
        return shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    /** Clicks a button of the posted notification and hands the service the intent that it sends. */
    private void notificationButton(int id) {
        notificationView(id).performClick();
        // The click only records a service start. The test hands that intent to the service itself
        // as start id 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
    }

    @Test
    public void opensTheEntryAndStartsTheService() {
        open("2");
        assertEquals("درس دوم: حروف و مخارج", title());
        assertTrue(Neveshte.mainmatn.getText().toString().startsWith("هر حرف"));
        // The text size is 20 when no size has been saved.
        assertEquals(20f, Neveshte.mainmatn.getTextSize(), 0.01f);
        // The seek bar's maximum is the track length, which is the 125000 ms from the provider.
        assertEquals(125000, Neveshte.seekmus.getMax());
        assertEquals(Sabetha.ACTION.AGHAZ_ACT, started.getAction());
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.elan, shown.contentView.getLayoutId());
        // A repeated start returns START_NOT_STICKY, so the system does not recreate the service
        // after killing it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 2));

        screen.pause().stop().destroy();
        // Once the first reader is destroyed, the notification's tap intent reopens the reader on
        // the same entry.
        Robolectric.buildActivity(Neveshte.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();
        assertEquals("درس دوم: حروف و مخارج", title());
    }

    @Test
    public void playButtonToggles() {
        open("1");
        click(R.id.imgptv);
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        // While paused, the button shows bt_pause, the label reads "pause" and the notification
        // shows npauz. While playing, it shows bt_play and "playing...".
        assertEquals(R.drawable.bt_pause, image(R.id.imgptv));
        assertEquals("pause", Neveshte.textvi.getText().toString());
        assertEquals(R.drawable.npauz, shadowOf(((ImageView) notificationView(R.id.payamptv)).getDrawable()).getCreatedFromResId());
        click(R.id.imgptv);
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        assertEquals(R.drawable.bt_play, image(R.id.imgptv));
        assertEquals("playing...", Neveshte.textvi.getText().toString());
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        open("2");
        MediaPlayer before = Neveshtservice.pakhsh;
        click(R.id.imgbadis);
        // Moving to the next entry releases the old player, which ends in END, and plays a new
        // one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals("درس سوم: وقف و ابتدا", title());
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        click(R.id.imgbadis);
        assertEquals("صوت آخر", ShadowToast.getTextOfLatestToast());
        // At the last entry, next only shows a toast and safhe stays at 3. Previous stops at 1 the
        // same way.
        assertEquals(3, Neveshte.safhe);
        click(R.id.imgghabli);
        click(R.id.imgghabli);
        assertEquals("درس اول: آداب تلاوت", title());
        click(R.id.imgghabli);
        assertEquals("صوت اول", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Neveshte.safhe);
    }

    @Test
    public void anEndedTrackMovesToTheNextEntry() {
        open("1");
        // A finished track moves on to the next entry, as the next button does.
        shadowOf(Neveshtservice.pakhsh).invokeCompletionListener();
        assertEquals(2, Neveshte.safhe);
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        click(R.id.imgghabli);
        shadowOf(Neveshtservice.pakhsh).invokeCompletionListener();
        // After stepping back to entry 1, the end of its track moves on to entry 2.
        assertEquals(2, Neveshte.safhe);
        click(R.id.imgbadis);
        shadowOf(Neveshtservice.pakhsh).invokeCompletionListener();
        // At the last entry, a finished track stays on entry 3 and does not wrap.
        assertEquals(3, Neveshte.safhe);
        assertEquals("درس سوم: وقف و ابتدا", title());
    }

    @Test
    public void repeatTogglesLooping() {
        open("1");
        click(R.id.imgtekrari);
        // Repeat is the player's own looping flag, flipped on each press.
        assertTrue(Neveshtservice.pakhsh.isLooping());
        assertEquals(R.drawable.repeaton, image(R.id.imgtekrari));
        assertEquals("تکرار روشن شد", ShadowToast.getTextOfLatestToast());
        click(R.id.imgtekrari);
        assertFalse(Neveshtservice.pakhsh.isLooping());
        assertEquals(R.drawable.repeat, image(R.id.imgtekrari));
    }

    @Test
    public void heartMarksTheFavourite() {
        open("2");
        assertEquals(R.drawable.b_favnot, image(R.id.ghalbaks));
        click(R.id.ghalbaks);
        assertEquals(R.drawable.b_favone, image(R.id.ghalbaks));
        assertEquals("به لیست علاقه ها اضافه شد", ShadowToast.getTextOfLatestToast());
        dblite db = new dblite(app);
        db.baze();
        // The press writes ghalb through dblite, so a separate connection sees entry 2 as the only
        // favourite.
        assertEquals("2", db.gettblghalb().get(0).get("id"));
        db.close();
        click(R.id.ghalbaks);
        assertEquals(R.drawable.b_favnot, image(R.id.ghalbaks));
        // baze opens a connection again after close before the next query.
        db.baze();
        assertEquals(0, db.getvazeghalb(2));
        db.close();
    }

    @Test
    public void shareOffersTheAudioThroughTheFileProvider() {
        open("3");
        click(R.id.imgshar);
        // Sharing first copies entry 3's audio to the app's external files directory as dars3.mp3.
        File copy = new File(reader.getExternalFilesDir(null), "dars3.mp3");
        assertTrue(copy.length() > 0);
        Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The copy is offered as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals("quran.audio.book5.fileprovider", stream.getAuthority());
    }

    @Test
    public void volumeSeekingAndTheSeekBar() {
        open("1");
        click(R.id.seda);
        SeekBar volume = ShadowDialog.getLatestDialog().findViewById(R.id.seekvolum);
        volume.setProgress(3);
        // The volume dialog's bar sets the music stream volume directly: progress 3 gives volume
        // 3.
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        Neveshtservice.pakhsh.pause();
        // Pauses before seeking so the position stays where the seek put it between presses.
        Neveshtservice.pakhsh.seekTo(3000);
        shadowOf(reader.getMainLooper()).idle();
        click(R.id.imgaghabs);
        // From 3000 ms, the back button lands on 0, so the backward step does not go below the
        // start.
        assertEquals(0, Neveshtservice.pakhsh.getCurrentPosition());
        click(R.id.imgjolo);
        click(R.id.imgjolo);
        // Two forward presses from 0 reach 10000, so each press moves 5000 ms.
        assertEquals(10000, Neveshtservice.pakhsh.getCurrentPosition());
        Neveshtservice.pakhsh.seekTo(123000);
        shadowOf(reader.getMainLooper()).idle();
        click(R.id.imgjolo);
        // From 123000, a 5000 ms step would pass the end, so the position stops at the 125000 ms
        // duration.
        assertEquals(125000, Neveshtservice.pakhsh.getCurrentPosition());

        // Calls the bar's listener as if the user dragged to 65000 ms. The 100 ms idle lets the
        // reader's timed update run.
        shadowOf(Neveshte.seekmus).getOnSeekBarChangeListener().onProgressChanged(Neveshte.seekmus, 65000, true);
        shadowOf(reader.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(65000, Neveshte.seekmus.getProgress());
        // 65000 ms shows as "1 : 5 " (1 min 5 s), and the 125000 ms total as "2 : 5 ". Seconds
        // have no leading zero.
        assertEquals("1 : 5 ", ((TextView) reader.findViewById(R.id.stimetxt)).getText().toString());
        assertEquals("2 : 5 ", ((TextView) reader.findViewById(R.id.ftimetxt)).getText().toString());

        screen.pause().stop().destroy();
        TextView elapsed = reader.findViewById(R.id.stimetxt);
        elapsed.setText("");
        shadowOf(reader.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After destroy, the timer no longer writes the elapsed text, even a full second later.
        assertEquals("", elapsed.getText().toString());
    }

    @Test
    public void notificationButtonsAndFocusLoss() {
        open("2");
        // The notification's play button pauses playback, and the reader's button changes with it.
        notificationButton(R.id.payamptv);
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        assertEquals(R.drawable.bt_pause, image(R.id.imgptv));
        notificationButton(R.id.payamptv);
        assertTrue(Neveshtservice.pakhsh.isPlaying());
        notificationButton(R.id.badipayam);
        assertEquals("درس سوم: وقف و ابتدا", title());
        notificationButton(R.id.badipayam);
        assertEquals("صوت آخر", ShadowToast.getTextOfLatestToast());
        notificationButton(R.id.aghabpayam);
        notificationButton(R.id.aghabpayam);
        // From entry 3, two previous presses reach entry 1 and the third only shows a toast.
        notificationButton(R.id.aghabpayam);
        assertEquals("صوت اول", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Neveshte.safhe);

        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Neveshtservice.pakhsh.isPlaying());
        assertEquals("pause", Neveshte.textvi.getText().toString());

        // The notification's home image opens the main screen.
        notificationView(R.id.imgnamads).performClick();
        assertEquals(Mainasli.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
