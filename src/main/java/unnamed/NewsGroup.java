/*
 * Holds the NewsItems that ItemExtra.fromJson reads from "news"; the more fields stay null when
 * absent.
 */
package unnamed;

import java.util.LinkedList;

/** A titled group of news shown as child rows, with an optional "more" link. */
public class NewsGroup extends ItemExtra {
	private final LinkedList<NewsItem> news = new LinkedList<NewsItem>();
	public String moreUrl;
	public String moreId;
	public String moreTitle;

	public LinkedList<NewsItem> getNews() {
		return news;
	}
}
