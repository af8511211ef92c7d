// Stand-in for the worker library's callback: takes the result of a background call.
package worker;

public interface ResultCallback {
    void onResult(Object result);
}
