package com.cyrilin.a5echaracter.Content;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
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
 * Shows one race from MainActivity's sources: its title, its ability, size and speed lines, its
 * entries, then each named subrace. Every view is built in code and added to raceTraitLayout.
 */
public class RaceTraitsFragment extends Fragment {

    //current object being shown
    private int raceIndex;
    /**
     * Index into MainActivity's sources array. raceIndex is the index into that source's "races"
     * array.
     */
    private int sourceIndex;

    /**
     * The framework recreates fragments through this constructor, so any state must come from the
     * arguments bundle.
     */
    public RaceTraitsFragment() {
        // Required empty public constructor
    }

    /**
     * method to break up the typeless entries list and send them to each type's method
     * @param context - current context
     * @param entries - entries to show
     * @param params - layout params for each view
     * @param entriesLayout - layout to add the views to
     * @param booleanShaded - whether the entries are in a shaded box
     */
    private void masterEntry(Context context, JSONArray entries, LinearLayout.LayoutParams params, LinearLayout entriesLayout, boolean booleanShaded){

        //for each entry do
        for (int i = 0; i < entries.length(); i++) {
            //if the entry starts with a string it is just strings
            if(entries.optJSONObject(i) == null){
                //go to the check for sending booleans which is another method
                stringEntry(context, entries.optString(i), params, entriesLayout, booleanShaded);

                //non type
                //entry
                //options
                //section
            } else if (entries.optJSONObject(i).optString("type").equals("") || entries.optJSONObject(i).optString("type").equals("entries") || entries.optJSONObject(i).optString("type").equals("options") || entries.optJSONObject(i).optString("type").equals("section")) {
                //this is a little bit of different as we use a span entry for more than one purpose so we send it to its own method
                spanEntry(context, entries.optJSONObject(i), params, entriesLayout, booleanShaded);

                //item
            } else if (entries.optJSONObject(i).optString("type").equals("item")) {
                // An item becomes two views: its name, then its entry.
                itemEntry(context, entries.optJSONObject(i), params, entriesLayout, booleanShaded);

                //list
            } else if (entries.optJSONObject(i).optString("type").equals("list")) {
                // The whole list becomes a single text view.
                listEntry(context, entries.optJSONObject(i), params, entriesLayout, booleanShaded);

                //image
            } else if (entries.optJSONObject(i).optString("type").equals("image")) {
                // Only the "href" object is passed on. imageEntry reads type, path and url from
                // it, not from the entry itself.
                imageEntry(context, entries.optJSONObject(i).optJSONObject("href"), entriesLayout);

                //inset
            } else if (entries.optJSONObject(i).optString("type").equals("inset")) {
                // Insets always shade their own contents, so the caller's shading flag is not
                // passed on.
                insetEntry(context, entries.optJSONObject(i), params, entriesLayout);

                //quote
            } else if (entries.optJSONObject(i).optString("type").equals("quote")) {
                quoteEntry(context, entries.optJSONObject(i), params, entriesLayout);

                //table
            } else if (entries.optJSONObject(i).optString("type").equals("table")) {
                // Tables always use their own full-width scroll view instead of the shared params.
                tableEntry(context, entries.optJSONObject(i), entriesLayout);

            }
        }
    }

    /**
     * method to add single line of text to linear layout
     * @param context - context
     * @param string - string being added
     * @param params - layout params for the view
     * @param entriesLayout - entires layout
     * @param booleanShaded - boolean for shaded box
     */
    private void stringEntry(Context context, String string, LinearLayout.LayoutParams params, LinearLayout entriesLayout, boolean booleanShaded){
        //NO colored box
        //If you are a string and not in a shaded box do this
        if(!booleanShaded){
            //create a textView within the context
            TextView textView = new TextView(context);
            //set its text to the new string
            textView.setText(string);
            //set its view to the old linearLayout Params we had
            textView.setLayoutParams(params);
            //set the textSize
            textView.setTextSize(18);
            //set this is text selectable
            textView.setTextIsSelectable(true);
            //set the color for the text
            textView.setTextColor(getResources().getColor(R.color.basicText));
            //sets text alignment
            textView.setGravity(Gravity.START);
            //align the lines by the gravity
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            //sets the font of the string
            textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            //gives padding from the top and bottom
            textView.setPadding(0,16,0,16);
            //add it to entiresLayout now as we have set all of its parameters
            entriesLayout.addView(textView);
        } else {
            //shaded box
            TextView textView = new TextView(context);
            // Same as the unshaded view, but with the variant background and 16 padding on all
            // four sides, so the text does not touch the edge of the shaded box.
            textView.setText(string);
            textView.setTextIsSelectable(true);
            textView.setLayoutParams(params);
            textView.setTextSize(18);
            //set the background color to the beige variant in our resources
            textView.setBackgroundColor(getResources().getColor(R.color.variant));
            textView.setTextColor(getResources().getColor(R.color.basicText));
            textView.setGravity(Gravity.START);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            //pad around all sides by 16 pixels
            textView.setPadding(16,16,16,16);
            entriesLayout.addView(textView);
        }
    }

    /**
     * method to use the 5Etools JSON properly for quotes
     * @param context - current activity
     * @param json - the jsonobject to read from
     * @param params - params to set view's layout param to
     * @param entriesLayout - layout to add the new views to
     */
    private void quoteEntry(Context context, JSONObject json, LinearLayout.LayoutParams params, LinearLayout entriesLayout) {
        //quote itself
        TextView quote = new TextView(context);
        //sets it to be able to be highlighted by user
        quote.setTextIsSelectable(true);
        //this is entries, one string per line
        quote.setText(Fun.joinLines(json.optJSONArray("entries")));
        //set the layout params
        quote.setLayoutParams(params);
        //set size
        quote.setTextSize(18);
        //set color
        quote.setTextColor(getResources().getColor(R.color.basicText));
        //set text formatting
        quote.setGravity(Gravity.START);
        //align the lines by the gravity
        quote.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        //set the font and the type is italic
        quote.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        //set padding to top 24 bottom 12
        quote.setPadding(0, 24, 0, 12);

        //by
        //create a string with a - in front of the person's name plus a space
        String by = "- " + json.optString("by") + " ";
        //this is the text view for by
        TextView byText = new TextView(context);
        // An absent "by" still produces the dash and spaces, because optString returns "" when the
        // key is missing.
        byText.setText(by);
        byText.setTextIsSelectable(true);
        //set the params
        byText.setLayoutParams(params);
        //set the size
        byText.setTextSize(18);
        //set the color
        byText.setTextColor(getResources().getColor(R.color.basicText));
        // END gravity pushes the attribution to the trailing edge, below the quote.
        byText.setGravity(Gravity.END);
        byText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        //set the font and italic
        byText.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        //set the padding to top 4 bottom 16
        byText.setPadding(0, 4, 0, 16);

        //add the views to the layout
        entriesLayout.addView(quote);
        // The quote is added before the attribution so the attribution appears under it.
        entriesLayout.addView(byText);
    }

