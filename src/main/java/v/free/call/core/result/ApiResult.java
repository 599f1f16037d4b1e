package v.free.call.core.result;

/**
 * One backend reply: {"code": int, "msg": String, "data": ...}. Code 0 is success.
 */
public class ApiResult<T> {

    private int code;
    private String msg;
    private T data;

    public ApiResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
