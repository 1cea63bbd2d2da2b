/*
 * Shows one background's details in a fragment: a header built from name, source and the skills,
 * tools, langs and equip strings passed as arguments, followed by the background's description,
 * which is rebuilt as Android views from JSON. onCreate copies the arguments into fields.
 * onCreateView then uses the two indexes to pick the background object out of the activity's
 * sources array, drops the first element of its "entries" array and hands the rest to masterEntry.
 * masterEntry, entriesEntry and sectionsEntry walk the nested JSON recursively. They dispatch each
 * element on its "type" to a builder that appends TextViews, ImageViews or tables, in order, onto
 * the same LinearLayout. An inset flag travels down the recursion so that text inside a boxed
 * inset gets the shaded background and side padding.
 */
package com.cyrilin.a5echaracter.Content;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackStatsFragment extends Fragment {

    /**
     * Header texts read from the arguments in onCreate. An empty skills, tools, langs or equip
     * string hides both views of that row in onCreateView.
     */
    private String name, source, skills, tools, langs, equip;
    /**
     * Position of the background inside the chosen source's "backgrounds" array, read from the
     * argument key "j".
     */
    private int backgroundIndex;
    /**
     * Position of the source object in the activity's sources array; together with backgroundIndex
     * it locates the JSON that gets rendered.
     */
    private int sourceIndex;

    // Breaks strings longer than 40 characters into lines at the next space
    private String addNewLine(String input){
        // Recursive: from index 40 on, the first space found gets a line break inserted before it,
        // and the remainder, starting at that space, is wrapped again, so every line but the last
        // is at least 40 characters. For example, a 50-character string whose first space at or
        // after index 40 sits at index 43 becomes the first 43 characters, a newline, then the
        // last 7 characters beginning with the space. Strings of 40 characters or fewer, and
        // longer ones with no space from index 40 on, come back unchanged.
        if (input.length()>40) {
            for (int j = 40; j < input.length(); j++) {
                if (input.charAt(j) == ' ') {
                    input = input.substring(0, j) + "\n" + addNewLine(input.substring(j));
                    break;
                }
            }
        }
        return input;
    }

    /**
     * Renders a top-level array of entries in order. A plain string element, for which
     * optJSONObject returns null, becomes a paragraph; an object is routed by its "type". A
     * missing type reads as "" through optString and goes to sectionsEntry. Objects whose type
     * matches no case add nothing. The layout params and inset flag are passed unchanged to every
     * builder that takes them.
     */
    private void masterEntry(Context context, JSONArray entry, LinearLayout.LayoutParams stringEntryParams, LinearLayout layout, boolean inset){
        for (int i = 0; i < entry.length(); i++){
            // In this case entry is a string
            if (entry.optJSONObject(i) == null){
                stringEntry(context, entry.optString(i), stringEntryParams, layout, inset);
            }
            // In this case, entry is an object. It may match one of the below types.
            else{
                switch (entry.optJSONObject(i).optString("type")){
                    case "entries":
                    case "options":
                    case "section":
                    case "":
                        // Here "entries" goes to sectionsEntry, not entriesEntry, so top-level
                        // named blocks get the smaller section heading rather than the large
                        // heading with a divider.
                        sectionsEntry(context, entry.optJSONObject(i), stringEntryParams, layout, inset);
                        break;
                    case "item":
                        itemEntry(context, entry.optJSONObject(i), stringEntryParams, layout, inset);
                        break;
                    case "list":
                        listEntry(context, entry.optJSONObject(i), stringEntryParams, layout, inset);
                        break;
                    case "image":
                        // imageEntry receives only the nested "href" object, not the image entry
                        // itself.
                        imageEntry(context, entry.optJSONObject(i).optJSONObject("href"), layout);
                        break;
                    case "inset":
                        insetEntry(context, entry.optJSONObject(i), stringEntryParams, layout);
                        break;
                    case "quote":
                        quoteEntry(context, entry.optJSONObject(i), stringEntryParams, layout);
                        break;
                    case "table":
                        tableEntry(context, entry.optJSONObject(i), layout);
                        break;
                }
            }
        }
    }

    // A string entry, as defined in the entries array of a JSON
    private void stringEntry(Context context, String entry, LinearLayout.LayoutParams layoutParams, LinearLayout layout, boolean inset){
        // Default full text entry
        if (!inset){
            // Each string becomes its own selectable TextView. The plain variant has only vertical
            // padding; the inset variant below also gets the variant background and 16 on every
            // side, so it lines up with the shaded inset heading.
            TextView current = new TextView(context);
            current.setText(entry);
            current.setLayoutParams(layoutParams);
            current.setTextSize(18);
            current.setTextIsSelectable(true);
            current.setTextColor(getResources().getColor(R.color.basicText));
            current.setGravity(Gravity.START);
            current.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            // Text builders load the scala font this way, while headings use eaves in bold.
            current.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            current.setPadding(0,16,0,16);

            layout.addView(current);
        }
        // If this is an inset section
        else {
            TextView current = new TextView(context);
            current.setText(entry);
            current.setTextIsSelectable(true);
            current.setLayoutParams(layoutParams);
            current.setTextSize(18);
            current.setBackgroundColor(getResources().getColor(R.color.variant));
            current.setTextColor(getResources().getColor(R.color.basicText));
            current.setGravity(Gravity.START);
            current.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            current.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            current.setPadding(16,16,16,16);

            layout.addView(current);
        }
    }

    private void quoteEntry(Context context, JSONObject quoteObj, LinearLayout.LayoutParams layoutParams, LinearLayout layout){
        TextView entry = new TextView(context);
        entry.setTextIsSelectable(true);
        // The elements of "entries" are shown one per line as the quote text.
        entry.setText(Fun.joinLines(quoteObj.optJSONArray("entries")));
        entry.setLayoutParams(layoutParams);
        entry.setTextSize(18);
        entry.setTextColor(getResources().getColor(R.color.basicText));
        entry.setGravity(Gravity.START);
        entry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        entry.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        entry.setPadding(0,24,0,12);

        // Attribution line under the quote, right-aligned by the END gravity; a missing "by" key
        // leaves just the dash and spaces.
        String byString = "- " + quoteObj.optString("by") + " ";
        TextView by = new TextView(context);
        by.setText(byString);
        by.setTextIsSelectable(true);
        by.setLayoutParams(layoutParams);
        by.setTextSize(18);
        by.setTextColor(getResources().getColor(R.color.basicText));
        by.setGravity(Gravity.END);
        by.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        by.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        by.setPadding(0,4,0,16);

        // The quote text is added before the attribution, so the two always appear in that order.
        layout.addView(entry);
        layout.addView(by);
    }

    /**
     * Draws a framed box: an ornament image, the shaded "name" heading, the content, then a
     * closing ornament. The object must carry an "entries" array, because optJSONArray returns
     * null otherwise and the loop's length call would throw. Inside the box, strings get the
     * shaded paragraph style, and "list" and "entries" objects are rendered with inset set to
     * true; objects of any other type are skipped.
     */
    private void insetEntry(Context context, JSONObject entry, LinearLayout.LayoutParams layoutParams, LinearLayout layout){
        ImageView up = new ImageView(context);
        up.setLayoutParams(layoutParams);
        // Top ornament, padded above to separate the box from the previous content; the matching
        // bottom ornament at the end is padded below.
        up.setImageDrawable(this.getResources().getDrawable(R.drawable.linhavarup));
        up.setPadding(0,32,0,0);
        layout.addView(up);
        TextView name = new TextView(context);
        name.setTextIsSelectable(true);
        name.setText(entry.optString("name"));
        name.setLayoutParams(layoutParams);
        name.setTextSize(21);
        name.setTextColor(getResources().getColor(R.color.basicText));
        name.setBackgroundColor(getResources().getColor(R.color.variant));
        name.setGravity(Gravity.START);
        name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
        name.setPadding(16,4,16,0);
        layout.addView(name);
        // For each entry in the inset...
        for (int i = 0; i<entry.optJSONArray("entries").length(); i++){
            // In this case, the inset entry is a simple string
            if (entry.optJSONArray("entries").optJSONObject(i) == null){
                // Inset strings are styled here directly rather than through stringEntry, with the
                // same shaded look as stringEntry's inset branch.
                TextView current = new TextView(context);
                current.setText(entry.optJSONArray("entries").optString(i));
                current.setLayoutParams(layoutParams);
                current.setTextIsSelectable(true);
                current.setTextSize(18);
                current.setTextColor(getResources().getColor(R.color.basicText));
                current.setBackgroundColor(getResources().getColor(R.color.variant));
                current.setGravity(Gravity.START);
                current.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                current.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                current.setPadding(16,16,16,16);

                layout.addView(current);
            }
            // In this case, the inset entry is an object. It may be list or entries, so call the respective methods as needed.
            else {
                if (entry.optJSONArray("entries").optJSONObject(i).optString("type").equals("list")){
                    // Nested lists and entries are forced into inset mode, so their text keeps the
                    // shaded background of the box.
                    listEntry(context, entry.optJSONArray("entries").optJSONObject(i), layoutParams, layout, true);
                }
                else if(entry.optJSONArray("entries").optJSONObject(i).optString("type").equals("entries")){
                    entriesEntry(context, entry.optJSONArray("entries").optJSONObject(i), layoutParams, layout, true);
                }
            }
        }
        ImageView down = new ImageView(context);
        down.setLayoutParams(layoutParams);
        down.setImageDrawable(this.getResources().getDrawable(R.drawable.linhavar));
        down.setPadding(0,0,0,32);
        layout.addView(down);
    }

    // For lists. There are many different cases
    private void listEntry(Context context, JSONObject listObj, LinearLayout.LayoutParams layoutParams, LinearLayout layout, boolean inset){
        // Builds every item into one string shown by a single TextView. Each item is written as a
        // newline, a bullet, its text and a newline, so consecutive items are separated by a blank
        // line: items "a" and "b" give "\n• a\n\n• b\n". Object items are used only when their
        // type is "item"; other objects are skipped.
        StringBuilder listString = new StringBuilder();
        for (int j = 0; j<listObj.optJSONArray("items").length(); j++){
            if (listObj.optJSONArray("items").optJSONObject(j) != null){
                // For an item object, the name is followed by its "entry" text. Because the
                // builder ends with the name just appended, the check effectively asks whether the
                // name ends with a period. The name "Climb." gives "• Climb. text", and the name
                // "Swim" gives "• Swim. text".
                if(listObj.optJSONArray("items").optJSONObject(j).optString("type") != null && listObj.optJSONArray("items").optJSONObject(j).optString("type").equals("item")){
                    listString.append("\n" + "• ");
                    listString.append(listObj.optJSONArray("items").optJSONObject(j).optString("name"));
                    if (listString.toString().endsWith(".")){
                        listString.append(" ");
                        listString.append(listObj.optJSONArray("items").optJSONObject(j).optString("entry"));
                        listString.append("\n");
                    }else{
                        listString.append(". ");
                        listString.append(listObj.optJSONArray("items").optJSONObject(j).optString("entry"));
                        listString.append("\n");
                    }
                }
            }else{listString.append("\n" + "• ");
            listString.append(listObj.optJSONArray("items").optString(j));
            listString.append("\n");}
        }

        TextView listEntry = new TextView(context);
        listEntry.setTextIsSelectable(true);
        listEntry.setText(listString.toString());
        listEntry.setLayoutParams(layoutParams);
        listEntry.setTextSize(18);
        listEntry.setTextColor(getResources().getColor(R.color.basicText));
        listEntry.setGravity(Gravity.START);
        listEntry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        listEntry.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        listEntry.setPadding(0,16,0,16);

        // Inset lists take the shaded background, and this padding replaces the earlier vertical
        // padding with horizontal padding only.
        if (inset){
            listEntry.setBackgroundColor(getResources().getColor(R.color.variant));
            listEntry.setPadding(16,0,16,0);
        }

        layout.addView(listEntry);
    }

    /**
     * Renders a "table" object as a header row from "colLabels" plus one row per element of
     * "rows", inside a horizontal scroller so wide tables can be swiped sideways. Each data row
     * has as many cells as there are column labels, so each row array is read at indexes 0 to
     * colLabels length minus one. Both "rows" and "colLabels" must be present, because their
     * length is read directly.
     */
    private void tableEntry(Context context, JSONObject tableObject, LinearLayout layout){
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(horizontalParams);
        scrollView.setScrollbarFadingEnabled(false);
        // The scroller is attached to the layout first and receives the finished table at the end;
        // the table is its only child.
        layout.addView(scrollView);
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tableLayout.setPadding(0,0,0,32);
        TableLayout.LayoutParams trLp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // r runs from 0 to the number of rows inclusive. r equal to 0 is the header, and each
        // later r shows rows[r-1], so three data rows give four TableRows.
        for (int r = 0; r <= tableObject.optJSONArray("rows").length(); r += 1) {
            TableRow tr = new TableRow(context);
            tr.setLayoutParams(trLp);
            // Weight 1 on every cell lets the cells share the row's width.
            TableRow.LayoutParams tdLp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (r == 0) {
                for (int j = 0; j<tableObject.optJSONArray("colLabels").length(); j++){
                    // Labels are padded with a space on each side to keep neighbouring columns
                    // apart.
                    String cellText = " ";
                    cellText += tableObject.optJSONArray("colLabels").optString(j);
                    cellText += " ";
                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    cell.setText(cellText);
                    cell.setLayoutParams(tdLp);
                    cell.setTextSize(22);
                    cell.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    cell.setPadding(0,16,0,4);

                    tr.addView(cell);
                }
            } else {
                for (int c = 0; c < tableObject.optJSONArray("colLabels").length(); c += 1) {
                    String cellString = "";
                    // Object cells are formatted by type. "bonus" gives "+" and the value, and
                    // "bonusSpeed" adds "ft" after that. "cell" takes roll.exact, and "dice" joins
                    // the first toRoll element's number and faces, so number 2 with faces 6 reads
                    // "2d6". An object of any other type leaves the cell empty.
                    if (tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c) != null){
                        switch (tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("type")){
                            case "bonus":
                                cellString = "+" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("value");
                                break;
                            case "bonusSpeed":
                                cellString = "+" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("value") + "ft";
                                break;
                            case "cell":
                                cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONObject("roll").optString("exact");
                                break;
                            case "dice":
                                cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                        }
                    }else{
                        // optString turns numbers into their text. An index past the end of a
                        // shorter row gives "", so missing trailing cells show empty.
                        cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optString(c);
                    }

                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    // Cell texts longer than 40 characters are wrapped through addNewLine, so one
                    // cell does not stretch the row too far.
                    cell.setText(addNewLine(cellString));
                    cell.setLayoutParams(tdLp);
                    cell.setTextSize(18);
                    cell.setTextColor(getResources().getColor(R.color.basicText));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    cell.setPadding(0,4,0,4);

                    tr.addView(cell);
                }
                // Odd r, meaning the first, third and later data rows, get the back colour, which
                // gives alternating bands; the header row is never shaded.
                if (r%2==1) tr.setBackgroundColor(getResources().getColor(R.color.back));
            }

            tableLayout.addView(tr);
        }
        scrollView.addView(tableLayout);
    }
    // A method to get table entries in a better format
    private String tableHeader(String entry, int times){
        // Splits a padded header label into at most three lines. Only at depths 0 and 1 does it
        // look for the first space from index 4 on, insert a newline before it and recurse on the
        // rest; then it trims one trailing newline or space. For " Hit Points ", the space at
        // index 4 splits off " Hit". The rest, " Points ", splits at index 7, and its leftover " "
        // is trimmed to empty. The trailing newline this leaves is trimmed too, so the result is "
        // Hit\n Points".
        if (times<2) {
            for (int k = 4; k < entry.length(); k++) {
                if (entry.charAt(k) == ' ') {
                    entry = entry.substring(0, k) + "\n" + tableHeader(entry.substring(k), times + 1);
                    break;
                }
            }
        }
        if (entry.endsWith("\n") || entry.endsWith(" ")){
            entry = entry.substring(0,entry.length()-1);
        }
        return entry;
    }
    // Tables that occupie a single line on a portrait screen
    private void singleLineTableEntry(Context context, JSONObject tableObject, LinearLayout layout, LinearLayout.LayoutParams layoutParams){
        // Layout in which it will be displayed
        TableLayout tl = new TableLayout(context);
        // Builds the same kind of table as tableEntry, but without a scroller and with an extra
        // leading column: the header row starts with a "Level" cell, and each data row starts with
        // its row number, 1 for rows[0]. Header labels go through tableHeader so they wrap onto
        // short lines.
        tl.setLayoutParams(layoutParams);
        tl.setPadding(0,8,0,32);
        // One row for the labels, then one for each row of the table
        TableLayout.LayoutParams trLp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int r = 0; r <= tableObject.optJSONArray("rows").length(); r += 1) {
            TableRow tr = new TableRow(context);
            tr.setLayoutParams(trLp);
            tr.setGravity(97);
            TableRow.LayoutParams tdLp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // If this is the first row
            if (r == 0) {
                // This creates the first column label, "Level"
                TextView cell = new TextView(context);
                cell.setTextIsSelectable(true);
                cell.setText("Level");
                cell.setLayoutParams(tdLp);
                cell.setTextSize(22);
                cell.setTextColor(getResources().getColor(R.color.colorPrimary));
                cell.setGravity(97);
                cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                cell.setPadding(0,16,0,4);

                tr.addView(cell);
                for (int j = 0; j<tableObject.optJSONArray("colLabels").length(); j++){
                    String cellText = " ";
                    cellText += tableObject.optJSONArray("colLabels").optString(j);
                    cellText += " ";
                    cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    cell.setText(tableHeader(cellText, 0));
                    cell.setLayoutParams(tdLp);
                    cell.setTextSize(22);
                    cell.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    cell.setPadding(0,16,0,4);

                    tr.addView(cell);
                }
            }
            // If this is not the first row
            else {
                // The row number in the first column
                TextView cell = new TextView(context);
                cell.setTextIsSelectable(true);
                // r is already one-based for data rows, so rows[0] is numbered 1.
                cell.setText(String.valueOf(r));
                cell.setLayoutParams(tdLp);
                cell.setTextSize(18);
                cell.setTextColor(getResources().getColor(R.color.basicText));
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                cell.setPadding(0,4,0,4);

                tr.addView(cell);
                for (int c = 0; c < tableObject.optJSONArray("colLabels").length(); c += 1) {
                    String cellString = "";
                    if (tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c) != null){
                        switch (tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("type")){
                            case "bonus":
                                cellString = "+" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("value");
                                break;
                            case "bonusSpeed":
                                cellString = "+" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optString("value") + "ft";
                                break;
                            case "cell":
                                cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONObject("roll").optString("exact");
                                break;
                            case "dice":
                                cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + tableObject.optJSONArray("rows").optJSONArray(r-1).optJSONObject(c).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                        }
                    }else{
                        cellString = tableObject.optJSONArray("rows").optJSONArray(r-1).optString(c);
                    }

                    cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    cell.setText(addNewLine(cellString));
                    cell.setLayoutParams(tdLp);
                    cell.setTextSize(18);
                    cell.setTextColor(getResources().getColor(R.color.basicText));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    cell.setPadding(0,4,0,4);

                    tr.addView(cell);
                }
                if (r%2==1) tr.setBackgroundColor(getResources().getColor(R.color.back));
            }

            tl.addView(tr);
        }
        // Stretching every column spreads the cells over the full width of the layout.
        tl.setStretchAllColumns(true);
        layout.addView(tl);
    }

    // For entries
    private void entriesEntry(Context context, JSONObject entriesObj, LinearLayout.LayoutParams layoutParams, LinearLayout layout, Boolean inset){
        // If the entry has a name
        if (!entriesObj.optString("name").equals("")){
            // If it is not an inset/quote entry
            if (!inset){
                // A named block gets a large primary-colour heading followed by a divider image
                // when not inset, or the smaller shaded heading when inset; an empty or missing
                // "name" adds no heading. This method is reached from insetEntry and from itself,
                // and it passes its inset flag to every nested builder that accepts one.
                TextView name = new TextView(context);
                name.setText(entriesObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(layoutParams);
                name.setTextSize(30);
                name.setTextColor(getResources().getColor(R.color.colorPrimary));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(0,24,0,0);

                layout.addView(name);
                ImageView line = new ImageView(context);
                line.setLayoutParams(layoutParams);
                Drawable ld = getResources().getDrawable(R.drawable.linha2);
                line.setImageDrawable(ld);
                line.setPadding(0,0,0,16);

                layout.addView(line);
            }
            // If it is an inset/quote entry
            else {
                TextView name = new TextView(context);
                name.setText(entriesObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(layoutParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setBackgroundColor(getResources().getColor(R.color.variant));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(16,4,16,0);

                layout.addView(name);
            }
        }
        // For each entry in the array
        for (int i = 0; i<entriesObj.optJSONArray("entries").length(); i++){
            // In this case the entry is a simple string
            if (entriesObj.optJSONArray("entries").optJSONObject(i) == null){
                // Strings keep the inherited inset flag, so inside a box they are shaded.
                stringEntry(context, entriesObj.optJSONArray("entries").optString(i), layoutParams, layout, inset);
            }
            // In this case, it is an object. It can be a nested entries, an inset, a table or a quote.
            else{
                // Nested "entries" recurse here and keep the large heading style, while "section",
                // "options" and an empty type go to sectionsEntry. Insets, quotes and tables apply
                // their own styling and take no inset flag. Unmatched types add nothing.
                switch (entriesObj.optJSONArray("entries").optJSONObject(i).optString("type")){
                    case "entries":
                        entriesEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "inset":
                        insetEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout);
                        break;
                    case "quote":
                        quoteEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout);
                        break;
                    case "list":
                        listEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "table":
                        tableEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layout);
                        break;
                    case "item":
                        itemEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "section":
                    case "options":
                    case "":
                        sectionsEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "image":
                        imageEntry(context, entriesObj.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), layout);
                        break;
                }
            }
        }
    }

    /**
     * Follows the same walk as entriesEntry, but the non-inset heading is a size-21 title in the
     * plain text colour without a divider. A nested "entries" object recurses here instead of into
     * entriesEntry, so everything under a section keeps the smaller heading style. As in the other
     * walkers, "entries" must be present because its length is read directly.
     */
    private void sectionsEntry(Context context, JSONObject sectionObj, LinearLayout.LayoutParams layoutParams, LinearLayout layout, Boolean inset){
        if (!sectionObj.optString("name").equals("")){
            // If it is not an inset/quote entry
            if (!inset){
                TextView name = new TextView(context);
                name.setText(sectionObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(layoutParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(0,24,0,0);

                layout.addView(name);

            }
            // If it is an inset/quote entry
            else {
                TextView name = new TextView(context);
                name.setText(sectionObj.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(layoutParams);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setBackgroundColor(getResources().getColor(R.color.variant));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(16,4,16,0);

                layout.addView(name);
            }
        }
        // For each entry in the array
        for (int i = 0; i<sectionObj.optJSONArray("entries").length(); i++){
            // In this case the entry is a simple string
            if (sectionObj.optJSONArray("entries").optJSONObject(i) == null){
                stringEntry(context, sectionObj.optJSONArray("entries").optString(i), layoutParams, layout, inset);
            }
            // In this case, it is an object. It can be a nested entries, an inset, a table or a quote.
            else{
                switch (sectionObj.optJSONArray("entries").optJSONObject(i).optString("type")){
                    case "entries":
                        sectionsEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "inset":
                        insetEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout);
                        break;
                    case "quote":
                        quoteEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout);
                        break;
                    case "list":
                        listEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "table":
                        tableEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layout);
                        break;
                    case "item":
                        itemEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "section":
                    case "options":
                    case "":
                        sectionsEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i), layoutParams, layout, inset);
                        break;
                    case "image":
                        imageEntry(context, sectionObj.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), layout);
                        break;
                }
            }
        }
    }

    /**
     * Shows an item as two stacked TextViews, the "name" as a title and the "entry" as body text,
     * with the variant background on both when inset. Unlike the other builders, these views are
     * not made selectable, and the font is loaded through the fragment's own context instead of
     * the one passed in.
     */
    private void itemEntry(Context context, JSONObject entry, LinearLayout.LayoutParams layoutParams, LinearLayout layout, boolean inset){
        if (!inset){
            TextView title = new TextView(context);
            title.setText(entry.optString("name"));
            title.setLayoutParams(layoutParams);
            title.setTextSize(18);
            title.setTextColor(this.getResources().getColor(R.color.basicText));
            title.setGravity(Gravity.START);
            title.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            title.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.scala));
            title.setPadding(0,16,0,4);

            layout.addView(title);
            TextView body = new TextView(context);
            body.setText(entry.optString("entry"));
            body.setLayoutParams(layoutParams);
            body.setTextSize(18);
            body.setTextColor(this.getResources().getColor(R.color.basicText));
            body.setGravity(Gravity.START);
            body.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            body.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.scala));
            body.setPadding(0,4,0,16);

            layout.addView(body);
        }else if (inset){
            TextView title = new TextView(context);
            title.setText(entry.optString("name"));
            title.setLayoutParams(layoutParams);
            title.setTextSize(18);
            title.setTextColor(this.getResources().getColor(R.color.basicText));
            title.setGravity(Gravity.START);
            title.setBackgroundColor(getResources().getColor(R.color.variant));
            title.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            title.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.scala));
            title.setPadding(0,16,0,4);

            layout.addView(title);
            TextView body = new TextView(context);
            body.setText(entry.optString("entry"));
            body.setLayoutParams(layoutParams);
            body.setTextSize(18);
            body.setTextColor(this.getResources().getColor(R.color.basicText));
            body.setBackgroundColor(getResources().getColor(R.color.variant));
            body.setGravity(Gravity.START);
            body.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            body.setTypeface(ResourcesCompat.getFont(this.requireContext(), R.font.scala));
            body.setPadding(0,4,0,16);

            layout.addView(body);
        }

    }

    /**
     * Resolves the image address from the href object: "internal" appends "path" to a fixed base
     * address, "external" uses "url" as given, and any other type leaves the address as the empty
     * string. Picasso loads the image asynchronously into the photoID view of the inflated image
     * layout, which is appended to the layout right away.
     */
    private void imageEntry(Context context, JSONObject image, LinearLayout layout){
        String img = "";

        switch (image.optString("type")){
            case "internal":
                img = "https://images.example/img/" + image.optString("path");
                break;
            case "external":
                img = image.optString("url");
                break;

        }

        // Inflating with a null parent means the layout_ attributes on the root of the image
        // layout are not applied; addView then gives it the layout's default parameters.
        View imageLayout =  this.getLayoutInflater().inflate(R.layout.image, null);
        ImageView imgView = imageLayout.findViewById(R.id.photoID);
        Picasso.get().load(img).into(imgView);
        layout.addView(imageLayout);
    }

    // This is required to import passed arguments.
    public static BackStatsFragment newInstance(Bundle args) {
        // The arguments Bundle is kept by the framework and handed back when the fragment is
        // recreated, so the values read in onCreate survive configuration changes. onCreate reads
        // the keys name, source, skills, tools, langs, equip, j and sourceIndex.
        BackStatsFragment fragment = new BackStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Imports passed arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, every field keeps its default: null strings and zero indexes.
        // onCreateView calls equals on skills, tools, langs and equip, so those four must be
        // non-null for the view to be built.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString("name");
            source = getArguments().getString("source");
            skills = getArguments().getString("skills");
            tools = getArguments().getString("tools");
            langs = getArguments().getString("langs");
            equip = getArguments().getString("equip");
            backgroundIndex = getArguments().getInt("j");
            sourceIndex = getArguments().getInt("sourceIndex");
        }
    }

    // Creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View generation
        View view = inflater.inflate(R.layout.fragment_back_stats, container, false);
        // All views come from the inflated fragment_back_stats layout. Of each skill, tool, langs
        // and equip pair, only the view ending in T receives the text, and both views of a pair
        // are hidden together.
        TextView backName = view.findViewById(R.id.backgroundNameID2);
        TextView backSource = view.findViewById(R.id.backSourceID2);
        TextView backSkill = view.findViewById(R.id.backSkillID);
        TextView backSkillT = view.findViewById(R.id.backSkillTID);
        TextView backTool = view.findViewById(R.id.backToolID);
        TextView backToolT = view.findViewById(R.id.backToolTID);
        TextView backLangs = view.findViewById(R.id.backLangsID);
        TextView backLangsT = view.findViewById(R.id.backLangsTID);
        TextView backEquip = view.findViewById(R.id.backEquipID);
        TextView backEquipT = view.findViewById(R.id.backEquipTID);
        LinearLayout backLayout = view.findViewById(R.id.backLayout);

        // Attribution of obtained arguments to the visible objects
        backName.setText(name);
        backSource.setText(source);
        backSkillT.setText(skills);
        backToolT.setText(tools);
        backLangsT.setText(langs);
        backEquipT.setText(equip);

        // An empty string hides both views of its pair, so a background with no tools, for
        // example, shows no tools row at all.
        if (skills.equals("")){
            backSkill.setVisibility(View.GONE);
            backSkillT.setVisibility(View.GONE);
        }
        if (tools.equals("")){
            backTool.setVisibility(View.GONE);
            backToolT.setVisibility(View.GONE);
        }
        if (langs.equals("")){
            backLangs.setVisibility(View.GONE);
            backLangsT.setVisibility(View.GONE);
        }
        if (equip.equals("")){
            backEquip.setVisibility(View.GONE);
            backEquipT.setVisibility(View.GONE);
        }

        // Background layout parameters
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads the JSON held by the activity, which must be a MainActivity whose sources array
        // holds a source at sourceIndex with a "backgrounds" array. If any level is missing, the
        // opt call returns null and the next chained call throws.
        JSONObject backgroundObj = ((MainActivity) requireActivity()).sources.optJSONObject(sourceIndex).optJSONArray("backgrounds").optJSONObject(backgroundIndex);
        // Entry of the obtained background, without its first element
        JSONArray backEntry = new JSONArray();
        // Element 0 of "entries" is skipped, and every later element is copied in order into a new
        // array for masterEntry; with three elements, backEntry holds the second and third.
        for (int i = 1; i<backgroundObj.optJSONArray("entries").length(); i++) backEntry.put(backgroundObj.optJSONArray("entries").opt(i));
        // Method to interpret entry
        masterEntry(requireContext(),backEntry, layoutParams, backLayout, false);
        // The description views are already added to backLayout at this point, so the returned
        // view is complete.
        return view;
    }
}
