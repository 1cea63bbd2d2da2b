/*
 * Feeds the slides of a RecyclerView tutorial. Each slide shows its entry from the given string
 * list in the first text view, and its position (0, 1 or 2) picks the images, caption and sizes.
 * Image heights come from parameter as a fraction of the full screen width, so pictures scale with
 * the display. Positions above 2 get only the list text, because the switch has no branch for
 * them.
 */
package com.cyrilin.a5echaracter.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.a5echaracter.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.ViewHolder> {

    List<String> stringList;
    Context context;

    public TutorialAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tutorial_slide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.textView.setText(stringList.get(i));
        // This is the whole screen width in pixels from system display metrics, not the parent's
        // width. For example, a 1080 px screen gives slide 0 an image height of 1080 * 0.625 = 675
        // px.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        switch (i){
            case 0:
                Picasso.get().load(R.drawable.clow).into(viewHolder.imageView);
                parameter(viewHolder.imageView,width,0.625f);
                viewHolder.textView2.setText("The best Character reference\nfor D&D 5th edition");
                // GONE also removes the second image's space, so the first slide shows no second
                // picture.
                viewHolder.imageView2.setVisibility(View.GONE);
                break;
            case 1:
                Picasso.get().load(R.drawable.tutorial).into(viewHolder.imageView);
                parameter(viewHolder.imageView,width,0.625f);
                viewHolder.textView2.setText("Just look for this icon:");
                Picasso.get().load(R.drawable.character_source).into(viewHolder.imageView2);
                break;
            case 2:
                viewHolder.textView.setTextSize(36);
                Picasso.get().load(R.drawable.tutorial2).into(viewHolder.imageView);
                // The smaller factor makes the third slide's image shorter: 1080 * 0.45 = 486 px.
                parameter(viewHolder.imageView,width,0.45f);
                viewHolder.textView2.setText("Great games to you!");
                Picasso.get().load(R.drawable.fivestars).into(viewHolder.imageView2);
                // Scaling enlarges only the drawing. The layout size still comes from parameter
                // below.
                viewHolder.imageView2.setScaleX(2.5f);
                viewHolder.imageView2.setScaleY(2.5f);
                // On tablets the second image is hidden. Otherwise its height is 12% of the width,
                // e.g. 1080 * 0.12 = 129.6, which is truncated to 129 px.
                boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
                if (isTablet) {
                    viewHolder.imageView2.setVisibility(View.GONE);
                } else {
                    parameter(viewHolder.imageView2, width, 0.12f);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    /**
     * Looks up the four slide views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private ImageView imageView;
        private TextView textView2;
        private ImageView imageView2;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.slideText);
            imageView = view.findViewById(R.id.slideImage);
            textView2 = view.findViewById(R.id.slideText2);
            imageView2 = view.findViewById(R.id.slideImage2);
        }
    }

    /**
     * Replaces the view's layout params with LinearLayout params. Width is wrap-content and height
     * is width * value cast to int, so the fraction is truncated.
     */
    public void parameter(View view,int width,float value){
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,(int)(width*value)));
    }
}
