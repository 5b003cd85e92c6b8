// Stand-in for the picture picker library's PictureItem (not served): one picked image file.
package devin.com.picturepicker.javabean;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String pictureAbsPath;
}
