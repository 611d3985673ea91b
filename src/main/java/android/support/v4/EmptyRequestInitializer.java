/*
 * Request initializer whose initialize leaves every request exactly as the client built it.
 */
package android.support.v4;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

final class EmptyRequestInitializer implements HttpRequestInitializer {

    @Override
    public final void initialize(HttpRequest request) {
    }

}
