/*
 * Builds the photo-editing screen: the user picks or receives a photo, places sticker views on top
 * of it, then saves the combined image as a JPEG or shares it. A picked image goes through
 * MainActivity.beginCrop, and the crop result arrives either in onActivityResult or as a CropEvent
 * on the event bus; both reach handleCrop and then mapImgToCanvas. Stickers arrive as bus events
 * and are added as children of panel after its first child, so index 0 is always the photo. The
 * save task rebuilds the picture from the full-size originalPhoto, drawing each sticker scaled
 * from screen to photo pixels, and stores the file path that share() needs.
 */
package com.melberio.giddylizer.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;
import com.melberio.giddylizer.UILApplication;
import com.melberio.giddylizer.ads.AdsManager;
import com.melberio.giddylizer.app.MainActivity;
import com.melberio.giddylizer.app.R;
import com.melberio.giddylizer.app.StickerFragment;
import com.melberio.giddylizer.custom.AppturboUnlockTools;
import com.melberio.giddylizer.custom.SingleFingerView;
import com.melberio.giddylizer.model.CropEvent;
import com.melberio.giddylizer.model.StickerEvent;
import com.melberio.giddylizer.util.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CreateFragment extends Fragment implements View.OnClickListener {
	private static CreateFragment gridviewFragment;
	/**
	 * Request code for the gallery picker, matched in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private ProgressDialog ringProgressDialog;
	private ImageView photo;
	private FloatingActionButton photoButton;
	private FloatingActionButton addButton;
	private FloatingActionButton shareButton;
	private View fragment_container;
	private View filter;
	private LinearLayout outPanel;
	private FrameLayout panel;
	private FloatingActionButton saveButton;
	/**
	 * Path of the last saved JPEG; null whenever the photo or its stickers changed since, which
	 * makes the share button save first.
	 */
	private String imageResultPath = null;
	private FloatingActionsMenu multiButton;
	/**
	 * Set when a share starts a save, so that onPostExecute shares once the file exists.
	 */
	private boolean isShare = false;
	/**
	 * The scaled bitmap shown on screen, read back by the save task.
	 */
	private Bitmap myBitmap;
	private InterstitialAd interstitial;
	private StickerFragment stickerFragment;
	/**
	 * Tracks whether the sticker panel is open, so the add button toggles it.
	 */
	private boolean isStickerPanelShow = false;
	private Activity activity;
	private AnimatorSet slide_down;
	private AnimatorSet slide_up;
	private AnimatorSet fade_in;
	private AnimatorSet fade_out;
	/**
	 * Running composite built by the save task, one sticker at a time; reset to null after each
	 * save.
	 */
	private Bitmap saveBitmap;
	/**
	 * Full-size decoded image; the saved output is drawn on this, not on the scaled on-screen
	 * copy.
	 */
	private Bitmap originalPhoto;
	Bitmap internetImg;
	private Bitmap stickerBitmap;
	/**
	 * Sends one screen-view hit to the app's analytics tracker each time the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker t = ((UILApplication) getActivity().getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		t.setScreenName("CreateFragment");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	/**
	 * Start and stop are reported to GoogleAnalytics as activity lifecycle events.
	 */
	@Override
	public void onStart() {
		super.onStart();
		 GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	}
	@Override
	public void onStop() {
		super.onStop();
	    GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		UILApplication.getEventBus().unregister(this); // unregister event bus
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers the subscriber methods (getMessage and both addSticker overloads) before any
		// event can arrive for this view.
		UILApplication.getEventBus().register(this);
		View rootView = inflater.inflate(R.layout.fragment_create, container,
				false);
		fragment_container = rootView.findViewById(R.id.fragment_container);
		filter = rootView.findViewById(R.id.filter);
		panel = (FrameLayout) rootView.findViewById(R.id.panel);
		addButton = (FloatingActionButton) rootView
				.findViewById(R.id.add_btn);
		photoButton= (FloatingActionButton) rootView.findViewById(R.id.photo_btn);
		saveButton= (FloatingActionButton) rootView.findViewById(R.id.save_btn);
		shareButton= (FloatingActionButton) rootView.findViewById(R.id.share_btn);
		multiButton = (FloatingActionsMenu) rootView.findViewById(R.id.multiple_actions_left);
		photo = (ImageView) rootView.findViewById(R.id.image);
		outPanel = (LinearLayout) rootView.findViewById(R.id.panelout);
		photoButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);		

		// The add, save and share buttons stay hidden until mapImgToCanvas or handleSendImage
		// shows a photo.
		addButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		fragment_container.setVisibility(View.GONE);
		// stickerFragment must exist before setUpAnim, which places it in fragment_container.
		stickerFragment = new StickerFragment();
		setUpAnim();
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideSticker();
			}
		});
		// When not unlocked, a banner loads and an interstitial is fetched; otherwise interstitial
		// stays null, which is why every later show() checks it first.
		if (!AppturboUnlockTools.isUnlocked(getActivity())) {
			// Admob
			AdView mAdView = (AdView) rootView.findViewById(R.id.adView); // main banner
			
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
					
				});
			mAdView.loadAd(adRequest);
			
			//End Admob
			interstitial = AdsManager.getInterstitial(getActivity());
		}else{
			View adView = rootView.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			// The unlock notice shows once; setFirstTimeShowDialog records that it has been shown.
			if(AppturboUnlockTools.isFirstTimeShowDialog(getActivity())){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setMessage("Unlocked with App of the Day, enjoy Giddylizer Premium without ads.");
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialogInterface, int i){
						dialogInterface.cancel();
					}
				});
				
				alertDialogBuilder.show();
				AppturboUnlockTools.setFirstTimeShowDialog(getActivity());
			}
		}
		final Intent intent = getActivity().getIntent();
	    String action = intent.getAction();
	    String type = intent.getType();	    	
		// An image sent from another app (ACTION_SEND with an image/ type) opens this screen with
		// that image.
		if (Intent.ACTION_SEND.equals(action) && type != null
				&& type.startsWith("image/")) {
			Log.d("myTag", "share from another app");
			// handleSendImage reads the panel's size, so it runs 500 ms later through a
			// main-thread Handler, after this view has been returned and attached.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	handleSendImage(intent); 
			    }
			}, 500);
		}
		return rootView;
	}
	/**
	 * Puts the sticker picker into its container and builds the four animator sets that
	 * showSticker and hideSticker start.
	 */
	private void setUpAnim(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
		transaction.replace(R.id.fragment_container, stickerFragment);
		transaction.commit();
		// slide_down moves the container from 300 dp above its place to 0; slide_up is the
		// reverse. The set's 500 ms duration applies to its child animator.
		slide_down = new AnimatorSet();
		Animator move1 = Glider.glide(Skill.CircEaseOut, 1200,
				ObjectAnimator.ofFloat(fragment_container, "translationY", new float[]{
						Helper.dipToPixels(getActivity(), -300),
			    		   0}));
		slide_down.playTogether(move1);
		slide_down.setDuration(500);
		
		slide_up = new AnimatorSet();
		Animator move2 = Glider.glide(Skill.CircEaseOut, 1200,
				ObjectAnimator.ofFloat(fragment_container, "translationY", new float[]{
						0,Helper.dipToPixels(getActivity(), -300)}));
		slide_up.playTogether(move2);
		slide_up.setDuration(500);
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSticker();
			}
		});
		// Fading out ends by setting the filter to GONE, so it stops catching clicks once hidden.
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(filter, "alpha", new float[] {1.0F, 0.0F });
		anim2.setDuration(500L);
		anim2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator){
			}
			@Override
			public void onAnimationRepeat(Animator animator){
			}
			@Override
			public void onAnimationEnd(Animator animator){
				filter.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator animator){
			}
		});
		// Fading in makes the filter visible at its start, so the alpha change can be seen.
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(filter, "alpha", new float[] {0.0F, 1.0F });
		anim3.setDuration(500L);
		anim3.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animator){
				filter.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animator animator){
			}
			@Override
			public void onAnimationEnd(Animator animator){

			}
			@Override
			public void onAnimationCancel(Animator animator){
			}
		});

		fade_in = new AnimatorSet();
		fade_in.play(anim3);
	    
	    fade_out = new AnimatorSet();
	    fade_out.play(anim2);
	}
	/**
	 * The container is made visible before sliding in; the floating menu is collapsed so it does
	 * not sit over the panel.
	 */
	public void showSticker(){
		fragment_container.setVisibility(View.VISIBLE);
		slide_down.start();
		fade_in.start();
		filter.setVisibility(View.VISIBLE);
		isStickerPanelShow = true;
		multiButton.collapse();
	}
	/**
	 * Only slides and fades out; the container keeps VISIBLE and rests 300 dp up, and the filter
	 * turns GONE when its fade ends.
	 */
	public void hideSticker(){
		slide_up.start();
		fade_out.start();
		isStickerPanelShow = false;
	}
	//Invoked for an image shared from another app
	void handleSendImage(Intent intent) {
		// The shared image's content URI comes from EXTRA_STREAM; without it nothing happens.
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		
		if (imageUri != null) {
			try {
				InputStream is = getActivity().getContentResolver().openInputStream(imageUri); 
				Bitmap bp = BitmapFactory.decodeStream(is);
				is.close();
				if (bp == null) throw new IOException("Not an image: " + imageUri);
				originalPhoto = bp;
				// The photo's shape is compared with the panel's, as in mapImgToCanvas. The panel
				// must already be laid out, or width 0 makes createScaledBitmap throw.
				if(((float)panel.getWidth()/panel.getHeight()) <= ((float)bp.getWidth()/bp.getHeight())){
					// Wider photo than panel: for a 1080x1500 panel and a 2000x1000 photo, the
					// result is 1080x540.
					int width = panel.getWidth();
					bp = Bitmap.createScaledBitmap(bp, width, 
							width*bp.getHeight()/bp.getWidth(), false);
				}else{
					int height = panel.getHeight();
					bp = Bitmap.createScaledBitmap(bp, 
							height*bp.getWidth()/bp.getHeight(), height, false);
				}
				photo.setImageBitmap(bp);
				// A new photo means nothing is saved for it yet.
				imageResultPath = null;
				addButton.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
			    // Removes every sticker, from the last child down to index 1 so indices stay
			    // valid, and keeps the photo at index 0.
			    int count = panel.getChildCount();
			    if(count>1)
			    for(int i =count-1;i>=1;i--){
			    	panel.removeViewAt(i);
					Log.d("myTab","remove at "+i+" from "+panel.getChildCount());
			    }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * A picked image is sent to MainActivity for cropping; a crop result handled here goes to
	 * handleCrop. Any exception shows a short toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == getActivity().RESULT_OK
		             && data != null) {
		        Uri selectedImage = data.getData();
		        ((MainActivity) getActivity()).beginCrop(selectedImage);
			}
			if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(resultCode, data);
			}				
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getActivity(),
					"Fail to load image", 0).show();
		}
	}
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column; returns null for a
	 * null URI and the URI's own path when the query gives no cursor.
	 */
	public String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null,
				null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			cursor.close();
			return path;
		}
		return uri.getPath();
	}
	
	/**
	 * On SDK levels above 19 the document id is split at its colon, so "image:42" yields "42",
	 * which is looked up by _ID in external images; older levels query the URI directly.
	 */
	private String getPathGoogle(Uri uri) {
		if (uri ==(null)) {
			return null;
		}
		String res = null;
		String[] projection = {MediaStore.Images.Media.DATA };
		Cursor cursor;
		if(Build.VERSION.SDK_INT >19 )
		{  
		     String wholeID = DocumentsContract.getDocumentId(uri);  
		     String id = wholeID.split(":")[1];  
		     String sel = MediaStore.Images.Media._ID + "=?";  
		     cursor = getActivity().getContentResolver().
		                               query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
		                               projection, sel, new String [] { id }, null);  
		}
		else{
			 cursor = getActivity().getContentResolver().query(uri, projection, null, null, null); 
		}
		// A null cursor or null column value ends in NullPointerException, which leaves res null.
		try{
	    	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    	cursor.moveToFirst();
	    	res = cursor.getString(column_index).toString();
	    	cursor.close();
		}catch(NullPointerException e){
		}
	    return res;
	}
	/**
	 * Crop results posted on the bus take the same path as onActivityResult, with the same failure
	 * toast.
	 */
	@Subscribe public void getMessage(CropEvent cropEvent) {
		try {
			handleCrop(cropEvent.getResultCode(), cropEvent.getIntent());
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(),
					"Fail to load image", 0).show();
		}
	}
	/**
	 * Decodes the cropped image into originalPhoto and shows it; an image that cannot be decoded
	 * throws IOException to the caller.
	 */
	public void handleCrop(int resultCode, Intent result) throws IOException {
		// A cancelled crop brings no result intent, so only RESULT_OK reads Crop.getOutput.
		if (resultCode == getActivity().RESULT_OK) {
			Uri uri = Crop.getOutput(result);
				String path = getPath(uri); 
				Bitmap bp;
				// No file path: the URI is read through the content resolver.
				if(path == null){
					InputStream is = getActivity().getContentResolver().openInputStream(uri);
					 bp = BitmapFactory.decodeStream(is);
					 is.close();
					 if (bp == null) throw new IOException("Not an image: " + uri);
					 originalPhoto = bp;
					 
					 mapImgToCanvas(originalPhoto);
				}else{
					 // If the file cannot be decoded, the path string is tried once more as a URI.
					 bp = BitmapFactory.decodeFile(path);
					 if(bp == null){
						 InputStream is = getActivity().getContentResolver().openInputStream(Uri.parse(path));
						 bp = BitmapFactory.decodeStream(is);
						 is.close();
					 }
					 if (bp == null) throw new IOException("Not an image: " + path);
					 originalPhoto = bp;
					 mapImgToCanvas(bp);	
				}
	        } else if (resultCode == Crop.RESULT_ERROR) {
	        	// On a crop error, the library's error message is shown as a short toast.
	        	Toast.makeText(getActivity(),
					Crop.getError(result).getMessage(), 0).show();
	        }
	}
	/**
	 * Scales the photo to fill the panel on one side and keep its aspect ratio. For a 1080x1500
	 * panel and a 1000x2000 photo, the panel ratio 0.72 is above 0.5, so height 1500 gives width
	 * 1500*1000/2000 = 750.
	 */
	private void mapImgToCanvas(Bitmap bp){
		Bitmap bitmap = null;
		FrameLayout.LayoutParams layoutParam = null;
		if(((float)panel.getWidth()/panel.getHeight()) <= ((float)bp.getWidth()/bp.getHeight())){
			int width = panel.getWidth();
			bitmap = Bitmap.createScaledBitmap(bp, width, 
					width*bp.getHeight()/bp.getWidth(), false);
			layoutParam = new FrameLayout.LayoutParams( 
				    width, 
				    width*bitmap.getHeight()/bitmap.getWidth()
				); 
		}else{
			int height = panel.getHeight();
			bitmap = Bitmap.createScaledBitmap(bp, 
					height*bp.getWidth()/bp.getHeight(), height, false);
			layoutParam = new FrameLayout.LayoutParams( 
				   height*bitmap.getWidth()/bitmap.getHeight(),
				    height 
				); 
		}
		// The computed width is replaced with WRAP_CONTENT, so only the height keeps the computed
		// value, and the view is centred in the panel.
		layoutParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
		layoutParam.gravity = Gravity.CENTER;
		photo.setScaleType(ImageView.ScaleType.CENTER);
		photo.setImageBitmap(bitmap);
		photo.setLayoutParams(layoutParam);
		// The new image invalidates any saved file and shows the edit buttons.
		imageResultPath = null;
		addButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
	    int count = panel.getChildCount();
	    if(count>1)
	    for(int i =count-1;i>=1;i--){
	    	panel.removeViewAt(i);
			Log.d("myTab","remove at "+i+" from "+panel.getChildCount());
	    }
	}
	/**
	 * Shares the last saved JPEG as a file URI with a fixed hashtag text; with no saved path it
	 * only asks the user to choose a photo.
	 */
	public void share(){
		if(imageResultPath!=null){
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + imageResultPath));
			i.putExtra(Intent.EXTRA_TEXT, "#giddylizer");
			startActivity(Intent.createChooser(i, "Share Image"));
		}else{
			Toast.makeText(getActivity(),
					"Please select photo", 0).show();
		}
	}
	/**
	 * Routes the four floating buttons; the share button saves first when nothing is saved for the
	 * current canvas.
	 */
	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
			case R.id.photo_btn:
				i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMAGE);
				break;
			case R.id.add_btn:
				// More than 25 children (the photo plus about 25 stickers) first shows a warning,
				// and the panel opens only if the user confirms.
				if(panel.getChildCount()>25){
					new AlertDialog.Builder(getActivity())
					.setTitle("Warning!")
					.setMessage(
							"The app might crash if you add more stickers.")
					.setPositiveButton(android.R.string.yes,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showSticker();
									dialog.cancel();
								}
							}).show();
				}else if(!isStickerPanelShow){
					showSticker();
				}else{
					hideSticker();
				}
				break;
			case R.id.save_btn:	
				// Saving runs in the background save task; its result sets imageResultPath.
				new save().execute("");
				break;
			case R.id.share_btn:
				// Nothing has been saved since the image or its stickers last changed, so the
				// image is saved first; onPostExecute then shares it.
				if(imageResultPath==null){
					isShare = true;
					new save().execute("");
				}else{
					share();
					// An interstitial is shown only if one was created and has loaded.
					if (interstitial!= null && interstitial.isLoaded()) {
						interstitial.show();
					}
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Adds a sticker resource chosen in the picker as a draggable view on top of the photo, tagged
	 * with its picker index.
	 */
	@Subscribe 
	public void addSticker(StickerEvent event){
		SingleFingerView newSticker = new SingleFingerView(getActivity());
		newSticker.setImage(event.getRes());
		newSticker.setTag(event.getIndex()); 
		panel.addView(newSticker);
		// The canvas changed, so the next share saves again.
		imageResultPath = null;
		hideSticker();
	}
	/**
	 * Same as above for a ready bitmap, with the fixed tag 200.
	 */
	@Subscribe 
	public void addSticker(Bitmap icon){
		SingleFingerView newSticker = new SingleFingerView(getActivity());
		newSticker.setImage(icon);
		newSticker.setTag(200); 
		panel.addView(newSticker);
		imageResultPath = null;
		hideSticker();
	}
	/**
	 * Returns a new bitmap with bmp1's size and config, bmp1 drawn at the origin and bmp2 at
	 * (left, top); negative offsets or overflow are clipped at the edges.
	 */
	public static Bitmap getBitmapOverlay(Bitmap bmp1, Bitmap bmp2, int left, int top) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, left, top, null);
		return bmOverlay;
	}
	/**
	 * Draws every sticker onto the full-size photo, writes the result to storage and, when isShare
	 * is set, shares it afterwards.
	 */
	private class save extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// A cancelable, indeterminate "Saving..." dialog covers the save; onPostExecute
			// dismisses it.
			ringProgressDialog = ProgressDialog.show(getActivity(), null,
					"Saving...", true);
			ringProgressDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... param) {		
			myBitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			// Starts at 1 because child 0 is the photo; every later child is cast to
			// SingleFingerView.
			for (int i = 1; i < panel.getChildCount(); i++) {
				ImageView currentSticker = ((SingleFingerView) panel.getChildAt(i))
						.getPhoto();			
				SingleFingerView stickerView = ((SingleFingerView) panel.getChildAt(i));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView
						.getPhoto().getLayoutParams();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photo.getLayoutParams();
				
				int verticalOffset = (outPanel.getHeight()-myBitmap.getHeight())/2;	
				float f = myBitmap.getWidth()/photo.getWidth();
				// Small originals are scaled up so the longer side is 1000: 200x150 becomes
				// 1000x750. This replaces originalPhoto for later saves too.
				if(originalPhoto.getWidth()<300 || originalPhoto.getHeight()<300){
					 if(originalPhoto.getWidth()>originalPhoto.getHeight()){
						 originalPhoto = Bitmap.createScaledBitmap(originalPhoto, 1000, 
								 originalPhoto.getHeight()*1000/originalPhoto.getWidth(), false);
					 }else{
						 originalPhoto = Bitmap.createScaledBitmap(originalPhoto, originalPhoto.getWidth()*1000/originalPhoto.getHeight(), 
								1000, false);
					 }
				}
				// Ratio from on-screen to full-size pixels, taken along the photo view's longer
				// side: a 1000-wide original shown 500 wide gives 2.0.
				float scaleSize = 0;
				if(photo.getWidth()>=photo.getHeight()){
					scaleSize = (float)originalPhoto.getWidth()/myBitmap.getWidth();
				}else{
					scaleSize = (float)originalPhoto.getHeight()/myBitmap.getHeight();
				}
				// The sticker's offset from the photo's corner, in full-size pixels, is the
				// distance between its margins and the photo view's position, times scaleSize.
				int left = (int)Math.abs((Math.abs(params.leftMargin-photo.getX())*scaleSize));	
				int top = (int)Math.abs((Math.abs(params.topMargin-photo.getY())*scaleSize));
				// The distance is taken as a magnitude, so it is made negative when the sticker
				// starts left of or above the photo's edge within the panel.
				if(params.leftMargin-Math.abs(photo.getWidth() - panel.getWidth())/2<0){
					left*=-1;
				}
				if(params.topMargin-Math.abs(photo.getHeight() - panel.getHeight())/2<0){
					top*=-1;
				}
				// The sticker's on-screen size, converted to full-size pixels.
				int w = Math.round(currentSticker.getWidth()*scaleSize);
				int h = Math.round(currentSticker.getHeight()*scaleSize);
				stickerBitmap = ((BitmapDrawable) currentSticker.getDrawable()).getBitmap();
				stickerBitmap = Bitmap.createScaledBitmap(stickerBitmap, w, 
						h, false);
				int newLeft = left;
				int newTop = top;
				// At 45 degrees a 100x50 sticker gives sin and cos of about 0.707, so widthNew and
				// heightNew are both 106; the draw point moves up-left by 3 and 28.
				if(stickerView.getPhoto().getRotation()!=0){
					float totalRotated = stickerView.getPhoto().getRotation()%360;
				    double sin = Math.abs(Math.sin(Math.toRadians(totalRotated))),
				           cos = Math.abs(Math.cos(Math.toRadians(totalRotated)));
				    int widthNew = (int) Math.round(w * cos + h * sin);
				    int heightNew = (int) Math.round(w * sin + h * cos);
				    Matrix matrix = new Matrix();
					matrix.setRotate(totalRotated);
					stickerBitmap = 
							Bitmap.createScaledBitmap(stickerBitmap, w, 
									h, false);
					stickerBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, w, h, matrix, true);
				    // the rotated bitmap is larger, so shift it back by half the growth
				    newLeft = left - Math.abs((widthNew-w)/2);
				    newTop = top - Math.abs((heightNew-h)/2);
				    
				}
				Log.d("myScale", newLeft+" "+newTop+" "+left+" "+top);
				// The first sticker is drawn onto originalPhoto, each later one onto the previous
				// composite.
				if(saveBitmap==null){
					saveBitmap = getBitmapOverlay(originalPhoto, stickerBitmap, newLeft, newTop);
				}else{
					saveBitmap = getBitmapOverlay(saveBitmap, stickerBitmap, newLeft, newTop);
				}
			}	
			// With no stickers, the original is saved as it is.
			if(saveBitmap!=null){	
				saveImageToGallery(saveBitmap);
			}else{
				saveImageToGallery(originalPhoto);
			}
			// Cleared so the next save starts again from originalPhoto.
			saveBitmap=null;
			return "Saving...";
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			ringProgressDialog.dismiss();
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			}
			// Completes a share that found nothing saved, then clears the flag.
			if(isShare){
				share();
				isShare = false;
			}
		}
	}
	/**
	 * Writes the bitmap as a JPEG at quality 80 into a folder on external storage, created if
	 * missing.
	 */
	public void saveImageToGallery(Bitmap bitmap) {
	    try {
	        File sdCard = Environment.getExternalStorageDirectory();
	        File direct = new File(sdCard.getAbsolutePath() + "/Giddylizer");
	        direct.mkdirs();

	        // The name carries the current time in milliseconds, so each save makes a new file.
	        String fname = String.format("giddylizer_%d.jpg", System.currentTimeMillis());
	        File file = new File(direct, fname);
	        FileOutputStream stream = new FileOutputStream(file);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
	        stream.close();
	        // The path is stored only after the file is fully written; on failure it keeps its old
	        // value.
	        imageResultPath = file.getAbsolutePath();
	        // The media scanner broadcast lets the gallery list the new file.
	        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri contentUri = Uri.fromFile(file);
	        mediaScanIntent.setData(contentUri);
	        getActivity().sendBroadcast(mediaScanIntent);
	    }catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    	// Runs on the background thread during a save, so the Toast is posted to the UI
	    	// thread.
	    	ringProgressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(),
							"something went wrong please try again", 0).show();
				}
			});
		} catch (IOException e) {
	        e.printStackTrace();
	        ringProgressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(),
							"something went wrong please try again", 0).show();
				}
			});
	    } 
	}	
}
