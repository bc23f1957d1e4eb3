package com.brirovio.sina.dr.lib.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragmentUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Hands a fragment's permission result on: grant is told when every asked permission was
     * granted. When one was refused for good and showSetting is set, the dialog leading to the
     * app's settings page is shown. Without the asked permissions or a grant there is nobody to tell.
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionGrant grant, boolean showSetting) {
        if (permissions == null || grant == null) return;
        List<String> denied = new ArrayList<>();
        // The loop stops at the shorter array. An empty result, as from a cancelled request,
        // leaves denied empty and so counts as granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            grant.onPermissionGranted(requestCode);
        } else if (showSetting && AndPermission.hasAlwaysDeniedPermission(fragment, denied)) {
            AndPermission.defaultSettingDialog(fragment, requestCode).show();
        }
    }
}
