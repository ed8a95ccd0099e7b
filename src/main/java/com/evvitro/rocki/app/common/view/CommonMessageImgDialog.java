/*
 * Shows a message next to a round image loaded from a URL. The parent constructor gets the title,
 * subname, topic, buttons and the image body layout. This class then sets the message text and
 * starts an asynchronous Universal Image Loader request into the circle image view. A placeholder
 * drawable stands in while loading, for an empty URL and on failure.
 */
package com.evvitro.rocki.app.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitro.rocki.R;

public class CommonMessageImgDialog extends CommonDialogImg {

    /**
     * Shared Universal Image Loader singleton; it must have been initialised with a configuration
     * before displayImage is called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same drawable covers loading, empty URL and failed load. Results are cached in memory
     * and on disk, EXIF orientation is applied, and RGB_565 decoding uses 2 bytes per pixel with
     * no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mo_re_dog)
            .showImageForEmptyUri(R.drawable.mo_re_dog)
            .showImageOnFail(R.drawable.mo_re_dog)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public CommonMessageImgDialog(Context context, String title,
                                  String subname, String topic, String imgUrl, String message,
                                  String leftButton,
                                  DialogInterface.OnClickListener leftButtonClickListener, String rightButton,
                                  DialogInterface.OnClickListener rightButtonClickListner) {
        this(context, R.style.Theme_CommonDialog, title, subname, topic, imgUrl, message,
                leftButton, leftButtonClickListener, rightButton,
                rightButtonClickListner);
    }

    public CommonMessageImgDialog(Context context, int theme, String title,
                                  String subname, String topic, String imgUrl, String message,
                                  String leftButton,
                                  DialogInterface.OnClickListener leftButtonClickListener, String rightButton,
                                  DialogInterface.OnClickListener rightButtonClickListner) {
        super(context, theme, title, subname, topic,
                R.layout.common_dialog_content_img, leftButton,
                leftButtonClickListener, rightButton, rightButtonClickListner);
        View contentView = getContentView();
        TextView textView = (TextView) contentView
                .findViewById(R.id.common_dialog_content_text);
        CircleImageView imageView = (CircleImageView) contentView
                .findViewById(R.id.common_dialog_content_img);
        if (textView != null) {
            textView.setText(message);
        }
        if (imageView != null) {
            // Field initialisers run right after super returns, so imageLoader and options are
            // already set here. The call returns at once and fills the view later.
            imageLoader.displayImage(imgUrl, imageView, options);
        }
    }

}
