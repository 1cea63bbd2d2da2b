/*
 * Renders the lore of one character background as a stack of Android views, built in code from
 * JSON. onCreate reads a name, a source and two indexes from the fragment arguments. onCreateView
 * uses the indexes to pick one object from a source's "backgroundFluff" array held by
 * MainActivity, then hands its "entries" and its optional "images" to masterEntry. masterEntry,
 * sectionsEntry and entriesEntry send each element by its "type" string to builders for text,
 * items, lists, tables, insets, quotes and images, recursing into nested entries. Each builder
 * appends its views in order to the LinearLayout passed down, and the slate2 flag passed along
 * switches builders to the shaded inset style.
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

/**
 * Holds only the four argument values in fields. Every content view is rebuilt from the JSON each
 * time onCreateView runs, and no view references are kept between calls.
 */
public class BackLoreFragment extends Fragment {

    /**
     * Title text, read from the "name" argument and shown in the layout's name view.
     */
    private String name;
    private String source;
    /**
     * Position in the chosen source's "backgroundFluff" array, read from the argument key "f".
     */
    private int backgroundIndex;
    /**
     * Position in MainActivity's sources array, which selects the source whose fluff is read.
     */
    private int sourceIndex;

    /**
     * Wraps long table cell text by inserting a newline before the first space at index 40 or
     * later, then recursing on the rest. That rest begins with the space, so the next search again
     * starts 40 characters in. For example, a 50-character text whose first such space is at index
     * 45 becomes its first 45 characters, a newline, and the last 5 characters, which are under 41
     * long and so stay whole. Text with no space past index 40 is returned unchanged, so a long
     * unbroken word is never split.
     */
    private String addNewLine(String text){
        if(text.length()>40){
            for(int i=40;i<text.length();i++){
                if(text.charAt(i)==' '){
                    text= text.substring(0,i)+"\n"+addNewLine(text.substring(i));
                    // Only the first qualifying space is used at this level; the recursive call
                    // places any later breaks.
                    break;
                }
            }
        }
        return  text;
    }

    /**
     * Top-level dispatcher. An element counts as an object when it is a JSON object.
     * Any other element is drawn as plain text. Objects whose type matches no case add nothing. An
     * object without "type" reads as "" and is drawn as a section.
     */
    private void masterEntry(Context context,JSONArray feature, LinearLayout.LayoutParams params, LinearLayout lineLayout, boolean slate2){
        for(int i=0;i<feature.length();i++){
            // optJSONObject gives null for any element that is not a JSON object, and that is how
            // plain strings are told apart from typed entries.
            if(feature.optJSONObject(i) != null){
                switch (feature.optJSONObject(i).optString("type")){
                    // At this top level a nested "entries" object goes through sectionsEntry, so
                    // it gets the small heading and not entriesEntry's large underlined one.
                    case "section", "entries", "", "options":
                        sectionsEntry(context,feature.optJSONObject(i), params, lineLayout,slate2);
                        break;
                    case "item":
                        itemEntry(context, feature.optJSONObject(i), params, lineLayout,slate2);
                        break;
                    case "list":
                        listEntry(context, feature.optJSONObject(i), params, lineLayout,slate2);
                        break;
                    case "table":
                        // Tables take no params or slate2 flag; they build their own layout
                        // parameters and always use the plain style.
                        tableEntry(context, feature.optJSONObject(i), lineLayout);
                        break;
                    case "inset":
                        insetEntry(context, feature.optJSONObject(i),params, lineLayout);
                        break;
                    case "quote":
                        quoteEntry(context, feature.optJSONObject(i), params, lineLayout);
                        break;
                    case "image":
                        // The image builder receives the entry's "href" object, not the entry
                        // itself, so an image entry must carry an "href" object.
                        imageEntry(context, feature.optJSONObject(i).optJSONObject("href"),lineLayout);
                }
            }
            else {
                // Non-object elements are drawn from their string form, using the same slate2
                // style as their siblings.
                stringEntry(context, feature.optString(i), params, lineLayout, slate2);
            }
        }
    }

