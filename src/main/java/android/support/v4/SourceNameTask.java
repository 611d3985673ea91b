/*
 * Posted onto the structure's queue by setSourceName to set its channel name, with DEFAULT_NAME
 * used when the name is null. Only a changed name is written, and then the "outro" animation plays
 * unless the structure's video manager is active.
 */
package android.support.v4;

import com.welderia.video.VideoStructure;

final class SourceNameTask implements Runnable {
    private String sourceName;
    private VideoPlaybackManager manager;

    SourceNameTask(VideoPlaybackManager videoPlaybackManager, String name) {
        manager = videoPlaybackManager;
        sourceName = name;
    }

    @Override
    public final void run() {
        VideoStructure videoView = manager.videoStructure;
        String channel = sourceName;
        if (channel == null) {
            channel = VideoPlaybackManager.DEFAULT_NAME;
        }
        if (!channel.equals(videoView.channel)) {
            videoView.channel = channel;

            if (!videoView.videoManager.isActive()) {
                videoView.playAnimation("outro");
            }

            videoView.channel = channel;
        }
    }
}
