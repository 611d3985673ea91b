package android.support.v4;

import com.welderia.video.VideoStructure;

/**
 * When run, locks touches on the given structure.
 */
public final class StructureSetupTask implements Runnable {
    private VideoStructure structure;

    public StructureSetupTask(VideoStructure videoStructure) {
        structure = videoStructure;
    }

    @Override
    public final void run() {
        VideoStructure.resetTouchHandled(structure);
    }
}
