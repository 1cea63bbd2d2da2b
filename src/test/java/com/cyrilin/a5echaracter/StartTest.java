/*
 * A fresh install is expected to hold one book, the SRD, and to show the menu button with an icon.
 * The start page shows only the four list labels.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import com.cyrilin.a5echaracter.Activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void freshInstallStartsOnTheSrd() {
        MainActivity activity = start();
        // Prints the start page so that a run's output shows what the screen held.
        System.out.println("Start page:\n" + screen(activity));
        assertEquals(1, activity.sources.length());
        assertEquals("SRD", activity.sources.optJSONObject(0).optString("acronym"));
        assertTrue(((ImageButton) activity.findViewById(R.id.menuID)).getDrawable() != null);
        assertEquals("Classes\nRaces\nBackgrounds\nFeats", screen(activity));
    }
}
