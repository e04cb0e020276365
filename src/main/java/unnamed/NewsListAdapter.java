/*
 * Turns the list's data source into ListItem rows and maps each row type to one of five view types
 * for recycling. notifyDataSetChanged rebuilds the rows before telling the list, setPosition
 * starts loading the next page near the end, and getView inflates or reuses the matching layout.
 * The footer is a single view made up front and returned for every footer row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.history.R;
import com.wellatro.history.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a NewsListView, rebuilt from its data source on each change: news and group children,
 * jokes, date dividers, the footer, and a title row for topics, blocks and "more".
 */
public class NewsListAdapter extends BaseAdapter {
	private final NewsListView list;
	private final LayoutInflater inflater;
	private final View footer;

	/** The footer row is made here, so the list can set its loading text from the start. */
	public NewsListAdapter(NewsListView list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Inflated with the list as parent but not attached, so its layout params fit the list.
		footer = inflater.inflate(R.layout.news_list_footer, (ViewGroup) list.getRefreshableView(), false);
		list.loadingText = (TextView) footer.findViewById(R.id.loading_text);
	}

	private ArrayList<ListItem> items() {
		return NewsListView.getItems(list);
	}

	@Override
	public void notifyDataSetChanged() {
		DataSource source = NewsListView.getDataSource(list);
		// The rows are rebuilt before super is called, so the list sees the new count; with no
		// data source the list is empty.
		NewsListView.setItems(list, source == null ? new ArrayList<ListItem>()
				: NewsListView.buildListItems(source.getNewsList(), list.isStickyDateHeader(), true));
		super.notifyDataSetChanged();
	}

	/** The last visible row: near the end of the list the next page is loaded. */
	public void setPosition(int last) {
		DataSource source = NewsListView.getDataSource(list);
		// For example, with 20 rows, showing row 17 loads more. A source that is empty, fully
		// loaded or already loading is skipped, so repeated scrolling sends no duplicate requests.
		if (list.autoLoadEnabled && source != null && last >= getCount() - 3 && !source.getNewsList().isEmpty()
				&& !source.isAllLoaded() && !source.isLoading()) {
			source.loadMore();
		}
	}

	@Override
	public int getCount() {
		return items().size();
	}

	@Override
	public Object getItem(int position) {
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every value that getItemViewType returns, which run from 0 to 4.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types 0 and 2 share the news layout, 14 is a joke, 9 a date divider and 13 the
		// footer; every other type gets the title layout.
		switch (items().get(position).type) {
		case 0:
		case 2:
			return 0;
		case 14:
			return 1;
		case 9:
			return 2;
		case 13:
			return 3;
		default:
			return 4;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListItem item = items().get(position);
		switch (getItemViewType(position)) {
		case 0:
			if (view == null) {
				view = inflater.inflate(R.layout.news_list_item, parent, false);
			}
			// bindItemView shows only the image views of the item's display type
			view.findViewById(R.id.large_news_image).setVisibility(View.GONE);
			view.findViewById(R.id.imgLine).setVisibility(View.GONE);
			view.findViewById(R.id.news_image_frame).setVisibility(View.GONE);
			view.findViewById(R.id.video_tag).setVisibility(View.GONE);
			// For type 2 rows only the first child, subIndex 0, is passed true; every other type
			// is always passed true.
			NewsListView.bindItemView(list, position, view, item, item.type != 2 || item.subIndex == 0);
			return view;
		case 1:
			if (view == null) {
				view = inflater.inflate(R.layout.news_list_joke_item, parent, false);
			}
			bindJoke(view, (NewsItem) item.data);
			break;
		case 2:
			if (view == null) {
				view = inflater.inflate(list.nightMode ? R.layout.news_item_date_divider_night : R.layout.news_item_date_divider, parent, false);
			}
			((TextView) view.findViewById(R.id.date)).setText(item.dateText);
			((TextView) view.findViewById(R.id.dateText)).setText(item.dayLabel);
			// The first row gets no divider line above it.
			view.findViewById(R.id.topDivider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			break;
		case 3:
			// Ignores convertView: the same footer instance is returned each time.
			return footer;
		default:
			if (view == null) {
				view = inflater.inflate(R.layout.news_list_topic_item, parent, false);
			}
			((TextView) view.findViewById(R.id.topic_title)).setText(titleOf(item));
		}
		// Rows other than news rows and the footer carry their ListItem as tag.
		view.setTag(item);
		return view;
	}

	/**
	 * Jokes show their content, or the title when the content is empty.
	 */
	private void bindJoke(View view, NewsItem newsItem) {
		((TextView) view.findViewById(R.id.news_title)).setText(TextUtils.isEmpty(newsItem.content) ? newsItem.title : newsItem.content);
		TextView like = (TextView) view.findViewById(R.id.btnJokeLike);
		like.setText(String.valueOf(newsItem.likeCount));
		NewsListView.setJokeLikeIcon(list, like, newsItem.liked);
		like.setOnClickListener(list.toggleClickListener);
		TextView comment = (TextView) view.findViewById(R.id.btnJokeComment);
		comment.setText(String.valueOf(newsItem.commentCount));
		View share = view.findViewById(R.id.btnJokeShare);
		// Each button carries the NewsItem, so the shared listeners know which joke was tapped.
		for (View b : new View[] { like, comment, share }) {
			b.setTag(newsItem);
		}
		comment.setOnClickListener(list.voteClickListener);
		share.setOnClickListener(list.voteClickListener);
	}

	private static String titleOf(ListItem item) {
		Object d = item.data;
		if (d instanceof TopicBlock) {
			return ((TopicBlock) d).title;
		} else if (d instanceof TopicItem) {
			return ((TopicItem) d).title;
		} else if (d instanceof NewsItem) {
			return ((NewsItem) d).title;
		} else if (d instanceof List) {
			StringBuilder sb = new StringBuilder();
			// Joins block titles with " · "; for example, blocks A and B give "A · B".
			for (Object o : (List) d) {
				sb.append(sb.length() > 0 ? " · " : "").append(o instanceof TopicBlock ? ((TopicBlock) o).title : "");
			}
			return sb.toString();
		}
		// Any other data falls back to the row's own title.
		return item.title;
	}
}
