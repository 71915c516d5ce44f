package app.alratro;

/**
 * A preset played by automood, for a number of beats.
 */
public class AutoMoodPreset extends Preset {
    private int numberOfBeats;

    public int getNumberOfBeats() {
        return numberOfBeats;
    }

    public void setNumberOfBeats(int numberOfBeats) {
        this.numberOfBeats = numberOfBeats;
    }
}
