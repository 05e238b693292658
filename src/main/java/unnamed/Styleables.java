package unnamed;

/**
 * Copies of the R.styleable values the code reads, in the form of ViewIds.
 */
public abstract class Styleables {

    public static int[] CircleView = R.styleable.CircleView;
    public static int CircleView_fillColor = R.styleable.CircleView_fillColor;

}
