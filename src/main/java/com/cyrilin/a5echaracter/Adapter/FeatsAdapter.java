/*
 * Feeds Feat names, sources and stats into feat rows for a fast-scrolling RecyclerView and opens
 * the feat detail on tap. The tap handler increments MainActivity.pagesSeen, a static count shared
 * with the other list adapters, and on tablets uses it to show the banner and fire prompts at
 * counts 5 and 15. The constructor's detail View decides which nav controller and destination are
 * used.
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
import com.cyrilin.a5echaracter.Model.Feat;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import java.util.List;

public class FeatsAdapter extends RecyclerView.Adapter<FeatsAdapter.ViewHolder>
        implements RecyclerViewFastScroller.OnPopupTextUpdate{
    private Context context;
    private List<Feat> featList;
    private final View itemDetailFragmentContainer;
    private MainActivity parent;
    private SharedPreferences prefs;
    private Fun fun;

    public FeatsAdapter(Context context, List<Feat> featList, View detail) {
        this.context = context;
        this.featList = featList;
        this.itemDetailFragmentContainer = detail;
        // The cast ties this adapter to MainActivity, whose sources, rateAsked and banner and
        // review calls the tap handler uses.
        parent = (MainActivity) context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        fun = new Fun(context);
    }

    @Override
    public FeatsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feat_row,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatsAdapter.ViewHolder holder, int position) {
        Feat feat = featList.get(position);
        holder.name.setText(feat.getName());
        holder.source.setText(feat.getSource());
        holder.stats.setText(feat.getStats());
    }

    @Override
    public int getItemCount() {
        return featList.size();
    }

    @Override
    public CharSequence onChange(int position) {
        // Popup text is the upper-cased first character of the name, e.g. 'alert' gives A; names
        // must be non-empty.
        return featList.get(position).getName().substring(0, 1).toUpperCase();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView source;
        private TextView stats;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.featnameID);
            source = itemView.findViewById(R.id.featsourceID);
            stats = itemView.findViewById(R.id.featStatsID);
        }

        @Override
        public void onClick(View v) {
            Log.d("tagnos", "pages: " + MainActivity.pagesSeen);
            Bundle bundle = new Bundle();
            // Unlike the background adapter, only name and source are sent, so stats are not
            // passed in the bundle.
            bundle.putString("name", featList.get(getAdapterPosition()).getName());
            bundle.putString("source", featList.get(getAdapterPosition()).getSource());
            MainActivity.pagesSeen++;
            // Tablet-only block: the banner update runs on every tap, while the download warning
            // and review prompt each need the counter to equal their threshold exactly.
            if(context.getResources().getBoolean(R.bool.isTablet)) {
                parent.setBannerVisibility();
                if(MainActivity.pagesSeen == 5) fun.warnDownload(prefs, parent.sources);
                if(MainActivity.pagesSeen == 15 && !parent.rateAsked) parent.launchReview();
            }
            // When a detail container was given, its controller navigates by destination id;
            // otherwise the row's controller takes the list-to-feat action.
            if(itemDetailFragmentContainer != null) {
                Navigation.findNavController(itemDetailFragmentContainer).navigate(R.id.feat_fragment, bundle);
            } else {
                Navigation.findNavController(itemView).navigate(R.id.action_list_fragment_to_feat_fragment, bundle);
            }
        }
    }
}
