package unnamed;

/** AppLog under the name the test screens use. */
public class LogUtil extends AppLog {
}
