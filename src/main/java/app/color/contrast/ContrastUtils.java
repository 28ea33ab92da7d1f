/*
 * Picks one color from a Palette's swatches to show as text over a fixed light or dark backdrop.
 * pickBodyColor visits each swatch once and keeps a running winner, chosen by adjustedPopulation
 * and the near-white and near-black tests. It then checks the winner against a fixed text color,
 * and if the contrast is below 4.5 it moves the Lab lightness with adjustForContrast. When no
 * swatch survives the filters, a fixed color is returned instead. Every method is static and no
 * state is shared.
 */
package app.color.contrast;

import android.graphics.Color;

import app.icon.ViewMathUtils;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.Swatch;
import app.common.AlphaBlend;

import java.util.List;

public class ContrastUtils {

  private static final float MIN_CONTRAST_TITLE_TEXT = 2.2f;
  private static final float MIN_CONTRAST_BODY_TEXT = 4.5f;

  private static final int DARK_TEXT_COLOR = 0xFF263238;
  private static final int LIGHT_TEXT_COLOR = 0xFFF7F7F7;

  /**
   * Title mode drops near-white swatches. Body mode flattens each swatch onto the dark backdrop
   * and drops it unless its luminance ratio exceeds 2.2. An equal adjusted population never by
   * itself replaces the current winner.
   */
  public static int pickBodyColor(Palette palette, boolean title) {
    Swatch bestSwatch = null;
    int bestColor = 0;
    final int backgroundColor = title ? 0xFFF7F7F7 : 0xFF303030;

    List<Swatch> swatchList = palette.getSwatches();
    final int swatchesSize = swatchList.size();
    for (int i = 0; i < swatchesSize; i++) {
      Swatch swatch = swatchList.get(i);
      if (title) {
          float[] hsl = swatch.getHsl();
          // Example: hsl (200, 0.1, 0.9) is near white and skipped; the first swatch that survives
          // becomes the winner unconditionally.
          if (isNearWhite(hsl)) continue;
          // If we don't have a winner
          if (bestSwatch == null) {
            bestSwatch = swatch;
            continue;
          }

          // A rule chain that determines which swatch to choose
          float prevHsl[] = bestSwatch.getHsl();
          boolean nearBlack = isNearBlack(prevHsl);
          boolean nearBlackCandidate = isNearBlack(hsl);
          boolean favorCandidate = false;
          // A larger adjusted population wins unless it would replace a non-near-black winner with
          // a near-black candidate. Without that gain, a near-black winner still yields to a
          // non-near-black candidate.
          boolean populationRewards = adjustedPopulation(bestSwatch) < adjustedPopulation(swatch);
          if (populationRewards) {
            if (!nearBlackCandidate || nearBlack) {
              favorCandidate = true;
            }
          }
          else if (nearBlack && !nearBlackCandidate) {
            favorCandidate = true;
          }
          if (favorCandidate) {
            bestSwatch = swatch;
          }
      } else {
        int color = swatch.getRgb();
        if (Color.alpha(backgroundColor) != 255) {
          throw new IllegalArgumentException("background can not be translucent");
        }
        if (Color.alpha(color) < 255) {
          // If the foreground is translucent, composite the foreground over the background
          final float fgAlphaF = Color.alpha(color) / 255f;
          final float bgAlphaF = Color.alpha(backgroundColor) / 255f;
          // The backdrop is opaque, so bgAlphaF is 1 and alphaF comes out as 1. For example,
          // fgAlphaF 0.5 gives 0.5 + 1 × 0.5 = 1.0, so the composited color is opaque.
          final float alphaF = fgAlphaF + bgAlphaF * (1 - fgAlphaF);
          final float r;
          final float g;
          final float b;
          r = AlphaBlend.multiplyAdd(Color.red(backgroundColor), bgAlphaF, 1 - fgAlphaF, Color.red(color) * fgAlphaF);
          g = AlphaBlend.multiplyAdd(Color.green(backgroundColor), bgAlphaF, 1 - fgAlphaF, Color.green(color) * fgAlphaF);
          b = AlphaBlend.multiplyAdd(bgAlphaF, Color.blue(backgroundColor), 1 - fgAlphaF, fgAlphaF * Color.blue(color));
          color = Color.argb((int) (alphaF * 255), (int) r, (int) g, (int) b);
        }
        final double backgroundLuminance =
            ViewMathUtils.relativeLuminance(backgroundColor) + 0.05;
        final double fgLuminance =
            ViewMathUtils.relativeLuminance(color) + 0.05;
        // The ratio is the same whichever color is lighter and is at least 1. For example,
        // luminances 0.5 and 0.1 give 0.55 / 0.15 ≈ 3.67, which passes the 2.2 cut below.
        final double ratio = Math.max(fgLuminance, backgroundLuminance)
            / Math.min(fgLuminance, backgroundLuminance);
        if (ratio <= MIN_CONTRAST_TITLE_TEXT) {
          continue;
        }

        // If we don't have a winner
        if (bestSwatch == null) {
          bestSwatch = swatch;
          continue;
        }

        // A rule chain that determines which swatch to choose
        float hslTemp[] = swatch.getHsl();
        float prevHslTemp[] = bestSwatch.getHsl();
        boolean nearWhite = isNearWhite(prevHslTemp);
        boolean nearWhiteCandidate = isNearWhite(hslTemp);
        // Same rule chain as the title branch, with near-white taking the place of near-black.
        if (adjustedPopulation(bestSwatch) < adjustedPopulation(swatch)) {
          if (!nearWhiteCandidate || nearWhite) {
            bestSwatch = swatch;
          }
        } else  if (nearWhite && !nearWhiteCandidate) {
          bestSwatch = swatch;
        }
      }
    }

    if (bestSwatch != null) {
      bestColor = bestSwatch.getRgb();
      // Make sure the color contrasts enough with the background
      final int textColor = title ? 0xFFF7F7F7 : 0xFF303030;
      // textColor equals this branch's backdrop, and the winner is rechecked against it at the
      // stricter 4.5 threshold.
      if (!(ColorUtils.calculateContrast(bestColor, textColor)
          >= MIN_CONTRAST_BODY_TEXT)) {
        final double[] hsl = new double[3];
        // Despite its name, the array receives Lab values: index 0 is lightness in 0..100, and a
        // and b are left unchanged by adjustForContrast.
        ColorUtils.colorToLAB(bestColor, hsl);
        boolean increase;
        // If black contrasts at least as well as white with textColor, lightness is pushed toward
        // 0. This darkens the color for the light title text and lightens it for the dark body
        // text.
        if (ColorUtils.calculateContrast(Color.WHITE,
            textColor) <= ColorUtils.calculateContrast(Color.BLACK,
            textColor)) {
          increase = true;
        } else {
          increase = false;
        }
        adjustForContrast(15 /* maxAdjustIterations */, hsl, increase,
            textColor);
        bestColor = ColorUtils.LABToColor(hsl[0], hsl[1], hsl[2]);
      }
    } else {
      bestColor = title ? DARK_TEXT_COLOR : LIGHT_TEXT_COLOR;
    }
    return bestColor;
  }

