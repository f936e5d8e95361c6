/*
 * Lists the rows returned by dblite's gettblcase and opens Neveshte for the tapped row, much like
 * the favourites list but with per-row slide animations. onCreate reads the rows once into
 * ketab_lst, binds them through a SimpleAdapter whose getView animates and stripes each row, then
 * closes the database. It also sets a fade-in layout animation on the list. Tapping a row stops
 * Neveshtservice when its static pakhsh is non-null and then starts Neveshte with the row id. An
 * interstitial ad is shown as soon as it loads, and a native ad fills native_ad_view.
 */
package quran.audio.book5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryInterstitialCallback;
import com.adivery.sdk.AdiveryLoadedAd;
import com.adivery.sdk.AdiveryNativeAd;
import com.adivery.sdk.AdiveryNativeAdView;
import com.adivery.sdk.AdiveryNativeCallback;

import java.util.HashMap;
import java.util.List;

public class Listitem extends Activity{
    private ListView contentlst;
    private SharedPreferences shapre;
    boolean lighter;
    /**
     * Position of the most recently bound row; starting at -1 means the first row bound, position
     * 0, counts as moving down.
     */
    private int lastPosition = -1;
    private List<HashMap<String,Object>> ketab_lst;
    private dblite sqdb;

    private final String PLACEMENT_ID = "YOUR_NATIVE_PLACEMENT_ID";
    private final String interadv = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmored);

        contentlst=(ListView) findViewById(R.id.lstlist);
        sqdb=new dblite(getBaseContext());
        // The database is opened and read before the adapter is built, so ketab_lst is complete
        // when the list is bound.
        sqdb.baze();
        ketab_lst=sqdb.gettblcase();

        String[] from={"name"};
        int[] to={R.id.txtlst};

        SimpleAdapter moredmon=new SimpleAdapter(getBaseContext(),ketab_lst,R.layout.moredlst,from,to){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The animation direction comes from comparing the row with the previously bound
                // one: binding row 6 after row 5 plays upfrombottom, while scrolling back and
                // binding row 3 after row 8 plays downfromtop.
                final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),(position >
                        lastPosition) ? R.anim.upfrombottom : R.anim.downfromtop);
                view.startAnimation(animation);
                // Updated on every bind, so the next comparison is always against the row just
                // shown.
                lastPosition = position;
                // Each bind rereads the boolean lighter? from the Tanzimat preferences (default
                // true) and, when set, keeps the screen on for this window; the flag is never
                // cleared here.
                shapre = getApplicationContext().getSharedPreferences("Tanzimat", 0);
                lighter = shapre.getBoolean("lighter?",true);
                if (lighter == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // Even positions use lstone and odd positions lsttwo, giving alternating stripes.
                if(position%2==0){
                    view.setBackgroundResource(R.drawable.lstone);
                }
                else{
                    view.setBackgroundResource(R.drawable.lsttwo);
                }
                return view;
            }
        };
        contentlst.setAdapter(moredmon);
        // Closed only after gettblcase has returned ketab_lst, which the adapter and the click
        // handler keep using.
        sqdb.close();


        // The set holds only the 100 ms fade, so its duration is 100 ms.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // A delay of 0.5 starts each child half the set's duration after the one before, so list
        // rows begin fading in 50 ms apart when the list is first laid out.
        LayoutAnimationController controller =new LayoutAnimationController(set, 0.5f);
        contentlst.setLayoutAnimation(controller);

        contentlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When Neveshtservice.pakhsh is non-null the service is stopped before the next
                // row is opened.
                if (Neveshtservice.pakhsh!=null){
                    Intent serv=new Intent(getApplicationContext(),Neveshtservice.class);
                    stopService(serv);
                }

                Intent g= new Intent(getBaseContext(),Neveshte.class);
                // position indexes ketab_lst directly since the list has no header; the id goes
                // out as a String extra under the key id.
                g.putExtra("id", ketab_lst.get(position).get("id").toString());
                startActivity(g);
            }
        });

        ImageView moredback = (ImageView) findViewById(R.id.menuback);
        moredback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The interstitial is shown from its load callback, so it appears whenever loading
        // completes, on each creation of this activity.
        Adivery.requestInterstitialAd(
                Listitem.this,
                interadv,
                new AdiveryInterstitialCallback() {
                    @Override
                    public void onAdLoaded(AdiveryLoadedAd ad) {
                        ad.show();
                    }
                }
        );
        Adivery.requestNativeAd(this, PLACEMENT_ID, new AdiveryNativeCallback() {
            @Override
            public void onAdLoaded(AdiveryNativeAd nativeAd) {
                // native_ad_view stays hidden until a native ad has loaded.
                final AdiveryNativeAdView nativeAdView = (AdiveryNativeAdView) findViewById(R.id.native_ad_view);
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.setNativeAd(nativeAd);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
