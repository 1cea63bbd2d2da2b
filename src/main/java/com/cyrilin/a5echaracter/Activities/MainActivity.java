package com.cyrilin.a5echaracter.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Adapter.SourceAdapter;
import com.cyrilin.a5echaracter.Model.Source;
import com.cyrilin.a5echaracter.R;
import com.cyrilin.a5echaracter.Util.Fun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hosts the pages in the main navigation graph and the drawer of source books. The books of the
 * source file are held in sources for every list and page.
 */
public class MainActivity extends AppCompatActivity {

    public JSONArray sources;
    public DrawerLayout drawer;
    public boolean rateAsked;
    /**
     * Pages opened from the lists since the app started.
     */
    public static int pagesSeen;

    private Fun fun;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fun = new Fun(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // No source file yet: the first start, where the bundled SRD becomes the source file.
        if (fun.isSourceNull()) {
            if (!fun.isInstallFromUpdate()) {
                startActivity(new Intent(this, TutorialActivity.class));
            }
            try {
                fun.srdToSource();
                prefs.edit().putBoolean("srd", true).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A downloaded source file opened with the app, added once and not again when the
        // activity is recreated.
        if (savedInstanceState == null && Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getData() != null) {
            addSource(getIntent().getData());
        }
        sources = readSources();
        rateAsked = prefs.getBoolean("rateAsked", false);

        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);

        // The drawer lists the books in file order; json is each book's index in the file.
        List<Source> list = new ArrayList<>();
        for (int i = 0; i < sources.length(); i++) {
            list.add(new Source(sources.optJSONObject(i).optString("name"),
                    sources.optJSONObject(i).optString("acronym"), i));
        }
        RecyclerView sourcesList = findViewById(R.id.sourcesList);
        sourcesList.setLayoutManager(new LinearLayoutManager(this));
        sourcesList.setAdapter(new SourceAdapter(this, list));
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // A book deleted in the drawer leaves the lists and pages opened afterwards.
                sources = readSources();
            }
        });

        fun.checkForDailyUpdate(prefs);
    }

    private JSONArray readSources() {
        try {
            return new JSONArray(fun.readSourceFile());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Adds the book, or the array of books, of the file to the end of the source file and enables
     * each one. A file that is not JSON changes nothing.
     */
    private void addSource(Uri uri) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            String json = text.toString().trim();
            JSONArray books = new JSONArray(json.startsWith("{") ? "[" + json + "]" : json);
            JSONArray all = new JSONArray(fun.readSourceFile());
            for (int i = 0; i < books.length(); i++) {
                all.put(books.getJSONObject(i));
            }
            fun.writeSourceFile(all.toString());
            for (int i = 0; i < books.length(); i++) {
                prefs.edit().putBoolean(books.getJSONObject(i).optString("acronym").toLowerCase(), true).apply();
            }
        } catch (IOException | JSONException e) {
            Toast.makeText(this, "This file is not a source file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the ad banner's place. The banner is a plain stand-in view: no ad library runs here.
     */
    public void setBannerVisibility() {
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    /**
     * Asks once ever whether to rate the app, and on yes opens its store page.
     */
    public void launchReview() {
        rateAsked = true;
        prefs.edit().putBoolean("rateAsked", true).apply();
        new AlertDialog.Builder(this)
                .setMessage("Enjoying 5e Character? Would you like to rate it?")
                .setPositiveButton("Rate it", (dialogInterface, i) -> fun.launchMarket())
                .setNegativeButton("Not now", null)
                .show();
    }
}
