/*
 * Shows one joke from a pageable news list, with its source line and the reader comments fetched
 * for that joke, inside the view switcher that BaseContentActivity manages. createContentView
 * builds each page as a ListView whose header holds the joke text and the loading and empty views.
 * findPageViews re-reads those views from whichever page is current. bindNewsViews then picks the
 * item at newsIndex, fills the header, clears the old comment lists and starts a comment fetch.
 * Results come back through onCommentsResult, and onActivityResult handles a comment posted by a
 * child activity, a login for commenting, and the share-after-like preference.
 */
package com.wellatro.history.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;

import java.util.ArrayList;

import unnamed.Comment;
import unnamed.CommentRequest;
import unnamed.CommentsRequest;
import unnamed.CommentAdapter;
import unnamed.CommentCountUpdater;
import unnamed.DeleteResult;
import unnamed.NewsItem;
import unnamed.ShareChannel;
import unnamed.ShareDialogCallback;
import unnamed.SourceClickListener;
import unnamed.ActionResultListener;
import unnamed.WeiboAuthHelper;
import unnamed.AlertDialogBuilder;
import unnamed.PreferenceStore;
import unnamed.ShareUtil;
import unnamed.AppConfig;
import unnamed.ListItem;
import unnamed.NewsCache;
import unnamed.Analytics;
import unnamed.ActionCallback;
import unnamed.ActionBarItem;
import unnamed.TencentWeiboHelper;

public class JokeActivity extends BaseContentActivity {
     View currentView;
     TextView contentText;
     TextView sourceText;
     
     /**
      * Read from the display metrics only once, on the first onFontSizeChanged call; -1 marks it
      * as not yet read.
      */
     float scaledDensity=-1.0f;

     public int commentCount=0;
     /**
      * Set when a fetched page of comments comes back empty; it is not cleared anywhere in this
      * class.
      */
     boolean listEmpty=false;
     TextView titleText=null;
     public ArrayList comments=null, hotComments=null;
     public ArrayList localComments=new ArrayList();
     public ListView listView=null;
     
     public View emptyTip=null;
     public View loadingView=null;
     TextView emptyText=null;
     public boolean scrollToComment=false;
     View.OnClickListener sourceClickListener=new SourceClickListener(this);
     /**
      * Passed to each CommentsRequest so the request can report its result back to this activity.
      */
     public ActionCallback resultListener=new ActionResultListener(this);
     
     private String currentId=null;
     /**
      * Built from the activity itself, so it reads the comment lists held in this activity's
      * public fields.
      */
     private CommentAdapter adapter=new CommentAdapter(JokeActivity.this);

     // accessors used by the helper classes of this activity
     public static void accessOnDeleteResult(JokeActivity activity, DeleteResult dr) {
         activity.onDeleteResult(dr);
     }

     public static void accessOnCommentsResult(JokeActivity activity, CommentsRequest r) {
         activity.onCommentsResult(r);
     }

     public static void accessShareToWeibos(JokeActivity activity) {
         activity.shareToWeibos();
     }
     
