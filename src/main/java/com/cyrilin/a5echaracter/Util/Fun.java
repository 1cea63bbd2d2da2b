/*
 * Loads, stores and renders the app's JSON content, and handles store links and update checks
 * around it. The source list lives in a private file; when it is empty or "[]", srdToSource can
 * fill it from the bundled SRD asset. A daily check reads the remote version number and compares
 * it with "dbVersion" in the given SharedPreferences. When that number goes up, it posts a
 * notification pointing at CONTENT_URL. The rendering methods walk nested entry arrays and
 * dispatch on each object's "type" to builders that append TextViews, tables and images to a
 * LinearLayout, recursing through sections and insets.
 */
package com.cyrilin.a5echaracter.Util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.cyrilin.a5echaracter.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps one Context; every non-static method except joinLines works through it or
 * through a Context passed in.
 */
public class Fun {

    /**
     * Used by the file, store, network and notification helpers. The rendering methods take their
     * own context parameter, which shadows this field inside them.
     */
    public Context context;
    /**
     * Name of the file in the app's private files directory that readSourceFile, writeSourceFile
     * and srdToSource all share.
     */
    public static final String SOURCE_FILE = "charSources_2.json";
    /**
     * Read from the APK assets, not from the private files directory, so it cannot be changed at
     * run time.
     */
    public static final String SRD_FILE = "char-srd.json";
    /**
     * Key looked up in the first object of the version-check response to get the remote content
     * version.
     */
    public static final String SCHEMA = "5ec";
    /**
     * Used both as the notification channel id and as its user-visible name.
     */
    public static final String CHANNEL = "charCHANNEL";
    public static final String CHANNEL_DESC = "Main Channel for Character notifications";
    /**
     * Opened by the download dialog in warnDownload and by the update notification's tap intent.
     */
    public static final String CONTENT_URL = "https://content.example/forum/viewtopic.php?f=3&t=12";

    public Fun(Context context){
        this.context = context;
    }

