package unnamed;

/** The test screens' name for a task's callback. */
public interface TaskListener extends ActionCallback {
}
