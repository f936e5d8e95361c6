/*
 * Settings screen that previews font, text size, line spacing, text colour and background colour
 * on the sample text azmoon, and holds a screen-light flag. onCreate loads each value from the
 * "Tanzimat" preferences. onPause writes them back, so every change is saved once the screen
 * leaves the foreground, with no separate save step. Colours are picked through AmbilWarna
 * dialogs, the font through a spinner, and size and spacing through seek bars whose progress is
 * what gets saved.
 */
package quran.audio.book5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Tanzimat extends Activity {
    
    /**
     * Static background (rang) and text (rangha) colours. The yellow initial values are always
     * overwritten from preferences in onCreate.
     */
    static int rangha=Color.YELLOW;
    static int rang=Color.YELLOW;
    String ghalam; 
    TextView txtbg;
    Typeface myghalam;
    TextView colortxt;
    private TextView azmoon;
    private SharedPreferences shapre;
    boolean lighter;
    private SeekBar seekandaze;
    private SeekBar seekfaza;
    
    
    @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tanzimate);
        
        azmoon=(TextView)findViewById(R.id.txttanzimat);
        seekandaze=(SeekBar)findViewById(R.id.seeksizeset);
        seekfaza=(SeekBar)findViewById(R.id.seekfazaset);
        
        
        
        shapre=getSharedPreferences("Tanzimat",0);
        final Spinner ghalamsp=(Spinner)findViewById(R.id.spinsett);
        ghalamsp.setOnItemSelectedListener(new moredlst());
        // The saved name picks an asset font file by adding ".ttf", so "Yekan" loads "Yekan.ttf".
        ghalam=shapre.getString("ghalam?","OsmanTaha");
        myghalam=Typeface.createFromAsset(getAssets(),ghalam + ".ttf");
// Maps each known font name to its spinner position. A name outside these four leaves the spinner
// where it was.
if(ghalam.equals("OsmanTaha")){
ghalamsp.setSelection(0);
}else if(ghalam.equals("Yekan")){
ghalamsp.setSelection(1);
}else if(ghalam.equals("Iransans")){
ghalamsp.setSelection(2);
}else if(ghalam.equals("Koodak")){
ghalamsp.setSelection(3);
}
azmoon.setTypeface(myghalam);

final	ImageView lightimg=(ImageView)findViewById(R.id.norsetimg);
        
        // Defaults to true. Clicks only flip the field and icon; the value is saved in onPause.
        lighter=shapre.getBoolean("lighter?",true);
        if(lighter==false){
        lightimg.setImageResource(R.drawable.off);
        }
        
        lightimg.setOnClickListener(new View.OnClickListener(){
        public void onClick(View view){
        if(lighter){
        lighter=false;
        lightimg.setImageResource(R.drawable.off);
        Toast.makeText(getBaseContext(),"نور صفحه پس از مدتی خاموش میگردد",Toast.LENGTH_SHORT).show();
        }else{
        lighter=true;
        lightimg.setImageResource(R.drawable.onn);
        Toast.makeText(getBaseContext(),"نور صفحه روشن میماند",Toast.LENGTH_SHORT).show();
        }
        }
        });
        
        
        
        txtbg=(TextView)findViewById(R.id.txtsetpass);
        txtbg.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
popupbg(true);
}
        });
        colortxt=(TextView)findViewById(R.id.txtsetcolor);
        colortxt.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