     /**
      * Counts the comment as removed only when both the status and the response report success. In
      * every case the empty tip is shown when fewer than three rows remain.
      */
     private void onDeleteResult(DeleteResult dr) {
         if ((dr.getStatus().isSuccess())&&(dr.getResponse().isSuccess())){
             commentCount--;
             // Keeps the count at zero or above if deletions run ahead of the server total, for
             // example 0 - 1 gives 0.
             if (commentCount<0) commentCount=0;
             Toast.makeText(JokeActivity.this, R.string.operation_succ, Toast.LENGTH_SHORT).show();
         } else {
             Toast.makeText(JokeActivity.this, R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
         }
         if (adapter.getCount()<3) {
             emptyTip.setVisibility(View.VISIBLE);
         }
     }
     
     /**
      * Appends a fetched page to comments and replaces hotComments outright. The empty tip is
      * shown only when there are no hot comments, this page is empty and listEmpty is set. A
      * non-zero error code shows the fetch-failed text instead. Both paths hide the loading view
      * and refresh the adapter.
      */
     private void onCommentsResult(CommentsRequest r) {
         if (r.getResponse().getErrorCode()==0) {//success
             ArrayList coms=r.getComments();
             // Appending relies on bindNewsViews clearing the list first, so comments from an
             // earlier joke do not mix with the new ones.
             if (comments!=null) {
                 comments.addAll(coms);
             } else {
                 comments=coms;
             }
             hotComments=r.getHotComments();
             // A total of zero or less leaves commentCount alone, so a missing total does not wipe
             // a known count.
             int totalCount=r.getTotalCount();
             // comment count
             if (totalCount>0) {
             // refresh comment count
                 commentCount=totalCount;
             }
             
             if ((coms==null)||(coms.size()==0)) listEmpty=true;
             if (((hotComments==null)||(hotComments.size()<1))&&((coms==null)||(coms.size()<1))&&(listEmpty)) {
                 emptyTip.setVisibility(View.VISIBLE);
             } else {
                 emptyTip.setVisibility(View.GONE);
             }
             // Passes the raw total, even when it is zero, to the updater posted on the UI thread.
             runOnUiThread(new CommentCountUpdater(this, totalCount));

         } else { //fail         
             emptyText.setText(R.string.fetch_comments_failed);
             emptyTip.setVisibility(View.VISIBLE);
         }
         loadingView.setVisibility(View.GONE);
         adapter.notifyDataSetChanged();        
     }
     
     /**
      * Asks for up to 100 comments for the current docId. The argument goes on as the request's
      * second fetch parameter, and bindNewsViews passes null. The request is registered with the
      * base activity before it runs, and the loading view then replaces the empty tip.
      */
     private void fetchComments(String ignore) {
         CommentsRequest request=new CommentsRequest(resultListener);
         registerRequest(request);
         request.fetch(newsItem.docId, ignore, 100);
         request.execute();  
         loadingView.setVisibility(View.VISIBLE);
         emptyTip.setVisibility(View.GONE);
     }
     
     /**
      * A type of 0 builds the share title with the first package tag. Any other value, such as the
      * 2 that shareToWeibos passes, uses the second tag. The result goes into the thumb-up share
      * string with the news title.
      */
     private String getThumbUpShareMessage(int type) {
         String url=null;
         if (type==0) {
             url=ShareUtil.getShareTitle(newsItem.docId, "com.sina.weibo", "weibo");
         } else {
             url=ShareUtil.getShareTitle(newsItem.docId, "com.tencent.weibo", "weibo");
         }
         return getString(R.string.share_thumb_up_message, newsItem.title, url);
     }
     
     /**
      * The header is not looked up by id from the page. It is read from the tag that
      * createContentView stored on the list, so this call is only valid once the current page has
      * been built.
      */
     private void findPageViews() {
         currentView=viewSwitcher.getCurrentView();
         listView=(ListView)currentView.findViewById(R.id.listview);
         View header=(View)listView.getTag(R.id.content_header);
         contentText=(TextView)header.findViewById(R.id.tvContent);
         sourceText=(TextView)header.findViewById(R.id.sourceBtn);
         loadingView=header.findViewById(R.id.loadingAnimation);
         emptyText=(TextView)header.findViewById(R.id.txtEmpty);
         emptyTip=header.findViewById(R.id.emptyTip);
         // The tip starts hidden; fetch results decide whether it shows.
         emptyTip.setVisibility(View.GONE);
     }
     
     private void showShareDialog() {
         Analytics.track("thumb_up_comment_share_dialog_popup");
         new AlertDialogBuilder().setMessage(getString(R.string.tip_favorite_share)).
             setNegativeButton(getString(R.string.tip_favorite_share_cancel)).setPositiveButton(getString(R.string.tip_favorite_share_confirm)).
             setListener(new ShareDialogCallback(this)).setContext(this).show();
     }

     /**
      * Does nothing until currentId is set. Each helper shares on its own, and an analytics event
      * with its channel code is logged only when that helper's share returns true.
      */
     private void shareToWeibos() {
         if (currentId!=null) {
             if (WeiboAuthHelper.share(getThumbUpShareMessage(0), ShareUtil.getShareUrl(newsItem.docId), null)) {
                 Analytics.track(newsItem.docId, newsItem.type, null, currentId, ShareChannel.WEIBO.code, newsItem.extra);
             }
             if (TencentWeiboHelper.share(getThumbUpShareMessage(2), ShareUtil.getShareUrl(newsItem.docId), null)) {
                 Analytics.track(newsItem.docId, newsItem.type, null, currentId, ShareChannel.TENCENT_WEIBO.code, newsItem.extra);
             }
         }
     }
     
     /**
      * Inflates the day or night page layout, adds the day or night header as a non-selectable
      * list header, and attaches the shared adapter. All pages of the switcher therefore show the
      * same comment lists.
      */
     @Override
     public View createContentView(LayoutInflater inflater, ViewGroup parent) {
         View content=null;
         if (nightMode) {
             content=inflater.inflate(R.layout.news_view_joke_layout_night, parent, false);
         } else {
             content=inflater.inflate(R.layout.news_view_joke_layout, parent, false);
         }
         ListView lv=(ListView)content.findViewById(R.id.listview);
         View header=null;
         if (nightMode) {
             header=inflater.inflate(R.layout.news_view_joke_header_night, listView, false);
         } else {
             header=inflater.inflate(R.layout.news_view_joke_header, listView, false);
         }
         // The header is added before setAdapter, and the list needs that order for it to show.
         lv.addHeaderView(header, "header", false);
         // findPageViews reads the header back through this tag.
         lv.setTag(R.id.content_header, header);
         lv.setAdapter(adapter);
         
         // source button click
         TextView sourceText=(TextView)content.findViewById(R.id.sourceBtn);
         // This local shadows the sourceText field, and here it is used only to attach the click
         // listener.
         sourceText.setOnClickListener(sourceClickListener);
         return content;
     }

     /**
      * Needs no network work for the joke itself, because the item is already in newsList, so it
      * only rebinds the views.
      */
     @Override
     protected void fetchNews(boolean force) {
         bindNewsViews();
     }

    /**
     * findPageViews runs first so the text views belong to the current page.
     */
    @Override
    protected void bindNewsViews() {
        // onFontSizeChanged comes next so each joke is sized by the current font setting,
        // whichever page of the switcher shows it.
        findPageViews();
        // each item gets the chosen text size, whichever page of the switcher shows it
        onFontSizeChanged();
        
        // get news item
        if ((newsIndex<newsList.size())&&(newsIndex>=0)) {
            // When newsIndex is out of range, newsItem keeps whatever value it had before.
            newsItem=(NewsItem)(((ListItem)newsList.get(newsIndex)).data);
        }
        
        // news info
        if (newsItem!=null) {
            contentText.setText(newsItem.content);
            sourceText.setText(getString(R.string.joke_content_source, newsItem.sourceName));
        }
        
        // clear comments
        if (comments!=null) comments.clear();
        // Each list is cleared, not dropped, because onCommentsResult appends to comments when it
        // is non-null.
        if (hotComments!=null) hotComments.clear();
        if (localComments!=null) localComments.clear();
        adapter.notifyDataSetChanged();
        
        // fetch comments
        fetchComments(null);
        
        // record news
        AppConfig.getInstance().recordRead(docId, sourceId);
        // Records the read and caches the item after the fetch has started.
        NewsCache.put(newsItem);
     }

     @Override
     protected void onNewsChanged() {
     }
     
     /**
      * Scales the dimension sizes by the app font setting: 0 gives 0.9, 2 gives 1.2, 3 gives 1.4,
      * and any other value keeps 1.0. getDimension returns pixels, while setTextSize(float) takes
      * scaled pixels, so each size is divided by scaledDensity. For example, a 30px content size
      * at setting 2 gives 36px, which with scaledDensity 2.0 becomes 18.
      */
     @Override
     public void onFontSizeChanged() {
         View content=viewSwitcher.getCurrentView();
         TextView contentBody=(TextView)content.findViewById(R.id.tvContent);
         TextView contentHeader=(TextView)content.findViewById(R.id.tvTitle);
         
         float titleSize=this.getResources().getDimension(R.dimen.ft_joke_content_title);
         float contentSize=getResources().getDimension(R.dimen.ft_joke_content);
         float rate=1.0f;
         if (scaledDensity==-1.0f) {
             scaledDensity = getResources().getDisplayMetrics().scaledDensity;
         }
         switch (HipuApplication.getInstance().fontSize) {
             case 0: 
                 rate=0.9f;
                 break;
             case 2:
                 rate=1.2f;
                 break;
             case 3:
                 rate=1.4f;
                 break;
         }
         contentSize=contentSize*rate;
         titleSize=titleSize*rate;
         contentBody.setTextSize(contentSize/scaledDensity);
         contentHeader.setTextSize(titleSize/scaledDensity);

     }
    
    @Override
    protected ActionBarItem[] getToolbarItems() {
        ActionBarItem[] items={ActionBarItem.Like, ActionBarItem.Comment, ActionBarItem.Share, ActionBarItem.More};
        return items;
    }
    
    @Override
    protected ActionBarItem[] getTabItems() {
        ActionBarItem[] items={ActionBarItem.Share, ActionBarItem.Share, ActionBarItem.More};
        return items;        
    }
    
    /**
     * Request 111 carries a newly posted comment, 113 returns from the comment login, and 1001
     * returns after a possible account change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The posted comment is marked local and put at the top of the list, and the count grows
        // by one without a refetch.
        if ((requestCode==111)&&(data!=null)) {
            Comment com=(Comment)data.getSerializableExtra("comment");
            if (com!=null) {
                com.isLocal=true;
                if (comments==null) {
                    comments=new ArrayList();
                    comments.add(com);
                } else {
                    comments.add(0, com);
                }
                commentCount++;
                
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode==113) {
            // Opens the comment editor only if the login left a non-guest account.
            if (!AppConfig.getInstance().getAccount().isGuest()) {
                openAddComment();
            }
        } else if (requestCode==1001) {
            boolean accountChanged=false;
            if (data!=null) {
                accountChanged=data.getBooleanExtra("accountChanged", false);
            }
            // After an account switch, a CommentRequest for currentId is sent so the like status
            // is refreshed.
            if ((accountChanged)&&(currentId!=null)) { //update like status
                CommentRequest r=new CommentRequest(null);
                r.setDocId(currentId);
                r.send();
            }
            // check "thumb up, comment and share"
            boolean shareAfterLike=PreferenceStore.getBoolean("thumb_up_comment_share", false);
            // When the stored preference asks for sharing after a like, the share runs on every
            // return from 1001, whether or not the account changed.
            if (shareAfterLike) {
                shareToWeibos();
            }
        }
    }
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The window background is set only when the application says it should be, with the night
        // or day panel colour.
        if (nightMode) {
            if (HipuApplication.shouldSetWindowBackground(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg_nt));
            }
        } else {
            if (HipuApplication.shouldSetWindowBackground(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.panel_bg));
            }
        }
        // Runs after super.onCreate, since the current page must exist before its views can be
        // read.
        this.findPageViews();
        scrollToComment=getIntent().getBooleanExtra("scroll_to_comment", false);
        onFontSizeChanged();
        Analytics.track(this, "PageJokeActivity");      
    }
    
}
