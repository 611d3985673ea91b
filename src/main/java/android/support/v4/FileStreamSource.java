/*
 * Opens a new FileInputStream on every openStream call, letting decodeSource read a cached or
 * local file twice: once for bounds, once for pixels.
 */
package android.support.v4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileStreamSource implements ImageLoader.StreamSource {
    private File file;

    FileStreamSource(File file) {
        this.file = file;
    }

    @Override
    public final InputStream openStream() throws FileNotFoundException {
        return new FileInputStream(this.file);
    }
}
