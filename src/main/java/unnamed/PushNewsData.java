/*
 * Plain data fields; QuestionFormatter falls back to title when question is empty.
 */
package unnamed;

/** A pushed document with the question the push asks the reader. */
public class PushNewsData {
	public String questionId;
	public String title;
	public String question;
}
