/*
 * Shows one feat from the rulebook data already loaded by the host activity. onCreate reads the
 * feat's name and source acronym from the fragment arguments and takes the shared sources array
 * from the activity. onViewCreated finds the source by acronym and then the feat by name. It fills
 * the header views, builds the prerequisite and ability-increase text, and hands the feat's
 * entries array to masterEntry. masterEntry and its helpers walk the nested JSON entries
 * recursively, pick a renderer by each object's type, and append styled TextViews, tables, divider
 * images and pictures to one vertical LinearLayout in document order. A boolean carried through
 * the recursion switches the renderers that accept it to the shaded inset style.
 */
package com.cyrilin.a5echaracter.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be created with arguments holding name and source and hosted by MainActivity, because
 * onCreate reads both without checks.
 */
public class FeatFragment extends Fragment {
    /**
     * Lookup keys from the arguments; onViewCreated compares them with equals against each
     * source's acronym and each feat's name, so matching is exact and case-sensitive.
     */
    String name, source;
    /**
     * The same array object the activity holds. Each element is read as a source object with an
     * acronym string and a feats array.
     */
    JSONArray sources;

    /**
     * Created in onCreate from requireContext().
     */
    public Fun fun;

    /**
     * Header views bound in onViewCreated; featPre is hidden when the feat has no prerequisite
     * key.
     */
    public TextView featName, featSource, featPre;
    /**
     * Holds getArguments(); it stays null if no arguments were set, and onCreate reads from it
     * right after.
     */
    Bundle extras;

    /**
     * The container that every render helper appends to, in the order the entries are visited.
     */
    public LinearLayout featLayout;

    /**
     * Breaks text longer than 40 characters at the first space at or after index 40, then recurses
     * on the rest, which keeps that space at its start. For example, a 50-character string whose
     * first space past index 40 is at index 43 becomes the first 43 characters, a newline, and the
     * last 7 characters starting with the space. Text of 40 characters or fewer, or with no space
     * past index 40, is returned unchanged.
     */
    private String addNewLine(String roll) {
        if (roll.length() > 40) {
            int i = 40;
            for (; i < roll.length(); i++) {
                if (roll.charAt(i) == ' ') {
                    return roll.substring(0, i) + "\n" + addNewLine(roll.substring(i));
                }
            }
            return roll;
        } else {
            return roll;
        }
    }

    /**
     * Renders a top-level entries array in order. Objects are dispatched on their type. A missing
     * type gives "" from optString and lands in the section renderer together with options,
     * entries and section, so an entries object here gets the smaller section heading rather than
     * entriesEntry's large one. Unknown types add nothing. The list flag reaches the string, list,
     * item and section renderers; quote, inset, table and image ignore it.
     */
    private void masterEntry(Context context, JSONArray entries, LinearLayout.LayoutParams params, LinearLayout featLayout, boolean list) {
        for(int j = 0; j < entries.length(); j++){
            // An element counts as a nested object when it is a JSON object. Everything
            // else is rendered as a plain paragraph.
            if(entries.optJSONObject(j) != null) {
                String type = entries.optJSONObject(j).optString("type");
                switch (type){
                    case "inset":{
                        insetEntry(context, entries.optJSONObject(j), params, featLayout);
                        break;
                    }
                    case "list":{
                        listEntry(context, entries.optJSONObject(j), params, featLayout, list);
                        break;
                    }
                    case "quote":{
                        quoteEntry(context, entries.optJSONObject(j), params, featLayout);
                        break;
                    }
                    case "table":{
                        tableEntry(context, entries.optJSONObject(j), featLayout);
                        break;
                    }
                    case "image":{
                        // The picture's location lives in the href object, whose type imageEntry
                        // uses to build the address.
                        imageEntry(context, entries.optJSONObject(j).optJSONObject("href"), featLayout);
                        break;
                    }
                    case "item":{
                        itemEntry(context, entries.optJSONObject(j), params, featLayout, list);
                        break;
                    }
                    case "options":
                    case "entries":
                    case "":
                    case "section":{
                        sectionsEntry(context, entries.optJSONObject(j), params, featLayout, list);
                        break;
                    }
                    default:{
                        break;
                    }
                }
            } else {
                // optString also turns numbers or booleans in the array into their text, so they
                // render as paragraphs too.
                stringEntry(context, entries.optString(j), params, featLayout, list);
            }
        }
    }

