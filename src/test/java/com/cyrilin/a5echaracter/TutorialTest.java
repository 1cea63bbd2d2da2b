/*
 * Checks the tutorial that MainActivity starts on a first start. It has three pages with a dot
 * each, its Next button turns into "Got it!" on the last page and then finishes it, and a second
 * start of MainActivity starts no tutorial. Skip finishes the tutorial at once.
 */
package com.cyrilin.a5echaracter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilin.a5echaracter.Activities.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialTest extends AppTest {

    @Test
    public void firstStartShowsTheTutorialOnce() {
        // The first start has no source file yet, so onCreate starts TutorialActivity.
        Intent intent = shadowOf(start()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        idle();
        assertTrue(texts(tutorial.getWindow().getDecorView()).contains("Welcome to\n5e Character"));
        LinearLayout dots = tutorial.findViewById(R.id.tabLayout);
        assertEquals(3, dots.getChildCount());
        TextView next = tutorial.findViewById(R.id.nextID);
        next.performClick();
        idle();
        next.performClick();
        idle();
        // Two taps reach the third and last page, where the button text changes.
        assertEquals("Got it!", next.getText().toString());
        assertEquals(tutorial.getColor(R.color.colorPrimaryTrans), ((TextView) dots.getChildAt(2)).getCurrentTextColor());
        next.performClick();
        assertTrue(tutorial.isFinishing());

        // The second start finds the source file the first one wrote, so no tutorial is started.
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void skipClosesTheTutorial() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Skip needs no idle: finishing is checked right after the click.
        tutorial.findViewById(R.id.skipID).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
