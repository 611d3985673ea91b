/*
 * A VideoException subtype with no members of its own, told apart only by its type.
 */
package android.support.v4;

public final class FolderUnavailableException extends VideoException {
}
