/*
 * Puts AddPhotoActivity.launchPhotoPicker behind both storage permissions.
 * launchPhotoPickerWithCheck calls it at once when the permissions are already held; otherwise it
 * shows the rationale or requests them under request code 0. The activity forwards the system's
 * answer to onRequestPermissionsResult, which chooses among launching, the denied callback and the
 * never-ask callback.
 */
package com.melberio.giddylizer.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AddPhotoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_LAUNCHPHOTOPICKER = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_LAUNCHPHOTOPICKER = 0;

    private AddPhotoActivityPermissionsDispatcher() {
    }

    static void launchPhotoPickerWithCheck(AddPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHPHOTOPICKER)) {
            target.launchPhotoPicker();
        } else {
            // When a rationale is due, the request is deferred to the user's choice through
            // LaunchPhotoPickerPermissionRequest.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LAUNCHPHOTOPICKER)) {
                target.showRationaleForCamera(new LaunchPhotoPickerPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHPHOTOPICKER, REQUEST_LAUNCHPHOTOPICKER);
            }
        }
    }

    static void onRequestPermissionsResult(AddPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_LAUNCHPHOTOPICKER:
            // For apps targeting below 23, the outcome is decided by checking the permissions
            // actually held rather than by grantResults.
            if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHPHOTOPICKER))) {
                target.showDeniedForCamera();
            } else if (PermissionUtils.verifyPermissions(grantResults)) {
                target.launchPhotoPicker();
            } else {
                // A denial after which no rationale is shown is treated as "never ask again".
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LAUNCHPHOTOPICKER)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending dialog does not keep it alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private static final class LaunchPhotoPickerPermissionRequest implements PermissionRequest {
        private final WeakReference<AddPhotoActivity> weakTarget;

        private LaunchPhotoPickerPermissionRequest(AddPhotoActivity target) {
            this.weakTarget = new WeakReference<AddPhotoActivity>(target);
        }

        @Override
        public void proceed() {
            AddPhotoActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHPHOTOPICKER, REQUEST_LAUNCHPHOTOPICKER);
        }

        @Override
        public void cancel() {
            AddPhotoActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
