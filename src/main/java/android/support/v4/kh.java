package android.support.v4;

public interface kh {
}
