/*
 * Renders one race's lore, stored as nested JSON in the host activity's loaded sources, as a
 * vertical list of Android views built entirely in code. onCreate copies the race name and two
 * array indexes from the fragment arguments, and onCreateView uses them to find the lore object
 * and passes its "images" and "entries" arrays to masterEntry. masterEntry sends each element to a
 * renderer chosen by its "type" field, and the section renderers feed their own "entries" back
 * through the same kind of switch, so nesting in the JSON becomes recursion here. A variant flag
 * passed down the calls adds the variant background color to text blocks, and every renderer
 * appends its views to the LinearLayout it is given, so screen order follows array order.
 */
package com.cyrilin.a5echaracter.Content;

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

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaceLoreFragment extends Fragment {

    /**
     * Set in onCreate from the argument keys "name", "source", "f" and "sourceIndex". onCreateView
     * uses raceName only as the fallback title and uses fluffIndex and sourceIndex to find the
     * lore object.
     */
    private String raceName;
    private String source;
    private int fluffIndex;
    private int sourceIndex;

    /**
     * Breaks long table cell text by putting a newline before the first space found at or after
     * index 40, then repeats the process on the rest. Example: a 50-character string with its
     * first space past 40 at index 45 becomes the first 45 characters, a newline, then the
     * remaining 5 characters. Text of 40 characters or fewer, or text with no space after index
     * 40, is returned unchanged.
     */
    private String addNewLine(String sentence) {
        if (sentence.length() > 40) {
            for (int i = 40; i < sentence.length(); i++) {
                if (sentence.charAt(i) == ' ') {
                    // The remainder starts at the space itself, so each wrapped line begins with a
                    // space. The recursive call looks for its next space from index 40 of that
                    // remainder.
                    sentence = sentence.substring(0,i) + "\n" + addNewLine(sentence.substring(i));
                    return sentence;
                }
            }
        }
        return sentence;
    }

    /**
     * Top-level dispatcher for a JSON array of lore elements. Plain strings and numbers become
     * text blocks, and objects go to a renderer chosen by their "type". An object whose type
     * matches no case adds nothing, and the array is walked in order so views appear in array
     * order.
     */
    private void masterEntry(Context appContext, JSONArray tempArray,
                                    LinearLayout.LayoutParams params,
                                    LinearLayout entryLayout,
                                    boolean variant) {

        for (int i = 0; i < tempArray.length(); i++) {
            // Elements that are not JSON objects are rendered as plain text.
            if (tempArray.optJSONObject(i) == null) {
                stringEntry(appContext,tempArray.optString(i),params,entryLayout,variant);
            } else {
                // At this level "entries" goes to sectionsEntry rather than entriesEntry, so
                // top-level sections get the smaller 21sp title with no separator line. A missing
                // "type" reads as "", which is also treated as a section.
                switch(tempArray.optJSONObject(i).optString("type")) {
                    case "item":
                        itemEntry(appContext,tempArray.optJSONObject(i),params,entryLayout, variant);
                        break;
                    case "entries":
                    case "":
                    case "section":
                    case "options":
                        sectionsEntry(appContext,tempArray.optJSONObject(i),params,entryLayout,variant);
                        break;
                    case "list":
                        listEntry(appContext,tempArray.optJSONObject(i),params,entryLayout,variant);
                        break;
                    case "quote":
                        // quote, inset, table and image renderers take no variant flag, so they
                        // look the same whether or not the parent block is shaded.
                        quoteEntry(appContext,tempArray.optJSONObject(i),params,entryLayout);
                        break;
                    case "inset":
                        insetEntry(appContext,tempArray.optJSONObject(i),params,entryLayout);
                        break;
                    case "table":
                        tableEntry(appContext,tempArray.optJSONObject(i),entryLayout);
                        break;
                    case "image":
                        // The image renderer is given the nested "href" object, not the element
                        // itself. That object holds the "type" and "path"/"url" keys imageEntry
                        // reads.
                        imageEntry(appContext,tempArray.optJSONObject(i).optJSONObject("href"),entryLayout);
                        break;
                }
            }
        }
    }

    /**
     * Adds one selectable paragraph in the body font. The variant form adds the variant background
     * and 16px horizontal padding, so shaded text is inset from the edge of its colored block.
     */
    private void stringEntry(Context appContext, String content,
                                    LinearLayout.LayoutParams params,
                                    LinearLayout entryLayout,
                                    boolean variant) {

        if (!variant) {
            TextView createdText = new TextView(appContext);
            createdText.setText(content);
            createdText.setLayoutParams(params);
            createdText.setTextSize(18);
            createdText.setTextIsSelectable(true);
            createdText.setTextColor(getResources().getColor(R.color.basicText));
            createdText.setGravity(Gravity.START);
            createdText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            createdText.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            createdText.setPadding(0,16,0,16);

            entryLayout.addView(createdText);
        } else {
            TextView createdText = new TextView(appContext);
            createdText.setText(content);
            createdText.setTextIsSelectable(true);
            createdText.setLayoutParams(params);
            createdText.setTextSize(18);
            createdText.setBackgroundColor(getResources().getColor(R.color.variant));
            createdText.setTextColor(getResources().getColor(R.color.basicText));
            createdText.setGravity(Gravity.START);
            createdText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            createdText.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            createdText.setPadding(16,16,16,16);
            entryLayout.addView(createdText);
        }


    }

    private void quoteEntry(Context appContext, JSONObject quote ,
                                 LinearLayout.LayoutParams params,
                                 LinearLayout descriptionLayout) {

        TextView quoteText = new TextView(appContext);
        quoteText.setTextIsSelectable(true);
        // The quote's "entries" are shown one per line.
        quoteText.setText(Fun.joinLines(quote.optJSONArray("entries")));
        quoteText.setLayoutParams(params);
        quoteText.setTextSize(18);
        quoteText.setTextColor(getResources().getColor(R.color.basicText));
        quoteText.setGravity(Gravity.START);
        quoteText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        quoteText.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala), Typeface.ITALIC);
        quoteText.setPadding(0, 24, 0, 12);

        // The author is prefixed with "- ". If "by" is missing, optString gives an empty name, and
        // the dash line is still added.
        String author = "- " + quote.optString("by") + " ";
        TextView authorText = new TextView(appContext);
        authorText.setText(author);
        authorText.setTextIsSelectable(true);
        authorText.setLayoutParams(params);
        authorText.setTextSize(18);
        authorText.setTextColor(getResources().getColor(R.color.basicText));
        // END gravity puts the attribution on the right, under the left-aligned quote.
        authorText.setGravity(Gravity.END);
        authorText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        authorText.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala), Typeface.ITALIC);
        authorText.setPadding(0, 4, 0, 16);

        descriptionLayout.addView(quoteText);
        descriptionLayout.addView(authorText);
    }

    /**
     * Draws a boxed aside: a top divider image, the inset's name as a shaded title, its contents
     * on the variant background, then a bottom divider. The contents are always drawn with variant
     * set to true, which is the main way shading enters the view tree from masterEntry.
     */
    private void insetEntry(Context appContext, JSONObject inset ,
                                 LinearLayout.LayoutParams params,
                                 LinearLayout descriptionLayout) {

        // FIT_XY stretches the divider drawable to the full width given by params.
        ImageView startline = new ImageView(appContext);
        startline.setLayoutParams(params);
        startline.setScaleType(ImageView.ScaleType.FIT_XY);
        startline.setImageDrawable(getResources().getDrawable(R.drawable.linhavarup));
        startline.setPadding(0, 32, 0, 0);
        descriptionLayout.addView(startline);


        TextView name = new TextView(appContext);
        name.setTextIsSelectable(true);
        name.setText(inset.optString("name"));
        name.setLayoutParams(params);
        name.setTextSize(21);
        name.setTextColor(getResources().getColor(R.color.basicText));
        name.setBackgroundColor(getResources().getColor(R.color.variant));
        name.setGravity(Gravity.START);
        name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        name.setTypeface(ResourcesCompat.getFont(appContext, R.font.eaves), Typeface.BOLD);
        name.setPadding(16,4,16,0);
        descriptionLayout.addView(name);

        // Expects the inset to carry an "entries" array. Each string element gets its own shaded,
        // padded TextView, built inline rather than through stringEntry.
        for (int j = 0; j < inset.optJSONArray("entries").length(); j++) {
            if (inset.optJSONArray("entries").optJSONObject(j) == null) {
                //Add string as text view
                TextView entry = new TextView(appContext);
                entry.setText(inset.optJSONArray("entries").optString(j));
                entry.setLayoutParams(params);
                entry.setTextIsSelectable(true);
                entry.setTextSize(18);
                entry.setTextColor(getResources().getColor(R.color.basicText));
                entry.setBackgroundColor(getResources().getColor(R.color.variant));
                entry.setGravity(Gravity.START);
                entry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                entry.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
                entry.setPadding(16,16,16,16);
                descriptionLayout.addView(entry);
            } else {
                // Only "list" and "entries" objects are drawn inside an inset. Any other object
                // type, such as a table or a quote, is skipped without output.
                if (inset.optJSONArray("entries").optJSONObject(j).optString("type").equals("list")) {
                    listEntry(appContext,inset.optJSONArray("entries").optJSONObject(j),params,descriptionLayout, true);

                } else if (inset.optJSONArray("entries").optJSONObject(j).optString("type").equals("entries")) {
                    //Add section title/ name and section text/entries
                    entriesEntry(appContext,inset.optJSONArray("entries").optJSONObject(j),params,descriptionLayout, true);
                }
            }
        }

        // The bottom padding of 32 leaves a gap between the inset's closing divider and whatever
        // follows it.
        ImageView endLine = new ImageView(appContext);
        endLine.setLayoutParams(params);
        endLine.setScaleType(ImageView.ScaleType.FIT_XY);
        endLine.setImageDrawable(getResources().getDrawable(R.drawable.linhavar));
        endLine.setPadding(0, 0, 0, 32);
        endLine.setPadding(0, 0, 0, 32);
        descriptionLayout.addView(endLine);
    }

    /**
     * Collapses a whole list into one TextView of bullet lines rather than one view per item. Each
     * plain-string item becomes a bullet line, and "item" objects become a bullet line made of
     * their name and entry. Because every item is both preceded and followed by a newline, the
     * text starts with a blank line and there is a blank line between items. Objects of any other
     * type add nothing.
     */
    private void listEntry(Context appContext, JSONObject list,
                                    LinearLayout.LayoutParams params,
                                    LinearLayout entryLayout,
                                    boolean variant) {


        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < list.optJSONArray("items").length(); k++) {
            //Test for simple string and just add it if it is, otherwise process it as a list object
            if (list.optJSONArray("items").optJSONObject(k) == null){
                //Simple List Entry (String)
                sb.append("\n");
                sb.append("\u2022 ");
                sb.append(list.optJSONArray("items").optString(k));
                sb.append("\n");
            } else {
                if(list.optJSONArray("items").optJSONObject(k).optString("type") != null) {

                    //List object
                    if (list.optJSONArray("items").optJSONObject(k).optString("type").equals("item")) {
                        sb.append("\n");
                        sb.append("\u2022 ");
                        sb.append(list.optJSONArray("items").optJSONObject(k).optString("name"));
                        // Checks the builder's end, which at this point is the item's name, to
                        // avoid doubling a period. Example: name "Darkvision" gives "• Darkvision.
                        // " followed by the entry, while a name already ending in "." gets only a
                        // space.
                        if (!sb.toString().endsWith(".")) {
                            sb.append(". ");
                            sb.append(list.optJSONArray("items").optJSONObject(k).optString("entry"));
                            sb.append("\n");
                        } else {
                            sb.append(" ");
                            sb.append(list.optJSONArray("items").optJSONObject(k).optString("entry"));
                            sb.append("\n");
                        }
                    }
                }
            }
        }

        TextView text = new TextView(appContext);
        text.setTextIsSelectable(true);
        text.setText(sb.toString());
        text.setLayoutParams(params);
        text.setTextSize(18);
        text.setTextColor(getResources().getColor(R.color.basicText));
        text.setGravity(Gravity.START);
        text.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        text.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
        text.setPadding(0, 16, 0, 16);
        // In the variant case, setPadding replaces the 0,16,0,16 padding set above with
        // horizontal-only padding, so the shaded list sits flush against neighboring shaded
        // blocks.
        if(variant) {
            text.setBackgroundColor(getResources().getColor(R.color.variant));
            text.setPadding(16, 0, 16, 0);
        }
        entryLayout.addView(text);

    }

    /**
     * Builds a table inside a horizontal scroll view so wide tables can scroll sideways instead of
     * squeezing. The header row comes from "colLabels", and data rows come from "rows", an array
     * of arrays.
     */
    private void tableEntry(Context appContext, JSONObject table ,
                                 LinearLayout descriptionLayout) {

        HorizontalScrollView sv = new HorizontalScrollView(appContext);
        sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With fading turned off, the horizontal scrollbar stays visible, which shows that the
        // table can scroll.
        sv.setScrollbarFadingEnabled(false);
        descriptionLayout.addView(sv);

        TableLayout tl = new TableLayout(appContext);
        tl.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tl.setPadding(0,0,0,32);
        TableLayout.LayoutParams layout = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The bound is inclusive because row 0 is the header. Data row k reads rows[k-1], so a
        // table with 3 rows produces 4 TableRows.
        for (int k = 0; k <= table.optJSONArray("rows").length(); k++) {

            TableRow tr = new TableRow(appContext);
            tr.setLayoutParams(layout);

            TableRow.LayoutParams params = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

            if (k == 0) {
                // The number of column labels sets the column count for every row.
                for (int i = 0; i < table.optJSONArray("colLabels").length(); i++) {
                    String headerTitle = " " + table.optJSONArray("colLabels").optString(i) + " ";
                    TextView description = new TextView(appContext);
                    description.setTextIsSelectable(true);
                    description.setText(headerTitle);
                    description.setLayoutParams(params);
                    description.setTextSize(22);
                    description.setTextColor(getResources().getColor(R.color.colorPrimary));
                    description.setGravity(Gravity.CENTER_HORIZONTAL);
                    description.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    description.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala), Typeface.BOLD);
                    description.setPadding(0, 16, 0, 4);
                    tr.addView(description);
                }
            } else {
                // Each row reads exactly as many cells as there are labels. Extra cells are
                // ignored, and a missing cell comes out as an empty string from optString.
                for (int j = 0; j < table.optJSONArray("colLabels").length(); j++) {

                    //Cell content
                    String cellContent = "";

                    //If it is a JSONObject, get the type and work through that
                    if (table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j) != null) {
                        // Typed cell objects are turned into display text. Any type not listed
                        // leaves the cell empty.
                        String objectType = table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("type");
                        switch(objectType){
                            case "dice":
                                // Only the first "toRoll" element is used. Example:
                                // {"number":2,"faces":6} gives "2d6".
                                cellContent = table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" +
                                        table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                cellContent = "+" + table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("value");
                                break;
                            case "cell":
                                cellContent = table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONObject("roll").optString("exact");
                                break;
                            case "bonusSpeed":
                                // Example: value 5 gives "+5ft". bonus and bonusSpeed always add
                                // the "+" sign, even when the value itself is negative.
                                cellContent = "+" + table.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("value") + "ft";
                        }
                    } else {
                        //Just set the cell content to the normal JSONArray content
                        cellContent = table.optJSONArray("rows").optJSONArray(k-1).optString(j);
                    }

                    TextView description = new TextView(appContext);
                    description.setTextIsSelectable(true);
                    // Cells longer than 40 characters are wrapped by addNewLine, which keeps
                    // columns from growing very wide.
                    description.setText(addNewLine(cellContent));
                    description.setLayoutParams(params);
                    description.setTextSize(18);
                    description.setTextColor(getResources().getColor(R.color.basicText));
                    description.setGravity(Gravity.CENTER_HORIZONTAL);
                    description.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    description.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
                    description.setPadding(0, 4, 0, 4);
                    tr.addView(description);
                }
                // Odd k values are data rows 1, 3, 5 and so on, so the "back" color shades every
                // other data row starting with the first. The header row is never shaded.
                if (k % 2 == 1) {
                    tr.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            tl.addView(tr);
        }
        // Stretching lets the columns share the extra width when the table is narrower than the
        // screen.
        tl.setStretchAllColumns(true);
        sv.addView(tl);
    }

    /**
     * Wraps a padded column label onto at most three lines. Starting at index 4, it inserts a
     * newline before the first space, then recurses on the remainder until depth reaches 2.
     * Example: " Proficiency Bonus " becomes " Proficiency" + "\n" + the result for " Bonus " at
     * depth 1. That call produces " Bonus\n" + the result for " " at depth 2, which is "", and
     * then trims to " Bonus". The final result is " Proficiency\n Bonus".
     */
    private String tableHeader(String header, int depth) {
        if (depth < 2) {
            for (int i = 4; i < header.length(); i++) {
                if (header.charAt(i) == ' ') {
                    header = header.substring(0,i) + "\n" + tableHeader(header.substring(i),depth+1);
                    break;
                }
            }
        }
        // Removes a single trailing space or newline, the padding space or the break left after
        // the last word. Only one character is removed, so any earlier ones stay.
        return (header.endsWith("\n") || header.endsWith(" ")) ? header.substring(0, header.length() - 1) : header;
    }

    /**
     * A table variant with an added leading "Level" column numbered 1 to n. Unlike tableEntry, it
     * wraps its headers with tableHeader and adds the table directly to the layout, with no
     * horizontal scroll view. The cell conversion and row striping are the same as in tableEntry.
     */
    private void singleLineTableEntry(Context appContext,JSONObject profEntry,
                                      LinearLayout entryLayout,
                                      LinearLayout.LayoutParams matchParentParams) {

        TableLayout tl = new TableLayout(appContext);
        tl.setLayoutParams(matchParentParams);
        tl.setPadding(0,8,0, 32);
        TableLayout.LayoutParams layout = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Row 0 is the header, and row k (from 1) shows rows[k-1], so the row count is the rows
        // length plus 1.
        for (int k = 0; k <= profEntry.optJSONArray("rows").length(); k++) {

            TableRow tr = new TableRow(appContext);
            tr.setLayoutParams(layout);
            tr.setGravity(97);

            TableRow.LayoutParams params = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

            if (k == 0) {
                //Added title for level since its not added in the row labels
                TextView levelTitle = new TextView(appContext);
                levelTitle.setTextIsSelectable(true);
                levelTitle.setText("Level");
                levelTitle.setLayoutParams(params);
                levelTitle.setTextSize(22);
                levelTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                levelTitle.setGravity(97);
                levelTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                levelTitle.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala), Typeface.BOLD);
                levelTitle.setPadding(0, 16, 0, 4);
                tr.addView(levelTitle);

                for (int i = 0; i < profEntry.optJSONArray("colLabels").length(); i++) {
                    String headerTitle = " " + profEntry.optJSONArray("colLabels").optString(i) + " ";
                    TextView description = new TextView(appContext);
                    description.setTextIsSelectable(true);
                    // Headers here are word-wrapped by tableHeader, which keeps this non-scrolling
                    // table narrow enough to fit.
                    description.setText(tableHeader(headerTitle,0));
                    description.setLayoutParams(params);
                    description.setTextSize(22);
                    description.setTextColor(getResources().getColor(R.color.colorPrimary));
                    description.setGravity(Gravity.CENTER_HORIZONTAL);
                    description.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    description.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala), Typeface.BOLD);
                    description.setPadding(0, 16, 0, 4);
                    tr.addView(description);
                }
            } else {
                //Manually adding the Level Row Number since it is not included in the JSONArray
                TextView description = new TextView(appContext);
                description.setTextIsSelectable(true);
                // The level number is the row index itself, so data row k is labeled k, with the
                // first data row shown as 1.
                description.setText(String.valueOf(k));
                description.setLayoutParams(params);
                description.setTextSize(18);
                description.setTextColor(getResources().getColor(R.color.basicText));
                description.setGravity(Gravity.CENTER_HORIZONTAL);
                description.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                description.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
                description.setPadding(0, 4, 0, 4);
                tr.addView(description);

                for (int j = 0; j < profEntry.optJSONArray("colLabels").length(); j++) {

                    //Cell content
                    String cellContent = "";

                    //If it is a JSONObject, get the type and work through that
                    if (profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j) != null) {
                        String objectType = profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("type");
                        switch(objectType){
                            case "dice":
                                cellContent = profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" +
                                        profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                cellContent = "+" + profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("value");
                                break;
                            case "cell":
                                cellContent = profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optJSONObject("roll").optString("exact");
                                break;
                            case "bonusSpeed":
                                cellContent = "+" + profEntry.optJSONArray("rows").optJSONArray(k-1).optJSONObject(j).optString("value") + "ft";
                        }
                    } else {
                        //Just set the cell content to the normal JSONArray content
                        cellContent = profEntry.optJSONArray("rows").optJSONArray(k-1).optString(j);
                    }

                    description = new TextView(appContext);
                    description.setTextIsSelectable(true);
                    description.setText(addNewLine(cellContent));
                    description.setLayoutParams(params);
                    description.setTextSize(18);
                    description.setTextColor(getResources().getColor(R.color.basicText));
                    description.setGravity(Gravity.CENTER_HORIZONTAL);
                    description.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    description.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
                    description.setPadding(0, 4, 0, 4);
                    tr.addView(description);
                }
                if (k % 2 == 1) {
                    tr.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            tl.addView(tr);
        }
        tl.setStretchAllColumns(true);
        // Added straight to the entry layout with no scroll view, so a wide table here is limited
        // to the layout's width.
        entryLayout.addView(tl);
    }

    /**
     * Renders a named section with a prominent 30sp header and separator image when not shaded, or
     * a 21sp shaded title inside variant blocks, then renders the section's "entries". A nested
     * "entries" object recurses here and keeps this header style. Other section-like types go to
     * sectionsEntry.
     */
    private void entriesEntry(Context appContext, JSONObject section,
                                   LinearLayout.LayoutParams params,
                                   LinearLayout entryLayout,
                                   Boolean variant) {

        // A section with no "name" adds no title, and its contents follow the previous view
        // directly.
        if (!section.optString("name").equals("")) {

            if (!variant) {
                //Display section name as Header
                TextView sectionTitle = new TextView(appContext);
                sectionTitle.setText(section.optString("name"));
                sectionTitle.setTextIsSelectable(true);
                sectionTitle.setLayoutParams(params);
                sectionTitle.setTextSize(30);
                sectionTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                sectionTitle.setGravity(Gravity.START);
                sectionTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                sectionTitle.setTypeface(ResourcesCompat.getFont(appContext, R.font.eaves), Typeface.BOLD);
                sectionTitle.setPadding(0, 24, 0, 0);
                entryLayout.addView(sectionTitle);

                // The separator is drawn only under the large non-variant header. Shaded titles
                // rely on their background instead.
                ImageView sep = new ImageView(appContext);
                sep.setLayoutParams(params);
                sep.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                sep.setPadding(0, 0, 0, 16);
                entryLayout.addView(sep);
            } else {
                //Display section name as Title
                TextView sectionTitle = new TextView(appContext);
                sectionTitle.setText(section.optString("name"));
                sectionTitle.setTextIsSelectable(true);
                sectionTitle.setLayoutParams(params);
                sectionTitle.setTextSize(21);
                sectionTitle.setTextColor(getResources().getColor(R.color.basicText));
                sectionTitle.setBackgroundColor(getResources().getColor(R.color.variant));
                sectionTitle.setGravity(Gravity.START);
                sectionTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                sectionTitle.setTypeface(ResourcesCompat.getFont(appContext, R.font.eaves), Typeface.BOLD);
                sectionTitle.setPadding(16,4,16,0);
                entryLayout.addView(sectionTitle);
            }

        }

        // Expects an "entries" array. Strings become paragraphs, and objects are dispatched by
        // type, with the same variant flag passed down.
        for (int j = 0; j < section.optJSONArray("entries").length(); j++) {
            if (section.optJSONArray("entries").optJSONObject(j) == null) {
                //Add string as text view
                stringEntry(appContext,section.optJSONArray("entries").optString(j),params,entryLayout,variant);
            } else {
                switch(section.optJSONArray("entries").optJSONObject(j).optString("type")) {
                    case "item":
                        itemEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    // Only this case recurses into entriesEntry. "", "section" and "options" move
                    // to sectionsEntry, after which no nested header uses the large style again.
                    case "entries":
                        entriesEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    case "":
                    case "section":
                    case "options":
                        sectionsEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    case "list":
                        listEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    case "quote":
                        quoteEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout);
                        break;
                    case "inset":
                        insetEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout);
                        break;
                    case "table":
                        tableEntry(appContext,section.optJSONArray("entries").optJSONObject(j),entryLayout);
                        break;
                    case "image":
                        imageEntry(appContext,section.optJSONArray("entries").optJSONObject(j).optJSONObject("href"),entryLayout);
                        break;
                }
            }
        }
    }

    /**
     * Renders a section with a 21sp title, shaded when variant is set, then its "entries". Every
     * section-like nested type, including "entries", recurses back into this method, so nesting
     * below here never uses the large header from entriesEntry.
     */
    private void sectionsEntry(Context appContext, JSONObject section,
                                    LinearLayout.LayoutParams params,
                                    LinearLayout entryLayout,
                                    Boolean variant) {

        // An empty or missing "name" means no title view is added.
        if (!section.optString("name").equals("")) {

            if (!variant) {
                //Display section name as Title
                TextView sectionTitle = new TextView(appContext);
                sectionTitle.setText(section.optString("name"));
                sectionTitle.setTextIsSelectable(true);
                sectionTitle.setLayoutParams(params);
                sectionTitle.setTextSize(21);
                sectionTitle.setTextColor(getResources().getColor(R.color.basicText));
                sectionTitle.setGravity(Gravity.START);
                sectionTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                sectionTitle.setTypeface(ResourcesCompat.getFont(appContext, R.font.eaves), Typeface.BOLD);
                sectionTitle.setPadding(0, 24, 0, 0);
                entryLayout.addView(sectionTitle);
            } else {
                //Display section name as Title
                TextView sectionTitle = new TextView(appContext);
                sectionTitle.setText(section.optString("name"));
                sectionTitle.setTextIsSelectable(true);
                sectionTitle.setLayoutParams(params);
                sectionTitle.setTextSize(21);
                sectionTitle.setTextColor(getResources().getColor(R.color.basicText));
                sectionTitle.setBackgroundColor(getResources().getColor(R.color.variant));
                sectionTitle.setGravity(Gravity.START);
                sectionTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                sectionTitle.setTypeface(ResourcesCompat.getFont(appContext, R.font.eaves), Typeface.BOLD);
                sectionTitle.setPadding(16,4, 16, 0);
                entryLayout.addView(sectionTitle);
            }

        }


        for (int j = 0; j < section.optJSONArray("entries").length(); j++) {
            if (section.optJSONArray("entries").optJSONObject(j) == null) {
                //Add string as text view
                stringEntry(appContext, section.optJSONArray("entries").optString(j), params, entryLayout,variant);
            }  else {
                switch(section.optJSONArray("entries").optJSONObject(j).optString("type")) {
                    case "item":
                        itemEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    // All four section-like types go to this method, so nested sections look the
                    // same at every depth.
                    case "entries":
                    case "options":
                    case "":
                    case "section":
                        sectionsEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    case "list":
                        listEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout,variant);
                        break;
                    case "quote":
                        quoteEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout);
                        break;
                    case "inset":
                        insetEntry(appContext,section.optJSONArray("entries").optJSONObject(j),params,entryLayout);
                        break;
                    case "table":
                        tableEntry(appContext,section.optJSONArray("entries").optJSONObject(j),entryLayout);
                        break;
                    case "image":
                        imageEntry(appContext,section.optJSONArray("entries").optJSONObject(j).optJSONObject("href"),entryLayout);
                        break;
                }
            }
        }
    }

    /**
     * Adds a layout holding an ImageView and has Picasso load the picture into it. The view is
     * added at once, and the image fills in when the load finishes.
     */
    private void imageEntry(Context appContext, JSONObject image,
                                                LinearLayout descriptionLayout) {
        // The layout is inflated without a parent, and descriptionLayout.addView attaches it
        // afterwards.
        View view = getLayoutInflater().inflate( R.layout.image, null);
        // Add image
        ImageView photoIV = view.findViewById(R.id.photoID);
        String photoURL = "";
        // "internal" images are built by joining a fixed host prefix with the "path" value.
        // "external" images use the "url" value directly. Any other type leaves photoURL as
        // assigned above.
        switch (image.optString("type")) {
            case "internal":
                photoURL = "https://images.example/img/" + image.optString("path");
                break;
            case "external":
                photoURL = image.optString("url");
        }
        // Picasso loads the image off the main thread and sets it on photoIV when it arrives.
        Picasso.get().load(photoURL).into(photoIV);
        descriptionLayout.addView(view);
    }

    /**
     * Shows an "item" object as two stacked TextViews: its name, then its "entry" text. Both
     * branches use the same fonts and padding; the variant branch only adds the variant background
     * to each view.
     */
    private void itemEntry(Context appContext, JSONObject rangeItem,
                                    LinearLayout.LayoutParams params,
                                    LinearLayout entryLayout,
                                    boolean variant) {

        if (!variant) {
            TextView itemName = new TextView(appContext);
            itemName.setText(rangeItem.optString("name"));
            itemName.setLayoutParams(params);
            itemName.setTextSize(18);
            itemName.setTextColor(getResources().getColor(R.color.basicText));
            itemName.setGravity(Gravity.START);
            itemName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            itemName.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            itemName.setPadding(0, 16, 0, 4);
            entryLayout.addView(itemName);

            TextView atk = new TextView(appContext);
            atk.setText(rangeItem.optString("entry"));
            atk.setLayoutParams(params);
            atk.setTextSize(18);
            atk.setTextColor(getResources().getColor(R.color.basicText));
            atk.setGravity(Gravity.START);
            atk.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            atk.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            atk.setPadding(0, 4, 0, 16);
            entryLayout.addView(atk);
        } else if (variant) {
            TextView itemName = new TextView(appContext);
            itemName.setText(rangeItem.optString("name"));
            itemName.setLayoutParams(params);
            itemName.setTextSize(18);
            itemName.setTextColor(getResources().getColor(R.color.basicText));
            itemName.setGravity(Gravity.START);
            itemName.setBackgroundColor(getResources().getColor(R.color.variant));
            itemName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            itemName.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            itemName.setPadding(0, 16, 0, 4);
            entryLayout.addView(itemName);

            TextView atk = new TextView(appContext);
            atk.setText(rangeItem.optString("entry"));
            atk.setLayoutParams(params);
            atk.setTextSize(18);
            atk.setTextColor(getResources().getColor(R.color.basicText));
            atk.setBackgroundColor(getResources().getColor(R.color.variant));
            atk.setGravity(Gravity.START);
            atk.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            atk.setTypeface(ResourcesCompat.getFont(appContext, R.font.scala));
            atk.setPadding(0, 4, 0, 16);
            entryLayout.addView(atk);
        }
    }

    public RaceLoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment RaceLoreFragment.
     */
    public static RaceLoreFragment newInstance(Bundle inputBundle) {
        // Arguments set here survive fragment recreation and are read back in onCreate. Callers
        // should provide "name", "source", "f" and "sourceIndex".
        RaceLoreFragment fragment = new RaceLoreFragment();
        fragment.setArguments(inputBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // raceName is the title shown only when no lore object is found.
            raceName = arguments.getString("name");
            source = arguments.getString("source");
            // Bundle.getInt returns 0 for a missing key, so absent indexes point at the first
            // source and the first lore entry.
            fluffIndex = getArguments().getInt("f");
            sourceIndex = getArguments().getInt("sourceIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot set to false because the fragment manager
        // attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_race_lore, container, false);
        LinearLayout loreLayout = view.findViewById(R.id.raceLoreLayout);
        TextView raceNameText = view.findViewById(R.id.raceNameID);
        // This single LayoutParams object is shared by almost every view the renderers create.
        // Changing it after creation would affect all of them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Requires the fragment to be hosted by MainActivity, whose sources array is indexed by
        // sourceIndex. Inside that entry, the "raceFluff" array is indexed by fluffIndex.
        JSONObject raceFluff = ((MainActivity) requireContext()).sources.optJSONObject(sourceIndex)
                .optJSONArray("raceFluff").optJSONObject(fluffIndex);

        // optJSONObject returns null when fluffIndex is out of range or the element is not an
        // object. In that case the passed-in name and a placeholder message are shown instead.
        if (raceFluff == null) {
            //No lore entry for this race
            raceNameText.setText(raceName);
            TextView noLore = new TextView(requireContext());
            noLore.setText("No lore available.");
            noLore.setTextIsSelectable(true);
            noLore.setLayoutParams(params);
            noLore.setTextSize(22);
            noLore.setTextColor(getResources().getColor(R.color.basicText));
            noLore.setGravity(Gravity.START);
            noLore.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            noLore.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            noLore.setPadding(16, 16, 16, 16);
            loreLayout.addView(noLore);
        } else {
            // With lore present, the title comes from the lore object's own "name" rather than the
            // argument.
            raceNameText.setText(raceFluff.optString("name"));
            // Images and entries are each optional; images are rendered first, so they appear at
            // the top.
            if (raceFluff.optJSONArray("images") != null) {
                masterEntry(requireContext(), raceFluff.optJSONArray("images"), params, loreLayout, false);
            }
            if (raceFluff.optJSONArray("entries") != null) {
                masterEntry(requireContext(), raceFluff.optJSONArray("entries"), params, loreLayout, false);
            }
        }
        return view;
    }
}
