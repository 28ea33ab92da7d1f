package rounded.corners.roundcorner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.util.OsUtil;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rounded.corners.roundcorner.style.CornerStyleActivity;

/** A screen-corner style chosen in its grid is kept, marked and drawn over the launcher's corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerStyleTest {
    @Test
    public void chosenStyleIsStoredMarkedAndDrawnInTheCorners() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherPrefs.putBoolean(app, "pref_first_start", false);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View screen = launcher.getWindow().getDecorView();
        assertNotEquals(Color.BLACK, topLeftPixel(screen));

        CornerStyleActivity styles = Robolectric.buildActivity(CornerStyleActivity.class).setup().get();
        RecyclerView grid = styles.findViewById(R.id.corner_styles);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);

        assertEquals(R.drawable.corner_style_3, OsUtil.getCornerStyle(app));
        for (int position = 0; position < 4; position++) {
            View mark = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_style_applied);
            assertEquals(position == 2 ? View.VISIBLE : View.GONE, mark.getVisibility());
        }
        assertEquals(Color.BLACK, topLeftPixel(screen));
    }

    private static int topLeftPixel(View screen) {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }
}
