/*
 * Gathers integer resource identifiers under one class by copying each value from the same-named
 * field of R into a constant, split into Layouts, Strings and Ids holders. Callers read
 * AppResources.Layouts.x and so on instead of R directly. Nothing here computes or changes a
 * value, so the holders keep no state beyond these constants and need no call order. Each name
 * must exist in R with the same spelling, so renaming or removing an entry there stops this file
 * from compiling.
 */
package app.core;

import com.vn.fenrabex.R;

/**
 * Only static nested holders are declared; the outer class has no fields or methods of its own,
 * and final stops any subclass from adding members under this path.
 */
public final class AppResources
{	
    /**
     * Every field in this holder reads R.layout through the fully qualified name, which resolves
     * to the same class as the import above, so mixing the two forms in this file changes nothing.
     * Java initializes this holder separately from Strings and Ids, the first time one of its
     * non-constant fields is read; if a right-hand side is a compile-time constant, its value is
     * inlined at each use instead.
     */
    public static final class Layouts
    {
        /**
         * The notification_ prefixed entries run from here through
         * notification_template_part_time. Each name matches its R.layout source one to one, so
         * searching for the source name finds its alias here.
         */
        public static final int notification_action=com.vn.fenrabex.R.layout.notification_action;
        public static final int notification_action_tombstone=com.vn.fenrabex.R.layout.notification_action_tombstone;
        public static final int notification_media_action=com.vn.fenrabex.R.layout.notification_media_action;
        public static final int notification_media_cancel_action=com.vn.fenrabex.R.layout.notification_media_cancel_action;
        public static final int notification_template_big_media=com.vn.fenrabex.R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom=com.vn.fenrabex.R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow=com.vn.fenrabex.R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom=com.vn.fenrabex.R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big=com.vn.fenrabex.R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group=com.vn.fenrabex.R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media=com.vn.fenrabex.R.layout.notification_template_lines_media;
        public static final int notification_template_media=com.vn.fenrabex.R.layout.notification_template_media;
        public static final int notification_template_media_custom=com.vn.fenrabex.R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer=com.vn.fenrabex.R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time=com.vn.fenrabex.R.layout.notification_template_part_time;        
        /**
         * From here the abc_ prefixed layouts follow in character order up to
         * abc_select_dialog_material, and new abc_ entries keep that order; a repeated name is
         * rejected at compile time within one class.
         */
        public static final int abc_action_bar_title_item = com.vn.fenrabex.R.layout.abc_action_bar_title_item;
        public static final int abc_action_bar_up_container = com.vn.fenrabex.R.layout.abc_action_bar_up_container;
        public static final int abc_action_menu_item_layout = com.vn.fenrabex.R.layout.abc_action_menu_item_layout;
        public static final int abc_action_menu_layout = com.vn.fenrabex.R.layout.abc_action_menu_layout;
        public static final int abc_action_mode_bar = com.vn.fenrabex.R.layout.abc_action_mode_bar;
        public static final int abc_action_mode_close_item_material = com.vn.fenrabex.R.layout.abc_action_mode_close_item_material;
        public static final int abc_activity_chooser_view = com.vn.fenrabex.R.layout.abc_activity_chooser_view;
        public static final int abc_activity_chooser_view_list_item = com.vn.fenrabex.R.layout.abc_activity_chooser_view_list_item;
        public static final int abc_alert_dialog_button_bar_material = com.vn.fenrabex.R.layout.abc_alert_dialog_button_bar_material;
        public static final int abc_alert_dialog_material = com.vn.fenrabex.R.layout.abc_alert_dialog_material;
        public static final int abc_alert_dialog_title_material = com.vn.fenrabex.R.layout.abc_alert_dialog_title_material;
        public static final int abc_dialog_title_material = com.vn.fenrabex.R.layout.abc_dialog_title_material;
        public static final int abc_expanded_menu_layout = com.vn.fenrabex.R.layout.abc_expanded_menu_layout;
        public static final int abc_list_menu_item_checkbox = com.vn.fenrabex.R.layout.abc_list_menu_item_checkbox;
        public static final int abc_list_menu_item_icon = com.vn.fenrabex.R.layout.abc_list_menu_item_icon;
        public static final int abc_list_menu_item_layout = com.vn.fenrabex.R.layout.abc_list_menu_item_layout;
        public static final int abc_list_menu_item_radio = com.vn.fenrabex.R.layout.abc_list_menu_item_radio;
        public static final int abc_popup_menu_header_item_layout = com.vn.fenrabex.R.layout.abc_popup_menu_header_item_layout;
        public static final int abc_popup_menu_item_layout = com.vn.fenrabex.R.layout.abc_popup_menu_item_layout;
        public static final int abc_screen_content_include = com.vn.fenrabex.R.layout.abc_screen_content_include;
        public static final int abc_screen_simple = com.vn.fenrabex.R.layout.abc_screen_simple;
        public static final int abc_screen_simple_overlay_action_mode = com.vn.fenrabex.R.layout.abc_screen_simple_overlay_action_mode;
        public static final int abc_screen_toolbar = com.vn.fenrabex.R.layout.abc_screen_toolbar;
        public static final int abc_search_dropdown_item_icons_2line = com.vn.fenrabex.R.layout.abc_search_dropdown_item_icons_2line;
        public static final int abc_search_view = com.vn.fenrabex.R.layout.abc_search_view;
        public static final int abc_select_dialog_material = com.vn.fenrabex.R.layout.abc_select_dialog_material;

