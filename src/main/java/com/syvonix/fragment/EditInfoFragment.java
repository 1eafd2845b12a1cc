/*
 * Shows the stored user's name, email, mobile number and picture in editable fields, lets the user
 * replace the picture from the gallery or a camera screen, and sends the edited values as a
 * multipart request. The view is inflated once and reused, and initView binds the widgets and
 * fills them from the stored LoginData. Picking a picture goes from openImageOptionsBottomMenu to
 * callForImage, then to pickFromGallery or pickFromCamera, and onActivityResult writes the chosen
 * path into imageFilePath. Submitting runs editProfile's checks and then updateProfile, which
 * attaches imageFilePath and, on success, leaves the screen through the activity's back handling.
 */
package com.syvonix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.LoginData;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.ImageUtils;
import com.syvonix.utility.Logger;
import com.syvonix.utility.MarshmallowPermissions;
import com.syvonix.utility.PhotoCaptureActivity;
import com.syvonix.utility.Validation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cocosw.bottomsheet.BottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout kept across onCreateView calls so the same widget tree is returned when the
     * view is recreated; initView looks every widget up through it.
     */
    private View convertView;
    /**
     * Context saved at attach time; used for strings, dialogs and the network check, including
     * inside the request callback.
     */
    private Context context;
    private ImageView profilePicIV;
    private EditText UserNameET, emailIdET, mobileNoET;
    private Button submitBT;
    /**
     * Trimmed field values captured by editProfile and read later by updateProfile, so editProfile
     * must run first for the request to carry current input.
     */
    private String userNameString, emailIdString, mobileNoString;
    /**
     * Path of the picture to upload: seeded from the stored profile, then replaced by each gallery
     * or camera result. Gallery results get a "file:/" prefix, while camera results are stored
     * exactly as returned.
     */
    private String imageFilePath = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls hand back the cached view with whatever the
        // widgets already hold.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_edit_info, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.nav_txt_edit_info));

        /** Method to init view **/
        initView();
    }

    /**
     * Init All Views.
     **/
    private void initView() {
        UserNameET = convertView.findViewById(R.id.edt_name_ep);
        emailIdET = convertView.findViewById(R.id.edt_email_user_ep);
        mobileNoET = convertView.findViewById(R.id.edt_mobile_ep);
        profilePicIV = convertView.findViewById(R.id.iv_profile);
        submitBT = convertView.findViewById(R.id.btn_submit_ep);

        // The submit button and the picture share this fragment as their listener, and onClick
        // tells them apart by view id.
        submitBT.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        updateUI();
    }

    /**
     * Update UI according to data.
     **/
    private void updateUI() {
        try {
            // A null name, email or mobile number is shown as an empty string rather than the text
            // "null".
            LoginData loginData = CommonMethods.getUser(context);
			/*Username*/
            UserNameET.setText((loginData.getUserName() != null ? loginData.getUserName() : ""));

			/* Email Id*/
            emailIdET.setText((loginData.getEmailID() != null ? loginData.getEmailID() : ""));
			
			/* Mobile No.*/
            mobileNoET.setText((loginData.getMobileNo() != null ? loginData.getMobileNo() : ""));

            imageFilePath = loginData.getProfilePic();
            // The saved picture is drawn only when a non-empty path is stored; otherwise the
            // picture view keeps the image the layout gives it.
            if (!imageFilePath.isEmpty() && imageFilePath.length() > 0) {
                ImageUtils.showRoundedImage(getActivity(), imageFilePath,
                        profilePicIV);
            }
        } catch (Exception e) {
            // A failure while filling the form is only logged, so fields set before the failure
            // keep their values.
            Logger.e(CommonMethods.getTag(this), e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_ep:
                CommonMethods.hideKeyboard(getActivity(), view);
                editProfile();
                break;

            case R.id.iv_profile:
                openImageOptionsBottomMenu(view);
                break;

            default:
                break;
        }
    }


    private void editProfile() {
        // Values are trimmed, so input made only of spaces counts as empty in the checks below.
        userNameString = UserNameET.getText().toString().trim();
        emailIdString = emailIdET.getText().toString().trim();
        mobileNoString = mobileNoET.getText().toString().trim();

        // Checks run in form order and stop at the first empty field, e.g. a blank name and a
        // blank email show only the missing-name alert.
        if (userNameString != null && userNameString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(),
                    CommonMethods.getString(getActivity(),
                            R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(),
                            R.string.no_user_name));
            return;
        } else if (emailIdString != null && emailIdString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(),
                    CommonMethods.getString(getActivity(),
                            R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(),
                            R.string.no_email));
            return;
        } else if (mobileNoString != null && mobileNoString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(),
                    CommonMethods.getString(getActivity(),
                            R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(),
                            R.string.no_mobile_no));
            return;
        }
        // Connectivity is checked only after all three fields pass, so an offline device still
        // sees a missing-field alert first.
        if (!Validation.checkNetworkConnectivity(context)) {
            AlertDialogManager.showAlertDialog(context,
                    CommonMethods.getString(context,
                            R.string.txt_alert_C),
                    CommonMethods.getString(context,
                            R.string.no_internet));
            return;
        }

        updateProfile();

    }

    private void updateProfile() {
        // Endpoint is the base URL string resource followed by the edit-profile action string.
        String url = CommonMethods.getString(context, R.string.WS_BASE_URL)
                + CommonMethods.getString(context,
                R.string.Action_edit_profile);

        HashMap<String, String> header = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();

        // Form keys come from string resources; the header map is sent empty.
        params.put(getString(R.string.key_name), userNameString);
        params.put(getString(R.string.key_email), emailIdString);
        params.put(getString(R.string.key_mobile), mobileNoString);

        ArrayList<String> urlPathImage = new ArrayList<String>();

        // The picture is attached only when the path is longer than five characters, e.g. an empty
        // stored path sends the form with no file.
        if (imageFilePath != null && imageFilePath.length() > 5) {
            urlPathImage.add(imageFilePath);
        }

        // Builds a multipart request; the listener below receives the raw response text and status
        // code once it completes.
        HttpRequestUtility reqObject = new HttpRequestUtility(header, params,
                urlPathImage, url, HttpRequestUtility.REQUEST_TYPE_MULTIPART,
                100,
                getActivity(),
                true, new HttpRequestUtility.HttpRequestResponseListener() {

            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {

                    // The response is first compared, ignoring case, with the other-exception and
                    // timeout marker strings, and each match shows its own alert instead of being
                    // parsed.
                    if (response
                            .equalsIgnoreCase(CommonMethods
                                    .getString(
                                            context,
                                            R.string.constant_other_exception))) {

                        AlertDialogManager
                                .showAlertDialog(
                                        context,
                                        CommonMethods.getString(
                                                context,
                                                R.string.txt_alert_C),
                                        CommonMethods
                                                .getString(
                                                        context,
                                                        R.string.something_went_wrong));

                    } else if (response
                            .equalsIgnoreCase(CommonMethods
                                    .getString(
                                            context,
                                            R.string.constant_timeout_exception))) {

                        AlertDialogManager
                                .showAlertDialog(
                                        context,
                                        CommonMethods
                                                .getString(
                                                        context,
                                                        R.string.txt_alert_C),
                                        CommonMethods
                                                .getString(
                                                        context,
                                                        R.string.msg_slow_network_C));

                    } else {
                        // Any other text is parsed as JSON; a true success flag leaves the screen,
                        // while a missing or false flag shows the server's message field as the
                        // alert text.
                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject
                                    .has(getString(R.string.key_success))
                                    && jsonObject
                                    .getBoolean(getString(R.string.key_success))) {

                                jsonObject.getJSONObject(getString(R.string.key_data));

                                getActivity().onBackPressed();
                            } else {
                                AlertDialogManager
                                        .showAlertDialog(
                                                context,
                                                CommonMethods
                                                        .getString(
                                                                context,
                                                                R.string.txt_alert_C),
                                                jsonObject
                                                        .getString(getString(R.string.key_message)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing message key or any other exception inside the
                    // callback ends in the generic error alert.
                    e.printStackTrace();
                    AlertDialogManager
                            .showAlertDialog(context,
                                    CommonMethods
                                            .getString(context,
                                                    R.string.txt_alert_C),
                                    CommonMethods
                                            .getString(
                                                    context,
                                                    R.string.something_went_wrong));
                }
            }
        });

        reqObject.execute();
    }

    public void openImageOptionsBottomMenu(View view) {
        // The sheet is filled from a menu resource, and its listener receives the chosen item's id
        // as which, so the switch compares menu ids.
        new BottomSheet.Builder(getActivity())
                .title(CommonMethods.getString(context, R.string.txt_select_photo_source_C))
                .sheet(R.menu.bottom_sheet_image_option)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.menu_camera:
                                callForImage(getResources()
                                        .getInteger(
                                                R.integer.CAPTURE_IMAGE_CAMERA));
                                break;

                            case R.id.menu_gallery:
                                callForImage(getResources()
                                        .getInteger(
                                                R.integer.CAPTURE_IMAGE_LIBRARY));
                                break;
                        }

                    }
                }).show();
    }

    /**
     * Method To Call for Image
     **/

    public void callForImage(int imageResource) {
        // Below API 23 storage permission is granted at install time, so the chosen picker opens
        // directly.
        if (Build.VERSION.SDK_INT < 23) {
            if (imageResource == getResources().getInteger(
                    R.integer.CAPTURE_IMAGE_LIBRARY))
                pickFromGallery();
            else if (imageResource == getResources().getInteger(
                    R.integer.CAPTURE_IMAGE_CAMERA))
                pickFromCamera();

        } else {
            // From API 23 the write-storage permission is checked at runtime; when it is missing
            // only the request is made and no picker opens, so nothing here reopens the picker
            // after the grant.
            if (MarshmallowPermissions
                    .checkPermissionWriteExternalStorage(getActivity())) {
                if (imageResource == getResources().getInteger(
                        R.integer.CAPTURE_IMAGE_LIBRARY))
                    pickFromGallery();
                else if (imageResource == getResources().getInteger(
                        R.integer.CAPTURE_IMAGE_CAMERA))
                    pickFromCamera();
            } else {
                MarshmallowPermissions.requestPermissionWriteExternalStorage(
                        getActivity(),
                        3);
            }
        }

    }

    public void pickFromGallery() {
        // Started with the library request code, which onActivityResult matches to read the
        // returned content URI.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent,
                getResources().getInteger(R.integer.CAPTURE_IMAGE_LIBRARY));
    }

    public void pickFromCamera() {

        // Capture is handled by PhotoCaptureActivity; the camera request code is passed both as
        // the RETURN_CODE extra and as the request code that onActivityResult matches.
        Intent intent = new Intent(getActivity(), PhotoCaptureActivity.class);
        intent.putExtra("RETURN_CODE",
                getResources().getInteger(R.integer.CAPTURE_IMAGE_CAMERA));
        startActivityForResult(
                intent,
                getResources().getInteger(R.integer.CAPTURE_IMAGE_CAMERA),
                new Bundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result that carries data is handled, so a cancelled pick leaves imageFilePath
        // unchanged.
        if (data != null
                && requestCode == getResources().getInteger(
                R.integer.CAPTURE_IMAGE_LIBRARY)
                && resultCode == Activity.RESULT_OK) {

            try {
                Uri selectedImage = data.getData();
                // Resolves the picked content URI to a file path by querying the DATA column and
                // reading it from the first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();

                // The prefix is six characters long, so any gallery path passes updateProfile's
                // length check and is attached.
                imageFilePath = "file:/" + imgDecodableString;

                // Loads the bare file path rather than the prefixed one, center-crops it and shows
                // the default user icon until the bitmap is ready.
                Glide.with(context)
                        .load(new File(imgDecodableString))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ic_default_user)
                        .into(new BitmapImageViewTarget(
                                profilePicIV) {

                            @Override
                            protected void setResource(
                                    Bitmap resource) {
                                // Wraps the decoded bitmap in a circular drawable before setting
                                // it on the picture view.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                profilePicIV
                                        .setImageDrawable(circularBitmapDrawable);
                            }
                        });

            } catch (Exception e) {
                // A failed query or load is only logged; if the failure comes after the path was
                // stored, imageFilePath already holds the new path.
                Logger.e(CommonMethods.getTag(this), e.toString());
            }
        } else if (data != null
                && requestCode == getResources().getInteger(
                R.integer.CAPTURE_IMAGE_CAMERA)
                && resultCode == Activity.RESULT_OK) {
            try {
                // The camera screen's path is read from the image_path extra; no preview is drawn
                // for it here, so the picture view keeps its previous image.
                imageFilePath = data.getStringExtra("image_path");
            } catch (Exception e) {
                Logger.e(CommonMethods.getTag(this), e.toString());
            }
        }
    }
}
