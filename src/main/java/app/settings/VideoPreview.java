package app.settings;

public class VideoPreview extends BaseSetting {

    /**
     * Starts at level 2, the video preview level.
     */
    public VideoPreview() {
        this.level = 2;
    }

}
