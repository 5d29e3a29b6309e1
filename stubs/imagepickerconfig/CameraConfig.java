// Stand-in for the image picker's camera options (called members only).
package imagepickerconfig;

public final class CameraConfig {
    public static final class Builder {
        /** The camera here never crops: the game crops the photo itself. */
        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig();
        }
    }
}
