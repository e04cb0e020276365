/*
 * Turns a data source's NewsItem list into typed ListItem rows, binds those rows into recycled
 * views, and opens detail, joke, share or web pages from taps. setParams must run first: its first
 * call builds the adapter and listeners through initView, and each call then swaps in a DataSource
 * from DataSourceFactory and registers this view as its DataCallback. onDataResult then refreshes
 * the adapter, the loading text and the status listener. Many private members have public static
 * wrappers taking the view, which the separate listener, adapter and runnable classes use to reach
 * its state. With sticky date headers on, a detached header view is measured, laid out and drawn
 * over the list by onMeasure, onLayout and dispatchDraw, and updateStickyDateHeader moves it as
 * date-divider rows scroll past.
 */
package com.wellatro.history.ui.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.content.HipuWebViewActivity;
import com.wellatro.history.ui.content.JokeActivity;
import com.wellatro.history.ui.content.NewsActivity;
import com.wellatro.history.ui.share.ShareAppActivity;
import com.wellatro.history.ui.sidebar.SidebarHomeActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.NewsListItemClickListener;
import unnamed.SlideOutAnimationListener;
import unnamed.ScrollToTopRunnable;
import unnamed.FeedbackClickListener;
import unnamed.ToggleClickListener;
import unnamed.LoadCallback;
import unnamed.PopupDismissListener;
import unnamed.DividerClickListener;
import unnamed.VoteClickListener;
import unnamed.RefreshListener;
import unnamed.ScrollListener;
import unnamed.DateDividerListener;
import unnamed.FeedbackViewHolder;
import unnamed.NewsListAdapter;
import unnamed.StatusListener;
import unnamed.NewsItemViewHolder;
import unnamed.DateDividerViewHolder;
import unnamed.AppLog;
import unnamed.NetworkUtil;
import unnamed.DateFormatUtil;
import unnamed.ArticleActionTask;
import unnamed.ReadReportTask;
import unnamed.AppConfig;
import unnamed.ListItem;
import unnamed.NewsItem;
import unnamed.HashLabel;
import unnamed.TopicBlock;
import unnamed.TagItem;
import unnamed.AdItem;
import unnamed.GroupItem;
import unnamed.ItemExtra;
import unnamed.SubGroup;
import unnamed.TopicItem;
import unnamed.GroupSection;
import unnamed.NewsGroup;
import unnamed.ArticleStore;
import unnamed.ImageLoader;
import unnamed.Analytics;
import unnamed.ChannelNames;
import unnamed.ListenerHandle;
import unnamed.ActionCallback;
import unnamed.DataSource;
import unnamed.DataCallback;
import unnamed.DataSourceFactory;

public class NewsListView extends PullToRefreshListView implements DataCallback {
	private static final String TAG = NewsListView.class.getSimpleName();
	private boolean initialized;
	public View headerView = null;

	/**
	 * Copied from the application by initView; picks the night drawables and text colors used
	 * during binding.
	 */
	public boolean nightMode = false;
	/**
	 * Set by onDetachedFromWindow and by destroy; nothing in this class clears it again.
	 */
	public boolean destroyed = false;
	/**
	 * Read from the first styled attribute in the XML constructor and forced off below Honeycomb;
	 * when true, initView inflates the floating date header.
	 */
	public boolean stickyDateHeader = false;

	public View placeholderView = null;
	public TextView loadingText = null;
	/**
	 * Integer.MIN_VALUE means "not set yet": setHeaderOffset always applies the first offset, and
	 * measureHeaderView records the header size only once.
	 */
	int headerOffset = Integer.MIN_VALUE;
	int headerWidth = Integer.MIN_VALUE;
	int headerHeight = Integer.MIN_VALUE;
	/**
	 * Top of the date-divider row found on the previous updateStickyDateHeader pass, used to tell
	 * whether that row has moved.
	 */
	int lastTop = -1;
	private int lastPosition = -1;
	/**
	 * Header date text as it was before updateDateDivider last replaced it.
	 */
	String lastDateText = null;
	/**
	 * While true, loadImageWithType shows a placeholder for any image the loader has not cached
	 * instead of starting a load; setParams clears it.
	 */
	private boolean imageLoadPaused = false;
	private String channelId;
	String channelName = null;
	boolean showRoleTip = false;
	private boolean favoriteMode;

	private DateDividerListener dateDividerListener = null;
	private StatusListener statusListener = null;

	/**
	 * The feedback panel that is currently expanded, if any; hideFeedbackPanel collapses it and
	 * resets its toggle icon.
	 */
	public View openFeedbackView = null;
	/**
	 * setParams turns this off for source type 15 and never turns it back on.
	 */
	public boolean autoLoadEnabled = true;

	AdapterView.OnItemClickListener itemClickListener = new NewsListItemClickListener(this);
	public OnClickListener feedbackClickListener = new FeedbackClickListener(this);
	public OnClickListener toggleClickListener = new ToggleClickListener(this);

	boolean enabled = true;

	public PopupWindow popupWindow = null;
	public PopupWindow tipWindow = null;

	public ActionCallback loadCallback = new LoadCallback(this);
	public String channelTitle = null;

	View dividerView = null;
	/**
	 * Defaults hold until initView reads the real display metrics.
	 */
	float density = 1.0f;
	int screenWidth = 480;

	PopupWindow.OnDismissListener dismissListener = new PopupDismissListener(this);
	public String filterMode = "ignore";
	WindowManager windowManager = null;
	private String keywords = null;
	private String wordId = null;
	private String sourceName = null;

	/**
	 * The Bundle exactly as passed to setParams, possibly null, and forwarded to detail pages as
	 * the "params" extra.
	 */
	private Bundle params = null;
	/**
	 * Source id from setParams, -1 before that; checks against 0, 1, 4, 9, 13 and 15 choose the
	 * feedback, analytics and message behavior below.
	 */
	private int sourceType = -1;

	OnClickListener dividerClickListener = new DividerClickListener(this);
	public OnClickListener voteClickListener = new VoteClickListener(this);
	
	private boolean searchMode;

	private DataSource dataSource = null;
	/**
	 * Rows searched by onCommentClicked and checked by the sticky header code; replaced through
	 * the static setItems.
	 */
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	private NewsListAdapter adapter;
	/**
	 * Makes initView run only on the first setParams call; showLoadingTip also reads it, and
	 * setDataLoaded can change it.
	 */
	private boolean dataLoaded = false;

	/**
	 * Weak references, so a registered handle is not kept alive by this view; destroy clears the
	 * callback of each handle still alive.
	 */
	private LinkedList<WeakReference<ListenerHandle>> listeners = new LinkedList<WeakReference<ListenerHandle>>();

