package v.free.call.core.result;

/**
 * Reply of the backend's phone check: the number in international form.
 */
public class AuthResponse {

    public String e164;
}
