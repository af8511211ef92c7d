// Stand-in for Google Play services' task library: told the result of a completed task.
package async;

public interface ResultListener {
    void onUpdateResult(Object result);
}
