/*
 * The yes button of the push question; it reuses QuestionCloseListener's click handling with the
 * answer "yes".
 */
package unnamed;

import com.wellatro.history.ui.content.BaseContentActivity;

public class QuestionOkListener extends QuestionCloseListener {
	public QuestionOkListener(BaseContentActivity activity) {
		super(activity, "yes");
	}
}
