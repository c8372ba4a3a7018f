/*
 * Shows the user's current picture with a horizontal gallery of texture overlays, and stores the
 * chosen blend back into the application object. onCreate makes a small working copy of the
 * picture and passes it through autoEffects.ApplyEffects. The LoadEffects background task then
 * multiply-blends every texture over that copy and feeds each result to ImageAdapter, one at a
 * time, as the gallery fills. Clicking a gallery item blends the full-size texture over a freshly
 * processed full-size picture and shows it. Apply, or YES in the back dialog, runs WriteBitmap to
 * store that result. The fields allowTodo, allowToStop, processedFlag and effectId carry state
 * between the loader thread, the lifecycle callbacks and the click handlers.
 */
package com.galtelin.quandh.likepics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AdvancedEffectsActivity extends Activity implements View.OnClickListener {

	TheLikepics app;
	AutoEffects autoEffects;
	/**
	 * Size of each gallery thumbnail: the width follows the picture's aspect ratio and the height
	 * is THUMBNAIL_HEIGHT.
	 */
	int ThumbnailEffectHeight, ThumbnailEffectWidth;
	/**
	 * Defaults used for densities other than medium and high; onCreate replaces both values for
	 * those two.
	 */
	int THUMBNAIL_HEIGHT = 68; // (120 - 44)-8
	int THUMBNAIL_WIDTH = 86; // (140 - 48)-6
	ImageView img;
	/**
	 * Set by a gallery click and cleared after writing; WriteBitmap stores nothing unless this is
	 * true and effectId is not -1.
	 */
	boolean processedFlag = false;
	/**
	 * Read by the loader on every iteration; onStop clears it only when allowToStop is true, and
	 * onDestroy always does, which ends thumbnail work.
	 */
	private boolean allowTodo = false;
	private boolean allowToStop = false;
	private int effectId = -1;
	private ImageAdapter imageAdapter;
	/**
	 * Starts as a mutable ARGB_8888 copy and is then replaced by the thumbnail-sized base used for
	 * every gallery preview; it is recycled either in onDestroy or by the loader once allowTodo
	 * turns false.
	 */
	Bitmap temporaryBitmap;
	/**
	 * Index i here pairs with FilterName[i]; the loader runs i up to FilterName.length and reads
	 * mThumbIds[i], so both arrays must keep the same length (31).
	 */
	private Integer[] mThumbIds = { R.drawable.effect_aqueous,
			R.drawable.effect_board, R.drawable.effect_burn_paper,
			R.drawable.effect_carpet, R.drawable.effect_charcoal,
			R.drawable.effect_focus, R.drawable.effect_grunge3,
			R.drawable.effect_leather_paper, R.drawable.effect_lighting2,
			R.drawable.effect_lighting3, R.drawable.effect_lighting4,
			R.drawable.effect_lomoart, R.drawable.effect_louis_daguerre,
			R.drawable.effect_old_cover, R.drawable.effect_old_paper2,
			R.drawable.effect_old_photo1, R.drawable.effect_old_photo2,
			R.drawable.effect_old_photo3, R.drawable.effect_old_style,
			R.drawable.effect_oldphoto1, R.drawable.effect_peel,
			R.drawable.effect_scrape, R.drawable.effect_sketch1,
			R.drawable.effect_sketch2, R.drawable.effect_sun_rays,
			R.drawable.effect_viewfinder, R.drawable.effect_vintage,
			R.drawable.effect_vintage2, R.drawable.effect_wall1,
			R.drawable.effect_wall2, R.drawable.effect_wallpaper };

	public String[] FilterName = { "Aqueous", "Board", "Burn", "Carpet",
			"Charcoal", "Focus", "Grunge", "Leather", "Lighting", "Omni",
			"2 O'clock", "Lomoart", "Louis", "Cover", "Paper", "1980", "1970",
			"1960", "Style", "Foto", "Peel", "Scrape", "Sketch", "Sketch 1",
			"SunRays", "ViewFinder", "Vintage", "vintage 1", "Wall", "Wall 1",
			"Wallpaper" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.effect);
		app = ((TheLikepics) this.getApplication());
		allowTodo = true;
		allowToStop = false;
		System.gc();
		// Image View
		img = (ImageView) findViewById(R.id.image_view);
		try {
			// Prefers the edited bitmap and falls back to the original; copy(..., true) gives a
			// mutable bitmap, so drawing on temporaryBitmap never touches the app's bitmaps.
			if (app.getSelectedBitmap() == null) {
				img.setImageBitmap(app.getSelectedOrigBitmap());
				temporaryBitmap = app.getSelectedOrigBitmap().copy(
						Bitmap.Config.ARGB_8888, true);
				// A copy of the original becomes the edited picture, as in EditActivity, since the
				// thumbnails, previews and WriteBitmap below all start from it.
				app.setSelectedBitmap(app.getSelectedOrigBitmap().copy(
						Bitmap.Config.ARGB_8888, true));
			} else {
				img.setImageBitmap(app.getSelectedBitmap());
				temporaryBitmap = app.getSelectedBitmap().copy(
						Bitmap.Config.ARGB_8888, true);
			}

		} catch (Exception e1) {
			// Any failure here, such as both bitmaps being null, sends the user back to Welcome;
			// the return stops the rest of onCreate, which needs temporaryBitmap.
			Toast.makeText(this, "Exception occurred", Toast.LENGTH_SHORT)
			.show();
			// Exception occurred, launch back to the welcome screen
			Intent launchWelcome = new Intent(this, Welcome.class);
			startActivity(launchWelcome);
			finish();
			return;
		}
		LinearLayout ll_group_parent = (LinearLayout) findViewById(R.id.ll_group_parent);
		LayoutInflater layoutinf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View new_view = layoutinf.inflate(R.layout.sub_ll_auto_effects, null);

		// The effects group is added only if it is not already in the parent; the apply/cancel bar
		// below is inserted at index 0 so it sits before it.
		if (ll_group_parent.findViewById(R.id.ll_group1_detail) == null) {
			Utils utils = new Utils();
			utils.SetLayoutAnimation(this, new_view, 3);
			ll_group_parent.addView(new_view);

		}
		// Apply or Cancel button
		new_view = layoutinf.inflate(R.layout.sub_ll_apply_cancel, null);
		if (ll_group_parent.findViewById(R.id.ll_apply_cancel) == null) {
			ll_group_parent.addView(new_view,0);
		}
		// Set Button click listener
		ImageButton apply_button = (ImageButton) findViewById(R.id.apply_button);
		apply_button.setOnClickListener(this);
		ImageButton cancel_button = (ImageButton) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

		TextView text_view = (TextView) findViewById(R.id.title_textview);
		text_view.setText(R.string.advanced_effect_tool);

		// Pick the thumbnail size from the screen density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Medium density uses 88x106 and high density uses 108x126; every other density keeps
		// 68x86.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			THUMBNAIL_HEIGHT = 88;
			THUMBNAIL_WIDTH = 106;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			THUMBNAIL_HEIGHT = 108;
			THUMBNAIL_WIDTH = 126;
			break;
		default:
			break;
		}
		autoEffects = new AutoEffects();
		// Scale effects image use the ratio of the thumbnail and main canvas
		float width = temporaryBitmap.getWidth();
		float height = temporaryBitmap.getHeight();
		float ratio = width / height;
		ThumbnailEffectWidth = (int) (THUMBNAIL_WIDTH * ratio);
		ThumbnailEffectHeight = THUMBNAIL_HEIGHT;
		temporaryBitmap = Bitmap.createScaledBitmap(temporaryBitmap,
				ThumbnailEffectWidth, ThumbnailEffectHeight, true);

		// Resize Bitmap page
		float ratioX = THUMBNAIL_WIDTH * ratio
				/ app.getSelectedBitmap().getWidth();
		float ratioY = (float) THUMBNAIL_HEIGHT
				/ app.getSelectedBitmap().getHeight();
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY);
		Canvas resize = new Canvas(temporaryBitmap);
		resize.setMatrix(scaleMatrix);
		resize.drawBitmap(app.getSelectedBitmap(), 0, 0, new Paint(
				Paint.FILTER_BITMAP_FLAG));
		temporaryBitmap = autoEffects.ApplyEffects(temporaryBitmap, AutoEffects.DesertMatrix());

		// Gallery
		Gallery gallery = (Gallery) findViewById(R.id.effect_gallery);
		// The task starts before imageAdapter is assigned; this works because onProgressUpdate is
		// posted to the UI thread and cannot run until onCreate has returned.
		new LoadEffects().execute();
		imageAdapter = new ImageAdapter(getApplicationContext());
		gallery.setAdapter(imageAdapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				System.gc();
				// Each click decodes the full-size texture and reprocesses the selected bitmap;
				// the app's stored bitmap is not replaced here, only WriteBitmap does that.
				img.setImageBitmap(FinalEffect(BitmapFactory.decodeResource(
						getResources(), mThumbIds[position]),
						autoEffects.ApplyEffects(app.getSelectedBitmap(),
								AutoEffects.DesertMatrix())));
				processedFlag = true;
				// WriteBitmap later repeats the same computation from this index rather than
				// reusing the previewed bitmap.
				effectId = position;
			}
		});

	}

	/**
	 * Draws the effect stretched over src's full bounds with MULTIPLY into src itself, so src must
	 * be mutable. Each channel becomes the product divided by 255: a white texture leaves the
	 * picture unchanged, and 200 times 128 gives about 100.
	 */
	private Bitmap FinalEffect(Bitmap effect, Bitmap src) {
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		canvas.setBitmap(src);
		Rect destRect = new Rect();
		destRect.top = 0;
		destRect.left = 0;
		destRect.right = src.getWidth();
		destRect.bottom = src.getHeight();
		canvas.drawBitmap(effect, null, destRect, paint);

		return src;
	}

	/**
	 * Same blend as FinalEffect, but done on a fresh ARGB_8888 copy of src, so the shared
	 * temporaryBitmap stays unchanged across all 31 thumbnails.
	 */
	private Bitmap ThumbEffect(Bitmap effect, Bitmap src) {
		Bitmap newsrc = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		canvas.setBitmap(newsrc);
		canvas.drawBitmap(src, 0, 0, null);
		Rect destRect = new Rect();
		destRect.top = 0;
		destRect.left = 0;
		destRect.right = src.getWidth();
		destRect.bottom = src.getHeight();
		canvas.drawBitmap(effect, null, destRect, paint);

		return newsrc;
	}

	private Bitmap LoadEffectImage(int imageID) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Decodes at a quarter of each dimension before scaling; for example, an 800x600 resource
		// decodes to 200x150, then scales to the 141x88 thumbnail.
		options.inSampleSize = 4;// Downsample the picture by 4
		return Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(),
						mThumbIds[imageID], options), ThumbnailEffectWidth,
				ThumbnailEffectHeight, true);
	}

	@Override
	protected void onStop() {
		// Clearing happens only when the user left through a button or the back dialog; any other
		// stop keeps the gallery contents and lets the loader continue.
		if (allowToStop) {
			if (img != null)
				img.setImageBitmap(null);
			if (imageAdapter != null) {
				imageAdapter.effects.clear();
				imageAdapter.notifyDataSetChanged();
			}
			allowTodo = false;
		}
		System.gc();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends the loader, which may still be running after a rotation; the lock waits for the
		// thumbnail it is drawing before the base is recycled.
		allowTodo = false;
		synchronized (this) {
			if (temporaryBitmap != null) {
				// Recycling frees the pixel memory now; temporaryBitmap must not be drawn after this,
				// which is why it is set to null.
				temporaryBitmap.recycle();
				temporaryBitmap = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Builds the gallery thumbnails off the UI thread and hands each one back through
	 * publishProgress.
	 */
	class LoadEffects extends AsyncTask<Object, PerformedEffect, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			for (int i = 0; i < FilterName.length; i++) {
				// Each pass holds the activity's lock, which onDestroy takes before recycling.
				synchronized (AdvancedEffectsActivity.this) {
					if (allowTodo) {// in case the user has left the screen
						// can be very slow so keep track

						publishProgress(new PerformedEffect(ThumbEffect(
								LoadEffectImage(i), temporaryBitmap)));

					} else {
						// Once allowTodo is false, the first remaining iteration recycles the base and
						// later ones skip it because of the null check; thumbnails already published
						// stay in the adapter unless onStop cleared them.
						if (temporaryBitmap != null) {
							temporaryBitmap.recycle();
							temporaryBitmap = null;
						}
					}
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(PerformedEffect... value) {
			// Runs on the UI thread, so appending to the adapter's list here never races with the
			// gallery reading it.
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) {
			// stop the busy animation
			setProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Backs the gallery with a list that grows as thumbnails arrive; getCount is the list size, so
	 * items appear progressively.
	 */
	private class ImageAdapter extends BaseAdapter {
		/**
		 * Application context.
		 */
		Context mContext;
		int mGalleryItemBackground;

		public ImageAdapter(Context c) {
			mContext = c;
			TypedArray attr = mContext
					.obtainStyledAttributes(R.styleable.HelloGallery);
			// Background resource read from the HelloGallery styleable; it is 0 when
			// the theme does not set it.
			mGalleryItemBackground = attr.getResourceId(R.styleable.HelloGallery_android_galleryItemBackground, 0);
			attr.recycle();
		}

		public ArrayList<PerformedEffect> effects = new ArrayList<PerformedEffect>();

		public void addEffect(PerformedEffect effect) {
			effects.add(effect);
		}

		@Override
		public int getCount() {
			return effects.size();
		}

		@Override
		public Object getItem(int position) {
			return effects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a newly inflated view gets its label and image; a recycled convertView is
			// returned as it is.
			if (view == null) {

				view = getLayoutInflater().inflate(R.layout.item, null);
				view.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView tv = (TextView) view.findViewById(R.id.item_name);
				tv.setText(FilterName[position]);

				ImageView iv = (ImageView) view.findViewById(R.id.item_image);
				iv.setImageBitmap(effects.get(position).getBitmap());
				iv.setBackgroundResource(mGalleryItemBackground);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			return view;
		}
	}

	/**
	 * Carries one finished thumbnail from the loader thread through publishProgress to the
	 * adapter.
	 */
	private static class PerformedEffect {
		Bitmap mBitmap;

		PerformedEffect(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	private void addImage(PerformedEffect... value) {
		for (PerformedEffect image : value) {
			imageAdapter.addEffect(image);
			// Notifying after each addition makes every new thumbnail show as soon as it arrives.
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		Intent launchEdit;
		// Both buttons set allowToStop so that onStop clears the views and halts the loader; apply
		// writes the bitmap first, and this activity is not finished before EditActivity starts.
		switch (v.getId()) {
		case R.id.cancel_button:
			allowToStop = true;
			launchEdit = new Intent(this, EditActivity.class);
			startActivity(launchEdit);
			break;
		case R.id.apply_button:
			WriteBitmap();
			processedFlag = false;
			allowToStop = true;
			launchEdit = new Intent(this, EditActivity.class);
			startActivity(launchEdit);
			break;
		}
	}

	/*
	 * Back button asks whether the changes should be saved
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both dialog choices go to EditActivity; YES writes first and shows any exception message
		// as a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("LikePics");
			alert.setMessage("Your changes will be saved");
			alert.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								WriteBitmap();
								processedFlag = false;
								allowToStop = true;
								Intent launchEdit = new Intent(
										AdvancedEffectsActivity.this,
										EditActivity.class);
								startActivity(launchEdit);
							} catch (Exception e) {
								Toast.makeText(AdvancedEffectsActivity.this,
										"" + e.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			alert.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
							allowToStop = true;
							Intent launchEdit = new Intent(
									AdvancedEffectsActivity.this,
									EditActivity.class);
							startActivity(launchEdit);
						}
					});
			alert.show();
			// Consumed, so the default handling does not finish the activity under the dialog.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void WriteBitmap() {
		// Only save if an effect was picked
		if (processedFlag && effectId != -1) {
			app.setSelectedBitmap(FinalEffect(BitmapFactory.decodeResource(
					getResources(), mThumbIds[effectId]), autoEffects.ApplyEffects(
					app.getSelectedBitmap(), AutoEffects.DesertMatrix())));
		}
	}

	// Menu Option and about Dialog
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.about_menu:
			Dialog dialog = new Dialog(AdvancedEffectsActivity.this);

			// The window feature must be requested before setContentView, which is why this order
			// is required.
			dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

			dialog.setContentView(R.layout.aboutdialog);
			dialog.setTitle("About Me");
			dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.smiley_wink);
			dialog.setCancelable(true); // click back button to
			// get out
			TextView text = (TextView) dialog.findViewById(R.id.TextView01);
			text.setText(R.string.about);

			dialog.show();
			break;

		}

		// Returns true for every item, so all menu selections are reported as handled here.
		return true;
	}
}
