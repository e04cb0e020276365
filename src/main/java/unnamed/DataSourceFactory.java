/*
 * Every source type gets the same DataSource class; the type only changes the route and parameters
 * it requests.
 */
package unnamed;

import android.os.Bundle;

/** Makes the data source of a list: sourceType 0 headlines, 9 the user's favorites, others a channel. */
public class DataSourceFactory {
	public static DataSource create(int sourceType, Bundle params) {
		return new DataSource(sourceType, params);
	}
}
