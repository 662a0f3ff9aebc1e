/*
 * Runnable that, when run, reports a WebViewError with code 4 and a timeout message to its
 * listener.
 */
package app.web;

public final class WebViewTimeoutTask implements Runnable {
    public final WebViewCallback listener;

    public WebViewTimeoutTask(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        WebViewError error = new WebViewError(4, "Web view timed out.");
        this.listener.onError(error);
    }
}
