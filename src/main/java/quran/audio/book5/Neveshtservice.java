/*
 * Plays one audio track per entry of the reading screen Neveshte and keeps that screen's title,
 * text and favourite image in step with what is playing. onCreate builds the player from the
 * current entry, reads the entry count from sqdb and installs a completion listener that moves
 * Neveshte.safhe forward to the next entry. It then requests audio focus and, on API 26+, creates
 * the notification channel. onStartCommand dispatches the Sabetha.ACTION strings sent by the
 * notification's buttons: show the notification, toggle play/pause, previous, next, or exit. State
 * is shared through static fields here and in Neveshte.
 */
package quran.audio.book5;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class Neveshtservice extends Service {
  /**
   * The player in use. abzarsedas releases and replaces it on every track change, so any older
   * reference points at a released player.
   */
  public static MediaPlayer pakhsh;
  /**
   * Entry count from sqdb.gettedad, read once in onCreate. It is the upper bound for safhe on
   * auto-advance and on next.
   */
  private long shomaresh;
  public static NotificationManagerCompat modirnotif;
public static NotificationCompat.Builder makernotif;

public static RemoteViews namayeshdoor;
PendingIntent Waiting;
/**
 * Channel id used both to create the channel and to build the notification, so the two must match.
 */
String KANALCODE="ernestonoifi";
AudioManager.OnAudioFocusChangeListener sedalst;
/**
 * Lock held while the focus-request result is mapped onto the flags below.
 */
final Object nabodtamarkoz=new Object();
boolean takhirbazpakhsh=false;
/**
 * True only when focus was granted at once; a delayed grant sets takhirbazpakhsh instead.
 */
boolean mojazpakhsh=false;
boolean edametamarkoz=false;
AudioFocusRequest darkhasttamarkoz;
AudioAttributes bazpakhsh;
@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
@SuppressLint("NewApi")
    @Override
    public void onCreate() {
     super.onCreate();
     // The player is built from Neveshte.ketab, so the entry must be loaded before the service is
     // created.
     abzarsedas();
    pakhsh.start();
     Neveshte.sqdb.baze();
     shomaresh=Neveshte.sqdb.gettedad();
     Neveshte.sqdb.close();
     pakhsh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     @Override
public void onCompletion(MediaPlayer arg0) {
     // Auto-advance stops at the last entry. With 30 entries and safhe 30, nothing more is loaded.
     if(Neveshte.safhe<shomaresh){
    	pakhsh.reset();
Neveshte.sqdb.baze();
Neveshte.safhe++;
 // Entries are keyed by the page number as text, so safhe 4 looks up "4".
 Neveshte.ketab=Neveshte.sqdb.getmatnmain(""+Neveshte.safhe);
Neveshte.onvan.setText(Neveshte.ketab.get("name").toString());
Neveshte.mainmatn.setText(Neveshte. ketab.get("neveshteh").toString());
// "fav" holds a drawable resource id stored as text, which is parsed to an int.
Neveshte.ghalb.setImageResource(Integer.parseInt(Neveshte.ketab.get("fav").toString()));
abzarsedas();
pakhsh.start();
 Neveshte.sqdb.close();		 
    }
  // abzarsedas made a new MediaPlayer with no listener. Re-registering this listener keeps the
  // chain going; without it, playback would halt after one advance.
  pakhsh.setOnCompletionListener(this);
  }
});
sedalst=new AudioManager.OnAudioFocusChangeListener(){
@SuppressLint("NewApi")
@Override
public void onAudioFocusChange(int focus){
// Both transient and permanent focus loss only pause. Nothing here resumes playback when focus
// returns.
if(focus==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
pakhsh.pause();
Neveshte.textvi.setText("pause");
}else if(focus==AudioManager.AUDIOFOCUS_LOSS){
pakhsh.pause();
Neveshte.textvi.setText("pause");
}

}
};
// AudioFocusRequest and NotificationChannel exist only from API 26. Older devices use the
// stream-based focus call and get no channel.
if(Build.VERSION.SDK_INT>=26){

bazpakhsh=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
// Accepting a delayed gain is what makes AUDIOFOCUS_REQUEST_DELAYED a possible result below.
darkhasttamarkoz=new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(bazpakhsh).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(sedalst).build();
int requestaudio=Neveshte.modirseda.requestAudioFocus(darkhasttamarkoz);
synchronized(nabodtamarkoz){
if(requestaudio==AudioManager.AUDIOFOCUS_REQUEST_FAILED){
mojazpakhsh=false;
}
else if(requestaudio==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
mojazpakhsh=true;
}else if(requestaudio==AudioManager.AUDIOFOCUS_REQUEST_DELAYED){
takhirbazpakhsh=true;
mojazpakhsh=false;
}
}
CharSequence name=getString(R.string.app_name);
String description=getString(R.string.app_name);
int importance=NotificationManager.IMPORTANCE_DEFAULT;
NotificationChannel kanal=new NotificationChannel(KANALCODE,name,importance);
kanal.setDescription(description);
// Null sound makes the channel silent, so notification updates on each track change make no sound.
kanal.setSound(null,null);
NotificationManager modirnotif=getSystemService(NotificationManager.class);
modirnotif.createNotificationChannel(kanal);
}else{
Neveshte.modirseda.requestAudioFocus(sedalst,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
}
    }
    
    @Override
