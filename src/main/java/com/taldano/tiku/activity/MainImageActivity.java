/*
 * Full-screen viewer for one image whose path arrives in the intent extra "imageId". The path is
 * first looked up in the shared in-memory bitmap cache; if it is not there, the image is
 * downloaded in the background and added to the cache. In either case the bitmap is scaled to the
 * screen width before it is shown. After that, one finger pans and two fingers pinch-zoom by
 * rewriting a shared Matrix, while a tap without movement closes the screen.
 */
package com.taldano.tiku.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldano.tiku.R;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.MyLruCache;
import com.taldano.tiku.utils.SdkStatis;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MainImageActivity extends Activity {
	private String urlImage;
	private ImageView view;
	/**
	 * Gesture states: DRAG is set on the first press, ZOOM on a second finger that is more than 10
	 * px away, and NONE once a second finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	/**
	 * matrix is the transform applied to the view, and savedMatrix is a snapshot taken when a
	 * gesture starts, so each move applies its full offset from the start instead of adding to the
	 * last step.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private boolean OnlyOne = true;
	/**
	 * Set during a move once the finger is more than 10 px from the press point, and cleared on an
	 * ACTION_UP that is consumed.
	 */
	Boolean moved = false;

	private ViewTreeObserver vto;
	private int width;
	private int height;
	private LinearLayout ll_loading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image);
		urlImage = getIntent().getStringExtra("imageId");
		view = (ImageView) findViewById(R.id.image_view);
		ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
		// The display width is the target width used by zoomImg.
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		getNet();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SdkStatis.resumeStatistics(this, "mainImage");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SdkStatis.pauseStatistics(this, "mainImage");
	}
	private void getNet() {
		Bitmap bitmap = MyLruCache.getInstance().getBitmapFromMemCache(urlImage);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (bitmap != null) {
			view.setImageBitmap(zoomImg(bitmap, width));
			setLinistener(view);
			ll_loading.setVisibility(View.GONE);
		} else {
			getUrlImage(view);
		}

	}

	private void getUrlImage(final ImageView image) {
		new HttpTask<String, Bitmap>(this) {
			private Bitmap bitmap = null;
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					// The path is appended to a fixed host and sent as a POST with a 10 s connect
					// timeout. Only a 200 response is decoded; other codes or IO errors leave
					// bitmap null.
					URL url = new URL("http://questionbank.example".concat(urlImage));
					HttpURLConnection connect = (HttpURLConnection) url.openConnection();
					connect.setConnectTimeout(10000);
					connect.setRequestMethod("POST");
					int code = connect.getResponseCode();
					if (code == 200) {
						InputStream in = connect.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					connect.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// On failure the loading view stays visible and only a toast is shown.
				if (result == null) {
					MToast.showToast(getApplicationContext(),getString(R.string.image_load_fail));
				} else {
					ll_loading.setVisibility(View.GONE);
					image.setImageBitmap(zoomImg(result, width));
					setLinistener(image);
					// The cache is keyed by the path, so opening the same image again skips the
					// download in getNet.
					MyLruCache.getInstance().addBitmapToMemoryCache(urlImage, result);
					super.onPostExecute(result);
				}
			}
		}.executeProxy(new String[0]);
	}

	/**
	 * Uses one factor on both axes to keep the aspect ratio: a 400x300 bitmap at newWidth 1080
	 * gets factor 2.7 and becomes 1080x810.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth ) {
		// 获得图片的宽高  
	    int width = bm.getWidth();  
	    int height = bm.getHeight();  
	       
	    // 计算缩放比例  
	    float scaleWidth = ((float) newWidth) / width;  
	    // 取得想要缩放的matrix参数  
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleWidth);  
	    
	    // 得到新的图片  
	    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public void setLinistener(final ImageView image) {

		// After the first layout the scale type switches to MATRIX so that setImageMatrix takes
		// effect; isFirst makes later layout passes do nothing.
		vto = image.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst = true;

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					image.setScaleType(ImageView.ScaleType.MATRIX);
					isFirst = false;
				}
			}
		});
		// Fires only when the touch listener returns false for ACTION_UP, meaning a press that was
		// neither dragged nor ended by a pinch.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			int x = 0, y = 0, newX, newY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Boolean consumed = false;
				ImageView view = (ImageView) v;
				// Masking removes the pointer index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match for any finger.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					consumed = false;
					x = (int) event.getX();
					y = (int) event.getY();
					// Each press starts from the view's current image matrix, so a new drag
					// continues from where the last gesture left the image.
					matrix.set(view.getImageMatrix());
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					consumed = true;
					oldDist = spacing(event);
					// Fingers 10 px or closer are ignored, which keeps the later newDist / oldDist
					// ratio away from a tiny divisor; the mode then stays DRAG.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
					// moved marks movement over 10 pixels from the press point, so after a drag
					// the UP is consumed and no click fires; the flag then resets.
					if (mode == NONE || moved) {
						consumed = true;
					} else {
						consumed = false;
					}
					if (consumed) {
						moved = false;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Setting NONE also makes the final ACTION_UP consumed, so a pinch does not
					// close the viewer.
					consumed = true;
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					consumed = false;
					newX = (int) event.getX();
					newY = (int) event.getY();
					if (Math.abs(newX - x) > 10 || Math.abs(newY - y) > 10) {
						moved = true;
					}
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM) {
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// The ratio is relative to the spacing at the second press: fingers
							// moving from 100 px to 150 px apart scale the image by 1.5 around
							// their first midpoint.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				}
				// The matrix is applied after every event, including up and pointer events that do
				// not change it.
				view.setImageMatrix(matrix);
				return consumed;
			}

			// Straight-line distance between the first two pointers.
			private float spacing(MotionEvent event) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return FloatMath.sqrt(x * x + y * y);
			}

			// Sets point to the midpoint between the first two pointers.
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
	}

}
