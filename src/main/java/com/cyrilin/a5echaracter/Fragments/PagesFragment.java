/*
 * Start screen where the user picks which kind of list to open. Each of the four buttons carries
 * its page key as a tag. One shared click handler passes that tag as the "page" argument when
 * navigating to ListFragment, which switches on it to decide what to build.
 */
package com.cyrilin.a5echaracter.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;

public class PagesFragment extends Fragment implements View.OnClickListener {

    private Button classesButton;
    private Button racesButton;
    private Button backsButton;
    private Button featsButton;

    // Objects & Variables
    MainActivity parent;
    Fun fun;
    public SharedPreferences prefs;

    public ScrollView scrollView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        fun = new Fun(requireContext());
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        return inflater.inflate(R.layout.fragment_pages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be MainActivity, whose drawer the menu button opens; the cast throws under
        // any other activity.
        parent = (MainActivity) requireActivity();

        ImageButton menuButton = view.findViewById(R.id.menuID);
        // The gravity selects the drawer on the left edge.
        menuButton.setOnClickListener( v -> parent.drawer.openDrawer(Gravity.LEFT));

        classesButton = view.findViewById(R.id.classesButton);
        classesButton.setOnClickListener(this);
        // Tags must equal the case names that ListFragment switches on: "classes", "races",
        // "backs" and "feats". Any other tag gives an empty list.
        classesButton.setTag("classes");


        racesButton = view.findViewById(R.id.racesButton);
        racesButton.setOnClickListener(this);
        racesButton.setTag("races");

        backsButton = view.findViewById(R.id.backsButton);
        backsButton.setOnClickListener(this);
        backsButton.setTag("backs");

        featsButton = view.findViewById(R.id.featsButton);
        featsButton.setOnClickListener(this);
        featsButton.setTag("feats");

    }

    /**
     * Handles all four buttons alike: the clicked view's tag becomes the "page" string, and the
     * navigation action carries it as the target fragment's arguments. A view with no tag would
     * make getTag().toString() throw.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("page", view.getTag().toString());
        Navigation.findNavController(view).navigate(R.id.action_pages_fragment_to_list_fragment, bundle);
    }

}
