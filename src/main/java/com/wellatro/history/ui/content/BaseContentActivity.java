/*
 * Shows one news article at a time inside a swipeable view switcher and handles the reader's
 * actions on it: like, dislike, comment, share and font or night-mode options. Subclasses build
 * the pages and load the article through createContentView, fetchNews and bindNewsViews. onCreate
 * fills the article fields from saved state, a browser link, or intent extras. With extras, it
 * takes the list manager handed over through AppConfig.pendingListManager, and onSwipeNext walks
 * that list. Child screens are started for a result, and onActivityResult routes each request code
 * back into the same like, dislike and night-mode paths. Reading time is added up across onResume,
 * onPause, swipes and back presses, and sent with ReadReportTask.
 */
package com.wellatro.history.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.HipuBaseActivity;
import com.wellatro.history.ui.guide.CommentLoginActivity;
import com.wellatro.history.ui.share.ShareAppActivity;
import com.wellatro.history.ui.sidebar.SidebarHomeActivity;
import com.wellatro.history.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ActionBarCompat;
import unnamed.ActionBarItem;
import unnamed.ActionCallback;
import unnamed.ActionItemClickListener;
import unnamed.AlertDialogBuilder;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.ArticleActionTask;
import unnamed.ArticleStore;
import unnamed.ChannelNames;
import unnamed.ConfigManager;
import unnamed.DataCallback;
import unnamed.DataSource;
import unnamed.DislikeRequest;
import unnamed.FontSizeReceiver;
import unnamed.ListItem;
import unnamed.ListenerHandle;
import unnamed.LoginTipClickListener;
import unnamed.LoginTipDismissTask;
import unnamed.NewsCache;
import unnamed.NewsItem;
import unnamed.NewsPrefetchRequest;
import unnamed.PreferenceStore;
import unnamed.PrefetchTask;
import unnamed.PushNewsData;
import unnamed.QuestionAutoDismissTask;
import unnamed.QuestionCloseListener;
import unnamed.QuestionFormatter;
import unnamed.QuestionOkListener;
import unnamed.ReadReportTask;
import unnamed.RefreshHandler;
import unnamed.RequestCallbackImpl;
import unnamed.SessionTracker;
import unnamed.ShareChannel;
import unnamed.ShareDialogListener;
import unnamed.ShareUtil;
import unnamed.SwipeBackTipClickListener;
import unnamed.SwipeListener;
import unnamed.TabListener;
import unnamed.TencentWeiboHelper;
import unnamed.TipDismissListener;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.ViewSwitcherFactory;
import unnamed.WeiboAuthHelper;

/**
 * Abstract base for article screens. As SwipeListener it receives next and back swipes from the
 * view switcher, and as DataCallback it receives list updates from newsListManager.
 */
public abstract class BaseContentActivity extends HipuBaseActivity implements SwipeListener, DataCallback {

    /**
     * Set by createToolbar; showLoginTip drops its popup below this view.
     */
    private ViewGroup toolbarContainer;

    /**
     * Text of the Comment or CommentView toolbar button. It is null until createToolbar runs, so
     * every writer checks it first.
     */
    private TextView commentCountView = null;

    /**
     * Icon of the Like toolbar button, changed by updateLikeIcon; null until createToolbar runs.
     */
    private ImageView likeIcon = null;

    private PopupWindow loginTipPopup;

    private PopupWindow tipPopup;

    /**
     * Stays EMPTY unless getToolbarItems returns a non-null array in onCreate, so a null from a
     * subclass gives a toolbar with no buttons.
     */
    private ActionBarItem toolbarItems[] = ActionBarItem.EMPTY;

    /**
     * Shared by the ArticleActionTask and NewsPrefetchRequest instances this activity starts.
     */
    private ActionCallback requestCallback = new RequestCallbackImpl(this);

    private BroadcastReceiver fontSizeReceiver = null;

    /**
     * True when ActionBarCompat reports smart bar support in onCreate. While it is true,
     * updateLikeIcon does nothing, applyNightMode skips the toolbar, and onShareClicked passes
     * like-button extras.
     */
    private boolean smartBarEnabled = false;

    /**
     * Set from the options screen result (request 203) on SDK levels above GINGERBREAD_MR1.
     * onResume reads it to schedule a rebuild, and applyNightMode clears it.
     */
    private boolean nightModeChanged = false;

    /**
     * -1 means no notification to clear; otherwise it comes from the "notifyId" extra and
     * handlePushNews cancels it.
     */
    private int notifyId = -1;

    /**
     * Starts true so no tip shows by default. onCreate copies the application-wide flag, and
     * showSwipeBackTip acts only while this is false.
     */
    private boolean swipeBackTipShown = true;

    /**
     * Milliseconds of reading added up over earlier resumed spans of the current article. It is
     * reset to 0 after each swipe report.
     */
    private long readDuration = 0;

    /**
     * Wall-clock start of the current resumed span. For example, if onResume sets it to 1000 and
     * onPause runs at 4000, then readDuration grows by 3000.
     */
    private long readStartTime = 0;

    /**
     * Stays EMPTY unless getTabItems returns non-null; setupSmartBar makes one action bar tab for
     * each entry.
     */
    private ActionBarItem tabItems[] = ActionBarItem.EMPTY;

    /**
     * Overlay made visible before a child screen slides in, and hidden again in onResume.
     */
    private View maskView = null;

    Handler refreshHandler = new RefreshHandler(this);

    /**
     * Theme this screen was last built with. onResume compares it with the application value and
     * flips it before asking for a rebuild.
     */
    public boolean nightMode = false;

	protected boolean refineView = false;

	protected boolean needsRefresh = true;

    /**
     * showQuestionPopup sets this to "ignore" each time the popup appears.
     */
    public String questionAction = "yes";

    public String questionId = null;

    public PopupWindow questionPopup = null;

	protected String sourceName;

	protected String keywords;

