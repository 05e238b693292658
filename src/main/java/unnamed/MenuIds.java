package unnamed;

/**
 * Copies of the R.menu values the code reads, in the form of ViewIds.
 */
public abstract class MenuIds {

    public static int menu_categories = R.menu.menu_categories;
    public static int menu_category_cell = R.menu.menu_category_cell;
    public static int menu_item_add = R.menu.menu_item_add;
    public static int menu_item_descriptor = R.menu.menu_item_descriptor;
    public static int menu_items = R.menu.menu_items;

}
