package android.support.v4;

/**
 * Implements kh with no members of its own.
 */
public final class ReceiverStub implements kh {
}
