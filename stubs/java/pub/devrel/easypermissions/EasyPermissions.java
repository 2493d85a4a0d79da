/*
 * Stand-in for EasyPermissions (pub.devrel:easypermissions). Maven Central serves only 3.0.0, which takes AndroidX
 * Fragments and cannot take this app's android.support Fragment, so this does the same work over the support
 * Fragment: permissions already held go straight to the granted callback; otherwise a rationale dialog where
 * Android says one is due, then the system request; results are split into granted and denied for the callbacks.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(android.support.v4.app.Fragment host, String rationale, int requestCode, String... perms) {
        requestPermissions(new PermissionRequest.Builder(host, requestCode, perms).setRationale(rationale).build());
    }

    public static void requestPermissions(final PermissionRequest request) {
        final PermissionRequest.Builder r = request.builder;
        if (hasPermissions(r.host.getActivity(), r.perms)) {
            onRequestPermissionsResult(r.requestCode, r.perms, new int[r.perms.length], r.host);
            return;
        }
        boolean showRationale = false;
        for (String perm : r.perms) {
            showRationale |= r.host.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            r.host.requestPermissions(r.perms, r.requestCode);
            return;
        }
        new AlertDialog.Builder(r.host.getActivity())
                .setMessage(r.rationale)
                .setPositiveButton(r.positiveButtonText, (dialog, which) -> r.host.requestPermissions(r.perms, r.requestCode))
                .setNegativeButton(r.negativeButtonText, (dialog, which) -> {
                    int[] denied = new int[r.perms.length];
                    java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                    onRequestPermissionsResult(r.requestCode, r.perms, denied, r.host);
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Only PermissionCallbacks receivers are told; EasyPermissions also runs methods marked
        // @AfterPermissionGranted, which this stub does not.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /** Denied and Android no longer offers a rationale: the user chose not to be asked again. */
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }
}
