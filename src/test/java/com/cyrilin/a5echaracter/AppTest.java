package com.cyrilin.a5echaracter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does and finds what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startProcess() {
        MainActivity.pagesSeen = 0;
        // Android creates the manifest's providers; Robolectric leaves that to its host.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cyrilin.a5echaracter.com.squareup.picasso");
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames for a second, as the screen does, so that the drawer's slide runs to its end. */
    static void settle(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Every text the views under root show, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    static String screen(MainActivity activity) {
        return String.join("\n", texts(activity.findViewById(R.id.nav_host_fragment)));
    }

    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens a list from the start page and gives what it shows. */
    static String list(MainActivity activity, int button) {
        tap(activity, button);
        return screen(activity);
    }

    /** Opens a list from the start page, taps the row that shows the text and gives its page. */
    static String page(MainActivity activity, int button, String row) {
        tap(activity, button);
        tapRow(activity, row);
        return screen(activity);
    }

    /** Picks a tab of the class page's toolbar spinner and gives the page. */
    static String pick(MainActivity activity, int tab) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(tab);
        idle();
        return screen(activity);
    }

    /** Taps the list row that shows the text. */
    static void tapRow(MainActivity activity, String text) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).contains(text)) {
                recycler.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(recycler));
    }
}