public int onStartCommand(Intent namet,int flag,int idfrmn){
if(pakhsh==null){
pakhsh.start();
dastinotif(namet);
}else{
dastinotif(namet);
}

		  
// The service plays from the reader's state, which a killed process loses, so the system is not
// asked to recreate it with a null intent.
return Service.START_NOT_STICKY;

}
private void dastinotif(Intent namet){
// An intent with no action changes nothing; the service just keeps running.
if(namet.getAction()==null){
}else{
switch(namet.getAction()){
case Sabetha.ACTION.AGHAZ_ACT:
neshannotif();
break;
case Sabetha.ACTION.PAKHSH_ACT:
// Toggles playback and swaps the notification and on-screen icons. beroznotif reposts the
// notification so the RemoteViews change shows; namayeshdoor must already exist, which needs an
// earlier AGHAZ_ACT.
if(pakhsh.isPlaying()){
pakhsh.pause();
namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.npauz);
Neveshte.pakhsh_btn.setImageResource(R.drawable.bt_pause);
beroznotif();
Neveshte.textvi.setText("pause");
}else{
pakhsh.start();
namayeshdoor.setImageViewResource(R.id.payamptv, R.drawable.nplay);
Neveshte.pakhsh_btn.setImageResource(R.drawable.bt_play);
beroznotif();
Neveshte.textvi.setText("playing...");
}
break;
case Sabetha.ACTION.AGHAB_ACT:
// Entries start at 1, so previous is refused on the first one.
if(Neveshte.safhe>1){
if(pakhsh.isPlaying()){
pakhsh.stop();
pakhsh.reset();
}
Neveshte.sqdb.baze();
Neveshte.safhe--;
 Neveshte.ketab=Neveshte.sqdb.getmatnmain(""+Neveshte.safhe);
Neveshte.onvan.setText(Neveshte.ketab.get("name").toString());
Neveshte.mainmatn.setText(Neveshte. ketab.get("neveshteh").toString());
Neveshte.textvi.setText("playing...");
Neveshte.ghalb.setImageResource(Integer.parseInt(Neveshte.ketab.get("fav").toString()));
abzarsedas();
pakhsh.start();
 Neveshte.sqdb.close();
// The new player from abzarsedas needs its own completion listener to keep auto-advancing from the
// new position.
pakhsh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     @Override
public void onCompletion(MediaPlayer arg0) {
     if(Neveshte.safhe<shomaresh){
    	pakhsh.reset();
Neveshte.sqdb.baze();
Neveshte.safhe++;
 Neveshte.ketab=Neveshte.sqdb.getmatnmain(""+Neveshte.safhe);
Neveshte.onvan.setText(Neveshte.ketab.get("name").toString());
Neveshte.mainmatn.setText(Neveshte. ketab.get("neveshteh").toString());
Neveshte.ghalb.setImageResource(Integer.parseInt(Neveshte.ketab.get("fav").toString()));
abzarsedas();
pakhsh.start();
 Neveshte.sqdb.close();		 
  pakhsh.setOnCompletionListener(this);
    }
  }
});
}else{
Toast.makeText(getApplicationContext(),"صوت اول",Toast.LENGTH_SHORT).show();
}
break;
case Sabetha.ACTION.BADI_ACT:
// Next is refused once safhe reaches the count read in onCreate.
if(Neveshte.safhe<shomaresh){
if(pakhsh.isPlaying()){
pakhsh.stop();
pakhsh.reset();
}
Neveshte.sqdb.baze();
Neveshte.safhe++;
 Neveshte.ketab=Neveshte.sqdb.getmatnmain(""+Neveshte.safhe);
Neveshte.onvan.setText(Neveshte.ketab.get("name").toString());
Neveshte.mainmatn.setText(Neveshte. ketab.get("neveshteh").toString());
Neveshte.textvi.setText("playing...");
Neveshte.ghalb.setImageResource(Integer.parseInt(Neveshte.ketab.get("fav").toString()));
abzarsedas();
pakhsh.start();
 Neveshte.sqdb.close();
pakhsh.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
     @Override
public void onCompletion(MediaPlayer arg0) {
     if(Neveshte.safhe<shomaresh){
		 pakhsh.reset();
Neveshte.sqdb.baze();
Neveshte.safhe++;
 Neveshte.ketab=Neveshte.sqdb.getmatnmain(""+Neveshte.safhe);
Neveshte.onvan.setText(Neveshte.ketab.get("name").toString());
Neveshte.mainmatn.setText(Neveshte. ketab.get("neveshteh").toString());
Neveshte.ghalb.setImageResource(Integer.parseInt(Neveshte.ketab.get("fav").toString()));
abzarsedas();
pakhsh.start();
 Neveshte.sqdb.close();		 
    }
  pakhsh.setOnCompletionListener(this);
  }
});
}else{
Toast.makeText(getApplicationContext(),"صوت آخر",Toast.LENGTH_SHORT).show();
}
break;
case Sabetha.ACTION.VAGHF_ACT:
stopSelf();
// Ends the whole app process, not just this service.
System.exit(0);
break;
}
}
}
/**
 * Replaces the player with one for the current entry and sizes the seek bar to the new track.
 */
