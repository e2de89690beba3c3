/*
 * Shows a guide of five swipeable pages with a row of dot indicators, and picks each page's
 * background image from the device language. onCreate records the locale's language code and
 * inflates the main layout by hand. It builds one dot per entry in guideLayouts, with the first
 * marked selected, before making that layout the content view. It then attaches a
 * GuidePagerAdapter and a GuidePageChangeListener, both constructed with this activity.
 * setGuideBackground is the public method that maps a page position plus the stored language to a
 * drawable. It depends on language having been set by onCreate.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oem.android.ecold.R;

public class GuideActivity extends Activity{
				
		
		//屏幕上可显示的可滑到的小点
		private ViewPager pager;
		/**
		 * Working reference for the dot being built in the onCreate loop; after the loop it holds
		 * the last dot.
		 */
		private ImageView dot;
		/**
		 * One indicator per guide page, index-aligned with guideLayouts. It is package-private, so
		 * other classes in the package can reach it.
		 */
		ImageView[] dots;
		
		
		/**
		 * Root view inflated from R.layout.main and passed to setContentView; it contains both the
		 * dot row and the pager.
		 */
		private ViewGroup container;

		
		/**
		 * Row inside container that receives one ImageView per page in onCreate.
		 */
		private ViewGroup dotGroup;

		/**
		 * Language code from the configuration locale, such as "de" or "en"; null until onCreate
		 * runs.
		 */
		private String language;

		/**
		 * Picks one of five localized drawables for positions 0 to 4; any other position leaves
		 * the layout's background untouched. The language tests run in order and use endsWith,
		 * which for a two-letter code matches only that code. For example, a German locale gives
		 * "de", and position 2 sets guide_three_de. Calling this before onCreate fails because
		 * language is still null.
		 */
		public void setGuideBackground(View layout, int position){
			if(language.endsWith("ar")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_ar);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_ar);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_ar);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_ar);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_ar);
						break;
					}
			}
			
			else if(language.endsWith("de")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_de);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_de);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_de);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_de);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_de);
						break;
					}
				
			}
			
			else if(language.endsWith("es")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_es);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_es);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_es);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_es);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_es);
						break;

					}
				}
			
			else if(language.endsWith("fr")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_fr);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_fr);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_fr);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_fr);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_fr);
						break;
					}
				
			}
	
			else if(language.endsWith("it")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_it);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_it);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_it);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_it);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_it);
						break;
					}
				
			}
			
			else if(language.endsWith("nl")){
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_nl);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_nl);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_nl);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_nl);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_nl);
						break;
					}
				
			}
			
			else if(language.endsWith("pt")){
				switch(position){
				case 0:
					layout.setBackgroundResource(R.drawable.guide_one_pt);
					break;
				case 1:
					layout.setBackgroundResource(R.drawable.guide_two_pt);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.guide_three_pt);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.guide_foure_pt);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.guide_five_pt);
					break;
				}
			
			}
			
			else if(language.endsWith("ru")){
				switch(position){
				case 0:
					layout.setBackgroundResource(R.drawable.guide_one_ru);
					break;
				case 1:
					layout.setBackgroundResource(R.drawable.guide_two_ru);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.guide_three_ru);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.guide_foure_ru);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.guide_five_ru);
					break;
				}
			
			}	
			
			else if(language.endsWith("en")){
				switch(position){
				case 0:
					layout.setBackgroundResource(R.drawable.guide_one_en);
					break;
				case 1:
					layout.setBackgroundResource(R.drawable.guide_two_en);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.guide_three_en);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.guide_foure_en);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.guide_five_en);
					break;
				}
			
			}
			
			else if(language.endsWith("zh")){
				// Chinese has no drawables of its own here and reuses the English set.
				switch(position){
				case 0:
					layout.setBackgroundResource(R.drawable.guide_one_en);
					break;
				case 1:
					layout.setBackgroundResource(R.drawable.guide_two_en);
					break;
				case 2:
					layout.setBackgroundResource(R.drawable.guide_three_en);
					break;
				case 3:
					layout.setBackgroundResource(R.drawable.guide_foure_en);
					break;
				case 4:
					layout.setBackgroundResource(R.drawable.guide_five_en);
					break;
				}
			
			}
		
			else{
				// Any language not listed above, for example "ja", falls back to the English
				// drawables.
				switch(position){
					case 0:
						layout.setBackgroundResource(R.drawable.guide_one_en);
						break;
					case 1:
						layout.setBackgroundResource(R.drawable.guide_two_en);
						break;
					case 2:
						layout.setBackgroundResource(R.drawable.guide_three_en);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.guide_foure_en);
						break;
					case 4:
						layout.setBackgroundResource(R.drawable.guide_five_en);
						break;

				}

			}
		}
		
		/**
		 * 引导界面
		 */
		int[] guideLayouts = { 	R.layout.guide_one, R.layout.guide_two,
								R.layout.guide_three, R.layout.guide_foure,
								R.layout.guide_five
								};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			// Locale.getLanguage returns a lowercase code, which is the form the endsWith tests
			// compare against.
			language = getResources().getConfiguration().locale.getLanguage();
			LayoutInflater inflater = getLayoutInflater();		
			// The dot count comes from guideLayouts, so adding a layout adds a dot automatically.
			// setGuideBackground, however, still has cases only for positions 0 to 4.
			dots = new ImageView[guideLayouts.length];
			// Inflated with no parent so dots can be added to it before it becomes the content
			// view.
			container = (ViewGroup) inflater.inflate(R.layout.main, null);
			dotGroup = (ViewGroup) container.findViewById(R.id.viewGroup);
			pager = (ViewPager) container.findViewById(R.id.guidePages);

			for (int i = 0; i < guideLayouts.length; i++) {
				dot = new ImageView(this);
				// Each dot is 20x20 pixels with 10 pixels of padding on the left and right. These
				// are raw pixel values, not scaled for screen density.
				dot.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				dot.setPadding(10, 0, 10, 0);
				dots[i] = dot;
				// Only the first dot starts as selected, matching the pager's initial page 0.
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.select_dot);
				} else {
					dots[i].setBackgroundResource(R.drawable.unselect_dot);
				}
				dotGroup.addView(dots[i]);
			}
			
			setContentView(container);
			pager.setAdapter(new GuidePagerAdapter(this));
			pager.setOnPageChangeListener(new GuidePageChangeListener(this));
		}
	}
