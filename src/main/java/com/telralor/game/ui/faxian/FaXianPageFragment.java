/*
 * Hosts three tabbed pages in a ViewPager with a tab indicator. The root view is inflated and the
 * pager set up only on the first createView, so later calls return the same view. Each page view
 * is made on demand in instantiateItem; only the second page's helper is kept in a field, so
 * onRefresh can resume it while that tab is current. A page change listener is handed this
 * fragment.
 */
package com.telralor.game.ui.faxian;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.MainPageFragment;
import com.telralor.game.ui.pageindicator.TabPageIndicator;
import com.telralor.game.wow.R;

import org.apache.log4j.Logger;

public class FaXianPageFragment extends FragmentRoot {
	
	private static final Logger LOG = Logger.getLogger(MainPageFragment.class);
	
	public static final int PAGE_FIRST = 0;
	public static final int PAGE_SECOND = 1;
	public static final int PAGE_THIRD = 2;
	
	private View rootView = null;
	/**
	 * Starts at the first tab; onRefresh compares it with PAGE_SECOND to decide whether to resume
	 * infoPage.
	 */
	int currentPage = PAGE_FIRST;
	/**
	 * Created on first use by getInfoPageView and then reused whenever the second page is rebuilt.
	 */
	ShareHappyFgtHelper infoPage = null;
	
	public FaXianPageFragment() {
		super(LOG);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// Inflating and wiring the pager only once keeps the same pager, adapter and indicator
		// across repeated createView calls.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.common_viewpage, null);
			setupPager();
		}
		
		refresh();
		
		return this.rootView;
	}
	
	void refresh() {
		
	}
	
	@Override
	public void onRefresh(int position) {
		refresh();
		
		if (this.currentPage == PAGE_SECOND) {
			if (this.infoPage != null) {
				this.infoPage.onResume();
			}
		}
	}
	
	private void setupPager() {
		TabPagerAdapter adapter = new TabPagerAdapter();

		ViewPager pager = (ViewPager)this.rootView.findViewById(R.id.pager);
		pager.setVisibility(View.VISIBLE);
		pager.setAdapter(adapter);

		TabPageIndicator pageIndicator = (TabPageIndicator)this.rootView.findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);
		// Set after setViewPager so the indicator is already bound to this pager when the listener
		// is added.
		pageIndicator.setOnPageChangeListener(new FaXianPageChangeListener(this));
	}

	
	/**
	 * Indexed by page position in getPageTitle, so it needs one entry per page, three to match
	 * getCount.
	 */
	private static final int[] titleIds = new int[] {
		R.string.platform_action, R.string.faxian_ShareHappy, R.string.faxian_information,
	};
	
	private class TabPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The third tab (资讯) is the joke list.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page view itself as the key, so identity with the view
			// is the match.
			return view == (View) o ;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
	        // Each case adds the view to the container before returning it; destroyItem removes it
	        // again with removeView.
	        switch(position) {        
		        case PAGE_FIRST:
		        	view = getSharePageView();
		            container.addView(view);
		            break;
		            
		        case PAGE_SECOND:
		        	view = getInfoPageView();
		            container.addView(view);
		            break;
		            
		        case PAGE_THIRD:
		        	view = getJokePageView();
		            container.addView(view);
		            break;

		        default:
		        	return super.instantiateItem(container, position);
	        }
	        
	        return view;
		}
	    
	    @Override   
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);
	    }

		@Override
		public CharSequence getPageTitle(int position) {
			Resources res = FaXianPageFragment.this.getResources();
			return res.getString(titleIds[position]);
		}
	}

	/**
	 * The helper object survives page destruction, but createView is called again each time the
	 * pager rebuilds this page.
	 */
	private View getInfoPageView() {
		if (this.infoPage == null) {
			this.infoPage = new ShareHappyFgtHelper();
            this.infoPage.setRoot(this);
	
		}
		return this.infoPage.createView();
	}
	
	private View getJokePageView() {
		// The third and first pages build a new object every time they are instantiated; nothing
		// of them is kept.
		JokeListFragment jokePage = new JokeListFragment();
		jokePage.setRoot(this);
		return jokePage.createView();
	}

	private View getSharePageView() {
        PlatformActPanel platformActPanel = new PlatformActPanel();
        platformActPanel.setFragment(this);

        return platformActPanel.createView();
	}




}
