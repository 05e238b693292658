/*
 * Holds string resource ids in static int fields, each copied from the generated R.string constant
 * when the class loads.
 */
package unnamed;

/**
 * Copies of the R.string values the code reads, in the form of ViewIds.
 */
public abstract class StringRes {

    /**
     * The fields are not final, so an assignment at run time changes what every later lookup
     * through that field gets.
     */
    public static int androidx_startup = R.string.androidx_startup;
    public static int cancel = R.string.cancel;
    public static int category_title = R.string.category_title;
    public static int gen_choose_email_client = R.string.gen_choose_email_client;
    public static int help_content = R.string.help_content;
    public static int item_one_column = R.string.item_one_column;
    public static int item_two_column = R.string.item_two_column;
    public static int no = R.string.no;
    public static int no_internet = R.string.no_internet;
    public static int ok = R.string.ok;
    public static int add = R.string.add;
    public static int remove = R.string.remove;
    public static int yes = R.string.yes;

}
