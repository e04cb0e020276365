/*
 * Maps the source type codes used by the lists to report names; any code not listed falls back to
 * channel.
 */
package unnamed;

/** The name a list source type is reported under. */
public class ChannelNames {
	public static String getName(int sourceType) {
		switch (sourceType) {
		case 0: return "headline";
		case 1: return "recommend";
		case 3: return "search";
		case 4: return "hot";
		case 9: return "favorite";
		case 10: return "push";
		default: return "channel";
		}
	}
}
