// Stand-in for the picture picker library's entry point (not served): starts PicturePickActivity for a result.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;

import devin.com.picturepicker.options.PickOptions;

public class PicturePicker {
    public static final String EXTRA_RESULT_PICK_PICTURES = "extra_result_pick_pictures";
    private static final PicturePicker instance = new PicturePicker();

    public static PicturePicker getInstance() {
        return instance;
    }

    public void startPickPicture(Activity activity, int requestCode, PickOptions options) {
        // options is ignored, so multiMode has no effect here, unlike the library's picker.
        activity.startActivityForResult(new Intent(activity, PicturePickActivity.class), requestCode);
    }
}
