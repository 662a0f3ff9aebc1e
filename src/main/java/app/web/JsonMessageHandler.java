/*
 * Contract for handling a named JSON message with a boolean result, and for supplying an Executor.
 */
package app.web;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public interface JsonMessageHandler {
    boolean handleJsonMessage(String name, JSONObject data);

    Executor getExecutor();
}
