/*
 * Fills a grid by pairing each label with the image at the same index. The count comes from the
 * labels, so the image array needs at least as many entries.
 */
package quran.audio.book5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Sefareshgrid extends BaseAdapter{
private final String[] net;
private final int[] Imagecode;
private final Context sContex;
public Sefareshgrid(Context ctx2,String[] matn,int[] img){
	this.sContex=ctx2;
    this.Imagecode=img;
    this.net=matn;
}
public int getCount(){
	return net.length;
}
public Object getItem(int position){
	// No item objects or ids are exposed; only the views are meaningful.
	return null;
}
public long getItemId(int position){
	return 0;
}
public View getView(int position,View tc,ViewGroup grup){
	View sanamiz;
	LayoutInflater sazande=(LayoutInflater)sContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Recycled cells are reused as is and only get new text and image, avoiding a fresh inflate
	// per cell.
	if(tc==null){
		sanamiz=sazande.inflate(R.layout.shabakevi, null);
		
	}else{
		sanamiz=tc;
	}
	TextView matn=(TextView)sanamiz.findViewById(R.id.txtshabake);
	ImageView tasvir=(ImageView)sanamiz.findViewById(R.id.imgshabake);
	tasvir.setImageResource(Imagecode[position]);
	matn.setText(net[position]);
	return sanamiz;
}
}
