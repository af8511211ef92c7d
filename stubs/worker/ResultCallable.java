// Stand-in for the worker library's callable: the work a background call runs.
package worker;

public interface ResultCallable {
    Object call() throws Exception;
}