    /**
     * Returns the whole file as one string, or "" when the file does not exist or cannot be read,
     * so callers never see an exception from here.
     */
    public String readSourceFile(){
        String ret = "";
        try {

            // openFileInput throws FileNotFoundException when the file has never been written,
            // which lands in the first catch and leaves ret as "".
            InputStream inputStream = context.openFileInput(SOURCE_FILE);
            if ( inputStream != null ) {

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips the line terminators, so lines are joined with nothing between
                // them. For JSON this only removes whitespace; a string value spanning lines would
                // lose its break.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        // On any failure the empty default is returned, which isSourceNull treats the same as a
        // missing source list.
        return ret;
    }
    /**
     * MODE_PRIVATE replaces the file's previous contents rather than appending, so each call
     * stores exactly the given text.
     */
    public void writeSourceFile(String text){
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(SOURCE_FILE, Context.MODE_PRIVATE));
            outputStreamWriter.write(text);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
    /**
     * Returns the asset's text decoded as UTF-8, or null when the asset cannot be opened or read.
     */
    public String loadSRD(){

        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(SRD_FILE);
            // The buffer is sized from available() and filled with a single read() call, so the
            // string holds whatever that one read returned.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;

    }
    /**
     * True when the stored text is "" (missing file, read error or empty file) or exactly "[]".
     * Any other content, including whitespace around "[]", counts as present.
     */
    public boolean isSourceNull(){
        return (readSourceFile().equals("") || readSourceFile().equals("[]") || readSourceFile() == null);
    }
    /**
     * Overwrites the source file with the SRD asset, e.g. to seed it the first time isSourceNull
     * is true.
     */
    public void srdToSource() throws JSONException {
        // Parsing first means malformed asset JSON throws JSONException before writeSourceFile
        // runs, so the existing file is left as it was. The array is then written back in compact
        // form.
        JSONArray newSrc = new JSONArray(loadSRD());

        writeSourceFile(newSrc.toString());
    }


    /**
     * Returns "amazon" only when the installer package matches the Amazon store package; a missing
     * PackageManager, a null installer (for example a sideloaded build) or any other installer all
     * give "google".
     */
    public String whichStore(){
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "google";
        }
        String installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
        if (installerPackageName == null) {
            return  "google";
        }
        if ("com.amazon.venezia".equals(installerPackageName)) {
            return "amazon";
        }
        return "google";
    }
    public void launchMarket() {
        // The URI scheme follows whichStore, so an Amazon install opens its own store and every
        // other case opens a Play-style market link, both keyed by this app's package name.
        Uri uri = Uri.parse((whichStore().equals("amazon") ? "amzn://apps/android?p=" : "market://details?id=") + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no app handles the URI, startActivity throws ActivityNotFoundException and a
            // toast is shown instead.
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, " Sorry, not able to open the play store!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the app with package name pack when it is installed; otherwise opens that package's
     * market page.
     */
    public void launchOrStore(String pack){
        // Returns null when the package is not installed or has no launcher activity, which
        // selects the market branch.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pack);
        if (launchIntent != null) {
            context.startActivity(launchIntent);//null pointer check in case package name was not found
        }else{
            // Unlike launchMarket, this always uses the market scheme whatever store installed
            // this app.
            Uri uri = Uri.parse("market://details?id=" + pack);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, " Sorry, not able to open the play store!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a one-time prompt to fetch more content when the only source present is the SRD.
     */
    public void warnDownload(SharedPreferences sp, JSONArray srcArray){


        // A null array means there is nothing to judge, so no prompt and no preference change.
        if (srcArray == null) return;
        // The prompt appears only when there is exactly one source, its "acronym" equals "srd"
        // ignoring case, and the prompt was never shown before. With two sources, or one source of
        // another acronym, nothing happens.
        if (srcArray.length() == 1 && srcArray.optJSONObject(0).optString("acronym").equalsIgnoreCase("srd") && !sp.getBoolean("downloadAsked", false)) {
            // The flag is written before the dialog is shown, so tapping "Later" or cancelling
            // still counts as asked and the prompt never returns.
            sp.edit().putBoolean("downloadAsked", true).apply();

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("Looks like you only have the SRD available, would you like to download some custom content from our forum?");
            dialog.setPositiveButton("Take me there!", (dialogInterface, i) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CONTENT_URL));
                context.startActivity(intent);
            });
            dialog.setNeutralButton("Later", null);
            dialog.setCancelable(true);
            AlertDialog diag = dialog.create();
            diag.show();
        }

    }

    /**
     * True only when there is an active network and it reports connected; it does not check that
     * the content host is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True once the app has been updated at least once, since a fresh install has equal
     * first-install and last-update times. A NameNotFoundException leaves the result false.
     */
    public boolean isInstallFromUpdate() {
        boolean result = false;
        try {
            if (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a notification that opens CONTENT_URL in a browser-capable app when tapped.
     */
    public void notifyUpdate(){
        // Channels exist only from Android O on, and a notification on those versions needs its
        // channel created first. Older versions skip this and the builder's channel id is ignored.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CONTENT_URL));
        // Request code 0 and flags 0 are fixed, so every call asks for the same PendingIntent
        // slot.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.clow)
                .setContentTitle("Updated content available!")
                .setContentText("Click here to go to the sources page.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed id of 0 means a new update notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }

    /**
     * At most once per day, and only while online, asks the server for the content version and
     * notifies when it is higher than the stored "dbVersion".
     */
    public void checkForDailyUpdate(SharedPreferences sp) {
        // shouldCheckForDailyUpdate also records the first-run time, so it runs before the network
        // test; && means the network is not queried when a check is not due.
        if (shouldCheckForDailyUpdate(sp) && isNetworkAvailable()) {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = "http://content.example/version_check.json";
            // The listener runs later on the main thread after the response arrives, so it only
            // sees sp and the fields, not any local result of this call.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
                if (response != null) {
                    String a = response.toString();
                    JSONArray ja = null;
                    try {
                        ja = new JSONArray(a);
                        if (ja.length() != 0) {
                            JSONObject job = ja.optJSONObject(0);
                            // A missing "dbVersion" counts as 0, so the first valid response above
                            // 1 always notifies.
                            int oldVersion = sp.getInt("dbVersion", 0);
                            // A missing or non-numeric SCHEMA key gives 1, and the next line
                            // treats 1 as no usable version.
                            int newVersion = job.optInt(SCHEMA, 1);
                            // Example: stored 3 and server 4 posts a notification and stores 4; a
                            // later response of 4 is not less-than-compared as newer, so no second
                            // notification. A server value of 1 never notifies, even on first run.
                            if (newVersion != 1 && oldVersion < newVersion) {
                                notifyUpdate();
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putInt("dbVersion", newVersion);
                                edit.apply();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> Log.d("TAGP", error.toString()));
            // The request runs asynchronously; this method returns before any response.
            queue.add(jsonArrayRequest);
            // The check time is saved as soon as the request is queued, so a failed or slow
            // request still waits a full day before the next attempt.
            sp.edit().putLong("lastChecked", System.currentTimeMillis()).apply();
        }
    }

    /**
     * On the very first call there is no stored time, so "now" is stored and false is returned.
     * The first real check then happens a day later.
     */
    public boolean shouldCheckForDailyUpdate(SharedPreferences sp){

        // currentTime is captured before any first-run write, so on the first call the difference
        // comes out as zero or a few milliseconds.
        long currentTime = System.currentTimeMillis();
        long lastCheckedTime = sp.getLong("lastChecked", 0);
        if(lastCheckedTime==0L){
            lastCheckedTime=System.currentTimeMillis();
            sp.edit().putLong("lastChecked", lastCheckedTime).apply();
        }
        // Example: last check at 09:00 yesterday and now 08:59 gives just under DAY_IN_MILLIS, so
        // false; at 09:00 it becomes true.
        long timeDiff = currentTime - lastCheckedTime;
        return (timeDiff >= DateUtils.DAY_IN_MILLIS);
    }
    /** The strings of an array, one per line, as a quote shows its entries. */
    public static String joinLines(JSONArray lines){
        // An empty array gives "" because optString returns "" for a missing index. Non-string
        // elements are written in their string form. lines must not be null.
        StringBuilder text = new StringBuilder(lines.optString(0));
        for (int k = 1; k < lines.length(); k++) text.append("\n").append(lines.optString(k));
        return text.toString();
    }

    /**
     * When not on a phone, this clicks each row in turn and re-posts itself every 50 ms while
     * advancing and scrolling; a row not laid out yet is tried again on the next run. After the
     * last row, or when isPhone is true, the runnable does nothing and is not posted again.
     */
    public void testAllEntries(RecyclerView rv, boolean isPhone){
        // A one-element array lets the anonymous Runnable advance the position, since captured
        // locals must be effectively final.
        final int[] pos = {0};
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the UI thread.
        final Handler handler = new Handler();
        // The first run is posted on the RecyclerView so it starts after the view's pending layout
        // pass.
        rv.post(new Runnable() {
            public void run() {
                // The item count is read on every run, so items added or removed while it runs
                // change where it stops.
                if(!isPhone && pos[0] < rv.getAdapter().getItemCount()) {
                    RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos[0]);
                    // A holder is null for a position not currently laid out; pos is not advanced,
                    // and the same position is retried after the scroll brings it in.
                    if(holder != null) {
                        holder.itemView.performClick();
                        pos[0]++;
                        rv.scrollToPosition(pos[0]);
                    }
                    // Posted after every run while rows remain, whether or not this run clicked
                    // anything.
                    handler.postDelayed(this, 50);
                }
            }
        });
    }



    /**
     * Inserts a line break at the first space at or after index 40, then repeats on the rest of
     * the string.
     */
    private String addNewLine(String s){
        String result=s;
        // Strings of 40 characters or fewer come back unchanged, as does a longer string with no
        // space from index 40 on.
        if(s.length()>40) {
            for (int i = 40; i < result.length(); i++) {
                if (result.charAt(i) == ' ') {
                    // Example: 50 characters with the first late space at 42 gives the first 42
                    // characters, a newline, then the 8-character tail starting with that space;
                    // the tail is under 40 long so it stays as is.
                    result = s.substring(0, i) + "\n" + addNewLine((result.substring(i)));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Walks a mixed array of strings and typed objects in order, appending views to linearLayout.
     * Anything that is not a JSON object is drawn as plain text. Objects with an unlisted type
     * are skipped silently.
     */
    public void masterEntry(Context context, JSONArray entriesArray, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, boolean shade){

        // Strings, numbers and any other non-object element all go to stringEntry through
        // optString, keeping their order in the layout.
        for (int i = 0; i < entriesArray.length(); i++) {
            if(entriesArray.optJSONObject(i) == null) {
                stringEntry(context, entriesArray.optString(i), lParam, linearLayout, shade);
            }else {
                // A missing "type" gives "", which is routed with the section types, so untyped
                // objects render as sections.
                switch (entriesArray.optJSONObject(i).optString("type")) {
                    case "item":
                        itemEntry(context, entriesArray.optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    // Here "entries" objects go to sectionsEntry, not entriesEntry, so they get
                    // the smaller heading and no inset or image support.
                    case "entries":
                    case "options":
                    case "section":
                    case "":
                        sectionsEntry(context, entriesArray.optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "list":
                        listEntry(context, entriesArray.optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "table":
                        tableEntry(context, entriesArray.optJSONObject(i), linearLayout);
                        break;
                    case "quote":
                        quoteEntry(context, entriesArray.optJSONObject(i), lParam, linearLayout);
                        break;

                }
            }
        }
    }

    /**
     * Adds one 18sp selectable text block; shade adds the variant background and side padding so
     * it lines up inside a shaded block.
     */
    private void stringEntry(Context context, String string, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, boolean shade){
        if(!shade) {
            TextView tViewMain = new TextView(context);

            tViewMain.setText(string);
            tViewMain.setLayoutParams(lParam);
            tViewMain.setTextSize(18);
            tViewMain.setTextIsSelectable(true);
            tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewMain.setGravity(Gravity.START);
            tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            tViewMain.setPadding(0, 16, 0, 16);

            linearLayout.addView(tViewMain);
        }else{
            TextView tViewMain = new TextView(context);

            tViewMain.setText(string);
            tViewMain.setTextIsSelectable(true);
            tViewMain.setLayoutParams(lParam);
            tViewMain.setTextSize(18);
            tViewMain.setBackgroundColor(context.getResources().getColor(R.color.variant));
            tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewMain.setGravity(Gravity.START);
            tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            // The shaded view uses 16 padding on all sides against 16 top and bottom only in the
            // plain view, so text does not touch the shaded edge.
            tViewMain.setPadding(16, 16, 16, 16);

            linearLayout.addView(tViewMain);
        }
    }

    /**
     * The strings in entries are shown one per line as the quote. The attribution goes below it,
     * aligned to the end.
     */
    private void quoteEntry(Context context, JSONObject entrieJo, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout){

        TextView tViewMain = new TextView(context);
        tViewMain.setTextIsSelectable(true);
        // A missing "entries" array makes optJSONArray return null, which joinLines cannot take;
        // quote objects need that array.
        tViewMain.setText(joinLines(entrieJo.optJSONArray("entries")));
        tViewMain.setLayoutParams(lParam);
        tViewMain.setTextSize(18);
        tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
        tViewMain.setGravity(Gravity.START);
        tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        tViewMain.setPadding(0, 24, 0, 12);

        // A missing "by" still yields "-  ", so an attribution line is always added.
        String by = "- " + entrieJo.optString("by") + " ";

        TextView tViewMain2 = new TextView(context);
        tViewMain2.setText(by);
        tViewMain2.setTextIsSelectable(true);
        tViewMain2.setLayoutParams(lParam);
        tViewMain2.setTextSize(18);
        tViewMain2.setTextColor(context.getResources().getColor(R.color.basicText));
        tViewMain2.setGravity(Gravity.END);
        tViewMain2.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tViewMain2.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.ITALIC);
        tViewMain2.setPadding(0,4, 0, 16);

        linearLayout.addView(tViewMain);
        linearLayout.addView(tViewMain2);
    }

    /**
     * Builds a single TextView holding every entry as a bullet line; the object must have an
     * "items" array.
     */
    private void listEntry(Context context, JSONObject itemJo, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, boolean shade){
        StringBuilder bodyString = new StringBuilder();
        for(int j =0; j< itemJo.optJSONArray("items").length(); j++){
            // Objects whose type is not "item" fall through both branches and add nothing; every
            // non-object element becomes a plain bullet.
            if(itemJo.optJSONArray("items").optJSONObject(j) != null) {

                // optString never returns null, so in effect this only checks that the type is
                // "item".
                if (itemJo.optJSONArray("items").optJSONObject(j).optString("type") != null && itemJo.optJSONArray("items").optJSONObject(j).optString("type").equals("item")) {

                    bodyString.append( "\n").append("\u2022 ").append(itemJo.optJSONArray("items").optJSONObject(j).optString("name"));
                    // The builder ends with the name just appended, so this really checks the
                    // name. "Stealth" gives "• Stealth. text" and "Stealth." gives "• Stealth.
                    // text", with no doubled period.
                    if (!bodyString.toString().endsWith(".")) {
                        bodyString.append(". ").append(itemJo.optJSONArray("items").optJSONObject(j).optString("entry")).append("\n");
                    } else {
                        bodyString.append(" ").append(itemJo.optJSONArray("items").optJSONObject(j).optString("entry")).append("\n");
                    }
                }
            }else{
                // Each bullet starts and ends with "\n", so consecutive bullets are separated by a
                // blank line.
                bodyString.append( "\n").append("\u2022 ").append(itemJo.optJSONArray("items").optString(j)).append("\n");
            }
        }
        TextView tViewMain = new TextView(context);
        tViewMain.setTextIsSelectable(true);
        tViewMain.setText(bodyString.toString());
        tViewMain.setLayoutParams(lParam);
        tViewMain.setTextSize(18);
        tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
        tViewMain.setGravity(Gravity.START);
        tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
        tViewMain.setPadding(0, 16, 0, 16);

        if(shade){
            tViewMain.setBackgroundColor(context.getResources().getColor(R.color.variant));
            // This replaces the padding set above, so a shaded list has side padding but no top or
            // bottom padding.
            tViewMain.setPadding(16, 0, 16, 0);
        }
        linearLayout.addView(tViewMain);
    }

    /**
     * Renders a table object with "colLabels" and "rows" inside a horizontal scroller, so wide
     * tables scroll rather than squeeze.
     */
    private void tableEntry(Context context, JSONObject tableJo, LinearLayout linearLayout){

        HorizontalScrollView sv = new HorizontalScrollView(context);
        LinearLayout.LayoutParams svl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sv.setLayoutParams(svl);
        // Keeps the scrollbar visible, showing that the table can be scrolled sideways.
        sv.setScrollbarFadingEnabled(false);
        linearLayout.addView(sv);

        TableLayout tableLayout = new TableLayout(context);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tableLayout.setLayoutParams(tlp);
        tableLayout.setPadding(0, 0, 0, 32);
        TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        // The loop runs rows.length() + 1 times: pass 0 builds the header and pass n builds data
        // row n-1. With 3 rows it makes 4 TableRows.
        for (int count = 0; count <= tableJo.optJSONArray("rows").length(); count++) {
            final TableRow row = new TableRow(context);
            row.setLayoutParams(llp);
            // Weight 1 in every cell lets the row share its width equally among the cells.
            TableRow.LayoutParams rlp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f);




            // Header cells are padded with a space on each side and drawn larger, bold and in the
            // primary colour.
            if(count==0){
                for (int i =0; i< tableJo.optJSONArray("colLabels").length(); i++) {
                    String arrayVal = " " + tableJo.optJSONArray("colLabels").optString(i) + " ";
                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    cell.setText(arrayVal);
                    cell.setLayoutParams(rlp);
                    cell.setTextSize(22);
                    cell.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    cell.setPadding(0, 16, 0, 4);
                    row.addView(cell);
                }

            }else {
                // The column count comes from colLabels, so extra cells in a row are ignored and
                // missing ones show as "" through optString.
                for (int i =0; i< tableJo.optJSONArray("colLabels").length(); i++) {

                    String arrayVal;
                    // An object cell is a JSON object, which is how it is told
                    // apart from a plain string. A bonus with value 3 shows "+3". A dice cell with
                    // toRoll [{number 2, faces 6}] shows "2d6", and only the first toRoll element
                    // is used. A bonusSpeed of 10 shows "+10ft". Unknown types show an empty cell.
                    if(tableJo.optJSONArray("rows").optJSONArray(count-1).optJSONObject(i) != null) {
                        switch (tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("type")) {
                            case "bonus":
                                arrayVal = "+" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("value");
                                break;
                            case "dice":
                                arrayVal = tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "cell":
                                arrayVal = tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONObject("roll").optString("exact");
                                break;
                            case "bonusSpeed":
                                arrayVal = "+" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("value") + "ft";
                                break;
                            default:
                                arrayVal = "";
                        }
                    }else {
                        arrayVal = tableJo.optJSONArray("rows").optJSONArray(count-1).optString(i);
                    }

                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    // Long values are broken with addNewLine so a single cell does not grow one
                    // very wide line.
                    cell.setText(addNewLine(arrayVal));
                    cell.setLayoutParams(rlp);
                    cell.setTextSize(18);
                    cell.setTextColor(context.getResources().getColor(R.color.basicText));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    cell.setPadding(0, 4, 0, 4);
                    row.addView(cell);
                }
                // Counts 1, 3, 5 are the first, third and fifth data rows, which get the alternate
                // background; the header row never does.
                if(count%2==1){
                    row.setBackgroundColor(context.getResources().getColor(R.color.back));
                }
            }

            tableLayout.addView(row);
        }

        // Stretching after all rows are added lets the columns fill the width when the table is
        // narrower than the screen.
        tableLayout.setStretchAllColumns(true);
        sv.addView(tableLayout);
    }

    /**
     * Breaks a header at spaces from index 4 onwards, at most two times, then removes one trailing
     * space or newline.
     */
    private String tableHeader(String header, int loopCount){
        String rString = header;
        // loopCount counts the breaks already made; at 2 no further search happens.
        if (loopCount<2) {
            // Starting at 4 means a space among the first four characters, such as the leading pad
            // space, is never used as a break.
            int i = 4;
            while (i < rString.length()) {
                if (rString.charAt(i) == ' ') {
                    // Example: " Spell Slots " breaks at index 6 and recurses on " Slots ", which
                    // breaks at its index 6 and recurses on " " at depth 2; that becomes "", the
                    // middle result trims to " Slots", and the result is " Spell\n Slots".
                    rString = rString.substring(0, i) + "\n" + tableHeader(rString.substring(i), loopCount+1);
                    break;
                }
                i++;
            }
        }

        // Only one trailing character is removed, so this strips the pad space the caller added or
        // the newline left by a break at the very end.
        if(rString.endsWith("\n") || rString.endsWith(" ")){
            rString = rString.substring(0, rString.length()-1);
        }

        return rString;
    }

    /**
     * Renders an optional heading and then the object's "entries" array, recursing for nested
     * sections; the object must have that array.
     */
    private void sectionsEntry(Context context, JSONObject entrieJo, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, Boolean shade){

        // A blank or missing "name" omits the heading and only the children are drawn.
        if(!entrieJo.optString("name").equals("")) {
            if (!shade) {
                TextView tViewMain = new TextView(context);
                tViewMain.setText(entrieJo.optString("name"));
                tViewMain.setTextIsSelectable(true);
                tViewMain.setLayoutParams(lParam);
                tViewMain.setTextSize(21);
                tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
                tViewMain.setGravity(Gravity.START);
                tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                tViewMain.setPadding(0, 24, 0, 0);
                linearLayout.addView(tViewMain);
            } else {
                TextView tViewMain = new TextView(context);
                tViewMain.setText(entrieJo.optString("name"));
                tViewMain.setTextIsSelectable(true);
                tViewMain.setLayoutParams(lParam);
                tViewMain.setTextSize(21);
                tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
                tViewMain.setBackgroundColor(context.getResources().getColor(R.color.variant));
                tViewMain.setGravity(Gravity.START);
                tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                tViewMain.setPadding(16, 4, 16, 0);
                linearLayout.addView(tViewMain);
            }

        }

        // Same dispatch as masterEntry, passing shade down so every child of a shaded section is
        // shaded too.
        for (int i = 0; i < entrieJo.optJSONArray("entries").length(); i++) {
            if(entrieJo.optJSONArray("entries").optJSONObject(i) == null) {
                stringEntry(context, entrieJo.optJSONArray("entries").optString(i), lParam, linearLayout, shade);
            }else {
                switch (entrieJo.optJSONArray("entries").optJSONObject(i).optString("type")) {
                    case "item":
                        itemEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "entries":
                    case "options":
                    case "section":
                    case "":
                        sectionsEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "list":
                        listEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "table":
                        tableEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), linearLayout);
                        break;
                    case "quote":
                        quoteEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout);
                        break;
                }
            }
        }
    }

    /**
     * Draws a name line and its entry text as two TextViews; unlike most other blocks, these two
     * are not selectable.
     */
    private void itemEntry(Context context, JSONObject itemJo, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, boolean shade){
        // The else-if condition is always true once !shade is false, so exactly one branch runs.
        if(!shade){
            TextView tViewName = new TextView(context);
            tViewName.setText(itemJo.optString("name"));
            tViewName.setLayoutParams(lParam);
            tViewName.setTextSize(18);
            tViewName.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewName.setGravity(Gravity.START);
            tViewName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewName.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            tViewName.setPadding(0, 16, 0, 4);
            linearLayout.addView(tViewName);

            TextView tViewEntry = new TextView(context);
            tViewEntry.setText(itemJo.optString("entry"));
            tViewEntry.setLayoutParams(lParam);
            tViewEntry.setTextSize(18);
            tViewEntry.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewEntry.setGravity(Gravity.START);
            tViewEntry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewEntry.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            tViewEntry.setPadding(0, 4, 0, 16);
            linearLayout.addView(tViewEntry);

        }else if(shade){
            TextView tViewName = new TextView(context);
            tViewName.setText(itemJo.optString("name"));
            tViewName.setLayoutParams(lParam);
            tViewName.setTextSize(18);
            tViewName.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewName.setGravity(Gravity.START);
            tViewName.setBackgroundColor(context.getResources().getColor(R.color.variant));
            tViewName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewName.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            tViewName.setPadding(0, 16, 0, 4);
            linearLayout.addView(tViewName);

            TextView tViewEntry = new TextView(context);
            tViewEntry.setText(itemJo.optString("entry"));
            tViewEntry.setLayoutParams(lParam);
            tViewEntry.setTextSize(18);
            tViewEntry.setTextColor(context.getResources().getColor(R.color.basicText));
            tViewEntry.setBackgroundColor(context.getResources().getColor(R.color.variant));
            tViewEntry.setGravity(Gravity.START);
            tViewEntry.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            tViewEntry.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
            tViewEntry.setPadding(0, 4, 0, 16);
            linearLayout.addView(tViewEntry);
        }
    }

    /**
     * Renders a top-level block: a large heading with a divider image when unshaded, then its
     * children with more entry types than sectionsEntry supports.
     */
    public void entriesEntry(Context context, JSONObject entrieJo, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout, Boolean shade){
        // As in sectionsEntry, a blank name drops the heading but the children still render.
        if(!entrieJo.optString("name").equals("")) {
            if (!shade) {
                TextView tViewName = new TextView(context);

                tViewName.setText(entrieJo.optString("name"));
                tViewName.setTextIsSelectable(true);
                tViewName.setLayoutParams(lParam);
                tViewName.setTextSize(30);
                tViewName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tViewName.setGravity(Gravity.START);
                tViewName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                tViewName.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                tViewName.setPadding(0, 24, 0, 0);
                linearLayout.addView(tViewName);

                // The divider under the heading appears only in the unshaded style.
                ImageView img = new ImageView(context);
                img.setLayoutParams(lParam);
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.linha2));
                img.setPadding(0, 0, 0, 16);
                linearLayout.addView(img);
            } else {
                TextView tViewName = new TextView(context);

                tViewName.setText(entrieJo.optString("name"));
                tViewName.setTextIsSelectable(true);
                tViewName.setLayoutParams(lParam);
                tViewName.setTextSize(21);
                tViewName.setTextColor(context.getResources().getColor(R.color.basicText));
                tViewName.setBackgroundColor(context.getResources().getColor(R.color.variant));
                tViewName.setGravity(Gravity.START);
                tViewName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                tViewName.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
                tViewName.setPadding(16, 4, 16, 0);
                linearLayout.addView(tViewName);
            }
        }

        // The object must have an "entries" array; each element is rendered in order with the same
        // shade.
        for (int i = 0; i < entrieJo.optJSONArray("entries").length(); i++) {
            if(entrieJo.optJSONArray("entries").optJSONObject(i) == null) {
                stringEntry(context, entrieJo.optJSONArray("entries").optString(i), lParam, linearLayout, shade);
            }else {
                switch (entrieJo.optJSONArray("entries").optJSONObject(i).optString("type")) {
                    case "item":
                        itemEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    // Nested "entries" objects recurse into this method, so they too get the large
                    // heading and inset and image support, unlike in masterEntry.
                    case "entries":
                        entriesEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "options":
                    case "section":
                    case "":
                        sectionsEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "list":
                        listEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, shade);
                        break;
                    case "table":
                        tableEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), linearLayout);
                        break;
                    case "quote":
                        quoteEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout);
                        break;
                    // insetEntry always draws its children shaded, whatever shade is here.
                    case "inset":
                        insetEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i), lParam, linearLayout);
                        break;
                    // Passes the nested "href" object; the image entry must carry one.
                    case "image":
                        imageEntry(context, entrieJo.optJSONArray("entries").optJSONObject(i).optJSONObject("href"), linearLayout);
                        break;
                }
            }
        }
    }

    /**
     * Like tableEntry, but adds a leading "Level" column, wraps header text with tableHeader, and
     * adds the table directly, without a horizontal scroller.
     */
    public void singleLineTableEntry(Context context, JSONObject tableJo, LinearLayout linearLayout, LinearLayout.LayoutParams lParam){
        TableLayout tableLayout = new TableLayout(context);
        tableLayout.setLayoutParams(lParam);
        tableLayout.setPadding(0, 8, 0, 32);
        TableLayout.LayoutParams llp = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);

        // As in tableEntry, pass 0 is the header and pass n shows data row n-1, so rows.length() +
        // 1 TableRows are made.
        for (int count = 0; count <= tableJo.optJSONArray("rows").length(); count++) {
            final TableRow row = new TableRow(context);
            row.setLayoutParams(llp);
            row.setGravity(97);
            TableRow.LayoutParams rlp = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            if(count==0){

                TextView rowLevel = new TextView(context);
                rowLevel.setTextIsSelectable(true);
                // The extra first header cell is fixed text; the level cells below it come from
                // the loop count.
                rowLevel.setText("Level");
                rowLevel.setLayoutParams(rlp);
                rowLevel.setTextSize(22);
                rowLevel.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                rowLevel.setGravity(97);
                rowLevel.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                rowLevel.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                rowLevel.setPadding(0, 16, 0, 4);
                row.addView(rowLevel);
                for (int i =0; i< tableJo.optJSONArray("colLabels").length(); i++) {
                    String arrayVal = " " + tableJo.optJSONArray("colLabels").optString(i) + " ";
                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    // tableHeader breaks a label at up to two spaces so narrow columns get
                    // multi-line headers.
                    cell.setText(tableHeader(arrayVal, 0));
                    cell.setLayoutParams(rlp);
                    cell.setTextSize(22);
                    cell.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala), Typeface.BOLD);
                    cell.setPadding(0, 16, 0, 4);
                    row.addView(cell);
                }

            }else {

                TextView rowNum = new TextView(context);
                rowNum.setTextIsSelectable(true);
                // count is 1-based for data rows, so the first row shows level 1 and the twentieth
                // row shows 20.
                rowNum.setText(String.valueOf(count));
                rowNum.setLayoutParams(rlp);
                rowNum.setTextSize(18);
                rowNum.setTextColor(context.getResources().getColor(R.color.basicText));
                rowNum.setGravity(Gravity.CENTER_HORIZONTAL);
                rowNum.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                rowNum.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                rowNum.setPadding(0, 4, 0, 4);
                row.addView(rowNum);

                for (int i =0; i< tableJo.optJSONArray("colLabels").length(); i++) {
                    String arrayVal;
                    // Cells decode as in tableEntry: object cells by type, anything else through
                    // optString.
                    if(tableJo.optJSONArray("rows").optJSONArray(count-1).optJSONObject(i) != null) {
                        switch (tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("type")) {
                            case "bonus":
                                arrayVal = "+" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("value");
                                break;
                            case "dice":
                                arrayVal = tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("number") + "d" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONArray("toRoll").optJSONObject(0).optString("faces");
                                break;
                            case "cell":
                                arrayVal = tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optJSONObject("roll").optString("exact");
                                break;
                            case "bonusSpeed":
                                arrayVal = "+" + tableJo.optJSONArray("rows").optJSONArray(count - 1).optJSONObject(i).optString("value") + "ft";
                                break;
                            default:
                                arrayVal = "";
                        }
                    }else {
                        arrayVal = tableJo.optJSONArray("rows").optJSONArray(count-1).optString(i);
                    }
                    TextView cell = new TextView(context);
                    cell.setTextIsSelectable(true);
                    cell.setText(addNewLine(arrayVal));
                    cell.setLayoutParams(rlp);
                    cell.setTextSize(18);
                    cell.setTextColor(context.getResources().getColor(R.color.basicText));
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    cell.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    cell.setPadding(0, 4, 0, 4);
                    row.addView(cell);
                }
                // Odd counts, the odd-numbered levels, get the alternate background.
                if(count%2==1){
                    row.setBackgroundColor(context.getResources().getColor(R.color.back));
                }
            }

            tableLayout.addView(row);
        }
        tableLayout.setStretchAllColumns(true);
        linearLayout.addView(tableLayout);
    }