  // Bisects the lightness from its start toward black (increase) or white; upper keeps the side
  // with enough contrast
  private static void adjustForContrast(int maxAdjustIterations,
      double[] toAdjust, boolean increase, int bgColor) {
    // lower starts at the current L and upper at 0 or 100. For example, L 60 heading to 0 tests
    // 30; if that passes, upper becomes 30 and the next test is 45.
    double lower = toAdjust[0];
    double upper = increase ? 0d : 100d;
    for (int i = 0; i < maxAdjustIterations &&
                    !(Math.abs(lower - upper) <= 1e-5); i++) {
      final double testLuminance = (upper + lower) / 2d;
      final double contrast = ColorUtils.calculateContrast(
          ColorUtils.LABToColor(testLuminance, toAdjust[1], toAdjust[2]),
          bgColor);
      if (contrast > MIN_CONTRAST_BODY_TEXT) {
        upper = testLuminance;
      } else {
        lower = testLuminance;
      }
    }
    // Only upper is written back, so the result is either a lightness that passed the test or the
    // untested extreme 0 or 100.
    toAdjust[0] = upper;
  }

  public static final int adjustedPopulation(Swatch s) {
    float[] hslTemp = s.getHsl();
    // Swatches with hue 43–45, saturation 0.9–1.0 and lightness 0.55–0.65 count at 80 percent of
    // their population, rounded; for example, 1000 counts as 800.
    if (ViewMathUtils.isInRange(hslTemp[0], 43.0f, 45.0f) && ViewMathUtils.isInRange(hslTemp[1], 0.9f, 1.0f) && ViewMathUtils.isInRange(hslTemp[2], 0.55f, 0.65f)) {
      return ViewMathUtils.roundToInt(s.getPopulation() * 0.8f);
    }
    return s.getPopulation();
  }

  private static final boolean isNearWhite(float[] hsl) {
    // True when saturation is below 0.25 and lightness is at least 0.75.
    return !(hsl[1] >= 0.25f) && !(hsl[2] < 0.75f);
  }

  private static final boolean isNearBlack(float[] hsl) {
    // Requires lightness of at most 0.25 and saturation × lightness of at most 0.04. So (0, 0.1,
    // 0.2) gives 0.02 and is near black, while (0, 0.5, 0.2) gives 0.1 and is not.
    return !(hsl[2] > 0.25) && !(hsl[1] * hsl[2] > 0.04);
  }

}