    /**
     * Method to show the inset, usually with a header and succeeding line, and in a shaded box
     * @param context - view id
     * @param json - the input JSONobject with data for the inset
     * @param params - params to set view's layout param to
     * @param entriesLayout - the layout to add the new views to essentially this methods home
     *                      base so to speak
     */
    private void insetEntry(Context context, JSONObject json, LinearLayout.LayoutParams params, LinearLayout entriesLayout) {
        //an image of a line above the box
        //to do this create a new image drawable.
        ImageView line = new ImageView(context);
        //set its parameters
        line.setLayoutParams(params);
        //set its image to the line drawable associated with the top being in the resources
        line.setImageDrawable(getResources().getDrawable(R.drawable.linhavarup));
        //pads the image to give it some white space from the previous line
        line.setPadding(0, 32, 0, 0);
        // Views appear in the order they are added: top line, name, entries, bottom line. This
        // order makes the shaded block look framed.
        entriesLayout.addView(line);

        //create a textview
        TextView name = new TextView(context);
        //let the user select the text
        name.setTextIsSelectable(true);
        //set its text from the input json object
        name.setText(json.optString("name"));
        //set the params as the ones the viewGroup has
        name.setLayoutParams(params);
        //set panel text size
        name.setTextSize(21);
        //set panel text color
        name.setTextColor(getResources().getColor(R.color.basicText));
        //set the color under the text box
        name.setBackgroundColor(getResources().getColor(R.color.variant));
        //set the text formatting to start
        name.setGravity(Gravity.START);
        name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        //set the font and to bold
        name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
        //set some padding as we conclude the text box
        name.setPadding(16, 4, 16, 0);
        //add the name to the layout
        entriesLayout.addView(name);

        //go through all of the entries and add them to the entries layout
        for (int j = 0; j<json.optJSONArray("entries").length(); j++){
            //if they are are not a type
            if(json.optJSONArray("entries").optJSONObject(j) == null){
                //create a textview
                TextView entry = new TextView(context);
                //set its text to the json's json string position
                entry.setText(json.optJSONArray("entries").optString(j));
                //set its params to view's param's that we already set
                entry.setLayoutParams(params);
                entry.setTextIsSelectable(true);
                //set the size
                entry.setTextSize(18);
                //set color to basic text
                entry.setTextColor(getResources().getColor(R.color.basicText));
                //set the background beneath to the variant beige
                entry.setBackgroundColor(getResources().getColor(R.color.variant));
                //set the format to start
                entry.setGravity(Gravity.START);
                entry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                //set this text's font
                entry.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                //add some padding evenly around all the edges
                entry.setPadding(16,16,16,16);

                //add the entry to layout
                entriesLayout.addView(entry);
            } else //if they are list combat so it is formatted nicely and shaded
                if (json.optJSONArray("entries").optJSONObject(j).optString("type").equals("list")){

                    // Inside an inset, lists and nested "entries" are always drawn shaded. Plain
                    // strings are built here with the same shaded style. Any other typed entry
                    // inside an inset is not shown.
                    listEntry(context, json.optJSONArray("entries").optJSONObject(j), params, entriesLayout, true);
                } else
                    //nested entries are shown shaded as well
                    if (json.optJSONArray("entries").optJSONObject(j).optString("type").equals("entries")){
                        entriesEntry(context, json.optJSONArray("entries").optJSONObject(j), params, entriesLayout, true);
                    }
        }
        //create a new image view
        ImageView line1 = new ImageView(context);
        //set the image line's params
        line1.setLayoutParams(params);
        //set image drawable as our line drawable
        line1.setImageDrawable(getResources().getDrawable(R.drawable.linhavar));
        //add padding from the next text from it
        line1.setPadding(0, 0, 0, 32);
        //add this view to entries layout
        entriesLayout.addView(line1);
    }

    /**
     * shows a list as a bulleted text
     * @param context - current activity
     * @param titleJSON - json with list
     * @param params - parameters for each view
     * @param entriesLayout - layout to add entries too
     * @param isInColor - boolean of whether we are in a shaded box on the page or not
     */
    private void listEntry(Context context, JSONObject titleJSON, LinearLayout.LayoutParams params, LinearLayout entriesLayout, boolean isInColor){

        // Builds one bulleted text for the whole list. For items ["a", "b"] the text is "• a\n\n•
        // b\n", so every bullet after the first is set off by a blank line. An item object named
        // "Keen" with entry "X" gives "• Keen. X\n". A name that already ends in "." gets only a
        // space before the entry. Typed elements that are not "item" are left out.
        StringBuilder string = new StringBuilder();
        //go through each item in JSON
        for(int i = 0; i<titleJSON.optJSONArray("items").length(); i++){
            //if the json is a type
            if(titleJSON.optJSONArray("items").optJSONObject(i) != null) {
                //check that the json does not equal a null value and that it is an item (named/small header and entry)
                if(!(titleJSON.optJSONArray("items").optJSONObject(i).optString("type") == null) && titleJSON.optJSONArray("items").optJSONObject(i).optString("type").equals("item")){
                    //if this item is the first in a loop then we need to start with the bullet but no leading new string
                    if(i == 0) {
                        //•
                        string.append("•\u0020");
                        //add the itemJSON's name
                        string.append(titleJSON.optJSONArray("items").optJSONObject(i).optString("name"));
                    } else{
                        //new line with a bullet
                        string.append("\n• ");
                        //name
                        string.append(titleJSON.optJSONArray("items").optJSONObject(i).optString("name"));
                    }
                    //if the title does not then end with a period
                    if(!string.toString().endsWith(".")){
                        //add a string build with period and space
                        string.append(". ");
                        //entry for JSON
                        string.append(titleJSON.optJSONArray("items").optJSONObject(i).optString("entry"));
                        //new line
                        string.append("\n");
                    } else {
                        //add a space
                        string.append(" ");
                        //item entry
                        string.append(titleJSON.optJSONArray("items").optJSONObject(i).optString("entry"));
                        //new line
                        string.append("\n");
                    }
                }
                //json is not a type
            } else {
                //if this is our first entry
                if(i == 0){
                    //add a bullet but not a leading new string
                    string.append("•\u0020");
                    //the item
                    string.append(titleJSON.optJSONArray("items").optString(i));
                    //add a new string
                    string.append("\n");
                } else {
                    //bullet with a leading new line
                    string.append("\n• ");
                    //item
                    string.append(titleJSON.optJSONArray("items").optString(i));
                    //new line
                    string.append("\n");
                }
            }
        }
        //create a new text view
        TextView text = new TextView(context);
        //set it to be selectable
        text.setTextIsSelectable(true);
        //set its text to be our string
        text.setText(string.toString());
        //sets its parameters for view to the layout parameters of the scroll view
        text.setLayoutParams(params);
        //sets the size of the text
        text.setTextSize(18);
        //sets the color of the text
        text.setTextColor(getResources().getColor(R.color.basicText));
        //set the position to start
        text.setGravity(Gravity.START);
        text.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        //sets the font of the text
        text.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        //gives the text 16 pixels of padding from the top and bottom
        text.setPadding(0,16,0,16);
        //checks if we are inside of a colored box
        if(isInColor) {
            //sets the color of the background behind the texts to basic paper beige
            text.setBackgroundColor(getResources().getColor(R.color.variant));
            //sets the padding of the text to 16 pixels from the left and right
            text.setPadding(16,0,16,0);
        }
        //adds the text to the linear layout in the scroll view
        entriesLayout.addView(text);
    }

