/*
 * Binds hot words into a RecyclerView as rounded, coloured text chips that pop in with a scale
 * animation. The constructor sizes the corner radii from the screen diagonal, each new view holder
 * picks a random colour pair and builds a state-dependent background, and each bind sets the text,
 * starts the animation and wires the click listener if one is set.
 */
package com.example.search.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.model.HotWordInfo;
import com.welrovan.oreo.R;

import java.util.List;
import java.util.Random;

public class HotWordAdapter extends RecyclerView.Adapter {
    /**
     * Null until setOnItemClickListener is called; binding attaches click handlers only when it is
     * set, so it has to be set before items bind.
     */
    OnItemClickListener listener;
    private Activity mContext;
    private List<HotWordInfo> hotWords;
    /**
     * Overwritten on every bind, so these hold only the most recently bound item's animators.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    /**
     * Eight radii, an x and y pair for each of the four corners, filled once in the constructor
     * and shared by every chip.
     */
    float[] radii;
    private Random random = new Random();
    /**
     * Ten colour pairs; in each, index 0 is the opaque colour used for the normal state and index
     * 1 the same colour at partial alpha used for pressed or selected.
     */
    private String[][] colorPickList = new String[][]{new String[]{"#ff9575cd", "#bb9575cd"}, new String[]{"#ff7986cb", "#bb7986cb"}, new String[]{"#ff7082de", "#bb7082de"}, new String[]{"#ff039be5", "#bb039be5"}, new String[]{"#ff64b5f6", "#bb64b5f6"}, new String[]{"#ff4fc3f7", "#bb4fc3f7"}, new String[]{"#ff1e88e5", "#bb1e88e5"}, new String[]{"#ff26c6da", "#bb26c6da"}, new String[]{"#ff64b5f6", "#bb64b5f6"}, new String[]{"#ff4dd0e1", "#bb4dd0e1"}};

    class HotWordViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(androidx.media.R.id.title);
            // A value from 0 to 9, matching the ten colour pairs; it is chosen per holder, so a
            // recycled view keeps its colour whatever word it later shows.
            int random = HotWordAdapter.this.random.nextInt(10);
            RoundRectShape roundRectShape = new RoundRectShape(HotWordAdapter.this.radii

                    , null, null);

            // Lighter variant, shown while pressed or selected
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(Color.parseColor(HotWordAdapter.this.colorPickList[random][1]));

            shapeDrawable.getPaint().setAntiAlias(true);
            ShapeDrawable shapeDrawableTwo = new ShapeDrawable(roundRectShape);

            shapeDrawableTwo.getPaint().setColor(Color.parseColor(HotWordAdapter.this.colorPickList[random][0]));

            shapeDrawableTwo.getPaint().setAntiAlias(true);
            StateListDrawable states = new StateListDrawable();
            // StateListDrawable uses the first matching state set, so the pressed and selected
            // entries must be added before the WILD_CARD fallback, which matches every state.
            states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, shapeDrawable);
            states.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_window_focused}, shapeDrawable);
            states.addState(StateSet.WILD_CARD, shapeDrawableTwo);
            this.title.setBackgroundDrawable(states);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * The context is cast to Activity because the window manager is needed; any other Context
     * fails here with a ClassCastException.
     */
    public HotWordAdapter(Context context, List<HotWordInfo> hotWords) {
        this.mContext = (Activity) context;
        this.hotWords = hotWords;
        this.radii = new float[8];
        Display display = this.mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int densityDPI = dm.densityDpi;
        int os = display.getWidth();
        int oc = display.getHeight();
        // Screen diagonal in inches decides the corner radius
        float wi = (float) Math.sqrt((os * os) + (oc * oc));
        // Pixel diagonal over densityDpi approximates inches: a 1080 by 1920 screen at 480 dpi
        // gives about 2203 pixels, or 4.59, so radii become 80; below 4.1 they are 30.
        if (wi / densityDPI < 4.1f) {
            for (int i = 0; i < this.radii.length; i++) {
                this.radii[i] = 30.0f;
            }
            // Returns early so the 80-pixel loop below only runs for diagonals of 4.1 or more.
            return;
        }
        for (int i2 = 0; i2 < this.radii.length; i2++) {
            this.radii[i2] = 80.0f;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotWordViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.hot_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotWordViewHolder mHolder = (HotWordViewHolder) holder;
        mHolder.title.setText(((HotWordInfo) this.hotWords.get(position)).getTitle());
        // Three evenly spaced keyframes: the chip grows from 0 to full size over the first half of
        // the duration and holds at 1.0 for the second half.
        this.scaleXAnimator = ObjectAnimator.ofFloat(mHolder.title, "scaleX", new float[]{0.0f, 1.0f, 1.0f});
        this.scaleYAnimator = ObjectAnimator.ofFloat(mHolder.title, "scaleY", new float[]{0.0f, 1.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(this.scaleXAnimator).with(this.scaleYAnimator);
        // Later positions animate longer: position 0 takes 350 ms and position 5 takes 5 * 80 +
        // 350 = 750 ms.
        animatorSet.setDuration((long) ((position * 80) + 350));
        animatorSet.start();
        // With no listener no handler is set here, so a recycled holder keeps whatever handler an
        // earlier bind gave it.
        if (this.listener != null) {
            mHolder.itemView.setOnClickListener(new HotWordClickListener(this, mHolder));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list is used as passed to the constructor, so a null list throws here.
        return this.hotWords.size();
    }
}
