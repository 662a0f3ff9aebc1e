package app.web;

/**
 * Receives the events of a web view, such as its errors.
 */
public interface WebViewCallback {
    /**
     * WebTest expects a timeout task to report code 4 through this call.
     */
    void onError(WebViewError error);
}
