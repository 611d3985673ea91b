package android.support.v4;

import com.welderia.video.VideoStructure;

/**
 * When run, lets the structure forward the next touch again.
 */
public final class StructureTouchResetTask implements Runnable {
    private VideoStructure structure;

    public StructureTouchResetTask(VideoStructure videoStructure) {
        structure = videoStructure;
    }

    @Override
    public final void run() {
        VideoStructure.resetTouchHandled(structure);
    }
}
