// Stand-in for the picture picker library's PickOptions (not served): single or multiple choice.
package devin.com.picturepicker.options;

public class PickOptions {
    public boolean multiMode;

    public static class Builder {
        private final PickOptions options = new PickOptions();

        public Builder setMultiMode(boolean multiMode) {
            options.multiMode = multiMode;
            return this;
        }

        public PickOptions build() {
            return options;
        }
    }
}
