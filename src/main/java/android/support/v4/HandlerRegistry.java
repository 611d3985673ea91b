/*
 * Maps integer message ids to RequestHandlers. dispatch returns the reply of the handler
 * registered for the id, or throws UnknownHandlerException when the id is absent or mapped to
 * null. Controllers fill the map through registerHandler and aliasHandler.
 */
package android.support.v4;

import android.util.SparseArray;

import org.json.JSONObject;

public final class HandlerRegistry {
    SparseArray<RequestHandler> handlers = new SparseArray<>();

    public final JSONObject dispatch(int actionId, JSONObject json) throws UnknownHandlerException {
        RequestHandler handler = handlers.get(actionId);
        if (handler == null) {
            throw new UnknownHandlerException();
        }
        return handler.handle(json);
    }

    public static abstract class RequestHandler {
        final int id;

        public RequestHandler(int handlerId) {
            id = handlerId;
        }

        public abstract JSONObject handle(JSONObject json);

    }

    public final class UnknownHandlerException extends Exception {
    }
}
