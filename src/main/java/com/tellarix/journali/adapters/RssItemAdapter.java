/*
 * Builds one row per RSS item in a feed list. getView shows the title, parsed as HTML and sized by
 * the chosen step, and the publication date. The date is hidden when it matches one of two fixed
 * strings. The size and scale logic matches FavoriteAdapter's, so both lists size titles alike for
 * the same setting.
 */
package com.tellarix.journali.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellarix.journali.R;
import com.tellarix.journali.rss.RssItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class RssItemAdapter extends ArrayAdapter<RssItem> {

	private Context context;
	private List<RssItem> rssItems;
	private String lang = "";
	/**
	 * These defaults are replaced by the constructor arguments. size uses the same 0 to 3 steps as
	 * the switch in getView.
	 */
	private int size = 1;
	private int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	public RssItemAdapter(Context context, int resource,
			List<RssItem> objects, String lang,int size) {
		super(context, resource, objects);

		this.context = context;
		this.rssItems = objects;
		this.lang = lang;
		this.size = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RssItem item = rssItems.get(position);

		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String date = format.format(item.getPubDate());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a fresh row each call; convertView is not reused.
		View view = inflater.inflate(R.layout.adapter_rssitem, null);

		TextView rsstitleView = (TextView) view.findViewById(R.id.rsstitle);
		// Every title is parsed as HTML here, whatever its language. FavoriteAdapter does this
		// only for Arabic titles on Honeycomb and later.
		rsstitleView.setText(Html.fromHtml(item.getTitle()));
		rsstitleView.setLineSpacing(0, 1.2f);
		
		float screenSize = context.getResources().getDimension(R.dimen.scale);
		int scale = (int) ( screenSize / context.getResources().getDisplayMetrics().density );
		
    	// With scale 2, steps 2 and 3 use fixed sizes of 28sp and 34sp. Otherwise step 3 uses
    	// 28sp, so step 2 at scale 2 looks the same as step 3 at other scales.
    	switch (size) {
			case 0:
				if(scale == 2) {
					rsstitleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);	
				} else {
					rsstitleView.setTextAppearance(context, android.R.style.TextAppearance_Small);
				}
				
				break;
				
			case 1:
				if(scale == 2) {
					rsstitleView.setTextAppearance(context, android.R.style.TextAppearance_Large);	
				} else {
					rsstitleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
				}
				
				break;
			    
			case 2:
				if(scale == 2) {
					rsstitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
				} else {
					rsstitleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
				}
				
				break;
			    
			case 3:
				if(scale == 2) {
					rsstitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
				} else {
					rsstitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
				}
				
				break;
		}
		
		TextView rssdateView = (TextView) view.findViewById(R.id.rssdate);
		// Either of these exact formatted strings hides the date line.
		if(date.equals("01/01/2000") || date.equals("01/01/1970")) {
			rssdateView.setVisibility(View.GONE);
		} else {
			rssdateView.setText("Date: "+date);
		}

		return view;
	}
}
