package com.syvonix.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Takes a photo with the camera app and saves it into a file. Returns RESULT_OK with the file's
 * path in the extra "image_path", or RESULT_CANCELED when no photo was taken.
 */
public class PhotoCaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), getIntent().getIntExtra("RETURN_CODE", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output address the camera app hands back the photo as a bitmap in "data".
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo != null) {
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            CommonMethods.saveBitmap(photo, file);
            setResult(RESULT_OK, new Intent().putExtra("image_path", file.getAbsolutePath()));
        }
        finish();
    }
}
