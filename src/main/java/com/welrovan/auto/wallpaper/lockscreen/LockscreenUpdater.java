/*
 * Pushes the current artwork onto the device wallpaper whenever artwork content changes. onCreate
 * starts a background handler thread and registers a content observer on the artwork URI. Each
 * change looks up the current artwork with its source and compares its id, image URI and token
 * with values saved in MMKV. If it has not been applied yet, the image is decoded, scaled and set
 * under the download lock; on success the new values are saved and a WallpaperSetSucEvent is
 * posted. onDestroy unregisters the observer and stops the thread, so onCreate must run first.
 */
package com.welrovan.auto.wallpaper.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.welrovan.auto.wallpaper.api.MuzeiContract;
import com.welrovan.auto.wallpaper.event.WallpaperSetSucEvent;
import com.welrovan.auto.wallpaper.room.ArtworkSource;
import com.welrovan.auto.wallpaper.room.MuzeiDatabase;
import com.welrovan.auto.wallpaper.settings.Prefs;
import com.welrovan.auto.wallpaper.sources.ChooseSourceFragment;
import com.welrovan.auto.wallpaper.sync.DownloadArtworkTask;
import com.welrovan.theme.store.util.WallpaperUtils;
import com.tencent.mmkv.MMKV;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class LockscreenUpdater implements DefaultLifecycleObserver {
	private final Context context;
	private ContentObserver observer;
	private HandlerThread thread;

	public LockscreenUpdater(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(@NonNull LifecycleOwner owner) {
		this.thread = new HandlerThread("MuzeiWallpaperService-Notification");
		this.thread.start();
		// Callbacks run on the handler thread's looper, so the database read and the bitmap work
		// stay off the main thread.
		this.observer = new ContentObserver(new Handler(this.thread.getLooper())) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				Context appContext = LockscreenUpdater.this.context;
				appContext.getContentResolver();
				ArtworkSource artSource = MuzeiDatabase.getInstance(appContext).artworkDao().getCurrentArtworkWithSource();
				// With no current artwork there is nothing to apply.
				if (artSource == null) {
					return;
				}
				MMKV mmkv = Prefs.get(appContext);
				long lastArtworkId = artSource.artwork.id;
				long lastReadArtworkId = mmkv.getLong("last_read_notification_artwork_id", -1);
				// These flags are true when the saved value matches the current one; the saved id
				// defaults to -1, so the first run never matches on id.
				boolean isArtworkChanged = lastReadArtworkId == lastArtworkId;
				Uri lastArtworkUri = artSource.artwork.imageUri;
				String lastArtImage = null;
				String lastArtworkImage;
				if(lastArtworkUri != null) {
					lastArtworkImage = lastArtworkUri.toString();
				} else {
					lastArtworkImage = null;
				}
				String lastReadArtworkImage = mmkv.getString("last_read_notification_artwork_image_uri", null);
				boolean isArtImageChanged = !TextUtils.isEmpty(lastReadArtworkImage) && !TextUtils.isEmpty(lastArtworkImage) && TextUtils.equals(lastReadArtworkImage, lastArtworkImage);
				boolean isChanged = isArtworkChanged || isArtImageChanged;
				String artworkToken = artSource.artwork.token;
				String lastReadToken = mmkv.getString("last_read_notification_artwork_token", null);
				boolean isTokenChanged = !TextUtils.isEmpty(lastReadToken) && !TextUtils.isEmpty(artworkToken);
				// The image is applied only when the id differs, the image URIs are not both
				// present and equal, and the tokens are not both present and equal. For example,
				// with saved id 5 and current id 5 nothing happens, while saved id 4 and current
				// id 5 with different URIs and tokens triggers an apply.
				if((!isChanged && (!isTokenChanged || !TextUtils.equals(lastReadToken, artworkToken)))) {
					// Holding DownloadArtworkTask.LOCK keeps this apply from overlapping any other
					// code that synchronizes on the same lock.
					synchronized(DownloadArtworkTask.LOCK) {
						if(applyLockscreenWallpaper(LockscreenUpdater.this, appContext)) {
							if(artSource.artwork != null) {
								mmkv.putLong("last_read_notification_artwork_id", artSource.artwork.id);
								Uri imageUri = artSource.artwork.imageUri;
								String imageUriString;
								if(imageUri != null) {
									imageUriString = imageUri.toString();
								} else {
									// lastArtImage is always null here, so a missing image URI is
									// saved as null.
									imageUriString = lastArtImage;
								}

								mmkv.putString("last_read_notification_artwork_image_uri", imageUriString);
								mmkv.putString("last_read_notification_artwork_token", artSource.artwork.token);
							}

							//notify that wallpaper has been set
							EventBus.getDefault().post(new WallpaperSetSucEvent());
						}

					}
				}
			}
		};
		// notifyForDescendants is true, so changes to URIs beneath the artwork URI also reach
		// onChange.
		this.context.getContentResolver().registerContentObserver(MuzeiContract.Artwork.CONTENT_URI, true, this.observer);
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner) {

	}

	@Override
	public void onResume(@NonNull LifecycleOwner owner) {

	}

	@Override
	public void onPause(@NonNull LifecycleOwner owner) {

	}

	@Override
	public void onStop(@NonNull LifecycleOwner owner) {

	}

	@Override
	public void onDestroy(@NonNull LifecycleOwner owner) {
		this.context.getContentResolver().unregisterContentObserver(this.observer);
		this.thread.quitSafely();
	}

	/**
	 * Returns true only after the wallpaper calls finish without throwing; the observer records
	 * the artwork as applied only on true.
	 */
	static boolean applyLockscreenWallpaper(LockscreenUpdater updater, Context context) {
		Bitmap bitmap;
		try {
			// The image bytes are read straight from the artwork content URI.
			InputStream stream = context.getContentResolver().openInputStream(MuzeiContract.Artwork.CONTENT_URI);
			if(stream != null) {
				try {
					bitmap = BitmapFactory.decodeStream(new BufferedInputStream(stream));
				} finally {
					stream.close();
				}
			} else {
				bitmap = null;
			}

			// A stream that decodes to no bitmap ends the apply with false.
			if(bitmap == null) {
				return false;
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			bitmap = null;
		}

		try {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			int displayHeight = displayMetrics.heightPixels;
			DisplayMetrics realMetrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
			int height = displayHeight;
			// Takes the larger of the app-visible height and the real display height, e.g. 2160
			// and 2340 give 2340.
			if(displayHeight < realMetrics.heightPixels) {
				height = realMetrics.heightPixels;
			}
			// The target is twice the screen width by the full height, e.g. 1080 by 2340 becomes
			// 2160 by 2340.
			PointF size = new PointF(width * 2, height);
			Bitmap output = WallpaperUtils.scaleToFill(bitmap, size, null);
			if(output != null) {
				// The original is recycled only when scaling produced a new bitmap; if scaleToFill
				// returns the same object it is still in use.
				if(output != bitmap) {
					bitmap.recycle();
				}
				bitmap = output;
			}

			WallpaperUtils.cacheWallpaper(context);
			MMKV mmkv = Prefs.get(context);
			String sourceKey = ChooseSourceFragment.SOURCE_KEY;
			byte wallpaperDestination;
			// The check_is_apply_lockscreen preference selects target 3, which is applied below as
			// targets 1 and 2 in turn; otherwise only target 1 is set.
			if(!mmkv.getBoolean("check_is_apply_lockscreen", false)) {
				wallpaperDestination = 1;
			} else {
				wallpaperDestination = 3;
			}

			boolean hasWallpaperFile;
			if(wallpaperDestination == (byte) 3) {
				try {
					// getWallpaperFile(int) exists only on newer Android versions, so its presence
					// is the test for setting the second target. Without it, only target 1 is set
					// and a toast reports that the lockscreen could not be changed.
					WallpaperManager.class.getMethod("getWallpaperFile", Integer.TYPE);
					hasWallpaperFile = true;
				} catch (NoSuchMethodException e) {
					hasWallpaperFile = false;
				}

				if(hasWallpaperFile) {
					WallpaperUtils.setWallpaperForTarget(context, bitmap, size, 1);
					WallpaperUtils.setWallpaperForTarget(context, bitmap, size, 2);
				} else {
					WallpaperUtils.setWallpaperForTarget(context, bitmap, size, 1);
					Toast.makeText(context, "Cannot apply wallpaper on lockscreen", Toast.LENGTH_SHORT).show();
				}

			} else {
				WallpaperUtils.setWallpaperForTarget(context, bitmap, size, wallpaperDestination);
			}
			return true;
		} catch (OutOfMemoryError error) {
			// Reporting false on out-of-memory leaves the saved artwork values unchanged, so the
			// next change notification tries again.
			System.gc();
			error.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