    /**
     * Adds one selectable paragraph. With list false it is unshaded and has only vertical padding.
     * With list true it gets the variant background and 16 padding on every side, so it lines up
     * with inset headings and other shaded views.
     */
    private void stringEntry(Context context, String string, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout, boolean list){
        if(!list) {
            TextView txt = new TextView(context);
            txt.setText(string);
            txt.setLayoutParams(viewGroupParams);
            txt.setTextSize(18);
            txt.setTextIsSelectable(true);
            txt.setTextColor(getResources().getColor(R.color.basicText));
            txt.setGravity(Gravity.START);
            txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            txt.setPadding(0,16,0,16);
            layout.addView(txt);
        } else {
            TextView txt = new TextView(context);
            txt.setText(string);
            txt.setTextIsSelectable(true);
            txt.setLayoutParams(viewGroupParams);
            txt.setTextSize(18);
            txt.setBackgroundColor(getResources().getColor(R.color.variant));
            txt.setTextColor(getResources().getColor(R.color.basicText));
            txt.setGravity(Gravity.START);
            txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            txt.setPadding(16,16,16,16);
            layout.addView(txt);
        }
    }

    /**
     * Adds the quote body in italics, then a right-aligned italic attribution line under it.
     */
    private void quoteEntry(Context context, JSONObject quote, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout){
        TextView txt = new TextView(context);
        txt.setTextIsSelectable(true);
        // The quote's entries are shown one per line.
        txt.setText(Fun.joinLines(quote.optJSONArray("entries")));
        txt.setLayoutParams(viewGroupParams);
        txt.setTextSize(18);
        txt.setTextColor(getResources().getColor(R.color.basicText));
        txt.setGravity(Gravity.START);
        txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        txt.setPadding(0,24,0,12);

        // The attribution is a dash, the by text and a trailing space; by "the sage" gives "- the
        // sage ".
        String by = "- " + quote.optString("by") + " ";
        TextView byTxt = new TextView(context);
        byTxt.setText(by);
        byTxt.setTextIsSelectable(true);
        byTxt.setLayoutParams(viewGroupParams);
        byTxt.setTextSize(18);
        byTxt.setTextColor(getResources().getColor(R.color.basicText));
        byTxt.setGravity(Gravity.END);
        byTxt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        byTxt.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        byTxt.setPadding(0,4,0,16);

        // The body is added before the attribution so the by-line sits beneath it.
        layout.addView(txt);
        layout.addView(byTxt);
    }



    /**
     * Draws a boxed block: a top divider image, the bold name on the variant background, the
     * contents, and a bottom divider image. It needs an entries array. Inside the box, strings get
     * the shaded paragraph style. Only list and entries objects are rendered, both with the inset
     * flag set to true; any other object type inside an inset is skipped.
     */
    private void insetEntry(Context context, JSONObject inset, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout){

        ImageView up = new ImageView(context);
        up.setLayoutParams(viewGroupParams);
        up.setImageDrawable(getResources().getDrawable(R.drawable.linhavarup));
        // Top padding on the upper divider and bottom padding on the lower one keep the box apart
        // from its neighbours.
        up.setPadding(0,32,0,0);
        layout.addView(up);

        TextView name = new TextView(context);
        name.setTextIsSelectable(true);
        name.setText(inset.optString("name"));
        name.setLayoutParams(viewGroupParams);
        name.setTextSize(21);
        name.setTextColor(getResources().getColor(R.color.basicText));
        name.setBackgroundColor(getResources().getColor(R.color.variant));
        name.setGravity(Gravity.START);
        name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
        name.setPadding(16, 4, 16, 0);
        layout.addView(name);

        for (int i = 0; i < inset.optJSONArray("entries").length(); i++) {
            if (inset.optJSONArray("entries").optJSONObject(i) == null) {
                TextView txt = new TextView(context);
                txt.setText(inset.optJSONArray("entries").optString(i));
                txt.setLayoutParams(viewGroupParams);
                txt.setTextIsSelectable(true);
                txt.setTextSize(18);
                txt.setTextColor(getResources().getColor(R.color.basicText));
                txt.setBackgroundColor(getResources().getColor(R.color.variant));
                txt.setGravity(Gravity.START);
                txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                txt.setPadding(16, 16, 16, 16);
                layout.addView(txt);
            } else {
                if(inset.optJSONArray("entries").optJSONObject(i).optString("type").equals("list")){
                    listEntry(context, inset.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout, true);
                } else if(inset.optJSONArray("entries").optJSONObject(i).optString("type").equals("entries")){
                    entriesEntry(context, inset.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout, true);
                }
            }
        }

        ImageView down = new ImageView(context);
        down.setLayoutParams(viewGroupParams);
        down.setImageDrawable(getResources().getDrawable(R.drawable.linhavar));
        down.setPadding(0,0,0,32);
        layout.addView(down);
    }

