/*
 * Hosts a DetachedDialog controller whose class arrives in the launch intent extras, creating it
 * by reflection and using its fragment's view as the whole content of the activity. Controller and
 * fragment state travel as byte arrays: RequestWriter serializes them into bundles and
 * RequestReader reads them back. On creation, state from the launch extras is applied first and
 * any saved instance state after it, so saved state wins. The activity is the controller's dismiss
 * listener, and both a dismiss and a missing controller class end in finish().
 */
package com.quanorix.ems2.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import unnamed.AnalyticsTracker;
import unnamed.ControllerState;
import unnamed.DetachedDialog;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.ParamKey;
import unnamed.Reflect;
import unnamed.RequestReader;
import unnamed.RequestWriter;

/**
 * A holder for dialog itself.
 */
@LogLevel(level = 128)
public class DialogActivity extends Activity implements DetachedDialog.OnDismissListener {
    /**
     * Stays null when the extras carry no usable controller class; onRestoreInstanceState and
     * onDestroy check for null before using it.
     */
    private DetachedDialog controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together these flags let touches outside the window reach the windows behind it, while
        // still reporting an outside-touch event, so the activity acts as a non-modal dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        Intent intent = getIntent();

        Class<? extends DetachedDialog> controllerClass = null;
        try {
            Bundle extras = intent.getExtras();
            // extras.get returns Object, so a value that is not a Class throws ClassCastException
            // here; that is logged and leaves controllerClass null, which takes the dismiss branch
            // below.
            controllerClass = extras != null
                    ? (Class<? extends DetachedDialog>) extras.get(DIALOG_CONTROLLER_NAME)
                    : null;
        } catch (ClassCastException ex) {
            Logger.log(16, DialogActivity.class, new Object[]{"${253}"});
        }

        if (controllerClass != null) {
            // The order matters: the listener is set before the view exists, the fragment view is
            // built with no container and no saved state, and onArgsReady runs only once that view
            // is in place.
            controller = Reflect.newInstanceOf(DetachedDialog.class, controllerClass);

            AnalyticsTracker.trackPage(controller.getClass());
            controller.setListener(this);
            setContentView(controller.getFragment().onCreateView(getLayoutInflater(), null, null));
            controller.onArgsReady(controller.getFragment());

            // Launch-intent state is optional; a missing key gives null and the matching restore
            // is skipped.
            RequestReader<ControllerState> controllerState = restoreControllerState(intent.getExtras());
            if (controllerState != null) {
                controller.onRestoreArgs(controllerState);
            }

            RequestReader<ParamKey> fragmentState = restoreFragmentState(intent.getExtras());
            if (fragmentState != null) {
                controller.getFragment().restoreState(fragmentState);
            }

            // Applying saved state here, after the launch-intent state, lets the saved values
            // override the ones that came with the intent.
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState);
            }

        } else {
            // With no controller there is nothing to show, so the activity dismisses itself at
            // once.
            Logger.log(16, DialogActivity.class, new Object[]{"${254}"});
            onDismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each state is written to its own byte array under its own key, and putAll merges both
        // single-entry bundles into outState.
        RequestWriter<ControllerState> controllerState = new RequestWriter<ControllerState>();
        controller.onSaveArgs(controllerState);

        RequestWriter<ParamKey> fragmentState = new RequestWriter<ParamKey>();
        controller.getFragment().saveState(fragmentState);

        outState.putAll(stateBundle(CONTROLLER_STATE, controllerState));
        outState.putAll(stateBundle(FRAGMENT_STATE, fragmentState));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (controller != null) {
            // Unlike the launch path in onCreate, a missing key here passes null straight to the
            // controller and fragment.
            controller.onRestoreArgs(restoreControllerState(savedInstanceState));
            controller.getFragment().restoreState(restoreFragmentState(savedInstanceState));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        controller.onShown();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Analytics records the current page before the activity finishes.
        AnalyticsTracker.trackCurrentPage();
        finish();
    }

    /**
     * Produces the same key and byte format that restoreControllerState reads, so a caller can put
     * it into a launch intent's extras.
     */
    public static Bundle controllerStateBundle(RequestWriter<ControllerState> controllerState) {
        return stateBundle(CONTROLLER_STATE, controllerState);
    }

    private static final String CONTROLLER_STATE = "CONTROLLER_STATE_KEY";
    private static final String FRAGMENT_STATE = "FRAGMENT_STATE_KEY";

    /**
     * Wraps one serialized state in a new bundle holding a single byte-array entry.
     */
    private static Bundle stateBundle(String key, RequestWriter<? extends Enum<?>> state) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(key, state.toBytes());
        return bundle;
    }

    /**
     * Returns null when either the bundle or its CONTROLLER_STATE entry is missing.
     */
    private RequestReader<ControllerState> restoreControllerState(Bundle savedInstanceState) {
        byte[] state = savedInstanceState != null
                ? savedInstanceState.getByteArray(CONTROLLER_STATE)
                : null;
        return (state != null)
                ? new RequestReader<ControllerState>(state)
                : null;
    }

    /**
     * Returns null when either the bundle or its FRAGMENT_STATE entry is missing.
     */
    private RequestReader<ParamKey> restoreFragmentState(Bundle savedInstanceState) {
        byte[] state = savedInstanceState != null
                ? savedInstanceState.getByteArray(FRAGMENT_STATE)
                : null;
        return (state != null)
                ? new RequestReader<ParamKey>(state)
                : null;
    }

    /**
     * Extras key for the controller Class that onCreate reads.
     */
    private static final String DIALOG_CONTROLLER_NAME = "DETACHED_DIALOG_NAME";
}
