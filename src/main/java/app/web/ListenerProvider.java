/*
 * Contract for supplying a WebViewCallback to code that needs one.
 */
package app.web;

public interface ListenerProvider {
    WebViewCallback getListener();
}
