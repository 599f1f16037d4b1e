/*
 * Callback that takes any number of results of one type at once.
 */
package v.free.call.api.callback;

public interface ResultListener<T> {

    void onResult(T... results);
}