    /**
     * this method is for making the table that matches the format that 5E Tools uses for tables
     * @param context - current activity
     * @param titleJSON - json witht the table
     * @param entriesLayout - layout to add entires too
     */
    private void tableEntry(Context context, JSONObject titleJSON, LinearLayout entriesLayout) {
        //make a horizontal scroll view
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        // The scroll view is added to the layout before the table is filled. The table is attached
        // to it at the end, which still shows because the scroll view is already in the hierarchy.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Keeps the scrollbar visible so the user can see that a wide table scrolls sideways.
        scrollView.setScrollbarFadingEnabled(false);
        entriesLayout.addView(scrollView);

        //create a table
        TableLayout tableLayout = new TableLayout(context);
        // The table is the child of a HorizontalScrollView, which is a FrameLayout, so it needs
        // FrameLayout params, not the shared LinearLayout params.
        tableLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tableLayout.setPadding(0,0,0,32);

        //create a new tableLayout params
        TableLayout.LayoutParams trLayoutParameter = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //go through each table entry, row 0 being the column labels
        for (int k = 0; k<= titleJSON.optJSONArray("rows").length(); k++) {
            //create a tablerow and set its parameters to the table row parameters specific to input
            TableRow tableRow = new TableRow(context);
            // Table row k shows rows[k-1] and row 0 holds the column labels, so 3 data rows give 4
            // TableRows in all. The number of cells per row always comes from colLabels. Extra
            // cells in a data row are not shown, and a short row gets empty cells because
            // optString returns "" past the end.
            tableRow.setLayoutParams(trLayoutParameter);
            //see tablerow params
            TableRow.LayoutParams tbRowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            //there is first a clause of if k is equal to zero. k is equal to zero we have to treat it differently as colLabels is not part of each row
            if (k == 0) {
                //go through each column label
                for (int l = 0; l < titleJSON.optJSONArray("colLabels").length(); l++) {
                    //new string to account for the fact that we do not know at runtime the length of titles so we just set it for centering
                    String colLabels = " "+ titleJSON.optJSONArray("colLabels").optString(l)+" ";
                    //create a new text view for the column labels
                    TextView text1 = new TextView(context);
                    //set it to be selectable
                    text1.setTextIsSelectable(true);
                    // The label is padded with one space on each side, so "d6" becomes " d6 ".
                    text1.setText(colLabels);
                    //just like textViews for general entries I set parameters to the parameters previous set which was for each textView's width
                    text1.setLayoutParams(tbRowParams);
                    //set the text size
                    text1.setTextSize(22);
                    //set the color to the primary reddish color of the app
                    text1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    //center the text horizontally
                    text1.setGravity(Gravity.CENTER_HORIZONTAL);
                    text1.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    //set the font and make it bold
                    text1.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    //set the padding
                    text1.setPadding(0,16,0,4);
                    //add this view to the table
                    tableRow.addView(text1);
                }
            } else {
                //if k is not equal to zero then we are in a row that is for a certain column
                for (int l = 0; l < titleJSON.optJSONArray("colLabels").length(); l++) {
                    //create the string that we will set within each column
                    String str;
                    //rows is an optionalArray. Therefore, we can have a string or a JSON
                    //so if this string starts with a {
                    if (titleJSON.optJSONArray("rows").optJSONArray(k-1).optJSONObject(l) != null) {
                        //get the type from the opt and decern from there
                        String type = titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optString("type");
                        //these are the types that 5E tools uses for tables
                        //We decern from there
                        switch (type) {
                            // For example, value 2 gives "+2". optString also returns numbers as
                            // their text.
                            case "bonus":
                                //add a plus to the string and then get the value
                                str = "+"+titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optString("value");
                                break;
                            // Only the first toRoll element is shown. For example, number 1 and
                            // faces 6 give "1d6".
                            case "dice":
                                //get the num and faces from each dice requirements from JSON
                                str = titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            // The cell shows the exact roll value as it is stored, so exact 5
                            // shows "5".
                            case "cell":
                                //cell holds an exact roll value
                                str = titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optJSONObject("roll").optString("exact");
                                break;
                            // For example, value 10 gives "+10ft".
                            case "bonusSpeed":
                                //plus sign, value and feet
                                str = "+"+titleJSON.optJSONArray("rows").optJSONArray(k - 1).optJSONObject(l).optString("value") + "ft";
                                break;
                            // Unknown typed cells still add an empty view, so the cells that
                            // follow stay under the right column label.
                            default:
                                //no other types
                                str = "";
                                break;
                        }
                    } else {
                        //no extra JSON
                        //this is just a column with a string
                        str = titleJSON.optJSONArray("rows").optJSONArray(k-1).optString(l);
                    }

                    //create a new text view
                    TextView textView = new TextView(context);
                    //make it selectable
                    textView.setTextIsSelectable(true);
                    //get our addNewLineMethod
                    textView.setText(addNewLine(str));
                    //set the parameters to the tableRow parameters seen above
                    textView.setLayoutParams(tbRowParams);
                    //set the size
                    textView.setTextSize(18);
                    //set the color to basic text
                    textView.setTextColor(getResources().getColor(R.color.basicText));
                    //text format center
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    //set the font
                    textView.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    //set the padding
                    textView.setPadding(0,4,0,4);
                    tableRow.addView(textView);

                }
                //shade every other row
                if (k % 2 == 1) {
                    // Odd k shades the first, third and later data rows. The header row at k = 0
                    // is never shaded.
                    tableRow.setBackgroundColor(getResources().getColor(R.color.back));
                }
            }
            //add this view ot the table
            tableLayout.addView(tableRow);
        }
        //after all of the for loops and if statements we now add the table to the scrollView so
        //it can scroll sideways
        scrollView.addView(tableLayout);
    }

