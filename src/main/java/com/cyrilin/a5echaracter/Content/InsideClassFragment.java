/*
 * Builds the pages of one character class from a JSON source file, turning nested JSON entries
 * into Android views created in code. onCreate copies the tab, class name, position and tab count
 * from the fragment arguments into fields. onCreateView parses the sources, finds the class by
 * source acronym and name, and builds one of four pages by tab: Info, Base, Table, or a final
 * extra or subclass page. The entry renderers dispatch on each object's "type", call each other
 * recursively, and append views to the LinearLayout they are given in document order. Subclass
 * tables, subclass pages, invocations and extra content are drawn only from sources switched on in
 * the default shared preferences under their lowercase acronym.
 */
package com.cyrilin.a5echaracter.Content;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed data and arguments used while building a page; every view is created in
 * onCreateView and added to the inflated layout rather than kept in a field.
 */
public class InsideClassFragment extends Fragment {
    /**
     * The class object picked in onCreateView; every tab reads its fields, and it is only assigned
     * once the source lookup succeeds.
     */
    JSONObject classHere;
    /**
     * Parsed top-level array of sources, each holding an acronym and arrays such as classes,
     * subclasses, eInvocations and aInfusions; kept so the later loops over all sources can filter
     * them by preference.
     */
    JSONArray sources;
    /**
     * Default shared preferences; a source counts as enabled when the boolean stored under its
     * lowercase acronym is true, with false when the key is absent.
     */
    SharedPreferences prefs;
    /**
     * Class name from the arguments; compared with subclass group names and used to pick the
     * Warlock and Artificer extra pages.
     */
    private String name;
    /**
     * Index of this tab among the class's tabs; together with size it decides whether this is the
     * extra tab and which subclass to show.
     */
    private int position;
    /**
     * When true, the last tab (position size - 1) shows extra content and the subclass tabs end
     * one position earlier.
     */
    private boolean hasExtra;
    /**
     * Tab label; "Info", "Base" and "Table" pick fixed pages and any other value goes to the extra
     * or subclass branch. It must be present in the arguments, because a switch on a null String
     * throws a NullPointerException.
     */
    private String tab;
    /**
     * Total tab count, used to locate the subclass and extra tabs counting from the end.
     */
    private int size;
    /**
     * Helper built in onCreate; onCreateView reads the source file text through it.
     */
    private Fun fun;
    /**
     * The whole argument bundle, kept so onCreateView can read the "source" and "name" keys
     * directly.
     */
    private Bundle extras;


    /**
     * Inserts a line break at the first space at index 40 or later, then repeats on the rest so
     * table cells stay narrow. The first 40 characters are never split, and text of 40 characters
     * or fewer, or with no space from index 40 on, comes back unchanged. Example: a 50-character
     * cell with spaces at 12 and 44 becomes the first 44 characters, a break, then the last 6
     * characters, which start with that space because the split keeps it at the head of the second
     * part.
     */
    private String addNewLine(String line){
        if (line.length() > 40){
            for (int i = 40; i < line.length(); i++){
                //If we are at a space split line and move the rest below.
                if (line.charAt(i) == ' '){
                    String one = line.substring(0, i);
                    String two = line.substring(i);
                    // The remainder goes back through addNewLine so a long tail is broken again
                    // after another 40 or more characters; break then stops this scan because the
                    // recursive call has already handled everything after i.
                    line = one + "\n" + addNewLine(two);
                    break;
                }
            }
        }

        return line;
    }

    /**
     * Top-level renderer: walks an entries array and adds the views for each element to layout in
     * order. Plain values go to stringEntry; objects are dispatched on "type", where a missing
     * type reads as "" and is treated like "entries". Objects with any other type add no view. The
     * colored flag is passed on to the renderers that take it; the table, inset, quote and image
     * renderers do not take it.
     */
    private void masterEntry(Context context, JSONArray entries, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        for (int i = 0; i < entries.length(); i++){
            // Only a JSON object takes the object branch; a string starting with "{" is text.
            if(entries.optJSONObject(i) == null){
                stringEntry(context, entries.optString(i), params, layout, colored);
            }else{
                switch(entries.optJSONObject(i).optString("type")){
                    case "entries":
                    case "options":
                    // Untyped and "options" objects use the entries renderer here, while
                    // entriesEntry and sectionsEntry send those same cases to sectionsEntry, so
                    // nested untyped blocks get the smaller section heading instead of the large
                    // one.
                    case "":
                        entriesEntry(context, entries.optJSONObject(i), params, layout, colored);
                        break;
                    case "section":
                        sectionsEntry(context, entries.optJSONObject(i), params, layout, colored);
                        break;
                    case "list":
                        listEntry(context, entries.optJSONObject(i), params, layout, colored);
                        break;
                    case "table":
                        tableEntry(context, entries.optJSONObject(i), layout);
                        break;
                    case "inset":
                        insetEntry(context, entries.optJSONObject(i), params, layout);
                        break;
                    case "quote":
                        quoteEntry(context, entries.optJSONObject(i), params, layout);
                        break;
                    case "item":
                        itemEntry(context, entries.optJSONObject(i), params, layout, colored);
                        break;
                    case "image":
                        // An image entry keeps its location in the nested "href" object, so only
                        // that object is handed on to imageEntry.
                        imageEntry(context, entries.optJSONObject(i).optJSONObject("href"), layout);
                }
            }
        }
    }

    /**
     * Adds one selectable paragraph in the body font at 18 points. Uncolored text has only 16 of
     * top and bottom padding; colored text also gets the variant background and 16 on each side,
     * so it lines up with the other shaded rows inside insets and colored blocks.
     */
    private void stringEntry(Context context, String entry, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        if(!colored) {
            TextView textView = new TextView(context);
            textView.setText(entry);
            textView.setLayoutParams(params);
            textView.setTextSize(18);
            textView.setTextIsSelectable(true);
            textView.setTextColor(getResources().getColor(R.color.basicText));
            textView.setGravity(Gravity.START);
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            textView.setPadding(0, 16, 0, 16);

            layout.addView(textView);
        }else{
            TextView textView = new TextView(context);
            textView.setText(entry);
            textView.setTextIsSelectable(true);
            textView.setLayoutParams(params);
            textView.setTextSize(18);
            textView.setBackgroundColor(getResources().getColor(R.color.variant));
            textView.setTextColor(getResources().getColor(R.color.basicText));
            textView.setGravity(Gravity.START);
            textView.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            textView.setPadding(16, 16, 16, 16);

            layout.addView(textView);
        }
    }