popupcolor(true);
}
        });
        // The default size of 20 is applied to both the preview and the seek bar, so they start in
        // agreement.
        int andazes=shapre.getInt("andaze",20);
       azmoon.setTextSize(andazes);
        seekandaze.setProgress(andazes);
        
        
        int fazatk=shapre.getInt("faza",1);
       // The progress value is added as extra pixels of line spacing, with the multiplier kept at
       // 1.
       azmoon.setLineSpacing(fazatk,1);
           seekfaza.setProgress(fazatk);
        seekfaza.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
         @Override 
         public void onStopTrackingTouch(SeekBar seekfaza){ 
         } 
         @Override 
         public void onStartTrackingTouch(SeekBar seekfaza){ 
         } 
         @Override 
         public void onProgressChanged(SeekBar seekfaza,int progress,boolean frombaray){ 
        	 azmoon.setLineSpacing(progress,1); 
         } 
        }); 
        seekandaze.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
         @Override 
         public void onStopTrackingTouch(SeekBar seekandaze){ 
         } 
         @Override 
         public void onStartTrackingTouch(SeekBar seekandaze){ 
         } 
         @Override 
         public void onProgressChanged(SeekBar seekandaze,int progress,boolean frombaray){ 
        	 azmoon.setTextSize(progress); 
         } 
        }); 
       
        rang=shapre.getInt("rang",Color.rgb(238,247,254));
        rangha=shapre.getInt("rangha",Color.BLACK);
        azmoon.setTextColor(rangha);
        azmoon.setBackgroundColor(rang);
        
        final Button reset=(Button)findViewById(R.id.btndefset);
        reset.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){
        Toast.makeText(getApplicationContext(),"به تنظیمات پیشفرض بازگردانده شد",Toast.LENGTH_LONG).show();
       
        // These reads use keys that onPause never writes, so the default arguments are what get
        // applied: background rgb(238,247,254), black text, size 20, spacing 1, font OsmanTaha.
        // The light flag is left as it is.
        rang=shapre.getInt("#e7f8ff",Color.rgb(238,247,254));
       
        rangha=shapre.getInt("#000000",Color.BLACK);
       
        int andazes=shapre.getInt("20",20);
        // setProgress also fires the size listener, which applies the size to the preview.
        seekandaze.setProgress(andazes);
       
        int fazatk=shapre.getInt("1",1);
        seekfaza.setProgress(fazatk);
       
        ghalam=shapre.getString("OsmanTaha","OsmanTaha");
        myghalam=Typeface.createFromAsset(getAssets(),ghalam + ".ttf");
        azmoon.setTypeface(myghalam);  
       
        azmoon.setLineSpacing(fazatk,1);
       
        azmoon.setTextSize(andazes);
       
        azmoon.setTextColor(rangha);
      
        azmoon.setBackgroundColor(rang);
        // Selecting position 0 fires moredlst, which reloads the font from that spinner item's
        // text.
        ghalamsp.setSelection(0);
        } 
        });
        ImageView exit=(ImageView)findViewById(R.id.backicot);
        exit.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){
        finish();
        }
        });
        
    }
        
    void popupbg(boolean hasAlpha){
        // The dialog opens on the current background colour. On OK the field and preview update at
        // once; the value is stored in onPause.
        final AmbilWarnaDialog sabet=new AmbilWarnaDialog(this,rang,hasAlpha,new AmbilWarnaDialog.OnAmbilWarnaListener(){
public void onOk(AmbilWarnaDialog dialog,int color){
Toast.makeText(getApplicationContext(),"پس زمینه تغییر کرد",Toast.LENGTH_SHORT).show();
rang=color;
azmoon.setBackgroundColor(color);
}
public void onCancel(AmbilWarnaDialog dialog){
Toast.makeText(getApplicationContext(),"لغو",Toast.LENGTH_SHORT).show();
}
});
sabet.show();
}
    void popupcolor(boolean hasAlpha){
        // Same flow as popupbg, but for the text colour in rangha.
        final AmbilWarnaDialog sabet=new AmbilWarnaDialog(this,rangha,hasAlpha,new AmbilWarnaDialog.OnAmbilWarnaListener(){
public void onOk(AmbilWarnaDialog dialog,int color){
Toast.makeText(getApplicationContext(),"رنگ قلم متن تغییر کرد",Toast.LENGTH_SHORT).show();
rangha=color;
azmoon.setTextColor(color);
}
public void onCancel(AmbilWarnaDialog dialog){
Toast.makeText(getApplicationContext(),"لغو",Toast.LENGTH_SHORT).show();
}
});
sabet.show();
}
public class moredlst implements AdapterView.OnItemSelectedListener{
public void onItemSelected(AdapterView<?> parent,View view,int pos,long id) {
// The spinner item's text is the font name, so item "Koodak" loads "Koodak.ttf".
ghalam=parent.getItemAtPosition(pos).toString();
myghalam=Typeface.createFromAsset(getAssets(),ghalam + ".ttf");
azmoon.setTypeface(myghalam);
}

public void onNothingSelected(AdapterView<?> parent){
}
}
protected void onPause(){    
super.onPause();
    shapre=getSharedPreferences("Tanzimat",0);
SharedPreferences.Editor vira=shapre.edit();
vira.putInt("rang",rang);
vira.putInt("rangha",rangha);
vira.putString("ghalam?",ghalam);
vira.putBoolean("lighter?",lighter);
// Size and spacing are saved from the seek bars' progress rather than from separate fields.
vira.putInt("andaze",seekandaze.getProgress());
vira.putInt("faza",seekfaza.getProgress());
    // commit writes synchronously before onPause returns.
    vira.commit();
}    

}
