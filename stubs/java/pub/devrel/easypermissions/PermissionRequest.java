/*
 * Stand-in for EasyPermissions' PermissionRequest (see EasyPermissions.java): what to ask for, and the texts of
 * the rationale dialog.
 */
package pub.devrel.easypermissions;

import android.support.v4.app.Fragment;

public final class PermissionRequest {

    final Builder builder;

    private PermissionRequest(Builder builder) {
        this.builder = builder;
    }

    public static final class Builder {
        final Fragment host;
        final int requestCode;
        final String[] perms;
        /**
         * Left null unless set, unlike the library, whose build() supplies a default rationale
         * text.
         */
        String rationale;
        String positiveButtonText;
        String negativeButtonText;

        public Builder(Fragment host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
            positiveButtonText = host.getString(android.R.string.ok);
            negativeButtonText = host.getString(android.R.string.cancel);
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
