package android.support.v4;

import com.dalnovex.visualizer.VisualizerView;

/**
 * Defers the static VisualizerView.a call on the stored view until run is invoked.
 */
public final class bsi implements Runnable {
    private VisualizerView a;

    public bsi(VisualizerView visualizerView) {
        this.a = visualizerView;
    }

    @Override
    public final void run() {
        VisualizerView.a(this.a);
    }
}