public void abzarsedas(){
// The raw resource is looked up by the name stored in "save". getIdentifier returns 0 when no
// resource matches, and MediaPlayer.create then returns null. The player it replaces is released.
if(pakhsh!=null){pakhsh.release();}
pakhsh=MediaPlayer.create(this, getResources().getIdentifier(Neveshte.ketab.get("save").toString(),"raw",getPackageName()));
// The seek bar's range is the track length in milliseconds.
Neveshte.seekmus.setMax(pakhsh.getDuration());

}
private void neshannotif(){
namayeshdoor=new RemoteViews(getPackageName(),R.layout.elan);
Intent main=new Intent(this,Neveshte.class);
main.setAction(Sabetha.ACTION.ASLI_ACT);
main.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
// Every PendingIntent here uses request code 0 and flags 0. The service ones differ by action,
// which Intent.filterEquals compares, so they do not overwrite one another.
Waiting=PendingIntent.getActivity(this,0,main,0);
Intent pakhsh=new Intent(this,Neveshtservice.class);
pakhsh.setAction(Sabetha.ACTION.PAKHSH_ACT);
PendingIntent pakhshdr=PendingIntent.getService(this,0,pakhsh,0);
namayeshdoor.setOnClickPendingIntent(R.id.payamptv,pakhshdr);
Intent aghab=new Intent(this,Neveshtservice.class);
aghab.setAction(Sabetha.ACTION.AGHAB_ACT);
PendingIntent aghabpkhshdr=PendingIntent.getService(this,0,aghab,0);
namayeshdoor.setOnClickPendingIntent(R.id.aghabpayam,aghabpkhshdr);
Intent badi=new Intent(this,Neveshtservice.class);
badi.setAction(Sabetha.ACTION.BADI_ACT);
PendingIntent badipkhshdr=PendingIntent.getService(this,0,badi,0);
namayeshdoor.setOnClickPendingIntent(R.id.badipayam,badipkhshdr);
Intent vaghf=new Intent(this,Neveshtservice.class);
vaghf.setAction(Sabetha.ACTION.VAGHF_ACT);
PendingIntent vaghfpkhshdr=PendingIntent.getService(this,0,vaghf,0);
namayeshdoor.setOnClickPendingIntent(R.id.khorojpayam,vaghfpkhshdr);
// The image view opens Mainasli in a freshly cleared task.
Intent asli=new Intent(this,Mainasli.class);
asli.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
PendingIntent aslidr=PendingIntent.getActivity(this,0,asli,0);
namayeshdoor.setOnClickPendingIntent(R.id.imgnamads,aslidr);
beroznotif();
}
@SuppressLint("NewApi")
@Override 
public void onDestroy(){
super.onDestroy();
if(Build.VERSION.SDK_INT>=26){
// Focus is abandoned with the same API it was requested with: the request object on 26+, the
// listener before that.
Neveshte.modirseda.abandonAudioFocusRequest(darkhasttamarkoz);
}else{
Neveshte.modirseda.abandonAudioFocus(sedalst);
}
// Id 1 matches the id beroznotif posts with.
modirnotif.cancel(1);
pakhsh.stop();
}
public void beroznotif(){
// Ongoing keeps the notification from being swiped away. Its content is namayeshdoor, built in
// neshannotif.
makernotif=new NotificationCompat.Builder(this,KANALCODE).setSmallIcon(R.drawable.icons).setContent(namayeshdoor).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(true).setContentIntent(Waiting);
modirnotif=NotificationManagerCompat.from(this);
modirnotif.notify(1,makernotif.build());
// Using the same id 1 as notify makes the foreground notification and the posted one a single
// entry.
startForeground(1,makernotif.build());

}
}
