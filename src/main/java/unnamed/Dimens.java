package unnamed;

/**
 * Copies of the R.dimen values the code reads, in the form of ViewIds.
 */
public abstract class Dimens {

    public static int add_item_bottom_layout = R.dimen.add_item_bottom_layout;

}
