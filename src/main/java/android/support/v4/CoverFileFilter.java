package android.support.v4;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the image files of a track's folder (jpg, jpeg or png) as its cover.
 */
final class CoverFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
    }
}
