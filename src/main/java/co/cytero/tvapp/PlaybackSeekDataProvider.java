package co.cytero.tvapp;

/**
 * Seek positions spread evenly over the given duration, one per interval.
 */
public class PlaybackSeekDataProvider extends androidx.leanback.widget.PlaybackSeekDataProvider {
    private final long[] seekPositions;

    /**
     * Non-positive duration or interval yields null positions. Otherwise positions start at zero
     * and step by duration over count; e.g. duration 1000, interval 300 gives 4 positions: 0, 250,
     * 500, 750.
     */
    public PlaybackSeekDataProvider(long duration, long interval) {
        if (duration <= 0 || interval <= 0) {
            seekPositions = null;
            return;
        }
        //Initialize seek positions.
        seekPositions = new long[(int) (duration / interval) + 1];
        for (int i = 0; i < seekPositions.length; i++) {
            seekPositions[i] = i * duration / seekPositions.length;
        }
    }

    @Override
    public long[] getSeekPositions() {
        return seekPositions;
    }
}
