/*
 * Shows one race in two swipeable tabs, lore and traits, after finding it in the book data held by
 * MainActivity. onCreateView turns the name and source arguments into an index into that book
 * list. onViewCreated then links the pager to the tabs and finds the race and its fluff entry by
 * name inside the chosen book. The three indexes are written into the argument Bundle, which the
 * adapter passes to both tab fragments.
 */
package com.cyrilin.a5echaracter.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Content.RaceLoreFragment;
import com.cyrilin.a5echaracter.Content.RaceTraitsFragment;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaceFragment extends Fragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Argument Bundle holding name and source; onViewCreated adds j, f and sourceIndex to it for
     * the tab fragments.
     */
    private Bundle extras;

    public JSONArray sources;

    String name;
    String source;

    int sourceIndex;
    public Fun fun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extras is set only when arguments exist, but onCreateView reads it every time, so this
        // fragment expects arguments that carry name and source.
        if (getArguments() != null) {
            extras = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get values
        name = extras.getString("name");
        source = extras.getString("source");
        fun = new Fun(requireContext());
        sources = ((MainActivity)requireActivity()).sources;
        sourceIndex = -1;
        // Get race source index
        if(name.equals("Dragonborn") && !source.equalsIgnoreCase("SRD")){
            source = "PHB";
        }
        // The loop has no break, so if several sources share the acronym (compared
        // case-insensitively), the last one wins.
        for (int i = 0; i < sources.length(); i++) {
            if (sources.optJSONObject(i).optString("acronym").equalsIgnoreCase(source)) {
                sourceIndex = i;
            }
        }
        // When no book has that acronym, the first book that lists this race with its own source
        // is used.
        for (int i = 0; sourceIndex == -1 && i < sources.length(); i++) {
            JSONArray races = sources.optJSONObject(i).optJSONArray("races");
            for (int k = 0; races != null && k < races.length(); k++) {
                JSONObject race = races.optJSONObject(k);
                if (name.equals(race.optString("name")) && extras.getString("source").equals(race.optString("source"))) {
                    sourceIndex = i;
                }
            }
        }
        return inflater.inflate(R.layout.fragment_race, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Create the adapter
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The two listeners keep tabs and pages in step both ways: swiping selects the matching
        // tab and tapping a tab turns the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Either array is null when the chosen book has no such field.
        JSONArray globalRaces = sources.optJSONObject(sourceIndex).optJSONArray("races");
        JSONArray globalFluffs = sources.optJSONObject(sourceIndex).optJSONArray("raceFluff");

        // j is the index of the first race whose name matches exactly, and f below is found the
        // same way in raceFluff; each stays -1 when no entry matches or the array is missing.
        int j = -1;
        if (globalRaces != null) {
            for (int i = 0; i < globalRaces.length(); i++) {
                JSONObject race = globalRaces.optJSONObject(i);
                if (name.equals(race.optString("name"))) {
                    j = i;
                    break;
                }
            }
        }
        int f = -1;
        if (globalFluffs != null){
            for (int i = 0; i < globalFluffs.length(); i++) {
                JSONObject fluff = globalFluffs.optJSONObject(i);
                if (name.equals(fluff.optString("name"))) {
                    f = i;
                    break;
                }
            }
        }

        extras.putInt("j", j);
        extras.putInt("f", f);
        extras.putInt("sourceIndex", sourceIndex);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is lore and 1 is traits; since getCount returns 2, the pager asks for no
            // other position, which would return null.
            switch (position) {
                case 0:
                    return RaceLoreFragment.newInstance(extras);
                case 1:
                    return RaceTraitsFragment.newInstance(extras);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }
}
