package unnamed;

/**
 * What an IndicatorView shows: nothing (hidden), a checkmark, or a disc of a colour (0 gives the
 * checker pattern). A new state shows the checker disc.
 */
public class IndicatorState {
    public boolean hidden;
    public boolean checkmark;
    public int color;

    public boolean isHidden() {
        return hidden;
    }

    public boolean isCheckmark() {
        return checkmark;
    }

    public int getColor() {
        return color;
    }
}
