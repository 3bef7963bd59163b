/*
 * Shows the music library as a ViewPager of six category pages with tabs. It opens on the tab
 * whose display name matches the title of the Audio passed under "data". onCreate reads that
 * argument, and onCreateView builds the pager through setupPager and then selects the matching
 * tab. onResume refreshes the adapter so the recents page is rebuilt. The search menu item is
 * tracked and then handed to the hosting MainActivity.
 */
package com.quanolor.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quanolor.fragments.BaseAdLocationFragment;
import com.quanolor.fragments.MusicFragmentFactory;
import com.quanolor.fragments.SongListFragment;
import com.quanolor.helpers.MusicCategories;
import com.quanolor.helpers.PageTransformer;
import com.quanolor.model.Audio;
import com.quanolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MusicCategoryFragment extends BaseAdLocationFragment implements CategoryHost {

	private ViewPager viewPager;
	private CategoryPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
    private Audio selectedAudio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment needs arguments that hold an Audio under "data", because onCreateView
        // compares its title with the category names.
        selectedAudio = (Audio) getArguments().get("data");
    }

	/**
	 * The returned fragment has no arguments, so the caller must set a "data" Audio before
	 * onCreate runs.
	 */
	public static MusicCategoryFragment newInstance() {
		MusicCategoryFragment musicCategoryFragment = new MusicCategoryFragment();
		return musicCategoryFragment;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_screen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int curId = item.getItemId();
        if(curId == R.id.action_search) {
            AppUtils.trackEvent("category_music_search", "action_search_clicked", null, 0L);
            ((MainActivity) getActivity()).openSearch();
        }
        // Search is not consumed here; the superclass result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.music_player_main_screen, container, false);
        viewPager = root.findViewById(R.id.viewpager);
		setupPager(viewPager);
		tabLayout = root.findViewById(R.id.tabs);
		// setupWithViewPager makes one tab per adapter page, so tab indexes follow the addCategory
		// order in setupPager.
		tabLayout.setupWithViewPager(viewPager);
        MusicCategories[] categories = EnumSet.allOf(MusicCategories.class).toArray(new MusicCategories[0]);
        for (MusicCategories category : categories) {
            // Categories are matched by display name. If none matches, the first tab stays
            // selected. getPosition() is used as the tab index, so it must match the addCategory
            // order. An index out of range makes getTabAt return null, and select() then fails.
            if (category.getDisplayName().equals(selectedAudio.getTitle())) {
                TabLayout.Tab tab = tabLayout.getTabAt(category.getPosition());
                tab.select();
                break;
            }
        }

		return root;
	}

    @Override
    public void onResume() {
        if (viewPager != null) {
            // notifyDataSetChanged makes the pager call getItemPosition for each live page, and
            // that call is how the recents page gets rebuilt on every resume.
            viewPager.getAdapter().notifyDataSetChanged();
        }
        super.onResume();
    }

    private void setupPager(ViewPager viewPager) {
			pagerAdapter=new CategoryPagerAdapter(getChildFragmentManager());
			pagerAdapter.addCategory(MusicCategories.ALL_SONGS);
			pagerAdapter.addCategory(MusicCategories.RECENTS);
			pagerAdapter.addCategory(MusicCategories.FOLDERS);
			pagerAdapter.addCategory(MusicCategories.ALBUMS);
			pagerAdapter.addCategory(MusicCategories.ARTISTS);
			pagerAdapter.addCategory(MusicCategories.GENRES);
            // With six pages, a limit of 5 on each side keeps every page alive from any tab, so
            // switching tabs never destroys a fragment.
            viewPager.setOffscreenPageLimit(5);
            viewPager.setPageTransformer(true, new PageTransformer());
			viewPager.setAdapter(pagerAdapter);
	}
	/**
	 * Fragments and titles are parallel lists that addCategory fills together, so index i in both
	 * lists is the same page.
	 */
	class CategoryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		private final List<Fragment> fragments=new ArrayList<Fragment>();
		private final List<String> titles=new ArrayList<String>();
        public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// the recents page is rebuilt whenever the adapter is refreshed
			if(object instanceof SongListFragment)
			{
				SongListFragment fragment=(SongListFragment)object;

				if(fragment.getArguments().get("music-filter").equals(MusicCategories.RECENTS))
				{
					// POSITION_NONE tells the pager this page is gone, so the pager removes it and
					// asks getItem for that position again.
					return POSITION_NONE;
				}
			}
			// Every other page gets the default, POSITION_UNCHANGED, and is left as it is.
			return super.getItemPosition(object);
		}
		

		@Override
		public int getCount() {
			return fragments.size();
		}
		public void addCategory(MusicCategories music)
		{
			// One fragment per category is built when the category is added, not lazily in
			// getItem.
			Fragment fragment=MusicFragmentFactory.createFragment(music);
			fragments.add(fragment);
			titles.add(music.getDisplayName());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
