/*
 * Shows the rows returned by dblite's gettblghalb as a striped list and opens Neveshte for the
 * tapped row. onCreate opens the database, copies the rows into favor_lst, binds them through a
 * SimpleAdapter and then closes the database, so the list and the click handler both work from
 * that in-memory list. Before opening a row it stops Neveshtservice whenever that class's static
 * pakhsh field is non-null. It also requests an interstitial ad, shown as soon as it loads, and a
 * native ad placed in the layout's native_ad_view.
 */
package quran.audio.book5;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Listfav extends Activity {
    private ListView favlst;
    private SharedPreferences shapre;
    boolean lighter;
    private List<HashMap<String,Object>> favor_lst;
    private dblite sqdb;

    private final String PLACEMENT_ID = "YOUR_NATIVE_PLACEMENT_ID";
    private final String interadv = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listfav);

        favlst=(ListView) findViewById(R.id.lstghalb);
        // The database is opened and read here, before the adapter is built, so favor_lst already
        // holds the rows when the list is bound.
        sqdb=new dblite(getBaseContext());
        sqdb.baze();
        favor_lst=sqdb.gettblghalb();

        // Only the name value of each row map is shown, in the txtlst view of the moredlst row
        // layout.
        String[] from={"name"};
        int[] to={R.id.txtlst};

        SimpleAdapter ghlmon=new SimpleAdapter(getBaseContext(),favor_lst,R.layout.moredlst,from,to){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Each row binding rereads the boolean lighter? from the Tanzimat preferences
                // (default true) and, when set, adds the keep-screen-on flag to this window; the
                // flag is never cleared here.
                shapre = getApplicationContext().getSharedPreferences("Tanzimat", 0);
                lighter = shapre.getBoolean("lighter?",true);
                if (lighter == true) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // Even positions get lstone and odd ones get lsttwo, so rows 0, 2 and 4 share one
                // background and the list alternates.
                if(position%2==0){
                    view.setBackgroundResource(R.drawable.lstone);
                }
                else{
                    view.setBackgroundResource(R.drawable.lsttwo);
                }
                return view;
            }
        };
        favlst.setAdapter(ghlmon);
        // Closing is done only after gettblghalb has returned favor_lst, which the adapter and the
        // click handler keep using.
        sqdb.close();

        favlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When Neveshtservice.pakhsh is non-null the service is stopped before Neveshte is
                // started.
                if (Neveshtservice.pakhsh!=null){
                    Intent serv=new Intent(getApplicationContext(),Neveshtservice.class);
                    stopService(serv);
                }
                Intent g= new Intent(getBaseContext(),Neveshte.class);
                // position indexes favor_lst directly because the list has no header rows; the
                // row's id is sent as a String extra under the key id.
                g.putExtra("id", favor_lst.get(position).get("id").toString());
                startActivity(g);
            }
        });
        ImageView ghlback = (ImageView) findViewById(R.id.menubacc);
        ghlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The interstitial is shown from its load callback, so it appears whenever loading
        // finishes, on each creation of this activity.
        Adivery.requestInterstitialAd(
                Listfav.this,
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
                // native_ad_view is made visible only after a native ad has loaded.
                final AdiveryNativeAdView nativeAdView = (AdiveryNativeAdView) findViewById(R.id.native_ad_view);
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.setNativeAd(nativeAd);
            }
        });
    }
}
