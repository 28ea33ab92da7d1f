/*
 * Wraps its children in a RelativeLayout that paints an expanding, fading circle over them when
 * tapped or long-pressed, and passes the tap to a parent AdapterView as an item click. The
 * GestureDetector built in init calls startRipple, which fixes radius and centre and sets
 * isRunning. draw then paints one frame per call and posts invalidateTask every frameDelay
 * milliseconds until frameCount * frameDelay reaches duration. At that point it resets the
 * counters and notifies the completion listener. Type 1 also reveals a cached snapshot of the view
 * inside a growing circle.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.SidebarAttrs;

public class RippleView extends RelativeLayout {

	private static final int DEFAULT_RIPPLE_TYPE = 0;
	private static final int DEFAULT_FRAME_RATE = 10;
	private static final int DEFAULT_RIPPLE_DURATION = 400;
	private static final int DEFAULT_ALPHA = 90;
	private static final float DEFAULT_SCALE = 1.03f;
	private static final int DEFAULT_DURATION = 200;
	private static final boolean DEFAULT_ANIMATED = false;
	private static final boolean DEFAULT_CENTERED = false;

	private int frameDelay = DEFAULT_FRAME_RATE;
	private int duration = DEFAULT_RIPPLE_DURATION;
	private Context context;

	private Paint paint;
	private float animationScale;
	private int animationDuration;
	private Handler handler;

	private int color;
	private int alpha = DEFAULT_ALPHA;
	private float maxRadius = 0f;
	private int width;
	private int height;
	private boolean isRunning = false;
	private GestureDetector gestureDetector;
	private int frameCount = 0;
	private int fadeCount = 0;
	/**
	 * Milliseconds left in the ripple when the type 1 reveal begins; -1 until then.
	 */
	private int fadeFrames = -1;
	/**
	 * Snapshot taken on the first type 1 ripple and reused by later ones.
	 */
	private Bitmap cacheBitmap;
	private Boolean animated;
	private ScaleAnimation rippleAnimation;
	private Boolean centered;
	private int inset;
	private Integer rippleType;
	private float centerX = -1;
	private float centerY = -1;

	private final Runnable invalidateTask = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	/**
	 * 控制波纹
	 */
	public void startRipple(final MotionEvent event) {
		final float x = event.getX();
		float y = event.getY();
		// Ignored while disabled or while a ripple runs, so rapid taps do not restart it.
		if (isEnabled() && !isRunning) {
			if (animated)
				startAnimation(rippleAnimation);

			// Radius is half the longer side (the whole side for type 2) less inset and 6dp: a
			// 200x100 view at density 2 with no inset gives 200 / 2 - 12 = 88.
			maxRadius = Math.max(width, height);

			if (rippleType != 2)
				maxRadius /= 2;

			maxRadius -= inset + (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);

			// Centred ripples start at the middle raised by 3dp; others start at the touch point.
			if (centered || rippleType == 1) {
				centerX = getMeasuredWidth() / 2;
				int padding = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
				centerY = getMeasuredHeight() / 2 - padding;
			} else {
				centerX = x;
				centerY = y;
			}

			isRunning = true;

			// Relies on setDrawingCacheEnabled(true) from init.
			if (rippleType == 1 && cacheBitmap == null)
				cacheBitmap = getDrawingCache(true);

			invalidate();
		}
	}

	/**
	 * 主要绘制逻辑
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isRunning) {
			canvas.save();

			// With the defaults, 400 / 10 gives 40 frames; on the last one the counters reset and
			// one more invalidate repaints the view without the circle.
			if (duration <= frameCount * frameDelay) {
				isRunning = false;
				frameCount = 0;
				fadeCount = 0;
				fadeFrames = -1;
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
					canvas.restore();
				}
				invalidate();
				if (completeListener != null) {
					completeListener.onComplete(this);
				}

				return;
			}
			// Each drawn frame queues the next repaint, which keeps the animation going.
			handler.postDelayed(invalidateTask, frameDelay);

			if (frameCount == 0) {
				canvas.save();
			}
			// Radius grows linearly with elapsed time: frame 20 of 40 draws at half of maxRadius.
			canvas.drawCircle(centerX, centerY, maxRadius * (((float) frameCount * frameDelay / duration)), paint);
			// Full alpha so the mask bitmap below is drawn at full strength; the ripple colour and
			// alpha are set again afterwards.
			paint.setColor(Color.parseColor("#ffff4444"));
			// Past 40% of the duration, type 1 reveals the snapshot: with the defaults this starts
			// at frame 17, leaving 400 - 170 = 230 ms in which the reveal radius grows from 0 to
			// maxRadius.
			if (rippleType == 1 && cacheBitmap != null && (((float) frameCount * frameDelay / duration) > 0.4f)) {
				if (fadeFrames == -1)
					fadeFrames = duration - (frameCount * frameDelay);

				fadeCount++;
				int rippleMask = (int) (maxRadius * ((float) fadeCount * frameDelay / fadeFrames));
				Bitmap mask = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas maskCanvas = new Canvas(mask);
				Paint paint = new Paint();
				Rect rect = new Rect((int) (centerX - rippleMask), (int) (centerY - rippleMask), (int) (centerX + rippleMask), (int) (centerY + rippleMask));
				paint.setAntiAlias(true);
				// A circle is drawn on a transparent bitmap, then SRC_IN keeps only the snapshot
				// pixels inside it.
				maskCanvas.drawARGB(0, 0, 0, 0);
				maskCanvas.drawCircle(centerX, centerY, rippleMask, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				maskCanvas.drawBitmap(cacheBitmap, rect, rect, paint);
				canvas.drawBitmap(mask, 0, 0, this.paint);
				mask.recycle();
			}
			// setColor resets alpha, so alpha is applied after it; both take effect on the next
			// frame's circle.
			paint.setColor(color);
			if (rippleType == 1) {
				if (((float) frameCount * frameDelay / duration) > 0.6f) {
					paint.setAlpha((int) ((alpha) - ((alpha) * ((float) fadeCount * frameDelay / fadeFrames))));
				} else {
					paint.setAlpha(alpha);
				}
			} else {
				// Alpha fades linearly with time, from 90 at the start to 45 at frame 20 with the
				// defaults.
				paint.setAlpha((int) ((alpha) - ((alpha) * ((float) frameCount * frameDelay / duration))));
			}
			frameCount++;
		}
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet attrs) {
		// In the layout editor all attribute and paint setup is skipped.
		if (isInEditMode())
			return;

		this.context = context;

		// 读取自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, SidebarAttrs.RIPPLE_VIEW);
		// Attributes are read by index from SidebarAttrs.RIPPLE_VIEW, with the field defaults as
		// fallbacks.
		color = a.getColor(4, getResources().getColor(R.color.rippelColor));
		rippleType = a.getInt(9, DEFAULT_RIPPLE_TYPE);
		animated = a.getBoolean(10, DEFAULT_ANIMATED);
		centered = a.getBoolean(3, DEFAULT_CENTERED);
		duration = a.getInteger(7, duration);
		frameDelay = a.getInteger(5, frameDelay);
		alpha = a.getInteger(2, alpha);
		inset = a.getDimensionPixelSize(8, 0);

		handler = new Handler();

		animationScale = a.getFloat(12, DEFAULT_SCALE);
		animationDuration = a.getInt(11, DEFAULT_DURATION);

		a.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(alpha);
		// Without this the layout skips its own draw pass and no ripple would appear.
		setWillNotDraw(false);
		// A long press starts a ripple and a long item click; a tap returns true from
		// onSingleTapUp, so onTouchEvent starts a ripple and a plain item click.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent event) {
				super.onLongPress(event);
				startRipple(event);
				dispatchItemClick(true);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}
		});
		setDrawingCacheEnabled(true);
		setClickable(true);
	}

	private void dispatchItemClick(Boolean longClick) {
		// Clicks are forwarded only when the direct parent is an AdapterView, with this row's
		// position and id, and only if that listener is set.
		if (getParent() instanceof AdapterView) {
			AdapterView parent = (AdapterView) getParent();
			int position = parent.getPositionForView(this);
			long id = parent.getItemIdAtPosition(position);

			if (longClick) {
				if (parent.getOnItemLongClickListener() != null)
					parent.getOnItemLongClickListener().onItemLongClick(parent, this, position, id);
			} else {
				if (parent.getOnItemClickListener() != null)
					parent.getOnItemClickListener().onItemClick(parent, this, position, id);
			}
		}
	}

	private RippleCompleteListener completeListener;

	public void setOnRippleCompleteListener(RippleCompleteListener listener) {
		completeListener = listener;
	}

	/**
	 * 拦截前先交给 onTouchEvent 处理，使子 View 上的触摸也能触发波纹
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		onTouchEvent(event);
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 尺寸变化时记录宽高，并按新尺寸重建缩放动画
	 */
	@Override
	protected void onSizeChanged(int w, int h, int previous_w, int previous_h) {
		super.onSizeChanged(w, h, previous_w, previous_h);

		width = w;
		height = h;

		// Pivot is the centre; one reverse repeat scales up to animationScale and back.
		rippleAnimation = new ScaleAnimation(1f, animationScale, 1f, animationScale, w / 2, h / 2);
		rippleAnimation.setDuration(animationDuration);
		rippleAnimation.setRepeatMode(Animation.REVERSE);
		rippleAnimation.setRepeatCount(1);
	}

	/**
	 * 重写 view 的 touchEvent函数来实现touch监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			startRipple(event);
			dispatchItemClick(false);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 波纹完成接口
	 *
	 */
	public interface RippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

}