    /**
     * shows a named section of entries, with a header and the nested entries below it
     * @param context - Id of current Activity
     * @param jsonObject - json of the entries list
     * @param params - params for each view in this custom fragment
     * @param linearLayout - linear view group to add all these views too
     * @param isInColor - tells whether this is inside of our box list
     */
    private void entriesEntry(Context context, JSONObject jsonObject, LinearLayout.LayoutParams params, LinearLayout linearLayout, Boolean isInColor) {
        //if the string of name does not equal nothing
        if (!jsonObject.optString("name").equals("")){
            //if this is not inside a shaded box
            if(!isInColor) {
                //create a text view
                TextView name = new TextView(context);
                // Unshaded header: a large primary-colored name followed by a divider line.
                name.setText(jsonObject.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(params);
                //set the size of its text
                name.setTextSize(30);
                //set color to the highlighting color used for the interface
                name.setTextColor(getResources().getColor(R.color.colorPrimary));
                //set it to start
                name.setGravity(Gravity.START);
                //align the text by the gravity
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                //set the typeFace to the eaves and bold it
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                //set the padding of this text to 24 from the top and 0 bottoom
                name.setPadding(0, 24, 0, 0);
                //add it to the linearLayout
                linearLayout.addView(name);
                //new image view
                ImageView line = new ImageView(context);
                //set view's params and our line
                line.setLayoutParams(params);
                line.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                //add some white space from the next text below the line
                line.setPadding(0, 0, 0, 16);
                //add this view to the title layout
                linearLayout.addView(line);
            } else {
                //shaded header
                TextView name = new TextView(context);
                // The shaded header uses the same style as the inset header, so nested entries
                // blend into the box.
                name.setText(jsonObject.optString("name"));
                name.setTextIsSelectable(true);
                name.setLayoutParams(params);
                name.setTextSize(21);
                name.setTextColor(getResources().getColor(R.color.basicText));
                name.setBackgroundColor(getResources().getColor(R.color.variant));
                name.setGravity(Gravity.START);
                name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                name.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                name.setPadding(16, 4, 16, 0);
                linearLayout.addView(name);
            }
        }
        //go though each entry
        for (int i = 0; i < jsonObject.optJSONArray("entries").length(); i++) {
            //if the entry is not a type do
            if(jsonObject.optJSONArray("entries").optJSONObject(i) == null){
                //go to the check for sending booleans which is another method
                stringEntry(context, jsonObject.optJSONArray("entries").optString(i), params, linearLayout, isInColor);

                //non type
                //entry
                //options
                //section
            } else
                //if is section, entries, or options call span
                if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("") || jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("entries") || jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("options") || jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("section")) {
                    //call the span method
                    spanEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), params, linearLayout, isInColor);

                    //item
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("item")) {
                    // Same dispatch as masterEntry, except that the shading flag is passed on to
                    // nested entries.
                    itemEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), params, linearLayout, isInColor);

                    //list
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("list")) {
                    listEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), params, linearLayout, isInColor);

                    //image
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("image")) {
                    imageEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), linearLayout);

                    //inset
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("inset")) {
                    insetEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), params, linearLayout);

                    //quote
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("quote")) {
                    quoteEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), params, linearLayout);

                    //table
                } else if (jsonObject.optJSONArray("entries").optJSONObject(i).optString("type").equals("table")) {
                    tableEntry(context, jsonObject.optJSONArray("entries").optJSONObject(i), linearLayout);
                }
        }

    }

    /**
     * shows a bold name followed by the leading string entries in one text view,
     * then shows the remaining entries from the first typed entry on
     * @param context - current context
     * @param jsonObject - json with the parameters for this entry
     * @param params - layout parametes for child views
     * @param entriesLayout - linear layout for the child views
     * @param isInColor - boolean that will be used to determime if it is shaded or not
     */
    private void spanEntry(Context context, JSONObject jsonObject, LinearLayout.LayoutParams params, LinearLayout entriesLayout, Boolean isInColor) {
        //spanable String Builder keeps track of locations so I can adjust my spans accordingly
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        //start off at the beginning
        int start = spannableStringBuilder.length();
        //add my string using the method for span string
        spannableStringBuilder.append(jsonObject.optString("name"));
        //make the string bold until the length of the string
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //the name is followed by a period and a space
        StringBuilder smallString = new StringBuilder(". ");
        // Holds the index of the first typed entry, or -1 when every entry is a plain string and
        // nothing follows the combined text view.
        int j = -1;
        // Plain strings before the first typed entry go into the same text view as the bold name.
        // For example, name "Darkvision" with entries ["You can see.", {...}] shows "Darkvision.
        // You can see.\n", and j becomes 1.
        for (int i = 0; i < jsonObject.optJSONArray("entries").length(); i++) {
            //if any of these are not a type
            if(jsonObject.optJSONArray("entries").optJSONObject(i) == null){
                //add them to string builder
                smallString.append(jsonObject.optJSONArray("entries").optString(i));
                //also make sure to add a new line
                smallString.append("\n");
            } else {
                //set the j to i as this latest value is where we have started to detect types
                j = i;
                // Stops at the first typed entry. Plain strings after it are drawn one by one by
                // the loop below, not joined to the name.
                break;
            }
        }
        //add the string builder to the spanable string
        spannableStringBuilder.append(smallString);
        //make a new text view for the span string builder
        TextView text = new TextView(getActivity());
        //if we are not in the box
        if(!isInColor) {
            //add the linear layout
            text.setLayoutParams(params);
            //set its text to the built span
            text.setText(spannableStringBuilder);
            //set the size
            text.setTextSize(18);
            //set the color
            text.setTextColor(getResources().getColor(R.color.basicText));
            //set the formatting of this text view
            text.setGravity(Gravity.LEFT);
            text.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            //set the font
            text.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.scala));
            //set the line spacing
            text.setLineSpacing(8,1);
            //set the padding from the top
            text.setPadding(0,8,0,0);
        } else {
            //this is internal box
            //add the linear layout
            text.setLayoutParams(params);
            //set its text to the new span string builder
            text.setText(spannableStringBuilder);
            //same formatting as seen before
            text.setTextSize(18);
            text.setTextColor(getResources().getColor(R.color.basicText));
            //this is the different part here we are in a box
            text.setBackgroundColor(getResources().getColor(R.color.variant));
            text.setGravity(Gravity.LEFT);
            text.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            text.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.scala));
            text.setLineSpacing(8,1);
            text.setPadding(0,8,0,0);
        }
        //lets links in the text be clicked
        text.setMovementMethod(LinkMovementMethod.getInstance());
        //add the text view
        entriesLayout.addView(text);
        //if j is -1 we skip this loop, j is only updated if we detect a new type
        if(j != -1){
            //from the j value to the end of the entries
            for (; j<jsonObject.optJSONArray("entries").length(); j++){
                //if any of these are not a type
                if(jsonObject.optJSONArray("entries").optJSONObject(j) == null){
                    stringEntry(context, jsonObject.optJSONArray("entries").optString(j), params, entriesLayout, isInColor);

                    //non type
                    //entry
                    //options
                    //section
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("") || jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("entries") || jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("options") || jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("section")) {
                    // Nested entries recurse into spanEntry, so each nested level adds one more
                    // call.
                    spanEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), params, entriesLayout, isInColor);

                    //item
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("item")) {
                    itemEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), params, entriesLayout, isInColor);

                    //list
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("list")) {
                    listEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), params, entriesLayout, isInColor);

                    //image
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("image")) {
                    imageEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j).optJSONObject("href"), entriesLayout);

                    //inset
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("inset")) {
                    insetEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), params, entriesLayout);

                    //quote
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("quote")) {
                    quoteEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), params, entriesLayout);

                    //table
                } else if (jsonObject.optJSONArray("entries").optJSONObject(j).optString("type").equals("table")) {
                    tableEntry(context, jsonObject.optJSONArray("entries").optJSONObject(j), entriesLayout);
                }

            }
        }
    }

    /**
     * gets the item method from 5E Tools
     * @param context - current activity
     * @param itemJSON - the itemJSON
     * @param params - paramaters to set layout param's to
     * @param entriesLayout - the entries layout to add things too
     * @param booleanShaded - part of every method that gets shown from entries checks this for color or not
     */
    private void itemEntry(Context context, JSONObject itemJSON, LinearLayout.LayoutParams params, LinearLayout entriesLayout, boolean booleanShaded) {
        //if not in shaded
        if(!booleanShaded) {
            //create a textview
            TextView titleView = new TextView(context);
            //get the title's string from name
            titleView.setText(itemJSON.optString("name"));
            //set title's layout as the entry's layout parameter
            titleView.setLayoutParams(params);
            //set its size
            titleView.setTextSize(18);
            //set its text color
            titleView.setTextColor(getResources().getColor(R.color.basicText));
            //set its gravity to start
            titleView.setGravity(Gravity.START);
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            //set it to our basic font
            titleView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            //set it 4 pixels from the entry
            titleView.setPadding(0, 16, 0, 4);
            //add the view to our entries
            entriesLayout.addView(titleView);

            //create a second text view for our entry
            TextView entryView = new TextView(context);
            //set this one's text to the entry's string
            entryView.setText(itemJSON.optString("entry"));
            //set its parmas to the same as the new text view created
            entryView.setLayoutParams(params);
            entryView.setTextSize(18);
            entryView.setTextColor(getResources().getColor(R.color.basicText));
            entryView.setGravity(Gravity.START);
            entryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            entryView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            //set some padding from the title of next title/entry/list
            entryView.setPadding(0, 4, 0, 16);
            entriesLayout.addView(entryView);

        //everything is formatted exactly the same as above but now we are actually in the card
        } else if(booleanShaded) {
            TextView titleView = new TextView(context);
            titleView.setText(itemJSON.optString("name"));
            titleView.setLayoutParams(params);
            titleView.setTextSize(18);
            titleView.setTextColor(getResources().getColor(R.color.basicText));
            titleView.setGravity(Gravity.START);
            //set the background of the title to the variant beige
            titleView.setBackgroundColor(getResources().getColor(R.color.variant));
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            titleView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            titleView.setPadding(0,16,0,4);
            entriesLayout.addView(titleView);

            TextView entryView = new TextView(context);
            entryView.setText(itemJSON.optString("entry"));
            entryView.setLayoutParams(params);
            entryView.setTextSize(18);
            entryView.setTextColor(getResources().getColor(R.color.basicText));
            //set the background of the entry to the variant beige
            entryView.setBackgroundColor(getResources().getColor(R.color.variant));
            entryView.setGravity(Gravity.START);
            entryView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            entryView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.scala));
            entryView.setPadding(0,4,0,16);
            entriesLayout.addView(entryView);
        }
    }

    /**
     * method to add to our current viewgroup an image that is obtained through 5E Tools
     * @param context - view id to use for null global param
     * @param object - image reference
     * @param entriesLayout - entries layout to ad the image to
     */
    private void imageEntry(Context context, JSONObject object, LinearLayout entriesLayout){
        // The link stays empty for any href type other than "internal" or "external".
        String link = "";
        switch (object.optString("type")) {
            case "internal":{
                // An internal image is found by appending its path to a fixed image host.
                link = "https://images.example/img/"+object.optString("path");
                break;
            }
            case "external":{
                link = object.optString("url");
                break;
            }
        }

        // The view is inflated without a parent, so entriesLayout gives it its default layout
        // params when it is added.
        View image = getActivity().getLayoutInflater().inflate(R.layout.image, null);

        // R.layout.image must contain an ImageView with id photoID.
        ImageView imageView = image.findViewById(R.id.photoID);

        // Picasso loads the image in the background. The image fills in after the view is already
        // in the layout.
        Picasso.get().load(link).into(imageView);

        entriesLayout.addView(image);
    }

    /**
     * breaks a long string into lines at the first space after every 40 characters
     * @param object - the string to break up
     * @return String
     */
    private String addNewLine(String object) {
        // Breaks the string at the first space at or after index 40 and recurses on the rest,
        // which starts with that space. For example, a 50-character cell with spaces at 38 and 44
        // becomes the first 44 characters, a newline, then " " plus the last 5 characters. Strings
        // of 40 characters or fewer, or with no space from index 40 on, come back unchanged.
        if (object.length() > 40) {
            for (int k = 40; k < object.length(); k++) {
                if (object.charAt(k) == ' ') {
                    // The recursion always ends because the remainder starts at k >= 40, so it is
                    // always shorter than the input.
                    object = object.substring(0, k) + "\n" + addNewLine(object.substring(k));
                    break;
                }
            }
        }
        return object;
    }

    /**
     * The bundle is expected to carry the int keys "j" (the race index) and "sourceIndex", which
     * are read in onCreate.
     */
    public static RaceTraitsFragment newInstance(Bundle bundle) {
        RaceTraitsFragment fragment = new RaceTraitsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both indexes stay 0. A missing key also reads as 0, because
        // Bundle.getInt returns 0 when the key is absent.
        if (getArguments() != null) {
            //contents
            raceIndex = getArguments().getInt("j");
            sourceIndex = getArguments().getInt("sourceIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //get the view
        View view = inflater.inflate(R.layout.fragment_race_traits, container, false);
        LinearLayout entriesLayout = view.findViewById(R.id.raceTraitLayout);

        //layout params shared by every view added below
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every view built from params shares this one instance, so changing a field on it later
        // changes the layout of all of them.
        params.gravity = Gravity.LEFT;
        params.weight = 1.0f;

        //get the race at raceIndex in the races of the source at sourceIndex in MainActivity's sources
        JSONObject titleJSON = ((MainActivity) requireActivity()).sources.optJSONObject(sourceIndex).optJSONArray("races").optJSONObject(raceIndex);

        //create a text view for race name
        TextView titleTextView = new TextView(getActivity());
        //set its params
        titleTextView.setLayoutParams(params);
        //get the title's string from name
        titleTextView.setText(titleJSON.optString("name"));
        //set its text size
        titleTextView.setTextSize(44);
        //set the color
        titleTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        //left-align the title
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        //set the font and make it bold
        titleTextView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.eaves), Typeface.BOLD);
        //add this text view at the top of the layout
        entriesLayout.addView(titleTextView, 0);

        //Ability
        //we want everything with a style for this to refer to as spanable string
        SpannableStringBuilder spanableText = new SpannableStringBuilder();
        //start off a the start
        int start = spanableText.length();
        //add the ability score header and then end the bolding
        spanableText.append("Ability Scores: ");
        //make the header bold
        spanableText.setSpan(new StyleSpan(Typeface.BOLD), start, spanableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //make a new string
        StringBuilder str = new StringBuilder();
        //score use integer for whether or not there is a + sign
        int score;
        //building strings based on things if they are null we will need to go through each one
        //the race has no ability scores
        if(titleJSON.optString("ability").equals("None")) {
            // The ability field can be the literal string "None". That case is handled before the
            // array check, and only arrays are read field by field.
            str = new StringBuilder("None");
        } else
            //if the ability is an array
            if(titleJSON.optJSONArray("ability") != null) {
                //StrengthScore
                //if we have a str then we have to have a string appened
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("str").equals("")){
                    //check that the positional int is greater than zero
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("str");
                    //if greater than zero then add the + sign
                    if(score>0){
                        //set it to the String builder
                        str = new StringBuilder("Str +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("str"));
                    } else {
                        //append the score without the + as it is a zero or negative integer
                        str = new StringBuilder("Str " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("str"));
                    }
                }

                //DexScore
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("dex").equals("")){
                    // Each score after the first is joined with "; ". Only positive values get a
                    // "+", so str 2 and dex -1 become "Str +2; Dex -1". Only the first object of
                    // the ability array is read.
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("dex");
                    if(str.toString().equals("")){
                        if(score>0){
                            str = new StringBuilder("Dex +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("dex"));
                        } else
                            str = new StringBuilder("Dex " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("dex"));
                    } else
                        if(score>0){
                            str.append("; Dex +").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("dex"));
                        } else
                            str.append("; Dex ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("dex"));
                }

                //ConScore
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("con").equals("")){
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("con");
                    if(str.toString().equals("")){
                        if(score>0){
                            str = new StringBuilder("Con +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("con"));
                        } else
                            str = new StringBuilder("Con " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("con"));
                    } else
                        if(score>0){
                            str.append("; Con +").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("con"));
                        } else
                            str.append("; Con ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("con"));
                }

                //IntScore
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("int").equals("")){
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("int");
                    if(str.toString().equals("")){
                        if(score>0){
                            str = new StringBuilder("Int +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("int"));
                        } else
                            str = new StringBuilder("Int " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("int"));
                    } else
                        if(score>0){
                            str.append("; Int +").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("int"));
                        } else
                            str.append("; Int ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("int"));
                }

                //WisdomScore
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("wis").equals("")){
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("wis");
                    if(str.toString().equals("")){
                        if(score>0){
                            str = new StringBuilder("Wis +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("wis"));
                        } else
                            str = new StringBuilder("Wis " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("wis"));
                    } else
                        if(score>0){
                            str.append("; Wis +").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("wis"));
                        } else
                            str.append("; Wis ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("wis"));
                }

                //CharismaScore
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("cha").equals("")){
                    score = titleJSON.optJSONArray("ability").optJSONObject(0).optInt("cha");
                    if(str.toString().equals("")){
                        if(score>0){
                            str = new StringBuilder("Cha +" + titleJSON.optJSONArray("ability").optJSONObject(0).optString("cha"));
                        } else
                            str = new StringBuilder("Cha " + titleJSON.optJSONArray("ability").optJSONObject(0).optString("cha"));
                    } else
                        if(score>0){
                            str.append("; Cha +").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("cha"));
                        } else
                            str.append("; Cha ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optString("cha"));
                }

                //Choose
                if(!titleJSON.optJSONArray("ability").optJSONObject(0).optString("choose").equals("")){
                    // With exactly six choices the trailing ": " is cut off and " any" is
                    // appended. For example, count 1 becomes "choose 1 from any", and after a
                    // fixed score it becomes "Str +2; choose 1 from any".
                    if(str.toString().equals(""))
                        str = new StringBuilder("choose " + titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count") + " from: ");
                    else str.append("; choose ").append(titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count")).append(" from: ");

                    //make sure that it is not equal to all of the scores
                    if(titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length() != 6){
                        // Fewer than six choices are listed with the first letter upper-cased, so
                        // "wis" becomes "Wis". Each name must have at least one character for
                        // substring(0, 1) to work.
                        for(int k = 0; k<titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length(); k++){
                            if(k != 0){
                                str.append(", ");
                            }
                            //capitalize the first letter of the ability
                            str.append(titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(0, 1).toUpperCase());
                            str.append(titleJSON.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(1));
                        }
                    } else str = new StringBuilder(str.substring(0, str.length() - 2)+" any");
                }
            }
        // Also reached when ability is missing, or when it is an array with none of the six scores
        // or "choose" in its first object.
        if(str.length() == 0){
            str.append("Ability from subrace");
        }
        //put our score we have been adding scores too into the spanable text
        spanableText.append(str);
        spanableText.append("\n");

        //Size
        //get the start of next string concat here
        start = spanableText.length();
        //add the size string
        spanableText.append("Size: ");
        //set the string to bold
        spanableText.setSpan(new StyleSpan(Typeface.BOLD), start, spanableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //switch on the size letter
        String size = titleJSON.optString("size");
        // Only S and M are spelled out. Any other size, such as "L", is shown as stored, and a
        // missing size shows nothing after the header.
        switch (size) {
            case ("S"):
                //append this to the size string
                spanableText.append("Small");
                break;
            case ("M"):
                //append medium
                spanableText.append("Medium");
                break;
            default:
                //otherwise show the size as it is
                spanableText.append(titleJSON.optString("size"));
                break;
        }

        //speed
        //get the start of the next string
        spanableText.append("\n");
        // The newline goes before start is taken, so the bold span covers only "Speed: ".
        start = spanableText.length();
        // add the speed header
        spanableText.append("Speed: ");
        //bold it
        spanableText.setSpan(new StyleSpan(Typeface.BOLD), start, spanableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //pull up the speed string from JSON
        String speedString = "";
        //speed can either be in JSONObject format or just a standard string
        if(titleJSON.optJSONObject("speed") != null){
            //walking speed first
            speedString = titleJSON.optJSONObject("speed").optString("walk")+" ft.";

            //flying
            if(!titleJSON.optJSONObject("speed").optString("fly").equals("")){
                // The walk value is always written first, and each other mode follows after ", ".
                // For example, walk 30 and fly 50 give "30 ft., fly 50 ft.".
                speedString += ", fly "+titleJSON.optJSONObject("speed").optString("fly") + " ft.";
            }

            //swim
            if(!titleJSON.optJSONObject("speed").optString("swim").equals("")){
                speedString += ", swim "+titleJSON.optJSONObject("speed").optString("swim") + " ft.";
            }

            if(!titleJSON.optJSONObject("speed").optString("climb").equals("")){
                speedString += ", climb "+titleJSON.optJSONObject("speed").optString("climb") + " ft.";
            }

        } else
            //just make it basic all other cases
            speedString = titleJSON.optString("speed") + " ft.";
        //add this string to the current spannable string
        spanableText.append(speedString);
        //build a text view with our spannable string
        TextView newTextView = new TextView(getActivity());
        //set it to the same params
        newTextView.setLayoutParams(params);
        //make our span into a string
        newTextView.setText(spanableText);
        newTextView.setTextSize(18);
        newTextView.setTextColor(getResources().getColor(R.color.basicText));
        newTextView.setGravity(Gravity.LEFT);
        newTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        newTextView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.scala));
        newTextView.setLineSpacing(8,1);
        //add padding and add it below the title
        newTextView.setPadding(0,8,0,0);
        // Index 1 puts this block right under the title, which was inserted at index 0 just
        // before. Views added later are appended after it.
        entriesLayout.addView(newTextView, 1);

        // The race's own entries are drawn unshaded after the ability, size and speed block.
        masterEntry(getActivity(), titleJSON.optJSONArray("entries"), params, entriesLayout, false);

        // Subraces are optional. A race without them ends after its own entries.
        if(titleJSON.optJSONArray("subraces") != null) {
            for (int i = 0; i < titleJSON.optJSONArray("subraces").length(); i++) {
                JSONObject entry = titleJSON.optJSONArray("subraces").optJSONObject(i);

                // A subrace without a name is skipped entirely, including its ability line and its
                // entries.
                if(!entry.optString("name").equals("")) {
                    //create a textview
                    TextView name = new TextView(getActivity());
                    //set its text from the input json object
                    name.setText(entry.optString("name"));
                    //sets this text to be selectable
                    name.setTextIsSelectable(true);
                    //set the params as the ones the viewGroup has
                    name.setLayoutParams(params);
                    //set panel text size
                    name.setTextSize(30);
                    //set panel text color to the primary color
                    name.setTextColor(getResources().getColor(R.color.colorPrimary));
                    //set the text formatting to start
                    name.setGravity(Gravity.START);
                    name.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    //set the font and to bold
                    name.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.eaves), Typeface.BOLD);
                    //set some padding as we conclude the text box
                    name.setPadding(0, 24, 0, 0);

                    //add the name to the layout
                    entriesLayout.addView(name);
                    //an image of a line below the subrace name
                    ImageView line = new ImageView(getActivity());
                    //set its parameters
                    line.setLayoutParams(params);
                    //set its image to the line drawable in the resources
                    line.setImageDrawable(getResources().getDrawable(R.drawable.linha2));
                    //pads the image to give it some white space from the next line
                    line.setPadding(0, 0, 0, 16);
                    entriesLayout.addView(line);

                    // A subrace gets an ability line only when its ability is an array. Unlike the
                    // race, the string "None" is not checked here. The formatting rules are the
                    // same as for the race above.
                    if (entry.optJSONArray("ability") != null) {
                        //we want everything with a style for this to refer to as spanable string
                        SpannableStringBuilder spanableText1 = new SpannableStringBuilder();
                        //start off a the start
                        int start1 = spanableText1.length();
                        //add the ability score header and then end the bolding
                        spanableText1.append("Ability Scores: ");
                        //make the header bold
                        spanableText1.setSpan(new StyleSpan(Typeface.BOLD), start1, spanableText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //make a new string
                        StringBuilder str1 = new StringBuilder();
                        //score use integer for whether or not there is a + sign
                        int score1;
                        //building strings based on things if they are null we will need to go through each one
                        //StrengthScore
                        //if we have a str then we have to have a string appended
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("str").equals("")) {
                            //check that the positional int is greater than zero
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("str");
                            //if greater than zero then add the + sign
                            if (score1 > 0) {
                                //set it to the String builder
                                str1 = new StringBuilder("Str +" + entry.optJSONArray("ability").optJSONObject(0).optString("str"));
                            } else {
                                //append the score without the + as it is a zero or negative integer
                                str1 = new StringBuilder("Str " + entry.optJSONArray("ability").optJSONObject(0).optString("str"));
                            }
                        }

                        //DexScore
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("dex").equals("")) {
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("dex");
                            if (str1.toString().equals("")) {
                                if (score1 > 0) {
                                    str1 = new StringBuilder("Dex +" + entry.optJSONArray("ability").optJSONObject(0).optString("dex"));
                                } else
                                    str1 = new StringBuilder("Dex " + entry.optJSONArray("ability").optJSONObject(0).optString("dex"));
                            } else if (score1 > 0) {
                                str1.append("; Dex +").append(entry.optJSONArray("ability").optJSONObject(0).optString("dex"));
                            } else
                                str1.append("; Dex ").append(entry.optJSONArray("ability").optJSONObject(0).optString("dex"));
                        }

                        //ConScore
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("con").equals("")) {
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("con");
                            if (str1.toString().equals("")) {
                                if (score1 > 0) {
                                    str1 = new StringBuilder("Con +" + entry.optJSONArray("ability").optJSONObject(0).optString("con"));
                                } else
                                    str1 = new StringBuilder("Con " + entry.optJSONArray("ability").optJSONObject(0).optString("con"));
                            } else if (score1 > 0) {
                                str1.append("; Con +").append(entry.optJSONArray("ability").optJSONObject(0).optString("con"));
                            } else
                                str1.append("; Con ").append(entry.optJSONArray("ability").optJSONObject(0).optString("con"));
                        }

                        //IntScore
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("int").equals("")) {
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("int");
                            if (str1.toString().equals("")) {
                                if (score1 > 0) {
                                    str1 = new StringBuilder("Int +" + entry.optJSONArray("ability").optJSONObject(0).optString("int"));
                                } else
                                    str1 = new StringBuilder("Int " + entry.optJSONArray("ability").optJSONObject(0).optString("int"));
                            } else if (score1 > 0) {
                                str1.append("; Int +").append(entry.optJSONArray("ability").optJSONObject(0).optString("int"));
                            } else
                                str1.append("; Int ").append(entry.optJSONArray("ability").optJSONObject(0).optString("int"));
                        }

                        //WisdomScore
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("wis").equals("")) {
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("wis");
                            if (str1.toString().equals("")) {
                                if (score1 > 0) {
                                    str1 = new StringBuilder("Wis +" + entry.optJSONArray("ability").optJSONObject(0).optString("wis"));
                                } else
                                    str1 = new StringBuilder("Wis " + entry.optJSONArray("ability").optJSONObject(0).optString("wis"));
                            } else if (score1 > 0) {
                                str1.append("; Wis +").append(entry.optJSONArray("ability").optJSONObject(0).optString("wis"));
                            } else
                                str1.append("; Wis ").append(entry.optJSONArray("ability").optJSONObject(0).optString("wis"));
                        }

                        //CharismaScore
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("cha").equals("")) {
                            score1 = entry.optJSONArray("ability").optJSONObject(0).optInt("cha");
                            if (str1.toString().equals("")) {
                                if (score1 > 0) {
                                    str1 = new StringBuilder("Cha +" + entry.optJSONArray("ability").optJSONObject(0).optString("cha"));
                                } else
                                    str1 = new StringBuilder("Cha " + entry.optJSONArray("ability").optJSONObject(0).optString("cha"));
                            } else if (score1 > 0) {
                                str1.append("; Cha +").append(entry.optJSONArray("ability").optJSONObject(0).optString("cha"));
                            } else
                                str1.append("; Cha ").append(entry.optJSONArray("ability").optJSONObject(0).optString("cha"));
                        }

                        //Choose
                        if (!entry.optJSONArray("ability").optJSONObject(0).optString("choose").equals("")) {
                            if (str1.toString().equals(""))
                                str1 = new StringBuilder("choose " + entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count") + " from: ");
                            else
                                str1.append("; choose ").append(entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optString("count")).append(" from: ");

                            //make sure that it is not equal to all of the scores
                            if (entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length() != 6) {
                                for (int k = 0; k < entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").length(); k++) {
                                    if (k != 0) {
                                        str1.append(", ");
                                    }
                                    //capitalize the first letter of the ability
                                    str1.append(entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(0, 1).toUpperCase());
                                    str1.append(entry.optJSONArray("ability").optJSONObject(0).optJSONObject("choose").optJSONArray("from").optString(k).substring(1));
                                }
                            } else str1 = new StringBuilder(str1.substring(0, str1.length() - 2) + " any");
                        }
                        if (str1.length() == 0) {
                            str1.append("Ability from subrace");
                        }
                        //put our score we have been adding scores too into the spanable text
                        spanableText1.append(str1);
                        spanableText1.append("\n");

                        TextView newTextView1 = new TextView(getActivity());
                        //set it to the same params
                        newTextView1.setLayoutParams(params);
                        //make our span into a string
                        newTextView1.setText(spanableText1);
                        newTextView1.setTextSize(18);
                        newTextView1.setTextColor(getResources().getColor(R.color.basicText));
                        newTextView1.setGravity(Gravity.LEFT);
                        newTextView1.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                        newTextView1.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.scala));
                        newTextView1.setLineSpacing(8, 1);
                        //add padding and add it to the linear layout
                        newTextView1.setPadding(0, 8, 0, 0);
                        // The subrace ability line is appended after its header and divider, not
                        // inserted at a fixed index.
                        entriesLayout.addView(newTextView1);
                    }
                    // The subrace's entries follow its header and ability line, unshaded.
                    masterEntry(getActivity(), entry.optJSONArray("entries"), params, entriesLayout, false);
                }
            }
        }

        return view;
    }
}
