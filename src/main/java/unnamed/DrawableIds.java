package unnamed;

/**
 * Copies of the R.drawable values the code reads, in the form of ViewIds.
 */
public abstract class DrawableIds {

    public static int ic_baseline_radio_button_checked_8 = R.drawable.ic_baseline_radio_button_checked_8;
    public static int ic_loading = R.drawable.ic_loading;
    public static int ic_view_quilt_24dp = R.drawable.ic_view_quilt_24dp;
    public static int ic_view_stream_24dp = R.drawable.ic_view_stream_24dp;
    public static int no_image = R.drawable.no_image;

}
