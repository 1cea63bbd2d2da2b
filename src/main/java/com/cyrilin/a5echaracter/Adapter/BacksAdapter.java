/*
 * Binds a list of Background entries into rows showing name, source and skills, and opens a detail
 * screen when a row is tapped. Each tap also bumps the static page counter kept on MainActivity,
 * and on tablets that counter drives the banner and the one-time prompts. The detail View passed
 * at construction chooses between navigating inside a side container and navigating from the list.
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
import com.cyrilin.a5echaracter.Model.Background;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import java.util.List;

public class BacksAdapter extends RecyclerView.Adapter<BacksAdapter.ViewHolder>
        implements RecyclerViewFastScroller.OnPopupTextUpdate {
    private Context context;
    private List<Background> backList;
    private final View itemDetailFragmentContainer;
    private MainActivity parent;
    private SharedPreferences prefs;
    private Fun fun;

    public BacksAdapter(Context context, List<Background> originList, View detail) {
        this.context = context;
        this.backList = originList;
        itemDetailFragmentContainer = detail;
        // The context must be a MainActivity; any other context makes this cast throw.
        parent = (MainActivity) context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        fun = new Fun(context);
    }

    @Override
    public BacksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_row,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BacksAdapter.ViewHolder holder, int position) {
        Background back = backList.get(position);
        holder.name.setText(back.getName());
        holder.source.setText(back.getSource());
        holder.skills.setText(back.getSkills());
    }

    @Override
    public int getItemCount() {
        return backList.size();
    }

    @Override
    public CharSequence onChange(int position) {
        // Gives the fast scroller its popup letter, e.g. a name beginning 'acolyte' shows A; an
        // empty name makes substring throw.
        return backList.get(position).getName().substring(0, 1).toUpperCase();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView source;
        private TextView skills;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.backnameID);
            source = itemView.findViewById(R.id.backSourceId);
            skills = itemView.findViewById(R.id.backSkillsID);
        }

        @Override
        public void onClick(View v) {
            Log.d("tagnos", "pages: " + MainActivity.pagesSeen);
            // All six text fields of the tapped background go into the bundle under fixed string
            // keys, so renaming a key here must be matched where the bundle is read.
            Background back = backList.get(getAdapterPosition());
            Bundle bundle = new Bundle();
            bundle.putString("name", back.getName());
            bundle.putString("source", back.getSource());
            bundle.putString("skills", back.getSkills());
            bundle.putString("tools", back.getTools());
            bundle.putString("langs", back.getLangs());
            bundle.putString("equip", back.getEquip());
            // The counter is static and is also incremented by the races, classes and feats
            // adapters, so the thresholds below count taps across all lists, not just this one.
            MainActivity.pagesSeen++;
            if(context.getResources().getBoolean(R.bool.isTablet)) {
                parent.setBannerVisibility();
                // Equality checks make each prompt fire only on the tap that brings the counter to
                // exactly 5 or 15; e.g. the sixth tap skips the download warning.
                if(MainActivity.pagesSeen == 5) fun.warnDownload(prefs, parent.sources);
                if(MainActivity.pagesSeen == 15 && !parent.rateAsked) parent.launchReview();
            }
            // With a detail container, its controller navigates straight to the destination id;
            // otherwise the controller found from this row follows the action from the list
            // fragment.
            if(itemDetailFragmentContainer != null) {
                Navigation.findNavController(itemDetailFragmentContainer)
                        .navigate(R.id.background_fragment, bundle);
            } else {
                Navigation.findNavController(itemView).navigate(
                        R.id.action_list_fragment_to_background_fragment, bundle);
            }
        }
    }
}
