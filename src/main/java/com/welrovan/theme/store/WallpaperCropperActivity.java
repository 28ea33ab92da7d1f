/*
 * Lets the user crop an image and set it as wallpaper. The image comes either from a content URI
 * in the intent, decoded on the UI thread in onCreate, or from a WallpaperData extra, fetched in
 * the background by LoadImageTask; either result goes to the CropImageView. The radio group
 * switches the crop frame between one and two screen widths. The set button runs SetWallpaperTask,
 * which crops on the UI thread, scales and applies the result off it, and reports back through
 * MessageHandler. Screen size is read from StoreConfig's shared static fields, which onCreate
 * fills from the display if StoreConfig.init leaves them zero.
 */
package com.welrovan.theme.store;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.cropper.CropImageView;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;
import com.welrovan.theme.store.config.StoreConfig;
import com.welrovan.theme.store.data.WallpaperData;
import com.welrovan.theme.store.progress.ProgressImageLoader;
import com.welrovan.theme.store.util.DeviceUtils;
import com.welrovan.theme.store.util.FileUtils;
import com.welrovan.theme.store.util.FileUtils2;
import com.welrovan.theme.store.util.WallpaperUtils;

import java.io.IOException;

public class WallpaperCropperActivity extends Activity
{

	private CropImageView cropView;
	private WallpaperManager wallpaperManager;
	private RadioGroup cropTypeGroup;
	private Bitmap bitmap = null;
	private String imagePath;
	private Uri dataUri;
	private MessageHandler handler;
	private WallpaperData wallpaperData;
	private boolean isWinnerLauncher;

	/**
	 * Scales the bitmap so its height matches StoreConfig.screenHeight, keeping the aspect ratio;
	 * it returns null for null input. For example, a 3000x2400 crop with a screen height of 1920
	 * gives scale 1.25, so the result is 2400x1920. The one-screen-width override applies only
	 * when isWinnerLauncher is also true; that field is set in onCreate before any task can call
	 * this method.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}
		float scale = bitmap.getHeight() * 1f / StoreConfig.screenHeight;
		int newWidth = 0;
		String mode = Build.BRAND;
		// Huawei and Honor devices get a wallpaper exactly one screen wide
		if (isWinnerLauncher && (mode.equalsIgnoreCase("huawei") || mode.equalsIgnoreCase("honor")))
		{
			newWidth = StoreConfig.screenWidth;
		} else
		{
			newWidth = Math.round(bitmap.getWidth() / scale);
		}
		int newHeight = (int) (bitmap.getHeight() / scale);
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.play_wallpaper_cropper_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		StoreConfig.init(this);
		// Fallback for when StoreConfig.init leaves a dimension at zero: the size is read from the
		// default display, and only positive values overwrite the shared fields.
		if (StoreConfig.screenWidth == 0 || StoreConfig.screenHeight == 0)
		{
			Resources resources = this.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			WindowManager wm = getWindowManager();
			if (null != wm)
			{
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				if (metrics.widthPixels > 0)
				{
					StoreConfig.screenWidth = metrics.widthPixels;
				}
				if (metrics.heightPixels > 0)
				{
					StoreConfig.screenHeight = metrics.heightPixels;
				}

			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xff3faaef);
		}
		this.wallpaperManager = WallpaperManager.getInstance(this);
		this.cropView = (CropImageView) findViewById(R.id.CropImageView);
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		ImageView ivfresh = (ImageView) findViewById(R.id.fresh);
		TextView tvBack = (TextView) findViewById(R.id.tv_set_wallpager_back);
		handler = new MessageHandler();
		dataUri = getIntent().getData();
		wallpaperData = (WallpaperData) getIntent().getSerializableExtra(
				"wallpaper_data");
		// A local image is decoded here and kept in the bitmap field, which the refresh button and
		// onDestroy both use later.
		if (dataUri != null)
		{
			try
			{
				// The path is resolved with a different helper on Xiaomi devices.
				if ("Xiaomi".equals(Build.BRAND))
					imagePath = FileUtils.getPathFromUri(this, dataUri);
				else
					imagePath = FileUtils2.getPath(this, dataUri);
				// On low-memory devices the bounds are decoded first to pick a sample size. For
				// example, a 4000x3000 image on a 1080x1920 screen gives max(4000/1080, 3000/1920)
				// = max(3, 1) = 3, using integer division. With more memory the file is decoded at
				// full size.
				if (StoreConfig.memoryThreshold < 1000000)
				{
					Options option = new Options();
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, option);
					int height = option.outHeight;
					int width = option.outWidth;
					long inSampleSize = 1l;
					if (height > StoreConfig.screenHeight
							|| width > StoreConfig.screenWidth)
						inSampleSize = Math.max(width
								/ StoreConfig.screenWidth, height
								/ StoreConfig.screenHeight);
					option.inSampleSize = (int) inSampleSize;
					option.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(imagePath, option);
				} else
					bitmap = BitmapFactory.decodeFile(imagePath);

			} catch (OutOfMemoryError oom)
			{
				oom.printStackTrace();
				System.gc();
				finish();
			} catch (Exception e)
			{
				e.printStackTrace();
				finish();
			}
			if (bitmap == null)
			{
				FileUtils.makeToastRes(getApplicationContext(),
						R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
			}
			cropView.setCropBitmap(bitmap);
		}

		// Computed before scaleBitmap can run, because scaleBitmap is only reached from
		// SetWallpaperTask after the user taps set.
		isWinnerLauncher = "com.winner.launcher".equals(getPackageName());
		if (wallpaperData != null)
		{

			if (isWinnerLauncher)
			{
				// For this package only, the URI is handed to ProgressImageLoader.cacheUri before
				// the fetch starts.
				ProgressImageLoader.cacheUri(this.getApplicationContext(),
						Uri.parse(wallpaperData.uriString).toString());
			}
			// load the online wallpaper image
			new LoadImageTask(WallpaperCropperActivity.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					Uri.parse(wallpaperData.uriString));
		}

		cropView.setFixedAspectRatio(true);

		if (StoreConfig.screenWidth == 0 || StoreConfig.screenHeight == 0)
		{
			MobclickAgent.reportError(this, "WallpaperCropper_width_height == "
					+ "0 " + StoreConfig.screenWidth + " " + StoreConfig.screenHeight);
			finish();
			FileUtils.makeToastRes(getApplicationContext(),
					R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
		}
		// The frame starts at two screen widths by one screen height, the scrolling shape.
		// cropTypeListener changes it when another radio button is picked.
		cropView.setAspectRatio(StoreConfig.screenWidth * 2, StoreConfig.screenHeight);
		cropView.setGuidelines(0);

		cropTypeGroup = (RadioGroup) findViewById(R.id.croppertype);
		cropTypeGroup.setOnCheckedChangeListener(cropTypeListener);
		((Button) findViewById(R.id.wallpaperset)).setOnClickListener(setClickListener);
		ivBack.setOnClickListener(backClickListener);
		tvBack.setOnClickListener(backClickListener);
		ivfresh.setOnClickListener(refreshClickListener);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (this.getActionBar() != null)
		{
			ActionBar actionBar = this.getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}

	/**
	 * Runs once per tap on set. The fields it uses are filled on the UI thread in onPreExecute and
	 * then read in doInBackground. Its bitmap field shadows the activity's, so the bitmap decoded
	 * in onCreate is never replaced.
	 */
	class SetWallpaperTask extends AsyncTask<Void, Void, Boolean>
	{

