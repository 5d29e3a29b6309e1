// Working replacement for the image cropper (called members only): CropImageActivity crops for real.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The error, when the crop failed. */
        public Exception getError() {
            return error;
        }

        /** The cropped picture. */
        public Uri getUri() {
            return uri;
        }
    }
}
