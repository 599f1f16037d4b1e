package v.free.call.common.model;

/**
 * Base of the request bodies sent to the backend.
 */
public class BaseModel {
}
