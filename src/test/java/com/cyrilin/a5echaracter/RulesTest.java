/*
 * Adds a second book, read from test-book.json on the test classpath, to the source file before
 * the activity starts. The lists then mix its rows with the SRD's and show its formats.
 * startWithTestBook writes the file and the enabling preferences itself rather than going through
 * an opened file. Each test then goes through AppTest's helpers, and tabs reads the class page's
 * spinner labels so a test can compare them as one string.
 */
package com.cyrilin.a5echaracter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.cyrilin.a5echaracter.Util.Fun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * How the lists and pages read a book's fields, with a second book (test-book.json) beside the
 * SRD. The screen is tall enough for every row of a list.
 */
@Config(qualifiers = "w320dp-h1600dp")
public class RulesTest extends AppTest {

    static MainActivity startWithTestBook() throws Exception {
        Fun fun = new Fun(RuntimeEnvironment.getApplication());
        // Reads the whole resource as UTF-8 text. A missing resource makes getResourceAsStream
        // return null and the call throws.
        String book = new String(RulesTest.class.getResourceAsStream("/test-book.json").readAllBytes(), UTF_8);
        // The test book is appended after the SRD array, so the drawer and the books' indexes put
        // it second.
        fun.writeSourceFile(new JSONArray(fun.loadSRD()).put(new JSONObject(book)).toString());
        // Enables both books under their lowercase acronyms, the same keys addSource writes for an
        // opened file.
        prefs().edit().putBoolean("srd", true).putBoolean("tb", true).apply();
        return start();
    }

    static List<Object> tabs(MainActivity activity) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        List<Object> tabs = new ArrayList<>();
        // Collects the spinner items in position order; their toString gives the "[Info, Base,
        // ...]" form the tests compare.
        for (int i = 0; i < spinner.getCount(); i++) tabs.add(spinner.getItemAtPosition(i));
        return tabs;
    }

    @Test
    public void raceAbilitySummaries() throws Exception {
        String list = list(startWithTestBook(), R.id.racesButton);
        // Rows of both books are expected in one name order: TB's Automaton comes before the SRD's
        // Dwarf.
        assertTrue(list, list.startsWith("Automaton\nNone\nTB\nDwarf"));
        // A negative ability is printed with its minus sign, and several abilities are separated
        // by "; ".
        assertTrue(list, list.contains("Gnoll\nStr +1; Dex -1\nTB"));
        // A free choice among all abilities is summarised as "choose 1 from any".
        assertTrue(list, list.contains("Shifter\nchoose 1 from any\nTB"));
        // A race whose abilities come from its subraces is expected last, with that fixed summary.
        assertTrue(list, list.endsWith("Variant\nAbility from subrace\nTB"));
    }

    @Test
    public void raceTraitsSizeAndSpeed() throws Exception {
        String page = page(startWithTestBook(), R.id.racesButton, "Automaton");
        // Size L is shown as the bare letter, while the SRD's M and the homebrew S become Medium
        // and Small. A flying speed is appended after the walking speed.
        assertTrue(page, page.contains("Automaton\nAbility Scores: None\nSize: L\nSpeed: 30 ft., fly 20 ft."));
    }

    @Test
    public void featSummariesAndAbilityLine() throws Exception {
        MainActivity activity = startWithTestBook();
        // Feat summaries show a fixed increase as "Dex +1", a choice among named abilities as
        // "Choose Str, Dex or Con +1", and a choice among all as "Choose any +1".
        assertEquals("Agile\nDex +1\nTB\nGrappler\nNone\nSRD\nSturdy\nChoose Str, Dex or Con +1\nTB\n"
                + "Versatile\nChoose any +1\nTB", list(activity, R.id.featsButton));
        tapRow(activity, "Agile");
        // Agile is expected to hide featPreID, while Grappler's page shows a prerequisite line.
        assertEquals(View.GONE, activity.findViewById(R.id.featPreID).getVisibility());
        assertTrue(screen(activity).contains("Increase your Dexterity score by 1, to a maximum of 20."));
    }

    @Test
    public void backgroundStatsHideWhatItLacks() throws Exception {
        MainActivity activity = startWithTestBook();
        tap(activity, R.id.backsButton);
        // Opening the backgrounds list is expected to show no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        tapRow(activity, "Tinker");
        String page = screen(activity);
        assertTrue(page, page.contains("Skill Proficiencies\nArcana\nTool Proficiencies\nTinker's tools\nEquipment\nA toolkit"));
        // A plain string that begins with a brace is text, not an object.
        assertTrue(page, page.contains("{@i Tinkers keep their tools close.}"));
        // Tinker has no languages, so backLangsID is gone and the page skips from tools to
        // equipment.
        assertEquals(View.GONE, activity.findViewById(R.id.backLangsID).getVisibility());
    }

    @Test
    public void classTabsInfoTableSubclassesAndInfusions() throws Exception {
        MainActivity activity = startWithTestBook();
        page(activity, R.id.classesButton, "Artificer");
        // Artificer's tabs are Info, Base and Table, then one per subclass, then Infusions, so
        // subclass tabs start at index 3.
        assertEquals("[Info, Base, Table, Alchemist, Armorer, Infusions]", tabs(activity).toString());
        assertTrue(screen(activity).contains("Artificers bind magic into objects."));
        String table = pick(activity, 2);
        // The table's column headings carry a leading space, and the level 1 row follows them.
        assertTrue(table, table.contains(" Infusions\n Known\n Damage\n1\n+2\n2d6"));
        String armorer = pick(activity, 4);
        assertTrue(armorer, armorer.contains("Armorers wear their magic."));
        // A subclass tab shows only its own subclass's text.
        assertFalse(armorer, armorer.contains("Alchemists"));
        String infusions = pick(activity, 5);
        // An infusion shows name, prerequisite line, its text, then source and page, with a blank
        // line between the blocks.
        assertTrue(infusions, infusions.contains("Enhanced Weapon\nPrerequisites: Level 2\n\nA weapon gains a bonus.\n\nSource: TB, page 12"));
    }

    @Test
    public void extraTabShowsTheArrayTheClassNames() throws Exception {
        MainActivity activity = startWithTestBook();
        page(activity, R.id.classesButton, "Battler");
        // Battler gets one extra tab, Maneuvers, after Table.
        assertEquals("[Info, Base, Table, Maneuvers]", tabs(activity).toString());
        // The extra tab lists the entries of the array the class names.
        assertTrue(pick(activity, 3).contains("Trip Attack: the target falls prone."));
    }
}
