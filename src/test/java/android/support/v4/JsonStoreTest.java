/*
 * Checks that a new JsonStore serializes as just the welcome id 10000, that put returns the value
 * it stores, and that get reads it back, with null for a key never put.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The global JSON that the host sends to each guest in its welcome (message 10000). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonStoreTest {

    @Test
    public void startsAsTheWelcomeMessageAndKeepsValues() {
        JsonStore store = new JsonStore();
        assertEquals("{\"id\":10000}", store.toString());
        assertEquals("party", store.put("name", "party"));
        String name = store.get("name");
        assertEquals("party", name);
        assertNull(store.get("missing"));
    }
}
