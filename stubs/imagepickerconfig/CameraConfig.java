// Stand-in for the image picker's camera options (called members only).
package imagepickerconfig;

public final class CameraConfig {
    final boolean needCrop;

    private CameraConfig(boolean needCrop) {
        this.needCrop = needCrop;
    }

    public static final class Builder {
        private boolean needCrop;

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(needCrop);
        }
    }
}