    /**
     * Shows the elements of "entries", one per line, as the quote text. The second view holds the "by"
     * attribution, right-aligned.
     */
    private void quoteEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout){
        TextView entry = new TextView(context);
        entry.setTextIsSelectable(true);
        entry.setText(Fun.joinLines(object.optJSONArray("entries")));
        entry.setLayoutParams(params);
        entry.setTextSize(18);
        entry.setTextColor(getResources().getColor(R.color.basicText));
        entry.setGravity(Gravity.START);
        entry.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        entry.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        entry.setPadding(0, 24, 0, 12);

        // optString gives "" for a missing "by", so the attribution line then holds only the dash
        // and the spaces around it.
        String name = "- " + object.optString("by") + " ";
        TextView nam = new TextView(context);
        nam.setText(name);
        nam.setTextIsSelectable(true);
        nam.setLayoutParams(params);
        nam.setTextSize(18);
        nam.setTextColor(getResources().getColor(R.color.basicText));
        nam.setGravity(Gravity.END);
        nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        nam.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        nam.setPadding(0, 4, 0, 16);

        layout.addView(entry);
        layout.addView(nam);
    }

    /**
     * Draws a framed, shaded box: a top rule image, the bold name row, the body, then a bottom
     * rule. Plain strings become shaded paragraphs; nested objects are drawn only when their type
     * is "list" or "entries", both with colored set to true so they share the shaded background,
     * and any other nested type is left out. The "entries" array is required, and the name row is
     * added even when the name is empty.
     */
    private void insetEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout){
        ImageView up = new ImageView(context);
        up.setLayoutParams(params);
        up.setImageDrawable(getResources().getDrawable(R.drawable.linhavarup));
        // Top padding of 32 separates the box from the content before it; the bottom rule mirrors
        // this with 32 of padding below.
        up.setPadding(0, 32, 0, 0);

        layout.addView(up);

        // The name row uses the shaded background with side padding of 16 and no bottom padding,
        // so it joins the shaded body rows that follow.
        TextView nam = new TextView(context);
        nam.setTextIsSelectable(true);
        nam.setText(object.optString("name"));
        nam.setLayoutParams(params);
        nam.setTextSize(21);
        nam.setTextColor(getResources().getColor(R.color.basicText));
        nam.setBackgroundColor(getResources().getColor(R.color.variant));
        nam.setGravity(Gravity.START);
        nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        nam.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
        nam.setPadding(16, 4, 16, 0);
        layout.addView(nam);

        for (int i = 0; i < object.optJSONArray("entries").length(); i++){
            if(object.optJSONArray("entries").optJSONObject(i) == null){
                TextView inset = new TextView(context);
                inset.setText(object.optJSONArray("entries").optString(i));
                inset.setLayoutParams(params);
                inset.setTextIsSelectable(true);
                inset.setTextSize(18);
                inset.setTextColor(getResources().getColor(R.color.basicText));
                inset.setBackgroundColor(getResources().getColor(R.color.variant));
                inset.setGravity(Gravity.START);
                inset.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                inset.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                inset.setPadding(16, 16, 16, 16);

                layout.addView(inset);
            }else{
                if(object.optJSONArray("entries").optJSONObject(i).optString("type").equals("list")){
                    listEntry(context, object.optJSONArray("entries").optJSONObject(i), params, layout, true);
                }else if(object.optJSONArray("entries").optJSONObject(i).optString("type").equals("entries")){
                    entriesEntry(context, object.optJSONArray("entries").optJSONObject(i), params, layout, true);
                }
            }
        }

        ImageView down = new ImageView(context);
        down.setLayoutParams(params);
        down.setImageDrawable(getResources().getDrawable(R.drawable.linhavar));
        down.setPadding(0, 0, 0, 32);

        layout.addView(down);
    }

    /**
     * Builds a whole list as one TextView, one bullet per item with blank lines between them,
     * instead of one view per item. Plain strings become "• text"; objects add a line only when
     * their type is "item", showing the name, a separator and the entry text, and objects of other
     * types add nothing. Example: items ["Sword", {type:"item", name:"Rage", entry:"You rage."}]
     * give "\n• Sword\n\n• Rage. You rage.\n".
     */
    private void listEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < object.optJSONArray("items").length(); i++){
            if(object.optJSONArray("items").optJSONObject(i) != null){
                JSONObject item = object.optJSONArray("items").optJSONObject(i);
                // optString never returns null, so the equals check decides; objects without a
                // type read as "" and are skipped.
                if(item.optString("type") != null && item.optString("type").equals("item")){
                    list.append("\n\u2022 ");
                    list.append(item.optString("name"));
                    //Only add a period after the name when it does not already end with one.
                    if(!list.toString().endsWith(".")){
                        list.append(". ");
                        list.append(item.optString("entry"));
                        list.append("\n");
                    }else{
                        // A name such as "Rage." already ends its sentence, so only a space goes
                        // before the entry and the text still reads "• Rage. You rage.". The test
                        // reads the whole builder, so an empty name checks the bullet just written
                        // and gets ". ".
                        list.append(" ");
                        list.append(item.optString("entry"));
                        list.append("\n");
                    }
                }
            }else{
                list.append("\n\u2022 ");
                list.append(object.optJSONArray("items").optString(i));
                list.append("\n");
            }
        }

        TextView textView = new TextView(context);
        textView.setTextIsSelectable(true);
        textView.setText(list.toString());
        textView.setLayoutParams(params);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.basicText));
        textView.setGravity(Gravity.START);
        textView.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        textView.setPadding(0, 16, 0, 16);
        // Colored lists replace the 16 of top and bottom padding with 16 on the sides only, lining
        // the text up with the shaded rows around it.
        if(colored){
            textView.setBackgroundColor(getResources().getColor(R.color.variant));
            textView.setPadding(16, 0, 16, 0);
        }

        layout.addView(textView);
    }

    /**
     * Renders a generic table inside a HorizontalScrollView so rows wider than the screen scroll
     * sideways. The header row comes from "colLabels", and every data row draws exactly one cell
     * per label: extra cells in a row are ignored and missing ones come out empty, since optString
     * gives "" past the end of an array. Both "rows" and "colLabels" must be present, and every
     * row must itself be an array.
     */
    private void tableEntry(Context context, JSONObject object, LinearLayout layout){
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Keeps the scrollbar shown instead of fading it, so the sideways scroll stays visible.
        scroll.setScrollbarFadingEnabled(false);

        TableLayout table = new TableLayout(context);
        table.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        table.setPadding(0, 0, 0, 32);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        //Row 0 holds the column labels, the following rows hold the data.
        for (int i = 0; i <= object.optJSONArray("rows").length(); i++){
            TableRow row = new TableRow(context);
            row.setLayoutParams(rowParams);
            // Built for each row; the weight of 1 lets every cell take an equal share of the spare
            // row width.
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            if(i == 0){
                for (int k = 0; k < object.optJSONArray("colLabels").length(); k++){
                    String label = " " + object.optJSONArray("colLabels").optString(k) + " ";
                    TextView head = new TextView(context);
                    head.setTextIsSelectable(true);
                    head.setText(label);
                    head.setLayoutParams(cellParams);
                    head.setTextSize(22);
                    head.setTextColor(getResources().getColor(R.color.colorPrimary));
                    head.setGravity(Gravity.CENTER_HORIZONTAL);
                    head.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    head.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    head.setPadding(0, 16, 0, 4);
                    row.addView(head);
                }
            }else{
                for (int k = 0; k < object.optJSONArray("colLabels").length(); k++){
                    // Loop index i shows rows[i - 1], because index 0 of the loop is taken by the
                    // label row.
                    JSONArray rowData = object.optJSONArray("rows").optJSONArray(i - 1);
                    String text;
                    if(rowData.optJSONObject(k) != null){
                        JSONObject cell = rowData.optJSONObject(k);
                        // Object cells are turned into text by type. Examples: {type:"dice",
                        // toRoll:[{number:2, faces:6}]} gives "2d6" and reads only the first
                        // toRoll element; {type:"bonus", value:1} gives "+1"; {type:"bonusSpeed",
                        // value:10} gives "+10ft"; "cell" shows roll.exact. Any other type prints
                        // an empty cell.
                        switch(cell.optString("type")){
                            case "cell":
                                text = cell.optJSONObject("roll").optString("exact");
                                break;
                            case "dice":
                                text = cell.optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + cell.optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                text = "+" + cell.optString("value");
                                break;
                            case "bonusSpeed":
                                text = "+" + cell.optString("value") + "ft";
                                break;
                            default:
                                text = "";
                                break;
                        }
                    }else{
                        text = rowData.optString(k);
                    }
                    TextView value = new TextView(context);
                    value.setTextIsSelectable(true);
                    // Long cell text goes through addNewLine so it breaks onto several lines
                    // instead of forming one very wide column.
                    value.setText(addNewLine(text));
                    value.setLayoutParams(cellParams);
                    value.setTextSize(18);
                    value.setTextColor(getResources().getColor(R.color.basicText));
                    value.setGravity(Gravity.CENTER_HORIZONTAL);
                    value.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    value.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    value.setPadding(0, 4, 0, 4);
                    row.addView(value);
                }
                // Shading follows the loop index, which counts the label row as 0; with three data
                // rows, i = 1 and i = 3 get the back colour and i = 2 keeps the default
                // background.
                if (i % 2 == 1){
                    row.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            table.addView(row);
        }

        scroll.addView(table);
        layout.addView(scroll);
    }

    //Breaks a header into at most three lines, trimming a trailing space or line break.
    private String tableHeader(String header, int depth){
        if (depth < 2){
            // Starting at index 4 keeps the first few characters together. Example: the padded
            // label " Spell Slots per Level " first splits at index 6, then " Slots per Level "
            // splits at 6 again, and at depth 2 the tail is only trimmed, giving " Spell\n Slots\n
            // per Level".
            for (int i = 4; i < header.length(); i++){
                if (header.charAt(i) == ' '){
                    header = header.substring(0, i) + "\n" + tableHeader(header.substring(i), depth + 1);
                    break;
                }
            }
        }
        // Only one trailing character is removed, so the space the caller pads onto each label is
        // dropped from the last line.
        return header.endsWith("\n") || header.endsWith(" ") ? header.substring(0, header.length() - 1) : header;
    }

    /**
     * Renders a class or subclass progression table: like tableEntry, but with a leading "Level"
     * column numbered from 1 to the number of rows, headers wrapped by tableHeader, and no
     * horizontal scrolling. It has the same preconditions on "rows" and "colLabels" and the same
     * cell conversion, and the table is added to layout with the caller's params.
     */
    private void singleLineTableEntry(Context context, JSONObject object, LinearLayout layout, LinearLayout.LayoutParams params){
        TableLayout table = new TableLayout(context);
        table.setLayoutParams(params);
        table.setPadding(0, 8, 0, 32);
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i <= object.optJSONArray("rows").length(); i++){
            TableRow row = new TableRow(context);
            row.setLayoutParams(rowParams);
            row.setGravity(97);
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            if(i == 0){
                TextView level = new TextView(context);
                level.setTextIsSelectable(true);
                level.setText("Level");
                level.setLayoutParams(cellParams);
                level.setTextSize(22);
                level.setTextColor(getResources().getColor(R.color.colorPrimary));
                level.setGravity(97);
                level.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                level.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                level.setPadding(0, 16, 0, 4);
                row.addView(level);
                for (int k = 0; k < object.optJSONArray("colLabels").length(); k++){
                    String label = " " + object.optJSONArray("colLabels").optString(k) + " ";
                    TextView head = new TextView(context);
                    head.setTextIsSelectable(true);
                    head.setText(tableHeader(label, 0));
                    head.setLayoutParams(cellParams);
                    head.setTextSize(22);
                    head.setTextColor(getResources().getColor(R.color.colorPrimary));
                    head.setGravity(Gravity.CENTER_HORIZONTAL);
                    head.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    head.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    head.setPadding(0, 16, 0, 4);
                    row.addView(head);
                }
            }else{
                TextView level = new TextView(context);
                level.setTextIsSelectable(true);
                // The level column comes from the loop index, so the first data row is labelled 1,
                // the next 2, and so on, whatever the row contents are.
                level.setText(String.valueOf(i));
                level.setLayoutParams(cellParams);
                level.setTextSize(18);
                level.setTextColor(getResources().getColor(R.color.basicText));
                level.setGravity(Gravity.CENTER_HORIZONTAL);
                level.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                level.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                level.setPadding(0, 4, 0, 4);
                row.addView(level);
                for (int k = 0; k < object.optJSONArray("colLabels").length(); k++){
                    JSONArray rowData = object.optJSONArray("rows").optJSONArray(i - 1);
                    String text;
                    // Same cell-to-text rules as tableEntry; the two copies have to be changed
                    // together for both table styles to show cells alike.
                    if(rowData.optJSONObject(k) != null){
                        JSONObject cell = rowData.optJSONObject(k);
                        switch(cell.optString("type")){
                            case "cell":
                                text = cell.optJSONObject("roll").optString("exact");
                                break;
                            case "dice":
                                text = cell.optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + cell.optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                text = "+" + cell.optString("value");
                                break;
                            case "bonusSpeed":
                                text = "+" + cell.optString("value") + "ft";
                                break;
                            default:
                                text = "";
                                break;
                        }
                    }else{
                        text = rowData.optString(k);
                    }
                    TextView value = new TextView(context);
                    value.setTextIsSelectable(true);
                    value.setText(addNewLine(text));
                    value.setLayoutParams(cellParams);
                    value.setTextSize(18);
                    value.setTextColor(getResources().getColor(R.color.basicText));
                    value.setGravity(Gravity.CENTER_HORIZONTAL);
                    value.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    value.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    value.setPadding(0, 4, 0, 4);
                    row.addView(value);
                }
                // Odd loop indexes are shaded, which here means levels 1, 3, 5 and so on, since
                // the label row is index 0.
                if (i % 2 == 1){
                    row.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            table.addView(row);
        }

        // Stretching spreads the columns across the parent width, since this table is not inside a
        // scroll view.
        table.setStretchAllColumns(true);
        layout.addView(table);
    }

    /**
     * Renders a named block and its children. A non-empty name becomes a large primary-colour
     * heading followed by a divider image when uncolored, or a smaller shaded heading with no
     * divider when colored; an empty name adds no heading. Each child then goes through the same
     * dispatch as masterEntry, except that untyped and "options" objects go to sectionsEntry, and
     * unknown types are skipped. The "entries" array is required.
     */
    private void entriesEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        if(!object.optString("name").equals("")){
            if(!colored){
                TextView nam = new TextView(context);
                nam.setText(object.optString("name"));
                nam.setTextIsSelectable(true);
                nam.setLayoutParams(params);
                nam.setTextSize(30);
                nam.setTextColor(getResources().getColor(R.color.colorPrimary));
                nam.setGravity(Gravity.START);
                nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                nam.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                nam.setPadding(0, 24, 0, 0);
                layout.addView(nam);

                ImageView line = new ImageView(context);
                line.setLayoutParams(params);
                line.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                line.setPadding(0, 0, 0, 16);
                layout.addView(line);
            }else{
                TextView nam = new TextView(context);
                nam.setText(object.optString("name"));
                nam.setTextIsSelectable(true);
                nam.setLayoutParams(params);
                nam.setTextSize(21);
                nam.setTextColor(getResources().getColor(R.color.basicText));
                nam.setBackgroundColor(getResources().getColor(R.color.variant));
                nam.setGravity(Gravity.START);
                nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                nam.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                nam.setPadding(16, 4, 16, 0);
                layout.addView(nam);
            }
        }

        for (int i = 0; i < object.optJSONArray("entries").length(); i++){
            if(object.optJSONArray("entries").optJSONObject(i) == null){
                stringEntry(context, object.optJSONArray("entries").optString(i), params, layout, colored);
            }else{
                JSONObject entry = object.optJSONArray("entries").optJSONObject(i);
                switch(entry.optString("type")){
                    case "entries":
                        // Nested blocks recurse with the same colored flag, so a shaded block
                        // stays shaded all the way down its children.
                        entriesEntry(context, entry, params, layout, colored);
                        break;
                    case "options":
                    case "":
                    case "section":
                        sectionsEntry(context, entry, params, layout, colored);
                        break;
                    case "item":
                        itemEntry(context, entry, params, layout, colored);
                        break;
                    case "list":
                        listEntry(context, entry, params, layout, colored);
                        break;
                    case "image":
                        imageEntry(context, entry.optJSONObject("href"), layout);
                        break;
                    case "inset":
                        insetEntry(context, entry, params, layout);
                        break;
                    case "quote":
                        quoteEntry(context, entry, params, layout);
                        break;
                    case "table":
                        tableEntry(context, entry, layout);
                        break;
                }
            }
        }
    }

    /**
     * Same traversal as entriesEntry but with a lighter heading: 21-point body-colour text with no
     * divider line, shaded and side-padded when colored. Child dispatch is the same, so a
     * "section" inside a section comes back here and keeps the smaller heading.
     */
    private void sectionsEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        if(!object.optString("name").equals("")){
            if(!colored){
                TextView nam = new TextView(context);
                nam.setText(object.optString("name"));
                nam.setTextIsSelectable(true);
                nam.setLayoutParams(params);
                nam.setTextSize(21);
                nam.setTextColor(getResources().getColor(R.color.basicText));
                nam.setGravity(Gravity.START);
                nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                nam.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                nam.setPadding(0, 24, 0, 0);
                layout.addView(nam);
            }else{
                TextView nam = new TextView(context);
                nam.setText(object.optString("name"));
                nam.setTextIsSelectable(true);
                nam.setLayoutParams(params);
                nam.setTextSize(21);
                nam.setTextColor(getResources().getColor(R.color.basicText));
                nam.setBackgroundColor(getResources().getColor(R.color.variant));
                nam.setGravity(Gravity.START);
                nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                nam.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                nam.setPadding(16, 4, 16, 0);
                layout.addView(nam);
            }
        }

        for (int i = 0; i < object.optJSONArray("entries").length(); i++){
            if(object.optJSONArray("entries").optJSONObject(i) == null){
                stringEntry(context, object.optJSONArray("entries").optString(i), params, layout, colored);
            }else{
                JSONObject entry = object.optJSONArray("entries").optJSONObject(i);
                switch(entry.optString("type")){
                    case "entries":
                        entriesEntry(context, entry, params, layout, colored);
                        break;
                    case "options":
                    case "":
                    case "section":
                        sectionsEntry(context, entry, params, layout, colored);
                        break;
                    case "item":
                        itemEntry(context, entry, params, layout, colored);
                        break;
                    case "list":
                        listEntry(context, entry, params, layout, colored);
                        break;
                    case "image":
                        imageEntry(context, entry.optJSONObject("href"), layout);
                        break;
                    case "inset":
                        insetEntry(context, entry, params, layout);
                        break;
                    case "quote":
                        quoteEntry(context, entry, params, layout);
                        break;
                    case "table":
                        tableEntry(context, entry, layout);
                        break;
                }
            }
        }
    }

    /**
     * Adds an item as two stacked, non-selectable paragraphs: the name with tight bottom padding,
     * then the entry text with tight top padding, so the pair reads as one unit. The colored form
     * adds the variant background to both but keeps zero side padding. Fonts are loaded through
     * requireContext rather than the context argument, so this must run while the fragment is
     * attached.
     */
    private void itemEntry(Context context, JSONObject object, LinearLayout.LayoutParams params, LinearLayout layout, boolean colored){
        if(!colored){
            TextView nam = new TextView(context);
            nam.setText(object.optString("name"));
            nam.setLayoutParams(params);
            nam.setTextSize(18);
            nam.setTextColor(getResources().getColor(R.color.basicText));
            nam.setGravity(Gravity.START);
            nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            nam.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            nam.setPadding(0, 16, 0, 4);

            layout.addView(nam);

            TextView entry = new TextView(context);
            entry.setText(object.optString("entry"));
            entry.setLayoutParams(params);
            entry.setTextSize(18);
            entry.setTextColor(getResources().getColor(R.color.basicText));
            entry.setGravity(Gravity.START);
            entry.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            entry.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            entry.setPadding(0, 4, 0, 16);

            layout.addView(entry);
        } else if (colored) {
            TextView nam = new TextView(context);
            nam.setText(object.optString("name"));
            nam.setLayoutParams(params);
            nam.setTextSize(18);
            nam.setTextColor(getResources().getColor(R.color.basicText));
            nam.setGravity(Gravity.START);
            nam.setBackgroundColor(getResources().getColor(R.color.variant));
            nam.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            nam.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            nam.setPadding(0, 16, 0, 4);

            layout.addView(nam);

            TextView entry = new TextView(context);
            entry.setText(object.optString("entry"));
            entry.setLayoutParams(params);
            entry.setTextSize(18);
            entry.setTextColor(getResources().getColor(R.color.basicText));
            entry.setBackgroundColor(getResources().getColor(R.color.variant));
            entry.setGravity(Gravity.START);
            entry.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
            entry.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            entry.setPadding(0, 4, 0, 16);

            layout.addView(entry);
        }
    }

    /**
     * Adds an image view inflated from R.layout.image and has Picasso load the picture into it. An
     * "internal" href joins a fixed image host prefix with its "path", an "external" href supplies
     * its full "url", and any other type leaves url empty. The href object must be non-null.
     */
    private void imageEntry(Context context, JSONObject object, LinearLayout layout){
        String url = "";
        switch(object.optString("type")){
            case "internal":
                url =  "https://images.example/img/" + object.optString("path");
                break;
            case "external":
                url = object.optString("url");
                break;
        }

        // Inflating with a null parent means the root's layout attributes from the XML are not
        // applied; addView then gives the view default LinearLayout parameters.
        View vi = getLayoutInflater().inflate(R.layout.image, null);
        ImageView im = vi.findViewById(R.id.photoID);
        // Loading is asynchronous: the view is added straight away and the picture shows once
        // Picasso delivers it.
        Picasso.get().load(url).into(im);

        layout.addView(vi);
    }

    /**
     * Factory that stores the tab position in the bundle the caller supplies and uses that same
     * bundle as the fragment's arguments. The caller must already have put "name", "tab", "size",
     * "hasExtra" and "source" in it, since onCreate and onCreateView read those keys.
     */
    public static InsideClassFragment newInstance(Bundle info, int position){
        InsideClassFragment fragment = new InsideClassFragment();
        info.putInt("position", position);
        fragment.setArguments(info);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extras = getArguments();
            name = extras.getString("name");
            position = extras.getInt("position");
            hasExtra = extras.getBoolean("hasExtra");
            tab = extras.getString("tab");
            size = extras.getInt("size");
        }
        // Preferences are read inside each source loop of onCreateView, so a source switched on or
        // off takes effect whenever the view is next created.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        fun = new Fun(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        try{
            sources = new JSONArray(fun.readSourceFile());

            int sourceIndex = -1;
            int classIndex = -1;
            // Only the first source whose acronym equals the "source" argument is used; a null
            // argument leaves sourceIndex at -1.
            for (int i = 0; i < sources.length(); i++){
                if(extras.getString("source") != null && extras.getString("source").equals(sources.optJSONObject(i).optString("acronym"))){
                    sourceIndex = i;
                    break;
                }
            }
            if(sourceIndex != -1){
                // The class must be listed under the chosen source; other sources are not searched
                // for the name.
                for(int i = 0; i < sources.optJSONObject(sourceIndex).optJSONArray("classes").length(); i++){
                    if(extras.getString("name").equals(sources.optJSONObject(sourceIndex).optJSONArray("classes").optJSONObject(i).optString("name"))){
                        classIndex = i;
                        break;
                    }
                }
            }

            // getJSONObject throws JSONException when sourceIndex is still -1, so an unknown source
            // falls through to the fallback layout.
            classHere = sources.getJSONObject(sourceIndex).optJSONArray("classes").optJSONObject(classIndex);
            switch (tab){
                case "Info":
                    View infoView = inflater.inflate(R.layout.fragment_class_info, container, false);
                    // Wrap-content params with left gravity and weight 1 are shared by every view
                    // masterEntry adds to the Info page.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT;
                    params.weight = 1f;

                    // The inflated root is cast to LinearLayout and receives the "fluff" entries
                    // directly, so that layout's root must be a LinearLayout.
                    masterEntry(requireContext(), classHere.optJSONArray("fluff"), params, (LinearLayout) infoView, false);
                    return infoView;
                case "Base":
                    View baseView = inflater.inflate(R.layout.fragment_class_base, container, false);
                    TextView hp = baseView.findViewById(R.id.classHPID);
                    TextView prof = baseView.findViewById(R.id.classProfID);
                    TextView eq = baseView.findViewById(R.id.classEquipID);
                    String hitDie = classHere.optString("hd");
                    // hd must be "d" followed by digits. Example: "d10" gives 10 faces, so
                    // first-level hit points read 10 and the fixed higher-level value is 10 / 2 +
                    // 1 = 6 per level; "d8" gives 8 / 2 + 1 = 5.
                    int hitDieFaces = Integer.valueOf(hitDie.replace("d", ""));
                    hp.setText("Hit Dice: 1"+hitDie+"\nHit Points at 1st Level: "+hitDieFaces+"+ your Constitution modifier\nHit Points at Higher Levels: 1"+hitDie+"(or "+(hitDieFaces/2+1)+") + your Constitution modifier per "+classHere.optString("name")+" level after 1st");
                    prof.setText(classHere.optString("startingProficiencies"));
                    eq.setText(classHere.optString("startingEquipment"));
                    LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    pParams.gravity = Gravity.LEFT;
                    pParams.weight = 1f;

                    // Each featureList object is drawn as an uncolored entries block below the
                    // fixed hit point, proficiency and equipment text, in array order.
                    for (int i = 0; i < classHere.optJSONArray("featureList").length(); i++){
                        entriesEntry(requireContext(), classHere.optJSONArray("featureList").optJSONObject(i), pParams, (LinearLayout) baseView, false);
                    }

                    return baseView;
                case "Table":
                    View tableView = inflater.inflate(R.layout.fragment_class_table, container, false);
                    TextView className = tableView.findViewById(R.id.classTabNameID);
                    className.setText(classHere.optString("name"));

                    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                    TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                    TableLayout table = tableView.findViewById(R.id.mainTable);
                    TableRow headerRow = new TableRow(getContext());
                    TextView levelHeader = new TextView(getContext());
                    // The leading line breaks put the one-line Level and Features labels on the
                    // same bottom line as the two-line Proficiency Bonus label.
                    levelHeader.setText("\nLevel");
                    levelHeader.setTextColor(getResources().getColor(R.color.colorPrimary));
                    levelHeader.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    levelHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                    levelHeader.setTextSize(18);
                    levelHeader.setTypeface(null, Typeface.BOLD);
                    headerRow.addView(levelHeader);
                    TextView bonusHeader = new TextView(getContext());
                    bonusHeader.setText("Proficiency\nBonus");
                    bonusHeader.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    bonusHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                    bonusHeader.setTextColor(getResources().getColor(R.color.colorPrimary));
                    bonusHeader.setTextSize(18);
                    bonusHeader.setTypeface(null, Typeface.BOLD);
                    headerRow.addView(bonusHeader);
                    TextView featuresHeader = new TextView(getContext());
                    featuresHeader.setText("\nFeatures");
                    featuresHeader.setTextColor(getResources().getColor(R.color.colorPrimary));
                    featuresHeader.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                    featuresHeader.setGravity(Gravity.CENTER_HORIZONTAL);
                    featuresHeader.setLayoutParams(cellParams);
                    featuresHeader.setTextSize(18);
                    featuresHeader.setTypeface(null, Typeface.BOLD);
                    headerRow.addView(featuresHeader);
                    headerRow.setLayoutParams(rowParams);
                    table.addView(headerRow);



                    // The progression table always has 20 rows, one per level, so classFeatures
                    // must hold an array for each index 0 to 19.
                    for (int i = 0; i < 20; i++){
                        TableRow levelRow = new TableRow(getContext());
                        TextView level = new TextView(getContext());
                        level.setText(String.valueOf(i+1));
                        level.setTextColor(getResources().getColor(R.color.basicText));
                        level.setGravity(Gravity.CENTER);
                        level.setTextSize(16);
                        levelRow.addView(level);
                        String proficiencyBonus = "";
                        // Loop index i is level - 1, so levels 1-4 get +2, 5-8 +3, 9-12 +4, 13-16
                        // +5 and 17-20 +6. For level 9, i = 8 fails i < 8 and passes i < 12,
                        // giving +4.
                        if (i < 4){
                            proficiencyBonus = "+2";
                        }else if (i < 8){
                            proficiencyBonus = "+3";
                        }else if (i < 12){
                            proficiencyBonus = "+4";
                        }else if (i < 16){
                            proficiencyBonus = "+5";
                        }else{
                            proficiencyBonus = "+6";
                        }
                        TextView bonus = new TextView(getContext());
                        bonus.setText(proficiencyBonus);
                        bonus.setTextColor(getResources().getColor(R.color.basicText));
                        bonus.setGravity(Gravity.CENTER);
                        bonus.setTextSize(16);
                        levelRow.addView(bonus);
                        String featureNames = "";
                        // Feature names for this level are joined with ", ", and an empty inner
                        // array leaves the column blank. Example: names Rage and Unarmored Defense
                        // give "Rage, Unarmored Defense".
                        for (int k = 0; k < classHere.optJSONArray("classFeatures").optJSONArray(i).length(); k++){
                            if(k == 0){
                                featureNames += classHere.optJSONArray("classFeatures").optJSONArray(i).optJSONObject(k).optString("name");
                            }else{
                                featureNames += ", " + classHere.optJSONArray("classFeatures").optJSONArray(i).optJSONObject(k).optString("name");
                            }
                        }
                        TextView features = new TextView(getContext());
                        features.setText(featureNames);
                        features.setLayoutParams(cellParams);
                        features.setTextColor(getResources().getColor(R.color.basicText));
                        features.setGravity(Gravity.LEFT);
                        features.setTextSize(18);
                        features.setTypeface(ResourcesCompat.getFont(getContext(), R.font.scala));
                        levelRow.addView(features);
                        // Rows alternate between the back and inv colours; even-numbered levels
                        // (odd i) take back.
                        if (i%2 == 1){
                            levelRow.setBackgroundColor(getResources().getColor(R.color.back));
                        }else{
                            levelRow.setBackgroundColor(getResources().getColor(R.color.inv));
                        }

                        levelRow.setLayoutParams(rowParams);
                        table.addView(levelRow);
                    }

                    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    pa.gravity = Gravity.LEFT;
                    pa.weight = 1f;

                    // Class-level table groups are optional; each one becomes its own progression
                    // table below the main one.
                    if (!(classHere.optJSONArray("classTableGroups") == null)){
                        for (int i = 0; i < classHere.optJSONArray("classTableGroups").length(); i++){
                            singleLineTableEntry(requireContext(), classHere.optJSONArray("classTableGroups").optJSONObject(i), (LinearLayout) tableView, pa);

                        }
                    }

                    // Subclass tables come from every enabled source, not only the class's own, so
                    // each source's "subclasses" groups are matched by class name.
                    for (int i = 0; i < sources.length(); i++){
                        if(prefs.getBoolean(sources.optJSONObject(i).optString("acronym").toLowerCase(), false)){
                            JSONArray subclassGroups = sources.optJSONObject(i).optJSONArray("subclasses");
                            if(subclassGroups != null){
                                for(int f = 0; f < subclassGroups.length(); f++){
                                    if(classHere.optString("name").equals(subclassGroups.optJSONObject(f).optString("name"))){
                                        for (int g = 0; g < subclassGroups.optJSONObject(f).optJSONArray("subclasses").length(); g++){
                                            if(!(subclassGroups.optJSONObject(f).optJSONArray("subclasses").optJSONObject(g).optJSONArray("subclassTableGroups") == null)){
                                                for (int h = 0; h < subclassGroups.optJSONObject(f).optJSONArray("subclasses").optJSONObject(g).optJSONArray("subclassTableGroups").length(); h++){
                                                    // Each table group gets its own "<subclass> only:"
                                                    // heading, so a subclass with two table groups shows
                                                    // its heading twice.
                                                    TextView onlySub = new TextView(requireContext());
                                                    onlySub.setText(subclassGroups.optJSONObject(f).optJSONArray("subclasses").optJSONObject(g).optString("name")+" only:");
                                                    onlySub.setTextIsSelectable(true);
                                                    onlySub.setVisibility(View.VISIBLE);
                                                    onlySub.setLayoutParams(pa);
                                                    onlySub.setTextSize(30);
                                                    onlySub.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    onlySub.setGravity(Gravity.START);
                                                    onlySub.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                                                    onlySub.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.eaves));
                                                    onlySub.setPadding(0, 8, 0, 8);
                                                    ((LinearLayout) tableView).addView(onlySub);

                                                    singleLineTableEntry(requireContext(), subclassGroups.optJSONObject(f).optJSONArray("subclasses").optJSONObject(g).optJSONArray("subclassTableGroups").optJSONObject(h), (LinearLayout) tableView, pa);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return tableView;
                default:
                    // The extra page is the last tab when hasExtra is set; Warlock and Artificer
                    // get dedicated lists, and other classes draw from a source key named by the
                    // class.
                    if (hasExtra && position == size - 1){
                        if(name.equals("Warlock")){
                            View extraView = inflater.inflate(R.layout.fragment_invocations, container, false);
                            LinearLayout myLayout = extraView.findViewById(R.id.invocLayout);
                            TextView invocation;
                            LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Invocations are gathered from every enabled source in source order,
                            // each drawn as a heading followed by one paragraph.
                            for (int i = 0; i < sources.length(); i++){
                                if (prefs.getBoolean(sources.optJSONObject(i).optString("acronym").toLowerCase(), false)){
                                    JSONArray array = sources.optJSONObject(i).optJSONArray("eInvocations");
                                    if(!(array == null)){
                                        for (int f = 0; f < array.length(); f++){
                                            TextView name = new TextView(getContext());
                                            name.setText(array.optJSONObject(f).optString("name"));
                                            name.setTextSize(30);
                                            name.setLayoutParams(pt);
                                            name.setTextColor(getResources().getColor(R.color.colorPrimary));
                                            name.setGravity(Gravity.LEFT);
                                            name.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                                            name.setTypeface(ResourcesCompat.getFont(getContext(), R.font.eaves), Typeface.BOLD);

                                            // Every heading except the first in each source's list
                                            // gets 40 of top padding, because f restarts at 0 for
                                            // each source.
                                            if(!(f == 0)){
                                                name.setPadding(0, 40, 0, 0);
                                            }

                                            myLayout.addView(name);

                                            invocation = new TextView(getContext());

                                            StringBuilder val = new StringBuilder();

                                            if(!(array.optJSONObject(f).optJSONArray("prerequisite") == null)){
                                                val.append("Prerequisites: ");

                                                // notFirstIt decides whether a comma goes before the
                                                // next prerequisite. Unknown types reach continue,
                                                // which skips setting it, so they neither print
                                                // anything nor cause a stray comma. Example: a level
                                                // 5 and a Blade pact prerequisite give
                                                // "Prerequisites: Level 5, Pact of the Blade".
                                                boolean notFirstIt = false;
                                                for (int i2 = 0; i2 < array.optJSONObject(f).optJSONArray("prerequisite").length(); i2++){
                                                    switch(array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("type")){
                                                        case "prereqPact":
                                                            if (notFirstIt){
                                                                val.append(", Pact of the ").append(array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entry"));
                                                            }else {
                                                                val.append("Pact of the ").append(array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entry"));
                                                            }
                                                            break;
                                                        case "prereqLevel":
                                                            if (notFirstIt){
                                                                val.append(", Level ").append(array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("level"));
                                                            }else {
                                                                val.append("Level ").append(array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("level"));
                                                            }
                                                            break;
                                                        case "prereqSpell":
                                                            if (notFirstIt){
                                                                // optString turns the "entries" value into its text,
                                                                // so the check is whether that text contains
                                                                // "blast"; any other spell prerequisite gets the
                                                                // fixed hex wording.
                                                                if (array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entries").contains("blast")) {
                                                                    val.append(", eldritch blast cantrip");
                                                                }else{
                                                                    val.append(", hex spell or a warlock feature that curses");
                                                                }
                                                            }else {
                                                                if (array.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entries").contains("blast")) {
                                                                    val.append("Eldritch blast cantrip");
                                                                }else{
                                                                    val.append("Hex spell or a warlock feature that curses");
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            continue;
                                                    }
                                                    notFirstIt = true;
                                                }
                                                // A blank line separates the prerequisite line from
                                                // the description below it.
                                                val.append("\n\n");
                                            }

                                            // Description strings are joined with single line
                                            // breaks, then the source and page are appended after
                                            // a blank line.
                                            for (int i3 = 0; i3 < array.optJSONObject(f).optJSONArray("entries").length(); i3++){
                                                if (i3 == 0){
                                                    val.append(array.optJSONObject(f).optJSONArray("entries").optString(i3));
                                                }else {
                                                    val.append("\n").append(array.optJSONObject(f).optJSONArray("entries").optString(i3));
                                                }
                                            }
                                            val.append("\n\nSource: ").append(array.optJSONObject(f).optString("source")).append(", page ").append(array.optJSONObject(f).optString("page"));

                                            invocation.setText(val.toString());
                                            invocation.setTextSize(18);
                                            invocation.setLayoutParams(pt);
                                            invocation.setTextColor(getResources().getColor(R.color.basicText));
                                            invocation.setGravity(Gravity.LEFT);
                                            invocation.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                                            invocation.setTypeface(ResourcesCompat.getFont(getContext(), R.font.scala));

                                            myLayout.addView(invocation);
                                        }
                                    }
                                }
                            }
                            return extraView;
                        }else if (name.equals("Artificer")){

                            View extraView = inflater.inflate(R.layout.fragment_invocations, container, false);
                            LinearLayout myLayout = extraView.findViewById(R.id.invocLayout);
                            TextView infusion;
                            LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Unlike invocations, infusions are listed from every source that has
                            // an aInfusions array, whatever the preferences say.
                            for (int i = 0; i < sources.length(); i++){
                                JSONArray infusions = sources.optJSONObject(i).optJSONArray("aInfusions");
                                if(!(infusions == null)){
                                    for (int f = 0; f < infusions.length(); f++){
                                        TextView name = new TextView(getContext());
                                        name.setText(infusions.optJSONObject(f).optString("name"));
                                        name.setTextSize(30);
                                        name.setLayoutParams(pt);
                                        name.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        name.setGravity(Gravity.LEFT);
                                        name.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                                        name.setTypeface(ResourcesCompat.getFont(getContext(), R.font.eaves), Typeface.BOLD);

                                        if(!(f == 0)){
                                            name.setPadding(0, 40, 0, 0);
                                        }

                                        myLayout.addView(name);

                                        infusion = new TextView(getContext());

                                        StringBuilder val = new StringBuilder();

                                        if(!(infusions.optJSONObject(f).optJSONArray("prerequisite") == null)){
                                            val.append("Prerequisites: ");
                                            
                                            // Same comma handling as the invocation list, with an
                                            // extra case for item prerequisites.
                                            boolean notFirstIt = false;
                                            for (int i2 = 0; i2 < infusions.optJSONObject(f).optJSONArray("prerequisite").length(); i2++){
                                                switch(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("type")){
                                                    case "prereqPact":
                                                        if (notFirstIt){
                                                            val.append(", Pact of the ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entry"));
                                                        }else {
                                                            val.append("Pact of the ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entry"));
                                                        }
                                                        break;
                                                    case "prereqLevel":
                                                        if (notFirstIt){
                                                            val.append(", Level ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("level"));
                                                        }else {
                                                            val.append("Level ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("level"));
                                                        }
                                                        break;
                                                    // Item prerequisites show only the first string of
                                                    // their entries array.
                                                    case "prereqItem":
                                                        if (notFirstIt){
                                                            val.append(", Item: ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optJSONArray("entries").optString(0));
                                                        }else {
                                                            val.append("Item: ").append(infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optJSONArray("entries").optString(0));
                                                        }
                                                        break;
                                                    case "prereqSpell":
                                                        if (notFirstIt){
                                                            if (infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entries").contains("blast")) {
                                                                val.append(", eldritch blast cantrip");
                                                            }else{
                                                                val.append(", hex spell or a warlock feature that curses");
                                                            }
                                                        }else {
                                                            if (infusions.optJSONObject(f).optJSONArray("prerequisite").optJSONObject(i2).optString("entries").contains("blast")) {
                                                                val.append("Eldritch blast cantrip");
                                                            }else{
                                                                val.append("Hex spell or a warlock feature that curses");
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        continue;
                                                }
                                                notFirstIt = true;
                                            }

                                            val.append("\n\n");
                                        }

                                        for (int i3 = 0; i3 < infusions.optJSONObject(f).optJSONArray("entries").length(); i3++){
                                            if (i3 == 0){
                                                val.append(infusions.optJSONObject(f).optJSONArray("entries").optString(i3));
                                            }else {
                                                val.append("\n").append(infusions.optJSONObject(f).optJSONArray("entries").optString(i3));
                                            }
                                        }
                                        val.append("\n\nSource: ").append(infusions.optJSONObject(f).optString("source")).append(", page ").append(infusions.optJSONObject(f).optString("page"));

                                        infusion.setText(val.toString());
                                        infusion.setTextSize(18);
                                        infusion.setLayoutParams(pt);
                                        infusion.setTextColor(getResources().getColor(R.color.basicText));
                                        infusion.setGravity(Gravity.LEFT);
                                        infusion.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
                                        infusion.setTypeface(ResourcesCompat.getFont(getContext(), R.font.scala));

                                        myLayout.addView(infusion);
                                    }
                                }
                            }
                            return extraView;
                        }else{
                            //Other classes show the extra entries named by the class's "extra" key.
                            View extraView = inflater.inflate(R.layout.fragment_invocations, container, false);
                            LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            for (int i = 0; i < sources.length(); i++){
                                if (prefs.getBoolean(sources.optJSONObject(i).optString("acronym").toLowerCase(), false)){
                                    // The class must carry an "extra" object whose "json" value
                                    // names the array to look up in each enabled source; every
                                    // match is rendered with masterEntry using match-parent width
                                    // params.
                                    String key = classHere.optJSONObject("extra").optString("json");
                                    if (sources.optJSONObject(i).optJSONArray(key) != null){
                                        masterEntry(requireContext(), sources.optJSONObject(i).optJSONArray(key), pt, (LinearLayout) extraView, false);
                                    }
                                }
                            }
                            return extraView;
                        }
                    }
                    View view = inflater.inflate(R.layout.fragment_class_sub, container, false);
                    // Subclasses are merged into one array across enabled sources, keeping source
                    // order and the order within each group; the tab position indexes into this
                    // merged list.
                    JSONArray subclasses = new JSONArray();
                    for (int i = 0; i < sources.length(); i++){
                        if ((!(sources.optJSONObject(i).optJSONArray("subclasses") == null))){
                            if (prefs.getBoolean(sources.optJSONObject(i).optString("acronym").toLowerCase(), false)) {
                                for (int k = 0; k < sources.optJSONObject(i).optJSONArray("subclasses").length(); k++){
                                    // A subclass group belongs to this class when its "name"
                                    // equals the class name argument.
                                    if (sources.optJSONObject(i).optJSONArray("subclasses").optJSONObject(k).optString("name").equals(name)){
                                        for (int l = 0; l < sources.optJSONObject(i).optJSONArray("subclasses").optJSONObject(k).optJSONArray("subclasses").length(); l++){
                                            subclasses.put(sources.optJSONObject(i).optJSONArray("subclasses").optJSONObject(k).optJSONArray("subclasses").optJSONObject(l));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    int subclassIndex;
                    if (!hasExtra){
                        // Subclass tabs are the last subclasses.length() tabs. For example, size 7 with
                        // 3 subclasses puts them at positions 4-6, giving indexes 0-2.
                        subclassIndex = (position - (size - subclasses.length()));
                    }else{
                        // With an extra tab, the subclass tabs end one position earlier. Example:
                        // size 8 with 3 subclasses and the extra tab at position 7 gives index =
                        // position - 4, so positions 4-6 map to 0-2.
                        subclassIndex = (position - ((size - subclasses.length()) - 1));
                    }


                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.gravity = Gravity.LEFT;
                    param.weight = 1f;

                    // The chosen subclass's "subclassFeatures" array goes through masterEntry into
                    // the inflated root, which must be a LinearLayout.
                    masterEntry(requireContext(), subclasses.optJSONObject(subclassIndex).optJSONArray("subclassFeatures"), param, (LinearLayout) view, false);

                    return view;
            }
        }catch (JSONException e){
            // A failed JSON lookup is only logged; control then drops to the empty fallback layout
            // below.
            e.printStackTrace();
        }
        // Fallback view, returned only when parsing or a lookup throws a JSONException.
        return inflater.inflate(R.layout.fragment_class_sub, container, false);
    }


}
