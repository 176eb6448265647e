/*
 * Gathers 39 named compile-time int constants whose upper 16 bits are all 0x7f0c, so (value >>>
 * 16) & 0xff yields 0x0c here against 0x08 for DrawableIds; for 0x7f0c0055, shifting gives 0x7f0c
 * and masking gives 0x0c. Like DrawableIds, it has no behavior, and its values are inlined into
 * callers at compile time.
 */
package app.resid;

public final class LayoutIds {
    /**
     * The first run is dense from 0x7f0c0000 to 0x7f0c001b, 28 constants rising by one per line.
     */
    public final static int abc_action_bar_title_item = 0x7f0c0000; //layout
    public final static int abc_action_bar_up_container = 0x7f0c0001;
    public final static int abc_action_menu_item_layout = 0x7f0c0002;
    public final static int abc_action_menu_layout = 0x7f0c0003;
    public final static int abc_action_mode_bar = 0x7f0c0004;
    public final static int abc_action_mode_close_item_material = 0x7f0c0005;
    public final static int abc_activity_chooser_view = 0x7f0c0006;
    public final static int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public final static int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public final static int abc_alert_dialog_material = 0x7f0c0009;
    public final static int abc_alert_dialog_title_material = 0x7f0c000a;
    public final static int abc_cascading_menu_item_layout = 0x7f0c000b;
    public final static int abc_dialog_title_material = 0x7f0c000c;
    public final static int abc_expanded_menu_layout = 0x7f0c000d;
    public final static int abc_list_menu_item_checkbox = 0x7f0c000e;
    public final static int abc_list_menu_item_icon = 0x7f0c000f;
    public final static int abc_list_menu_item_layout = 0x7f0c0010;
    public final static int abc_list_menu_item_radio = 0x7f0c0011;
    public final static int abc_popup_menu_header_item_layout = 0x7f0c0012;
    public final static int abc_popup_menu_item_layout = 0x7f0c0013;
    public final static int abc_screen_content_include = 0x7f0c0014;
    public final static int abc_screen_simple = 0x7f0c0015;
    public final static int abc_screen_simple_overlay_action_mode = 0x7f0c0016;
    public final static int abc_screen_toolbar = 0x7f0c0017;
    public final static int abc_search_dropdown_item_icons_2line = 0x7f0c0018;
    public final static int abc_search_view = 0x7f0c0019;
    public final static int abc_select_dialog_material = 0x7f0c001a;
    public final static int abc_tooltip = 0x7f0c001b;
    /**
     * No constant here uses 0x7f0c001c or 0x7f0c001d, so this value follows a gap of two.
     */
    public final static int custom_dialog = 0x7f0c001e;


    /**
     * From here the values come in short runs with gaps between them: 0x55 to 0x56, 0x5d to 0x5e,
     * and 0x62 to 0x63. The low halves keep increasing but are not contiguous.
     */
    public final static int notification_action = 0x7f0c0055;
    public final static int notification_action_tombstone = 0x7f0c0056;
    public final static int notification_template_custom_big = 0x7f0c005d;
    public final static int notification_template_icon_group = 0x7f0c005e;
    public final static int notification_template_part_chronometer = 0x7f0c0062;
    public final static int notification_template_part_time = 0x7f0c0063;
    
	/**
	 * The class ends with three consecutive values, 0x75 to 0x77, and then 0x7a, its highest,
	 * skipping 0x78 and 0x79.
	 */
	public final static int select_dialog_item_material = 0x7f0c0075;
	public final static int select_dialog_multichoice_material = 0x7f0c0076;
	public final static int select_dialog_singlechoice_material = 0x7f0c0077;
	public final static int support_simple_spinner_dropdown_item = 0x7f0c007a;
}
