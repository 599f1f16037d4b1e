package v.free.call.data.resource;

/**
 * The outcome of a repository's work, handed out through LiveData once that work is done. Code 0
 * is success.
 */
public class ApiResource<T> {

    private final boolean finished;
    private final int code;
    private final T data;

    public ApiResource(boolean finished, int code, T data) {
        this.finished = finished;
        this.code = code;
        this.data = data;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return finished && code == 0;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