    /**
     * Adds one selectable paragraph. The plain style pads only above and below. With slate2 it
     * gets the variant background and 16 pixels of padding on every side, which matches the
     * horizontal inset of the shaded headings.
     */
    private void stringEntry(Context context, String entry, LinearLayout.LayoutParams params, LinearLayout linearLayout,boolean slate2){
        if(!slate2){
            TextView featureEntryView = new TextView(context);
            featureEntryView.setText(entry);
            featureEntryView.setLayoutParams(params);
            featureEntryView.setTextSize(18);
            featureEntryView.setTextIsSelectable(true);
            featureEntryView.setTextColor(getResources().getColor(R.color.basicText));
            featureEntryView.setGravity(Gravity.START);
            featureEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            featureEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            featureEntryView.setPadding(0,16,0,16);
            linearLayout.addView(featureEntryView);
        }
        else{
            TextView featureEntryView = new TextView(context);
            featureEntryView.setText(entry);
            featureEntryView.setTextIsSelectable(true);
            featureEntryView.setLayoutParams(params);
            featureEntryView.setTextSize(18);
            featureEntryView.setBackgroundColor(getResources().getColor(R.color.variant));
            featureEntryView.setTextColor(getResources().getColor(R.color.basicText));
            featureEntryView.setGravity(Gravity.START);
            featureEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            featureEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            featureEntryView.setPadding(16,16,16,16);
            linearLayout.addView(featureEntryView);
        }
    }

    /**
     * The quote's "entries" are shown one per line.
     */
    private void quoteEntry(Context context,JSONObject quote,LinearLayout.LayoutParams params, LinearLayout linearLayout){
        // Takes no slate2 flag, so a quote reached from inside an inset keeps the plain look with
        // no variant background.
        TextView quoteView = new TextView(context);
        quoteView.setTextIsSelectable(true);
        quoteView.setText(Fun.joinLines(quote.optJSONArray("entries")));
        quoteView.setLayoutParams(params);
        quoteView.setTextSize(18);
        quoteView.setTextColor(getResources().getColor(R.color.basicText));
        quoteView.setGravity(Gravity.START);
        quoteView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        quoteView.setTypeface(ResourcesCompat.getFont(context, R.font.scala),Typeface.ITALIC);
        quoteView.setPadding(0,24,0,12);

        // A missing "by" reads as an empty string, so the attribution line still appears, holding
        // only the dash. The trailing space leaves a gap at the right edge of the right-aligned
        // text.
        String author="- "+quote.optString("by")+" ";

        TextView authorView = new TextView(context);
        authorView.setText(author);
        authorView.setTextIsSelectable(true);
        authorView.setLayoutParams(params);
        authorView.setTextSize(18);
        authorView.setTextColor(getResources().getColor(R.color.basicText));
        authorView.setGravity(Gravity.END);
        authorView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        authorView.setTypeface(ResourcesCompat.getFont(context, R.font.scala),Typeface.ITALIC);
        authorView.setPadding(0,4,0,16);

        // The quote text is added before the author, so the attribution sits beneath it.
        linearLayout.addView(quoteView);
        linearLayout.addView(authorView);
    }