        /**
         * fragment_dialog_progress stands alone between the abc_ and select_dialog_ groups and
         * shares no prefix with any other layout here.
         */
        public static final int fragment_dialog_progress = com.vn.fenrabex.R.layout.fragment_dialog_progress;

        /**
         * The three select_dialog_ layouts differ only in the suffixes item, multichoice and
         * singlechoice. Each maps to its own R.layout entry, with nothing shared between them.
         */
        public static final int select_dialog_item_material = com.vn.fenrabex.R.layout.select_dialog_item_material;
        public static final int select_dialog_multichoice_material = com.vn.fenrabex.R.layout.select_dialog_multichoice_material;
        public static final int select_dialog_singlechoice_material = com.vn.fenrabex.R.layout.select_dialog_singlechoice_material;

        public static final int support_simple_spinner_dropdown_item = com.vn.fenrabex.R.layout.support_simple_spinner_dropdown_item;

    }
    
    /**
     * String identifiers here use the imported short name R rather than the fully qualified form
     * used by Layouts; both resolve to the same class. The fields are ints, not text: whatever
     * R.string holds under each name is copied as a number, so comparing or concatenating them as
     * strings is meaningless.
     */
    public static final class Strings
    {
        
        /**
         * The abc_ entries from abc_action_bar_home_description through
         * abc_toolbar_collapse_description are in character order. app_name follows them, then
         * search_menu_title and status_bar_notification_info_overflow after blank lines that hold
         * no declarations.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;	
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int app_name = R.string.app_name;
        
        

        
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;        
        /**
         * The twelve abc_font_family_ entries form a separate run after the other strings rather
         * than joining the first abc_ block. Each suffix, from body_1 to title, is distinct.
         */
        public static final int abc_font_family_body_1_material=R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material=R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material=R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material=R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material=R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material=R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material=R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material=R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material=R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material=R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material=R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material=R.string.abc_font_family_title_material;
        
        
    }

    /**
     * Ids is the largest holder and, unlike the other two, is not grouped by prefix, so a new
     * field can go anywhere. Its name must still match an R.id entry exactly, including case, as
     * with collapseActionView and disableHome.
     */
    public static final class Ids
    {	
        /**
         * Several names here, such as up, all, end, top, add and text, are short common words.
         * Fields are reached through their enclosing holder, so Ids.end never clashes with a
         * same-named field in Layouts or Strings.
         */
        public static final int up = R.id.up;
        public static final int all = R.id.all;
        public static final int always = R.id.always;
        public static final int bottom = R.id.bottom;
        public static final int beginning = R.id.beginning;
        public static final int collapseActionView = R.id.collapseActionView;
        public static final int custom = R.id.custom;
        public static final int disableHome = R.id.disableHome;
        public static final int end = R.id.end;
        public static final int homeAsUp = R.id.homeAsUp;
        public static final int ifRoom = R.id.ifRoom;
        /**
         * src_atop, src_in and src_over share a prefix but sit apart, with listMode, multiply and
         * others between them. Declaration order has no effect on any value.
         */
        public static final int src_atop = R.id.src_atop;
        public static final int listMode = R.id.listMode;
        public static final int multiply = R.id.multiply;
        public static final int never = R.id.never;
        public static final int none = R.id.none;
        public static final int middle = R.id.middle;
        public static final int parentPanel = R.id.parentPanel;
        public static final int screen = R.id.screen;
        public static final int scrollView = R.id.scrollView;
        public static final int src_in = R.id.src_in;
        public static final int src_over = R.id.src_over;
        public static final int split_action_bar = R.id.split_action_bar;
        public static final int tabMode = R.id.tabMode;
        public static final int top = R.id.top;
        public static final int useLogo = R.id.useLogo;
        public static final int withText = R.id.withText;

