/*
 * Shows two fixed feature tiles side by side in a RecyclerView, each with an icon and a title. The
 * constructor builds these once into FeatureInfo objects from the parallel iconRes and titleRes
 * arrays. onCreateViewHolder sizes each tile to the parent's full height and half its width, so
 * two tiles fit across. A FeatureRippleListener holding this adapter and the holder is attached on
 * bind, but only if a FeatureClickListener was set before that bind.
 */
package app.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.model.FeatureInfo;

import com.welrovan.sidebar.view.RippleView;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureAdapter extends RecyclerView.Adapter {
    private final int[] iconRes = new int[] {R.drawable.feature_saving_mode, R.drawable.feature_advance};
    private final int[] titleRes = new int[] {R.string.consumption_ranking, R.string.saving_mode};

    /**
     * Parent size as read when the most recent holder was created.
     */
    private int itemWidth;
    private int itemHeight;

    private Context context;
    FeatureClickListener listener;

    private List<FeatureInfo> features;

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RippleView ripple;

        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.feature_icon);
            title = (TextView) itemView.findViewById(R.id.feature_title);
            ripple = (RippleView) itemView.findViewById(R.id.feature_rip);
        }
    }

    public FeatureAdapter(Context context)
    {
        this.context = context;

        if (features != null)features.clear();
        features = new ArrayList<>();
        for (int i = 0;i<iconRes.length;i++){
            FeatureInfo info = new FeatureInfo();
            info.setIcon(ContextCompat.getDrawable(context, iconRes[i]));
            info.setTitle(context.getResources().getString(titleRes[i]));
            features.add(info);
        }
    }

    public void setListener(FeatureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent must already be laid out; before its first layout these sizes read 0 and the
        // tile gets zero size. A 1080 by 300 parent gives tiles of 540 by 300.
        itemHeight = parent.getHeight();
        itemWidth = parent.getWidth();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.features_item, parent, false);
        RecyclerView.ViewHolder cvh = new FeatureViewHolder(view);
        // inflate with a parent and attachToRoot false gives the view layout params from that
        // parent, so they can be changed in place here.
        ViewGroup.LayoutParams params= cvh.itemView.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth /2;
        return cvh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FeatureViewHolder cvh = (FeatureViewHolder) holder;

        cvh.icon.setBackgroundDrawable(features.get(position).getIcon());
        cvh.title.setText(features.get(position).getTitle());
        // A listener set after a row is bound takes effect only when that row is bound again.
        if (listener != null) cvh.ripple.setOnRippleCompleteListener(new FeatureRippleListener(this, cvh));

    }

    public interface FeatureClickListener{
        void onFeatureClick(View view, int position);
    }
}