	/**
	 * Only this constructor reads XML attributes; the other three leave stickyDateHeader false.
	 */
	public NewsListView(Context context, AttributeSet attr) {
		super(context, attr);

		TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.wellatro_attr, 0, 0);

		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				stickyDateHeader = false;
			} else {
				stickyDateHeader = typedArray.getBoolean(0, false);
			}
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading the attribute
			// throws.
			typedArray.recycle();
		}
	}

	public NewsListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public NewsListView(Context context, Mode mode) {
		super(context, mode);
	}

	public NewsListView(Context context) {
		super(context);
	}

	public boolean isStickyDateHeader() {
		return stickyDateHeader;
	}

	/**
	 * The panel carries its toggle icon under R.id.btnToggle, set in bindItemView, so hiding the
	 * panel can put the icon back to the closed arrow.
	 */
	private void hideFeedbackPanel() {
		if (openFeedbackView != null) {
			openFeedbackView.setVisibility(View.GONE);
			
			ImageView imageView = (ImageView) openFeedbackView.getTag(R.id.btnToggle);
			if (imageView != null) {
				setFeedbackIcon(imageView, true);
			}
			openFeedbackView = null;
		}
	}

	/**
	 * Static wrapper that lets helper classes holding the view call the private method; the
	 * wrappers below work the same way.
	 */
	public static void hideFeedbackPanel(NewsListView view) {
		view.hideFeedbackPanel();
	}

	private int scrollOffset = 0;
	private int selectedPosition = -1;

	/**
	 * Returns the value it stores, so callers can assign and test in one expression.
	 */
	public static boolean setImageLoadPaused(NewsListView view, boolean paused) {
		view.imageLoadPaused = paused;
		return paused;
	}

	public static int setScrollOffset(NewsListView view, int offset) {
		view.scrollOffset = offset;
		return offset;
	}

	public static int getScrollOffset(NewsListView view) {
		return view.scrollOffset;
	}

	public static int getSelectedPosition(NewsListView view) {
		return view.selectedPosition;
	}

	public static String getLogTag() {
		return TAG;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Resumes the data source on reattach; onDetachedFromWindow stops it.
		if (dataSource != null) {
			dataSource.resume();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Popups are dismissed and the view marked destroyed before the data source stops and the
		// superclass detaches.
		dismissPopups();
		destroyed = true;
		if (dataSource != null) {
			dataSource.stop();
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Finds a drawable id through reflection on R.drawable by field name. A name ending in ".png"
	 * is lowercased and stripped, so "Hot_Tag.png" becomes "hot_tag"; other names are used as
	 * given. A missing field, or a null name failing on endsWith, is logged and -1 is returned.
	 */
	private int getDrawableId(String name) {
		int id = -1;
		try {
			if (name.endsWith(".png")) {
				name = name.toLowerCase().replace(".png", "");
			}
			id = R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			AppLog.log(TAG, "Cannot get drawable name:" + name);
		}

		return id;
	}

	public static int getDrawableId(NewsListView view, String name) {
		return view.getDrawableId(name);
	}

	// Returns the "today" or "yesterday" label for the given day, or an empty string.
	private static String getRelativeDayLabel(Calendar calendar) {
		Context context = HipuApplication.getInstance().getApplicationContext();
		String label = "";
		try {
			if (calendar != null) {
				Calendar now = Calendar.getInstance();
				// Comparing YEAR and DAY_OF_YEAR ignores the time of day, so any moment of the
				// current day counts as today.
				if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
						&& calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
					label = context.getString(R.string.date_today);
				} else {
					// Moving now back one day lets the same comparison detect yesterday, and
					// Calendar.add rolls the year, so on the first day of a year yesterday's YEAR
					// is the previous one.
					now.add(Calendar.DAY_OF_YEAR, -1);
					if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
							&& calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
						label = context.getString(R.string.date_yesterday);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		return label;
	}

	// Flattens the loaded news into adapter rows, optionally with date dividers and a footer row.
	public static ArrayList<ListItem> buildListItems(LinkedList<NewsItem> list, boolean withDateDividers, boolean appendFooter) {
		Context context = HipuApplication.getInstance().getApplicationContext();
		ArrayList<ListItem> result = new ArrayList<ListItem>();
		if (list != null) {
			// position counts input NewsItems, including ones that add no row; index numbers
			// output rows and starts at 1 with dividers on so that 0 is left for the first divider
			// added after the loop.
			int position = 0;
			int index = withDateDividers ? 1 : 0;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			// Later dividers are added only while labels stay relative. The first divider must be
			// today's; the first later divider with an empty label is still added but stops all
			// further ones. Example for items from today, yesterday, two and three days ago:
			// dividers for the first three days, none for the fourth.
			boolean addDividers = true;
			ListItem firstDivider = null;
			String dayLabel = "";
			String dateText = "";
			String lastDate = null;
			boolean hasTopics = false;
			for (NewsItem newsItem : list) {
				if (withDateDividers) {
					String date = newsItem.date;
					if (date != null) {
						// Keeps the text before the first space, the yyyy-MM-dd part of a
						// timestamp with a time after it.
						int space = date.indexOf(" ");
						if (space != -1) {
							date = date.substring(0, space);
						}

						// Divider work happens only when the day differs from the last parsed one,
						// so consecutive items of one day share a divider.
						if (lastDate == null || !lastDate.equals(date)) {
							try {
								calendar.setTime(format.parse(date));
							} catch (Exception e) {
								// On a parse failure the date becomes empty, so the previous day's
								// dateText and dayLabel are kept and lastDate is not moved on.
								date = "";
							}

							if (!"".equals(date)) {
								// The dashes turn into dots and DateFormatUtil adds the weekday
								// name.
								dateText = date.replace('-', '.') + " " + DateFormatUtil.getWeekday(calendar);
								dayLabel = getRelativeDayLabel(calendar);
								lastDate = date;
							}

							// The first divider is built but held back; it is inserted at the
							// front with index 0 once the loop ends.
							if (firstDivider == null) {
								if (!context.getString(R.string.date_today).equals(dayLabel)) {
									addDividers = false;
								}
								firstDivider = new ListItem(9, dayLabel, null, -1);
								firstDivider.dateText = dateText;
								firstDivider.dayLabel = dayLabel;
							} else if (addDividers) {
								if ("".equals(dayLabel)) {
									addDividers = false;
								}
								ListItem divider = new ListItem(9, dayLabel, null, -1);
								divider.dateText = dateText;
								divider.dayLabel = dayLabel;
								divider.index = index;
								index++;
								result.add(divider);
							}
						}
					}
				}

				if (newsItem.contentType == 0) {
					// In small-image mode a large-image item is downgraded in place on the
					// NewsItem itself: to three thumbnails (3) when it has at least three image
					// URLs, otherwise to one thumbnail (1).
					if (newsItem.displayType == 2 && HipuApplication.getInstance().isSmallImageMode()) {
						if (newsItem.imageUrls != null && newsItem.imageUrls.size() >= 3) {
							newsItem.displayType = 3;
						} else {
							newsItem.displayType = 1;
						}
					}

					ListItem item;
					// Display type 10 gets row type 14; every other plain item gets row type 0.
					if (newsItem.displayType == 10) {
						item = new ListItem(14, null, newsItem, position);
					} else {
						item = new ListItem(0, null, newsItem, position);
					}
					item.dateText = dateText;
					item.dayLabel = dayLabel;
					item.index = index;
					index++;
					result.add(item);
				} else if (newsItem.contentType == 2) {
					ItemExtra extra = newsItem.extra;
					if (extra instanceof NewsGroup) {
						NewsGroup group = (NewsGroup) newsItem.extra;
						LinkedList<NewsItem> children = group.getNews();
						if (children != null) {
							int subIndex = 0;
							for (NewsItem child : children) {
								if (child.displayType > 1) {
									child.displayType = 1;
								}
								ListItem item = new ListItem(2, extra.title, child, extra, position, subIndex);
								item.index = index;
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								result.add(item);
								subIndex++;
								index++;
							}

							if (children.size() > 0 && !TextUtils.isEmpty(group.moreUrl)) {
								TopicBlock more = new TopicBlock();
								more.url = group.moreUrl;
								more.id = group.moreId;
								more.title = group.moreTitle;
								ListItem item = new ListItem(3, more.title, more, position);
								item.index = index;
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								index++;
								result.add(item);
							}
						}
					}
				} else if (newsItem.contentType == 1) {
					ItemExtra extra = newsItem.extra;
					if (extra instanceof SubGroup) {
						SubGroup subGroup = (SubGroup) newsItem.extra;
						LinkedList<TopicBlock> blocks = subGroup.getBlocks();
						if (blocks != null) {
							int subIndex = 0;
							for (TopicBlock block : blocks) {
								ListItem item = new ListItem(1, extra.title, block, extra, position, subIndex);
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								item.index = index;
								if (!AppConfig.getInstance().getTopicFilter().isFiltered(block.id)) {
									index++;
									result.add(item);
								}
								subIndex++;
							}

							// The type 4 "more" row depends on the unfiltered block count, so it
							// is added even when the filter hid every block.
							if (blocks.size() > 0 && subGroup.hasMore) {
								ListItem item = new ListItem(4, subGroup.moreTitle, null, position);
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								item.index = index;
								index++;
								result.add(item);
							}
						}
					}
				} else if (newsItem.contentType == 7) {
					if (NetworkUtil.isWifi()) {
						ItemExtra extra = newsItem.extra;
						if (extra instanceof AdItem) {
							ListItem item;
							if (((AdItem) extra).style == 5) {
								item = new ListItem(8, "AD", newsItem, position);
							} else {
								item = new ListItem(7, "AD", newsItem, position);
							}
							item.dateText = dateText;
							item.dayLabel = dayLabel;
							item.index = index;
							index++;
							result.add(item);
						}
					}
				} else if (newsItem.contentType == 5) {
					ItemExtra extra = newsItem.extra;
					if (extra instanceof GroupSection) {
						// only the first topic section is shown
						if (hasTopics) {
							// position must still advance here because continue skips the
							// increment at the end of the loop.
							position++;
							continue;
						}
						hasTopics = true;

						GroupSection section = (GroupSection) newsItem.extra;
						LinkedList<TopicItem> topics = section.getTopics();
						if (topics != null) {
							for (TopicItem topic : topics) {
								ListItem item = new ListItem(5, extra.title, topic, extra, position, 0);
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								item.index = index;
								result.add(item);
								index++;
							}

							if (topics.size() > 0 && !TextUtils.isEmpty(section.moreUrl)) {
								TopicBlock more = new TopicBlock();
								more.url = section.moreUrl;
								more.id = section.moreId;
								more.title = section.moreTitle;
								ListItem item = new ListItem(3, more.title, more, position);
								item.dateText = dateText;
								item.dayLabel = dayLabel;
								item.index = index;
								index++;
								result.add(item);
							}
						}
					}
				} else if (newsItem.contentType == 6 && newsItem.extra instanceof GroupItem) {
					LinkedList groupItems = ((GroupItem) newsItem.extra).getItems();
					if (groupItems != null) {
						ListItem item = new ListItem(6, "", groupItems, position);
						item.dateText = dateText;
						item.dayLabel = dayLabel;
						item.index = index;
						index++;
						result.add(item);
					}
				}

				// Runs for every input item, including content types that add no row, so position
				// stays the item's index in the source list.
				position++;
			}

			if (withDateDividers && firstDivider != null) {
				firstDivider.index = 0;
				result.add(0, firstDivider);
			}

			// The footer row gets no date labels and keeps the index ListItem gives it.
			if (appendFooter) {
				ListItem footer = new ListItem(13, "", null, -1);
				index++;
				result.add(footer);
			}
		}

		return result;
	}

	/**
	 * Binds a news row whose data must be a NewsItem. The holder built on first use is stored on
	 * the view under R.id.channel_news_normal_item, so later binds of the recycled view skip the
	 * findViewById calls.
	 */
	private void bindItemView(int position, View view, ListItem listItem, boolean showHeader) {
		// Reuse the cached view holder when present.
		NewsItemViewHolder viewHolder = (NewsItemViewHolder) view.getTag(R.id.channel_news_normal_item);
		if (viewHolder == null) {
			viewHolder = new NewsItemViewHolder();
			viewHolder.topDivider = view.findViewById(R.id.topDivider);
			viewHolder.middleDivider = view.findViewById(R.id.middleDivider);
			viewHolder.headerTitle = (TextView) view.findViewById(R.id.headerTitle);
			viewHolder.image = (ImageView) view.findViewById(R.id.news_image);
			viewHolder.title = (TextView) view.findViewById(R.id.news_title);
			viewHolder.source = (TextView) view.findViewById(R.id.news_source);
			viewHolder.time = (TextView) view.findViewById(R.id.news_time);
			viewHolder.largeImage = (ImageView) view.findViewById(R.id.large_news_image);
			viewHolder.likeCount = (TextView) view.findViewById(R.id.txtLikeCount);
			viewHolder.hotFlag = (ImageView) view.findViewById(R.id.hotFlag);
			viewHolder.commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
			viewHolder.image1 = (ImageView) view.findViewById(R.id.news_img1);
			viewHolder.image2 = (ImageView) view.findViewById(R.id.news_img2);
			viewHolder.image3 = (ImageView) view.findViewById(R.id.news_img3);
			viewHolder.imageLine = view.findViewById(R.id.imgLine);
			viewHolder.typeTag = (ImageView) view.findViewById(R.id.type_tag);
			viewHolder.videoTag = (ImageView) view.findViewById(R.id.video_tag);
			viewHolder.imageFrame = view.findViewById(R.id.news_image_frame);
			viewHolder.feedback = buildFeedbackHolder(view);

			// Views up to 480 pixels wide get smaller text. This happens only when the holder is
			// created, so the sizes stay with the recycled view.
			if (screenWidth < 481) {
				viewHolder.title.setTextSize(16.5f);
				viewHolder.source.setTextSize(11f);
				viewHolder.time.setTextSize(11f);
				
				if(viewHolder.summary != null) {
					viewHolder.summary.setTextSize(12.5f);
				}
				
				viewHolder.likeCount.setTextSize(11f);
				viewHolder.commentCount.setTextSize(11f);
			}

			view.setTag(R.id.channel_news_normal_item, viewHolder);
		}

		// With the header shown, the sticky mode hides the top divider for positions 0 and 1, the
		// plain mode only for position 0; later positions show it.
		if (showHeader) {
			if (position < 2) {
				if(stickyDateHeader) {
					viewHolder.topDivider.setVisibility(View.GONE);
				} else {
					if(position == 0) {
						viewHolder.topDivider.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.topDivider.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.topDivider.setVisibility(View.GONE);
			viewHolder.middleDivider.setVisibility(View.VISIBLE);
		}

		NewsItem newsItem = (NewsItem) listItem.data;
		if (newsItem.displayType == 4 || newsItem.displayType == 5) {
			viewHolder.typeTag.setVisibility(View.VISIBLE);
			viewHolder.typeTag.setImageResource(R.drawable.list_tag_topics);
		} else {
			viewHolder.typeTag.setVisibility(View.GONE);
		}

		// The video tag shows only for display type 20 in plain rows (type 0), not inside groups.
		if (newsItem.displayType == 20) {
			if (listItem.type == 0) {
				viewHolder.videoTag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.videoTag.setVisibility(View.GONE);
			}
		} else {
			viewHolder.videoTag.setVisibility(View.GONE);
		}

		boolean isRead = AppConfig.getInstance().isRead(newsItem.docId);

		// In a group row only the first child (subIndex 0) shows the group title as a header.
		if (listItem.type == 2) {
			if (listItem.subIndex == 0) {
				viewHolder.topDivider.setVisibility(View.VISIBLE);
				viewHolder.headerTitle.setVisibility(View.VISIBLE);
				viewHolder.headerTitle.setText(listItem.title);
				// -1 is the "no color" mark, since parseColorSafe returns -1 on failure; white
				// also has the int value -1, so it falls back to the default too.
				int titleColor = -1;

				ItemExtra extra = listItem.extra;
				if (extra != null && extra.titleColor != null) {
					titleColor = parseColorSafe(extra.titleColor);
				}

				if (nightMode) {
					titleColor = Color.rgb(0x99, 0x99, 0x99);
				}

				if (titleColor == -1) {
					titleColor = Color.rgb(0x44, 0x44, 0x44);
				}

				viewHolder.headerTitle.setTextColor(titleColor);

				// The header color is applied last: the parsed header color if there is one, else
				// the extended color resource, so either way it replaces the title color chosen
				// above.
				int headerColor = -1;
				if (extra != null && extra.headerColor != null) {
					headerColor = parseColorSafe(extra.headerColor);
				}

				if (headerColor == -1) {
					viewHolder.headerTitle.setTextColor(getResources().getColor(R.color.extended));
				} else {
					viewHolder.headerTitle.setTextColor(headerColor);
				}
			} else {
				viewHolder.headerTitle.setVisibility(View.GONE);
			}

			if (newsItem.flag == 1) {
				viewHolder.hotFlag.setImageResource(R.drawable.list_tag_hot);
				viewHolder.hotFlag.setVisibility(View.VISIBLE);
			} else if (newsItem.flag == 2) {
				viewHolder.hotFlag.setImageResource(R.drawable.list_tag_recommend);
				viewHolder.hotFlag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hotFlag.setVisibility(View.GONE);
			}

		} else {
			// An item without tags has no header. Flag 1 shows the hot tag; flag 2 shows the
			// recommend tag unless the item is read and has a doc label other than "-999".
			// INVISIBLE keeps the tag's space in the layout, unlike GONE.
			if (TextUtils.isEmpty(newsItem.tags)) {
				viewHolder.headerTitle.setVisibility(View.GONE);
				if (newsItem.flag == 1) {
					viewHolder.hotFlag.setImageResource(R.drawable.list_tag_hot);
					viewHolder.hotFlag.setVisibility(View.VISIBLE);
				} else if (newsItem.flag == 2) {
					viewHolder.hotFlag.setImageResource(R.drawable.list_tag_recommend);

					boolean hasTag = false;
					if (isRead) {
						String label = lookupLabel(newsItem.docId);
						if (label != null && !label.equals("-999")) {
							hasTag = true;
						}
					}

					if (hasTag) {
						viewHolder.hotFlag.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.hotFlag.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.hotFlag.setVisibility(View.INVISIBLE);
				}
			} else {
				// An item with tags shows the "also like" line built from them, in grey, as its
				// header.
				viewHolder.topDivider.setVisibility(View.VISIBLE);
				viewHolder.headerTitle.setVisibility(View.VISIBLE);
				viewHolder.hotFlag.setVisibility(View.INVISIBLE);
				String tagLine = buildAlsoLikeText(newsItem.tags);
				viewHolder.headerTitle.setText(tagLine);
				viewHolder.headerTitle.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			}
		}

		viewHolder.title.setText(newsItem.title);
		setReadTextColor(viewHolder.title, isRead);
		viewHolder.source.setText(newsItem.source);
		viewHolder.time.setText(DateFormatUtil.formatTime(newsItem.date, view.getContext(), AppConfig.getInstance().timeOffset));

		// The like count is shown when at least one like exists or the user liked the item, so a
		// liked item with a count of zero still shows it.
		if (newsItem.likeCount < 1 && !newsItem.liked) {
			viewHolder.likeCount.setVisibility(View.GONE);
		} else {
			viewHolder.likeCount.setVisibility(View.VISIBLE);
			viewHolder.likeCount.setText(String.valueOf(newsItem.likeCount));
			setLikeIcon(viewHolder.likeCount, newsItem.liked);
		}

		// Only counts above 1 are shown, so a single comment is hidden.
		if (newsItem.commentCount > 1) {
			viewHolder.commentCount.setText(String.valueOf(newsItem.commentCount));
			viewHolder.commentCount.setVisibility(View.VISIBLE);
		} else {
			viewHolder.commentCount.setVisibility(View.GONE);
		}

		// Source types 9, 13 and 15 disable the feedback toggle and add right padding to the time
		// instead.
		if (sourceType == 9 || sourceType == 13 || sourceType == 15) {
			viewHolder.feedback.toggleButton.setClickable(false);
			viewHolder.feedback.toggleIcon.setVisibility(View.GONE);
			viewHolder.feedback.divider.setVisibility(View.GONE);
			viewHolder.feedback.panel.setVisibility(View.GONE);
			viewHolder.time.setPadding(0, 0, (int) (15 * density), 0);
		} else {
			viewHolder.feedback.toggleButton.setVisibility(View.VISIBLE);
			viewHolder.feedback.toggleButton.setOnClickListener(feedbackClickListener);
			// The toggle carries the holder under R.id.feedback and the position under
			// R.id.btnToggle, and the panel carries the position plus its toggle icon;
			// hideFeedbackPanel reads that icon back.
			viewHolder.feedback.toggleButton.setTag(R.id.feedback, viewHolder.feedback);
			viewHolder.feedback.toggleButton.setTag(R.id.btnToggle, position);
			setFeedbackIcon(viewHolder.feedback.toggleIcon, true);
			viewHolder.feedback.panel.setVisibility(View.GONE);
			viewHolder.feedback.likeButton.setOnClickListener(dividerClickListener);
			viewHolder.feedback.unlikeButton.setOnClickListener(dividerClickListener);
			viewHolder.feedback.panel.setTag(position);
			viewHolder.feedback.panel.setTag(R.id.btnToggle, viewHolder.feedback.toggleIcon);

			viewHolder.feedback.likeButton.setTag(viewHolder);
			viewHolder.feedback.unlikeButton.setTag(viewHolder);
		}

		// Three thumbnails for type 3, one thumbnail for 1, 5 and 20, and the large image for 2
		// and 4, which loads only on Wi-Fi; any other type cancels loading and hides the image
		// frame. A networkType of 0 hides thumbnails.
		int displayType = newsItem.displayType;
		if (displayType == 3) {
			if (HipuApplication.getInstance().networkType == 0) {
				viewHolder.imageLine.setVisibility(View.GONE);

				ImageLoader.getInstance().cancel(viewHolder.image1);
				ImageLoader.getInstance().cancel(viewHolder.image2);
				ImageLoader.getInstance().cancel(viewHolder.image3);
			} else {
				viewHolder.imageLine.setVisibility(View.VISIBLE);

				// The thumbnail strip needs both a main image URL and at least three URLs;
				// otherwise it is hidden and pending loads are cancelled.
				if (newsItem.imageUrl != null && newsItem.imageUrls != null && newsItem.imageUrls.size() >= 3) {
					loadImage(viewHolder.image1, (String) newsItem.imageUrls.get(0), newsItem.docId, 3);
					loadImage(viewHolder.image2, (String) newsItem.imageUrls.get(1), newsItem.docId, 3);
					loadImage(viewHolder.image3, (String) newsItem.imageUrls.get(2), newsItem.docId, 3);
				} else {
					viewHolder.imageLine.setVisibility(View.GONE);

					ImageLoader.getInstance().cancel(viewHolder.image1);
					ImageLoader.getInstance().cancel(viewHolder.image2);
					ImageLoader.getInstance().cancel(viewHolder.image3);
				}
			}
		} else if (displayType == 1 || displayType == 5 || displayType == 20) {
			if (HipuApplication.getInstance().networkType == 0) {
				viewHolder.imageFrame.setVisibility(View.GONE);
			} else {
				viewHolder.imageFrame.setVisibility(View.VISIBLE);
				loadImageWithType(viewHolder.image, newsItem.imageUrl, newsItem.docId, displayType, 3);
			}
		} else if (displayType == 2 || displayType == 4) {
			if (!NetworkUtil.isWifi()) {
				viewHolder.largeImage.setVisibility(View.GONE);
			} else {
				loadImage(viewHolder.largeImage, newsItem.imageUrl, newsItem.docId, 1);
			}
		} else {
			ImageLoader.getInstance().cancel(viewHolder.image);

			viewHolder.imageFrame.setVisibility(View.GONE);
		}

		// The ListItem goes on the view's default tag, which updateStickyDateHeader and
		// openDetailPage read to identify visible rows.
		view.setTag(listItem);
	}

	public static void bindItemView(NewsListView view, int position, View itemView, ListItem listItem, boolean showHeader) {
		view.bindItemView(position, itemView, listItem, showHeader);
	}

	private void loadImage(ImageView view, String url, String docId, int size) {
		// Passing -1 as the display type means no video placeholder is chosen.
		loadImageWithType(view, url, docId, -1, size);
	}

	private void loadImageWithType(ImageView view, String url, String docId, int displayType, int size) {
		if (url != null) {
			view.setVisibility(View.VISIBLE);
			String tag = (String) view.getTag();
			// Loading is skipped when the view already shows a real bitmap for this URL: the tag
			// equals the URL and the drawable is a BitmapDrawable more than 1 pixel high.
			if (tag == null || !tag.equals(url) || !(view.getDrawable() instanceof BitmapDrawable)
					|| ((BitmapDrawable) view.getDrawable()).getIntrinsicHeight() <= 1) {
				// While imageLoadPaused is set, an uncached URL gets only a placeholder. Cached
				// URLs, and any URL while the flag is clear, go to the loader. Size 1 is the large
				// image and uses the big placeholder.
				if (imageLoadPaused && !ImageLoader.getInstance().isCached(url, size)) {
					if (!nightMode) {
						if (size == 1) {
							view.setImageResource(R.drawable.list_placeholder_big);
						} else if (displayType == 20) {
							view.setImageResource(R.drawable.list_video_empty);
						} else {
							view.setImageResource(R.drawable.list_placeholder_small);
						}
					} else if (size == 1) {
						view.setImageResource(R.drawable.list_placeholder_big_nt);
					} else if (displayType == 20) {
						view.setImageResource(R.drawable.list_video_empty);
					} else {
						view.setImageResource(R.drawable.list_placeholder_small_nt);
					}
				} else {
					ImageLoader.getInstance().load(view, url, size);
				}
			}
		} else if (displayType == 20) {
			view.setImageResource(R.drawable.list_video_empty);
		} else {
			view.setVisibility(View.GONE);
			ImageLoader.getInstance().cancel(view);
		}
	}

	/**
	 * Returns -1 when the string cannot be parsed.
	 */
	private int parseColorSafe(String colorStr) {
		int color = -1;
		try {
			color = Color.parseColor(colorStr);
		} catch (Exception e) {
			AppLog.log(TAG, "Color cannot parse:" + colorStr);
		}

		return color;
	}

	private String buildAlsoLikeText(String tags) {
		if (tags == null) {
			return null;
		}
		
		Context context = getContext();
		String also = context.getString(R.string.also_like);
		
		TagItem[] items = NewsItem.parseTags(tags);
		if(items.length < 1) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		
		float scale = 1.0f;
		try {
			// If the system font scale cannot be read, 1.0 is used.
			scale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE);
		} catch(Exception e) {
			// ignore
		}

		Paint paint = new Paint();
		paint.setTextSize(scale * 12.5f * density);
		Rect bounds = new Rect();
		paint.getTextBounds(also, 0, also.length(), bounds);
		float maxWidth = (screenWidth - 70 * density - bounds.width());

		String str = items[0].name;
		for (int i = 0; i < items.length; i++) {
			TagItem tag = items[i];
			sb.append("@");
			sb.append(tag.name);
			sb.append(" ");
			String s = sb.toString();

			paint.getTextBounds(s, 0, s.length(), bounds);
			if (bounds.width() < maxWidth) {
				str = s;
			} else {
				break;
			}
		}

		return str + also;
	}

	public static String getChannelId(NewsListView view) {
		return view.channelId;
	}

	/**
	 * Runs once, from the first setParams call: reads the display metrics, creates the adapter and
	 * click handling, and inflates the sticky header last when it is on.
	 */
	private void initView() {
		nightMode = HipuApplication.getInstance().nightMode;

		initialized = false;

		ListView listView = getRefreshableView();

		DisplayMetrics metrics = HipuApplication.getInstance().getDisplayMetrics();
		density = metrics.density;
		screenWidth = metrics.widthPixels;

		adapter = new NewsListAdapter(this, getContext());
		// The adapter takes this view so its rows can call back into the binding helpers here.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// A transparent selector removes the list's default press highlight.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		initListeners();

		if (stickyDateHeader) {
			inflateDateDivider();
		}
	}

	private void initListeners() {
		// The loading header text is lighter grey in night mode and darker grey by day.
		if (nightMode) {
			getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0xac, 0xac, 0xac));
		} else {
			getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
		}

		// Refresh and scroll events go to helper classes that hold this view.
		setOnRefreshListener(new RefreshListener(this));
		setOnScrollListener(new ScrollListener(this));
	}

	private void setLikeIcon(TextView text, boolean isLiked) {
		if (text == null) {
			return;
		}

		if (isLiked) {
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
		} else {
			if (nightMode) {
				text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
			} else {
				text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
			}
		}
	}

	public static void setLikeIcon(NewsListView view, TextView text, boolean isLiked) {
		view.setLikeIcon(text, isLiked);
	}

	private void setJokeLikeIcon(TextView text, boolean isLiked) {
		if (text == null) {
			return;
		}

		if (isLiked) {
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h, 0, 0, 0);
		} else {
			if (nightMode) {
				text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_nt, 0, 0, 0);
			} else {
				text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like, 0, 0, 0);
			}
		}
	}

	public static void setJokeLikeIcon(NewsListView view, TextView text, boolean isLiked) {
		view.setJokeLikeIcon(text, isLiked);
	}

	/**
	 * Finds a doc label by comparing docid.hashCode() with the stored hashes; the first matching
	 * entry wins, and null is returned when nothing matches or there is no list.
	 */
	private String lookupLabel(String docid) {
		LinkedList<HashLabel> list = AppConfig.getInstance().docLabels;
		if (list != null) {
			int key = docid.hashCode();
			for (HashLabel item : list) {
				if (item.hash.intValue() == key) {
					return item.label;
				}
			}
		}

		return null;
	}

	/**
	 * Read titles are dimmed, with separate grey shades for night and day.
	 */
	private void setReadTextColor(TextView text, boolean isRead) {
		if (isRead) {
			if (nightMode) {
				text.setTextColor(Color.rgb(127, 127, 127));
			} else {
				text.setTextColor(Color.rgb(130, 130, 130));
			}
		} else {
			if (nightMode) {
				text.setTextColor(Color.rgb(169, 177, 190));
			} else {
				text.setTextColor(Color.rgb(68, 68, 68));
			}
		}
	}

	public static void setReadTextColor(NewsListView view, TextView text, boolean isRead) {
		view.setReadTextColor(text, isRead);
	}

	/**
	 * A code of -1 starts the activity without a result; otherwise startActivityForResult uses the
	 * code. Both need an Activity context, and with any other context nothing is launched and the
	 * failure is logged.
	 */
	private void launchIntent(Intent intent, int inAnim, int outAnim, int code) {
		Context context = getContext();

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (code == -1) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, code);
			}

			activity.overridePendingTransition(inAnim, outAnim);
		} else {
			AppLog.log(TAG, "Cannot launch intent");
		}
	}

	private void startPageIntent(Intent intent) {
		launchIntent(intent, R.anim.slide_in_right, R.anim.stay, -1);
	}

	public static void startPageIntent(NewsListView view, Intent intent) {
		view.startPageIntent(intent);
	}

	/**
	 * Updates the item's local state first, keeping the count from dropping below 0, then
	 * ArticleStore, then sends the like through an ArticleActionTask whose result goes to
	 * loadCallback, and reports it to analytics.
	 */
	private void toggleLike(NewsItem newsItem) {
		if (newsItem.liked) {
			newsItem.liked = false;
			newsItem.likeCount--;
			if (newsItem.likeCount < 0) {
				newsItem.likeCount = 0;
			}

			ArticleStore.removeLike(newsItem.docId, newsItem.displayType);
		} else {
			newsItem.liked = true;
			newsItem.likeCount++;
			ArticleStore.addLike(newsItem);
		}

		ArticleActionTask task = new ArticleActionTask(loadCallback);
		task.setLikeParams(newsItem.docId, channelId, newsItem.displayType, sourceType, false, null);
		task.start();

		Analytics.reportLike(getContext(), newsItem.docId, channelId, ChannelNames.getName(sourceType), newsItem.impressionId);
	}

	public static void toggleLike(NewsListView view, NewsItem newsItem) {
		view.toggleLike(newsItem);
	}

	/**
	 * Opens the page through the context directly, with no custom transition; the uuid extra is
	 * registered with the application first.
	 */
	private void openWebPage(String newsUrl) {
		Intent intent = new Intent(getContext(), HipuWebViewActivity.class);
		intent.putExtra("url", newsUrl);

		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);
		getContext().startActivity(intent);

		Analytics.onEvent(getContext(), "clickWorldCupLink", newsUrl);
	}

	public static void openWebPage(NewsListView view, String newsUrl) {
		view.openWebPage(newsUrl);
	}

	/**
	 * The text views and buttons are looked up inside the feedback panel, so the item layout must
	 * contain R.id.feedback.
	 */
	private FeedbackViewHolder buildFeedbackHolder(View view) {
		FeedbackViewHolder viewHolder = new FeedbackViewHolder();
		viewHolder.panel = view.findViewById(R.id.feedback);
		viewHolder.toggleIcon = (ImageView) view.findViewById(R.id.toggleIcon);
		viewHolder.divider = view.findViewById(R.id.divider);

		viewHolder.toggleButton = view.findViewById(R.id.btnToggle);
		viewHolder.likeText = (TextView) viewHolder.panel.findViewById(R.id.txtLike);
		viewHolder.unlikeText = (TextView) viewHolder.panel.findViewById(R.id.txtUnlike);
		viewHolder.likeButton = viewHolder.panel.findViewById(R.id.btnLike);
		viewHolder.unlikeButton = viewHolder.panel.findViewById(R.id.btnUnlike);

		return viewHolder;
	}

	public static FeedbackViewHolder buildFeedbackHolder(NewsListView view, View itemView) {
		return view.buildFeedbackHolder(itemView);
	}

	public static boolean setDataLoaded(NewsListView view, boolean dataLoaded) {
		view.dataLoaded = dataLoaded;
		return dataLoaded;
	}

	public static DataSource getDataSource(NewsListView view) {
		return view.dataSource;
	}

	public static StatusListener getStatusListener(NewsListView view) {
		return view.statusListener;
	}

	/**
	 * isClose true shows the closed trigger icon, false the open one.
	 */
	private void setFeedbackIcon(ImageView view, boolean isClose) {
		if (isClose) {
			view.setImageResource(R.drawable.list_feedback_trigger);
		} else {
			view.setImageResource(R.drawable.list_feedback_trigger_up);
		}
	}

	public static void setFeedbackIcon(NewsListView view, ImageView icon, boolean isClose) {
		view.setFeedbackIcon(icon, isClose);
	}

	private void updateLikeIcon(FeedbackViewHolder holder, boolean isLike) {
		try {
			if (isLike) {
				holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike_h, 0, 0, 0);
			} else {
				if (nightMode) {
					holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike_nt, 0, 0, 0);
				} else {
					holder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike, 0, 0, 0);
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public static void updateLikeIcon(NewsListView view, FeedbackViewHolder holder, boolean isLike) {
		view.updateLikeIcon(holder, isLike);
	}

	private void updateUnlikeIcon(FeedbackViewHolder holder) {
		if (holder != null) {
			if (nightMode) {
				holder.unlikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_bigunlike_nt, 0, 0, 0);
			} else {
				holder.unlikeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_bigunlike, 0, 0, 0);
			}
		}
	}

	public static void updateUnlikeIcon(NewsListView view, FeedbackViewHolder holder) {
		view.updateUnlikeIcon(holder);
	}

	/**
	 * Opens a detail page for a NewsItem row and reports the click with the doc ids of the visible
	 * rows. The data source is stored in AppConfig.pendingListManager before the page starts.
	 */
	private void openDetailPage(Class<?> cls, ListItem listItem, boolean focusOnComments, boolean refineView) {
		NewsItem newsItem = (NewsItem) listItem.data;
		if (newsItem == null) {
			return;
		}

		Intent intent = new Intent(getContext(), cls);
		intent.putExtra("docid", newsItem.docId);
		intent.putExtra("index", listItem.index);
		intent.putExtra("source_type", sourceType);
		intent.putExtra("channelid", channelId);
		intent.putExtra("keywords", keywords);
		intent.putExtra("wordId", wordId);
		intent.putExtra("sourcename", sourceName);
		intent.putExtra("params", params);
		intent.putExtra("refineView", refineView);
		intent.putExtra("has_sticky_date_header", stickyDateHeader);
		if (focusOnComments) {
			intent.putExtra("scroll_to_comment", true);
		}

		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);

		if (dataSource != null) {
			dataSource.getNewsList();
			AppConfig.getInstance().pendingListManager = dataSource;
		}

		// Visible rows of types 0 and 2 fill docIds at their offset from the first visible
		// position, and other slots stay null. For example, visible positions 5 to 9 give five
		// slots. Channel names are collected only for source type 1.
		try {
			ListView listView = getRefreshableView();
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			int count = (end - start);
			String[] docIds = new String[count + 1];
			String[] sourceNames = null;
			if (sourceType == 1) {
				sourceNames = new String[count + 1];
			}

			for (int i = start; i <= end; i++) {
				View view = listView.getChildAt(i - start);
				if (view != null && view.getTag() != null) {
					Object object = view.getTag();
					if (object instanceof ListItem) {
						ListItem item = (ListItem) object;
						if (item.type == 0 || item.type == 2) {
							NewsItem visibleItem = (NewsItem) item.data;
							if (visibleItem != null) {
								docIds[i - start] = visibleItem.docId;
								if (sourceType == 1) {
									sourceNames[i - start] = visibleItem.channelName;
								}
							}
						}
					}
				}
			}

			String chanName = null;
			if (newsItem != null) {
				chanName = newsItem.channelName;
			}

			String cid;

			// The item's own channel name replaces the channel id only when the id starts with "-"
			// and the name is not empty.
			if (TextUtils.isEmpty(chanName) || !channelId.startsWith("-")) {
				cid = channelId;
			} else {
				cid = chanName;
			}

			String cname = ChannelNames.getName(sourceType);
			if (newsItem.displayType == 4 || newsItem.displayType == 5) {
				cname = "topic";
			}

			String topId = null;
			if (newsItem != null) {
				topId = newsItem.impressionId;
			}

			Analytics.reportDocClick(getContext(), newsItem.docId, cid, keywords, cname, docIds, sourceNames, null, topId);
		} catch (Exception e) {
			Analytics.reportDocClick(getContext(), newsItem.docId, null, null, "newslist", null, null, null, null);
		}

		startPageIntent(intent);
	}

	private void openNewsPage(ListItem listItem, boolean refineView) {
		openDetailPage(NewsActivity.class, listItem, false, refineView);
	}

	public static void openNewsPage(NewsListView view, ListItem listItem, boolean refineView) {
		view.openNewsPage(listItem, refineView);
	}

	private void openJokePage(ListItem listItem, boolean focusOnComments, boolean refineView) {
		openDetailPage(JokeActivity.class, listItem, focusOnComments, refineView);
	}

	public static void openJokePage(NewsListView view, ListItem listItem, boolean focusOnComments, boolean refineView) {
		view.openJokePage(listItem, focusOnComments, refineView);
	}

	/**
	 * Searches every row for the same docId; the loop does not stop, so the last match is the one
	 * opened, as a joke page scrolled to the comments.
	 */
	private void onCommentClicked(NewsItem newsItem) {
		if (newsItem != null) {
			ListItem item = null;
			for (ListItem listItem : items) {
				if (listItem.data instanceof NewsItem) {
					NewsItem other = (NewsItem) listItem.data;
					if (newsItem.docId.equals(other.docId)) {
						item = listItem;
					}
				}
			}

			if (item != null) {
				openJokePage(item, true, false);
			}
		}
	}

	public static void onCommentClicked(NewsListView view, NewsItem newsItem) {
		view.onCommentClicked(newsItem);
	}

	/**
	 * Reports a read, shows the sidebar mask, then opens the share screen from the bottom with
	 * request code 119.
	 */
	private void onShareClicked(NewsItem newsItem) {
		Intent intent = new Intent(getContext(), ShareAppActivity.class);
		intent.putExtra("newsData", newsItem);
		intent.putExtra("channelId", channelId);

		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		intent.putExtra("uuid", uuid);

		ReadReportTask task = new ReadReportTask(null);
		task.setParams(newsItem.docId, channelId, "newsContentView", newsItem.impressionId);
		task.start();
		setSidebarVisible(true);

		launchIntent(intent, R.anim.slide_in_from_bot, 0, 119);
	}

	public static void onShareClicked(NewsListView view, NewsItem newsItem) {
		view.onShareClicked(newsItem);
	}

	/**
	 * Does nothing unless the context is a SidebarHomeActivity with a mask view.
	 */
	private void setSidebarVisible(boolean visible) {
		Context context = getContext();
		if (context instanceof SidebarHomeActivity) {
			SidebarHomeActivity activity = (SidebarHomeActivity) context;
			if (activity.maskView != null) {
				if (visible) {
					activity.maskView.setVisibility(View.VISIBLE);
				} else {
					activity.maskView.setVisibility(View.GONE);
				}
			}
		}
	}

	public static ArrayList<ListItem> getItems(NewsListView view) {
		return view.items;
	}

	public static ArrayList<ListItem> setItems(NewsListView view, ArrayList<ListItem> items) {
		view.items = items;
		return items;
	}

	private void setAdapterPosition(int position) {
		adapter.setPosition(position);
	}

	public static void setAdapterPosition(NewsListView view, int position) {
		view.setAdapterPosition(position);
	}

	/**
	 * Uses the first date-divider row among the visible children. At or above the list top it
	 * keeps offset 0 and puts its date in the header. Below the top it pushes the header up by
	 * min(top - headerHeight, 0): header 60, top 40 gives -20, top 100 gives 0. It then notifies
	 * the listener, and the header takes the first child's date if that child is a plain row. An
	 * unchanged top keeps the previous offset.
	 */
	private void updateStickyDateHeader() {
		ListItem dateItem = null;
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		int yOffset = 0;
		for (int i = 0; i < count; i++) {
			View child = listView.getChildAt(i);
			if (child != null) {
				Object object = child.getTag();
				if (object instanceof ListItem) {
					ListItem item = (ListItem) object;
					if (item.type == 9) {
						dateItem = item;
						int childTop = child.getTop();
						if (childTop <= 0) {
							yOffset = 0;
						} else {
							int diff = childTop - lastTop;
							if (diff == 0) {
								yOffset = headerOffset;
							} else {
								yOffset = Math.min(childTop - headerHeight, 0);
							}

							if (dateDividerListener != null) {
								dateDividerListener.onDateChanged(dateItem.dateText);
							}
							dateItem = null;
						}
						lastTop = childTop;
						break;
					}
				}
			}
		}

		if (dateItem != null) {
			updateDateDivider(dateItem.dateText, dateItem.dayLabel);
		} else {
			if (items.size() > 0 && listView.getChildCount() > 0) {
				View firstView = listView.getChildAt(0);
				if (firstView != null) {
					Object object = firstView.getTag();
					if (object instanceof ListItem) {
						ListItem item = (ListItem) object;
						if (item.type == 0) {
							updateDateDivider(item.dateText, item.dayLabel);
						}
					}
				}
			}
		}

		setHeaderOffset(yOffset);
	}

	public static void updateStickyDateHeader(NewsListView view) {
		view.updateStickyDateHeader();
	}

	/**
	 * Applies the offset only when it changed. Below Honeycomb it moves the top margin, which
	 * onLayout reads, otherwise translationY; on Ice Cream Sandwich and later alpha is 1 + offset
	 * / height, so -20 of 60 gives about 0.67. Only the header's area is invalidated.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setHeaderOffset(int offset) {
		if (headerOffset == Integer.MIN_VALUE || headerOffset != offset) {
			headerOffset = offset;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				MarginLayoutParams mlp = (MarginLayoutParams) headerView.getLayoutParams();
				mlp.topMargin = headerOffset;
				headerView.setLayoutParams(mlp);
			} else {
				headerView.setTranslationY(headerOffset);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				headerView.setAlpha(1 + (float) offset / headerView.getMeasuredHeight());
			}
			invalidate(0, 0, headerWidth, headerHeight);
		}
	}

	/**
	 * Slides the row left by its own width over 300 ms. Start and end Y are equal, so there is no
	 * vertical move; the listener gets the original height and position.
	 */
	private void slideOutView(final View view, final int position) {
		if (view == null) {
			return;
		}

		final int height = view.getHeight();
		int width = view.getWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		TranslateAnimation anim = new TranslateAnimation(0, -width, lp.height, lp.height);
		anim.setDuration(300);
		anim.setAnimationListener(new SlideOutAnimationListener(this, view, height, position));
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(anim);
	}

	public static void slideOutView(NewsListView view, View itemView, int position) {
		view.slideOutView(itemView, position);
	}

	@Override
	protected void onRefreshing(boolean b) {
		super.onRefreshing(b);

		// The floating header is hidden while refreshing or ready to refresh, and onReset shows it
		// again.
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();

		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The header is laid out at its top margin, which is how setHeaderOffset moves it below
		// Honeycomb.
		if (headerView != null) {
			MarginLayoutParams params = (MarginLayoutParams) headerView.getLayoutParams();
			int topOffset = params.topMargin;
			headerView.layout(0, topOffset, headerView.getMeasuredWidth(), topOffset + headerView.getMeasuredHeight());
		}
	}

	/**
	 * Changes the header only when the date text differs, saving the old text in lastDateText
	 * first.
	 */
	private void updateDateDivider(String date, String friendDate) {
		if (date == null || headerView == null) {
			return;
		}

		DateDividerViewHolder viewHolder = (DateDividerViewHolder) headerView.getTag(R.id.dateDivider);
		TextView dateView = viewHolder.date;
		String oldText = (String) dateView.getText();
		if (!date.equals(oldText)) {
			lastDateText = oldText;
			dateView.setText(date);

			viewHolder.dateText.setText(friendDate);
		}
	}

	public static void updateDateDivider(NewsListView view, String date, String friendDate) {
		view.updateDateDivider(date, friendDate);
	}

	/**
	 * The header is inflated with this view as parent for its layout params but not attached;
	 * dispatchDraw draws it. Its height grows by 1 pixel.
	 */
	private void inflateDateDivider() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (nightMode) {
			headerView = inflater.inflate(R.layout.news_item_date_divider_night, this, false);
		} else {
			headerView = inflater.inflate(R.layout.news_item_date_divider, this, false);
		}
		DateDividerViewHolder viewHolder = new DateDividerViewHolder();
		viewHolder.date = (TextView) headerView.findViewById(R.id.date);
		viewHolder.dateText = (TextView) headerView.findViewById(R.id.dateText);

		ImageView middleDivider = (ImageView) headerView.findViewById(R.id.middleDivider);
		middleDivider.setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.topDivider).setVisibility(View.GONE);

		int baseHeight = headerView.getLayoutParams().height;
		headerView.getLayoutParams().height = baseHeight + 1;
		headerView.setTag(R.id.dateDivider, viewHolder);
	}

	/**
	 * Measures at this view's exact width with unlimited height; the size is kept from the first
	 * measurement only.
	 */
	private void measureHeaderView(View view) {
		if (view != null) {
			int width = getMeasuredWidth();
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

			measureChild(view, widthSpec, heightSpec);

			if (headerWidth == Integer.MIN_VALUE || headerHeight == Integer.MIN_VALUE) {
				headerWidth = headerView.getMeasuredWidth();
				headerHeight = headerView.getMeasuredHeight();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			measureHeaderView(headerView);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Drawn after the list children so the header stays on top of them.
		if (headerView != null) {
			if (headerView.getVisibility() != View.GONE) {
				drawChild(canvas, headerView, 0);
			}
		}
	}

	/**
	 * Returns 0 when there is no data source or no list.
	 */
	public int getCurrentCount() {
		int count = 0;
		if (dataSource != null && dataSource.getNewsList() != null) {
			count = dataSource.getNewsList().size();
		}

		return count;
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Search mode turns off pull-to-refresh from the top.
		if (searchMode) {
			return false;
		}

		return super.isReadyForPullStart();
	}

	/**
	 * Rebinds the view to a new data source. The old source is stopped and its callback cleared
	 * before being replaced. A null Bundle is read as empty, while params keeps the null. The
	 * channel name falls back from "channelname" to "sourcename" to "keywords". If the factory
	 * returns null the method stops there and dataSource stays null.
	 */
	public void setParams(int id, Bundle sourceParams) {
		imageLoadPaused = false;
		if (sourceParams != null) {
			showRoleTip = sourceParams.getBoolean("showRoleTip", false);
		}

		if (!dataLoaded) {
			dataLoaded = true;
			initView();
		}

		// Every source except type 9 gets its own pull, release and refreshing labels.
		if (id != 9) {
			LoadingLayoutProxy layoutProxy = (LoadingLayoutProxy) getLoadingLayoutProxy(true, false);
			layoutProxy.setReleaseLabel("释放后推荐新内容");
			layoutProxy.setRefreshingLabel("正在努力计算中...");
			layoutProxy.setPullLabel("下拉推荐新内容");
		}

		if (loadingText != null) {
			loadingText.setText(R.string.list_loading);
		}

		if (dataSource != null) {
			dataSource.stop();
			dataSource.setCallback(null);
		}

		dataSource = null;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		sourceType = id;
		params = sourceParams;
		if (sourceParams == null) {
			sourceParams = Bundle.EMPTY;
		}
		channelId = sourceParams.getString("channelid");
		keywords = sourceParams.getString("keywords");
		wordId = sourceParams.getString("wordId");
		sourceName = sourceParams.getString("sourcename");
		channelName = sourceParams.getString("channelname");
		
		if(channelName == null && sourceName != null) {
			channelName = sourceName;
		}
		
		if(channelName == null && keywords != null) {
			channelName = keywords;
		}

		dataSource = DataSourceFactory.create(id, sourceParams);
		if (dataSource == null) {
			AppLog.log(TAG, "get correct data source failed. Close News ListView.");

			return;
		}

		// Registering this view as callback routes load results to onDataResult; the status
		// listener then reflects whether a load is already running.
		dataSource.register(this, null);
		if (dataSource.isLoading()) {
			if (statusListener != null) {
				statusListener.showLoading(true);
			}
		} else {
			if (statusListener != null) {
				statusListener.showLoading(false);
			}
		}

		if (sourceType == 15) {
			autoLoadEnabled = false;
		}
	}
	
	public LinkedList getNewsList() {
		LinkedList linkedList = null;
		if (dataSource != null) {
			linkedList = dataSource.getNewsList();
		}

		return linkedList;
	}

	/**
	 * Handles a finished load. Result 0 sends the loading broadcast, shows a toast for partial
	 * loads unless the error is network_error, runs the headlines hook for source 0 and shows the
	 * new-items tip. A full refresh then updates the list and status. finishLoad is always called
	 * last.
	 */
	@Override
	public void onDataResult(int result, boolean isFullRefresh, int errorMsg) {
		if(dataSource.getNewsList() == null || dataSource.getNewsList().size() < 1) {
			if (loadingText != null) {
				loadingText.setText(R.string.list_loading);
			}
		}
			
		if (result == 0) {
			Intent intent = new Intent("com.wellatro.history.newslist_loading");
			intent.putExtra("loading", false);
			getContext().sendBroadcast(intent);
		}

		onRefreshComplete();

		if (statusListener != null) {
			statusListener.showLoading(false);
		}

		if (result == 0) {
			if (!isFullRefresh) {
				if (errorMsg > 0 && errorMsg != R.string.network_error) {
					Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}

		if (result == 0 && sourceType == 0) {
			dataSource.onHeadlinesLoaded();
		}

		if (result == 0) {
			showLoadingTip();
		}

		// The list is hidden while the adapter refreshes and shown afterwards. More than one item
		// gives "finished" or "loading" text depending on isAllLoaded; one item or none leaves the
		// text blank.
		if (isFullRefresh && adapter != null) {
			ListView listView = getRefreshableView();
			listView.setVisibility(View.GONE);

			if (dataSource.getNewsList() != null && dataSource.getNewsList().size() > 1) {
				if (dataSource.isAllLoaded()) {
					if (loadingText != null) {
						loadingText.setText(R.string.list_load_finished);
					}
				} else {
					if (loadingText != null) {
						loadingText.setText(R.string.list_loading);
					}
				}
			} else {
				if (loadingText != null) {
					loadingText.setText("");
				}
			}

			adapter.notifyDataSetChanged();

			listView.setVisibility(View.VISIBLE);
			
			if (headerView != null && items.size() > 0) {
				headerView.setVisibility(View.VISIBLE);
			}
		}

		if (isFullRefresh) {
			LinkedList list = dataSource.getNewsList();
			if(statusListener != null) {
				statusListener.showLoading(false);
				
				if(list == null || list.size() < 1) {
					statusListener.showEmpty(true);
				} else {
					statusListener.showEmpty(false);
				}
			}
		}
		
		dataSource.finishLoad();
	}

	/**
	 * Skipped without a listener and for source types 13 and 15. No new items gives a message only
	 * before the first load; otherwise the count is reported as jokes, hot news or news. Any
	 * failure is ignored.
	 */
	private void showLoadingTip() {
		if (statusListener == null) {
			return;
		}

		if (sourceType == 13 || sourceType == 15) {
			return;
		}

		try {
			if (dataSource.getNewCount() < 1) {
				if (!dataLoaded) {
					if (sourceType == 4) {
						statusListener.showMessage(getContext().getString(R.string.hot_no_new_news));
					} else {
						if (searchMode) {
							statusListener.showMessage(getContext().getString(R.string.search_no_new_news));
						} else {
							if (NetworkUtil.isConnected()) {
								statusListener.showMessage(getContext().getString(R.string.no_new_news));
							}
						}
					}
				}
			} else {
				if (dataSource.getNewsList().size() > 0 && ((NewsItem) dataSource.getNewsList().get(0)).displayType == 10) {
					statusListener.showMessage(getContext().getString(R.string.has_new_jokes, dataSource.getNewCount()));
				} else {
					if (sourceType == 4) {
						statusListener.showMessage(getContext().getString(R.string.has_new_hot_news, dataSource.getNewCount()));
					} else {
						statusListener.showMessage(getContext().getString(R.string.has_new_news, dataSource.getNewCount()));
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public static boolean isImageLoadPaused(NewsListView view) {
		return view.imageLoadPaused;
	}

	/**
	 * Picks the row to show: with lastReadIndex at least 0 the position itself, otherwise position
	 * + 1, kept at 0 or more. Past the end it moves back 2, so with 10 rows position 9 gives 10
	 * and then 8. The returned doc is refreshed and both shared markers cleared, and a scroll is
	 * posted when the row sits on or outside the visible edges.
	 */
	public void scrollToPosition(int position) {
		if (AppConfig.getInstance().lastReadIndex >= 0) {
			selectedPosition = position;
		} else {
			selectedPosition = position + 1;
		}

		lastPosition = position;

		if (selectedPosition < 0) {
			selectedPosition = 0;
		}

		if (selectedPosition >= adapter.getCount()) {
			selectedPosition = selectedPosition - 2;
			if (selectedPosition < 0) {
				selectedPosition = 0;
			}
		}

		String docid = HipuApplication.getInstance().returnedDocId;
		if (AppConfig.getInstance().lastReadIndex >= 0) {
			if (docid != null) {
				dataSource.refreshItem(docid);
				adapter.notifyDataSetChanged();
			}
		}
		HipuApplication.getInstance().returnedDocId = null;

		AppConfig.getInstance().lastReadIndex = -1;
		ListView listView = getRefreshableView();
		int visibleStart = listView.getFirstVisiblePosition();
		int visibleEnd = listView.getLastVisiblePosition();

		if (selectedPosition <= visibleStart || selectedPosition >= visibleEnd) {
			listView.post(new ScrollToTopRunnable(this));
		}
	}

	public void dismissPopups() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (tipWindow != null) {
			tipWindow.dismiss();
			tipWindow = null;
		}
	}

	/**
	 * Stored weakly, so the view does not keep the handle alive.
	 */
	public void addListener(ListenerHandle listenerHandle) {
		listeners.add(new WeakReference<ListenerHandle>(listenerHandle));
	}

	/**
	 * Matches live handles by hashCode rather than by identity.
	 */
	public void removeListener(ListenerHandle listenerHandle) {
		for (int i = 0; i < listeners.size(); i++) {
			WeakReference<ListenerHandle> listener = listeners.get(i);
			if (listener.get() != null) {
				if (listener.get().hashCode() == listenerHandle.hashCode()) {
					listeners.remove(i);
				}
			}
		}
	}

	/**
	 * Clears each live handle's callback so no result reaches this view later, then marks it
	 * destroyed and dismisses popups.
	 */
	public void destroy() {
		for (WeakReference<ListenerHandle> ref : listeners) {
			ListenerHandle h = ref.get();
			if (h != null) {
				h.setCallback(null);
			}
		}

		destroyed = true;
		dismissPopups();
	}

	/**
	 * A partial refresh jumps to the top first. A fetch starts only with a data source and no
	 * refresh running, and the refreshing state shows only when fetch returns true.
	 */
	public void refresh(boolean full) {
		if(!full) {
			getRefreshableView().setSelection(0);
		}
		
		if (dataSource != null && !isRefreshing()) {
			if (dataSource.fetch(0, DataSource.DEFAULT_COUNT, full)) {
				setRefreshing();
			}
		}
	}

	/** Loads the whole list again (the profile calls it after an account change). */
	public void reload() {
		refresh(true);
	}

	public void setDateDividerChangeListener(DateDividerListener listener) {
		dateDividerListener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public static NewsListAdapter getAdapter(NewsListView view) {
		return view.adapter;
	}

	public static int getSourceType(NewsListView view) {
		return view.sourceType;
	}

	public void setIsFavorite(boolean favorite) {
		this.favoriteMode = favorite;
	}
}
