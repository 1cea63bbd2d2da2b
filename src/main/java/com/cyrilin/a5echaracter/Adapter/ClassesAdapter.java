/*
 * Adapts a list of Class entries into rows of name, source and a stats line, and turns a row tap
 * into navigation to the class detail screen. Taps share the static MainActivity.pagesSeen counter
 * with the other list adapters, and on tablets that counter triggers the banner, a download
 * warning at 5 and a review prompt at 15. Whether the detail opens in a side container or through
 * a list action depends on the View given to the constructor.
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
import com.cyrilin.a5echaracter.Model.Class;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import java.util.List;

public class ClassesAdapter extends RecyclerView.Adapter<ClassesAdapter.ViewHolder>
        implements RecyclerViewFastScroller.OnPopupTextUpdate {
    private Context context;
    private List<Class> classList;
    private final View itemDetailFragmentContainer;
    private MainActivity parent;
    private SharedPreferences prefs;
    private Fun fun;

    public ClassesAdapter(Context context, List<Class> classList, View detail) {
        this.context = context;
        this.classList = classList;
        this.itemDetailFragmentContainer = detail;
        // Requires a MainActivity context; the cast fails otherwise.
        parent = (MainActivity) context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        fun = new Fun(context);
    }

    @Override
    public ClassesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_row,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Class typ = classList.get(position);
        holder.name.setText(typ.getName());
        holder.source.setText(typ.getSource());
        // Stats join getDice and getProfs with ' - ', e.g. 'd8' and 'Dex' show as 'd8 - Dex'.
        holder.stats.setText(typ.getDice() + " - " + typ.getProfs());
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    @Override
    public CharSequence onChange(int position) {
        // The upper-cased first character of the name is the fast-scroll popup; an empty name
        // throws.
        return classList.get(position).getName().substring(0, 1).toUpperCase();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView source;
        private TextView stats;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.classNameID);
            source = itemView.findViewById(R.id.classSourceID);
            stats = itemView.findViewById(R.id.classStatsID);
        }

        @Override
        public void onClick(View v) {
            Log.d("tagnos", "pages: " + MainActivity.pagesSeen);
            Class cls = classList.get(getAdapterPosition());
            Bundle bundle = new Bundle();
            bundle.putString("name", cls.getName());
            bundle.putString("source", cls.getSource());
            // Only name and source identify the class, plus a clicked flag set to true for the
            // destination.
            bundle.putBoolean("clicked", true);
            MainActivity.pagesSeen++;
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                parent.setBannerVisibility();
                if (MainActivity.pagesSeen == 5) fun.warnDownload(prefs, parent.sources);
                // pagesSeen is checked after the increment, so the tap that makes it 15 launches
                // the review unless rateAsked is already set.
                if (MainActivity.pagesSeen == 15 && !parent.rateAsked) parent.launchReview();
            }
            // Non-null container: navigate by destination id in that container; null: take the
            // list-to-class action from the row's controller.
            if (itemDetailFragmentContainer != null) {
                Navigation.findNavController(itemDetailFragmentContainer).navigate(R.id.class_fragment, bundle);
            } else {
                Navigation.findNavController(itemView).navigate(R.id.action_list_fragment_to_class_fragment, bundle);
            }
        }
    }
}
