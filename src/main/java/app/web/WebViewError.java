package app.web;

/**
 * An error reported by a web view: a numeric code and a message.
 */
public class WebViewError {
    /**
     * The constructor checks neither value, so message may be null.
     */
    private final int code;
    private final String message;

    public WebViewError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
