/*
 * Shows a list of label strings in a RecyclerView, one inflated row per label, and plays a
 * scale-up animation on each row as it is bound. Every row's delete icon shares the one click
 * listener given to the constructor, and the icon is tagged with its row position so the listener
 * can tell which label was tapped. Later rows animate for longer, so a freshly bound list grows in
 * one row after another.
 */
package com.welrovan.theme.store.preview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import java.util.List;

public class NewThemeLabelAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<String> labels;
    private View.OnClickListener clickListener;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator scaleXAnimator;

    public NewThemeLabelAdapter(Context context, List<String> labels, View.OnClickListener l) {
        this.context = context;
        this.labels = labels;
        this.clickListener = l;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.new_theme_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder tempHolder = ((LabelViewHolder)holder);

        tempHolder.label.setText(labels.get(position));
        // The tag is the position at bind time; if labels are removed without rebinding, the
        // stored position can point at a different label.
        tempHolder.deleteIcon.setTag(position);
        tempHolder.deleteIcon.setOnClickListener(clickListener);

        // With three values the keyframes are evenly spaced, so the row grows from zero to full
        // size in the first half of the duration and holds for the second half. These fields are
        // overwritten by every bind and only ever hold the last row's animators.
        scaleXAnimator = ObjectAnimator.ofFloat(tempHolder.container, "scaleX",  new float[] {0.0f,1.0f,1.0f});
        scaleYAnimator = ObjectAnimator.ofFloat(tempHolder.container, "scaleY",  new float[] {0.0f,1.0f,1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // Each row lasts 100 ms longer than the one before: position 0 takes 400 ms, position 3
        // takes 700 ms and reaches full size at 350 ms.
        animatorSet.setDuration(400 + position*100);
        animatorSet.start();
    }

    /**
     * Looks up the row's container, text and delete icon once, so binding does not repeat
     * findViewById.
     */
    class LabelViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public RelativeLayout container;
        public ImageView deleteIcon;

        public LabelViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_new_theme_label_item);
            label = itemView.findViewById(R.id.tv_new_theme_label);
            deleteIcon = itemView.findViewById(R.id.iv_new_theme_delete);
        }
    }
}
