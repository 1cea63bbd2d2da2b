/*
 * Shows one scrollable list of races, classes, feats or backgrounds, chosen by the "page" argument
 * and built from the sourcebook data held by MainActivity. onCreate reads the argument and caches
 * the helper, the default preferences and the host activity. onCreateView inflates the layout and
 * prepares the RecyclerView. onViewCreated walks every sourcebook and keeps those whose lowercased
 * acronym is switched on in the preferences, turns each JSON entry of the chosen kind into a model
 * object, and hands the combined list to the matching adapter. It relies on fields set by both
 * earlier callbacks, which the fragment lifecycle runs first.
 */
package com.cyrilin.a5echaracter.Fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Adapter.BacksAdapter;
import com.cyrilin.a5echaracter.Adapter.ClassesAdapter;
import com.cyrilin.a5echaracter.Adapter.FeatsAdapter;
import com.cyrilin.a5echaracter.Adapter.RacesAdapter;
import com.cyrilin.a5echaracter.Model.Background;
import com.cyrilin.a5echaracter.Model.Class;
import com.cyrilin.a5echaracter.Model.Feat;
import com.cyrilin.a5echaracter.Model.Race;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListFragment extends Fragment {

    /**
     * Holds every model object built for the current page. It is recreated empty in each
     * onViewCreated and then filled from all enabled books in turn, so it ends up holding entries
     * of one model type only.
     */
    public List listItems;
    /**
     * Holds one of "races", "classes", "feats" or "backs", taken from the "page" argument that
     * PagesFragment fills from a button tag. onViewCreated switches on it; any other value builds
     * no items and no adapter.
     */
    String page;
    /**
     * Reassigned for every enabled book in onViewCreated, and only the last assignment reaches the
     * RecyclerView. This works because each new adapter is given the same listItems, which by then
     * holds the entries of all books processed so far. It stays null when no book is enabled.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Host activity cast to MainActivity and read for its sources array; the cast throws
     * ClassCastException under any other activity.
     */
    MainActivity parent;
    /**
     * Detail pane view from the fragment layout, passed to every adapter. findViewById returns
     * null if the inflated layout has no view with that id.
     */
    View itemDetailFragmentContainer;

    /**
     * May be null, as the annotation and the check in onCreateView allow for a layout without this
     * guideline.
     */
    @Nullable
    public Guideline guideline;

    /**
     * Container that receives the fast_recycler layout; the RecyclerView is looked up inside it.
     */
    public LinearLayout fastLayout;
    RecyclerView recyclerView;

    Fun fun;
    /**
     * Default shared preferences, where each sourcebook acronym in lowercase is a boolean key
     * saying whether that book is enabled.
     */
    private SharedPreferences prefs;


    /**
     * Caches the page key, helper, preferences and host activity before any view exists, so
     * onViewCreated can use them. requireContext and requireActivity throw if the fragment is not
     * attached, which is not the case once onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments, page stays null.
        if (getArguments() != null) {
            page = getArguments().getString("page");
        }
        // The helper is kept for the warnDownload call at the end of onViewCreated.
        fun = new Fun(requireContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        parent = (MainActivity) requireActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the list layout without attaching it, since the returned root is attached by the
     * fragment manager, embeds the recycler layout, and sets the split between list and detail
     * pane by orientation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_list, container, false);

        // Setting up the recycler layout
        fastLayout = root.findViewById(R.id.fast_layout);
        // With attachToRoot true, the recycler layout becomes a child of fastLayout, so the
        // RecyclerView is then found by searching from fastLayout.
        inflater.inflate(R.layout.fast_recycler, fastLayout, true);
        recyclerView = fastLayout.findViewById( R.id.recycler );
        guideline = root.findViewById(R.id.guideline);
        itemDetailFragmentContainer = root.findViewById(R.id.item_detail_nav_container);
        if (guideline != null) {
            // The guideline sits at that fraction of its parent: 0.3 in landscape and 0.4 for
            // portrait or any other orientation value. For example, 0.3 of a 1000 px parent is 300
            // px.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                guideline.setGuidelinePercent(0.3f);
            } else {
                guideline.setGuidelinePercent(0.4f);
            }
        }

        // Setting up the recycler view
        // Tells the RecyclerView that adapter content changes never change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return root;
    } // End onCreateView

    /**
     * Builds listItems for the current page and attaches the adapter. Books are handled in the
     * order of the sources array, and the whole list is re-sorted after each enabled book, so the
     * final order comes from the comparator alone and not from the book order.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each element describes one sourcebook: its acronym, its display name and one array per
        // kind of entry.
        JSONArray sourcesArray = parent.sources;

        // initializing the lists
        listItems = new ArrayList();


        for (int m = 0; m < sourcesArray.length(); m++) {
            // The acronym is lowercased before it is used as a preference key, so "ABC" and "abc"
            // refer to the same switch.
            String acronym = sourcesArray.optJSONObject(m).optString("acronym").toLowerCase();

            // Does the app include this sourcebook?
            boolean bookPresent = prefs.getBoolean(acronym, false);

            // A book with no stored preference counts as disabled because of the false default.
            if (bookPresent) {
                // Only the classes case uses bookName.
                String bookName = sourcesArray.optJSONObject(m).optString("name");

                // Each case appends this book's entries to listItems, re-sorts the whole list and
                // replaces the adapter.
                switch (page) {
                    case "races":

                        // optJSONArray returns null when the key is missing or not an array, so
                        // such a book adds no races.
                        JSONArray races = sourcesArray.optJSONObject(m).optJSONArray("races");

                        if (races != null) {

                            for (int i = 0; i < races.length(); i++) {

                                JSONObject race = races.optJSONObject(i);

                                // Builds a one-line summary of the ability changes, such as "Str
                                // +2; Cha +1".
                                StringBuilder ability = new StringBuilder();

                                // The plain string "None" means there is no change. An array is
                                // parsed below, and optString on an array returns its JSON text,
                                // which never equals "None".
                                if (race.optString("ability").equals("None")) {
                                    ability = new StringBuilder("None");
                                } else {
                                    // Only the first object of the ability array is read; any
                                    // later objects are ignored.
                                    if (race.optJSONArray("ability") != null) {

                                        // All six ability keys are handled the same way. A key is
                                        // skipped when absent, because optString then gives "".
                                        // Its value gets a "+" when the integer is positive and is
                                        // otherwise written as stored, so -1 gives "Str -1" and 0
                                        // gives "Str 0".
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("str").equals("")) {
                                            if (race.optJSONArray("ability").optJSONObject(0).optInt("str") > 0) {
                                                ability = new StringBuilder("Str +" + race.optJSONArray("ability").optJSONObject(0).optString("str"));
                                            } else {
                                                ability = new StringBuilder("Str " + race.optJSONArray("ability").optJSONObject(0).optString("str"));
                                            }
                                        }
                                        // The first ability found starts the text and each later
                                        // one is joined with "; ", so {"dex":2,"int":1} gives "Dex
                                        // +2; Int +1".
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("dex").equals("")) {
                                            if (ability.toString().equals("")) {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("dex") > 0) {
                                                    ability = new StringBuilder("Dex +" + race.optJSONArray("ability").optJSONObject(0).optString("dex"));
                                                } else {
                                                    ability = new StringBuilder("Dex " + race.optJSONArray("ability").optJSONObject(0).optString("dex"));
                                                }
                                            } else {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("dex") > 0) {
                                                    ability.append("; Dex +").append(race.optJSONArray("ability").optJSONObject(0).optString("dex"));
                                                } else {
                                                    ability.append("; Dex ").append(race.optJSONArray("ability").optJSONObject(0).optString("dex"));
                                                }
                                            }
                                        }
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("con").equals("")) {
                                            if (ability.toString().equals("")) {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("con") > 0) {
                                                    ability = new StringBuilder("Con +" + race.optJSONArray("ability").optJSONObject(0).optString("con"));
                                                } else {
                                                    ability = new StringBuilder("Con " + race.optJSONArray("ability").optJSONObject(0).optString("con"));
                                                }
                                            } else {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("con") > 0) {
                                                    ability.append("; Con +").append(race.optJSONArray("ability").optJSONObject(0).optString("con"));
                                                } else {
                                                    ability.append("; Con ").append(race.optJSONArray("ability").optJSONObject(0).optString("con"));
                                                }
                                            }
                                        }
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("int").equals("")) {
                                            if (ability.toString().equals("")) {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("int") > 0) {
                                                    ability = new StringBuilder("Int +" + race.optJSONArray("ability").optJSONObject(0).optString("int"));
                                                } else {
                                                    ability = new StringBuilder("Int " + race.optJSONArray("ability").optJSONObject(0).optString("int"));
                                                }
                                            } else {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("int") > 0) {
                                                    ability.append("; Int +").append(race.optJSONArray("ability").optJSONObject(0).optString("int"));
                                                } else {
                                                    ability.append("; Int ").append(race.optJSONArray("ability").optJSONObject(0).optString("int"));
                                                }
                                            }
                                        }
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("wis").equals("")) {
                                            if (ability.toString().equals("")) {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("wis") > 0) {
                                                    ability = new StringBuilder("Wis +" + race.optJSONArray("ability").optJSONObject(0).optString("wis"));
                                                } else {
                                                    ability = new StringBuilder("Wis " + race.optJSONArray("ability").optJSONObject(0).optString("wis"));
                                                }
                                            } else {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("wis") > 0) {
                                                    ability.append("; Wis +").append(race.optJSONArray("ability").optJSONObject(0).optString("wis"));
                                                } else {
                                                    ability.append("; Wis ").append(race.optJSONArray("ability").optJSONObject(0).optString("wis"));
                                                }
                                            }
                                        }
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("cha").equals("")) {
                                            if (ability.toString().equals("")) {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("cha") > 0) {
                                                    ability = new StringBuilder("Cha +" + race.optJSONArray("ability").optJSONObject(0).optString("cha"));
                                                } else {
                                                    ability = new StringBuilder("Cha " + race.optJSONArray("ability").optJSONObject(0).optString("cha"));
                                                }
                                            } else {
                                                if (race.optJSONArray("ability").optJSONObject(0).optInt("cha") > 0) {
                                                    ability.append("; Cha +").append(race.optJSONArray("ability").optJSONObject(0).optString("cha"));
                                                } else {
                                                    ability.append("; Cha ").append(race.optJSONArray("ability").optJSONObject(0).optString("cha"));
                                                }
                                            }
                                        }
                                        // A "choose" object adds "choose <count> from: " and then
                                        // the option names with their first letter capitalized.
                                        // For example, count 1 from ["dex","wis"] after Str +2
                                        // gives "Str +2; choose 1 from: Dex, Wis".
                                        if (!race.optJSONArray("ability").optJSONObject(0).optString("choose").equals("")) {
                                            if (ability.toString().equals("")) {
                                                ability = new StringBuilder("choose " + race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count") + " from: ");
                                            } else {
                                                ability.append("; choose ").append(race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count")).append(" from: ");
                                            }
                                            // A list of exactly six options is treated as covering
                                            // every ability, so it is shortened instead of listed.
                                            if (race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length() != 6) {
                                                for (int j = 0; j < race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length(); j++) {
                                                    if (j == 0) {
                                                        ability.append(race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(j).substring(0, 1).toUpperCase()).append(race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(j).substring(1));
                                                    } else {
                                                        ability.append(", ").append(race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(j).substring(0, 1).toUpperCase()).append(race.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(j).substring(1));
                                                    }
                                                }
                                            } else {
                                                // Drops the trailing two characters ": " and appends
                                                // " any", turning "choose 1 from: " into "choose 1
                                                // any".
                                                ability = new StringBuilder(ability.substring(0, ability.length() - 2) + " any");
                                            }
                                        }
                                    }
                                }
                                // Reached when ability is neither "None" nor an array holding any
                                // of the handled keys, and also when the key is missing.
                                if (ability.length() == 0) {
                                    ability.append("Ability from subrace");
                                }
                                // Name and source are read from the same object as race.
                                Race newRace = new Race(races.optJSONObject(i).optString("name"),
                                        ability.toString(),
                                        races.optJSONObject(i).optString("source"));

                                listItems.add(newRace);
                            }
                        }

                        // Sorting after every book means the list is in Race.BY_NAMEASC order once
                        // the loop ends, whatever order the books came in.
                        Collections.sort(listItems, Race.BY_NAMEASC);

                        adapter = new RacesAdapter(
                                getContext(), listItems, itemDetailFragmentContainer
                        );

                        break;
                    case "classes":

                        // Classes take the book's display name besides their own source, hd and
                        // proficiency strings; optString turns a missing key into "".
                        JSONArray classes = sourcesArray.optJSONObject(m).optJSONArray("classes");

                        if (classes != null) {

                            // An empty classes array adds nothing.
                            if (!classes.equals(new JSONArray())) {
                                for (int i = 0; i < classes.length(); i++) {

                                    Class newClass = new Class(
                                            classes.optJSONObject(i).optString("name"),
                                            classes.optJSONObject(i).optString("source"),
                                            bookName,
                                            classes.optJSONObject(i).optString("hd"),
                                            classes.optJSONObject(i).optString("proficiency")
                                    );

                                    listItems.add(newClass);
                                }
                            }
                        }

                        // Class here is the model class imported from the app's Model package,
                        // which shadows java.lang.Class within this file.
                        Collections.sort(listItems, Class.BY_NAMEASC);

                        // The adapter for the classes recyclerview
                        adapter = new ClassesAdapter(
                                getContext(), listItems, itemDetailFragmentContainer
                        );

                        break;
                    case "feats":

                        // Missing or non-array "feats" gives null, and the book adds no feats.
                        JSONArray feats = sourcesArray.optJSONObject(m).optJSONArray("feats");

                        if (feats != null) {

                            for (int i = 0; i < feats.length(); i++) {
                                // A feat with no ability array keeps "None".
                                StringBuilder ability = new StringBuilder("None");

                                if (feats.optJSONObject(i).optJSONArray("ability") != null) {

                                    // Only the first ability entry is read. Without a "choose"
                                    // object, the summary is a fixed +1 to the ability named by
                                    // its key.
                                    if (feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose") == null) {

                                        // optString(0) is the entry's JSON text, such as
                                        // {"str":1}. Characters 2 to 4 are the key, so the result
                                        // is "S" + "tr" + " +1" = "Str +1". This requires a
                                        // three-letter ability key as the first key of that
                                        // object.
                                        ability = new StringBuilder(feats.optJSONObject(i).optJSONArray("ability").optString(0).substring(2, 3).toUpperCase() + feats.optJSONObject(i).optJSONArray("ability").optString(0).substring(3, 5) + " +1");

                                    } else {

                                        ability = new StringBuilder("Choose ");

                                        // Six options give "Choose any +1".
                                        if (feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length() == 6) {

                                            ability.append("any +1");

                                        } else {

                                            // Lists the options as "A, B or C" and adds " +1"
                                            // after the last, so ["str","dex","con"] becomes
                                            // "Choose Str, Dex or Con +1".
                                            for (int k = 0; k < feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length(); k++) {

                                                // The last option is preceded by " or ", each middle
                                                // option by ", ", and the first by nothing.
                                                if (k + 1 == feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length()) {
                                                    ability.append(" or ");
                                                } else if (k != 0) {
                                                    ability.append(", ");
                                                }
                                                ability.append(feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(0, 1).toUpperCase());
                                                ability.append(feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(1));

                                                if (k + 1 == feats.optJSONObject(i).optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length()) {
                                                    ability.append(" +1");
                                                }
                                            }
                                        }
                                    }
                                }
                                Feat feat = new Feat(feats.optJSONObject(i).optString("name"), ability.toString(), feats.optJSONObject(i).optString("source"));

                                listItems.add(feat);
                            }
                        }

                        // The whole list is re-sorted after each book, as in the races case.
                        Collections.sort(listItems, Feat.BY_NAMEASC);

                        // The adapter for the feats recyclerview
                        adapter = new FeatsAdapter(
                                getContext(), listItems, itemDetailFragmentContainer
                        );

                        break;
                    case "backs":

                        // A missing or non-array "backgrounds" key gives null, and the book adds
                        // nothing.
                        JSONArray backgrounds = sourcesArray.optJSONObject(m).optJSONArray("backgrounds");

                        if (backgrounds != null) {

                            for (int i = 0; i < backgrounds.length(); i++) {
                                JSONObject background = backgrounds.optJSONObject(i);

                                String name = background.optString("name");
                                String source = background.optString("source");
                                // The first item of the first entries object is the feature text.
                                // The items after it are sorted into tools, languages or equipment
                                // by their name.
                                String features = background
                                        .optJSONArray("entries")
                                        .optJSONObject(0)
                                        .optJSONArray("items")
                                        .optJSONObject(0)
                                        .optString("entry");
                                // Get tool proficiencies, languages and equipment
                                String tools = "";
                                String langs = "";
                                String equip = "";
                                // Item 1's name decides whether tools, langs or equip receives its
                                // entry text; any other name leaves all three unchanged.
                                switch (
                                        background
                                                .optJSONArray("entries")
                                                .optJSONObject(0)
                                                .optJSONArray("items")
                                                .optJSONObject(1)
                                                .optString("name")
                                ) {
                                    case "Tool Proficiencies":
                                        tools = tools + background
                                                .optJSONArray("entries").optJSONObject(0)
                                                .optJSONArray("items").optJSONObject(1)
                                                .optString("entry");
                                        break;
                                    case "Languages":
                                        langs = langs + background
                                                .optJSONArray("entries").optJSONObject(0)
                                                .optJSONArray("items").optJSONObject(1)
                                                .optString("entry");
                                        break;
                                    case "Equipment":
                                        equip = equip + background
                                                .optJSONArray("entries").optJSONObject(0)
                                                .optJSONArray("items").optJSONObject(1)
                                                .optString("entry");
                                        break;
                                }

                                // optJSONObject returns null past the end of the array, so item 2
                                // is read only when present. Items after index 3 are never read.
                                if (background.optJSONArray("entries").optJSONObject(0).optJSONArray("items").optJSONObject(2) != null) {
                                    // Same routing as item 1. Because each string starts empty and
                                    // is appended to, two items with the same name are joined with
                                    // no separator.
                                    switch (
                                            background
                                                    .optJSONArray("entries")
                                                    .optJSONObject(0)
                                                    .optJSONArray("items")
                                                    .optJSONObject(2)
                                                    .optString("name")
                                    ) {
                                        case "Tool Proficiencies":
                                            tools = tools + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(2)
                                                    .optString("entry");
                                            break;
                                        case "Languages":
                                            langs = langs + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(2)
                                                    .optString("entry");
                                            break;
                                        case "Equipment":
                                            equip = equip + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(2)
                                                    .optString("entry");
                                            break;
                                    }
                                }

                                // Item 3 is routed the same way as items 1 and 2, and is also read
                                // only when present.
                                if (background.optJSONArray("entries").optJSONObject(0).optJSONArray("items").optJSONObject(3) != null) {
                                    switch (
                                            background
                                                    .optJSONArray("entries")
                                                    .optJSONObject(0)
                                                    .optJSONArray("items")
                                                    .optJSONObject(3)
                                                    .optString("name")
                                    ) {
                                        case "Tool Proficiencies":
                                            tools = tools + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(3)
                                                    .optString("entry");
                                            break;
                                        case "Languages":
                                            langs = langs + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(3)
                                                    .optString("entry");
                                            break;
                                        case "Equipment":
                                            equip = equip + background
                                                    .optJSONArray("entries").optJSONObject(0)
                                                    .optJSONArray("items").optJSONObject(3)
                                                    .optString("entry");
                                            break;
                                    }
                                }


                                // A category not found among items 1 to 3 is passed as an empty
                                // string.
                                Background newBack = new Background(name, source, features, tools, langs, equip);

                                listItems.add(newBack);
                            }
                        }

                        // Re-sorted after each book, so the final order comes from
                        // Background.BY_NAMEASC.
                        Collections.sort(listItems, Background.BY_NAMEASC);

                        // The adapter for the backs recyclerview
                        adapter = new BacksAdapter(
                                getContext(), listItems, itemDetailFragmentContainer
                        );

                        break;

                }
            }
        }

        // Attaches whichever adapter was built last. If no enabled book was processed, adapter is
        // still null and the list stays empty.
        recyclerView.setAdapter(adapter);

        // Fun.warnDownload receives the preferences and the source list every time on the
        // backgrounds page, but on the feats page only when exactly one feat was collected.
        if (
                page.equals("backs") ||
                        (page.equals("feats") && listItems.size() == 1)
        ) {
            fun.warnDownload(prefs, sourcesArray);
        }

    }// End onViewCreated

}