    /**
     * Collects every bullet into one StringBuilder and shows the whole list in a single selectable
     * TextView. Each bullet starts with a newline and ends with one, so consecutive bullets are
     * separated by a blank line. Objects whose type is not item are skipped, and the list needs an
     * items array.
     */
    private void listEntry(Context context, JSONObject list , LinearLayout.LayoutParams viewGroupParams, LinearLayout layout, boolean inset){

        StringBuilder d = new StringBuilder();
        for (int i = 0; i < list.optJSONArray("items").length(); i++) {
            if (list.optJSONArray("items").optJSONObject(i) != null) {
                if(list.optJSONArray("items").optJSONObject(i).optString("type") != null){
                    if(list.optJSONArray("items").optJSONObject(i).optString("type").equals("item")){
                        d.append("\n•").append(" ");
                        d.append(list.optJSONArray("items").optJSONObject(i).optString("name"));
                        // The test runs on the whole builder, which at this point ends with the
                        // name just added, so a name that already ends in a period gets no second
                        // one. Name "Alert" with entry "You react." gives "\n• Alert. You
                        // react.\n", and name "Alert." gives the same.
                        if(!d.toString().endsWith(".")){
                            d.append(". ").append(list.optJSONArray("items").optJSONObject(i).optString("entry")).append("\n");
                        } else {
                            d.append(" ").append(list.optJSONArray("items").optJSONObject(i).optString("entry")).append("\n");
                        }
                    }
                }
            } else {
                // A plain string item becomes "\n• text\n".
                d.append("\n•").append(" ");
                d.append(list.optJSONArray("items").optString(i)).append("\n");
            }
        }

        TextView txt = new TextView(context);
        txt.setTextIsSelectable(true);
        txt.setText(d.toString());
        txt.setLayoutParams(viewGroupParams);
        txt.setTextSize(18);
        txt.setTextColor(getResources().getColor(R.color.basicText));
        txt.setGravity(Gravity.START);
        txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        txt.setPadding(0,16,0,16);
        // Inset lists take the variant background and swap the vertical padding for 16 of
        // horizontal padding.
        if(inset){
            txt.setBackgroundColor(getResources().getColor(R.color.variant));
            txt.setPadding(16, 0, 16, 0);
        }
        layout.addView(txt);
    }

