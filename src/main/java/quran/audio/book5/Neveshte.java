/*
 * Shows one entry (a title and its text) loaded from the database helper and plays that entry's
 * raw audio clip. The MediaPlayer lives in the static field Neveshtservice.pakhsh, so this screen
 * and the started service share it. The static safhe (current entry number) and ketab (current
 * row) are shared by the next, previous and completion handlers; each of these moves safhe,
 * reloads the row, rebuilds the player through abzarseda() and starts it. The database is opened
 * with baze() and closed again around each use. A 100 ms handler loop keeps the seek bar and the
 * time labels in step with the player.
 */
package quran.audio.book5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Neveshte extends Activity implements View.OnClickListener {

    /**
     * Preference "lighter?" (default true); when set, the window keeps the screen on while this
     * screen is shown.
     */
    boolean lighter;
    /**
     * Current row. The code reads the keys "id", "name", "neveshteh", "fav" and "save" from it.
     */
    public static HashMap<String, Object> ketab;
    public static dblite sqdb;

    static ImageView pakhsh_btn;
    ImageView upbtns;
    ImageView backbtns;
    static ImageView ghalb;
    public static AudioManager modirseda;
    public static SeekBar seekmus;
    ImageView zangbtn;
    ImageView badi;
    ImageView ghabli;
    ImageView sharebtn;
    ImageView tekrar;
    ImageView seda;
    static TextView onvan;
    static TextView mainmatn;
    /**
     * Posts the run ticker; onDestroy removes it from the queue.
     */
    private Handler seekholder = new Handler();
    /**
     * Jump size in ms for the forward button; seekbacktime is the same for the back button.
     */
    private int seekuptime = 5000;
    private int seekbacktime = 5000;
    /**
     * Position and length in ms, cached by the ticker for formatting.
     */
    private double aghaz_zaman = 0;
    private double payan_zaman = 0;
    private SeekBar hajmseda = null;

    ImageView aghab;
    private TextView stimetxt, ftimetxt;
    String ghalam;
    public int andaze;
    public int faza;
    public int rang;
    public int rangha;
    /**
     * Static, so it survives into a new instance opened without extras. Entries are numbered from
     * 1 up to the count read in onCreate.
     */
    static int safhe;
    private SharedPreferences shapre;
    Typeface myghalam;


    static TextView textvi;
    /**
     * Repeat state; it starts false each time the screen is created.
     */
    private boolean hasttekrar = false;

    Intent services_intent;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neveshteh);
        sqdb = new dblite(getBaseContext());

        Bundle bundle = getIntent().getExtras();
        sqdb.baze();
        // The notification reopens the screen with no extras, and then the current entry stays. An
        // "id" extra must be a decimal string; a non-number throws here and the screen never opens.
        String id = bundle == null ? "" + safhe : bundle.getString("id");
        // The row must be fetched with the string id before it is parsed, so the same value
        // selects the row and sets safhe.
        ketab = sqdb.getmatnmain(id);
        safhe = Integer.parseInt(id);

        onvan = (TextView) findViewById(R.id.txtonvani);
        stimetxt = (TextView) findViewById(R.id.stimetxt);
        ftimetxt = (TextView) findViewById(R.id.ftimetxt);
        onvan.setText(ketab.get("name").toString());
        mainmatn = (TextView) findViewById(R.id.txtmtn);
        mainmatn.setText(ketab.get("neveshteh").toString());

        // The service is started before abzarseda(), which releases any player left from an
        // earlier entry before building the new one.
        aghaznotif();
        abzarseda();
        // Total entry count, read while the database is still open. It is final so the click and
        // completion listeners can capture it, and it is the highest valid safhe.
        final long beshmar = sqdb.gettedad();
        sqdb.close();
        // Makes the hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        modirseda = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Must come after abzarseda(), since it uses seekmus and the player that abzarseda() sets
        // up.
        seekberooz();

        badi = (ImageView) findViewById(R.id.imgbadis);
        ghabli = (ImageView) findViewById(R.id.imgghabli);
        sharebtn = (ImageView) findViewById(R.id.imgshar);
        tekrar = (ImageView) findViewById(R.id.imgtekrari);
        aghab = (ImageView) findViewById(R.id.back);
        seda = (ImageView) findViewById(R.id.seda);


        tekrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The loop flag is set on the player that exists at the moment of the click only;
                // players built later by abzarseda() come from MediaPlayer.create.
                if (hasttekrar) {
                    hasttekrar = false;
                    Toast.makeText(getApplicationContext(), "\u062a\u06a9\u0631\u0627\u0631 \u062e\u0627\u0645\u0648\u0634 \u0634\u062f", Toast.LENGTH_SHORT).show();
                    Neveshtservice.pakhsh.setLooping(false);

                    tekrar.setImageResource(R.drawable.repeat);

                } else {
                    hasttekrar = true;
                    Toast.makeText(getApplicationContext(), "\u062a\u06a9\u0631\u0627\u0631 \u0631\u0648\u0634\u0646 \u0634\u062f", Toast.LENGTH_SHORT).show();
                    Neveshtservice.pakhsh.setLooping(true);

                    tekrar.setImageResource(R.drawable.repeaton);

                }

            }
        });

        ghalb = (ImageView) findViewById(R.id.ghalbaks);
        // The row's "fav" value is used directly as a drawable resource id.
        final int saved_favor = Integer.parseInt(ketab.get("fav").toString());
        ghalb.setImageResource(saved_favor);
        ghalb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sqdb.baze();
                int idk = Integer.parseInt(ketab.get("id").toString());
                // A stored state of 1 means favorite; any other value is treated as not favorite
                // and switched to 1.
                int faf = sqdb.getvazeghalb(idk);

                if (faf == 1) {
                    sqdb.tanzimvazeghalb(idk, 0);
                    ghalb.setImageResource(R.drawable.b_favnot);
                    Toast.makeText(getApplicationContext(), "\u0627\u0632 \u0644\u06cc\u0633\u062a \u0639\u0644\u0627\u0642\u0647 \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f",
                            Toast.LENGTH_SHORT).show();
                } else {
                    sqdb.tanzimvazeghalb(idk, 1);
                    ghalb.setImageResource(R.drawable.b_favone);
                    Toast.makeText(getApplicationContext(), "\u0628\u0647 \u0644\u06cc\u0633\u062a \u0639\u0644\u0627\u0642\u0647 \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f",
                            Toast.LENGTH_SHORT).show();

                }

                sqdb.close();
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Looks up the raw resource whose name is the row's "save" value.
                int resid = getResources().getIdentifier(ketab.get("save").toString(), "raw", getPackageName());
                // The copy goes into the app's external files directory as "<save>.mp3", replacing
                // any earlier copy with that name.
                File yol = new File(getExternalFilesDir(null), ketab.get("save").toString() + ".mp3");

                try {
                    InputStream in = getResources().openRawResource(resid);
                    FileOutputStream out = new FileOutputStream(yol);

                    byte[] buff = new byte[1024];
                    int read = 0;

                    // read returns -1 at end of stream, so the loop stops there; each pass writes
                    // only the bytes actually read.
                    while ((read = in.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    // An IOException is only printed, and the share intent is still sent for the
                    // file.
                    e.printStackTrace();
                }

                Uri contentUri = FileProvider.getUriForFile(Neveshte.this,
                        "quran.audio.book5.fileprovider",
                        yol);

                Intent sl = new Intent(Intent.ACTION_SEND);
                sl.setType("audio/*");
                sl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sl.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    sl.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + yol));
                }
                startActivity(Intent.createChooser(sl, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0635\u062f\u0627"));
            }
        });

        badi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // safhe equal to the count means the last entry is showing, so there is no next
                // one.
                if (safhe >= beshmar) {

                    Toast.makeText(getApplicationContext(), "\u0635\u0648\u062a \u0622\u062e\u0631", Toast.LENGTH_SHORT).show();
                } else {

                    // A paused player is not stopped here; abzarseda() releases it as it replaces
                    // the reference.
                    if (Neveshtservice.pakhsh.isPlaying()) {
                        Neveshtservice.pakhsh.stop();
                        Neveshtservice.pakhsh.reset();
                    }

                    sqdb.baze();
                    // Moves forward and reloads the title, text and favorite icon for the new row
                    // before its player is built.
                    safhe = safhe + 1;
                    ketab = sqdb.getmatnmain(safhe + "");
                    onvan.setText(ketab.get("name").toString());
                    mainmatn.setText(ketab.get("neveshteh").toString());
                    // textvi is assigned later in onCreate, but this listener only runs after
                    // onCreate has finished.
                    textvi.setText("playing...");
                    int saved_favor = Integer.parseInt(ketab.get("fav").toString());
                    ghalb.setImageResource(saved_favor);


                    // abzarseda() replaces pakhsh, so start() and the listener below both act on
                    // the new player.
                    abzarseda();
                    Neveshtservice.pakhsh.start();
                    sqdb.close();
                    // Auto-advance after a next press. For example, with 10 entries, the end of
                    // entry 9 loads and plays entry 10; when entry 10 ends, safhe equals the count
                    // and nothing new is loaded.
                    Neveshtservice.pakhsh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            if (safhe < beshmar) {
                                // Reset before abzarseda() releases this player and builds the
                                // next one.
                                Neveshtservice.pakhsh.reset();
                                sqdb.baze();
                                safhe = safhe + 1;
                                ketab = sqdb.getmatnmain(safhe + "");
                                onvan.setText(ketab.get("name").toString());
                                mainmatn.setText(ketab.get("neveshteh").toString());
                                int saved_favor = Integer.parseInt(ketab.get("fav").toString());
                                ghalb.setImageResource(saved_favor);


                                abzarseda();
                                Neveshtservice.pakhsh.start();
                                sqdb.close();
                            }

                            // Registers this listener on whatever pakhsh now holds, which is the
                            // new player when one was built.
                            Neveshtservice.pakhsh.setOnCompletionListener(this);

                        }
                    });
                }
            }

        });

        ghabli.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Entries start at 1, so entry 1 has no previous one.
                if (safhe > 1) {
                    if (Neveshtservice.pakhsh.isPlaying()) {
                        Neveshtservice.pakhsh.stop();
                        Neveshtservice.pakhsh.reset();
                    }

                    sqdb.baze();
                    safhe = safhe - 1;
                    ketab = sqdb.getmatnmain("" + safhe);
                    onvan.setText(ketab.get("name").toString());
                    mainmatn.setText(ketab.get("neveshteh").toString());
                    textvi.setText("playing...");
                    int saved_favor = Integer.parseInt(ketab.get("fav").toString());
                    ghalb.setImageResource(saved_favor);


                    abzarseda();
                    Neveshtservice.pakhsh.start();
                    sqdb.close();
                    // Same auto-advance as for the next button, except that the listener is
                    // re-registered only when a new player was built.
                    Neveshtservice.pakhsh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer arg0) {
                            if (safhe < beshmar) {
                                Neveshtservice.pakhsh.reset();
                                sqdb.baze();
                                safhe = safhe + 1;
                                ketab = sqdb.getmatnmain(safhe + "");
                                onvan.setText(ketab.get("name").toString());
                                mainmatn.setText(ketab.get("neveshteh").toString());
                                int saved_favor = Integer.parseInt(ketab.get("fav").toString());
                                ghalb.setImageResource(saved_favor);


                                abzarseda();
                                Neveshtservice.pakhsh.start();
                                sqdb.close();
                                Neveshtservice.pakhsh.setOnCompletionListener(this);
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "\u0635\u0648\u062a \u0627\u0648\u0644", Toast.LENGTH_SHORT).show();
                }

            }
        });

        textvi = (TextView) findViewById(R.id.vazetxts);
        textvi.setText("playing...");


        // Display settings come from the "Tanzimat" preferences (mode 0, private). The font file
        // is loaded from assets as "<ghalam>.ttf", so a missing asset throws here.
        shapre = getApplicationContext().getSharedPreferences("Tanzimat", 0);
        ghalam = shapre.getString("ghalam?", "OsmanTaha");
        myghalam = Typeface.createFromAsset(this.getAssets(), ghalam + ".ttf");
        andaze = shapre.getInt("andaze", 20);
        faza = shapre.getInt("faza", 1);
        rang = shapre.getInt("rang", Color.rgb(238, 247, 254));
        rangha = shapre.getInt("rangha", Color.BLACK);
        mainmatn.setTextSize(andaze);
        // faza is added as extra spacing in pixels on top of a 1.3 line-height multiplier.
        mainmatn.setLineSpacing(faza, 1.3f);
        mainmatn.setTypeface(myghalam);
        mainmatn.setTextColor(rangha);
        mainmatn.setBackgroundColor(rang);


        lighter = shapre.getBoolean("lighter?", true);


        if (lighter) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        aghab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        seda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the volume dialog.
                initControls();

            }
        });

        backbtns = (ImageView) findViewById(R.id.imgaghabs);

        backbtns.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int temp = Neveshtservice.pakhsh.getCurrentPosition();

                //5 secon
                if ((temp - seekbacktime) >= 0) {
                    Neveshtservice.pakhsh.seekTo(temp - seekbacktime);
                } else {
                    Neveshtservice.pakhsh.seekTo(0);
                }

            }
        });

        upbtns = (ImageView) findViewById(R.id.imgjolo);
        upbtns.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int temp = Neveshtservice.pakhsh.getCurrentPosition();

                //5 secon
                if ((temp + seekuptime) <= Neveshtservice.pakhsh.getDuration()) {
                    Neveshtservice.pakhsh.seekTo(temp + seekuptime);
                } else {
                    Neveshtservice.pakhsh.seekTo(Neveshtservice.pakhsh.getDuration());
                }

            }
        });

    }

    /**
     * Starts Neveshtservice with the start action. onClick later uses the notification objects
     * that this service holds.
     */
    public void aghaznotif() {
        services_intent = new Intent(Neveshte.this, Neveshtservice.class);
        services_intent.setAction(Sabetha.ACTION.AGHAZ_ACT);
        this.startService(services_intent);


    }

    /**
     * Volume dialog. The bar runs from 0 to the music stream's maximum, starts at the current
     * volume, and each change sets the stream volume with flags 0, so the system volume UI is not
     * shown.
     */
    private void initControls() {
        final Dialog dialog = new Dialog(this, R.style.custom_popup);
        dialog.setContentView(R.layout.sedas);
        dialog.setTitle("\u062a\u0646\u0638\u06cc\u0645 \u0635\u062f\u0627");
        dialog.show();

        try {
            hajmseda = (SeekBar) dialog.findViewById(R.id.seekvolum);
            hajmseda.setMax(modirseda.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            hajmseda.setProgress(modirseda.getStreamVolume(AudioManager.STREAM_MUSIC));

            hajmseda.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    modirseda.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player for the current row's "save" raw resource and sizes the seek bar to its
     * length in ms. The player it replaces is released. The new one is not started here, and a
     * missing resource makes create return null.
     */
    public void abzarseda() {

        seekmus = (SeekBar) findViewById(R.id.seekmusp);
        int matnbooss = getResources().getIdentifier(ketab.get("save").toString(), "raw", getPackageName());
        if (Neveshtservice.pakhsh != null) {
            Neveshtservice.pakhsh.release();
        }
        Neveshtservice.pakhsh = MediaPlayer.create(Neveshte.this, matnbooss);
        pakhsh_btn = (ImageView) findViewById(R.id.imgptv);
        seekmus.setMax(Neveshtservice.pakhsh.getDuration());
        // The play button is handled by this activity's onClick.
        pakhsh_btn.setOnClickListener(this);

    }

    /**
     * Only the play button id is handled. It toggles pause and start, updates the button image,
     * sets the notification's button image, and reposts notification 1 so the notification matches
     * the player.
     */
    public void onClick(View p1) {

        // Looked up by id on each click; this is the same view as textvi.
        TextView vazet = (TextView) findViewById(R.id.vazetxts);
        switch (p1.getId()) {
            case R.id.imgptv:
                if (Neveshtservice.pakhsh.isPlaying()) {
                    Neveshtservice.pakhsh.pause();
                    pakhsh_btn.setImageResource(R.drawable.bt_pause);

                    Neveshtservice.namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.npauz);
                    Neveshtservice.modirnotif.notify(1, Neveshtservice.makernotif.build());

                    vazet.setText("pause");

                } else {
                    Neveshtservice.pakhsh.start();
                    pakhsh_btn.setImageResource(R.drawable.bt_play);

                    Neveshtservice.namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.nplay);
                    Neveshtservice.modirnotif.notify(1, Neveshtservice.makernotif.build());
                    vazet.setText("playing...");
                }
                break;
        }
    }

    /**
     * Sets the bar from the player and posts run after 100 ms. run calls this method again, so the
     * pair repeats about every 100 ms until onDestroy. The listener is set again on every pass.
     */
    public void seekberooz() {
        seekmus.setProgress(Neveshtservice.pakhsh.getCurrentPosition());
        seekholder.postDelayed(run, 100);
        seekmus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar Seekar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; the bar updates made by this ticker pass
                // fromUser false and cause no seek.
                if (fromUser) {
                    Neveshtservice.pakhsh.seekTo(progress);
                    Seekar.setProgress(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar Seekar) {

            }

            public void onStopTrackingTouch(SeekBar Seekar) {
            }
        });
    }

    /**
     * Timer tick: refreshes the bar and then shows position and length as minutes and leftover
     * seconds. For example, 125000 ms is shown as "2 : 5 ", with seconds not zero-padded. The
     * posting stops when the screen is destroyed.
     */
    Runnable run = new Runnable() {

        @SuppressLint("NewApi")
        public void run() {

            // Calling this first reposts the next tick.
            seekberooz();
            payan_zaman = Neveshtservice.pakhsh.getDuration();
            aghaz_zaman = Neveshtservice.pakhsh.getCurrentPosition();
            // Whole minutes, then the seconds left over after removing those minutes.
            ftimetxt.setText(String.format("%d : %d ",

                    TimeUnit.MILLISECONDS.toMinutes((long) payan_zaman),

                            TimeUnit.MILLISECONDS.toSeconds((long) payan_zaman) -

                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) payan_zaman))

                    )
            );

            stimetxt.setText(String.format("%d : %d ",

                            TimeUnit.MILLISECONDS.toMinutes((long) aghaz_zaman),

                            TimeUnit.MILLISECONDS.toSeconds((long) aghaz_zaman) -

                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) aghaz_zaman))


                    )
            );

        }
    };

    @Override
    public void onBackPressed() {
        // Only closes the screen; the player in Neveshtservice is not released here or in
        // onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the queued ticker stops run from touching this screen's views after it is gone.
        seekholder.removeCallbacks(run);
        super.onDestroy();
    }


}