        public static final int home = R.id.home;
        public static final int showCustom = R.id.showCustom;
        public static final int showHome = R.id.showHome;
        public static final int info=R.id.info;
        public static final int showTitle = R.id.showTitle;
        public static final int title = R.id.title;
        public static final int wrap_content = R.id.wrap_content;

        /**
         * Search and progress ids are split across the class. search_edit_frame through
         * search_src_text are here, while search_button, search_badge and the other search_ ids
         * come later, so a lookup by prefix must check both places.
         */
        public static final int submenuarrow = R.id.submenuarrow;
        public static final int progress_circular = R.id.progress_circular;
        public static final int search_edit_frame = R.id.search_edit_frame;
        public static final int search_mag_icon = R.id.search_mag_icon;
        public static final int search_plate = R.id.search_plate;
        public static final int search_src_text = R.id.search_src_text;
        public static final int progress_horizontal = R.id.progress_horizontal;	
        public static final int action_mode_close_button = R.id.action_mode_close_button;

        public static final int shortcut = R.id.shortcut;
        public static final int add = R.id.add;
        public static final int radio = R.id.radio;	
        public static final int icon = R.id.icon;
        public static final int image = R.id.image;
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int spacer = R.id.spacer;
        public static final int contentPanel = R.id.contentPanel;
        public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
        public static final int customPanel = R.id.customPanel;
        public static final int topPanel = R.id.topPanel;
        public static final int title_template = R.id.title_template;
        public static final int alertTitle = R.id.alertTitle;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        /**
         * The action_bar_ entries here, and action_mode_bar_stub and action_mode_bar further down,
         * are separate ids. Ids.action_mode_bar and Layouts.abc_action_mode_bar are distinct
         * fields that read from R.id and R.layout respectively.
         */
        public static final int action_bar_activity_content = R.id.action_bar_activity_content;
        public static final int action_bar = R.id.action_bar;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int action_bar_spinner = R.id.action_bar_spinner;
        public static final int action_bar_root = R.id.action_bar_root;
        public static final int action_bar_subtitle = R.id.action_bar_subtitle;
        public static final int action_bar_title = R.id.action_bar_title;
        public static final int checkbox = R.id.checkbox;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int edit_query = R.id.edit_query;
        public static final int action_divider = R.id.action_divider;
        public static final int action_menu_divider = R.id.action_menu_divider;
        public static final int action_menu_presenter = R.id.action_menu_presenter;
        public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public static final int action_mode_bar = R.id.action_mode_bar;
        public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
        public static final int search_bar = R.id.search_bar;
        public static final int default_activity_button =R.id.default_activity_button;	
        public static final int decor_content_parent = R.id.decor_content_parent;
        public static final int expanded_menu = R.id.expanded_menu;	
        public static final int list_item = R.id.list_item;
        public static final int expand_activities_button = R.id.expand_activities_button;	
        public static final int icon_group = R.id.icon_group;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int text2 = R.id.text2;
        public static final int text = R.id.text;
        public static final int media_actions = R.id.media_actions;
        public static final int time = R.id.time;
        public static final int progressBar = R.id.progressBar;
        /**
         * txt_progressMsg mixes underscore and camel case, and its spelling must stay exactly as
         * in R.id.
         */
        public static final int txt_progressMsg = R.id.txt_progressMsg;
        public static final int search_button = R.id.search_button;
        public static final int search_badge = R.id.search_badge;
        public static final int search_close_btn = R.id.search_close_btn;
        public static final int submit_area = R.id.submit_area;
        public static final int search_go_btn = R.id.search_go_btn;
        public static final int search_voice_btn = R.id.search_voice_btn;
        public static final int select_dialog_listview = R.id.select_dialog_listview;
        public static final int normal = R.id.normal;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        /**
         * action0 ends in a digit, which Java allows in a field name as long as the first
         * character is not a digit, so the R.id name carries over unchanged.
         */
        public static final int action0 = R.id.action0;

        /**
         * The block from action_image to chronometer matches some notification_ layout names only
         * by spelling. Ids.notification_background and the Layouts notification_ fields read from
         * different kinds in R, so a shared prefix implies no shared value.
         */
        public static final int action_image=R.id.action_image;
        public static final int action_text=R.id.action_text;
        public static final int cancel_action=R.id.cancel_action;
        public static final int action_container= R.id.action_container;
        
        public static final int right_icon=R.id.right_icon;
        public static final int actions=R.id.actions;
        public static final int notification_main_column=R.id.notification_main_column;
        public static final int notification_main_column_container=R.id.notification_main_column_container;
        public static final int right_side=R.id.right_side;
        public static final int notification_background=R.id.notification_background;
        public static final int end_padder=R.id.end_padder;
        public static final int chronometer=R.id.chronometer;
    }
}
