package android.support.v4;

/**
 * Implements EmptyListener with no members of its own.
 */
public final class ReceiverStub implements EmptyListener {
}
