package tools.soft.videomesephotonikale.model;

/**
 * Holds playback state: a label, a status, the position and the duration.
 */
public class PlaybackState {

    /**
     * label is null until set. The numeric fields start at 0.
     */
    private String label;
    private int status=0;
    private int position=0;
    private int duration=0;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