    /**
     * Builds a table inside a horizontal scroll view so that wide tables scroll sideways instead
     * of squeezing. It needs rows and colLabels arrays. The scroll view is added to the layout
     * first, and the finished table is placed inside it at the end.
     */
    private void tableEntry(Context context, JSONObject table, LinearLayout layout){
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scroll.setLayoutParams(scrollParams);
        scroll.setScrollbarFadingEnabled(false);
        layout.addView(scroll);

        TableLayout tableLayout = new TableLayout(context);
        // FrameLayout params, because HorizontalScrollView is a FrameLayout and is the table's
        // direct parent.
        tableLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tableLayout.setPadding(0, 0, 0, 32);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        // row 0 holds the column labels, the rest hold the table rows
        for (int j = 0; j <= table.optJSONArray("rows").length(); j++) {
            TableRow row = new TableRow(context);

            row.setLayoutParams(layoutParams);

            // Weight 1 on every cell shares the row's extra width equally between columns.
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1F);

            if(j == 0){
                // Header cells are padded with a space on each side, so label "d6" shows as " d6
                // ".
                for(int l = 0; l < table.optJSONArray("colLabels").length(); l++) {
                    String head = " " + table.optJSONArray("colLabels").optString(l) + " ";
                    TextView txt = new TextView(context);
                    txt.setTextIsSelectable(true);
                    txt.setText(head);
                    txt.setLayoutParams(rowParams);
                    txt.setTextSize(22);
                    txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    txt.setPadding(0, 16, 0, 4);
                    row.addView(txt);
                }
            } else {
                for (int l = 0; l < table.optJSONArray("colLabels").length(); l++) {
                    // Stays "" when an object cell has a type not handled below.
                    String element = "";
                    // The column count comes from colLabels, not from the row. A row shorter than
                    // that yields "" from optString for the missing cells. An object cell is told
                    // apart from text by being a JSON object.
                    if(table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l) != null){
                        // cell shows the text of roll.exact. dice joins the first toRoll element's
                        // number and faces with a "d", so number 2 and faces 6 give "2d6". bonus
                        // prefixes a plus, so value 1 gives "+1". bonusSpeed also appends "ft", so
                        // value 10 gives "+10ft".
                        switch (table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("type")){
                            case "cell":{
                                element = table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONObject("roll").optString("exact");
                                break;
                            }
                            case "dice":{
                                element = table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("number")
                                        + "d" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            }
                            case "bonus":{
                                element = "+" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("value");
                                break;
                            }
                            case "bonusSpeed":{
                                element = "+" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("value") + "ft";
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        element = table.optJSONArray("rows").optJSONArray(j - 1).optString(l);
                    }
                    TextView txt = new TextView(context);
                    txt.setTextIsSelectable(true);
                    // Long cell text goes through addNewLine, which starts a new line at the first
                    // space after 40 characters.
                    txt.setText(addNewLine(element));
                    txt.setLayoutParams(rowParams);
                    txt.setTextSize(18);
                    txt.setTextColor(getResources().getColor(R.color.basicText));
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    txt.setPadding(0, 4, 0, 4);
                    row.addView(txt);
                }
                // The header is j 0, so odd j marks the first, third, fifth data rows; this gives
                // striped rows with the first data row shaded.
                if(j % 2 == 1){
                    row.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            tableLayout.addView(row);
        }
        scroll.addView(tableLayout);
    }

    /**
     * Splits a header label at its first space from index 4 onward and recurses on the remainder
     * with depth plus one. Recursion stops at depth 2, so at most two line breaks are inserted.
     * Afterwards one trailing newline or space is dropped. Trace: " Spell Save DC " splits at
     * index 6, then " Save DC " at index 5, then " DC " is only trimmed, giving " Spell\n Save\n
     * DC".
     */
    private String tableHeader(String header, int depth){
        if(depth < 2){
            for (int j = 4; j < header.length(); j++) {
                if (header.charAt(j) == ' ') {
                    header = header.substring(0, j) + "\n" + tableHeader(header.substring(j), depth + 1);
                    break;
                }
            }
        }
        if(header.endsWith("\n") || header.endsWith(" ")){
            header = header.substring(0,header.length()-1);
        }
        return header;
    }

    /**
     * Renders a table without a scroll container. All columns stretch to the full width, a leading
     * Level column numbers the data rows, and header labels are wrapped by tableHeader. Cell
     * values follow the same type rules, addNewLine wrapping and row striping as tableEntry.
     */
    private void singleLineTableEntry(Context context, JSONObject table, LinearLayout layout, LinearLayout.LayoutParams viewGroupParams){
        TableLayout tableLayout = new TableLayout(context);
        // Uses the caller's LinearLayout params directly, because this table sits straight in the
        // vertical layout rather than in a scroll view.
        tableLayout.setLayoutParams(viewGroupParams);
        tableLayout.setPadding(0, 8, 0, 32);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        // row 0 holds the column labels, the rest hold the table rows
        for (int j = 0; j <= table.optJSONArray("rows").length(); j++) {
            TableRow row = new TableRow(context);

            row.setLayoutParams(layoutParams);
            row.setGravity(97);

            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1F);

            if(j == 0){

                TextView txt = new TextView(context);
                txt.setTextIsSelectable(true);
                // The extra Level header is fixed text, so every row here has one more cell than
                // colLabels has labels.
                txt.setText("Level");
                txt.setLayoutParams(rowParams);
                txt.setTextSize(22);
                txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                txt.setGravity(97);
                txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                txt.setPadding(0, 16, 0, 4);
                row.addView(txt);

                for(int l = 0; l < table.optJSONArray("colLabels").length(); l++) {
                    String head = " " + table.optJSONArray("colLabels").optString(l) + " ";
                    txt = new TextView(context);
                    txt.setTextIsSelectable(true);
                    txt.setText(tableHeader(head,0));
                    txt.setLayoutParams(rowParams);
                    txt.setTextSize(22);
                    txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    txt.setPadding(0, 16, 0, 4);
                    row.addView(txt);
                }
            } else {
                TextView txt = new TextView(context);
                txt.setTextIsSelectable(true);
                // The level is the 1-based row number j and is not read from the data, so the
                // third data row shows 3.
                txt.setText(String.valueOf(j));
                txt.setLayoutParams(rowParams);
                txt.setTextSize(18);
                txt.setTextColor(getResources().getColor(R.color.basicText));
                txt.setGravity(Gravity.CENTER_HORIZONTAL);
                txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                txt.setPadding(0, 4, 0, 4);
                row.addView(txt);

                for (int l = 0; l < table.optJSONArray("colLabels").length(); l++) {
                    String element = "";
                    if(table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l) != null){
                        switch (table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("type")){
                            case "cell":{
                                element = table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONObject("roll").optString("exact");
                                break;
                            }
                            case "dice":{
                                element = table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("number")
                                        + "d" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            }
                            case "bonus":{
                                element = "+" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("value");
                                break;
                            }
                            case "bonusSpeed":{
                                element = "+" + table.optJSONArray("rows").optJSONArray(j - 1).optJSONObject(l).optString("value") + "ft";
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        element = table.optJSONArray("rows").optJSONArray(j - 1).optString(l);
                    }
                    txt = new TextView(context);
                    txt.setTextIsSelectable(true);
                    txt.setText(addNewLine(element));
                    txt.setLayoutParams(rowParams);
                    txt.setTextSize(18);
                    txt.setTextColor(getResources().getColor(R.color.basicText));
                    txt.setGravity(Gravity.CENTER_HORIZONTAL);
                    txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    txt.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    txt.setPadding(0, 4, 0, 4);
                    row.addView(txt);
                }

                if(j % 2 == 1){
                    row.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            tableLayout.addView(row);
        }
        // Stretching all columns spreads the cells over the available width.
        tableLayout.setStretchAllColumns(true);
        layout.addView(tableLayout);
    }

    /**
     * Renders a named block and its children; it needs an entries array. A non-empty name becomes
     * a large primary-coloured heading with a divider image under it. In the inset style the name
     * becomes a smaller shaded heading with no divider instead. Children use the same dispatch as
     * masterEntry, except that an entries child recurses here, so nested entries blocks keep this
     * heading style.
     */
    private void entriesEntry(Context context, JSONObject entriesObj, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout, Boolean row){
        if(!entriesObj.optString("name").equals("")){
            if(!row) {
                TextView name = new TextView(context);
                name.setText(entriesObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(viewGroupParams);
                name.setTextSize(30);
                name.setTextColor(getResources().getColor(R.color.colorPrimary));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(0, 24, 0, 0);
                layout.addView(name);

                ImageView linha = new ImageView(context);
                linha.setLayoutParams(viewGroupParams);
                linha.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                linha.setPadding(0,0,0,16);
                layout.addView(linha);
            } else {
                TextView name = new TextView(context);
                name.setText(entriesObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(viewGroupParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setBackgroundColor(getResources().getColor(R.color.variant));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(16, 4, 16, 0);
                layout.addView(name);
            }
        }
        // row is passed to string, section, list, entries and item children, so inset shading
        // carries down the tree; quote, inset, table and image children do not take it.
        for (int i = 0; i < entriesObj.optJSONArray("entries").length(); i++) {
            if (entriesObj.optJSONArray("entries").optJSONObject(i) == null) {
                stringEntry(context, entriesObj.optJSONArray("entries").optString(i), viewGroupParams, layout, row);
            } else {
                switch (entriesObj.optJSONArray("entries").optJSONObject(i).optString("type")) {
                    case "":
                    case "section":
                    case "options":
                        sectionsEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout, row);
                        break;
                    case "quote":
                        quoteEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout);
                        break;
                    case "list":
                        listEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout,row);
                        break;
                    case "inset":
                        insetEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout);
                        break;
                    case "table":
                        tableEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layout);
                        break;
                    case "entries":
                        entriesEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout,row);
                        break;
                    case "item":
                        itemEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout,row);
                        break;
                    case "image":
                        imageEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), layout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Works like entriesEntry, with a 21-size heading in the basic text colour and no divider.
     * Children typed entries, section, options or with no type all come back here, so everything
     * nested below a section keeps the smaller heading. It needs an entries array.
     */
    private void sectionsEntry(Context context, JSONObject section, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout, Boolean row){
        if(!section.optString("name").equals("")){
            if(!row) {
                TextView name = new TextView(context);
                name.setText(section.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(viewGroupParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(0, 24, 0, 0);
                layout.addView(name);
            } else {
                TextView name = new TextView(context);
                name.setText(section.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(viewGroupParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setBackgroundColor(getResources().getColor(R.color.variant));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(16, 4, 16, 0);
                layout.addView(name);
            }
        }
        for (int i = 0; i < section.optJSONArray("entries").length(); i++) {
            if (section.optJSONArray("entries").optJSONObject(i) == null) {
                stringEntry(context, section.optJSONArray("entries").optString(i), viewGroupParams, layout, row);
            } else {
                switch (section.optJSONArray("entries").optJSONObject(i).optString("type")) {
                    case "section":
                    case "options":
                    case "":
                    case "entries":
                        sectionsEntry(context, section.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout, row);
                        break;
                    case "quote":
                        quoteEntry(context, section.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout);
                        break;
                    case "list":
                        listEntry(context, section.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout,row);
                        break;
                    case "inset":
                        insetEntry(context, section.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout);
                        break;
                    case "table":
                        tableEntry(context, section.optJSONArray("entries").optJSONObject(i), layout);
                        break;
                    case "item":
                        itemEntry(context, section.optJSONArray("entries").optJSONObject(i), viewGroupParams, layout,row);
                        break;
                    case "image":
                        imageEntry(context, section.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), layout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds the item's name and its entry as two paragraphs. The name has less padding below and
     * the entry less above, so the two read as a pair. The row flag only adds the variant
     * background to both and leaves the padding unchanged. Unlike listEntry, no period is added
     * after the name.
     */
    private void itemEntry(Context context, JSONObject item, LinearLayout.LayoutParams viewGroupParams, LinearLayout layout, boolean row){
        if(!row) {
            TextView name = new TextView(context);
            name.setText(item.optString("name"));
            name.setLayoutParams(viewGroupParams);
            name.setTextSize(18);
            name.setTextColor(getResources().getColor(R.color.basicText));
            name.setGravity(Gravity.START);
            name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            name.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            name.setPadding(0, 16, 0, 4);
            layout.addView(name);

            TextView txt = new TextView(context);
            txt.setText(item.optString("entry"));
            txt.setLayoutParams(viewGroupParams);
            txt.setTextSize(18);
            txt.setTextColor(getResources().getColor(R.color.basicText));
            txt.setGravity(Gravity.START);
            txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            txt.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            txt.setPadding(0, 4, 0, 16);
            layout.addView(txt);
        } else if(row){
            TextView name = new TextView(context);
            name.setText(item.optString("name"));
            name.setLayoutParams(viewGroupParams);
            name.setTextSize(18);
            name.setTextColor(getResources().getColor(R.color.basicText));
            name.setGravity(Gravity.START);
            name.setBackgroundColor(getResources().getColor(R.color.variant));
            name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            name.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            name.setPadding(0, 16, 0, 4);
            layout.addView(name);

            TextView txt = new TextView(context);
            txt.setText(item.optString("entry"));
            txt.setLayoutParams(viewGroupParams);
            txt.setTextSize(18);
            txt.setTextColor(getResources().getColor(R.color.basicText));
            txt.setBackgroundColor(getResources().getColor(R.color.variant));
            txt.setGravity(Gravity.START);
            txt.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            txt.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            txt.setPadding(0, 4, 0, 16);
            layout.addView(txt);
        }
    }

    /**
     * Builds the picture address from href. An internal image appends path to a fixed base
     * address, an external one uses url as given, and any other type leaves the address empty.
     * Picasso loads the picture into the photoID view asynchronously, so the view is in the layout
     * before the image arrives.
     */
    private void imageEntry(Context context, JSONObject image, LinearLayout layout){
        String url = "";
        switch (image.optString("type")){
            case "internal":{
                url = "https://images.example/img/" + image.optString("path");
                break;
            }
            case "external":{
                url = image.optString("url");
                break;
            }
            default:{
                break;
            }
        }

        // Inflated with a null root, so the layout's root layout attributes are not applied and
        // addView gives the view the LinearLayout's default params.
        View view = getLayoutInflater().inflate(R.layout.image, null);
        ImageView photo = view.findViewById(R.id.photoID);
        Picasso.get().load(url).into(photo);
        layout.addView(view);
    }


    /**
     * Reads the lookup keys and the shared data before any view exists, so onViewCreated can
     * search straight away. The cast needs the host activity to be MainActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extras = getArguments();
        }

        fun = new Fun(requireContext());
        name = extras.getString("name");
        source = extras.getString("source");
        sources = ((MainActivity) requireActivity()).sources;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feat, container, false);
    }

    /**
     * Looks up the feat, then fills the header and builds the body in this order: the prerequisite
     * line, the ability-increase paragraph, then the feat's entries. If either the source acronym
     * or the feat name is not found, nothing is set and nothing is added to featLayout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        featName = view.findViewById(R.id.featNameID);
        featSource = view.findViewById(R.id.featSourceID);
        featPre = view.findViewById(R.id.featPreID);
        featLayout = view.findViewById(R.id.featLayout);

        int sourceIndex = -1, featIndex = -1;
        // The first source whose acronym equals source wins; later duplicates are ignored.
        for (int i = 0; i < sources.length(); i++) {
            if(sources.optJSONObject(i).optString("acronym").equals(source)){
                sourceIndex = i;
                break;
            }
        }
        // sourceIndex != -1 in the loop condition keeps this scan from reading a source that was
        // not found.
        for (int i = 0; sourceIndex != -1 && i < sources.optJSONObject(sourceIndex).optJSONArray("feats").length(); i++) {
            // The first feat in that source with a matching name wins.
            if(sources.optJSONObject(sourceIndex).optJSONArray("feats").optJSONObject(i).optString("name").equals(name)){
                featIndex = i;
                break;
            }
        }
        JSONObject feat;
        if(sourceIndex != -1 && featIndex != -1) {
            feat = sources.optJSONObject(sourceIndex).optJSONArray("feats").optJSONObject(featIndex);
            StringBuilder prerequisite = new StringBuilder();
            // Each prerequisite object adds text for every key it holds. Parts from different keys
            // and from different objects are concatenated with no separator between them.
            if(feat.optJSONArray("prerequisite") != null) {
                for (int i = 0; i < feat.optJSONArray("prerequisite").length(); i++) {
                    JSONObject preObj = feat.optJSONArray("prerequisite").optJSONObject(i);
                    if (!preObj.optString("other").equals("")) {
                        prerequisite.append(preObj.optString("other"));
                    }
                    // optString on a key holding an array returns the array's JSON text, so a
                    // non-empty result here only signals that the key is present.
                    if (!preObj.optString("race").equals("")) {
                        for (int j = 0; j < preObj.optJSONArray("race").length(); j++) {
                            if (j > 0) prerequisite.append(" or ");
                            // Names and subraces get their first letter upper-cased and the
                            // subrace comes first: name "elf" with subrace "high" gives "High
                            // Elf". Several races are joined with " or ".
                            if (!preObj.optJSONArray("race").optJSONObject(j).optString("subrace").equals("")) {
                                prerequisite.append(preObj.optJSONArray("race").optJSONObject(j).optString("subrace").substring(0, 1).toUpperCase());
                                prerequisite.append(preObj.optJSONArray("race").optJSONObject(j).optString("subrace").substring(1));
                                prerequisite.append(" ");
                            }
                            prerequisite.append(preObj.optJSONArray("race").optJSONObject(j).optString("name").substring(0, 1).toUpperCase());
                            prerequisite.append(preObj.optJSONArray("race").optJSONObject(j).optString("name").substring(1));
                        }
                    }
                    if (!preObj.optString("ability").equals("")) {
                        // Only the first ability object is read. Each score is written as an
                        // abbreviation, a plus and the value, so str 13 gives "Str +13". These
                        // abbreviations stay short, because the later replaceAll runs only on the
                        // feature text.
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("str").equals("")) {
                            prerequisite.append("Str +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("str"));
                        }
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("dex").equals("")) {
                            prerequisite.append("Dex +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("dex"));
                        }
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("con").equals("")) {
                            prerequisite.append("Con +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("con"));
                        }
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("int").equals("")) {
                            prerequisite.append("Int +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("int"));
                        }
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("wis").equals("")) {
                            prerequisite.append("Wis +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("wis"));
                        }
                        if (!preObj.optJSONArray("ability").optJSONObject(0).optString("cha").equals("")) {
                            prerequisite.append("Cha +");
                            prerequisite.append(preObj.optJSONArray("ability").optJSONObject(0).optString("cha"));
                        }
                    }
                    // A present spellcasting or psionics key adds a fixed word; its value is not
                    // shown.
                    if (!preObj.optString("spellcasting").equals("")) {
                        prerequisite.append("Spellcasting");
                    }
                    if (!preObj.optString("psionics").equals("")) {
                        prerequisite.append("Psionics");
                    }
                    if (!preObj.optString("proficiency").equals("")) {
                        // Only the first proficiency object is read; armor "light" gives "light
                        // armor proficiency", and weapon "martial" gives "martial weapons
                        // proficiency".
                        if (!preObj.optJSONArray("proficiency").optJSONObject(0).optString("armor").equals("")) {
                            prerequisite.append(preObj.optJSONArray("proficiency").optJSONObject(0).optString("armor"));
                            prerequisite.append(" armor proficiency");
                        }
                        if (!preObj.optJSONArray("proficiency").optJSONObject(0).optString("weapon").equals("")) {
                            prerequisite.append(preObj.optJSONArray("proficiency").optJSONObject(0).optString("weapon"));
                            prerequisite.append(" weapons proficiency");
                        }
                    }
                }
            }

            featName.setText(feat.optString("name"));
            featSource.setText(feat.optString("source"));
            // featPre always gets text here. The next check hides it when the feat has no
            // prerequisite key, because optString with a "" default then returns "".
            featPre.setText("Prerequisite: " + prerequisite);
            if(feat.optString("prerequisite","").equals("")){
                featPre.setVisibility(View.GONE);
            }

            // One params object is shared by every body view the helpers create.
            LinearLayout.LayoutParams featEntriesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            StringBuilder feature = new StringBuilder();
            if(feat.optJSONArray("ability") != null){
                // Without a choose object, the first element names one fixed ability; only that
                // element is read, and the amount it holds is not used in the text.
                if(feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose") == null) {
                    // the entry reads like {"str":1}, so the ability key starts at index 2
                    feature = new StringBuilder("Increase your ");
                    // {"dex":1} gives "D" plus "ex", that is "Dex", which the replacements below
                    // turn into Dexterity.
                    feature.append(feat.optJSONArray("ability").optString(0).substring(2, 3).toUpperCase() + feat.optJSONArray("ability").optString(0).substring(3, 5) + " score by 1, to a maximum of 20.");
                } else {
                    feature = new StringBuilder("Increase ");
                    // Six choices are treated as every ability, so the text says "any ability
                    // score by 1" and no list is built.
                    if(feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length() == 6){
                        feature.append("any ability score by 1");
                    } else {
                        feature.append("your ");
                        // The counter advances at the end of the body. Separators go before each
                        // name: none before the first, " or " before the last, and ", " before the
                        // others. from ["str","dex","con"] gives "Increase your Str, Dex or Con
                        // score by 1, to a maximum of 20.".
                        for (int i = 0; i < feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length();) {
                            if(i + 1 == feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length()){
                                feature.append(" or ");
                            } else if(i != 0) {
                                feature.append(", ");
                            }
                            feature.append(feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(i).substring(0, 1).toUpperCase());
                            feature.append(feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(i).substring(1));
                            if(i + 1 == feat.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length()){
                                feature.append(" score by 1, to a maximum of 20.");
                            }
                            i++;
                        }
                    }
                }
            }
            // Expands the abbreviations built above through regular-expression replacements over
            // the whole feature text, so "Str, Dex or Con" becomes "Strength, Dexterity or
            // Constitution". The prerequisite text is left as it is.
            feature = new StringBuilder(feature.toString()
                    .replaceAll("Str",    "Strength")
                    .replaceAll("Dex",    "Dexterity")
                    .replaceAll("Con",    "Constitution")
                    .replaceAll("Int",    "Intelligence")
                    .replaceAll("Wis",    "Wisdom")
                    .replaceAll("Cha",   "Charisma"));
            // Without an ability array, feature stays empty and no paragraph is added. Otherwise
            // the paragraph goes first, ahead of the entries, with a trailing newline for spacing.
            if(!feature.toString().equals("")) {
                stringEntry(requireContext(), feature.toString().concat("\n"), featEntriesParams, featLayout, false);
            }

            // list false renders the feat's own entries unshaded; inset blocks and the children of
            // insets switch to the shaded style themselves.
            masterEntry(requireContext(), feat.optJSONArray("entries"), featEntriesParams, featLayout, false);
        }
    }

}
