package unnamed;

/**
 * Copies of the R.style values the code reads, in the form of ViewIds.
 */
public abstract class StyleIds {

    public static int AppTheme_Dialog = R.style.AppTheme_Dialog;

}
