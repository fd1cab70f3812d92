// Stand-in for the DU ad network's native ad (com.duapps.ad.entity.strategy.NativeAd): an id, a log id and, for a
// video ad, a video controller holding the video's URL.
package com.duapps.ad.entity.strategy;

public class NativeAd {
    private final long id;
    private final String logId;
    private final VideoController videoController;

    public NativeAd(long id, String logId, String videoUrl) {
        this.id = id;
        this.logId = logId;
        this.videoController = videoUrl == null ? null : new VideoController(videoUrl);
    }

    public long getId() {
        return id;
    }

    public String getLogId() {
        return logId;
    }

    public String getVideoUrl() {
        return videoController == null ? null : videoController.getVideoUrl();
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public static final class VideoController {
        private final String videoUrl;

        VideoController(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