	/**
	 * Position in newsList, not in the manager's raw list. newsList can hold non-article rows,
	 * which nextNews skips.
	 */
	protected int newsIndex = 0;

	/**
	 * -1 when the extra or saved value is missing. Browser links set it to 11, and value 10
	 * selects the push path.
	 */
	protected int sourceType = -1;

	public String channelId;

	protected String sourceId;

    public String docId;

	public SwipableViewSwitcher viewSwitcher = null;

	/**
	 * Taken over from AppConfig.pendingListManager; this activity registers itself as its listener
	 * and removes itself in onDestroy and onNewIntent.
	 */
	protected DataSource newsListManager = null;

	/**
	 * Raw list of ListItem rows built by NewsListView.buildListItems; nextNews casts each element
	 * to ListItem.
	 */
	protected ArrayList newsList = new ArrayList();

	protected boolean isLoading = false;

    /**
     * Added straight to the WindowManager, not to the activity's layout, so onDestroy must remove
     * it explicitly.
     */
    public View swipeBackTipView = null;

    View tipView = null;

    public WindowManager windowManager = null;
    
    View questionView = null;

    public NewsItem newsItem;

    /**
     * Only carried from the intent into saved state and back.
     */
    private Bundle params = null;

    /**
     * Passed to NewsListView.buildListItems whenever newsList is rebuilt.
     */
    private boolean hasStickyDateHeader = false;

    PopupWindow.OnDismissListener questionDismissListener = new TipDismissListener(this);

    /**
     * Picks one of four selectors from favorite and ThemeHelper.nightTheme, not from this
     * activity's nightMode field. The argument only gates the call: the image is always set on the
     * likeIcon field, and with the smart bar enabled nothing changes.
     */
    private void updateLikeIcon(ImageView imageView, boolean favorite) {
        if (imageView != null) {
            if (smartBarEnabled) {
                return;
            }
            if (likeIcon != null) {
                if (favorite) {
                    if (ThemeHelper.nightTheme) {
                        likeIcon.setImageResource(R.drawable.selector_news_like_nt);
                    } else {
                        likeIcon.setImageResource(R.drawable.selector_news_like);
                    }
                } else {
                    if (ThemeHelper.nightTheme) {
                        likeIcon.setImageResource(R.drawable.selector_news_unlike_nt);
                    } else {
                        likeIcon.setImageResource(R.drawable.selector_news_unlike);
                    }
                }
            }
        }
    }

    // accessors used by the helper classes of this activity
    public static void accessRemoveListener(BaseContentActivity activity, ListenerHandle handle) {
        activity.removeListener(handle);
    }

    public static ActionBarItem[] accessTabItems(BaseContentActivity activity) {
        return activity.tabItems;
    }

    public static void accessDismissLoginTip(BaseContentActivity activity) {
        activity.dismissLoginTip();
    }

    public static void accessOnFavoriteResult(BaseContentActivity activity, ListenerHandle handle) {
        activity.onFavoriteResult(handle);
    }

    public static void accessShareToWeibos(BaseContentActivity activity) {
        activity.shareToWeibos();
    }

    public static void accessOnDislikeResult(BaseContentActivity activity, ListenerHandle handle) {
        activity.onDislikeResult(handle);
    }

    public static void accessApplyNightMode(BaseContentActivity activity) {
        activity.applyNightMode();
    }
    
    public abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Type 0 builds the text with the first package name, and any other type uses the second;
     * shareToWeibos passes 0 and 2. newsItem must be non-null here.
     */
    protected String getShareMessage(int type) {
        String desUrl = null;
        if (type == 0) {
            desUrl = ShareUtil.getShareText(newsItem.docId, "com.sina.weibo", "weibo");
        } else {
            desUrl = ShareUtil.getShareText(newsItem.docId, "com.tencent.weibo", "weibo");
        }
        return getString(R.string.share_favorite_message, newsItem.title, desUrl);
    }

	@Override
    public void onNewsListUpdated(int requestType, boolean succ, int count) {
        if (succ) {
            newsList = NewsListView.buildListItems(newsListManager.getNewsList(), hasStickyDateHeader, false);
        }
    }
    
