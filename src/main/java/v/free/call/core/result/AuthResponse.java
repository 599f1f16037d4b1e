package v.free.call.core.result;

/**
 * Reply of the backend's phone check; the app reads only whether it passed.
 */
public class AuthResponse {
}
