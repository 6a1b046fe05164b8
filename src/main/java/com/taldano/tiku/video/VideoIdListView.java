/*
 * Builds a list row in code: the video id as single-line black 16sp text on the left, and a
 * 25-by-25 image from imageRes on the right. Both are vertically centred in a RelativeLayout that
 * is at least 48 high and has 10 pixels of padding on every side.
 */
package com.taldano.tiku.video;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 视频ID列表项
 */
public class VideoIdListView extends RelativeLayout {
	private TextView videoIdView;
	/**
	 * 用来显示指示图片的
	 */
	private ImageView imageView;

	/**
	 * VideoIdView的ID
	 */
	private final int VIDEOIDVIEW_ID = 5000001;

	/**
	 * imageRes is an image resource id shown at the right edge; the row is at least 48 dp high.
	 */
	public VideoIdListView(Context context, String vid, int imageRes) {
		super(context);
		videoIdView = new TextView(context);
		videoIdView.setText(vid);
		// A fixed id gives the text view an identity inside the RelativeLayout.
		videoIdView.setId(VIDEOIDVIEW_ID);
		videoIdView.setTextSize(16);
		videoIdView.setTextColor(Color.BLACK);
		videoIdView.setPadding(0, 10, 0, 0);
		// A long id stays on one line instead of growing the row.
		videoIdView.setSingleLine();
		imageView = new ImageView(context);
		imageView.setImageResource(imageRes);
		imageView.setPadding(0, 10, 10, 0);
		LayoutParams videoIdLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		videoIdLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(videoIdView, videoIdLayoutParams);
		// The image size goes through ParamsUtil.dpToPx, while the padding values are passed to
		// setPadding as raw pixels.
		LayoutParams imageLayoutParams = new LayoutParams(
				ParamsUtil.dpToPx(context, 25), ParamsUtil.dpToPx(context, 25));
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(imageView, imageLayoutParams);
		setMinimumHeight(ParamsUtil.dpToPx(context, 48));
		setPadding(10, 10, 10, 10);
	}
}