		ProgressBar progressBar;
		Bitmap bitmap = null;
		public int wallpaperType;
		public Context context;
		int checkedType = -1;

		public SetWallpaperTask(Context context, int wallpaperType)
		{
			this.context = context;
			this.wallpaperType = wallpaperType;
		}

		@Override
		protected void onPreExecute()
		{

			super.onPreExecute();
			progressBar = (ProgressBar) WallpaperCropperActivity.this
					.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			try
			{
				// Views are read here on the UI thread. If cropping throws, bitmap stays null and
				// checkedType stays -1.
				Bitmap croppedImage = cropView.getCroppedImage();
				this.bitmap = croppedImage;
				checkedType = cropTypeGroup.getCheckedRadioButtonId();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean result = false;

			try
			{
				PointF dimension = null;
				// Suggests desired dimensions to WallpaperManager and broadcasts them, but only
				// for the checked type. When neither button is checked, dimension stays null and
				// nothing is suggested.
				if (checkedType == R.id.static_type)
				{
					dimension = new PointF(StoreConfig.screenWidth,
							StoreConfig.screenHeight);
					wallpaperManager.suggestDesiredDimensions(StoreConfig.screenWidth,
							StoreConfig.screenHeight);
					WallpaperUtils.sendDimensionBroadcast(getApplicationContext());
				} else if (checkedType == R.id.scroll_type)
				{
					dimension = new PointF(StoreConfig.screenWidth * 2,
							StoreConfig.screenHeight);
					wallpaperManager.suggestDesiredDimensions(StoreConfig.screenWidth * 2,
							StoreConfig.screenHeight);
					WallpaperUtils.sendDimensionBroadcast(getApplicationContext());
				}

				bitmap = scaleBitmap(bitmap);

				// Type 1 comes from dialog item 0, or is used directly when no dialog is shown; it
				// sets only the system wallpaper, using FLAG_SYSTEM from Android N on. Type 3
				// calls setBitmap and also WallpaperUtils with target 2. Any other type goes to
				// WallpaperUtils alone.
				if (wallpaperType == 3)
				{
					wallpaperManager.setBitmap(bitmap);
					WallpaperUtils.setWallpaperForTarget(
							WallpaperCropperActivity.this, bitmap, dimension, 2);
				} else if (wallpaperType == 1)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
					else
						wallpaperManager.setBitmap(bitmap);
				} else
					WallpaperUtils.setWallpaperForTarget(WallpaperCropperActivity.this,
							bitmap, dimension, wallpaperType);

				// The success message is sent before the caching below, so a caching failure
				// afterwards does not retract it.
				if (handler != null)
					handler.sendEmptyMessage(1002);

				// A local source is cached by URI through WallpaperSetActivity. An online source
				// has its scaled bitmap saved as a JPEG to wallpaperData.localPath.
				if (dataUri != null)
				{
					WallpaperSetActivity.cacheWallpaperImage(
							WallpaperCropperActivity.this, dataUri, false);
				} else if (wallpaperData != null)
				{
					WallpaperSetActivity.saveBitmapAsJpeg(bitmap,
							wallpaperData.localPath);
				}

				result = true;
			} catch (OutOfMemoryError e1)
			{
				System.gc();
				e1.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();

			} catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(1001);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{

			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Fetches the online wallpaper off the UI thread and shows the progress bar for the duration
	 * of the fetch. The result goes only to the crop view, not to the bitmap field, so the refresh
	 * button has nothing to restore for an online source.
	 */
	class LoadImageTask extends AsyncTask<Uri, Void, Bitmap>
	{

		public Context context;

		public LoadImageTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setProgressVisible(WallpaperCropperActivity.this, true);
		}

		@Override
		protected Bitmap doInBackground(Uri... params)
		{
			Bitmap bitmap = null;
			try
			{
				bitmap = ProgressImageLoader.loader.fetch(params[0]).getBitmap();
			} catch (OutOfMemoryError oomError)
			{
				oomError.printStackTrace();
				System.gc();
				finish();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			// A null result, from an out-of-memory error or an IOException, closes the activity
			// with a timeout toast.
			if (result == null)
			{
				finish();
				FileUtils.makeToastText(
						context,
						"Ooops! Time Out,try agian please!",
						Toast.LENGTH_LONG).show();
			} else
			{
				cropView.setCropBitmap(result);
			}
			setProgressVisible(WallpaperCropperActivity.this, false);
		}

	}

	/**
	 * Created in onCreate on the UI thread, so it lets SetWallpaperTask show toasts from its
	 * background thread. 1001 hides the progress bar and reports failure; 1002 reports success.
	 */
	class MessageHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{

			if (msg.what == 1001)
			{
				ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar1);
				progress.setVisibility(View.INVISIBLE);
				FileUtils.makeToastRes(getApplicationContext(),
						R.string.error_set_wallpaper_fail, Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 1002)
			{
				FileUtils.makeToastRes(getApplicationContext(),
						R.string.set_wallpaper_success, Toast.LENGTH_LONG).show();
			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Hides with GONE, whereas SetWallpaperTask and MessageHandler use INVISIBLE, which still
	 * takes layout space.
	 */
	static void setProgressVisible(WallpaperCropperActivity activity, boolean visible)
	{
		ProgressBar progressBar = (ProgressBar) activity
				.findViewById(R.id.progressBar1);
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private RadioGroup.OnCheckedChangeListener cropTypeListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup v, int checkedId)
		{

			boolean initialized = true;
			// Retries StoreConfig.init if the shared size is not positive. If it is still not
			// positive, the aspect ratio is left unchanged.
			if (StoreConfig.screenWidth <= 0 || StoreConfig.screenHeight <= 0)
			{
				StoreConfig.init(WallpaperCropperActivity.this);
				initialized = StoreConfig.screenWidth > 0 && StoreConfig.screenHeight > 0;
			}
			if (initialized)
			{
				// These ratios match the dimensions SetWallpaperTask suggests for the same radio
				// ids: one screen width for static, two for scroll.
				if (checkedId == R.id.static_type)
				{
					cropView.setAspectRatio(StoreConfig.screenWidth, StoreConfig.screenHeight);
				} else if (checkedId == R.id.scroll_type)
				{

					cropView.setAspectRatio(StoreConfig.screenWidth * 2, StoreConfig.screenHeight);

				}

			}
		}

	};

	private View.OnClickListener setClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// When DeviceUtils.supportsWallpaperFile() is true, dialog item 0 maps to type 1, item
			// 1 to type 2, and any other item to type 3. Otherwise type 1 is used without asking.
			if (DeviceUtils.supportsWallpaperFile())
			{
				new AlertDialog.Builder(WallpaperCropperActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(R.string.wallpaper_instructions)
						.setItems(R.array.which_wallpaper_options,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											DialogInterface dialog,
											int which)
									{
										int type;
										switch (which)
										{
											case 0:
												type = 1;
												break;
											case 1:
												type = 2;
												break;
											default:
												type = 3;
												break;
										}
										new SetWallpaperTask(
												WallpaperCropperActivity.this,
												type)
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR);
									}
								}).show();
			}else{
				new SetWallpaperTask(
						WallpaperCropperActivity.this,
						1)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);

			}
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	private View.OnClickListener refreshClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Restores the bitmap decoded from the intent URI. That bitmap is null when the source
			// was online or failed to decode.
			cropView.setCropBitmap(bitmap);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		int itemId = item.getItemId();
		// The action bar's up button behaves like the back key.
		if (itemId == android.R.id.home)
		{
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pauses and resumes the analytics session along with the activity.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
