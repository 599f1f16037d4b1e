package v.free.call.core.response;

/**
 * What a delete removed.
 */
public class DeleteResult {

    public final String id;

    public DeleteResult(String id) {
        this.id = id;
    }
}
