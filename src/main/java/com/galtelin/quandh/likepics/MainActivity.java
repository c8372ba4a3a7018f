/*
 * Loads the photo chosen elsewhere into the application object and shows it, offering share,
 * wallpaper, crop and edit actions. onCreate turns the selected Uri into a file path, via the
 * MediaStore data column or, when the application flag is set, straight from the Uri.
 * loadPhotoFromFile then decodes it subsampled to about screen size and turns landscape pictures
 * upright. Crop hands the file to an outside crop activity writing into a temporary file, and
 * onActivityResult makes that file the new selection and restarts this screen.
 */
package com.galtelin.quandh.likepics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity implements OnClickListener{
	TheLikepics app;
	File pictureFile;  
	Uri selectedUri;
	String currentImagePath;
	/**
	 * Set only by Edit before EditActivity opens, so onStop detaches the image only when leaving
	 * for the editor; onRestart clears it and shows the picture again.
	 */
	private boolean allowToStop=false;

	ImageView img  ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.main);
		app         = (TheLikepics) getApplication();        
		selectedUri = app.getSelectedUri();
		allowToStop = false;
		img=(ImageView) findViewById(R.id.image_view);
		
		Button share_button = (Button) findViewById(R.id.share_button);
	    share_button.setOnClickListener(this);
	    
		Button wallpaper_button = (Button) findViewById(R.id.wallpaper_button);
		wallpaper_button.setOnClickListener(this);
	 
		Button crop_button = (Button) findViewById(R.id.crop_button);
		crop_button.setOnClickListener(this);
		
		Button edit_button = (Button) findViewById(R.id.edit_button);
		edit_button.setOnClickListener(this);
				
		 System.gc();    
		try {          
			// The flag is set in onActivityResult after a crop, when the selected Uri is a file
			// Uri whose path is used directly; otherwise the Uri is resolved through MediaStore.
			if (!app.getFlag()) {
				currentImagePath = getPath(selectedUri);
			}else {
				currentImagePath = selectedUri.getPath();
			}  	
			loadPhotoFromFile();       
		} catch (Exception e) {
			Toast.makeText(this, "Load Photo Failed", Toast.LENGTH_SHORT).show();
		    LoadWelcomePage();
		    finish();
		}   
	
	}
	//=================================================================================
	public String getPath(Uri uri) {              
		  // Queries the content Uri for the DATA column and returns that column of the first row,
		  // which holds the image's file path.
		  String[] projection = { MediaStore.Images.Media.DATA };
		  Cursor cursor = managedQuery(uri, projection, null, null, null);
		  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  cursor.moveToFirst();
		  return cursor.getString(column_index);
    }   
	//=================================================================================
	private void loadPhotoFromFile() { 
		 // Releases the previous selection through the application object before a new one is
		 // decoded.
		 if (app.getSelectedBitmap()!=null) {
				app.recycleBitmap();
		 }
		 decodeFileToBitmap();
		 // Pictures wider than tall are rotated a quarter turn before display; square and portrait
		 // ones are shown as decoded.
		 if(app.getSelectedBitmap().getWidth()>app.getSelectedBitmap().getHeight())
        	 rotateThePhoto(app.getSelectedBitmap());
        else 
        	img.setImageBitmap(app.getSelectedBitmap());
	}
	//===========================================================================
	 private void decodeFileToBitmap() {
		 try            
		 {        
			 System.gc();
			 BitmapFactory.Options o = new BitmapFactory.Options();		        
			 // The first decode only fills in the image dimensions, without allocating pixels.
			 o.inJustDecodeBounds = true;		        
			 BitmapFactory.decodeFile(currentImagePath, o);							
			 //Find the correct scale value. It should be the power of 2.						
			 DisplayMetrics metrics = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(metrics); 
			 // Get the dimensions of the bitmap
			 int w1 = o.outWidth;
			 int h1 = o.outHeight;
			 int scale = 1;
			 // Get the screen size
			 int w2 = metrics.widthPixels;
			 int h2 = metrics.heightPixels;
			 // Halves both sides until the pixel count fits within the screen's, doubling the
			 // sample size each time. A 4000x3000 photo (12,000,000 pixels) on a 720x1280 screen
			 // (921,600 pixels) goes to 2000x1500, then 1000x750, giving scale 4. A picture
			 // already no larger than the screen keeps scale 1.
			 while (true) {
				 if (w1*h1 > w2*h2) {
					 w1 /= 2;
					 h1 /= 2;
					 scale *= 2;		                
				 }else{
					 break;
				 }           	    
			}       
		    o.inJustDecodeBounds = false;
		    // The second decode reads the pixels at the sample size found above; exceptions from
		    // either decode are only printed.
		    o.inSampleSize = scale;	
		    app.setSelectedBitmap(BitmapFactory.decodeFile(currentImagePath, o));		      		
		    System.gc();
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	}
		
	//===========================================================================
	public void rotateThePhoto(Bitmap src)
	 {	    	  
		 Matrix matrix = new Matrix();
		 // postRotate(90) turns the bitmap a quarter turn clockwise, swapping width and height,
		 // and the filtered copy replaces the application's selected bitmap.
		 matrix.postRotate(90);
		 // Drawing is suspended while the bitmap is swapped, and the view is invalidated once
		 // drawing is enabled again.
		 img.setWillNotDraw(true);
		 app.setSelectedBitmap(Bitmap.createBitmap(src, 0, 0, src.getWidth(),src.getHeight(), matrix,true));		 
		 img.setImageBitmap(app.getSelectedBitmap());
		 img.setWillNotDraw(false);
		 img.postInvalidate();	  
	 }
	//===========================================================================  
	  private void Share()
	  {
		  Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("image/*");                   
          
          // Shares the file at currentImagePath as a file Uri, so the recipient gets the file on
          // disk rather than the decoded, rotated bitmap.
          share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+currentImagePath));           
          String shareBody = "";
          share.putExtra(Intent.EXTRA_SUBJECT, "My Photo");
          share.putExtra(Intent.EXTRA_TEXT,shareBody);
          startActivity(Intent.createChooser(share, "Share via"));   
	  }
	//===========================================================================	
	  private void Wallpaper()
	  {
		  AlertDialog.Builder alert= new AlertDialog.Builder(MainActivity.this);
          alert.setTitle("Set picture as");   		           
          alert.setMessage("My amazing wallpaper");
          alert.setIcon(R.drawable.smiley_wink);          
          alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,int id) {            
              
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
              try
              {
            	 // After OK, sets the in-memory selected bitmap, as sampled and rotated, as the
            	 // wallpaper; an IOException is only printed.
            	 if (app.getSelectedBitmap()!=null) {
            		 	wallpaperManager.setBitmap(app.getSelectedBitmap());
            	 }                                                    
              }catch(IOException e)
              {
               e.printStackTrace();
              }
          }});
          
          alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
           }); 
           alert.show();   		          
		  
	  }
    //=================================================================================	
	private void Crop()
	{
		// Crops the file on disk, not the in-memory bitmap.
		Uri imageUri= Uri.fromFile(new File(currentImagePath));
        Intent intent = new Intent("com.android.camera.action.CROP");        
        intent.setType("image/*");
        // Lists the activities that handle the crop action for image data. When there are none, a
        // toast is shown and nothing starts.
        List<ResolveInfo> listapp = getPackageManager().queryIntentActivities(intent, 0);       
        int size = listapp.size();
        if (size == 0)
        {
          Toast.makeText(this,"Cannot find image crop app", Toast.LENGTH_SHORT).show();    
        }
        else if (!isSDCARDMounted())
        {
          // getTempUri needs the temporary file on external storage for the crop's output.
          Toast.makeText(this,"SD card is not mounted", Toast.LENGTH_SHORT).show();
        }
        else 
        {
          intent.setData(imageUri);
          
          intent.putExtra("noFaceDetection", false);
          intent.putExtra("scale", true);            
          // return-data false asks the cropper to write its result to the output Uri from
          // getTempUri rather than return it inside the Intent.
          intent.putExtra("return-data",false);          
          intent.putExtra("output",  getTempUri()); 
        
          // The first matching activity is targeted explicitly, so no chooser appears.
          ResolveInfo res = listapp.get(0);
         
          intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            
          // Request code 1 is the one onActivityResult handles.
          startActivityForResult(intent, 1);  
        }        
	}
	//=================================================================================
	private void Edit()
	{
		allowToStop=true;
		Intent launchEdit = new Intent(MainActivity.this,EditActivity.class);
        startActivity(launchEdit);  
	}
	//=================================================================================
	private void LoadWelcomePage() 
	{
		Intent launchWelcome = new Intent(this, Welcome.class);
        startActivity(launchWelcome);        
		
	}
	//=================================================================================
	private Uri getTempUri() 
	{
	    return Uri.fromFile(getTempFile());
	}
	//=================================================================================
	private File getTempFile() 
	{         
	    File file = null;
	    // Returns null when external storage is not mounted; otherwise returns the file named by
	    // Utils.TEMP_PHOTO_FILE under the external storage directory.
	    if(isSDCARDMounted())
	    {
	            File f = new File(Environment.getExternalStorageDirectory(), Utils.TEMP_PHOTO_FILE);                    
	            try 
	            {
	                // An IOException from createNewFile is ignored, and the File object is
	                // returned either way.
	                f.createNewFile();
	            } catch (IOException e) 
	            {                    
	            }                  
	            file = f;      
	    }                            
	    return file;  
	}
	//=================================================================================
	private boolean isSDCARDMounted()
	{
	    String status = Environment.getExternalStorageState();     
	    if(status.equals(Environment.MEDIA_MOUNTED))
	    return true;
	    return false;
	}
	//=================================================================================	
	@Override
	public void onActivityResult(int requestCode, int resultCode,final Intent data) {
	 	switch(requestCode) {   	      		
			  case 1:
				  // Acts only on a non-null result with code RESULT_OK, and
				  // then only when it carries extras and an action and external storage is still
				  // mounted, so that getTempFile gives the cropped file.
				  if (data != null && resultCode==RESULT_OK) {               
				     Bundle extras= data.getExtras();                   
				     if(extras != null) {                           
				        File croppedPhoto = getTempFile();
			        	if(data.getAction() != null && croppedPhoto != null)
				        {	
				        	 // The cropped temporary file becomes the selection, and the flag
				        	 // tells the next onCreate to take its path straight from the Uri.
				        	 app.setSelectedUri(Uri.fromFile(croppedPhoto));
				        	 app.setFlag(true);  
				        	 // Registers the cropped file in the media database through Utils. It
				        	 // then reopens this activity so onCreate loads the new file, and
				        	 // finishes the current instance.
				        	 Utils.insertImageToDatabase(croppedPhoto, croppedPhoto.getName(), getContentResolver());	
			                 Intent launchMain = new Intent(this, MainActivity.class);                
			                 startActivity(launchMain);
			                 finish();
				        }						        
				     }                 
				  }  
		        break;	      
	    }
	}
	//=================================================================================
	@Override
    public void onClick(View v) { 	
      switch (v.getId()) {       
        case R.id.wallpaper_button:
        	Wallpaper();        	
        	break;
        case R.id.share_button:
        	Share();
        	break;
        case R.id.crop_button:
        	Crop();
        	break;
        case R.id.edit_button:
        	Edit();
        	break;
      }        
    }   
    //=================================================================================
	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.menu, menu); 
	      return true;
	    }
	 //=================================================================================      
	  
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) { 
	       // handle item selection
	       switch (item.getItemId()) {      
	       
	           case R.id.about_menu:
	               final Dialog aboutDialog=new Dialog(this);
	               aboutDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
	               aboutDialog.setContentView(R.layout.aboutdialog);
	               aboutDialog.setTitle("About Me");
	               aboutDialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.smiley_wink);
	               aboutDialog.setCancelable(true);      
	               TextView text = (TextView) aboutDialog.findViewById(R.id.TextView01);
	               text.setText(R.string.about);
	               aboutDialog.show();
	               break;            
	           default:
	               break;
	       }
	       return true;
	    }
	  //=================================================================================  
	  @Override  
	  public void onDestroy() {  
	        super.onDestroy();  
	  }
	 
	 //=================================================================================     
	@Override
	protected void onStop() {
		 System.gc();
		 // The image is cleared only when leaving for EditActivity.
		 if (allowToStop) {
				if(img!=null)
				img.setImageBitmap(null);			
		 }		
		super.onStop();		
	}
	 //=================================================================================  
	@Override
	protected void onRestart() {
		super.onRestart();
		allowToStop=false;
		img.setImageBitmap(app.getSelectedBitmap());
	}
	 //=================================================================================  
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)  {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	// Back opens Welcome and then still passes the key to the superclass.
		        	LoadWelcomePage();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
 //=================================================================================     
}//end of class MainActivity
