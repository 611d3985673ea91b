/*
 * Decodes images from app assets, local files or HTTP URLs into BitmapResultDrawables,
 * downsampling to a requested size and keeping results in a static in-memory LRU cache keyed by
 * URL. On the loadFromSource path, remote images are saved to a disk cache folder under an MD5 hex
 * name and then decoded from that file. loadUrl and loadUrlScaled instead decode straight from the
 * HTTP body through a StreamHandler that fetchTo feeds. All state is static, and init must run
 * before any load because it creates the cache and sets the folders.
 */
package android.support.v4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public final class ImageLoader {
    /**
     * Null until init, while getCached reads it whenever cacheEnabled is true, so no load may
     * start before init. Entry sizes are kilobytes, as counted by CachedBitmapLruCache.
     */
    private static LruCache<String, CachedBitmap> cache;
    /**
     * Counted in kilobytes; init sets it to 16384. The admission checks compare getByteCount()
     * with cacheSize * 1000 / 3, which is 0 before init, so no bitmap is cached then.
     */
    private static int cacheSize = 0;
    private static boolean cacheEnabled = true;
    /**
     * Disk cache folder for loadDrawableFromUrl; storyCacheDir below serves loadDrawable. Only the
     * constructor that init runs assigns them.
     */
    private static File trashCacheDir = null;
    private static File storyCacheDir = null;
    /**
     * While this is false, checkAvailable throws a LoadException carrying statusMessage; download
     * checks it before any network access.
     */
    private static boolean available = true;
    private static String statusMessage = "not connected";

    /**
     * The instance is not kept; constructing one only assigns the static cache folders under the
     * app cache directory.
     */
    private ImageLoader(Context ctx) {
        storyCacheDir = new File(ctx.getCacheDir(), "story.cache");
        trashCacheDir = new File(ctx.getCacheDir(), "trash.cache");
        ctx.getExternalFilesDir(null);
    }

    /**
     * Returns a power-of-two sample size from the bounds in options, or 1 when either target is -1
     * or the image is small. Example: source 1000x800, target 200x200. The width gap 800 exceeds
     * the height gap 600, so the width ratio 1000/200 = 5 is used, and floor(log2 5) = 2 gives 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;

        if (width != -1 && height != -1) {
            // Picks the side whose target is further from the source size; on a tie the height is
            // used.
            Boolean useHeight = Math.abs(options.outHeight - height) < Math.abs(options.outWidth - width) ? false : true;
            final double threshold = 80000;

            // Multiplication binds tighter than the shift, so this tests 2 x pixels >= 80000, i.e.
            // at least 40000 pixels: 200x200 qualifies, while 150x150 keeps a sample size of 1.
            if (options.outHeight * options.outWidth << 1 >= threshold) {
                // The ratio uses integer division. When the target exceeds the source the ratio is
                // 0, the log is negative infinity, and the result is 0.
                inSampleSize = (int) Math.pow(2, (double) (Math.floor(Math.log(useHeight ? (double) (options.outHeight / height) : (double) (options.outWidth / width)) / Math.log(2.0))));
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes a local file at the caller's sample size with no bounds pass, returning null on any
     * exception; loadUrl uses it for file URLs.
     */
    private static Bitmap decodeSampled(String fileUrl, int sampleSize) {
        Bitmap bitmap = null;

        try {
            // Drops a query string. If there is no '?', or the '?' is at index 0, the whole string
            // is kept as the path.
            final String file = (fileUrl.indexOf('?') <= 0) ? fileUrl : fileUrl.substring(0, fileUrl.indexOf('?'));
            FileInputStream fs = new FileInputStream(file);
            BufferedInputStream bufferedStream = new BufferedInputStream(fs);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeStream(bufferedStream, null, options);
            fs.close();
            bufferedStream.close();
        } catch (Exception e ) {
            bitmap = null;
        }

        return bitmap;
    }

    public static BitmapDrawable loadDrawable(Context context, String url, int width, int height, boolean cacheable)
            throws ImageLoader.LoadException, FileNotFoundException {
        return loadFromSource(context, url, width, height, cacheable, storyCacheDir);
    }

    /**
     * Reads the source twice. A bounds-only pass derives the target size and sample size, then a
     * pixel decode retries at coarser samples on OutOfMemoryError. Returns null on any exception
     * or when the retries run out.
     */
    private static CachedBitmap decodeSource(StreamSource input, int width, int height, boolean cacheable) {
        CachedBitmap cachedBitmap = null;
        Bitmap bitmap = null;

        try {
            BufferedInputStream bufferedStream = new BufferedInputStream(input.openStream());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedStream, null, options);
            final int sourceWidth = options.outWidth;
            final int sourceHeight = options.outHeight;

            // -2 marks a side to derive from the other, keeping the aspect ratio: source 1000x500
            // with width 200 and height -2 gives height 500*200/1000 = 100. With both sides 0 the
            // source size is kept, which yields a sample size of 1.
            if (height == -2) {
                height = (options.outHeight * width) / options.outWidth;
            } else if (width == -2) {
                width = (options.outWidth * height) / options.outHeight;
            } else if (width == 0 && height == 0) {
                width = options.outWidth;
                height = options.outHeight;
            }

            int sampleSize = calculateInSampleSize(options, width, height);
            // The bounds pass consumed this stream, so each decode attempt below reopens the
            // source; both StreamSource classes return a new stream per call.
            bufferedStream.close();
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            options.inMutable = false;

            // retry with a doubled sample size while decoding runs out of memory
            for (boolean decode = true; decode;) {
                bufferedStream = new BufferedInputStream(input.openStream());

                try {
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeStream(bufferedStream, null, options);
                    decode = false;
                } catch (OutOfMemoryError error) {
                    // A sample size of 0 from calculateInSampleSize cannot grow by doubling, so
                    // the first OutOfMemoryError then returns null.
                    if (sampleSize == 0) {
                        return cachedBitmap;
                    }

                    sampleSize = sampleSize << 1;
                    System.gc();

                    // Starting from 1, retries run at 2, 4, 8 and so on up to 128. A failure at
                    // 128 raises the size to 256, which returns null.
                    if (sampleSize > 128) {
                        return cachedBitmap;
                    }

                    Log.e("ASSETLOADER", "Out Of Memory! Downsampling to " + sampleSize);
                } finally {
                    bufferedStream.close();
                }
            }

            // DENSITY_NONE draws the bitmap without density scaling.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            // width and height record the source dimensions from the bounds pass, not the decoded
            // bitmap's, and reach callers through BitmapResultDrawable.
            cachedBitmap = new CachedBitmap(bitmap, sourceWidth, sourceHeight);
        } catch (Exception e) {

        }

        return cachedBitmap;
    }

    /**
     * Looks up by the URL up to its first '?', so URLs that differ only in their query share an
     * entry. Returns null when caching is off or the URL is null.
     */
    public static CachedBitmap getCached(String url) {
        return (cacheEnabled && url != null) ? cache.get(url.split("\\?")[0]): null;
    }

    /**
     * sourceSize[0] receives the file length. File.length() is 0 for a missing file as well as an
     * empty one, so both return null without decoding.
     */
    private static CachedBitmap decodeFile(String fileSource, int width, int height, long[] sourceSize) {
        File file = new File(fileSource);

        if ((sourceSize[0] = file.length()) == 0) {
            return null;
        } else {
            return decodeSource(new FileStreamSource(file), width, height, false);
        }
    }

    public static BitmapResultDrawable loadImage(Context context, String url, int size) {
        return loadUrl(context, url, size);
    }

    public static BitmapResultDrawable loadImageScaled(Context context, String url, int width, int height) {
        return loadUrlScaled(context, url, width, height);
    }

    private static BitmapResultDrawable loadFromSource(Context context, String url, int width, int height, boolean cacheable, File cacheFolder)
            throws ImageLoader.LoadException, FileNotFoundException {
        if (url == null) {
            return null;
        } else if (url.length() == 0) {
            return null;
        } else {
            Resources resources = context.getResources();
            CachedBitmap cachedBitmap = null;
            String cachePath;
            long[] sourceSize = new long[1];

            if (!url.startsWith("lib://") && !url.startsWith("libpack://")) {
                if (url.startsWith("asset://")) {
                    url = url.substring(9);
                    cachedBitmap = decodeSource(new AssetStreamSource(context, url), width, height, false);

                    // A missing or undecodable asset throws instead of returning null, unlike the
                    // network branch.
                    if (cachedBitmap == null) {
                        throw new FileNotFoundException(url);
                    }

                    return new BitmapResultDrawable(resources, cachedBitmap);
                } else {
                    // Assets never reach this lookup, and only cacheable requests consult the
                    // memory cache.
                    if (cacheable) {
                        cachedBitmap = getCached(url);

                        if (cachedBitmap != null) {
                            return new BitmapResultDrawable(resources, cachedBitmap);
                        }
                    }

                    if (url.startsWith("file")) {
                        cachedBitmap = decodeFile(url.substring(7), width, height, sourceSize);

                        if (cachedBitmap == null) {
                            throw new FileNotFoundException();
                        }

                        // Only bitmaps under a third of the budget are cached: with cacheSize
                        // 16384 the limit is 16384000 / 3 = 5461333 bytes.
                        if (cacheable && cachedBitmap.bitmap.getByteCount() < (cacheSize * 1000 / 3)) {
                            putCached(url, cachedBitmap, true);
                        }

                        return new BitmapResultDrawable(resources, cachedBitmap);
                    } else {
                        // Protocol-relative URLs get "http:" here the same way download adds it,
                        // so the MD5 name computed below matches the file that download writes.
                        String fullUrl = url.startsWith("//") ? "http:" + url : url;

                        cachePath = cacheFolder.getAbsolutePath() + File.separator + ImageLoader.md5(fullUrl);
                        // A hit in the disk cache skips the network entirely.
                        cachedBitmap = decodeFile(cachePath, width, height, sourceSize);

                        if (cachedBitmap == null) {
                            try {
                                // download returns false without throwing for responses other than
                                // 200, 403 and 404 and for other failures. cachedBitmap then stays
                                // null and the method returns null below.
                                if (download(url, cacheFolder)) {
                                    cachedBitmap = decodeFile(cachePath, width, height, sourceSize);

                                    if (cachedBitmap == null) {
                                        return null;
                                    }

                                    if (cacheable && cachedBitmap.bitmap.getByteCount() < (cacheSize * 1000 / 3)) {
                                        putCached(url, cachedBitmap, true);
                                    }

                                    return new BitmapResultDrawable(resources, cachedBitmap);
                                }
                            } catch (DownloadException e) {
                                return null;
                            }
                        } else if (cacheable && cachedBitmap.bitmap.getByteCount() < (cacheSize * 1000 / 3) && cacheEnabled) {
                            // A disk-cache hit is stored with trim false, so its key keeps any
                            // query string, while the download branch and getCached use the part
                            // before '?'.
                            putCached(url, cachedBitmap, false);
                        }

                        if (cachedBitmap != null) {
                            return new ImageLoader.BitmapResultDrawable(resources, cachedBitmap);
                        }

                        return null;
                    }
                }
            } else {
                throw new IllegalArgumentException("not supported");
            }
        }
    }

    /**
     * Must run before any load: it sets the cache folders and, when caching is enabled, creates
     * the 16384 KB LRU cache.
     */
    public static void init(Context ctx) {
        new ImageLoader(ctx);

        if (cacheEnabled) {
            cacheSize = 16384;
            cache = new CachedBitmapLruCache(cacheSize);
        }
    }

    /**
     * Synchronizes on the cache around put; trim drops the query string so the key matches what
     * getCached looks up.
     */
    private static void putCached(String url, CachedBitmap cachedBitmap, boolean trim) {
        if (cacheEnabled) {
            synchronized (cache) {
                if (url != null) {
                    url = trim ? url.split("\\?")[0] : url;
                    cache.put(url, cachedBitmap);
                }
            }
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * Streams a 200 response body into the handler and returns true. A 404 throws
     * DownloadException, a 403 throws ForbiddenException, and any other outcome, including
     * exceptions, returns false.
     */
    private static boolean fetchTo(String url, ImageLoader.StreamHandler handler) throws ImageLoader.DownloadException {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android");
        HttpGet request = new HttpGet(url);
        HttpResponse httpResponse;
        int status;
        boolean forbidden = false;
        boolean notFound = false;

        try {
            httpResponse = httpClient.execute(request);
            status = httpResponse.getStatusLine().getStatusCode();

            if (status == HttpURLConnection.HTTP_OK) {
                // Records the URL that answered 200. After redirects this is the last hop, which
                // loadUrlScaled reopens for its second request.
                handler.url = url;
                HttpEntity entity = httpResponse.getEntity();

                if (entity != null) {
                    InputStream inputStream = null;

                    try {
                        Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

                        // gzip bodies are inflated before the handler sees them; any other
                        // encoding is passed on as received.
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            inputStream = AndroidHttpClient.getUngzippedContent(entity);
                        } else {
                            inputStream = entity.getContent();
                        }

                        // An IOException from the handler reaches the outer catch, so a failed
                        // save or decode makes this call return false.
                        handler.readStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        // Runs even when the handler fails, releasing the entity after its stream
                        // is closed.
                        entity.consumeContent();
                    }

                    return true;
                }
            } else {
                Header[] locationHeaders = httpResponse.getHeaders("Location");

                // any other response carrying a Location header is followed to its last target
                if (locationHeaders != null && locationHeaders.length != 0) {
                    // The recursive call sits inside the try, so a DownloadException or
                    // ForbiddenException it throws is caught below and this call returns false.
                    return fetchTo(locationHeaders[locationHeaders.length - 1].getValue(), handler);
                }

                if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                    forbidden = true;
                } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                    notFound = true;
                }
            }
        } catch (Exception e) {
            // Network or handler failures abort the request; both flags stay false, so the method
            // returns false.
            request.abort();
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }

        // These are thrown only after the finally block has closed the client.
        if (notFound) {
            throw new ImageLoader.DownloadException(url);
        }

        if (forbidden) {
            throw new ImageLoader.ForbiddenException(url);
        }

        return false;
    }

    /**
     * Saves the body of url into saveDir under the MD5 hex of the URL, after adding "http:" to
     * protocol-relative URLs. A malformed URL or an IO failure gives false, while 403 and 404
     * arrive as exceptions from fetchTo.
     */
    private static boolean download(String url, File saveDir) throws LoadException, DownloadException {
        checkAvailable();

        // If the folder still cannot be created, opening the target file fails inside fetchTo,
        // which then returns false.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        if (url.indexOf("//") == 0) {
            url = "http:" + url;
        }

        File targetFile = new File(saveDir, md5(url));
        boolean downloaded = false;

        try {
            URL urlObject = new URL(url);
            downloaded = fetchTo(urlObject.toString(), new FileSaveHandler(targetFile));
        } catch (IOException e) {

        }
        return downloaded;
    }

    /**
     * Fetches a URL and decodes it at a fixed sample size in one pass, without the disk cache.
     * File URLs are read directly and are never looked up in the memory cache, while other URLs
     * are looked up first. Any IOException, including a malformed URL, gives null.
     */
    private static BitmapResultDrawable loadUrl(Context context, String url, int size) {
        BitmapResultDrawable drawable = null;

        try {
            if (url.startsWith("lib://") || url.startsWith("libpack://")) {
                throw new IllegalArgumentException("funq urls not supported");
            }

            if (url.startsWith("//")) {
                url = "http:" + url;
            }

            Resources resources = context.getResources();
            URL urlObj = new URL(url);
            Bitmap bitmap = null;
            CachedBitmap cachedBitmap;

            if (urlObj.getProtocol().equals("file")) {
                bitmap = decodeSampled(urlObj.toString().substring(7), size);
            } else {
                cachedBitmap = ImageLoader.getCached(url);

                if (cachedBitmap != null) {
                    return new BitmapResultDrawable(resources, cachedBitmap);
                }

                try {
                    SampledBitmapHandler sampledHandler = new SampledBitmapHandler(size);

                    if (fetchTo(urlObj.toString(), sampledHandler)) {
                        bitmap = (Bitmap)sampledHandler.result;
                    } else {
                        bitmap = null;
                    }
                } catch (DownloadException e) {
                    bitmap = null;
                }
            }

            if (bitmap == null) {
                return null;
            }

            if (bitmap.getByteCount() < (cacheSize * 1000 / 3)) {
                // width and height are estimated as the decoded size times the sample size: a
                // 250x200 bitmap at size 4 is recorded as 1000x800.
                cachedBitmap = new CachedBitmap(bitmap, bitmap.getWidth() * size, bitmap.getHeight() * size);
                ImageLoader.putCached(url, cachedBitmap, true);
                drawable = new BitmapResultDrawable(resources, cachedBitmap, (byte) 0);
            } else {
                cachedBitmap = new CachedBitmap(bitmap, bitmap.getWidth() * size, bitmap.getHeight() * size);
                drawable = new BitmapResultDrawable(resources, cachedBitmap, (byte) 0);
            }
        } catch (IOException x) {

        }

        return drawable;
    }

    public static BitmapResultDrawable loadDrawableFromUrl(Context context, String url, int width, int height)
            throws LoadException, FileNotFoundException {
        return loadFromSource(context, url, width, height, true, trashCacheDir);
    }

    /**
     * Formats the digest as lowercase hex with each byte padded to two digits, so 0x0a becomes
     * "0a" and the 16-byte MD5 gives a 32-character name. The string is hashed in the platform's
     * default encoding.
     */
    private static String md5(String s) {
        String digestString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte byteData[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            String dig;

            for (byte b : byteData) {
                dig = Integer.toHexString(0xff & b);

                while (dig.length() < 2) {
                    dig = "0" + dig;
                }

                hexString.append(dig);
            }

            digestString = hexString.toString();
        } catch (NoSuchAlgorithmException e) {

        }

        return digestString;
    }

    public static void checkAvailable() throws ImageLoader.LoadException {
        if (!ImageLoader.available) {
            throw new ImageLoader.LoadException(statusMessage);
        }
    }

    /**
     * Decodes a remote image to a target size with two requests: fetchTo reads only the bounds,
     * then a plain HttpURLConnection downloads the image again for the sampled decode. File URLs
     * go through decodeFile and are neither looked up in nor added to the memory cache.
     * IOExceptions give null.
     */
    private static BitmapResultDrawable loadUrlScaled(Context context, String url, int width, int height) {
        BitmapResultDrawable drawable = null;

        try {
            CachedBitmap cachedBitmap = null;

            if (url.startsWith("lib://") || url.startsWith("lib://")) {
                throw new IllegalArgumentException("funq url not supported");
            }

            if (url.startsWith("//")) {
                url = "http:".concat(url);
            }

            Resources resources = context.getResources();
            URL urlObj = new URL(url);
            Bitmap bitmap = null;
            StreamHandler handler = null;
            long[] sourceSize = new long[1];

            if (urlObj.getProtocol().equals("file")) {
                cachedBitmap = decodeFile(urlObj.toString().substring(7), width, height, sourceSize);

                if (cachedBitmap == null) {
                    return null;
                }
            } else {
                cachedBitmap = ImageLoader.getCached(url);

                if (cachedBitmap != null) {
                    drawable = new BitmapResultDrawable(resources, cachedBitmap);
                    return drawable;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                boolean fetched = false;

                try {
                    // BoundsDecodeHandler writes outWidth and outHeight into this same options
                    // object, which the lines below read.
                    handler = new BoundsDecodeHandler(options);
                    fetched = fetchTo(urlObj.toString(), handler);
                } catch (DownloadException e) {

                }

                if (!fetched) {
                    return null;
                }

                // Reopens the URL that served the bounds, so redirects are not resolved a second
                // time.
                urlObj = new URL(handler.url);
                final int sourceWidth = options.outWidth;
                final int sourceHeight = options.outHeight;

                // Same -2 rule as decodeSource: height -2 with width 200 on a 1000x500 image gives
                // 100.
                if (height == -2) {
                    height = (options.outHeight * width) / options.outWidth;
                } else if (width == -2) {
                    width = (options.outWidth * height) / options.outHeight;
                }

                int sampleSize = calculateInSampleSize(options, width, height);
                HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                BufferedInputStream bufferedStream = new BufferedInputStream(urlConnection.getInputStream());
                options.inSampleSize = sampleSize;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                options.inMutable = false;
                bitmap = BitmapFactory.decodeStream(bufferedStream, null, options);
                bufferedStream.close();
                urlConnection.disconnect();

                if (bitmap == null) {
                    return null;
                }

                // Records the source dimensions, as decodeSource does.
                cachedBitmap = new CachedBitmap(bitmap, sourceWidth, sourceHeight);

                if (bitmap.getByteCount() < (cacheSize * 1000 / 3)) {
                    ImageLoader.putCached(url, cachedBitmap, true);
                }
            }

            drawable = new BitmapResultDrawable(resources, cachedBitmap, (byte) 0);
        } catch (IOException x) {

        }

        return drawable;
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    /**
     * width and height copy the CachedBitmap's values. These are source dimensions, or for loadUrl
     * the decoded size times the sample size, rather than the bitmap's own size.
     */
    public static final class BitmapResultDrawable extends BitmapDrawable {
        public int height;
        public int width;

        public BitmapResultDrawable(Resources resources, CachedBitmap bitmap) {
            super(resources, bitmap.bitmap);
            this.width = bitmap.width;
            this.height = bitmap.height;
        }

        /**
         * Behaves exactly like the two-argument constructor; the byte argument is ignored.
         */
        public BitmapResultDrawable(Resources resources, CachedBitmap bitmap, byte marker) {
            this(resources, bitmap);
        }
    }

    /**
     * Subclasses DownloadException, so callers that catch DownloadException also handle 403
     * responses.
     */
    public static final class ForbiddenException extends ImageLoader.DownloadException {
        public ForbiddenException(String message) {
            super(message);
        }
    }

    public static class DownloadException extends Exception {
        private static final long serialVersionUID = 5580113088125106310L;
        public DownloadException(String message) {
            super(message);
        }
    }

    public interface StreamSource {
        InputStream openStream() throws IOException;
    }

    /**
     * Each implementation consumes one response body in readStream. fetchTo sets url before
     * calling it, and result holds any decoded output for the caller to read afterwards.
     */
    abstract static class StreamHandler {
        public Object result;
        public String url;

        private StreamHandler() { }

        StreamHandler(byte marker) {
            this();
        }

        public abstract void readStream(InputStream inputStream) throws IOException;
    }

    public static final class LoadException extends Exception {
        private static final long serialVersionUID = -3130406509070249806L;
        public LoadException(String message) {
            super(message);
        }
    }

    /**
     * Pairs a bitmap with the width and height the loader reports for it, which may differ from
     * the bitmap's own size.
     */
    public static final class CachedBitmap {
        public Bitmap bitmap;
        public int height;
        public int width;
        public CachedBitmap(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }
}
