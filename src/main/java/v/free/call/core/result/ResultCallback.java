/*
 * Receives one backend reply; NetworkClient reads T from the implementing class to parse the data.
 */
package v.free.call.core.result;

public interface ResultCallback<T> {

    void onResult(ApiResult<T> result);
}
