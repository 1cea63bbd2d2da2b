/*
 * Runs on a 960dp-wide screen, where the list stays visible and a row's page opens in
 * item_detail_nav_container beside it. Opening pages counts up pagesSeen, which AppTest resets to
 * zero before each test. The fifth page is expected to show a download suggestion and the
 * fifteenth the rating question. dialogMessage reads the text of whichever dialog was shown last.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Util.Fun;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A screen of 600dp and more: the page beside the list, the banner, the download suggestion and
 * the rating question.
 */
@Config(qualifiers = "w960dp-h600dp")
public class TabletTest extends AppTest {

    /**
     * Reads android.R.id.message, the view an AlertDialog puts its message in.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aRowOpensItsPageBesideTheList() {
        MainActivity activity = start();
        page(activity, R.id.racesButton, "Dwarf");
        String pane = String.join("\n", texts(activity.findViewById(R.id.item_detail_nav_container)));
        assertTrue(pane, pane.contains("Dwarves are stout folk"));
        assertTrue(texts(activity.findViewById(R.id.recycler)).contains("Half-Elf"));
        // On a wide screen the banner view adView is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aClassPageBackFromThePaneStackKeepsItsTabs() {
        MainActivity activity = start();
        page(activity, R.id.classesButton, "Fighter");
        tapRow(activity, "Warlock");
        // Popping the pane's back stack returns from Warlock to Fighter, whose spinner must again
        // offer its three tabs.
        Navigation.findNavController(activity.findViewById(R.id.item_detail_nav_container)).popBackStack();
        idle();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void testAllEntriesTapsEveryRowThenStops() {
        MainActivity activity = start();
        tap(activity, R.id.racesButton);
        // The idleFor that follows lets the row taps, spread over time, all run.
        new Fun(activity).testAllEntries(activity.findViewById(R.id.recycler), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 2 = both race rows, each opened once; the pane ends on the last one, Half-Elf.
        assertEquals(2, MainActivity.pagesSeen);
        assertTrue(String.join("\n", texts(activity.findViewById(R.id.item_detail_nav_container))).contains("Half-Elf"));
    }

    @Test
    public void fifthPageSuggestsDownloadsAndFifteenthAsksForARating() {
        MainActivity activity = start();
        // Drops the TutorialActivity intent from the first start, so the only started activity
        // left to read is the store intent.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity, R.id.racesButton);
        // Pages 1 to 4 open with no dialog.
        for (int i = 1; i <= 4; i++) tapRow(activity, "Dwarf");
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // The fifth page brings the suggestion, since only the SRD is loaded.
        tapRow(activity, "Half-Elf");
        assertTrue(dialogMessage().startsWith("Looks like you only have the SRD available"));
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 6; i <= 14; i++) tapRow(activity, "Dwarf");
        // Pages 6 to 14 add no dialog: the one shown dialog is still the suggestion.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tapRow(activity, "Half-Elf");
        assertTrue(dialogMessage().contains("rate"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.cyrilin.a5echaracter", shadowOf(activity).getNextStartedActivity().getDataString());
        // The question is recorded in preferences, so launchReview's once-ever flag holds across
        // starts.
        assertTrue(prefs().getBoolean("rateAsked", false));
    }
}
