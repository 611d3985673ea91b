package android.support.v4;

/**
 * Steps are addressed by int. isDone tells whether navigation has finished.
 */
public interface btc {
    void a(int step);
    void b(int step);
    void a();
    boolean b();
}
