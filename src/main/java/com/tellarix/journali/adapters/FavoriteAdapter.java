/*
 * Builds one list row per saved article: getView inflates the row layout and fills in the title,
 * publication date and save date. The title's size comes from the size step fixed at construction
 * together with a dp scale read from resources. Arabic-language entries are rendered differently
 * depending on the running API level. The favorites field keeps the same list the ArrayAdapter
 * holds, so changes to it show up on the next getView call.
 */
package com.tellarix.journali.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellarix.journali.Favorite;
import com.tellarix.journali.R;
import com.tellarix.journali.utils.Farsi;

import java.text.SimpleDateFormat;
import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<Favorite> {

	private Context context;
	private List<Favorite> favorites;
	/**
	 * Text size step chosen by the caller. Values 0 to 3 pick increasingly large title text in
	 * getView; any other value keeps the layout's own size.
	 */
	private int size;
	private int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	public FavoriteAdapter(Context context, int resource,
			List<Favorite> objects, int size) {
		super(context, resource, objects);

		this.context = context;
		this.favorites = objects;
		this.size = size;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Favorite favorite = favorites.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused, so nothing carries
		// over between rows.
		View view = inflater.inflate(R.layout.adapter_favorite, null);

		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String date = format.format(favorite.getItem().getPubDate());

		TextView rsstitleView = (TextView) view.findViewById(R.id.rsstitle);
		rsstitleView.setLineSpacing(0, 1.2f);

		if(favorite.getLangue().equals("ar")) {
			// Below Honeycomb an Arabic title goes through Farsi.Convert and is right-aligned.
			// Otherwise it is parsed as HTML. Titles in other languages are set as raw text, with
			// no HTML parsing.
			if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
				rsstitleView.setText(Farsi.Convert(favorite.getItem().getTitle()));
				rsstitleView.setGravity(Gravity.RIGHT);
			} else {
				rsstitleView.setText(Html.fromHtml(favorite.getItem().getTitle()));
			}
		} else {
			rsstitleView.setText(favorite.getItem().getTitle());
		}

		if(favorite.getLangue().equals("ar")) {
			rsstitleView.setLineSpacing(0, 1.2f);
		}
		
		float screenSize = context.getResources().getDimension(R.dimen.scale);
		// getDimension returns pixels, so dividing by density gives the resource's value in dp,
		// truncated to int. For example, 3px at density 1.5 gives 2, which picks the larger
		// variant of each size step.
		int scale = (int) ( screenSize / context.getResources().getDisplayMetrics().density );
		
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
		// When the formatted date equals either of these two strings, the date line is hidden
		// instead of shown.
		if(date.equals("01/01/2000") || date.equals("01/01/1970")) {
			rssdateView.setVisibility(View.GONE);
		} else {
			rssdateView.setText("Date: " + date);
		}

		TextView datesaveView = (TextView) view.findViewById(R.id.datesave);
		// The save date is shown exactly as stored, with no reformatting.
		datesaveView.setText(favorite.getSaveDate());

		return view;
	}
}