    /**
     * Draws a named block: an optional heading, then its children in array order. Unlike
     * sectionsEntry, it routes a nested "entries" child back to itself, so each nested block gets
     * this method's heading style again. In the plain style the heading is 30sp in the primary
     * colour with the linha2 separator image under it. With slate2 it is a 21sp shaded heading
     * with no separator.
     */
    private void entriesEntry(Context context,JSONObject list,LinearLayout.LayoutParams params, LinearLayout linearLayout,boolean slate2){
        // An absent or empty "name" skips the heading, and only the children are drawn.
        if(!list.optString("name").equals("")) {
            if(!slate2){
                TextView entryEntryView = new TextView(context);
                entryEntryView.setText(list.optString("name"));
                entryEntryView.setTextIsSelectable(true);
                entryEntryView.setLayoutParams(params);
                entryEntryView.setTextSize(30);
                entryEntryView.setTextColor(getResources().getColor(R.color.colorPrimary));
                entryEntryView.setGravity(Gravity.START);
                entryEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                entryEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.eaves),Typeface.BOLD);
                entryEntryView.setPadding(0,24,0,0);
                linearLayout.addView(entryEntryView);
                ImageView separatorView = new ImageView(context);
                separatorView.setLayoutParams(params);
                separatorView.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                separatorView.setPadding(0,0,0,16);
                linearLayout.addView(separatorView);
            }
            else{
                TextView entryEntryView = new TextView(context);
                entryEntryView.setText(list.optString("name"));
                entryEntryView.setTextIsSelectable(true);
                entryEntryView.setLayoutParams(params);
                entryEntryView.setTextSize(21);
                entryEntryView.setTextColor(getResources().getColor(R.color.basicText));
                entryEntryView.setBackgroundColor(getResources().getColor(R.color.variant));
                entryEntryView.setGravity(Gravity.START);
                entryEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                entryEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.eaves),Typeface.BOLD);
                entryEntryView.setPadding(16,4,16,0);
                linearLayout.addView(entryEntryView);
            }
        }
        // The object must carry an "entries" array, since length() is called on the lookup result
        // with no null check.
        for(int i=0;i<list.optJSONArray("entries").length();i++){
            if(list.optJSONArray("entries").optJSONObject(i) != null){
                switch (list.optJSONArray("entries").optJSONObject(i).optString("type")){
                    case "section", "","options":
                        sectionsEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout,slate2);
                        break;
                    case "item":
                        itemEntry(context, list.optJSONArray("entries").optJSONObject(i), params,linearLayout,slate2);
                        break;
                    case "list":
                        listEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout,slate2);
                        break;
                    case "table":
                        tableEntry(context, list.optJSONArray("entries").optJSONObject(i), linearLayout);
                        break;
                    case "inset":
                        insetEntry(context, list.optJSONArray("entries").optJSONObject(i),params, linearLayout);
                        break;
                    case "quote":
                        quoteEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout);
                        break;
                    case "entries":
                        entriesEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout,slate2);
                        break;
                    case "image":
                        imageEntry(context, list.optJSONArray("entries").optJSONObject(i).optJSONObject("href"),linearLayout);
                }
            }
            else{
                // Children that are not objects are drawn by stringEntry with the same slate2
                // value, so text inside a shaded block stays shaded.
                stringEntry(context, list.optJSONArray("entries").optString(i), params, linearLayout,slate2);
            }
        }
    }

    /**
     * Draws a section: an optional 21sp bold heading, then its children. Every nested "section",
     * "entries", "options" or untyped child recurses into this method, so nesting never changes
     * the heading size. Only the padding and the variant background differ between the two styles.
     */
    private void sectionsEntry(Context context,JSONObject list,LinearLayout.LayoutParams params, LinearLayout linearLayout,Boolean slate2){
        if(!list.optString("name").equals("")) {
            if(!slate2){
                TextView entryEntryView = new TextView(context);
                entryEntryView.setText(list.optString("name"));
                entryEntryView.setTextIsSelectable(true);
                entryEntryView.setLayoutParams(params);
                entryEntryView.setTextSize(21);
                entryEntryView.setTextColor(getResources().getColor(R.color.basicText));
                entryEntryView.setGravity(Gravity.START);
                entryEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                entryEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.eaves),Typeface.BOLD);
                // With no background the heading needs no side padding. The shaded branch adds 16
                // pixels on each side to line up with shaded body text.
                entryEntryView.setPadding(0,24,0,0);
                linearLayout.addView(entryEntryView);
            }
            else {
                TextView entryEntryView = new TextView(context);
                entryEntryView.setText(list.optString("name"));
                entryEntryView.setTextIsSelectable(true);
                entryEntryView.setLayoutParams(params);
                entryEntryView.setTextSize(21);
                entryEntryView.setTextColor(getResources().getColor(R.color.basicText));
                entryEntryView.setBackgroundColor(getResources().getColor(R.color.variant));
                entryEntryView.setGravity(Gravity.START);
                entryEntryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                entryEntryView.setTypeface(ResourcesCompat.getFont(context, R.font.eaves),Typeface.BOLD);
                entryEntryView.setPadding(16,4,16,0);
                linearLayout.addView(entryEntryView);
            }
        }
        // The same rule holds as in entriesEntry: the object must carry an "entries" array, and
        // children are drawn in array order.
        for(int i=0;i<list.optJSONArray("entries").length();i++){
            if(list.optJSONArray("entries").optJSONObject(i) != null){
                switch (list.optJSONArray("entries").optJSONObject(i).optString("type")){
                    case "section", "", "entries","options":
                        sectionsEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout,slate2);
                        break;
                    case "item":
                        itemEntry(context, list.optJSONArray("entries").optJSONObject(i), params,linearLayout,slate2);
                        break;
                    case "list":
                        listEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout,slate2);
                        break;
                    case "table":
                        tableEntry(context, list.optJSONArray("entries").optJSONObject(i), linearLayout);
                        break;
                    case "inset":
                        insetEntry(context, list.optJSONArray("entries").optJSONObject(i),params, linearLayout);
                        break;
                    case "quote":
                        quoteEntry(context, list.optJSONArray("entries").optJSONObject(i), params, linearLayout);
                        break;
                    case "image":
                        imageEntry(context, list.optJSONArray("entries").optJSONObject(i).optJSONObject("href"),linearLayout);
                }
            }
            else{
                stringEntry(context, list.optJSONArray("entries").optString(i), params, linearLayout,slate2);
            }
        }
    }

    /**
     * Draws an item as two stacked views, the name and then the entry text. The padding leaves 4
     * pixels between them and 16 above and below the pair. With slate2 both views get the variant
     * background but keep the same padding, so they are not indented like other shaded text. Fonts
     * here are loaded through requireContext() instead of the passed context.
     */
    private void itemEntry(Context context,JSONObject item,LinearLayout.LayoutParams params, LinearLayout linearLayout, boolean slate2){
        if(!slate2){
            TextView nameView = new TextView(context);
            nameView.setText(item.optString("name"));
            nameView.setLayoutParams(params);
            nameView.setTextSize(18);
            nameView.setTextColor(getResources().getColor(R.color.basicText));
            nameView.setGravity(Gravity.START);
            nameView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            nameView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            nameView.setPadding(0,16,0,4);
            linearLayout.addView(nameView);
            TextView entryView = new TextView(context);
            entryView.setText(item.optString("entry"));
            entryView.setLayoutParams(params);
            entryView.setTextSize(18);
            entryView.setTextColor(getResources().getColor(R.color.basicText));
            entryView.setGravity(Gravity.START);
            entryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            entryView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            entryView.setPadding(0,4,0,16);
            linearLayout.addView(entryView);
        }
        else if(slate2){
            TextView nameView = new TextView(context);
            nameView.setText(item.optString("name"));
            nameView.setLayoutParams(params);
            nameView.setTextSize(18);
            nameView.setTextColor(getResources().getColor(R.color.basicText));
            nameView.setGravity(Gravity.START);
            nameView.setBackgroundColor(getResources().getColor(R.color.variant));
            nameView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            nameView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            nameView.setPadding(0,16,0,4);
            linearLayout.addView(nameView);
            TextView entryView = new TextView(context);
            entryView.setText(item.optString("entry"));
            entryView.setLayoutParams(params);
            entryView.setTextSize(18);
            entryView.setTextColor(getResources().getColor(R.color.basicText));
            entryView.setBackgroundColor(getResources().getColor(R.color.variant));
            entryView.setGravity(Gravity.START);
            entryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            entryView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            entryView.setPadding(0,4,0,16);
            linearLayout.addView(entryView);
        }
    }

    /**
     * Folds the whole list into one TextView instead of one view per item. Each item is written as
     * a newline, a bullet, its text and another newline, so neighbouring items are separated by a
     * blank line and the text opens with a newline. Objects of type "item" join name and entry
     * with a period: name "Tough" with entry "You gain hit points" gives "• Tough. You gain hit
     * points". Objects of any other type are skipped. The object must carry an "items" array.
     */
    private void listEntry(Context context,JSONObject list,LinearLayout.LayoutParams params, LinearLayout linearLayout,boolean slate2){
        StringBuilder textBuilder= new StringBuilder();
        for(int i=0;i<list.optJSONArray("items").length();i++){
            if(list.optJSONArray("items").optJSONObject(i) != null){
                if(list.optJSONArray("items").optJSONObject(i).optString("type")!= null && list.optJSONArray("items").optJSONObject(i).optString("type").equals("item")) {
                    textBuilder.append("\n\u2022 ").append(list.optJSONArray("items").optJSONObject(i).optString("name"));
                    // Right after the name is appended, the builder ends where the name ends, so
                    // this checks whether the name itself ends in a period. Such a name gets only
                    // a space before the entry. An empty name leaves "• " at the end and so gets
                    // ". ".
                    if(!textBuilder.toString().endsWith(".")) {
                        textBuilder.append(". ").append(list.optJSONArray("items").optJSONObject(i).optString("entry")).append("\n");
                    }
                    else{
                        textBuilder.append(" ").append(list.optJSONArray("items").optJSONObject(i).optString("entry")).append("\n");
                    }
                }
            }
            else{
                // String items have no name and entry split and appear as a bare bullet line.
                textBuilder.append("\n\u2022 ").append(list.optJSONArray("items").optString(i)).append("\n");
            }
        }
        TextView listView = new TextView(context);
        listView.setTextIsSelectable(true);
        listView.setText(textBuilder.toString());
        listView.setLayoutParams(params);
        listView.setTextSize(18);
        listView.setTextColor(getResources().getColor(R.color.basicText));
        listView.setGravity(Gravity.START);
        listView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        listView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        listView.setPadding(0,16,0,16);
        if(slate2) {
            listView.setBackgroundColor(getResources().getColor(R.color.variant));
            // This call replaces the earlier 16-pixel vertical padding, so shaded lists have side
            // padding only.
            listView.setPadding(16,0,16,0);
        }
        linearLayout.addView(listView);
    }

    /**
     * Draws a table with a header row from "colLabels" and one row per element of "rows". The
     * table sits inside a horizontal scroll view, so a wide table scrolls instead of being
     * squeezed. The scroll view is added to the page first, and the finished table is placed into
     * it at the end.
     */
    private void tableEntry(Context context,JSONObject tablet, LinearLayout lineLayout){
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the scrollbar shown instead of letting it fade, which shows that the table can be
        // scrolled.
        scroll.setScrollbarFadingEnabled(false);
        lineLayout.addView(scroll);
        TableLayout tableLayout = new TableLayout(context);
        // FrameLayout params are used because the table's parent is the HorizontalScrollView,
        // which is a FrameLayout subclass.
        tableLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tableLayout.setPadding(0,0,0,32);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        // The bound is inclusive because j = 0 is the header row and data row j reads rows[j-1]. A
        // table with 3 rows therefore yields 4 TableRows.
        for(int j=0;j<=tablet.optJSONArray("rows").length();j++){
            TableRow rowl= new TableRow(context);
            rowl.setLayoutParams(tableLayoutParams);
            // Each cell gets weight 1, so spare row width is shared evenly between cells.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            if(j==0){
                for(int i=0;i<tablet.optJSONArray("colLabels").length();i++){

                    // Each label is padded with one space on each side, which keeps neighbouring
                    // headers apart.
                    String entryText= " "+tablet.optJSONArray("colLabels").optString(i)+" ";
                    TextView textView= new TextView(context);
                    textView.setTextIsSelectable(true);
                    textView.setText(entryText);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(22);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala),Typeface.BOLD);
                    textView.setPadding(0,16,0,4);
                    rowl.addView(textView);
                }
            }
            else{
                // Columns are counted from colLabels, not from the row. A shorter row yields empty
                // trailing cells, because optString returns "" past the end. Cells beyond the
                // label count are not shown.
                for(int i=0;i<tablet.optJSONArray("colLabels").length();i++){
                    String entryText;
                    if(tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i) != null){
                        // Object cells are turned into text by "type". A dice cell reads only the
                        // first "toRoll" entry, so number 2 and faces 6 show "2d6". A bonus value
                        // of 1 shows "+1", and a bonusSpeed value of 10 shows "+10ft". Any other
                        // type shows nothing.
                        switch (tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("type")){
                            case "dice":
                                entryText= tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("number")+"d"+
                                        tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                entryText="+"+tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("value");
                                break;
                            case "cell":
                                // A "cell" must carry a "roll" object; its "exact" value is shown
                                // as written.
                                entryText=tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONObject("roll").optString("exact");
                                break;
                            case  "bonusSpeed":
                                entryText="+"+tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("value")+"ft";
                                break;
                            default:
                                entryText="";
                        }
                    }
                    else {
                        // Plain cells show the array value's string form, so numbers appear as
                        // their digits.
                        entryText=tablet.optJSONArray("rows").optJSONArray(j-1).optString(i);
                    }
                    TextView textView= new TextView(context);
                    textView.setTextIsSelectable(true);
                    // Body cells are wrapped by addNewLine; header labels are not.
                    textView.setText(addNewLine(entryText));

                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(18);
                    textView.setTextColor(getResources().getColor(R.color.basicText));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));

                    textView.setPadding(0,4,0,4);
                    rowl.addView(textView);
                }
                // Shades odd j, that is the first, third and later data rows. The header at j = 0
                // never reaches this branch.
                if(j%2==1){
                    rowl.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            // Rows are added in order of j, so the header is always the table's first row.
            tableLayout.addView(rowl);
        }
        scroll.addView(tableLayout);
    }

    /**
     * Splits a padded header label at spaces so it fits a narrow column. depth counts the splits
     * made, so there are at most two breaks and at most three lines. The search starts at index 4,
     * so a short first word stays on its line. One trailing space or newline is then trimmed. For
     * example, " Hit Dice Bonus " becomes " Hit\n Dice\n Bonus".
     */
    private String tableHeader(String text, int depth){
        if(depth<2){
            // Starting at index 4 also keeps the recursive call from splitting again at the
            // leading space of the remainder it receives.
            for(int i=4;i<text.length();i++){
                if(text.charAt(i)==' '){
                    text= text.substring(0,i)+"\n"+tableHeader(text.substring(i),depth+1);
                    break;
                }
            }
        }
        if(text.endsWith("\n")||text.endsWith(" ")){
            text= text.substring(0,text.length()-1);
        }
        return text;
    }

    /**
     * Builds a table like tableEntry but with an extra first column: a "Level" header, then each
     * data row's position j as its level. It is added straight to the page without a scroll view,
     * and stretching all columns spreads them across the full width. Header labels go through
     * tableHeader, so long labels stack in up to three lines.
     */
    private void singleLineTableEntry(Context context,JSONObject tablet, LinearLayout lineLayout, LinearLayout.LayoutParams layoutParams){
        TableLayout tableLayout = new TableLayout(context);
        // The table takes the caller's LinearLayout params, since its parent here is the page's
        // LinearLayout.
        tableLayout.setLayoutParams(layoutParams);
        tableLayout.setPadding(0,8,0,32);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        for(int j=0;j<=tablet.optJSONArray("rows").length();j++){
            TableRow rowl= new TableRow(context);
            rowl.setLayoutParams(tableLayoutParams);
            rowl.setGravity(97);
            TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            if(j==0){

                TextView levelLabel = new TextView(context);
                levelLabel.setTextIsSelectable(true);
                levelLabel.setText("Level");
                levelLabel.setLayoutParams(layoutParams1);
                levelLabel.setTextSize(22);
                levelLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                levelLabel.setGravity(97);
                levelLabel.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                levelLabel.setTypeface(ResourcesCompat.getFont(context, R.font.scala),Typeface.BOLD);
                levelLabel.setPadding(0,16,0,4);
                rowl.addView(levelLabel);

                for(int i=0;i<tablet.optJSONArray("colLabels").length();i++){

                    String entryText= " "+tablet.optJSONArray("colLabels").optString(i)+" ";
                    TextView textView= new TextView(context);
                    textView.setTextIsSelectable(true);
                    // depth starts at 0 so up to two line breaks are allowed per header.
                    textView.setText(tableHeader(entryText,0));
                    textView.setLayoutParams(layoutParams1);
                    textView.setTextSize(22);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala),Typeface.BOLD);

                    textView.setPadding(0,16,0,4);
                    rowl.addView(textView);
                }
            }
            else{
                TextView levelText = new TextView(context);
                levelText.setTextIsSelectable(true);
                // j counts from 1 for data rows, so rows[0] is labelled 1, rows[1] is labelled 2,
                // and so on.
                levelText.setText(String.valueOf(j));
                levelText.setLayoutParams(layoutParams1);
                levelText.setTextSize(18);
                levelText.setTextColor(getResources().getColor(R.color.basicText));
                levelText.setGravity(Gravity.CENTER_HORIZONTAL);
                levelText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                levelText.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                levelText.setPadding(0,4,0,4);
                rowl.addView(levelText);

                for(int i=0;i<tablet.optJSONArray("colLabels").length();i++){
                    String entryText;
                    // Cell text follows the same type rules and the same colLabels-based column
                    // count as in tableEntry.
                    if(tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i) != null){
                        switch (tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("type")){
                            case "dice":
                                entryText= tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("number")+"d"+
                                        tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "bonus":
                                entryText="+"+tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("value");
                                break;
                            case "cell":
                                entryText=tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optJSONObject("roll").optString("exact");
                                break;
                            case  "bonusSpeed":
                                entryText="+"+tablet.optJSONArray("rows").optJSONArray(j-1).optJSONObject(i).optString("value")+"ft";
                                break;
                            default:
                                entryText="";
                        }
                    }
                    else {
                        entryText=tablet.optJSONArray("rows").optJSONArray(j-1).optString(i);
                    }
                    TextView textView= new TextView(context);
                    textView.setTextIsSelectable(true);
                    textView.setText(addNewLine(entryText));

                    textView.setLayoutParams(layoutParams1);
                    textView.setTextSize(18);
                    textView.setTextColor(getResources().getColor(R.color.basicText));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));

                    textView.setPadding(0,4,0,4);
                    rowl.addView(textView);
                }
                // Uses the same odd-row striping as tableEntry, which starts at the first data
                // row.
                if(j%2==1){
                    rowl.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }

            tableLayout.addView(rowl);
        }
        // Lets every column stretch to fill the available width instead of wrapping its content.
        tableLayout.setStretchAllColumns(true);
        lineLayout.addView(tableLayout);
    }

    /**
     * Draws a boxed sidebar as flat siblings in the page layout: a top frame image, a shaded
     * heading, the shaded contents and a bottom frame image. The boxed look comes from the middle
     * views sharing the variant background between the two frame images, not from a nested
     * container.
     */
    private void insetEntry(Context context, JSONObject inset, LinearLayout.LayoutParams layoutParams, LinearLayout linearLayout){
        ImageView topImage = new ImageView(context);
        topImage.setLayoutParams(layoutParams);
        // FIT_XY stretches the frame image to the view's bounds in each direction, whatever the
        // image's aspect ratio.
        topImage.setScaleType(ImageView.ScaleType.FIT_XY);
        topImage.setImageDrawable(getResources().getDrawable(R.drawable.linhavarup));
        topImage.setPadding(0,32,0,0);
        linearLayout.addView(topImage);

        // Heading and contents use these fresh full-width params. The caller's params are used
        // only for the two frame images.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.LEFT;
        params.weight=1f;

        TextView insetName= new TextView(context);
        insetName.setTextIsSelectable(true);
        insetName.setText(inset.optString("name"));
        insetName.setLayoutParams(params);
        insetName.setTextSize(21);
        insetName.setTextColor(getResources().getColor(R.color.basicText));
        insetName.setBackgroundColor(getResources().getColor(R.color.variant));
        insetName.setGravity(Gravity.START);
        insetName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        insetName.setTypeface(ResourcesCompat.getFont(context, R.font.eaves),Typeface.BOLD);
        insetName.setPadding(16,4,16,0);
        linearLayout.addView(insetName);

        // Only plain strings and "list" and "entries" children are drawn, all in the shaded style
        // because slate2 is passed as true. Objects of any other type, such as items, tables or
        // quotes, add nothing. The inset must carry an "entries" array.
        for(int k=0;k<inset.optJSONArray("entries").length();k++) {
            if (inset.optJSONArray("entries").optJSONObject(k) == null) {
                // Built inline with the same look as stringEntry's shaded branch.
                TextView masterEntry = new TextView(context);
                masterEntry.setText(inset.optJSONArray("entries").optString(k));
                masterEntry.setLayoutParams(params);
                masterEntry.setTextIsSelectable(true);
                masterEntry.setTextSize(18);
                masterEntry.setTextColor(getResources().getColor(R.color.basicText));
                masterEntry.setBackgroundColor(getResources().getColor(R.color.variant));
                masterEntry.setGravity(Gravity.START);
                masterEntry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                masterEntry.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                masterEntry.setPadding(16, 16, 16, 16);
                linearLayout.addView(masterEntry);
            } else {
                if (inset.optJSONArray("entries").optJSONObject(k).optString("type").equals("list")) {
                    listEntry(context, inset.optJSONArray("entries").optJSONObject(k), params, linearLayout, true);
                } else if (inset.optJSONArray("entries").optJSONObject(k).optString("type").equals("entries")) {
                    entriesEntry(context, inset.optJSONArray("entries").optJSONObject(k),params,linearLayout,true);
                }
            }
        }
        ImageView bottomImage = new ImageView(context);
        bottomImage.setLayoutParams(layoutParams);
        bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bottomImage.setImageDrawable(getResources().getDrawable(R.drawable.linhavar));
        bottomImage.setPadding(0,0,0,32);
        linearLayout.addView(bottomImage);
    }

    /**
     * Resolves the picture address from the href object. "external" uses its "url" as is, and
     * "internal" appends its "path" to a fixed base address. Any other type leaves the address
     * empty.
     */
    private void imageEntry(Context context, JSONObject image,LinearLayout lineLayout){
        String url="";
        switch (image.optString("type")){
            case "external":
                url=image.optString("url");
                break;
            case "internal":
                url="https://images.example/img/"+image.optString("path");
                break;
        }

        // Inflated with a null root, so layout attributes on the image layout's root element are
        // not applied, and addView later gives the view the page layout's default params.
        View view = getLayoutInflater().inflate(R.layout.image,null);
        ImageView imageView= view.findViewById(R.id.photoID);
        // Picasso fetches and sets the picture asynchronously, so the view is added at once and
        // filled in when loading completes.
        Picasso.get().load(url).into(imageView);

        lineLayout.addView(view);
    }

    /**
     * Stores the bundle as the fragment arguments. onCreate reads back the keys "name", "source",
     * "f" for backgroundIndex, and "sourceIndex".
     */
    public static BackLoreFragment newInstance(Bundle bundle) {
        BackLoreFragment fragment = new BackLoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and both indexes 0.
        if (getArguments() != null) {
            Bundle bundle= getArguments();
            name=bundle.getString("name");
            source=bundle.getString("source");
            // Bundle.getInt returns 0 for an absent key, so a missing index selects the first
            // element.
            backgroundIndex=getArguments().getInt("f");
            sourceIndex=getArguments().getInt("sourceIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_back_lore, container, false);

        TextView nameView= view.findViewById(R.id.backgroundNameID);
        TextView sourceView=view.findViewById(R.id.backSourceID);
        LinearLayout lineLayout=view.findViewById(R.id.backLoreLayout);
        nameView.setText(name);
        sourceView.setText(source);
        LinearLayout.LayoutParams fluffLayoutParam= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Finds the fluff object by position: the sourceIndex-th source, its "backgroundFluff"
        // array, then the backgroundIndex-th element of that array. Both indexes must be in range,
        // because each lookup result is used without a null check.
        JSONObject fluff=((MainActivity)requireActivity()).sources.optJSONObject(sourceIndex).optJSONArray("backgroundFluff").optJSONObject(backgroundIndex);

        // Entries are drawn first in the plain style, so pictures from the optional "images" array
        // always come after all of the text.
        masterEntry(requireContext(), fluff.optJSONArray("entries"),fluffLayoutParam,lineLayout,false);
        if(fluff.optJSONArray("images")!=null){
            masterEntry(requireContext(),fluff.optJSONArray("images"),fluffLayoutParam,lineLayout,false);
        }
        return view;
    }
}
