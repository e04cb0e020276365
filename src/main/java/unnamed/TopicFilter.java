/*
 * Tests a topic id for membership in a private hash set that starts empty.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Topic blocks the user has hidden from the list. */
public class TopicFilter {
	private final Set<String> ids = new HashSet<String>();

	public boolean isFiltered(String id) {
		return ids.contains(id);
	}
}
