/*
 * Each test starts a fresh MainActivity, which holds only the SRD book copied in at first start.
 * It taps a start-page button and compares the joined visible texts under the nav host with what a
 * user should see. Rows of a list join their texts with newlines, so one string shows the whole
 * list in order.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.Activities.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import org.junit.Test;

/**
 * The four lists and the page each row opens, from the start page's buttons.
 */
public class BrowseTest extends AppTest {

    @Test
    public void racesListEveryRaceWithAbilitiesAndItsLetter() {
        MainActivity activity = start();
        // Race rows show name, ability summary, then acronym. A fixed ability such as Con +2 is
        // printed as is, and a choice is written as "choose 2 from:" followed by the abilities.
        assertEquals("Dwarf\nCon +2\nSRD\nHalf-Elf\nCha +2; choose 2 from: Str, Dex, Con, Int, Wis\nSRD",
                list(activity, R.id.racesButton));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The adapter doubles as the fast scroller's popup source. Row 1, Half-Elf, is expected to
        // give its first letter, H.
        assertEquals("H", ((RecyclerViewFastScroller.OnPopupTextUpdate) recycler.getAdapter()).onChange(1));
    }

    @Test
    public void classesListHitDieAndProficiency() {
        // Class rows put the acronym before the hit die and the two ability proficiencies, unlike
        // race rows.
        assertEquals("Fighter\nSRD\nd10 - Str, Con\nWarlock\nSRD\nd8 - Wis, Cha", list(start(), R.id.classesButton));
    }

    @Test
    public void featsListAbilitySummary() {
        // A feat without an ability increase is summarised as None.
        assertEquals("Grappler\nNone\nSRD", list(start(), R.id.featsButton));
    }

    @Test
    public void backgroundsListSkills() {
        assertEquals("Acolyte\nSRD\nInsight, Religion", list(start(), R.id.backsButton));
    }

    @Test
    public void racePageLoreAndTraits() {
        MainActivity activity = start();
        String page = page(activity, R.id.racesButton, "Dwarf");
        assertTrue(page, page.contains("Dwarves are stout folk"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        page = screen(activity);
        assertTrue(page, page.contains("Ability Scores: Con +2\nSize: Medium\nSpeed: 25 ft."));
        // A subrace follows the race's traits, with its own ability line.
        assertTrue(page, page.contains("Hill Dwarf\nAbility Scores: Wis +1"));
    }

    @Test
    public void raceWithoutLoreSaysSo() {
        // A race with no lore entry shows its name followed by the fixed text in place of lore.
        String page = page(start(), R.id.racesButton, "Half-Elf");
        assertTrue(page, page.contains("Half-Elf\nNo lore available."));
    }

    @Test
    public void raceOfABookWithoutItsSourceOrLoreEntriesOpens() throws Exception {
        // A non-SRD Dragonborn is looked up under PHB, which is not loaded here; its lore has no entries.
        MainActivity activity = SourcesTest.open("{\"name\": \"Homebrew\", \"acronym\": \"HB\", \"races\": [{\"name\": \"Dragonborn\", "
                + "\"source\": \"HB\", \"ability\": \"None\", \"size\": \"M\", \"speed\": 30, \"entries\": []}], \"raceFluff\": [{\"name\": \"Dragonborn\"}]}").get();
        // The name is expected twice in a row before the ability line. A lore object with no
        // entries still lets the page open.
        assertTrue(page(activity, R.id.racesButton, "Dragonborn").contains("Dragonborn\nDragonborn\nAbility Scores: None"));
    }

    @Test
    public void classPageTabs() {
        MainActivity activity = start();
        String page = page(activity, R.id.classesButton, "Fighter");
        // Fighter's toolbar spinner offers three tabs; tab 0 is the page shown on opening.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getCount());
        assertTrue(page, page.contains("Hit Dice: 1d10\nHit Points at 1st Level: 10+ your Constitution modifier"));
        page = pick(activity, 1);
        // The table tab shows the level 20 row with +6 and the Extra Attack (3) feature.
        assertTrue(page, page.contains("20\n+6\nExtra Attack (3)"));
        assertTrue(pick(activity, 2).contains("Improved Critical"));
    }

    @Test
    public void warlockInvocationsTab() {
        MainActivity activity = start();
        page(activity, R.id.classesButton, "Warlock");
        // Warlock's third tab is labelled Invocations in place of Fighter's third tab.
        assertEquals("Invocations", ((Spinner) activity.findViewById(R.id.spinner)).getItemAtPosition(2));
        String page = pick(activity, 2);
        assertTrue(page, page.contains("Agonizing Blast\nPrerequisites: Eldritch blast cantrip"));
    }

    @Test
    public void featPage() {
        String page = page(start(), R.id.featsButton, "Grappler");
        // The feat page opens with name, acronym and a prerequisite line, before the feat's text.
        assertTrue(page, page.startsWith("Grappler\nSRD\nPrerequisite: Str +13\nYou have advantage"));
    }

    @Test
    public void backgroundPageLoreAndStats() {
        String page = page(start(), R.id.backsButton, "Acolyte");
        assertTrue(page, page.contains("You spent your life in the service of a temple."));
        // Each stat of the background appears as a heading followed by its value.
        assertTrue(page, page.contains("Skill Proficiencies\nInsight, Religion\nLanguages\nTwo of your choice\nEquipment"));
        assertTrue(page, page.contains("Feature: Shelter of the Faithful"));
    }
}