    /**
     * Does nothing for a null or empty url. The random uuid is stored in the application and also
     * sent as an extra, the same pairing used by the other screen launches here.
     */
    public void showSourceLink(String url) {
        Log.v("BaseContentActivity", "show source linkage:" + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, HipuWebViewActivity.class);
            intent.putExtra("url", url);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().storeUuid(uuid);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
        }
    }

    /**
     * handlePushNews passes true, while the browser-link paths in onCreate and onNewIntent pass
     * false.
     */
    protected abstract void fetchNews(boolean force);

    protected abstract void bindNewsViews();

	/**
	 * Sends nothing when the network is down; the network check shows a toast and returns before
	 * any request is built.
	 */
	public void onDislikeOption(int option) {
	    if (!HipuApplication.getInstance().isNetworkAvailable()) {
	        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
	        return;
	    }
	    // The request is registered with addListener before execute, and the item is removed from
	    // AppConfig at once without waiting for the reply.
	    DislikeRequest dislikeRequest = new DislikeRequest(null);	    
	    dislikeRequest.setParams(docId, channelId, sourceType, option, true, null);
	    addListener(dislikeRequest);
	    dislikeRequest.execute();
	    AppConfig.getInstance().removeNews(docId);
        Analytics.track(this, docId, channelId, "baseContentView", option,
                newsItem != null ? newsItem.source : null);
        // For source types 10 and 6 the screen just closes. Otherwise the index and docId are
        // recorded in AppConfig and the application, and the item is removed from ArticleStore
        // first, which needs a non-null newsItem.
        if (sourceType == 10 || sourceType == 6) {
            onBackPressed();
        } else {
            AppConfig.getInstance().lastReadIndex = newsIndex;
            HipuApplication.getInstance().returnedDocId = docId;
            ArticleStore.remove(docId, newsItem.sourceId);
            onBackPressed();
        }
    }
           
    protected abstract void onNewsChanged();

    /**
     * A count of zero or less hides the view, but its text is still updated.
     */
    public void setCommentCount(int count) {
        if (commentCountView != null) {
            if (count > 0) {
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
            commentCountView.setText(String.valueOf(count));
        }
    }

    public abstract void onFontSizeChanged();
    
    protected abstract ActionBarItem[] getToolbarItems();

    protected abstract ActionBarItem[] getTabItems();
    
    /**
     * Reached through accessOnFavoriteResult. It acts only when both the task status and its
     * result report success.
     */
    private void onFavoriteResult(ListenerHandle handle) {
        ArticleActionTask articleTask = (ArticleActionTask)handle;
        String docId = articleTask.getDocId();
        if (articleTask.getStatus().isSuccess() && articleTask.getResult().isSuccess()) {
            // The favorite count goes to the open article when its docId matches; otherwise the
            // manager updates the matching row in its list.
            if (newsItem != null && TextUtils.equals(newsItem.docId, docId)) {
                newsItem.favoriteCount = articleTask.getFavoriteCount();
            } else if (newsListManager != null) {
                newsListManager.updateFavoriteCount(docId, articleTask.getFavoriteCount(), true);
            }
            // A pending pushNews entry turns a successful favorite into a question popup, unless
            // the activity is closing.
            if (AppConfig.getInstance().pushNews != null && !isFinishing()) {
                showQuestionPopup();                    
            }
        }
    }

    /**
     * Reached through accessOnDislikeResult. It clears favorited only when the reply is for the
     * article currently shown.
     */
    private void onDislikeResult(ListenerHandle handle) {
        DislikeRequest dislikeRequest = (DislikeRequest)handle;
        String docId = dislikeRequest.getDocId();
        if (dislikeRequest.getStatus().isSuccess() && dislikeRequest.getResult().isSuccess()) {
            if (newsItem != null && TextUtils.equals(newsItem.docId, docId)) {
                newsItem.favorited = false;
            }
        }
    }

    @Override
    public void onSwipeBack() {
        // Back swipes are ignored while the application's canSwipe is false.
        if (HipuApplication.getInstance().canSwipe)
            onBackPressed();
    }

    /**
     * bindNewsViews runs first so the subclass shows the current newsItem, then updateCounts
     * refreshes the toolbar values for it.
     */
    private void reloadNews() {
        bindNewsViews();
        updateCounts();
    }

    /** The in-layout toolbar: a button for each toolbar item, in the colours of nightMode. */
    private void createToolbar() {
        toolbarContainer = (ViewGroup) findViewById(R.id.toolbar_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (ActionBarItem item : toolbarItems) {            
            View actionButton = item.createView(inflater, toolbarContainer, nightMode); 
            // The Like icon and the comment text are kept so updateLikeIcon and updateCounts can
            // change them later without another lookup.
            if (item == ActionBarItem.Like) {
                likeIcon = (ImageView) (actionButton.findViewById(R.id.actionIcon));
            } else if (item == ActionBarItem.CommentView || item == ActionBarItem.Comment) {
                commentCountView = (TextView) (actionButton.findViewById(R.id.actionText));
            }            
            // Each button gets its own listener bound to its item.
            actionButton.setOnClickListener(new ActionItemClickListener(this, item));
        }
    }

    /**
     * Message 1000: nightMode is applied on this page. The base layout, toolbar and pages are made
     * again as onCreate and createContentView choose them; the list, index, item and read timer stay.
     */
    private void applyNightMode() {
        // Cleared first so the next onResume does not schedule another rebuild for the same
        // change.
        nightModeChanged = false;
        // setContentView replaces the whole view tree, so viewSwitcher, the toolbar references and
        // maskView must be looked up again, in the same order onCreate uses.
        setContentView(nightMode ? R.layout.news_view_base_layout_night : R.layout.news_view_base_layout);
        viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setFactory(new ViewSwitcherFactory(this));
        viewSwitcher.setOnSwipingListener(this);
        if (!smartBarEnabled) {
            createToolbar();
        }
        maskView = findViewById(R.id.mask);
        reloadNews();
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupSmartBar() {
        View top = findViewById(R.id.toolbar_container_frame);
        View content = findViewById(R.id.content_container);
        if (top != null && content != null) {
            ActionBar bar = getActionBar();
            if (bar == null) {
                AppLog.log("BaseContentActivity", "Smartbar not found.");
                return;
            }
            top.setVisibility(View.GONE);
            content.setPadding(0, 0, 0, 0);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            TabListener listener = new TabListener(this);
            for (ActionBarItem item : tabItems) {
                // A selectedIcon of -1 means none, so the plain icon is used instead.
                int tabIcon = (item.selectedIcon == -1) ? item.icon : item.selectedIcon;
                ActionBar.Tab tab = bar.newTab().setIcon(tabIcon).setTabListener(listener);
                bar.addTab(tab);
            }
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            ActionBarCompat.enableSmartBar(bar, true);            
        }
    }
    
    /**
     * Opens an article that arrived through a push notification. It clears the notification, looks
     * for a prefetched copy, reports the open, and then either shows the cached copy or shows a
     * stub while it prefetches.
     */
    private void handlePushNews() {
        AppLog.log("BaseContentActivity", "handlePushNews");
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If the application already recorded this same id, all notifications are cancelled. The
        // id is then stored and that single notification is cancelled.
        if (notifyId != -1) {
            AppLog.log("BaseContentActivity", "clear push notification");
            if (HipuApplication.getInstance().notifyId == notifyId) {
                nm.cancelAll();
            }

            HipuApplication.getInstance().notifyId = notifyId;
            nm.cancel(notifyId);            
        }

        boolean prefetched = false;
        // read pushed news from NewsCache
        newsItem = NewsCache.get(docId);
        if (newsItem != null) {
            AppLog.log("BaseContentActivity", "push news read news content");
            NewsItem curr = NewsCache.peek(docId);
            if (curr != null) {
                newsItem.listPosition = curr.listPosition;
                prefetched = true;
            }
        }
        PrefetchTask prefetch = new PrefetchTask(null);
        prefetch.execute();

        // announce push news as a news view
        Analytics.trackNewsOpened(this, docId, "news", "baseContentView");
        ReadReportTask readreport = new ReadReportTask(null);
        readreport.setParams(docId, null, "newsContentView");
        readreport.execute();
        // The cached copy is shown with fetchNews(true) before its cache entry is removed, so the
        // removal does not hit the item being bound.
        if (prefetched) {
            AppLog.log("BaseContentActivity", "going to call set news data");
            fetchNews(true);
            NewsCache.remove(docId);
        } else {
            // Without a cached copy, fetchNews gets a stub holding only the docId. newsItem is
            // then set back to null, and a one-document NewsPrefetchRequest is sent with
            // requestCallback.
            newsItem = new NewsItem();
            newsItem.docId = docId;
            AppLog.log("BaseContentActivity", "push news not prefetched");
            fetchNews(true);

            AppLog.log("BaseContentActivity", "going to prefetch push news");
            newsItem = null;
            NewsPrefetchRequest newsRequest = new NewsPrefetchRequest(requestCallback);
            newsRequest.setDocIds(new String[] { docId }, true, true);
            addListener(newsRequest);
            newsRequest.execute();
        }
    }
    
    /**
     * Any open login tip is dismissed first, so only one is shown at a time.
     */
    private void showLoginTip() {
        dismissLoginTip();
        Analytics.track("ShowLoginTips");
        // Sizes are in dp scaled by density. At density 2.0 the strip is 80 px tall and is pulled
        // up 28 px over the toolbar.
        float density = HipuApplication.getInstance().getDisplayMetrics().density;
        TextView view = new TextView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(density * 40)));
        view.setBackgroundResource(R.drawable.notice);
        view.setText(getText(R.string.tip_favorite_login));
        view.setTextColor(getResources().getColor(R.color.text_white));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new LoginTipClickListener(this));        
        loginTipPopup = new PopupWindow(view, this.getWindow().getDecorView().getWidth(), (int)(density * 40));
        loginTipPopup.setOutsideTouchable(true);
        loginTipPopup.showAsDropDown(toolbarContainer, 0, (int)(density * -14));

        // The Handler is created on the calling thread, and LoginTipDismissTask is posted to run
        // after 3000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new LoginTipDismissTask(this), 3 * 1000);
    }
    
    private void dismissLoginTip() {
        if (loginTipPopup != null) {
            loginTipPopup.dismiss();
            loginTipPopup = null;
        }
    }

    private void showShareDialog() {
        Analytics.track("favorite_share_dialog_popup");
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder();
        dialogBuilder.setMessage(getString(R.string.tip_favorite_share))
            .setNegativeButton(getString(R.string.tip_favorite_share_cancel))
            .setPositiveButton(getString(R.string.tip_favorite_share_confirm))
            .setListener(new ShareDialogListener(this))
            .setContext(this)
            .show();
    }
    
    /**
     * The two helpers are tried one after the other, and each share is tracked only when its
     * helper returns true. newsItem must be non-null.
     */
    private void shareToWeibos() {
        if (WeiboAuthHelper.shareIfAuthorized(getShareMessage(0), ShareUtil.getShareUrl(newsItem.docId),
                null)) {
            Analytics.track(this, newsItem.docId, channelId, null, ShareChannel.WEIBO.code,
                    newsItem.source);
        }
        if (TencentWeiboHelper.shareIfAuthorized(getShareMessage(2), ShareUtil.getShareUrl(newsItem.docId),
                null)) {
            Analytics.track(this, newsItem.docId, channelId, null, ShareChannel.TENCENT_WEIBO.code,
                    newsItem.source);
        }
    }
    
    /**
     * Moves newsIndex forward to the next row that holds an article, and returns that row's
     * article or null.
     */
    private NewsItem nextNews() {
        // The index is incremented before the bounds check. At the end it is left at or past
        // newsList.size(): with 5 rows and index 4, index becomes 5 and null is returned.
        newsIndex++;
        NewsItem news = null;
        if (newsIndex >= newsList.size()) {
            return null;
        }
        
        ListItem item = (ListItem) newsList.get(newsIndex);
        // Only row types 0, 2 and 14 carrying a NewsItem count as articles. Other rows are skipped
        // by recursion: for rows [article, header, article] starting at index 0, the header at 1
        // is skipped and the article at 2 is returned. A null row stops the walk and returns null.
        if (item != null && (item.type == 0 || item.type == 2 || item.type == 14)
            && (item.data instanceof NewsItem)) {
            news = (NewsItem) item.data;
        } else if (item == null) {
            news = null;
        } else {
            news = nextNews();
        }

        return news;
    }
    
    private void trackNewsShown() {
        // ChannelNames turns the numeric sourceType into the name sent to Analytics.
        String sourceTypeStr = ChannelNames.getName(sourceType);
        Analytics.track(this, docId, channelId, keywords, sourceTypeStr, null, newsItem != null ? newsItem.source : null);
    }
    
    /**
     * Does nothing when newsItem is null. Otherwise it refreshes the comment count and the like
     * icon from newsItem.
     */
    private void updateCounts() {
        if (newsItem == null) {
            return;
        }
        if (commentCountView != null) {
            if (newsItem.commentCount > 0) {
                String text = String.valueOf(newsItem.commentCount);
                // Counts above 9999 are divided by 10000 with integer division and written with
                // the "%d万" pattern. So 12345 shows 1 with that suffix, while 9999 shows in full.
                if (newsItem.commentCount > 9999) {
                    int wan = newsItem.commentCount / 10000;
                    text = String.format("%d万", wan);
                }
                commentCountView.setText(text);
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
        updateLikeIcon(likeIcon, newsItem.favorited);
    }

    private void showSwipeBackTip() {
        // The shown flag is set in the field, the application and preferences before the view is
        // added, so the tip appears once even if adding it fails.
        if (!swipeBackTipShown) {
            swipeBackTipShown = true;
            HipuApplication.getInstance().swipeBackTipShown = true;
            PreferenceStore.setBoolean("tip_swipeback", true);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP;
            params.x = 0;
            params.y = 0;

            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            // FLAG_NOT_FOCUSABLE lets key input keep going to the activity while the full-screen
            // overlay is on top.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            params.format = PixelFormat.TRANSLUCENT;
            params.windowAnimations = 0; // style id

            LayoutInflater inflater = LayoutInflater.from(this);
            swipeBackTipView = inflater.inflate(R.layout.tip_swipeback, null);
            swipeBackTipView.setOnClickListener(new SwipeBackTipClickListener(this));
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            try {
                // A BadTokenException is swallowed. swipeBackTipView stays set, so onDestroy still
                // tries to remove it inside its own catch.
                windowManager.addView(swipeBackTipView, params);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    private void showQuestionPopup() {
        // Returns at once if the activity is finishing. Any earlier question popup is dismissed
        // before a new one is built.
        if (isFinishing()) {
            return;
        }

        if (questionPopup != null) {
            questionPopup.dismiss();
            questionPopup = null;
        }

        // The pending push data is read and then cleared from AppConfig, so each entry produces at
        // most one popup.
        PushNewsData pushNews = AppConfig.getInstance().pushNews;
        AppConfig.getInstance().pushNews = null;
        // 103 dp tall, for example 309 px at density 3.0. The width comes from the visible display
        // frame of viewSwitcher.
        int questionViewHeight = (int) (103 * HipuApplication.getInstance().getDisplayMetrics().density);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        questionView = inflater.inflate(R.layout.channel_question_layout, null);

        Rect r = new Rect();
        viewSwitcher.getWindowVisibleDisplayFrame(r);
        questionPopup = new PopupWindow(questionView, r.width(), questionViewHeight);
        questionPopup.setAnimationStyle(R.style.PopupAnimation);

        Drawable background = getResources().getDrawable(R.drawable.question_bg);
        questionPopup.setBackgroundDrawable(background);
        questionPopup.setFocusable(false);
        questionPopup.setTouchable(true);
        questionPopup.setOutsideTouchable(false);

        TextView question = (TextView) questionView.findViewById(R.id.txtQuestion);
        question.setText(QuestionFormatter.format(pushNews));

        ImageButton btnClose = (ImageButton) questionView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new QuestionCloseListener(this));

        Button btnOk = (Button) questionView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new QuestionOkListener(this));

        questionId = pushNews.questionId;
        // "ignore" is the action recorded unless something changes it before the popup is
        // dismissed.
        questionAction = "ignore";
        questionPopup.setOnDismissListener(questionDismissListener);

        Rect rect = new Rect();
        Window win = getWindow();
        // The top of the decor view's visible frame is the top edge of the usable area; rect.top +
        // 1 places the popup just below it.
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        try {
            questionPopup.showAtLocation(viewSwitcher, Gravity.TOP, 0, top + 1);
            // QuestionAutoDismissTask is posted for 10 seconds later. If showing fails with
            // BadTokenException, questionPopup is set to null and nothing is posted.
            viewSwitcher.postDelayed(new QuestionAutoDismissTask(this), 10 * 1000);
        } catch (WindowManager.BadTokenException e) {
            questionPopup = null;
        }

        Analytics.track(this, "showQuestion", "newsListView");
    }

    private void dismissTipPopup() {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }
    
    /**
     * Listens for the font size action; unregisterFontReceiver in onDestroy undoes the
     * registration.
     */
    private void registerFontReceiver() {
        fontSizeReceiver = new FontSizeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wellatro.history.news_activity.font_size_changed");
        registerReceiver(fontSizeReceiver, filter);
    }

    private void unregisterFontReceiver() {
        if (fontSizeReceiver != null) {
            unregisterReceiver(fontSizeReceiver);
            fontSizeReceiver = null;
        }
    }

    @Override
    public void onSwipeNext() {
        // Ignored while canSwipe is false. At the end of the list, a toast is shown and the
        // current article stays.
        if (!HipuApplication.getInstance().canSwipe) {
            return;
        }

        AppLog.debug("BaseContentActivity", "current index:" + newsIndex);
        NewsItem next = nextNews();
        if (next == null) {
            Toast.makeText(BaseContentActivity.this, R.string.last_page_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The read report for the article being left includes all earlier resumed spans. For
        // example, 5000 ms before a pause plus 2000 ms since the last resume sends 7000, then the
        // timer restarts at the current time with readDuration at 0.
        long current = System.currentTimeMillis();  
        ReadReportTask readreport = new ReadReportTask(null);
        readDuration += current - readStartTime;
        readreport.setParams(docId, channelId, "contentView", newsItem != null ? newsItem.source : null, readDuration);
        readreport.execute();
        readStartTime = current;
        readDuration = 0;
        
        // docId and newsItem are switched before showNext and reloadNews, so the incoming page
        // binds the new article.
        docId = next.docId;
        needsRefresh = true;

        NewsItem prev = newsItem;
        
        newsItem = next;
        viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
        viewSwitcher.showNext();
        
        reloadNews();
        
        // The window is the last ten rows: with 30 rows, index 21 through 29 qualifies, and
        // loadMore is called only when hasMore returns false.
        if (newsListManager != null && newsIndex > newsList.size() - 10 && !newsListManager.hasMore()) {
            newsListManager.loadMore();
        }

        // Subclass hook first, then analytics, then a new session from SessionTracker.
        onNewsChanged();
        trackNewsShown();
        SessionTracker.start();
    }

    /**
     * The mask is shown only in day mode. The docId, a stored uuid and the whole newsItem go to
     * AddCommentActivity under request code 111.
     */
    protected void openAddComment() {
        Analytics.track(this, "addComment");
        if (!nightMode) {
            maskView.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", docId);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().storeUuid(uuid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("news", newsItem);
        startActivityForResult(intent, 111);
        overridePendingTransition(R.anim.slide_in_from_bot, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 109 comes from onShareClicked. A like or unlike key in the "name" extra toggles
        // the like exactly as the toolbar button does.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            if (data != null) {
                String link = data.getStringExtra("name");
                if (link != null && (link.equals(ShareChannel.SHARE_LIKE.key) || link.equals(ShareChannel.SHARE_UNLIKE.key))) {
                    onLikeClicked(null);
                }
            }
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            if (data != null) {
                int option = data.getIntExtra("option", -1);
                if (option > 0) {
                    onDislikeOption(option);
                    if (option == 1) {
                        ToastUtil.show(this, R.string.feedback_dislike_tip);
                    } else {
                        ToastUtil.show(this, R.string.feedback_thanks_tip);
                    }
                }                
            }            
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            if (data != null) {
                int fontSizeChanged = data.getIntExtra("fontSizeChanged", 0);
                if (fontSizeChanged == 1) {
                    onFontSizeChanged();                    
                } else {
                    int nightModeChanged = data.getIntExtra("nightModeChanged", 0);
                    if (nightModeChanged == 1) {                        
                        // On newer SDK levels the flag lets onResume rebuild the views in place.
                        // On older ones the activity restarts itself with the same extras and
                        // finishes.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            this.nightModeChanged = true;
                        } else {
                            Intent intent = new Intent(this, getClass());
                            intent.putExtra("docid", docId);
                            intent.putExtra("index", newsIndex);
                            intent.putExtra("source_type", sourceType);
                            intent.putExtra("channelid", channelId);
                            intent.putExtra("keywords", keywords);
                            intent.putExtra("sourcename", sourceName);
                            startActivity(intent);
                            finish();
                        }
                    }
                }                
            }
        } else if (requestCode == 1001) {
            if (newsItem != null) {
                boolean success = (data != null) ? data.getBooleanExtra("accountChanged", false) : false;
                if (success) {
                    ArticleActionTask request = new ArticleActionTask(requestCallback);
                    request.setParams(docId, channelId, newsItem.sourceId, sourceType, true, null);
                    addListener(request);
                    request.execute();
                    newsItem.favorited = true;
                    newsItem.favoriteCount++;
                    updateLikeIcon(likeIcon, newsItem.favorited);
                    // Keeps the count from showing below zero.
                    if (newsItem.favoriteCount < 0) {
                        newsItem.favoriteCount = 0;
                    }                    
                }                
                if (PreferenceStore.getBoolean("favorite_share", false)) {
                    shareToWeibos();
                }
            }
        } 
    }

    public void onBackClicked(View view) {
        onBackPressed();
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {
        if ((sourceType == 10 || sourceType == 11) && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Looks at up to 100 running tasks.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
            if (tasks != null) {
                boolean foundMainActivity = false;
                ActivityManager.RunningTaskInfo taskInfo = null;
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    String packageName = task.baseActivity.getPackageName();
                    String className = task.baseActivity.getClassName();
                    if (packageName != null && packageName.equals("com.wellatro.history")) {
                        // A task qualifies when its base activity is not a NewsActivity or when it
                        // holds more than one activity. The first match is moved to the front.
                        if (!className.endsWith("NewsActivity") || task.numActivities > 1) {
                            taskInfo = task;
                            foundMainActivity = true;
                            break;
                        }
                    }
                }
                // With no such task, the home screen opens in a new cleared task. The early return
                // skips the read report below.
                if (!foundMainActivity) {
                    Intent intent = new Intent(this, SidebarHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    String uuid = UUID.randomUUID().toString();
                    HipuApplication.getInstance().storeUuid(uuid);
                    intent.putExtra("uuid", uuid);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    am.moveTaskToFront(taskInfo.id, 0);                    
                }
            }            
        } else {
            AppConfig.getInstance().pendingIndex = newsIndex;
            AppConfig.getInstance().pendingNewsList = null;
        }

        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
        Analytics.track(this, "closeNewsContentUI", "action", "backKey");        
        ReadReportTask readreport = new ReadReportTask(null);
        // The final read report adds the time since the last resume to readDuration.
        readDuration += System.currentTimeMillis() - readStartTime;
        readreport.setParams(docId, channelId, "contentView", newsItem != null ? newsItem.source : null, readDuration);
        readreport.execute();
    }

    /**
     * Does nothing when newsItem is null.
     */
    public void onCommentClicked(View view) {
        Intent intent = new Intent(this, NewsCommentsListActivity.class);
        if (newsItem != null) {
            intent.putExtra("news", newsItem);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().storeUuid(uuid);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            Analytics.trackCommentsOpened(this, docId, channelId, keywords);            
        }
    }

    /**
     * userInfo must be non-null here, because its status is read without a check.
     */
    public void onCommentWrite(View view) {
        UserInfo userInfo = AppConfig.getInstance().getUserInfo();
        // status 0 sends the user to the login screen (request 113) before any comment can be
        // written.
        if (userInfo.status == 0) {
            if (!nightMode) {
                maskView.setVisibility(View.VISIBLE);
            }
            Intent intent = new Intent(this, CommentLoginActivity.class);
            startActivityForResult(intent, 113);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);
        } else {
            openAddComment();   
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarItem[] items = getToolbarItems();
        if (items != null) {
            toolbarItems = items;
        }

        items = getTabItems();
        if (items != null) {
            tabItems = items;
        }

        // Supported devices get an action bar window for the smart bar; others get no title bar.
        boolean smartBarSupported = ActionBarCompat.isSmartBarSupported();
        if (smartBarSupported) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            smartBarEnabled = true;
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        nightMode = HipuApplication.getInstance().nightMode;
        int layout = R.layout.news_view_base_layout;
        if (nightMode) {
            layout = R.layout.news_view_base_layout_night;
        }
        setContentView(layout);

        UserInfo userInfo = AppConfig.getInstance().getUserInfo();
        // An account is set up when there is no user or the userId is negative.
        if (userInfo == null || userInfo.userId < 0) {
            HipuApplication.initAccount(this);
        }

        SessionTracker.start();
        viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setFactory(new ViewSwitcherFactory(this));
        viewSwitcher.setOnSwipingListener(this);
        
        // The smart bar path needs ICE_CREAM_SANDWICH or later. A device with smart bar support on
        // an older level still gets the in-layout toolbar, with smartBarEnabled true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && smartBarSupported) {
            setupSmartBar();
        } else {
            createToolbar();
        }
        maskView = findViewById(R.id.mask);
        
        swipeBackTipShown = HipuApplication.getInstance().swipeBackTipShown;        
        showSwipeBackTip();

        registerFontReceiver();

        // A restored activity gets its fields back from the keys written by onSaveInstanceState.
        // No list manager is restored, so newsList stays empty and the first swipe shows the
        // last-page toast.
        if (savedInstanceState != null) {
            docId = savedInstanceState.getString("docid");
            newsItem = (NewsItem)savedInstanceState.getSerializable("news");
            newsIndex = savedInstanceState.getInt("index", 0);
            AppLog.debug("BaseContentActivity", "initial index = " + newsIndex);
            sourceType = savedInstanceState.getInt("source_type", -1);
            channelId = savedInstanceState.getString("channelid");
            keywords = savedInstanceState.getString("keywords");
            sourceName = savedInstanceState.getString("sourcename");
            params = savedInstanceState.getBundle("params");
            hasStickyDateHeader = savedInstanceState.getBoolean("has_sticky_date_header");
            reloadNews();
        } else {        
            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }
            String action = intent.getAction();
            // A VIEW intent reads docid from the URI query and marks the source type as 11. A null
            // URI leaves onCreate early, and a missing docid finishes the activity.
            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                docId = uri.getQueryParameter("docid");
                AppLog.info("BaseContentActivity", "browser open app, docid = " + docId);
                if (docId == null) {
                    finish();
                    return;
                }
    
                swipeBackTipShown = true;
                sourceType = 11;
                fetchNews(false);
                PreferenceStore.setBoolean("Network_Connection_Warning", true);                
                Analytics.track(this, "open_news_from_browser");
                HipuApplication.getInstance().onNewsOpened();
            } else {
                docId = intent.getStringExtra("docid");
                AppLog.info("BaseContentActivity", "docid=" + docId);
                newsIndex = getIntent().getIntExtra("index", 0);
                AppLog.debug("BaseContentActivity", "initial index = " + newsIndex);
                
                sourceType = getIntent().getIntExtra("source_type", -1);
                channelId = getIntent().getStringExtra("channelid");
                // Source types 1 and 4 get fixed sourceId strings, and every other type uses the
                // channelId.
                if (sourceType == 1) {
                    sourceId = "-999";
                } else if (sourceType == 4) {
                    sourceId = "-998";
                } else {
                    sourceId = channelId;
                }
                keywords = getIntent().getStringExtra("keywords");
                sourceName = getIntent().getStringExtra("sourcename");
                params = getIntent().getBundleExtra("params");
                refineView = getIntent().getBooleanExtra("refineView", false);
                hasStickyDateHeader = getIntent().getBooleanExtra("has_sticky_date_header", false);
                // The handed-over manager is cleared from AppConfig, so only this activity takes
                // it.
                newsListManager = AppConfig.getInstance().pendingListManager;
                AppConfig.getInstance().pendingListManager = null;
                
                // init news list based on news list manager
                if (newsListManager != null) {
                    newsList = NewsListView.buildListItems(newsListManager.getNewsList(), hasStickyDateHeader, false);
                    newsListManager.addListener(this);
                }
                AppConfig.getInstance().pendingNewsList = null;
                
                notifyId = getIntent().getIntExtra("notifyId", -1);
                
                // Push articles go through handlePushNews, which does its own fetch, so the
                // reloadNews below is skipped for source type 10.
                if (sourceType == 10) {
                    Analytics.track(this, docId, null, null, "push", null, null, null, null);
                    handlePushNews();
                    AppConfig.getInstance().pendingDocId = docId;
                    HipuApplication.getInstance().onNewsOpened();
                }
            }
        }
        
        if (sourceType != 10) {
            reloadNews();
        }        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsListManager != null) {
            newsListManager.removeListener(this);
        }
        if (swipeBackTipView != null) {
            try {
                windowManager.removeView(swipeBackTipView);                
            } catch (Exception e) {
            }
            swipeBackTipView = null;
        }
        if (questionPopup != null) {
            questionPopup.dismiss();
            questionPopup = null;
        }
        if (tipView != null) {
            try {
                windowManager.removeView(tipView);
            } catch (Exception e) {
            }
            tipView = null;
        }
        unregisterFontReceiver();
        dismissLoginTip();
        dismissTipPopup();
    }

    /**
     * Only acts when an article is loaded. The chosen option returns through onActivityResult
     * under request 201.
     */
    public void onDislikeClicked(View view) {
        if (newsItem != null) {
            maskView.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, DislikeOptionDialog.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().storeUuid(uuid);
            intent.putExtra("uuid", uuid);
            intent.putExtra("docId", docId);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 201);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);            
            Analytics.track(this, "clickDislikeInDoc");
        }
    }

    public void onLikeClicked(View view) {
        // complete stays true only if neither the login tip nor the share dialog is shown, and
        // only then is the plain like toast shown.
        boolean complete = true;
        // Any overlay tip is removed first.
        if (tipView != null) {
            try {
                windowManager.removeView(tipView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tipView = null;
        }

        if (newsItem != null) {
            ArticleActionTask request = new ArticleActionTask(requestCallback);
            request.setParams(docId, channelId, newsItem.sourceId, sourceType, true, null);
            addListener(request);
            request.execute();
            // Already favorited means this click unlikes: the count goes down and the item leaves
            // ArticleStore. Otherwise the item is liked, counted and saved.
            if (newsItem.favorited) {
                // set unlike icon
                updateLikeIcon(likeIcon, false);
                Analytics.trackUnlike(this, docId, channelId, "baseContentView",
                        newsItem != null ? newsItem.source : null);
                newsItem.favorited = false;
                newsItem.favoriteCount--;
                ArticleStore.remove(docId, newsItem.sourceId);
            } else {
                Analytics.trackLike(this, docId, channelId, "baseContentView", newsItem != null ? newsItem.source : null);
                newsItem.favorited = true;
                newsItem.favoriteCount++;
                ArticleStore.save(newsItem);

                UserInfo userInfo = AppConfig.getInstance().getUserInfo();
                boolean isGuest = userInfo.isGuest();
                // Guests see the login tip only when the "tip_login_when_favorite" config is
                // enabled.
                if (isGuest && ConfigManager.getInstance().isEnabled("tip_login_when_favorite")) {
                    showLoginTip();
                    complete = false;
                }
                // The share dialog needs the "favorite_share" config. It shows when the preference
                // is off, or when neither share account is logged in.
                if ((!PreferenceStore.isEnabled("favorite_share") || (!TencentWeiboHelper
                        .isLoggedIn() && !WeiboAuthHelper.isLoggedIn()))
                        && ConfigManager.getInstance().isEnabled("favorite_share")) {
                    showShareDialog();
                    ConfigManager.getInstance().markShown("favorite_share");
                    complete = false;
                }
                if (complete)
                    ToastUtil.show(this, R.string.feedback_like_tip);
                
                if (PreferenceStore.getBoolean("favorite_share", false)) {
                    shareToWeibos();
                }
            }
            updateLikeIcon(likeIcon, newsItem.favorited);
            // An unlike at count 0 gives -1, which is raised back to 0 before the item is put into
            // NewsCache.
            if (newsItem.favoriteCount < 0) {
                newsItem.favoriteCount = 0;
            }
            NewsCache.put(newsItem);
        }
    }

    /**
     * The result comes back as request 203.
     */
    public void onMoreClicked(View view) {
        maskView.setVisibility(View.VISIBLE);
        if (!isFinishing()) {
            Intent intent = new Intent(this, FontOptionDialog.class);
            startActivityForResult(intent, 203);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);
        }
    }

    // support pushed news
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug("BaseContentActivity", "** news activity onNewIntent called");
        // A browsable VIEW intent reuses this screen for a linked article, with source type 11.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            AppLog.debug("BaseContentActivity", "on NewIntent called");
            Uri uri = intent.getData();
            docId = uri.getQueryParameter("docid");

            if (docId == null) {
                finish();
                return;
            }
            sourceType = 11;
            fetchNews(false);

            HipuApplication.getInstance().onNewsOpened();
        } else {
            AppLog.info("BaseContentActivity", "new activity get push news");
            // Any other intent is treated as an article opened from its extras. The list manager
            // is detached, so swiping works only on the newsList already built.
            docId = intent.getStringExtra("docid");
            newsIndex = intent.getIntExtra("index", 0);
            sourceType = intent.getIntExtra("source_type", -1);
            channelId = intent.getStringExtra("channelid");
            keywords = intent.getStringExtra("keywords");
            sourceName = intent.getStringExtra("sourcename");
            notifyId = intent.getIntExtra("notifyId", -1);
            if (newsListManager != null) {
                newsListManager.removeListener(this);
            }
            newsListManager = null;
            AppLog.info("BaseContentActivity", "going to handlePushNews");
            if (sourceType == 10) {
                handlePushNews();
                HipuApplication.getInstance().onNewsOpened();
            }
            AppConfig.getInstance().pendingDocId = docId;
            Analytics.track(this, docId, null, null, "push", null, null, null, null);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Adds the span since the last resume; onResume restarts the timer.
        readDuration += System.currentTimeMillis() - readStartTime;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        maskView.setVisibility(View.GONE);
        readStartTime = System.currentTimeMillis();
        
        // && binds tighter than ||, so the rebuild runs when the application theme differs on a
        // newer SDK level, or when nightModeChanged is set. nightMode is flipped before message
        // 1000 is sent 100 ms later.
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 || nightModeChanged) {
            nightMode = !nightMode;
            Message msg = refreshHandler.obtainMessage(1000);            
            refreshHandler.sendMessageDelayed(msg, 100);
        }

        // Refreshes counts changed while a child screen was on top.
        updateCounts();        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the keys the restore branch of onCreate reads. newsList and the list manager are
        // not stored.
        super.onSaveInstanceState(outState);
        outState.putString("docid", docId);
        outState.putString("sourcename", sourceName);
        outState.putString("channelid", channelId);
        outState.putString("keywords", keywords);
        outState.putInt("source_type", sourceType);
        outState.putInt("index", newsIndex);
        outState.putSerializable("news", newsItem);
        outState.putBundle("params", params);
        outState.putBoolean("has_sticky_date_header", hasStickyDateHeader);
    }
    
    public void onShareClicked(View view) {
        maskView.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, ShareAppActivity.class);
        intent.putExtra("newsData", newsItem);
        intent.putExtra("channelId", channelId);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().storeUuid(uuid);
        intent.putExtra("uuid", uuid);
        // With the smart bar there is no Like button in the layout, so the share screen is asked
        // to show one with the current state. The choice comes back as request 109.
        if (smartBarEnabled) {
            intent.putExtra("showLikeButton", true);            
            intent.putExtra("isLike", newsItem.favorited);
        }
        // A read report is sent before the share screen opens.
        ReadReportTask readreport = new ReadReportTask(null);
        readreport.setParams(docId, channelId, "newsContentView", newsItem != null ? newsItem.source : null);
        readreport.execute();
        startActivityForResult(intent, 109);
        overridePendingTransition(R.anim.slide_in_from_bot, 0);
    }
}
