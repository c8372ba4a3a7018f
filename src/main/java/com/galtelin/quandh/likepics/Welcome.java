/*
 * The launcher. Gallery asks another app for a picture from MediaStore, Camera asks one to take a
 * photo into a new file from Utils.getOutputMediaFile, and either result becomes the selection in
 * the application object before MainActivity opens. Rate opens the app's store page.
 */
package com.galtelin.quandh.likepics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class Welcome extends Activity implements OnClickListener {
	private static final int PICK_PHOTO = 1, TAKE_PHOTO = 2;
	TheLikepics app;
	/**
	 * The file the camera writes into, kept until its result arrives.
	 */
	File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		app = (TheLikepics) getApplication();
		((Button) findViewById(R.id.gallery_button)).setOnClickListener(this);
		((Button) findViewById(R.id.camera_button)).setOnClickListener(this);
		((Button) findViewById(R.id.rate_button)).setOnClickListener(this);
	}
	//=================================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_button:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		case R.id.camera_button:
			photoFile = Utils.getOutputMediaFile(Utils.MEDIA_TYPE_IMAGE);
			if (photoFile == null) {
				Toast.makeText(this, "Cannot create the photo file", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(capture, TAKE_PHOTO);
			break;
		case R.id.rate_button:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			break;
		}
	}
	//=================================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// A picked content Uri is resolved through MediaStore by MainActivity (flag false); the
		// camera's file Uri is read straight from its path (flag true).
		if (requestCode == PICK_PHOTO && data != null) {
			app.setSelectedUri(data.getData());
			app.setFlag(false);
		} else if (requestCode == TAKE_PHOTO) {
			app.setSelectedUri(Uri.fromFile(photoFile));
			app.setFlag(true);
		} else {
			return;
		}
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
