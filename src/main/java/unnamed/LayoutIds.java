/*
 * Holds layout resource ids in static int fields, each copied from the generated R.layout constant
 * when the class loads. Code such as MediaAdapter and TextDescriptorDialog inflates layouts
 * through these fields rather than through R.
 */
package unnamed;

/**
 * Copies of the R.layout values the code reads, in the form of ViewIds.
 */
public abstract class LayoutIds {

    /**
     * The fields are not final, so an assignment at run time changes the layout that every later
     * inflate through that field uses.
     */
    public static int activity_help = R.layout.activity_help;
    public static int add_category_dialog = R.layout.add_category_dialog;
    public static int categories_cell = R.layout.categories_cell;
    public static int categories_fragment = R.layout.categories_fragment;
    public static int categories_activity = R.layout.categories_activity;
    public static int category_edit_dialog = R.layout.category_edit_dialog;
    public static int category_list_cell = R.layout.category_list_cell;
    public static int category_list_fragment = R.layout.category_list_fragment;
    public static int database_manager = R.layout.database_manager;
    public static int item_add_activity = R.layout.item_add_activity;
    public static int item_add_desc_preview_actions = R.layout.item_add_desc_preview_actions;
    public static int item_descriptor_page = R.layout.item_descriptor_page;
    public static int item_descriptors_activity = R.layout.item_descriptors_activity;
    public static int items_activity = R.layout.items_activity;
    public static int items_grouped_spinner_item_dropdown = R.layout.items_grouped_spinner_item_dropdown;
    public static int items_spinner_item_dropdown = R.layout.items_spinner_item_dropdown;
    public static int descriptor_image_dialog = R.layout.descriptor_image_dialog;
    /**
     * Inflated by TextDescriptorDialog.onCreateView.
     */
    public static int descriptor_text_dialog = R.layout.descriptor_text_dialog;
    /**
     * Inflated by MediaAdapter.onCreateViewHolder for each cell.
     */
    public static int media_cell = R.layout.media_cell;
    public static int uncaught_exception_activity = R.layout.uncaught_exception_activity;

}
