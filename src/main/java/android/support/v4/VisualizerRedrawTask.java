package android.support.v4;

import com.dalnovex.visualizer.VisualizerView;

/**
 * Defers the static VisualizerView.redraw call on the stored view until run is invoked.
 */
public final class VisualizerRedrawTask implements Runnable {
    private VisualizerView view;

    public VisualizerRedrawTask(VisualizerView visualizerView) {
        this.view = visualizerView;
    }

    @Override
    public final void run() {
        VisualizerView.redraw(this.view);
    }
}
