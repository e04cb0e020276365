/*
 * An empty question counts as missing, and a missing title gives an empty string, so the result is
 * never null.
 */
package unnamed;

/** The text of a push question: the question, or when it has none, the pushed title. */
public class QuestionFormatter {
	public static String format(PushNewsData data) {
		if (data.question != null && data.question.length() > 0) {
			return data.question;
		}
		return data.title != null ? data.title : "";
	}
}
