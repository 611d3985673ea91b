package android.support.v4;

/**
 * Request initializer that leaves every request unchanged; its hook is empty.
 */
final class EmptyRequestInitializer implements boh {

    @Override
    public final void b(bof request) {
    }

}
