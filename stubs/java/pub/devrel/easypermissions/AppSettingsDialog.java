/*
 * Stand-in for EasyPermissions' AppSettingsDialog (see EasyPermissions.java): after a permanent denial, a dialog
 * whose positive button opens this app's page in the system settings, the only place left to grant it.
 */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Fragment host = builder.host;
        new AlertDialog.Builder(host.getActivity())
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, (dialog, which) -> host.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", host.getActivity().getPackageName(), null))))
                .setNegativeButton(builder.negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Fragment host;
        /**
         * Unset texts stay null here, whereas the library's builder fills in default rationale,
         * title and button texts.
         */
        private String rationale;
        private String positiveButton;
        private String negativeButton;

        public Builder(Fragment host) {
            this.host = host;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
