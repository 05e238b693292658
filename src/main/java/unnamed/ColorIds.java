package unnamed;

/**
 * Copies of the R.color values the code reads, in the form of ViewIds.
 */
public abstract class ColorIds {

    public static int colorAccent = R.color.colorAccent;
    public static int text_color_dark = R.color.text_color_dark;
    public static int text_color_light = R.color.text_color_light;

}
