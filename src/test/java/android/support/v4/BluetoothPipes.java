package android.support.v4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** Test-side pieces that join a host and its guests through Robolectric's RFCOMM sockets. */
public final class BluetoothPipes {

    private BluetoothPipes() {
    }

    /** Records every RFCOMM server socket the host listens on, so a peer can be connected to it. */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapterShadow extends ShadowBluetoothAdapter {
        static final BlockingQueue<BluetoothServerSocket> listening = new LinkedBlockingQueue<>();

        @Implementation
        protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
            BluetoothServerSocket socket = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
            listening.add(socket);
            return socket;
        }
    }

    /**
     * Robolectric has no shadow for createInsecureRfcommSocketToServiceRecord. This one connects the
     * guest's socket to the host's listening socket, with one pump each way. When a side closes, its
     * pump ends and the other side's read fails, as a Bluetooth socket's read does.
     */
    @Implements(BluetoothDevice.class)
    public static class InsecureRfcommDeviceShadow extends ShadowBluetoothDevice {
        static BluetoothDevice nextGuest;
        static UUID requestedUuid;
        /** When set, the next guest's connect fails, as with a host out of reach: its socket comes closed. */
        static boolean hostOutOfReach;
        /** When set, the next guest's socket cannot be made. */
        static boolean noSocket;
        /** When set, the next guest's connect waits until its socket is closed. */
        static boolean hostAnswersLate;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            requestedUuid = uuid;
            if (noSocket) {
                noSocket = false;
                throw new IOException("no socket");
            }
            if (hostAnswersLate) {
                hostAnswersLate = false;
                BluetoothSocket late = Shadow.newInstanceOf(BluetoothSocket.class);
                shadowOf(late).blockConnect();
                return late;
            }
            if (hostOutOfReach) {
                hostOutOfReach = false;
                BluetoothSocket closed = Shadow.newInstanceOf(BluetoothSocket.class);
                closed.close();
                return closed;
            }
            BluetoothSocket hostSide = shadowOf(nextListeningSocket()).deviceConnected(nextGuest);
            BluetoothSocket guestSide = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket guestShadow = shadowOf(guestSide);
            ShadowBluetoothSocket hostShadow = shadowOf(hostSide);
            pump(guestShadow.getOutputStreamSink(), hostShadow.getInputStreamFeeder());
            pump(hostShadow.getOutputStreamSink(), guestShadow.getInputStreamFeeder());
            return guestSide;
        }
    }

    /**
     * A socket on which a file offer (10002) is written only once the peer's answer has been read and
     * handled: the write returns when this side's reader, having read the answer, reads again. The
     * answer thus always comes before sendFile returns.
     */
    @Implements(BluetoothSocket.class)
    public static class AnswerFirstSocketShadow extends ShadowBluetoothSocket {
        /** Reads begun since the last answer (10003 or 10012) was read; -1 until one is. */
        private final AtomicInteger readsSinceAnswer = new AtomicInteger(-1);

        @Implementation
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    readsSinceAnswer.getAndUpdate(n -> n < 0 ? n : n + 1);
                    int n = super.read(b, off, len);
                    String text = n > 0 ? new String(b, off, n, StandardCharsets.UTF_8) : "";
                    if (text.contains("\"id\":10003") || text.contains("\"id\":10012")) {
                        readsSinceAnswer.set(0);
                    }
                    return n;
                }
            };
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return new FilterOutputStream(super.getOutputStream()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    boolean offer = new String(b, off, len, StandardCharsets.UTF_8).contains("\"id\":10002");
                    if (offer) {
                        readsSinceAnswer.set(-1);
                    }
                    out.write(b, off, len);
                    for (int round = 0; offer && readsSinceAnswer.get() < 1 && round < ROUNDS; round++) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                }
            };
        }
    }

    /** A socket whose read fails once the socket is closed, as a Bluetooth socket's read does. */
    @Implements(BluetoothSocket.class)
    public static class ClosingSocketShadow extends ShadowBluetoothSocket {
        @Implementation
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n < 0) {
                        throw new IOException("socket closed");
                    }
                    return n;
                }
            };
        }

        @Implementation
        protected void close() throws IOException {
            super.close();
            getInputStreamFeeder().close();
        }
    }

    static BluetoothServerSocket nextListeningSocket() throws IOException {
        try {
            BluetoothServerSocket socket = ListeningAdapterShadow.listening.poll(10, TimeUnit.SECONDS);
            if (socket == null) {
                throw new IOException("the host is not listening");
            }
            return socket;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static void pump(final InputStream from, final OutputStream to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = from.read(buffer)) > 0) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A wait gives up after this many rounds of 10 ms. It counts rounds, not the clock: under the
     * paused looper System.currentTimeMillis() stands still in these classes.
     */
    static final int ROUNDS = 1500;

    /**
     * The host's end of a socket read on a thread of its own into a large buffer, so that the host,
     * writing on the main thread, is not held by the socket's 1 KB pipe while the test reads there.
     */
    static InputStream drained(InputStream sink) throws IOException {
        PipedInputStream buffer = new PipedInputStream(256 * 1024);
        pump(sink, new PipedOutputStream(buffer));
        return buffer;
    }

    /** Reads one frame (text up to and with the closing char 3), running the main looper meanwhile. */
    static String readFrame(InputStream in) throws IOException, InterruptedException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (int round = 0; round < ROUNDS; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            while (in.available() > 0) {
                int b = in.read();
                frame.write(b);
                if (b == 3) {
                    return frame.toString("UTF-8");
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no frame, got " + frame.toString("UTF-8"));
    }

    /** Runs the main looper until the condition holds (the other side works on its own threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; round < ROUNDS; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
