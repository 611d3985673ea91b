package android.support.v4;

/**
 * Steps are addressed by int. isDone tells whether navigation has finished.
 */
public interface PageNavigator {
    void showStep(int step);
    void hideStep(int step);
    void reset();
    boolean isDone();
}
