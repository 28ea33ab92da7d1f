/*
 * Shows a four-column grid of corner style images and marks the one whose resource id matches the
 * style read through OsUtil. The caller passes an array of drawable resource ids, then attaches
 * the grid manager and divider decoration returned by getLayoutManager and getItemDecoration.
 * Binding records the applied item's position and gives each cell a StyleClickListener holding the
 * adapter, id, holder and position. The decoration reserves gaps and paints the theme's list
 * divider around cells, taking the span count from the RecyclerView's own layout manager.
 */
package rounded.corners.roundcorner.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.OsUtil;

import rounded.corners.roundcorner.CornerManager;

public class CornerStyleAdapter extends RecyclerView.Adapter {

	/**
	 * Drawable resource id of the applied style, compared directly with entries of styles; it is
	 * read once in the constructor.
	 */
	int appliedStyle;

	private Context context;
	private int[] styles;

	GridLayoutManager layoutManager;
	DividerDecoration divider;
	CornerManager cornerConfig;

	/**
	 * Set only when the applied item is bound, so it holds its last value until that cell is bound
	 * again.
	 */
	int selectedPosition;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_corner_style, parent, false);
		return new StyleViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		StyleViewHolder styleHolder = (StyleViewHolder) holder;
		final int cornerResId = styles[position];
		styleHolder.cornerImage.setImageResource(cornerResId);

		// Comparison is by resource id, so a style missing from styles leaves every mark hidden.
		if (cornerResId == appliedStyle) {
			selectedPosition = position;
			styleHolder.appliedMark.setVisibility(View.VISIBLE);
		} else
				styleHolder.appliedMark.setVisibility(View.GONE);

		// A new listener is attached on each bind so it captures this cell's current id and
		// position.
		styleHolder.itemView.setOnClickListener(new StyleClickListener(this, cornerResId, styleHolder, position));
	}

	public CornerStyleAdapter(Context context, int[] cornerStyles){
		appliedStyle = OsUtil.getCornerStyle(context);
		styles = cornerStyles;
		this.context = context;
		cornerConfig = CornerManager.getInstance(context);
		divider = new DividerDecoration(context);
		// Four columns; the decoration reads this span from whatever layout manager the
		// RecyclerView actually holds.
		layoutManager = new GridLayoutManager(context, 4);
	}

	public int getAppliedStyle() {
		return appliedStyle;
	}

	@Override
	public int getItemCount() {
		// A null style array gives an empty grid instead of failing.
		return styles != null ? styles.length : 0;
	}
	
	class StyleViewHolder extends RecyclerView.ViewHolder{
		ImageView cornerImage;
		View appliedMark;

		public StyleViewHolder(View itemView) {
			super(itemView);
			cornerImage = (ImageView) itemView.findViewById(R.id.iv_corner_style);
			appliedMark = itemView.findViewById(R.id.view_style_applied);
		}
	}

	public RecyclerView.ItemDecoration getItemDecoration() {
		return divider;
	}

	public static class DividerDecoration extends RecyclerView.ItemDecoration {
		private final int[] attributes = new int[]{ android.R.attr.listDivider };
		private Drawable drawable;

		public DividerDecoration(Context context) {
			// Index 0 is the only requested attribute, the theme's listDivider; recycle must come
			// after getDrawable because it releases the array.
			TypedArray typedArray = context.obtainStyledAttributes(attributes);
			drawable = typedArray.getDrawable(0);
			typedArray.recycle();
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerview, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, recyclerview, state);
			int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
			RecyclerView.LayoutManager layoutManager = recyclerview.getLayoutManager();
			int span = (layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) (layoutManager)).getSpanCount() : -1);
			int childCount = recyclerview.getAdapter().getItemCount();
			// With 10 items and span 4, 10 - 10 % 4 = 8, so positions 8 and 9 count as the last
			// row.
			boolean lastRaw = (recyclerview.getLayoutManager() instanceof GridLayoutManager) && position >= (childCount - (childCount % span));
			// With span 4, positions 3 and 7 satisfy (position + 1) % 4 == 0.
			boolean rightMost = (recyclerview.getLayoutManager() instanceof GridLayoutManager) && ((position + 1) % span) == 0;
			// A cell both in the last row and rightmost takes this first branch.
			if (lastRaw) {
				outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
			} else if (rightMost) {
				outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
			} else {
				outRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
		}

		@Override
		public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(canvas, parent, state);
			Rect rect;
			int childCount = parent.getChildCount();
			// divider below each child
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				rect = new Rect();
				ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				rect.left = child.getLeft() - params.leftMargin;
				// Widened by the divider width so the horizontal line also covers the corner where
				// it meets the vertical divider.
				rect.right = child.getRight() + params.rightMargin + drawable.getIntrinsicWidth();
				rect.top = child.getBottom() + params.bottomMargin;
				rect.bottom = rect.top + drawable.getIntrinsicHeight();
				drawable.setBounds(rect);
				drawable.draw(canvas);
			}
			// divider to the right of each child
			childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				rect = new Rect();
				ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				rect.top = child.getTop() - params.topMargin;
				rect.bottom = child.getBottom() + params.bottomMargin;
				// Starts just past the child's right margin, matching the right offset reserved in
				// getItemOffsets.
				rect.left = child.getRight() + params.rightMargin;
				rect.right = rect.left + drawable.getIntrinsicWidth();
				drawable.setBounds(rect);
				drawable.draw(canvas);
			}
		}
	}

	public GridLayoutManager getLayoutManager() {
		return layoutManager;
	}
}
