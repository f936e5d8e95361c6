/*
 * A four-cell grid and a side drawer both launch the list, settings and favourites screens; the
 * grid also opens Aboutus, and the drawer adds sharing the APK, rating in the store and a
 * developer store link. onCreate wires the grid, fills the drawer from the parallel titles and
 * images arrays behind a header row, shows a help dialog once using a SharedPreferences flag, and
 * requests a native ad. Back does not leave at once: it opens a confirmation dialog whose buttons
 * finish the activity, dismiss the dialog or open the app's store page.
 */
package quran.audio.book5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryNativeAd;
import com.adivery.sdk.AdiveryNativeAdView;
import com.adivery.sdk.AdiveryNativeCallback;

import java.io.File;

public class Mainasli extends Activity implements Animation.AnimationListener{
    /**
     * first_key names the SharedPreferences file holding the first-run flag, and bool_key is the
     * boolean key inside it.
     */
    public static final String first_key="this_is_firt_key";
    public static final String bool_key = "this_is_my_key_bool";
    private boolean isFirstTime;
    GridView shabake;
    String[] titles;
    int [] images;
    String version;
    /**
     * Grid labels; entry i pairs with imgcode[i] and with the branch for position i in the grid
     * click listener, so all three must be reordered together.
     */
    String[] net={"لیست دروس","توضیحات","تنظیمات","علاقه مندی ها"};
    int [] imgcode = {R.drawable.imusical,
            R.drawable.ihelp,
            R.drawable.isettings,
            R.drawable.iheart};
    Animation bozorgan;
    private DrawerLayout mDrawerLayout;

