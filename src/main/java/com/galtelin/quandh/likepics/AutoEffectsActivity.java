/*
 * Shows the current picture from the application object and fills a gallery with thumbnails of it,
 * each recoloured by one ColorMatrix from AutoEffects. onCreate shrinks a copy to thumbnail size,
 * looks up ApplyEffects by reflection and starts LoadEffects, which runs it once per matrix off
 * the main thread and hands each result to ImageAdapter. Tapping a thumbnail previews that matrix
 * on the full picture and remembers its index. Apply, or a confirmed back press, reruns it through
 * WriteBitmap and stores the result in the application object. FilterName, ColorMatrixList and
 * gallery positions share one index.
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
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AutoEffectsActivity extends Activity implements OnClickListener {
	TheLikepics                           app;
	Bitmap                                temporaryBitmap;
	ImageView                             img;
	/**
	 * Thumbnail box in pixels for low or unlisted screen densities. onCreate raises it to width
	 * 106, height 88 on medium density and width 126, height 108 on high density, before any
	 * thumbnail is made.
	 */
	int                                   THUMBNAIL_HEIGHT  =68;
	int                                   THUMBNAIL_WIDTH   =86;
	/**
	 * Set once a gallery item has been previewed on the full picture. WriteBitmap stores nothing
	 * while it is false, and apply resets it after storing.
	 */
	boolean                               processedFlag     =false;
	/**
	 * Read by LoadEffects on every loop pass. While it is true the loop renders thumbnails; once
	 * onStop or onDestroy sets it false, the loop renders no more and recycles temporaryBitmap
	 * instead.
	 */
	private boolean                       allowTodo         =false;
	/**
	 * Set only on the cancel, apply and back-dialog paths, just before EditActivity is started.
	 * This way onStop releases the preview and gallery bitmaps only when this screen is left for
	 * the editor, not when it is merely covered.
	 */
	private boolean                       allowToStop       =false;
	/**
	 * Gallery position of the last previewed effect, -1 until one is tapped; WriteBitmap uses it
	 * to index ColorMatrixList.
	 */
	private int                           effectId          =-1;
	/**
	 * Handle to AutoEffects.ApplyEffects(Bitmap, ColorMatrix), resolved in onCreate. Every effect
	 * in this screen is applied by invoking it and casting the result to Bitmap.
	 */
	Method                                method;
	AutoEffects                           autoEffects;
	/**
	 * Built by AutoEffects(); entry i is the matrix for FilterName[i] and for gallery position i.
	 */
	List<ColorMatrix>                     ColorMatrixList;
	private ImageAdapter                  imageAdapter;

	/**
	 * Gallery captions, indexed by position in getView. LoadEffects also loops over this array's
	 * length, so it must keep the same count and order as the list built in AutoEffects(), 17
	 * entries each.
	 */
	public String[] FilterName = {
      "Autumn", 
      "Contrast", 
      "BlackCloud", 
      "Blackout", 
      "Desaturate", 
      "Desert", 
      "Displace", 
      "Fade", 
      "G & B", 
      "Ghost", 
      "Overlay", 
      "R & B", 
      "R & G", 
      "Saturation", 
      "Scaling", 
      "Sunless",
      "ThePast"
	};    
	//===========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.effect);
		app       =(TheLikepics) getApplication();
		img       =(ImageView) findViewById(R.id.image_view);           
		allowTodo =true;
		allowToStop  =false;      
		System.gc();            
		try {         
			// Prefers the edited picture held by the application object and falls back to the
			// original when nothing is edited yet. The mutable ARGB_8888 copy becomes the
			// thumbnail source below. Any failure sends the user to Welcome and finishes this
			// screen.
			if (app.getSelectedBitmap()==null) {         
				img.setImageBitmap(app.getSelectedOrigBitmap());
			    temporaryBitmap = app.getSelectedOrigBitmap().copy(Config.ARGB_8888, true);
			    // A copy of the original becomes the edited picture, as in EditActivity, since
			    // the thumbnails, previews and WriteBitmap below all start from it.
			    app.setSelectedBitmap(app.getSelectedOrigBitmap().copy(Config.ARGB_8888, true));
			} else {
				img.setImageBitmap(app.getSelectedBitmap());
		        temporaryBitmap = app.getSelectedBitmap().copy(Config.ARGB_8888, true);
			}
		} catch (Exception e1) {
			Toast.makeText(this, "Exception occurred", Toast.LENGTH_SHORT).show();
			Intent launchWelcome = new Intent(this,Welcome.class);                
			startActivity(launchWelcome);
			finish();
			return;
		}
		 
		LinearLayout ll_group_parent = (LinearLayout) findViewById(R.id.ll_group_parent);
		LayoutInflater layoutinf     = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		View new_view                = layoutinf.inflate(R.layout.sub_ll_auto_effects, null);
		
		// The effect strip is given a layout animation through Utils and added only if its
		// ll_group1_detail id is not already in the parent, so the parent never gets a second
		// copy.
		if(ll_group_parent.findViewById(R.id.ll_group1_detail)==null){
			Utils utils=new Utils();
			utils.SetLayoutAnimation(this, new_view, 3);
			ll_group_parent.addView(new_view);                  
		}
		
        new_view = layoutinf.inflate(R.layout.sub_ll_apply_cancel, null);
        
        // The apply/cancel bar is inserted at index 0 so it sits before the effect strip; like the
        // strip, it is added only when its id is absent.
        if(ll_group_parent.findViewById(R.id.ll_apply_cancel)==null){        	
        	ll_group_parent.addView(new_view, 0);              
        }
		
        ImageButton apply_button = (ImageButton) findViewById(R.id.apply_button);
        apply_button.setOnClickListener(this);            
        ImageButton cancel_button = (ImageButton) findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        
        TextView text_view = (TextView) findViewById(R.id.title_textview);
        text_view.setText(R.string.effect_tool);            
		
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);      
      
        // Only medium and high densities enlarge the thumbnail box; every other density keeps the
        // field defaults of 86 by 68.
        switch(metrics.densityDpi){
        case DisplayMetrics.DENSITY_MEDIUM:
            THUMBNAIL_HEIGHT=88;
            THUMBNAIL_WIDTH=106;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            THUMBNAIL_HEIGHT=108;
            THUMBNAIL_WIDTH=126;
            break;
        default:
            break;
        }
        
        float width=temporaryBitmap.getWidth();
        float height=temporaryBitmap.getHeight();
        // Thumbnail height is fixed and width follows the picture's aspect ratio. For a 1200x1600
        // portrait picture, ratio is 0.75, so the default box gives a thumbnail (int)(86*0.75)=64
        // wide and 68 high, and high density gives (int)(126*0.75)=94 by 108.
        float ratio = width/height;
        temporaryBitmap=Bitmap.createScaledBitmap(temporaryBitmap,(int) (THUMBNAIL_WIDTH*ratio), THUMBNAIL_HEIGHT, true);
        
        // These factors map the full selected bitmap onto the thumbnail. Width uses the
        // untruncated product, so in the 1200x1600 example ratioX is 64.5/1200 = 0.05375 and
        // ratioY is 68/1600 = 0.0425.
        float ratioX = (THUMBNAIL_WIDTH*ratio/ app.getSelectedBitmap().getWidth());
        float ratioY = (THUMBNAIL_HEIGHT / (float) app.getSelectedBitmap().getHeight());        

        Matrix scaleMatrix = new Matrix(); 
        scaleMatrix.setScale(ratioX, ratioY);
        
        // Redraws the selected bitmap into the thumbnail through that matrix with bitmap
        // filtering, overwriting the pixels createScaledBitmap produced.
        Canvas canvas = new Canvas(temporaryBitmap); 
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(app.getSelectedBitmap(), 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));              
      
        try {
			autoEffects = new AutoEffects();
			// Looks up the public ApplyEffects(Bitmap, ColorMatrix) once, so the task and click
			// handler reuse the same Method. A failed lookup is only printed, and ColorMatrixList
			// is then not built because it comes later in the same try.
			method = autoEffects.getClass().getMethod("ApplyEffects", new Class[] { Bitmap.class,ColorMatrix.class });
			ColorMatrixList = AutoEffects();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}


        Gallery g = (Gallery) findViewById(R.id.effect_gallery);           
        // The task starts before the adapter is created. Its results reach onProgressUpdate
        // through the main thread, which is still busy in onCreate, so imageAdapter is assigned by
        // the time they arrive.
        new LoadEffects().execute();
        imageAdapter = new ImageAdapter(getApplicationContext());        
        g.setAdapter(imageAdapter); 
        
        g.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {                              
                try {
                  System.gc();
                  // The preview applies the chosen matrix to the full selected bitmap, not the
                  // thumbnail, and only displays it. The stored picture changes later in
                  // WriteBitmap, which repeats this call using effectId.
                  img.setImageBitmap((Bitmap) method.invoke(autoEffects, app.getSelectedBitmap(),ColorMatrixList.get(position)));
                  processedFlag=true;
                  effectId=position;
                }catch (IllegalArgumentException e) { 
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }                
              }
          }); 
        
	}
	//===========================================================================
	@Override
	protected void onStop() {      
	  // Cleanup runs only when allowToStop was set by leaving for EditActivity. The preview is
	  // detached, the thumbnail list emptied, and allowTodo cleared so a still-running LoadEffects
	  // stops rendering.
	  if(allowToStop)
	  {
	    if(img!=null)
	       img.setImageBitmap(null); 
	    if (imageAdapter!=null) {	    	
			imageAdapter.effects.clear();
			imageAdapter.notifyDataSetChanged(); 
	    }
	    allowTodo=false;
	  }
		System.gc();
		super.onStop();		
	}
	//===========================================================================
	@Override
	protected void onDestroy() {
        // temporaryBitmap may already be null if LoadEffects recycled it after allowTodo went false.
        // Both paths null the field after recycling under the activity's lock, so this check skips
        // a bitmap the task already released, and the task never draws one recycled here.
        allowTodo=false;
        synchronized (this) {
        	if(temporaryBitmap != null){
        		temporaryBitmap.recycle();
        		temporaryBitmap=null;
        	}
        }		        
		super.onDestroy();		
	}
    //=================================================================================
    public void onClick(View v) {    
      switch (v.getId()) {
        // Cancel leaves without calling WriteBitmap, so the application's picture keeps the state
        // it had before this screen.
        case R.id.cancel_button:           
            allowToStop=true;
            Intent cancelLaunch = new Intent(this, EditActivity.class);
            startActivity(cancelLaunch);
            break;
        case R.id.apply_button:           
        	// Stores the previewed effect before processedFlag is cleared. With no preview,
        	// WriteBitmap stores nothing and EditActivity still opens.
        	WriteBitmap();
        	processedFlag=false;
        	allowToStop=true;
        	Intent applyLaunch = new Intent(this, EditActivity.class);
            startActivity(applyLaunch);
        	break;        
      }        
    }   
    //=================================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back always asks first. YES stores the previewed effect like apply, and NO leaves like
        // cancel; both open EditActivity. Back is consumed, so only other keys are passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert= new AlertDialog.Builder(this);	
            alert.setTitle("LikePics");          		            
            alert.setMessage("Your changes will be saved");
            alert.setPositiveButton("YES",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    try {
                    	WriteBitmap();
                        processedFlag=false;
                        allowToStop=true;
                        Intent applyLaunch = new Intent(AutoEffectsActivity.this, EditActivity.class);
                        startActivity(applyLaunch);
                    } catch(Exception e)
                    {            
                        Toast.makeText(AutoEffectsActivity.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();   
                    }                    
                }
            });
            alert.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel(); 
                    allowToStop=true;
                    Intent cancelLaunch = new Intent(AutoEffectsActivity.this, EditActivity.class);
                    startActivity(cancelLaunch);
                }
            });
            alert.show(); 
           
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //===========================================================================
	private void WriteBitmap() {
		// Does nothing unless an effect was previewed. Otherwise it reruns ApplyEffects on the
		// application's current selected bitmap with the remembered matrix and replaces that
		// bitmap with the result. Reflection errors are only printed.
		if(processedFlag){
			if (effectId!=-1) 
			{
				try {
					app.setSelectedBitmap((Bitmap) method.invoke(autoEffects, app.getSelectedBitmap(),ColorMatrixList.get(effectId)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
    //===========================================================================
	public List<ColorMatrix> AutoEffects() {     
		// The order here defines the effect index used everywhere else and matches FilterName
		// entry by entry. Adding or moving an effect means changing both in step.
		List<ColorMatrix> list = new ArrayList<ColorMatrix>();      
      
		list.add(AutoEffects.AutumnMatrix());
		list.add(AutoEffects.AutoContrastMatrix());
		list.add(AutoEffects.BlackCloudMatrix());
		list.add(AutoEffects.BlackoutMatrix());
		list.add(AutoEffects.DesaturateMatrix());
		list.add(AutoEffects.DesertMatrix());
		list.add(AutoEffects.DisplaceMatrix());
		list.add(AutoEffects.FadeMatrix());
		list.add(AutoEffects.GandBMatrix());
		list.add(AutoEffects.GhostMatrix());
		list.add(AutoEffects.OverlayMatrix());
		list.add(AutoEffects.RandBMatrix());
		list.add(AutoEffects.RandGMatrix());
		list.add(AutoEffects.AutoSaturationMatrix());
		list.add(AutoEffects.ScalingMatrix());
		list.add(AutoEffects.SunlessMatrix());
        list.add(AutoEffects.ThePastMatrix());
       
		return list;
	}
	
	/**
	 * Holds one rendered thumbnail so LoadEffects can publish it as an AsyncTask progress value.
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
	//===========================================================================
    class LoadEffects extends AsyncTask<Object, PerformedEffect ,Object> {      
        /**
         * Runs on a background thread. For each FilterName index, it applies the matching matrix
         * to temporaryBitmap and publishes the result at once, so thumbnails appear one by one in
         * gallery order. Once allowTodo is false, every remaining pass skips rendering, and the
         * first such pass recycles temporaryBitmap.
         */
        @Override
        protected Object doInBackground(Object... params) {           
        	for(int i=0;i<FilterName.length;i++) {                                   
        	  synchronized (AutoEffectsActivity.this) {
				if(allowTodo) {					
					try {	                       		
                        publishProgress(new PerformedEffect((Bitmap) method.invoke(autoEffects, temporaryBitmap,ColorMatrixList.get(i))));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}else{ 
					if(temporaryBitmap!=null){
						temporaryBitmap.recycle();
						temporaryBitmap=null;
					}        			 	
				}
        	  }
        	}
			return null;     
        }       
        @Override
        public void onProgressUpdate(PerformedEffect ...value)
        {
        	// Runs on the main thread, so the adapter and gallery are only ever changed from
        	// there.
        	AutoEffectsActivity.this.addImage(value);        	
        }
      //=================================================================================  
        @Override
        protected void onPostExecute(Object result) {
        	// Hides the title-bar indeterminate progress indicator once every effect index has
        	// been processed.
        	AutoEffectsActivity.this.setProgressBarIndeterminateVisibility(false);	           	
        }        
    }//end of class LoadEffects
  //===========================================================================
    private void addImage(PerformedEffect ...value) {
      // Each published thumbnail is appended and the gallery is told to refresh, so its item count
      // grows as the background task proceeds.
      for (PerformedEffect image : value) {
      	imageAdapter.addEffect(image);
      	imageAdapter.notifyDataSetChanged();
      }
    }    
    //=================================================================================
    private class ImageAdapter extends BaseAdapter {
        /**
         * Background resource taken from the first attribute of the HelloGallery styleable, or 0
         * if that attribute is unset.
         */
        int mGalleryItemBackground;
        Context mContext;
        /**
         * Filled in order of publication, so index i holds the thumbnail of effect i; onStop
         * empties it.
         */
        public ArrayList<PerformedEffect> effects   = new ArrayList<PerformedEffect>(); 
        public ImageAdapter(Context c) {
            mContext = c;
            TypedArray attr = mContext.obtainStyledAttributes(R.styleable.HelloGallery);
            mGalleryItemBackground = attr.getResourceId(R.styleable.HelloGallery_android_galleryItemBackground, 0);
            attr.recycle();
        }

        public void addEffect(PerformedEffect effect) {
        	effects.add(effect);
        }
        
        public int getCount() {
            return effects.size();
        }

        public Object getItem(int position) {
            return effects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
   
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;      
            TextView tv;        
            View view;                      
            // The caption and image are bound only when a new item view is inflated; a recycled
            // convertView is returned as it is.
            if (convertView == null) {                              
                view = getLayoutInflater().inflate(R.layout.item, null);                 
                view.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              
                tv = (TextView) view.findViewById(R.id.item_name);  
                // Position indexes both FilterName and effects, relying on their shared ordering.
                tv.setText(FilterName[position]); 

                iv = (ImageView) view.findViewById(R.id.item_image);
                iv.setImageBitmap(effects.get(position).getBitmap());
                iv.setBackgroundResource(mGalleryItemBackground);
                iv.setScaleType(ImageView.ScaleType.FIT_XY); 
               
            }else{
                view = convertView;
            }           
             return view;
        }
    }//end of class ImageAdapter    
  //===========================================================================

    @Override
    	public boolean onCreateOptionsMenu(Menu menu) {
    	    // Inflate the menu; this adds items to the action bar if it is present.
    	    getMenuInflater().inflate(R.menu.menu, menu);
    	    return true;
    	}
      
    	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {
    	    // Handle item selection
    	    switch (item.getItemId()) {      
    	        
    	        case R.id.about_menu:
    	            // The left-icon window feature has to be requested before setContentView,
    	            // which is why it comes first.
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
    	    // Returns true for every item, including ones with no case.
    	    return true;
    	} 
    
}//end of class AutoEffectsActivity
