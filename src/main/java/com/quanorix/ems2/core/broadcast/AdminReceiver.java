/*
 * Receives device-admin callbacks from the system and forwards each one to the DEVICE_ADMIN module
 * over ModuleBus. Enabling and disabling are handled differently: they are posted as listener
 * callbacks through CallbackScheduler with argument 0.
 */
package com.quanorix.ems2.core.broadcast;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import unnamed.CallbackScheduler;
import unnamed.DeviceAdminAddedListener;
import unnamed.DeviceAdminRemovedListener;
import unnamed.ModuleBus;

public class AdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        CallbackScheduler.postCallback(new DeviceAdminAddedListener(this), 0);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The remove request is sent before the text is fetched. The returned text is shown by the
        // system in its confirmation before the admin is deactivated, and a null result shows no
        // warning.
        ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_EXTERNAL);
        CharSequence uninstallText = (String) ModuleBus.sendCommandTo(
            ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT).getResult();
        return uninstallText;
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        CallbackScheduler.postCallback(new DeviceAdminRemovedListener(this), 0);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_FAILED);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_SUCCEED);
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_PASSWORD_CHANGED);
    }

}
