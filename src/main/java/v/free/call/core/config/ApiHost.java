package v.free.call.core.config;

/**
 * The backend's address, taken from the system property api.base.url.
 */
public class ApiHost {

    public static String BASE_URL = System.getProperty("api.base.url", "https://api.free-call.example/");
}
