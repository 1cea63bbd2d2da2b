/*
 * Shows Race entries as rows of name, stats and source and navigates to the race detail when one
 * is tapped. Row taps feed the static page counter kept on MainActivity and shared with the other
 * list adapters; on tablets that counter refreshes the banner and triggers a download warning at 5
 * and a review prompt at 15. The optional detail View picks which nav controller and destination
 * are used.
 */
package com.cyrilin.a5echaracter.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Model.Race;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import java.util.List;

public class RacesAdapter extends RecyclerView.Adapter<RacesAdapter.ViewHolder>
        implements RecyclerViewFastScroller.OnPopupTextUpdate {
    private Context context;
    private List<Race> racesList;
    private final View itemDetailFragmentContainer;
    private MainActivity parent;
    private SharedPreferences prefs;
    private Fun fun;

    public RacesAdapter(Context context, List<Race> racesList, View detail) {
        this.context = context;
        this.racesList = racesList;
        this.itemDetailFragmentContainer = detail;
        // Context must be a MainActivity or this cast throws; parent supplies sources, rateAsked
        // and the banner and review calls.
        parent = (MainActivity) context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        fun = new Fun(context);
    }

    @Override
    public RacesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.race_row,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RacesAdapter.ViewHolder holder, int position) {
        Race race = racesList.get(position);
        // Race rows read getRaceName rather than getName, here and in onChange and the tap bundle.
        holder.name.setText(race.getRaceName());
        holder.stats.setText(race.getStats());
        holder.source.setText(race.getSource());
    }

    @Override
    public int getItemCount() {
        return racesList.size();
    }

    @Override
    public CharSequence onChange(int position) {
        // Fast-scroll popup letter: 'elf' shows E; an empty race name throws from substring.
        return racesList.get(position).getRaceName().substring(0, 1).toUpperCase();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView stats;
        private TextView source;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The name and source views are looked up under featnameID and featsourceID, so
            // race_row must declare those ids.
            name = itemView.findViewById(R.id.featnameID);
            stats = itemView.findViewById(R.id.raceStatsID);
            source = itemView.findViewById(R.id.featsourceID);
        }

        @Override
        public void onClick(View v) {
            Log.d("tagnos", "pages: " + MainActivity.pagesSeen);
            Bundle bundle = new Bundle();
            bundle.putString("name", racesList.get(getAdapterPosition()).getRaceName());
            bundle.putString("source", racesList.get(getAdapterPosition()).getSource());
            // Incremented before the threshold checks, so the fifth tap overall, across all lists,
            // is the one that meets 5.
            MainActivity.pagesSeen++;
            if(context.getResources().getBoolean(R.bool.isTablet)) {
                parent.setBannerVisibility();
                if(MainActivity.pagesSeen == 5) fun.warnDownload(prefs, parent.sources);
                if(MainActivity.pagesSeen == 15 && !parent.rateAsked) parent.launchReview();
            }
            if(itemDetailFragmentContainer != null) {
                // With a detail container, navigate its controller to race_fragment; without one,
                // use the row's controller and the list-to-race action.
                Navigation.findNavController(itemDetailFragmentContainer).navigate(R.id.race_fragment, bundle);
            } else {
                Navigation.findNavController(itemView).navigate(R.id.action_list_fragment_to_race_fragment, bundle);
            }
        }
    }
}
