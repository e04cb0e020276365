package unnamed;

/** Analytics under the name the profile page uses (a stand-in too). */
public class EventTracker extends Analytics {
}