    private final String PLACEMENT_ID = "YOUR_NATIVE_PLACEMENT_ID";

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asli);
        Sefareshgrid net_adapter=new Sefareshgrid(Mainasli.this,net,imgcode);
        shabake=(GridView) findViewById(R.id.shabake);
        shabake.setAdapter(net_adapter);
        shabake.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Grid positions map 0 to Listitem, 1 to Aboutus, 2 to Tanzimat and 3 to Listfav;
                // any other position does nothing.
                if (position==0){
                    Intent g= new Intent(Mainasli.this,Listitem.class);
                    startActivity(g);
                }
                else if(position==1){
                    Intent px=new Intent(Mainasli.this,Aboutus.class);
                    startActivity(px);
                }
                else if(position==2){
                    Intent px=new Intent(Mainasli.this,Tanzimat.class);
                    startActivity(px);
                }
                else if(position==3){
                    Intent p= new Intent(Mainasli.this,Listfav.class);
                    startActivity(p);
                }
            }
        });

        ListView lst=(ListView) findViewById(R.id.listView);
        // The header is added as not selectable, and it shifts every drawer row down by one, so
        // titles[0] is reported to the click listener as position 1.
        lst.addHeaderView(getLayoutInflater().inflate(R.layout.navsar,lst,false),null,false);
        // Seven entries, matched by index to the seven titles; MyAdapter reads both arrays with
        // the same position.
        images = new int[] {R.drawable.i1, R.drawable.i2,R.drawable.i3,R.drawable.i4,R.drawable.i5,R.drawable.i6,R.drawable.dversion};

        // If the package lookup fails the stack trace is printed and version stays null, which
        // string concatenation turns into the text null in the last drawer title.
        try {
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(),0);
            version = pinfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titles=new String[]{"لیست دروس","تنظیمات", "علاقه مندی ها", "اشتراک گذاری","ثبت نظر","دیگر برنامه ها","نسخه " + version};
        // The drawer adapter is built after titles is set, because getCount and getView read that
        // field.
        lst.setAdapter(new MyAdapter(getApplicationContext()));

        mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);

        lst.setOnItemClickListener(new DrawerItemClickListener());
        ImageView menunavi=(ImageView) findViewById(R.id.menunavi);
        menunavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openDrawer with Gravity.END needs a drawer view placed on the end edge of
                // drawer_layout.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        SharedPreferences wmbf = getSharedPreferences(first_key, 0);
        SharedPreferences.Editor editor = wmbf.edit();
        // A missing flag reads as false, so only the first launch, or one after the app's data is
        // cleared, reaches the dialog.
        isFirstTime = wmbf.getBoolean(bool_key, false);
        if (!isFirstTime) {
            // commit writes the flag synchronously before the dialog shows, so the help dialog is
            // not shown again even if the app stops while it is open.
            editor.putBoolean(bool_key, true).commit();
            final Dialog popup= new Dialog(Mainasli.this,R.style.custom_popup);
            popup.setContentView(R.layout.avalpage);
            popup.setTitle("راهنمای برنامه");
            popup.show();

            Button btok=(Button) popup.findViewById(R.id.btnaval);
            btok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.cancel();
                }
            });
        }
        // native_ad_view is made visible only after a native ad has loaded.
        Adivery.requestNativeAd(this, PLACEMENT_ID, new AdiveryNativeCallback() {
            @Override
            public void onAdLoaded(AdiveryNativeAd nativeAd) {
                final AdiveryNativeAdView nativeAdView = (AdiveryNativeAdView) findViewById(R.id.native_ad_view);
                nativeAdView.setVisibility(View.VISIBLE);
                nativeAdView.setNativeAd(nativeAd);
            }
        });

    }

    /**
     * Adapter for the drawer rows: one row per titles entry, each showing the title and the image
     * at the same index.
     */
    private class MyAdapter extends BaseAdapter{
        private final LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater= LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Sets the row count to 7; images must hold at least as many entries or getView fails
            // on the last rows.
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            // Both the item and its id are simply the position, since the rows are read from the
            // arrays by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row view is reused as is and only its text and image are replaced; a new
            // one is inflated from lstkesho only when none is offered.
            if(convertView==null){
                view=mInflater.inflate(R.layout.lstkesho, null);
            }
            else{
                view=convertView;
            }
            TextView t= (TextView) view.findViewById(R.id.list_text);
            ImageView iv=(ImageView) view.findViewById(R.id.list_image);
            t.setText(titles[position]);
            iv.setImageResource(images[position]);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Maps drawer positions to actions, counting the header as position 0.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectitem(position);
        }

        private void selectitem(int position) {
            // Cases 1 to 6 match titles[0] to titles[5]; for example the share row, titles[3],
            // arrives as position 4, and every handled case closes the drawer after acting.
            switch(position){
                case 1:
                    Intent ax=new Intent(Mainasli.this,Listitem.class);
                    Mainasli.this.startActivity(ax);
                    mDrawerLayout.closeDrawers();
                    break;
                case 2:
                    Intent ay=new Intent(Mainasli.this,Tanzimat.class);
                    Mainasli.this.startActivity(ay);
                    mDrawerLayout.closeDrawers();
                    break;
                case 3:
                    Intent p= new Intent(Mainasli.this,Listfav.class);
                    startActivity(p);
                    mDrawerLayout.closeDrawers();
                    break;
                case 4:
                    // The boolean result of shareApp is not used here, so a failed share just
                    // closes the drawer.
                    shareApp(Mainasli.this, getPackageName(), "برنامه را با دوستان خود به اشتراک بگذارید");
                    mDrawerLayout.closeDrawers();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "لطفا ما را با 5 ستاره حمایت کنید",
                            Toast.LENGTH_LONG).show();
                    // The store link is built from this app's package name, after a long toast
                    // asking for a rating.
                    String GPCode = getPackageName();
                    Uri GPUri = Uri.parse("https://play.google.com/store/apps/details?id=" + GPCode);
                    startActivity(new Intent(Intent.ACTION_VIEW, GPUri));
                    mDrawerLayout.closeDrawers();
                    break;
                case 6:
                    Uri oth = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                    startActivity(new Intent(Intent.ACTION_VIEW, oth));
                    mDrawerLayout.closeDrawers();
                    break;
                // Position 0 (the header) and position 7 (the version row) fall here and do
                // nothing.
                default:
                    break;

            }

        }
    }

    /**
     * Shares this app's installed APK file through a chooser, returning true if the chooser was
     * started and false if any exception occurred.
     */
    public static boolean shareApp(Context context, String packageName, String title) {
        try {
            // Installing an empty VM policy turns off StrictMode's file-URI exposure check, which
            // on newer Android releases would otherwise throw when a file Uri is handed to another
            // app.
            StrictMode.VmPolicy.Builder newbuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(newbuilder.build());
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
            // publicSourceDir is the path of the installed package archive, so the shared file is
            // the APK itself.
            File sourceFile = new File(app.publicSourceDir);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The APK MIME type limits the chooser to apps that accept Android package files.
            share.setType("application/vnd.android.package-archive");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
            context.startActivity(Intent.createChooser(share, title));
            return true;
        } catch (Exception e) {
        }

        // Reached only when a step above threw, for example when the package name is not found.
        return false;
    }

    /**
     * Back never finishes the activity directly; it always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /* Called when leaving the activity */
    public void backButtonHandler() {
        // A new dialog is built on every back press, with its buttons looked up from dlkhoroj
        // after setContentView.
        final Dialog dia= new Dialog(this,R.style.custom_popup);
        dia.setContentView(R.layout.dlkhoroj);
        dia.setTitle("آیا مایل به خروج هستید؟");
        dia.show();

        Button btno=(Button) dia.findViewById(R.id.btnoo);
        Button btyes=(Button) dia.findViewById(R.id.btyess);
        final Button btHelp = (Button) dia.findViewById(R.id.btanimm);

        // bozorgan is reloaded on every back press and played on the third button when the dialog
        // opens.
        bozorgan = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bozorg);

        // Yes finishes this activity; the dialog is not cancelled first.
        btyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // No only cancels the dialog and leaves the activity as it was.
        btno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dia.cancel();
            }
        });

        // The third button opens this app's store page, built from the package name, and then
        // closes the dialog.
        btHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
                dia.cancel();
            }
        });
        btHelp.startAnimation(bozorgan);
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
