/*
 * Shows one background entry in two tabs, lore and stats. The name and source acronym come from
 * the argument bundle, and the source is located in the activity's shared sources array. After the
 * view exists, the entry's positions in that source's "backgrounds" and "backgroundFluff" arrays
 * are written into the same bundle as "j", "f" and "sourceIndex". The pager adapter hands that
 * bundle to both tab fragments.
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
import com.cyrilin.a5echaracter.Content.BackLoreFragment;
import com.cyrilin.a5echaracter.Content.BackStatsFragment;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;

public class BackgroundFragment extends Fragment {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Bundle extras;
    public JSONArray sources;
    public Fun fun;
    String name;
    String source;
    int sourceIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extras and fun are set only when arguments exist, but onCreateView reads extras
        // unconditionally, so the fragment must be created with arguments.
        if(getArguments()!=null){
            extras = getArguments();
            fun = new Fun (requireContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        name = extras.getString("name");
        source = extras.getString("source");
        // The index stays -1 if no acronym matches. The comparison ignores case, and the loop does
        // not break, so the last matching source wins.
        sourceIndex = -1;
        sources = ((MainActivity)requireActivity()).sources;
        for(int i = 0; i < sources.length(); i++)
            if(sources.optJSONObject(i).optString("acronym").equalsIgnoreCase(source))
                sourceIndex = i;
        return inflater.inflate(R.layout.fragment_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager makes the pages belong to this fragment rather than the
        // activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager = view.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The two listeners keep tabs and pager in step in both directions: swiping selects the
        // tab, and tapping a tab moves the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // j and f stay -1 when an array is missing or no entry matches. The name match is exact
        // and case-sensitive, and the first hit wins.
        int j = -1;
        int f = -1;
        JSONArray backgrounds = sources.optJSONObject(sourceIndex).optJSONArray("backgrounds");
        JSONArray bgfluff = sources.optJSONObject(sourceIndex).optJSONArray("backgroundFluff");
        if(backgrounds != null)
            for(int i = 0; i < backgrounds.length(); i++)
                if(name.equals(backgrounds.optJSONObject(i).optString("name"))){
                    j = i;
                    break;
                }
        if(bgfluff != null)
            for(int i = 0; i < bgfluff.length(); i++)
                if(name.equals(bgfluff.optJSONObject(i).optString("name"))){
                    f = i;
                    break;
                }
        // These indices go into the same bundle that getItem passes to both tab fragments.
        extras.putInt("j",j);
        extras.putInt("f",f);
        extras.putInt("sourceIndex",sourceIndex);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 2, so only positions 0 (lore) and 1 (stats) are requested.
            switch (position) {
                case 0:
                    return BackLoreFragment.newInstance(extras);
                case 1:
                    return BackStatsFragment.newInstance(extras);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
