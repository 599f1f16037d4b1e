package v.free.call.core.net;

public class UrlBuilder {

    /** Joins base and path with exactly one slash. */
    public static String build(String base, String path) {
        String head = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String tail = path.startsWith("/") ? path.substring(1) : path;
        return head + "/" + tail;
    }
}
