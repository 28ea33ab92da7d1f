package rounded.corners.roundcorner.style;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

/** The screen-corner styles in a grid; a tap applies one. */
public class CornerStyleActivity extends AppCompatActivity {
    private static final int[] STYLES = {R.drawable.corner_style_1, R.drawable.corner_style_2,
            R.drawable.corner_style_3, R.drawable.corner_style_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corner_style_activity);
        RecyclerView list = findViewById(R.id.corner_styles);
        CornerStyleAdapter adapter = new CornerStyleAdapter(this, STYLES);
        list.setLayoutManager(adapter.getLayoutManager());
        list.addItemDecoration(adapter.getItemDecoration());
        list.setAdapter(adapter);
    }
}
