/*
 * Turns a list of videos into list rows, each with a thumbnail, name, duration, a highlight for
 * the row at currentPosition, and a download area whose state comes from SystemUtils checks on the
 * video's cvid. The caller passes the first highlighted position and can move it with
 * setCurrentPosition, but rows only change when getView runs again. Tapping the download area of a
 * video not yet downloaded, while the network is up, builds DownLoadBean entries from the shared
 * CommonParams.videolist rather than from this adapter's own list. It then stores the context in
 * ConfigUtil.VIDEOCONTEXT and opens DownloadActivity with the chapter and the tapped position.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldano.tiku.CommonParams;
import com.taldano.tiku.R;
import com.taldano.tiku.bean.DownLoadBean;
import com.taldano.tiku.bean.videos;
import com.taldano.tiku.engine.inter.OnVideoInterface;
import com.taldano.tiku.net.NetUtil;
import com.taldano.tiku.utils.MToast;
import com.taldano.tiku.utils.SystemUtils;
import com.taldano.tiku.video.ConfigUtil;
import com.taldano.tiku.video.DownloadActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class videoAdapter extends BaseAdapter {
	private Context context;
	// 当前播放的位置
	private int currentPosition = 0;
	private List<videos> result;
	private ListView my_ctb_list;

	/**
	 * The list is kept as given, so later changes to it show up after the next refresh; chapterId
	 * and chapterName are only forwarded to DownloadActivity.
	 */
	public videoAdapter(Context context, List<videos> result,
			ListView my_ctb_list, int currentPosition, String chapterId,
			String chapterName) {
		super();
		this.context = context;
		this.result = result;
		this.my_ctb_list = my_ctb_list;
		this.currentPosition = currentPosition;
		this.chapterId = chapterId;
		this.chapterName = chapterName;
	}

	/**
	 * Only stores the index; the list must be redrawn (for example with notifyDataSetChanged)
	 * before the highlight moves.
	 */
	public void setCurrentPosition(int current) {
		this.currentPosition = current;
	}

	/**
	 * Shared by every row; RGB_565 keeps thumbnails at two bytes per pixel, and memory plus disk
	 * caching avoids fetching an image again when a recycled row shows it once more.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The row count comes straight from the list, so a null list throws here.
	 */
	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses the holder stored in the view's tag when Android hands back a recycled row, so every
	 * visual property set below must be set in both branches; otherwise an old row's state would
	 * leak into the new position.
	 */
	@Override
	public View getView(final int position, View containView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null != containView) {
			holder = (ViewHolder) containView.getTag();
		} else {

			holder = new ViewHolder();
			containView = View.inflate(context, R.layout.media_play_item, null);
			containView.setBackgroundResource(R.drawable.selector);
			holder.iv_middle_state = (ImageView) containView
					.findViewById(R.id.iv_middle_state);
			holder.iv_play_item_photo = (ImageView) containView
					.findViewById(R.id.iv_play_item_photo);
			holder.iv_play_item_icon = (ImageView) containView
					.findViewById(R.id.iv_play_item_icon);
			holder.iv_media_iv = (ImageView) containView
					.findViewById(R.id.iv_media_iv);
			holder.tv_play_item_photo_kdinfo = (TextView) containView
					.findViewById(R.id.tv_play_item_photo_kdinfo);
			holder.tv_play_item_photo_timeinfo = (TextView) containView
					.findViewById(R.id.tv_play_item_photo_timeinfo);
			holder.tv_media_tv = (TextView) containView
					.findViewById(R.id.tv_media_tv);
			holder.rl_media_tu = (RelativeLayout) containView
					.findViewById(R.id.rl_media_tu);
			containView.setTag(holder);
		}

		// 显示视频选中时播放状态位显示
		if (position == currentPosition) {
			holder.iv_middle_state.setBackgroundResource(R.drawable.video_crice_true);
			holder.iv_play_item_icon.setBackgroundResource(R.drawable.video_pause);
			holder.tv_play_item_photo_kdinfo.setTextColor(Color.rgb(0, 150, 226));
			holder.tv_play_item_photo_timeinfo
					.setTextColor(Color.rgb(0, 150, 226));
		} else {
			holder.iv_middle_state.setBackgroundResource(R.drawable.video_crice_line);
			holder.iv_play_item_icon.setBackgroundResource(R.drawable.video_play);
			holder.tv_play_item_photo_kdinfo
					.setTextColor(Color.rgb(103, 103, 103));
			holder.tv_play_item_photo_timeinfo.setTextColor(Color
					.rgb(103, 103, 103));
		}
		// 下载按钮是否可点击
		Boolean canDownload = true;
		// 已下载
		if (SystemUtils.isDownloadedFile(result.get(position).getCvid())) {
			holder.tv_media_tv.setText("已下载");
			canDownload = false;
			holder.iv_media_iv.setVisibility(View.GONE);
			holder.rl_media_tu
					.setBackgroundResource(R.drawable.media_download_play);
			// 下载中
		} else if (SystemUtils.isLoadingFile(result.get(position).getCvid())) {
			holder.tv_media_tv.setText("下载中");
			canDownload = true;
			holder.iv_media_iv.setVisibility(View.VISIBLE);
			holder.rl_media_tu
					.setBackgroundResource(R.drawable.down_loading_bg);
			// 未下载
		} else {
			holder.tv_media_tv.setText("下载");
			canDownload = true;
			holder.iv_media_iv.setVisibility(View.GONE);
			holder.rl_media_tu.setBackgroundResource(R.drawable.media_download);
		}

		// A recycled row may still hold a listener from its earlier position, so the else branch
		// removes it instead of just leaving it in place.
		if (canDownload) {

			holder.rl_media_tu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (NetUtil.checkNetWork(context)) {
						// Nothing happens on an empty shared list. Entry positions are 1-based, so
						// the third video becomes position 3.
						if (CommonParams.videolist.size() != 0) {
							List<DownLoadBean> loadBean = new ArrayList<DownLoadBean>();
							for (int i = 0; i < CommonParams.videolist.size(); i++) {
								DownLoadBean bean = new DownLoadBean(i + 1,
										CommonParams.videolist.get(i).getVideoName(),
										CommonParams.videolist.get(i).getCvid());
								loadBean.add(bean);
							}
							ConfigUtil.VIDEOCONTEXT = context;
							Intent intent = new Intent(context,
									DownloadActivity.class);
							intent.putExtra("chapterName",chapterName);
							intent.putExtra("chapterId",chapterId);
							// This is the adapter's 0-based row index, unlike the 1-based
							// positions inside the beans.
							intent.putExtra("position", position);
							intent.putParcelableArrayListExtra("downLoad",
									(ArrayList) loadBean);
							context.startActivity(intent);
						}
					} else {
						MToast.showToast(context,
								context.getString(R.string.no_net_work_lianjie));
					}
				}
			});
		} else {

			holder.rl_media_tu.setOnClickListener(null);
			holder.rl_media_tu.setFocusable(false);
			holder.rl_media_tu.setClickable(false);
		}
		String imageUrl = result.get(position).getSmallVideoImage();
		imageLoader.displayImage(imageUrl, holder.iv_play_item_photo, options);
		holder.tv_play_item_photo_kdinfo.setText(result.get(position)
				.getVideoName());
		// The duration is treated as whole seconds: 125 gives 125 / 60 = 2 分 and 125 % 60 = 5 秒.
		holder.tv_play_item_photo_timeinfo.setText("时长    : "
				+ (result.get(position).getVideoAllTime()) / 60 + "分"
				+ (result.get(position).getVideoAllTime() % 60) + "秒");
		return containView;
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView iv_middle_state;
		ImageView iv_play_item_photo;
		ImageView iv_media_iv;
		ImageView iv_play_item_icon;
		TextView tv_play_item_photo_kdinfo;
		TextView tv_play_item_photo_timeinfo;
		TextView tv_media_tv;
		RelativeLayout rl_media_tu;

	}

	private OnVideoInterface inter;
	private String chapterName;
	private String chapterId;

	public void setOnVideoInterFace(OnVideoInterface inter) {
		this.inter = inter;
	}

}
