/*
 * Shows a list of journals, opens an RSS screen for the tapped journal, and lets an options menu
 * filter the list by language. The constructor stores the full list and the shown list as the same
 * object. Each menu choice replaces the shown list and builds a new adapter over it, so a tapped
 * position indexes the list being displayed. The menu items are kept when the menu is inflated,
 * and selecting a filter checks it and unchecks the other two.
 */
package com.tellarix.journali.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellarix.journali.Journal;
import com.tellarix.journali.R;
import com.tellarix.journali.RssActivity;
import com.tellarix.journali.adapters.JournalAdapter;

import java.util.ArrayList;

public class JournauxFragment extends ListFragment {
	
			private ArrayList<Journal> list = new ArrayList<>();
			/**
			 * all_list is the unfiltered source that both language filters scan, while list is
			 * whatever the adapter currently shows.
			 */
			private ArrayList<Journal> all_list = new ArrayList<>();
			private MenuItem french,arabic,all;
			private Context context;
			private int [] images;
			private JournalAdapter adapter;
			 

			public JournauxFragment() {
				
			}
			
			/**
			 * Both list fields start as the same object, so the "all" choice shows the passed list
			 * unchanged.
			 */
			public JournauxFragment(Context context,ArrayList<Journal> list,int [] images) {
				this.context=context;
				this.all_list=list;
				this.list=list;
				this.images=images;
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
				View rootView = inflater.inflate(
						R.layout.fragment_journaux, container, false);
				
				adapter = new JournalAdapter(context, R.layout.adapter_journaux, list, images);
				setListAdapter(adapter);		

				// Retaining the instance keeps context, list and images across configuration
				// changes, since the no-argument constructor leaves context and images unset.
				setRetainInstance(true);
				setHasOptionsMenu(true);
				
				return rootView;
			}
			
			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
		  		super.onListItemClick(l, v, position, id);
		  		
		  		// position indexes list, the same object last handed to the adapter, so it matches
		  		// the visible row.
		  		Journal journal = list.get(position);
		  		// Each journal field is passed as a separate named extra for RssActivity to read.
		  		Intent intent = new Intent(context,RssActivity.class);
		  		intent.putExtra("id", journal.getId());
		  		intent.putExtra("name", journal.getName());
		  		intent.putExtra("nom", journal.getNom());
		  		intent.putExtra("link",journal.getLink());
		  		intent.putExtra("rsslink", journal.getRsslink());
		  		intent.putExtra("logo", journal.getLogo());
		  		intent.putExtra("langue", journal.getLangue());
		  		intent.putExtra("fave", journal.getFave());
				startActivity(intent);
		 
			}
			
			@Override
			public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				
				inflater.inflate(R.menu.all, menu);
			
			    // These references let onOptionsItemSelected set check marks, and they stay null
			    // until this method has run.
			    all = menu.findItem(R.id.action_all);
			    arabic = menu.findItem(R.id.action_arabic);
			    french = menu.findItem(R.id.action_french);
				super.onCreateOptionsMenu(menu, inflater);
			}

			@Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        
		        switch (item.getItemId()) {
		            case R.id.action_all:
		            	
		            	// Restores the unfiltered list, and a new adapter is built rather than
		            	// updating the old one.
		            	list=all_list;
		            	adapter = new JournalAdapter(context, R.layout.adapter_journaux, list, images);
						setListAdapter(adapter);	
						all.setChecked(true);arabic.setChecked(false);french.setChecked(false);
						
		                break;
		           case R.id.action_arabic:
		        	   list = showArabic();
		        	   adapter = new JournalAdapter(context, R.layout.adapter_journaux, list, images);
		        	   setListAdapter(adapter);	
		        	   all.setChecked(false);arabic.setChecked(true);french.setChecked(false);
		        	   
		                break;

		            case R.id.action_french:
		            	 list = showFrench();
		            	 adapter = new JournalAdapter(context, R.layout.adapter_journaux, list, images);
			        	 setListAdapter(adapter);
			        	 all.setChecked(false);arabic.setChecked(false);french.setChecked(true);
		            
		                break;
		           
		        }
		        // Every branch falls through to the superclass result instead of returning true.
		        return super.onOptionsItemSelected(item);
		    }
			
			@Override
			public void onDestroyView() {
				// Retention is cleared here and requested again the next time onCreateView runs.
				if (getRetainInstance()){
					this.setRetainInstance(false);
				}
				super.onDestroyView();
			}
			
			/**
			 * Builds a new list of journals whose language code equals "ar", and a journal with a
			 * null language makes this throw.
			 */
			public ArrayList<Journal> showArabic(){
				ArrayList<Journal> ar = new ArrayList<>();
				for (Journal journal : all_list){
					if (journal.getLangue().equals("ar")){
						ar.add(journal);
					}
				}
				return ar;
			}
			/**
			 * Works like showArabic but for "fr", so journals with any other code appear only
			 * under "all".
			 */
			public ArrayList<Journal> showFrench(){
				ArrayList<Journal> fr= new ArrayList<>();
				for (Journal journal : all_list){
					if (journal.getLangue().equals("fr")){
						fr.add(journal);
					}
				}
				return fr;
			}
}
