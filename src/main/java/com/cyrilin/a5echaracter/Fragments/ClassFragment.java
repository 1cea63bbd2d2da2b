/*
 * Shows a class entry whose sections are chosen from a spinner in the toolbar; each selection
 * swaps an InsideClassFragment into a scroll container. addToTabs builds the labels from the
 * activity's sources, filtered by boolean preferences keyed by each source's lowercased acronym.
 * On selection, the listener writes the tab name, tab count, position and hasExtra flag into the
 * shared argument bundle before creating the child. onResume reselects the stored "pos", so
 * returning to the page restores the last section.
 */
package com.cyrilin.a5echaracter.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ThemedSpinnerAdapter;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Content.InsideClassFragment;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class ClassFragment extends Fragment {

    private Bundle extras;
    private Fun fun;
    private TextView name;

    /**
     * Set by addToTabs and copied into the bundle on each selection, so the child knows whether
     * the last tab is the extra one.
     */
    public boolean hasExtra;

    /**
     * A spinner position is also an index into this list, which the selection listener relies on.
     */
    List<String> tabs = new ArrayList<>();
    SharedPreferences prefs;
    JSONArray sources;
    Spinner spinner;


    /**
     * Builds the tab labels in order: "Info" (left out for SRD), "Base", "Table", the subclass
     * names from enabled sources, and last an optional extra tab. Earlier entries are cleared
     * first, since the view is built again when the page comes back from the back stack.
     */
    public void addToTabs(String className, JSONArray sources, Spinner spinner, Context context){
        tabs.clear();
        // Objects.equals tolerates a missing "source" string; null is treated as not SRD, so
        // "Info" is kept.
        if(!Objects.equals(extras.getString("source"), "SRD"))
            tabs.add("Info");
        tabs.add("Base");
        tabs.add("Table");
        String extraName = "";
        // A source contributes tabs only if it has a "subclasses" array and its preference is
        // true; a missing key counts as false. Its subclasses entries are grouped by class name,
        // each with its own inner "subclasses" list. For example, an entry named className with
        // inner names A and B adds tabs A and B.
        for(int h = 0; h < sources.length(); h++)
            if(sources.optJSONObject(h).optJSONArray("subclasses") != null)
                if((prefs.getBoolean(sources.optJSONObject(h).optString("acronym").toLowerCase(),false))){
                    for(int i = 0; i < Objects.requireNonNull(sources.optJSONObject(h).optJSONArray("subclasses")).length(); i++){
                        if(sources.optJSONObject(h).optJSONArray("subclasses").optJSONObject(i).optString("name").equals(className))
                            for(int j = 0; j < sources.optJSONObject(h).optJSONArray("subclasses").optJSONObject(i).optJSONArray("subclasses").length(); j++){
                                tabs.add(sources.optJSONObject(h).optJSONArray("subclasses").optJSONObject(i).optJSONArray("subclasses").optJSONObject(j).optString("name"));
                            }
                    }
                    // An enabled source with subclasses must also have a "classes" array, or
                    // requireNonNull throws.
                    for(int i = 0; i < Objects.requireNonNull(sources.optJSONObject(h).optJSONArray("classes")).length(); i++){
                        if(sources.optJSONObject(h).optJSONArray("classes").optJSONObject(i).optString("name").equals(className)){
                            // extraName is overwritten on each match, so the last enabled source
                            // that gives the class an "extra" decides the name.
                            if(sources.optJSONObject(h).optJSONArray("classes").optJSONObject(i).optJSONObject("extra") != null)
                                extraName = sources.optJSONObject(h).optJSONArray("classes").optJSONObject(i).optJSONObject("extra").optString("name");
                        }
                    }
                }
        // At most one extra tab is added, and always last; an empty name means none.
        if(!extraName.equals("")){
            tabs.add(extraName);
            hasExtra = true;
        } else hasExtra = false;
        // A new adapter is built on every call, so the spinner always reflects the freshly cleared
        // list.
        spinner.setAdapter(new MyAdapter(context, tabs));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extras is set only when arguments exist, yet onCreateView reads it directly, so
        // arguments are required.
        if(getArguments()!=null){
            extras = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class, container, false);
        fun = new Fun (requireContext());
        // Default shared preferences hold the per-source toggles read in addToTabs.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        name = view.findViewById(R.id.classNameID);
        name.setText(extras.getString("name"));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)requireActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        spinner = view.findViewById(R.id.spinner);
        // The spinner is made visible only when "clicked" is true; otherwise it keeps the layout's
        // visibility.
        if(extras.getBoolean("clicked"))
            spinner.setVisibility(View.VISIBLE);
        sources = ((MainActivity)requireActivity()).sources;
        // The toolbar's context is passed so the spinner adapter and its drop-down use the
        // toolbar's theme.
        addToTabs(extras.getString("name"),sources,spinner,toolbar.getContext());
        NestedScrollView container2 = view.findViewById(R.id.container2);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The scroll is reset to the top so a new section does not open at the old offset.
                container2.scrollTo(0,0);
                // The selected view can be null, so it is styled only when present.
                if(view != null){
                    ((TextView) view).setTextSize(15f);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.reverseBasicSel));
                    view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                }
                // The bundle is updated before newInstance so the new child sees the current tab,
                // size and position.
                extras.putBoolean("hasExtra",hasExtra);
                extras.putString("tab",tabs.get(position));
                extras.putInt("size",tabs.size());
                extras.putInt("pos",position);
                container2.removeAllViews();
                getChildFragmentManager().beginTransaction().replace(R.id.container2,InsideClassFragment.newInstance(extras,position)).commit();
                // Recolors the spinner's first child view after the earlier styling and the
                // fragment swap.
                if(parent.getChildAt(0)!=null)
                    ((TextView)parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.reverseBasic));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reselects the stored position, which getInt returns as 0 if "pos" was never written.
        spinner.setSelection(extras.getInt("pos"));
    }

    /**
     * An ArrayAdapter that also implements ThemedSpinnerAdapter, so drop-down rows are inflated
     * through the helper and can follow the theme the spinner sets.
     */
    private static class MyAdapter extends ArrayAdapter<String> implements ThemedSpinnerAdapter {
        private final ThemedSpinnerAdapter.Helper mDropDownHelper;

        public MyAdapter(Context context, List<String> objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
            mDropDownHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;

            // An existing convertView is reused, and a new row is inflated only when none is
            // given.
            if (convertView == null) {
                // Inflate the drop down using the helper's LayoutInflater
                LayoutInflater inflater = mDropDownHelper.getDropDownViewInflater();
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            } else {
                view = convertView;
            }

            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return view;
        }

        /**
         * Theme get and set both delegate to the helper, which keeps the theme used by the
         * drop-down inflater.
         */
        @Override
        public Resources.Theme getDropDownViewTheme() {
            return mDropDownHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            mDropDownHelper.setDropDownViewTheme(theme);
        }
    }
}
