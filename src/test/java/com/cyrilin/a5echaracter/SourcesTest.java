/*
 * Covers the drawer and files opened with the app. openDrawer and closeDrawer tap the menu button
 * or close the drawer, then draw frames until the slide ends. Closing is what fires onDrawerClosed
 * and makes MainActivity reread the source file, so the tests close the drawer before opening a
 * list. open writes text to a cache file and starts MainActivity with an ACTION_VIEW intent for
 * its file URI, so onCreate runs addSource before it reads sources.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Util.Fun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The drawer of source books, and a downloaded source file opened with the app.
 */
public class SourcesTest extends AppTest {


    /**
     * Fails the test unless the drawer is fully open on the left, then gives the list of books
     * inside it.
     */
    static RecyclerView openDrawer(MainActivity activity) {
        tap(activity, R.id.menuID);
        settle(activity);
        assertTrue(activity.drawer.isDrawerOpen(Gravity.LEFT));
        return activity.findViewById(R.id.sourcesList);
    }

    /**
     * Without settle the close animation would not finish and sources would not be reread.
     */
    static void closeDrawer(MainActivity activity) {
        activity.drawer.closeDrawers();
        settle(activity);
    }

    @Test
    public void tappingABookTurnsItOff() {
        MainActivity activity = start();
        RecyclerView drawerList = openDrawer(activity);
        // Each drawer row shows the book's name, then its acronym.
        assertEquals("[Systems Reference Document, SRD]", texts(drawerList).toString());
        // A tap on the SRD row turns the book off. Once the drawer closes, the races list is
        // empty.
        drawerList.getChildAt(0).performClick();
        closeDrawer(activity);
        assertEquals("", list(activity, R.id.racesButton));
    }

    @Test
    public void deletingABookRemovesItFromFileDrawerAndLists() {
        MainActivity activity = start();
        RecyclerView drawerList = openDrawer(activity);
        // A long tap asks for deletion, then a second dialog asks for confirmation; both positive
        // buttons must be pressed.
        drawerList.getChildAt(0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete Systems Reference Document?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(sure).getTitle().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the only book leaves an empty JSON array in the source file.
        assertEquals("[]", new Fun(activity).readSourceFile());
        // The drawer's adapter drops the row at once, before the drawer closes.
        assertEquals(0, drawerList.getAdapter().getItemCount());
        closeDrawer(activity);
        assertEquals("", list(activity, R.id.racesButton));
    }

    static ActivityController<MainActivity> open(String text) throws IOException {
        // Every call writes to the same book.json in the cache directory, overwriting the text of
        // any earlier call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        idle();
        return controller;
    }

    @Test
    public void openingASourceFileAddsItsBook() throws IOException {
        MainActivity activity = open("{\"name\": \"Homebrew\", \"acronym\": \"HB\", \"races\": [{\"name\": \"Goblin\", "
                + "\"source\": \"HB\", \"ability\": [{\"dex\": 2, \"con\": 1}], \"size\": \"S\", \"speed\": 30, \"entries\": []}], \"raceFluff\": []}").get();
        // 2 = the SRD plus the one object in the file, which is wrapped into a one-item array
        // because it starts with a brace.
        assertEquals(2, activity.sources.length());
        assertEquals("[Systems Reference Document, SRD, Homebrew, HB]", texts(openDrawer(activity)).toString());
        closeDrawer(activity);
        // The ability object {"dex": 2, "con": 1} is summarised in key order as "Dex +2; Con +1".
        assertTrue(list(activity, R.id.racesButton).contains("Goblin\nDex +2; Con +1\nHB"));
        tapRow(activity, "Goblin");
        assertTrue(screen(activity).contains("Goblin\nAbility Scores: Dex +2; Con +1\nSize: Small\nSpeed: 30 ft."));
    }

    @Test
    public void aFileOfSeveralBooksAddsEach() throws IOException {
        ActivityController<MainActivity> controller = open("[{\"name\": \"Book A\", \"acronym\": \"BA\"}, {\"name\": \"Book B\", \"acronym\": \"BB\"}]");
        assertEquals("[Systems Reference Document, SRD, Book A, BA, Book B, BB]", texts(openDrawer(controller.get())).toString());
        // Each added book is enabled under its lowercase acronym, so BB is stored as "bb".
        assertTrue(prefs().getBoolean("bb", false));
        // Turning the screen recreates the activity with the same intent: the books stay once.
        controller.recreate();
        // recreate passes saved state, so addSource is skipped: 3 = SRD + Book A + Book B, with no
        // duplicates.
        assertEquals(3, controller.get().sources.length());
    }

    @Test
    public void aFileThatIsNotJsonChangesNothing() throws IOException {
        // "not a book" does not start with a brace and fails to parse as a JSON array, so
        // addSource shows the toast and writes nothing.
        MainActivity activity = open("not a book").get();
        assertEquals("This file is not a source file.", ShadowToast.getTextOfLatestToast());
        // Only the SRD remains in sources.
        assertEquals(1, activity.sources.length());
    }
}
