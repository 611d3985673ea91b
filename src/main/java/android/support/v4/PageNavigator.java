package android.support.v4;

/**
 * Steps are addressed by int. handleBack tells whether the page took the back press.
 */
public interface PageNavigator {
    void showStep(int step);
    void onOrientation(int orientation);
    void reset();
    boolean handleBack();
}
