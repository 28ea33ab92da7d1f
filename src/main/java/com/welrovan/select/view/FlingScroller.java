/*
 * Computes scroll positions over time for two kinds of animation. One is a timed move from a start
 * point by a fixed delta, eased by a supplied interpolator or by a built-in viscous curve. The
 * other reads progress from a precomputed spline table and clamps the result to min/max bounds. A
 * caller starts a move with startScroll (or moves its end with setFinalX), then calls
 * computeScrollOffset once per frame and reads getCurrX/getCurrY until isFinished is true. The
 * static initialiser fills the shared spline tables and calibrates the viscous curve before any
 * instance exists, and every instance reads those class-level values.
 */
package com.welrovan.select.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller {
  private static final float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

  private static final float endTension = 1.0F;
  
  private static final float startTension = 0.35F;
  
  /**
   * sampleCount fixes the table resolution: both spline arrays hold sampleCount + 1 entries so the
   * last index can hold the end point 1.0.
   */
  private static int sampleCount = 100;
  
  private static float splineX1 = 0.5F;
  
  private static final float[] splinePosition = new float[sampleCount + 1];
  
  private static final float[] splineVelocity = new float[sampleCount + 1];
  
  /**
   * With startTension 0.35, splineY1 is 0.175 and splineY2 is 1 - 0.65 = 0.35; together with
   * splineX1 they are the inner control values of the two cubic curves sampled in the static
   * block.
   */
  private static float splineY1 = (startTension * 0.5F);
  
  private static float splineY2 = 1.0F - (1.0F - startTension) * 1.0F;
  
  private static float viscousNormalize;
  
  private static float viscousScale;
  
  public static final ViscousFluid companion;
  
  private int currX;
  
  private int currY;
  
  private float currVelocity;
  
  private int duration;
  
  private int finalX;
  
  private int finalY;
  
  private boolean finished;
  
  private float flingFriction;
  
  private final boolean flywheel;
  
  private float friction;
  
  private int velocity;
  
  private int maxX;
  
  private int maxY;
  
  /**
   * 0 after startScroll; computeScrollOffset treats 1 as spline-table mode and any other value as
   * running without updating the position.
   */
  private int mode;
  
  private int startX;
  
  private int startY;
  
  private int minX;
  
  private int minY;
  
  private long startTime;
  
  /**
   * Cached by startScroll so each frame multiplies instead of divides; a duration of 0 makes it
   * infinite, but that frame snaps to the end before it is used.
   */
  private float durationReciprocal;
  
  private float deltaX;
  
  private float deltaY;
  
  private TimeInterpolator interpolator;
  
  private final float physicalCoeff;
  
  // Sample both spline curves by bisection
  static {
    // positionMin and timeMin are not reset per sample: alpha rises with i and both curves rise
    // monotonically from 0 to 1, so each new root lies above the previous one and bisection can
    // start there. Each loop halves its bracket until the curve value is within 1e-5 of alpha.
    float positionMin = 0.0F;
    float timeMin = 0.0F;
    int i = 0;
    samples: while (i < sampleCount) {
      float alpha = (float) i / sampleCount;
      float positionMax = 1.0F;
      while (true) {
        float x = (positionMax - positionMin) / 2.0F + positionMin;
        float oneMinusX = 1.0F - x;
        float coef = x * 3.0F * oneMinusX;
        float cube = x * x * x;
        float tx = (splineY2 * x + splineY1 * oneMinusX) * coef + cube;
        // Once the parameter x giving alpha on the first curve is found, the second curve at that
        // same x gives the position sample; the inner bisection then solves the second curve for
        // alpha and evaluates the first curve there to give the velocity sample.
        if (Math.abs(tx - alpha) < 1e-05) {
          splinePosition[i] = (oneMinusX * splineX1 + x) * coef + cube;
          float timeMax = 1.0F;
          while (true) {
            float y = (timeMax - timeMin) / 2.0F + timeMin;
            float oneMinusY = 1.0F - y;
            float coefY = y * 3.0F * oneMinusY;
            float cubeY = y * y * y;
            float dy = (splineX1 * oneMinusY + y) * coefY + cubeY;
            if (Math.abs(dy - alpha) < 1e-05) {
              splineVelocity[i] = (y * splineY2 + oneMinusY * splineY1) * coefY + cubeY;
              i++;
              continue samples;
            } 
            if (dy > alpha) {
              timeMax = y;
              continue;
            } 
            timeMin = y;
          } 
        } 
        if (tx > alpha) {
          positionMax = x;
          continue;
        } 
        positionMin = x;
      } 
    } 
    // Set directly because the loop stops at sampleCount - 1; the next line copies it so both
    // tables end at 1.
    splineVelocity[sampleCount] = 1.0F;
    splinePosition[sampleCount] = splineVelocity[sampleCount];
    // viscousNormalize must be 1 while companion.interpolate(1) runs so the raw end value is
    // measured; its reciprocal then makes interpolate(1) return 1. With scale 8 the raw value is
    // about 0.9994, so the factor is about 1.0006.
    viscousScale = 8.0F;
    viscousNormalize = 1.0F;
    companion = new ViscousFluid();
    viscousNormalize = 1.0F / companion.interpolate(1.0F);
  }
  
  private final float ppi;
  
  public FlingScroller(Context context, Interpolator interpolator, boolean flywheel, int flags) {
    // Bit 4 of flags picks the flywheel default from the target SDK
    if ((flags & 4) != 0) {
      flywheel = (context.getApplicationInfo()).targetSdkVersion >= 11;
    } 
    this.flywheel = flywheel;
    this.friction = ViewConfiguration.getScrollFriction();
    this.finished = true;
    this.interpolator = (TimeInterpolator)null;
    Resources resources = context.getResources();
    // Pixels per inch from density times 160; physical and both friction coefficients scale with
    // it.
    this.ppi = (resources.getDisplayMetrics()).density * 160.0F;
    float physical = this.ppi * 386.0878F;
    this.flingFriction = ViewConfiguration.getScrollFriction() * physical;
    this.physicalCoeff = physical * 0.84F;
  }
  
  public final void abortAnimation() {
    this.currX = this.finalX;
    this.currY = this.finalY;
    this.finished = true;
  }
  
  /**
   * Returns false only when already finished; the frame that reaches the end snaps or clamps the
   * position, sets finished and still returns true, so callers get one last update.
   */
  public final boolean computeScrollOffset() {
    int mode;
    if (this.finished)
      return false; 
    int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    if (timePassed < this.duration) {
      mode = this.mode;
      if (mode == 0) {
        float input = timePassed * this.durationReciprocal;
        float interpolated;
        if (this.interpolator == null) {
          // Same curve as ViscousFluid.interpolate, inlined: below scaled 1 it follows scaled - (1
          // - e^-scaled), above it approaches its end exponentially. For example, input 0.05 gives
          // scaled 0.4 and viscous 0.4 - 0.3297 = 0.0703 before normalising.
          float scaled = getViscousScale() * input;
          float viscous;
          if (scaled < 1.0F) {
            viscous = scaled - (1.0F - (float)Math.exp(-scaled));
          } else {
            viscous = (1.0F - (float)Math.exp(1.0F - scaled)) * 0.63212055F + 0.36787945F;
          } 
          interpolated = getViscousNormalize() * viscous;
        } else {
          interpolated = this.interpolator.getInterpolation(input);
        } 
        this.currX = this.startX + Math.round(this.deltaX * interpolated);
        this.currY = this.startY + Math.round(interpolated * this.deltaY);
        return true;
      } 
      if (mode == 1) {
        // sample is the table interval holding progress; the position is linearly interpolated
        // inside it and the interval slope is the velocity factor. For progress 0.255, sample is
        // 25 and the position is splinePosition[25] + 0.005 × slope, the slope being the
        // difference of entries 25 and 26 divided by 0.01. At sample 100 the defaults (position 1,
        // velocity 0) apply.
        float progress = (float) timePassed / this.duration;
        int sample = (int)(sampleCount * progress);
        float velocityCoef = 0.0F;
        float distanceCoef = 1.0F;
        if (sample < sampleCount) {
          float sampleStart = (float) sample / sampleCount;
          int nextSample = sample + 1;
          float positionStart = splinePosition[sample];
          velocityCoef = (splinePosition[nextSample] - positionStart) / ((float) nextSample / sampleCount - sampleStart);
          distanceCoef = (progress - sampleStart) * velocityCoef + positionStart;
        } 
        // Multiplied by 1000 because duration is in milliseconds, giving velocity per second.
        this.currVelocity = velocityCoef * this.velocity / this.duration * 1000.0F;
        this.currX = this.startX + Math.round((this.finalX - this.startX) * distanceCoef);
        // Clamped into [minX, maxX], and Y likewise; if clamping or rounding lands both
        // coordinates on their finals early, control falls through to the finish below.
        this.currX = Math.min(this.currX, this.maxX);
        this.currX = Math.max(this.currX, this.minX);
        this.currY = this.startY + Math.round(distanceCoef * (this.finalY - this.startY));
        this.currY = Math.min(this.currY, this.maxY);
        this.currY = Math.max(this.currY, this.minY);
        if (this.currX != this.finalX || this.currY != this.finalY)
          return true; 
      } else {
        return true;
      } 
    } else {
      this.currX = this.finalX;
      this.currY = this.finalY;
    } 
    this.finished = true;
    return true;
  }
  
  public static final float getViscousNormalize() {
    return viscousNormalize;
  }
  
  public static final float getViscousScale() {
    return viscousScale;
  }
  
  public final void setFinished(boolean finished) {
    this.finished = finished;
  }
  
  public final int getCurrX() {
    return this.currX;
  }
  
  public final int getCurrY() {
    return this.currY;
  }
  
  public final int getFinalX() {
    return this.finalX;
  }
  
  public final boolean isFinished() {
    return this.finished;
  }
  
  /**
   * Moves the end point without restarting the clock, so the remaining time covers the new deltaX;
   * it also reopens a finished animation.
   */
  public final void setFinalX(int finalX) {
    this.finalX = finalX;
    this.deltaX = finalX - this.startX;
    this.finished = false;
  }
  
  public final void setInterpolator(TimeInterpolator interpolator) {
    this.interpolator = interpolator;
  }
  
  /**
   * Sets mode 0 and takes the start time from the animation clock now; the finals are start plus
   * delta.
   */
  public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
    this.mode = 0;
    this.finished = false;
    this.duration = duration;
    this.startTime = AnimationUtils.currentAnimationTimeMillis();
    this.startX = startX;
    this.startY = startY;
    this.finalX = startX + dx;
    this.finalY = startY + dy;
    this.deltaX = dx;
    this.deltaY = dy;
    this.durationReciprocal = 1.0F / this.duration;
  }
  
  /**
   * Holds the viscous curve as an object; the private constructor leaves the static companion as
   * its only instance.
   */
  public static final class ViscousFluid {
    private ViscousFluid() {}
    
    public final float interpolate(float input) {
      float scaled = FlingScroller.getViscousScale() * input;
      float viscous;
      if (scaled < 1.0F) {
        viscous = scaled - (1.0F - (float)Math.exp(-scaled));
      } else {
        viscous = (1.0F - (float)Math.exp(1.0F - scaled)) * 0.63212055F + 0.36787945F;
      } 
      return FlingScroller.getViscousNormalize() * viscous;
    }
  }
}
