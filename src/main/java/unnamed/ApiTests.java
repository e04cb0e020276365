/*
 * Fills the given map with named, preconfigured tasks, each created without a callback;
 * ApiTestItemClickListener later sets the callback and executes them. Most tests use the document
 * id in DOC.
 */
package unnamed;

import java.util.Map;

/** The developer API test list: one ready request per server API, with params from the sample data (n1). */
public class ApiTests {

	static final String DOC = "n1";

	/** Called where the app starts, with TestAPIsActivity.getApiTests(). */
	public static void register(Map tests) {
		tests.put("Guest login", new BackgroundLoginTask(null));
		tests.put("Login reader", new LoginTask(null, "user/login", "username", "reader", "password", "secret"));
		tests.put("Headlines", new PrefetchTask(null));
		NewsPrefetchRequest content = new NewsPrefetchRequest(null);
		content.setDocIds(new String[] { DOC }, true, false);
		tests.put("News content", content);
		ArticleActionTask like = new ArticleActionTask(null);
		like.setLikeParams(DOC, null, 1, 0, false, null);
		tests.put("Like", like);
		ArticleActionTask favorite = new ArticleActionTask(null);
		favorite.setParams(DOC, null, null, 0, false, null);
		tests.put("Favorite", favorite);
		DislikeRequest dislike = new DislikeRequest(null);
		dislike.setParams(DOC, null, 0, 1, false, null);
		tests.put("Dislike", dislike);
		ReadReportTask read = new ReadReportTask(null);
		read.setParams(DOC, null, "test", null, 5000);
		tests.put("Read report", read);
		CommentsRequest comments = new CommentsRequest(null);
		comments.fetch(DOC, null, 10);
		tests.put("Comments", comments);
		// A plain ApiTask is enough here, because only a route and params are needed and no answer
		// data is read.
		ApiTask addComment = new ApiTask(null, "comment/add");
		addComment.put("docid", DOC);
		addComment.put("content", "API test comment");
		tests.put("Add comment", addComment);
	}
}
