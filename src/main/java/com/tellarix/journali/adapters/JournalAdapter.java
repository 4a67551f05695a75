/*
 * Builds one row per newspaper. getView loads a downscaled logo from a drawable array indexed by
 * the journal's id, shows the name in a custom font and a shortened link, and shows a star when
 * the favorite flag is set. The static helpers decode each logo in two passes, so the full-size
 * bitmap is never allocated.
 */
package com.tellarix.journali.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.tellarix.journali.Journal;
import com.tellarix.journali.R;
import com.tellarix.journali.utils.Farsi;

import java.util.List;

public class JournalAdapter extends ArrayAdapter<Journal> {

	private Context context;
	private List<Journal> journaux;
	/**
	 * Drawable resource ids, indexed by Journal id. Every id shown must be a valid index into this
	 * array, or getView throws.
	 */
	private int[] images;
	/**
	 * Holds only the most recently bound row; each getView call overwrites it.
	 */
	private Journal journal;

	public JournalAdapter(Context context, int resource, List<Journal> objects, int[] images) {
		super(context, resource, objects);
		
		this.context = context;
		this.journaux = objects;
		this.images = images;
	}

	/**
	 * Returns the power of two reached once halving by it brings either dimension down to the
	 * requested size. Example: an 800x600 source with 100x100 requested has halves 400 and 300.
	 * Steps 1 and 2 pass the test; at 4 the height half is 75, so the result is 4 and the decoded
	 * image is 200x150.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
			
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			while ((halfHeight / inSampleSize) > reqHeight	&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res,	int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass only reads the dimensions into options and allocates no pixels. The
	    // second decode, run after inJustDecodeBounds is cleared, returns the subsampled bitmap.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    options.inJustDecodeBounds = false;
	    
	    return BitmapFactory.decodeResource(res, resId, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		journal = journaux.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context 
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.adapter_journaux, null);
		
		ImageView bitmapView = (ImageView) view.findViewById(R.id.thumbnail);
		bitmapView.setImageBitmap(decodeSampledBitmapFromResource(context.getResources(), images[(int) journal.getId()], 100, 100));

		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(journal.getNom());
		
		// custom font for the title
		textView.setTypeface(Farsi.getMontserrat(context));

		TextView linkView = (TextView) view.findViewById(R.id.website);
		// Drops the first 11 characters and then the last one. The link must be at least 12
		// characters long, or the second substring throws.
		String shortlink = journal.getLink().substring(11);
		shortlink = shortlink.substring(0, shortlink.length() - 1);
		linkView.setText(shortlink);

		FontAwesomeText favorite = (FontAwesomeText) view.findViewById(R.id.fave);
		// Only a flag value of exactly 1 shows the star.
		if(journal.getFave() == 1) {
			favorite.setVisibility(View.VISIBLE);
		} else {
			favorite.setVisibility(View.GONE);
		}

		return view;
	}
}
