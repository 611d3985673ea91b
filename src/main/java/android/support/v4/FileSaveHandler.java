/*
 * Copies an HTTP body into a file in 16 KB chunks for ImageLoader.download. On a read or write
 * failure it closes the output, deletes the file and rethrows, and fetchTo then catches the error
 * and returns false, so decodeFile does not later find a truncated file.
 */
package android.support.v4;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileSaveHandler extends ImageLoader.StreamHandler {
    private File file;
    private EmptyListener callback;

    FileSaveHandler(File file) {
        super((byte) 0);
        this.file = file;
        this.callback = null;
    }

    @Override
    public final void readStream(InputStream input) throws IOException {
        OutputStream output = new FileOutputStream(this.file);
        byte[] buffer = new byte[16384];

        try {
            while (true) {
                int read = input.read(buffer);

                if (read == -1) {
                    output.flush();
                    output.close();
                    return;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A partial copy is not kept.
            output.close();
            this.file.delete();
            throw e;
        }
    }
}
