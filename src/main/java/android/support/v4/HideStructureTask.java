/*
 * Runnable that sets the given video structure's state to 8 when run, so the change can be posted
 * to a queue.
 */
package android.support.v4;

import com.welderia.video.VideoStructure;

public final class HideStructureTask implements Runnable {
    private VideoStructure structure;

    public HideStructureTask(VideoStructure videoStructure) {
        structure = videoStructure;
    }

    @Override
    public final void run() {
        structure.setState(8);
    }
}
