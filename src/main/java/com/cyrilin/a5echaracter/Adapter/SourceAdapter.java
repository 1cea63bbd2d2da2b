/*
 * Lists content sources as rows with a name, an acronym and a checkbox whose state is stored in
 * default SharedPreferences under the lower-cased acronym. Binding copies the stored flag into
 * both the checkbox and the Source item, and clicks flip the flag from the item's state so the two
 * stay in step. A long press runs a two-step confirmation, then removes the source from the JSON
 * source file and from the list and renumbers the later items' json indices.
 */
package com.cyrilin.a5echaracter.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Model.Source;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.ViewHolder> {

    /**
     * Assigned on each bind rather than in the constructor, so it is null until the first row is
     * bound.
     */
    private SharedPreferences prefs;
    private Context context;
    private List<Source> listSources;
    private Fun fun;

    public SourceAdapter(Context context, List<Source> list) {
        this.context = context;
        this.listSources = list;
        fun = new Fun(this.context);
    }

    @Override
    public SourceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.source,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final Source item = listSources.get(position);

        holder.name.setText(item.getName());
        holder.acro.setText(item.getAcro());

        // A source with no stored flag reads as unchecked; e.g. acronym 'PHB' is stored under
        // 'phb'.
        if(prefs.getBoolean(item.getAcro().toLowerCase(), false)) {
            holder.aSwitch.setChecked(true);
            item.setChecked(true);
        } else {
            holder.aSwitch.setChecked(false);
            item.setChecked(false);
        }

        holder.aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when this runs, and the new pref value
                // is the inverse of the item's flag, so view, item and pref agree after the click.
                if (item.isChecked()) {
                    prefs.edit().putBoolean(item.getAcro().toLowerCase(), false).apply();
                    item.setChecked(false);
                } else {
                    prefs.edit().putBoolean(item.getAcro().toLowerCase(), true).apply();
                    item.setChecked(true);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Do you want to delete "
                        + listSources.get(position).getName() + "?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setTitle("Are you sure?");
                        builder1.setMessage("This source would have to be downloaded again.");
                        builder1.setNegativeButton("Cancel", null);
                        builder1.setPositiveButton("I am sure.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Removal by position relies on the file's array holding
                                    // sources in list order; a JSON parse error is printed and the
                                    // list is still updated below.
                                    JSONArray jsonArray = new JSONArray(fun.readSourceFile());
                                    jsonArray.remove(position);
                                    fun.writeSourceFile(jsonArray.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listSources.remove(position);
                                // Later items shift down one slot, so their json index drops by 1;
                                // e.g. deleting position 1 of four items turns json 2 and 3 into 1
                                // and 2.
                                for (int i = position; i < listSources.size(); i++) {
                                    listSources.get(i).setJson(listSources.get(i).getJson() - 1);
                                }
                                // A full refresh rebinds every row, which also rebuilds these
                                // listeners with current positions.
                                notifyDataSetChanged();
                            }
                        });
                        AlertDialog alertDialog = builder1.create();
                        alertDialog.show();
                    }
                });
                builder.setNegativeButton("No", null);
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press so no ordinary click follows.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listSources.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        TextView acro;
        CheckBox aSwitch;
        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.sourceName);
            acro = v.findViewById(R.id.sourceID);
            aSwitch = v.findViewById(R.id.sourceButton);
            // Tapping anywhere on the row forwards to the checkbox, which toggles and runs its
            // listener as if it were tapped.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aSwitch.performClick();
                }
            });
        }
    }
}
