/*
 * Supplies ViewPager pages that each show one question: optional stem text, a numbered title,
 * question images, and one OrdinaryOptionItem row per option. Pages map directly to indices of
 * result or, when an index list is given, through list.get(position). setPrimaryItem records the
 * visible page's view and question index, and setDesShow, setShowDes and setNoShowDes act on that
 * recorded page, so they need a page to have become primary first. Answer panels are filled by
 * showDesInformation, and images come from the shared MyLruCache or are fetched over HTTP and then
 * cached.
 */
package com.taldano.tiku.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldano.tiku.R;
import com.taldano.tiku.activity.MainImageActivity;
import com.taldano.tiku.activity.WdtwActivity;
import com.taldano.tiku.bean.Options;
import com.taldano.tiku.bean.Question;
import com.taldano.tiku.net.HttpTask;
import com.taldano.tiku.ui.OrdinaryOptionItem;
import com.taldano.tiku.utils.MyLruCache;
import com.taldano.tiku.utils.TypetoString;
import com.taldano.tiku.utils.viewShowUpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrdAnswerPager extends PagerAdapter {

	private Context context;
	private List<Question> result;
	private int currentPosition;
	/**
	 * Set by setPrimaryItem; the show and hide methods look up their views inside it, so they
	 * throw NullPointerException if no page has been made primary yet.
	 */
	private View currentView;
	/**
	 * When true every page is built in review mode: options get letter prefixes and dataWriteBack,
	 * and the answer panel is filled at once.
	 */
	private Boolean isDes = false;
	private String[] optionLetters = { "A:", "B:", "C:", "D:", "E:", "F:" };
	/**
	 * Overwritten by each showDesInformation call, so it holds the panel of whichever page was
	 * filled last, which need not be the visible one.
	 */
	private LinearLayout ll_des_isshow;
	/**
	 * Only compared with 6 in showDesInformation; it stays 0 unless the constructor taking an int
	 * is used.
	 */
	private int stateName;
	private OrdAnswerInface ordInface;
	/**
	 * Optional mapping from page index to question index; null or empty means page i shows
	 * result.get(i).
	 */
	private List<Integer> list;
	/**
	 * Option rows keyed by question index, written when a page is built; a rebuilt page replaces
	 * its entry, and destroyItem never removes one.
	 */
	private HashMap<Integer, List<OrdinaryOptionItem>> ordItemMap = new HashMap<Integer, List<OrdinaryOptionItem>>();
	/**
	 * When non-empty, a page whose question maps to true here is built with its answer panel
	 * already open; the lookup is unboxed, so a non-empty map needs an entry for every question
	 * index shown.
	 */
	public HashMap<Integer, Boolean> searchMap = new HashMap<Integer, Boolean>();

	/**
	 * stateName stays 0 and list stays null, so pages follow result one to one.
	 */
	public OrdAnswerPager(Context context, List<Question> result, Boolean isDes) {
		this.context = context;
		this.result = result;
		this.isDes = isDes;
	}

	public OrdAnswerPager(Context context, List<Question> result, Boolean isDes, int stateName) {
		this.context = context;
		this.result = result;
		this.isDes = isDes;
		this.stateName = stateName;
	}

	/**
	 * Pages are limited to the question indices in list, in list order; for example list [4, 9]
	 * gives two pages showing result items 4 and 9.
	 */
	public OrdAnswerPager(Context context, List<Question> result, Boolean isDes, List<Integer> list) {
		this.context = context;
		this.result = result;
		this.isDes = isDes;
		this.list = list;
	}

	/**
	 * Page count comes from list when it has entries, otherwise from result.
	 */
	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return result.size();
		} else {
			return list.size();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Called by the pager for the page in focus; it stores what the show and hide methods later
	 * act on.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		currentView = (View) object;
		// With an index list the page shows question list.get(position), which is also the key of
		// ordItemMap and the question whose answer panel and type belong to this page.
		currentPosition = (list == null || list.size() == 0) ? position : list.get(position);
		if (ordInface != null) {
			// The listener gets the page index and the type of the question shown on it.
			ordInface.setOnPagerChanged(position, TypetoString.tts(result.get(currentPosition).getType()));
		}
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * Only removes the view; the option rows stored in ordItemMap for that question stay until the
	 * page is rebuilt.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Resolves the question index the same way setPrimaryItem does, so showItemOption always
	 * receives a question index, not a page index.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(context, R.layout.ordinary_option, null);
		TextView tv_answer_number = (TextView) view.findViewById(R.id.tv_answer_number);
		TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
		LinearLayout ll_answer_item = (LinearLayout) view.findViewById(R.id.ll_answer_item);
		LinearLayout ll_add_image = (LinearLayout) view.findViewById(R.id.ll_add_image);
		if (list != null && list.size() != 0) {
			showItemOption(list.get(position), view, tv_answer_number, tv_answer_title, ll_answer_item, ll_add_image);
		} else {
			showItemOption(position, view, tv_answer_number, tv_answer_title, ll_answer_item, ll_add_image);
		}
		container.addView(view);
		return view;
	}

	/**
	 * Builds the page for one question index: it fills the stem and title, adds images, creates
	 * one row per option, stores the rows in ordItemMap, and opens the answer panel in review mode
	 * or when searchMap asks for it.
	 */
	private void showItemOption(final int position, View view, TextView tv_answer_number, TextView tv_answer_title,
			LinearLayout ll_answer_item, LinearLayout ll_add_image) {

		String parentTitle = result.get(position).getParentTitle();
		// An empty parent title leaves the stem view as the layout defines it; other values are
		// shown with <br/> turned into line breaks.
		if (!"".equals(parentTitle)) {
			TextView tv_answer_cl = (TextView) view.findViewById(R.id.tv_answer_cl);
			tv_answer_cl.setText(parentTitle.replaceAll("<br/>", "\n"));
			tv_answer_cl.setVisibility(View.VISIBLE);
		}

		// Numbering uses the question index plus one, so with an index list [4, 9] the two pages
		// read "5. " and "10. ".
		tv_answer_number.setText(String.valueOf(position + 1) + ". ");
		tv_answer_title.setText(result.get(position).getTitle().replaceAll("<br/>", "\n"));

		// -1 asks loadImage for the question's own images rather than an option's.
		loadImage(ll_add_image, position, -1);
		final int type = result.get(position).getType();
		// multiple is passed to each row and also decides whether the single-choice tap listener
		// below is attached.
		final Boolean multiple = TypetoString.booleanChoice(type);
		final List<OrdinaryOptionItem> listOrd = new ArrayList<OrdinaryOptionItem>();
		for (int i = 0; i < result.get(position).getOptions().size(); i++) {

			final OrdinaryOptionItem ordItem = new OrdinaryOptionItem(context);
			loadImage(ordItem.getAddImageLinearLayout(), position, i);
			ordItem.setImageAndPosition(i, position, multiple);
			if (isDes) {
				ordItem.dataWriteBack();
				// Letter prefixes cover six options only; a seventh option throws
				// ArrayIndexOutOfBoundsException on optionLetters.
				ordItem.setTextView(optionLetters[i]
						+ result.get(position).getOptions().get(i).getTitle().replaceAll("<br/>", "\n"));
			} else {
				ordItem.setTextView(result.get(position).getOptions().get(i).getTitle().replaceAll("<br/>", "\n"));
			}
			listOrd.add(ordItem);
			ll_answer_item.addView(ordItem);
			// Only single-choice questions outside review mode get the listener: after a tap every
			// row of this question runs isCheck, then the host is asked to move to the next
			// question.
			if (!multiple && !isDes) {
				ordItem.setOrdLinistener(new OrdinaryOptionItem.setOrdOptInter() {
					@Override
					public void notiDataChanged() {
						for (OrdinaryOptionItem ord : listOrd) {
							ord.isCheck();
						}
						if (ordInface != null) {
							ordInface.jumpNextQuestion();
						}
					}
				});
			}
		}
		// Stored under the question index so the show and hide methods can reach these rows
		// through currentPosition.
		ordItemMap.put(position, listOrd);
		if (isDes) {
			showDesInfo(position, view);
		}
		// Runs after the rows are stored because it calls dataWriteBack on the entry just put into
		// ordItemMap.
		if (searchMap != null && searchMap.size() > 0) {
			if (searchMap.get(position)) {
				showDesInfo(position, view);
				LinearLayout ll_des_isshow = (LinearLayout) view.findViewById(R.id.ll_des_isshow);
				ScrollView ll_result_layout = (ScrollView) view.findViewById(R.id.ll_result_layout);
				ll_des_isshow.setVisibility(View.VISIBLE);
				showDesInfo(position, view);
				for (OrdinaryOptionItem ordItem : ordItemMap.get(position)) {
					ordItem.dataWriteBack();
				}
				viewShowUpUtils.viewShowDown(ll_des_isshow, ll_result_layout);
			}
		}
	}

	/**
	 * Fills the answer panel and shows the link text, which opens WdtwActivity with this
	 * question's questionId and show set to false.
	 */
	private void showDesInfo(final int position, View view) {
		TextView tv_ord_isshow_tv = (TextView) view.findViewById(R.id.tv_ord_isshow_tv);
		showDesInformation(position, view);
		tv_ord_isshow_tv.setVisibility(View.VISIBLE);
		tv_ord_isshow_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, WdtwActivity.class);
				intent.putExtra("questionId", result.get(position).getQuestionId());
				intent.putExtra("show", false);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Toggles the visible page's panel by its current visibility: when gone it fills and reveals
	 * the panel, calls dataWriteBack on every row and runs viewShowDown; otherwise it calls
	 * setWriteClick on each row, hides panel and link, and runs viewShowUp.
	 */
	public void setDesShow() {
		LinearLayout ll_des_isshow = (LinearLayout) currentView.findViewById(R.id.ll_des_isshow);
		ScrollView ll_result_layout = (ScrollView) currentView.findViewById(R.id.ll_result_layout);
		TextView tv_ord_isshow_tv = (TextView) currentView.findViewById(R.id.tv_ord_isshow_tv);
		if (ll_des_isshow.getVisibility() == View.GONE) {
			showDesInfo(currentPosition, currentView);
			for (OrdinaryOptionItem ordItem : ordItemMap.get(currentPosition)) {
				ordItem.dataWriteBack();
			}
			viewShowUpUtils.viewShowDown(ll_des_isshow, ll_result_layout);
			tv_ord_isshow_tv.setVisibility(View.VISIBLE);
		} else {
			for (OrdinaryOptionItem ordItem : ordItemMap.get(currentPosition)) {
				ordItem.setWriteClick();
			}
			ll_des_isshow.setVisibility(View.GONE);
			tv_ord_isshow_tv.setVisibility(View.GONE);
			viewShowUpUtils.viewShowUp(ll_des_isshow, ll_result_layout);
		}

	}

	/**
	 * Always reveals the visible page's panel with the same steps as the hidden branch of
	 * setDesShow; showDesInfo makes the link visible.
	 */
	public void setShowDes() {
		LinearLayout ll_des_isshow = (LinearLayout) currentView.findViewById(R.id.ll_des_isshow);
		ScrollView ll_result_layout = (ScrollView) currentView.findViewById(R.id.ll_result_layout);
		ll_des_isshow.setVisibility(View.VISIBLE);
		showDesInfo(currentPosition, currentView);
		for (OrdinaryOptionItem ordItem : ordItemMap.get(currentPosition)) {
			ordItem.dataWriteBack();
		}
		viewShowUpUtils.viewShowDown(ll_des_isshow, ll_result_layout);
	}

	/**
	 * Always hides the visible page's panel, matching the visible branch of setDesShow.
	 */
	public void setNoShowDes() {
		LinearLayout ll_des_isshow = (LinearLayout) currentView.findViewById(R.id.ll_des_isshow);
		ScrollView ll_result_layout = (ScrollView) currentView.findViewById(R.id.ll_result_layout);
		TextView tv_ord_isshow_tv = (TextView) currentView.findViewById(R.id.tv_ord_isshow_tv);
		for (OrdinaryOptionItem ordItem : ordItemMap.get(currentPosition)) {
			ordItem.setWriteClick();
		}
		ll_des_isshow.setVisibility(View.GONE);
		tv_ord_isshow_tv.setVisibility(View.GONE);
		viewShowUpUtils.viewShowUp(ll_des_isshow, ll_result_layout);
	}

	/**
	 * itemPosition -1 selects the question's images, any other value that option's images. Cached
	 * bitmaps are added at once in list order, while misses are appended when their download
	 * finishes, so a mix of hits and misses can change the order.
	 */
	private void loadImage(LinearLayout ll_add_image, int position, int itemPosition) {
		List<String> imgs;
		if (itemPosition == -1) {
			imgs = result.get(position).getImg();
		} else {
			imgs = result.get(position).getOptions().get(itemPosition).getImg();
		}
		if (imgs != null && imgs.size() > 0) {
			for (final String img : imgs) {
				ImageView image = new ImageView(context);
				Bitmap bitmap = MyLruCache.getInstance().getBitmapFromMemCache(img);
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					setImageListener(image, img);
					ll_add_image.addView(image);
				} else {
					getNetImage(ll_add_image, image, img);
				}
			}
		}
	}

	/**
	 * Downloads one image by appending its path to a fixed server prefix, using POST and a
	 * 10-second connect timeout; any exception or a status other than 200 yields null.
	 */
	private void getNetImage(final LinearLayout ll_add_image, final ImageView image, final String img) {
		new HttpTask<String, Bitmap>(context) {

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					URL url = new URL("http://exam-server.example".concat(img));
					HttpURLConnection connect = (HttpURLConnection) url.openConnection();
					connect.setConnectTimeout(10000);
					connect.setRequestMethod("POST");
					if (connect.getResponseCode() == 200) {
						InputStream is = connect.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					image.setImageBitmap(result);
					ll_add_image.addView(image);
					MyLruCache.getInstance().addBitmapToMemoryCache(img, result);
					setImageListener(image, img);
					super.onPostExecute(result);
				}
			}

		}.executeProxy();

	}

	/**
	 * Tapping an image opens MainImageActivity with the same path string that serves as the cache
	 * key.
	 */
	private void setImageListener(ImageView image, final String img) {
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainImageActivity.class);
				intent.putExtra("imageId", img);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Answers are split on the '|' character and rejoined with commas; for example "A|C" becomes
	 * "A,C".
	 */
	private void showDesInformation(int position, View view) {
		ll_des_isshow = (LinearLayout) view.findViewById(R.id.ll_des_isshow);
		TextView tv_des_true_question = (TextView) view.findViewById(R.id.tv_des_true_question);
		TextView tv_des_des_question = (TextView) view.findViewById(R.id.tv_des_des_question);
		String[] listanswer = result.get(position).getAnswer().split("[|]");
		StringBuffer answers = new StringBuffer();
		for (String answer : listanswer) {
			answers.append(answer + ",");
		}
		// Drops the trailing comma added by the loop; split returns at least one element, so the
		// buffer holds at least one comma here.
		String correctAnswer = answers.toString().substring(0, answers.length() - 1);
		tv_des_true_question.setText(" 【正确答案】: " + correctAnswer);
		// When stateName is 6 the correct-answer line is hidden while the analysis still shows.
		if (stateName == 6) {
			tv_des_true_question.setVisibility(View.GONE);
		}
		tv_des_des_question.setText(" 【真题解析】:" + result.get(position).getAnalysis());
		ll_des_isshow.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds one listener; a later call replaces it, and both call sites check it for null.
	 */
	public void setOnPagerChangedLinistener(OrdAnswerInface ordInface) {
		this.ordInface = ordInface;
	}

	/**
	 * setOnPagerChanged receives the page index and the name TypetoString.tts gives the question
	 * type; jumpNextQuestion fires after a tap on a single-choice question.
	 */
	public interface OrdAnswerInface {
		public void setOnPagerChanged(int position, String typeName);

		public void jumpNextQuestion();
	}
}