    /**
     * Draws a shaded box framed by an upper and a lower divider image, with the name as a heading
     * and the children inside.
     */
    public void insetEntry(Context context, JSONObject encapsultedObj, LinearLayout.LayoutParams lParam,  LinearLayout linearLayout){

        // The top divider goes first and the closing divider is added after all children, so the
        // children sit between them.
        ImageView img = new ImageView(context);
        img.setLayoutParams(lParam);
        img.setImageDrawable(context.getResources().getDrawable(R.drawable.linhavarup));
        img.setPadding(0, 32, 0, 0);
        linearLayout.addView(img);

        TextView tViewName = new TextView(context);
        tViewName.setTextIsSelectable(true);
        tViewName.setText(encapsultedObj.optString("name"));
        tViewName.setLayoutParams(lParam);
        tViewName.setTextSize(21);
        tViewName.setTextColor(context.getResources().getColor(R.color.basicText));
        tViewName.setBackgroundColor(context.getResources().getColor(R.color.variant));
        tViewName.setGravity(Gravity.START);
        tViewName.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        tViewName.setTypeface(ResourcesCompat.getFont(context, R.font.eaves), Typeface.BOLD);
        tViewName.setPadding(16, 4, 16, 0);
        linearLayout.addView(tViewName);

        // Strings are drawn inline with the shaded style; the object must have an "entries" array.
        for (int i = 0; i < encapsultedObj.optJSONArray("entries").length(); i++) {
            if(encapsultedObj.optJSONArray("entries").optJSONObject(i) == null) {
                    TextView tViewMain = new TextView(context);
                    tViewMain.setText(encapsultedObj.optJSONArray("entries").optString(i));
                    tViewMain.setLayoutParams(lParam);
                    tViewMain.setTextIsSelectable(true);
                    tViewMain.setTextSize(18);
                    tViewMain.setTextColor(context.getResources().getColor(R.color.basicText));
                    tViewMain.setBackgroundColor(context.getResources().getColor(R.color.variant));
                    tViewMain.setGravity(Gravity.START);
                    tViewMain.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                    tViewMain.setTypeface(ResourcesCompat.getFont(context, R.font.scala));
                    tViewMain.setPadding(16, 16, 16, 16);
                    linearLayout.addView(tViewMain);

            }else {
                // Only "list" and "entries" objects are rendered inside an inset; other types,
                // such as "item" or "table", are skipped.
                switch (encapsultedObj.optJSONArray("entries").optJSONObject(i).optString("type")) {
                    case "list":
                        listEntry(context, encapsultedObj.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, true);
                        break;
                    case "entries":
                        entriesEntry(context, encapsultedObj.optJSONArray("entries").optJSONObject(i), lParam, linearLayout, true);
                        break;
                }
            }
        }
        // Added last, after all children, to close the frame.
        ImageView img2 = new ImageView(context);
        img2.setLayoutParams(lParam);
        img2.setImageDrawable(context.getResources().getDrawable(R.drawable.linhavar));
        img2.setPadding(0, 0, 0, 32);
        linearLayout.addView(img2);
    }

    /**
     * Shows an image from a URL chosen by the href type; "external" uses its url as given and
     * "internal" adds its path to a fixed base address.
     */
    public void imageEntry(Context context, JSONObject imageJo, LinearLayout linearLayout) {

        String url = "";
        // Any other or missing type leaves url as "".
        switch (imageJo.optString("type")) {
            case "external":
                url = imageJo.optString("url");
                break;
            case "internal":
                url = "https://raw.githubusercontent.com/example-org/Images/main/img/" + imageJo.optString("path");
                break;
        }

        // Inflating with a null parent means no layout params from a parent are applied before the
        // view is added. The layout must contain a view with id photoID.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image, null);
        ImageView image = view.findViewById(R.id.photoID);
        // Picasso loads the image in the background and fills the view when it arrives; the view
        // is added right away, before the image is ready.
        Picasso.get().load(url).into(image);
        linearLayout.addView(view);
    }

}
