/*
 * Grid adapter for wallpaper categories that pairs each icon in categoryIcons with the name at the
 * same index from a string-array resource. Row height is computed once in the constructor from the
 * screen width, column count and density, then applied to each newly inflated cell. Picasso loads
 * each category icon into its cell.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.theme.store.config.StoreConfig;
import com.squareup.picasso.Picasso;

public class WallpaperCategoryAdapter extends BaseAdapter{
	protected LayoutInflater inflater;
    private Context context;
    private int columnCount;
    private int itemWidth;
    private int itemHeight;
    public int[] categoryIcons = new int[]
            {R.drawable.wallpaper_categories_scenery,R.drawable.wallpaper_categories_animal,
             R.drawable.wallpaper_categories_plants,R.drawable.wallpaper_categories_people,
             R.drawable.wallpaper_categories_still_life,R.drawable.wallpaper_categories_sports,
             R.drawable.wallpaper_categories_city,R.drawable.wallpaper_categories_galaxies,
             R.drawable.wallpaper_categories_food,R.drawable.wallpaper_categories_dreamworld,
             R.drawable.wallpaper_categories_cartoon, R.drawable.wallpaper_categories_love,
            R.drawable.wallpaper_categories_arts,R.drawable.wallpaper_categories_simplicity,
            R.drawable.wallpaper_categories_car,R.drawable.wallpaper_categories_technology,
            R.drawable.wallpaper_categories_festival, R.drawable.wallpaper_categories_solid_color,
                    R.drawable.wallpaper_categories_others};
    /**
     * Replaced in the constructor by the resource array, which must have at least as many entries
     * as categoryIcons.
     */
    public String[] categoryNames = new String[19];
	
	public WallpaperCategoryAdapter(Context context){
		this.context = context;
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		columnCount = this.context.getResources().getInteger(R.integer.theme_gire_wallpaper_column);
        // Subtracts a 5 dp gap on each side of every column, then divides by the column count.
        // Example: width 1080, density 3, 3 columns gives (1080 - 4*5*3) / 3 = 340.
        itemWidth = (int) ((StoreConfig.screenWidth - ((columnCount + 1) * 5 * StoreConfig.density)) / columnCount);
        // A cell is 3% taller than it is wide, so a width of 340 gives a height of 350 after
        // truncation.
        itemHeight = (int) (itemWidth * 1.03f);
        categoryNames = context.getResources().getStringArray(R.array.wallpaper_categories_name);
	}

	@Override
	public int getCount() {
		// The count follows the icon array, which holds 19 entries.
		if(categoryIcons != null){
			return categoryIcons.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_category_view_item, parent, false);
            // Height is set only on inflation, and recycled cells keep it.
            convertView.getLayoutParams().height = itemHeight;
        }
		
		final ImageView categoryPic = (ImageView) convertView.findViewById(R.id.wallpaper_category_pic);
		final TextView categoryName = (TextView) convertView.findViewById(R.id.wallpaper_category_name);
		Picasso.get().load(categoryIcons[position]).into(categoryPic, null);
		categoryName.setText(categoryNames[position]);
		// The tag carries the category name, so a click can read it from the view.
		convertView.setTag(categoryNames[position]);
		return convertView;
	}

}
