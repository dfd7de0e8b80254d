/*
 * Main antitheft menu page. bindToView registers each menu entry with its caption, its icon and,
 * for most entries, a warning icon. It then prepares a rating bar inside the optimizations entry
 * and a confirmation dialog for disabling trusted friends. Later calls hide or show entries
 * together with their dash and info labels, set the optimizations rating and set the proactive
 * protection status. Apart from the constructor and the click-listener setter, the methods rely on
 * views captured in bindToView, so binding must come first.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class MainMenuPage extends PremiumFeaturePage {

    private RatingStarsFragment ratingBar;
    /**
     * Created along with the page, so the click listener can be attached to it before binding; its
     * text and buttons are set in bindToView.
     */
    private final ConnectionErrorDialog disableDialog = new ConnectionErrorDialog();

    public MainMenuPage() {
        setLayoutId(R.layout.antitheft_page_main_menu);
    }

    private View optimizationsLayout;
    private View rootView;


    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        setMenuFeatureResource(R.string.menu_antitheft);

        rootView = view;


        addMenuItem(view.findViewById(R.id.antitheft_portal),
                R.string.web_portal_menu, R.drawable.menu_icon_portal,
                R.drawable.menu_icon_portal_warning, true);
        // The portal entry starts with its disconnected status text.
        getEnabledItem(R.id.antitheft_portal).setStatusRes(R.string.web_portal_disconnected);

        addMenuItem(view.findViewById(R.id.proactive_protection),
                R.string.antitheft_proactive_protection, R.drawable.menu_icon_proactive_protection,
                true);

        addMenuItem(view.findViewById(R.id.antitheft_portal_optimizations),
                R.string.web_portal_optimizations, R.drawable.menu_icon_optimization,
                R.drawable.menu_icon_optimization_warning, true);

        optimizationsLayout = view.findViewById(R.id.antitheft_portal_optimizations_layout);
        ratingBar = new RatingStarsFragment();
        // The stars sit inside the optimizations layout, so hiding that layout also hides the
        // rating.
        ratingBar.bindStarViews(optimizationsLayout.findViewById(R.id.menu_item_rating_bar));


        addMenuItem(view.findViewById(R.id.antitheft_trusted_sim),
                R.string.menu_trusted_sim_cards, R.drawable.menu_icon_sim,
                R.drawable.menu_icon_sim_warning, true);
        // The caption flags differ per entry: trusted SIM and trusted friends pass false, true,
        // while SMS commands passes true, true.
        getEnabledItem(R.id.antitheft_trusted_sim).setCaptionFlags(false, true);


        addMenuItem(view.findViewById(R.id.antitheft_trusted_friends),
                R.string.menu_trusted_friends, R.drawable.menu_icon_trusted_friend,
                R.drawable.menu_icon_trusted_friend_warning, true);
        getEnabledItem(R.id.antitheft_trusted_friends).setCaptionFlags(false, true);

        addMenuItem(view.findViewById(R.id.antitheft_sms_commands),
                R.string.menu_sms_commands, R.drawable.menu_icon_text_command,
                R.drawable.menu_icon_text_command_warning);
        getEnabledItem(R.id.antitheft_sms_commands).setCaptionFlags(true, true);

        addMenuItem(view.findViewById(R.id.antitheft_settings),
                R.string.menu_contact_details, R.drawable.menu_icon_contact_details);

        disableDialog.setContent(R.string.antitheft_disable_trusted_friends,
                R.string.antitheft_disable_trusted_friends_comfirm, R.layout.buttons_dialog_no_yes);
        
        // Captured here because setDescriptionVisible toggles this container together with the
        // base description.
        menuItems2 = this.rootView.findViewById(R.id.menu_items);
    }

    @Override
    public void setOnFragmentClickLissener(ProtectedFragment.FragmentClickListener lissener) {
        // The dialog gets the same listener as the page, so clicks inside the dialog reach that
        // listener too.
        disableDialog.setOnFragmentClickLissener(lissener);
        super.setOnFragmentClickLissener(lissener);
    }

    public void showDisableDialog() {
        disableDialog.showDelayed(rootView);
    }

    private View menuItems2;

    @Override
    public void setDescriptionVisible(boolean isVisible) {
        super.setDescriptionVisible(isVisible);
        if (isVisible) {
            menuItems2.setVisibility(View.VISIBLE);
        } else {
            menuItems2.setVisibility(View.GONE);
        }
    }

    public void hideTrustedSim() {
        getEnabledItem(R.id.antitheft_trusted_sim).setRootVisibility(View.GONE);
        // Hiding the trusted SIM entry also hides the fourth dash and info label pair.
        setViewsVisible(false, R.id.dash4, R.id.info_label4);
    }

    public void hideSmsCommands() {
        findMenuItem(R.id.antitheft_sms_commands).setRootVisibility(View.GONE);
        // Removes the first and fourth dash and label pairs; hideTrustedSim and hideWebPortal also
        // hide the fourth pair.
        setViewsVisible(false, R.id.dash, R.id.info_label,
                R.id.dash4, R.id.info_label4);
    }

    public void hideTrustedFriends() {
        findMenuItem(R.id.antitheft_trusted_friends).setRootVisibility(View.GONE);
    }

    public void hideWebPortal() {
        findMenuItem(R.id.antitheft_portal).setRootVisibility(View.GONE);
        // Hiding the portal also removes the optimizations entry and dash and label pairs one
        // through six.
        optimizationsLayout.setVisibility(View.GONE);
        setViewsVisible(false, R.id.dash1, R.id.info_label1,
                R.id.dash2, R.id.info_label2, R.id.dash3, R.id.info_label3,
                R.id.dash4, R.id.info_label4, R.id.dash5, R.id.info_label5,
                R.id.dash6, R.id.info_label6);
    }

    public void setOptimizationsVisible(boolean visible) {
        optimizationsLayout.setVisibility(visible ?
                View.VISIBLE : View.GONE);
    }

    public void setRating(int rating) {
        ratingBar.setRating(rating);
    }

    public void setProactiveStatus(int status) {
        getStatusItem(R.id.proactive_protection).setStatusRes(status);
    }

    public void setProactiveVisible(boolean visible) {
        getStatusItem(R.id.proactive_protection).
                setRootVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
