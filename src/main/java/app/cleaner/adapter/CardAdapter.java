/*
 * Feeds a fixed set of three cards to a RecyclerView, one per entry in iconRes, each with a
 * rounded, cropped icon and three texts from a string array. On each bind it decodes the icon
 * resource and masks it to a rounded rectangle. It then crops the right edge by the same radius,
 * which is read once in the constructor from a dimension. Each card's ripple view gets a
 * CardRippleListener holding this adapter and the holder. The CardClickListener from setListener
 * sits in the package-private listener field.
 */
package app.cleaner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.sidebar.view.RippleView;
import com.welrovan.oreo.R;

public class CardAdapter extends RecyclerView.Adapter {
    /**
     * iconRes and titleRes are parallel: position i uses iconRes[i] and titleRes[i], and the item
     * count is the length of iconRes.
     */
    private final int[] iconRes = new int[] {R.drawable.clean_card, R.drawable.card_ranking, R.drawable.power_saving_card};
    private final int[] titleRes = new int[] {R.array.card_clean, R.array.ranking, R.array.card_save_mode};

    private Context context;
    CardClickListener listener;

    private String[] subtitles;

    /**
     * Corner radius in pixels. It is also the width trimmed from the right of each icon.
     */
    private int radius = 0;

    class CardViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView title;
        TextView summary;
        Button button;
        RippleView ripple;

        public CardViewHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.card_icon);
            title = (TextView)itemView.findViewById(R.id.card_title);
            summary = (TextView)itemView.findViewById(R.id.card_summary);
            button = (Button) itemView.findViewById(R.id.start);
            ripple = (RippleView) itemView.findViewById(R.id.card_content);
        }
    }

    public CardAdapter(Context context)
    {
        this.context = context;
        radius = context.getResources().getDimensionPixelOffset(R.dimen.card_radius_bg);
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return iconRes.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cooler_card_item, parent, false);
        CardViewHolder cvh = new CardViewHolder(view);
        return cvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CardViewHolder cvh = (CardViewHolder) holder;
        // The resource is decoded again on every bind; this decoded bitmap is recycled once the
        // rounded copy exists.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes[position]);
        int sideW = radius;
        int w = icon.getWidth();
        int h = icon.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The rounded rectangle is drawn first as a mask. With SRC_IN, the icon drawn next keeps
        // only the pixels inside that shape, so its corners become transparent.
        canvas.drawRoundRect(rectF, sideW, sideW, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, null, rect, paint);
        // Crops away the rightmost sideW pixels: a 200 by 120 icon with a radius of 16 becomes 184
        // by 120, with rounded corners left only on the left side. The icon must be wider than the
        // radius, or the width is zero or less and createBitmap throws.
        Bitmap resizeBm = Bitmap.createBitmap(output, 0, 0,  w - sideW, h );
        cvh.icon.setImageBitmap(resizeBm);
        icon.recycle();

        // Each array needs at least three strings: title, summary and button label, in that order.
        // The field is overwritten on every bind.
        subtitles = context.getResources().getStringArray(titleRes[position]);

        cvh.title.setText(subtitles[0]);
        cvh.summary.setText(subtitles[1]);
        cvh.button.setText(subtitles[2]);
        cvh.ripple.setOnRippleCompleteListener(new CardRippleListener(this, cvh));

    }

    public interface CardClickListener{
        void onCardItemClick(View view, int position);
    }
}
