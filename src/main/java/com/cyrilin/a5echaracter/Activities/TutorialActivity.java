/*
 * Shows a full-screen, three-page intro: a ViewPager2 filled by TutorialAdapter with three
 * captions, a row of bullet dots, and a Next button. The Next handler and the page callback both
 * read the pager's current item, so the dots, the button label and the closing step follow one
 * page index. Skip and the final Next both leave through onBackPressed.
 */
package com.cyrilin.a5echaracter.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cyrilin.a5echaracter.Adapter.TutorialAdapter;
import com.cyrilin.a5echaracter.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen window settings come before setContentView, since Android
        // requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);
        ViewPager2 tutorialPager = findViewById(R.id.tutorialPager);
        // The list size sets the page count, the number of dots and the last-page check, so adding
        // a caption here adds a page and a dot with no other change.
        List<String> stringList = new ArrayList<>();
        stringList.add("Welcome to\n5e Character");
        stringList.add("Add content\nfrom our forums");
        stringList.add("Enjoy, and please\ngive us your feedback.");

        tutorialPager.setAdapter(new TutorialAdapter(this, stringList));

        LinearLayout roundButtons = findViewById(R.id.tabLayout);

        // Dots are added in page order, so child i of the row stands for page i; the callback
        // below relies on this to pick the dot to highlight.
        for (int i = 0; i < stringList.size(); i++) {
            TextView mDot = new TextView(this);
            mDot.setText("\u2022");
            mDot.setPadding(6, 0, 6, 0);
            mDot.setTextSize(44);
            mDot.setTextColor(getResources().getColor(R.color.back));
            roundButtons.addView(mDot);
        }

        TextView next = findViewById(R.id.nextID);

        findViewById(R.id.skipID).setOnClickListener(view -> onBackPressed());
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page (index 2 of 3) Next closes the tutorial instead of advancing.
                if (tutorialPager.getCurrentItem() == stringList.size() - 1) {
                    onBackPressed();
                    return;
                }
                tutorialPager.setCurrentItem(tutorialPager.getCurrentItem() + 1);
            }
        });
        tutorialPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each scroll event resets the label and recolors every dot to the default colour
                // before marking the dot at the current item, so exactly one dot is highlighted.
                if (tutorialPager.getCurrentItem() == stringList.size() - 1) {
                    next.setText("Got it!");
                } else {
                    next.setText("Next ->");
                }
                //for the round buttons row
                for (int i = 0; i < roundButtons.getChildCount(); i++) {
                    ((TextView) roundButtons.getChildAt(i))
                            .setTextColor(getResources().getColor(R.color.back));
                }
                ((TextView) roundButtons.getChildAt(tutorialPager.getCurrentItem()))
                        .setTextColor(getResources().getColor(R.color.colorPrimaryTrans));
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }
}
