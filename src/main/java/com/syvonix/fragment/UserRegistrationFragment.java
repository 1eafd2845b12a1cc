/*
 * Collects a name, email, mobile number and password, and posts them to the registration web
 * service. A click on submit calls setData, which trims each field and stops with an alert at the
 * first empty one or when there is no network. Otherwise it calls callUserRegistrationURL. The
 * reply is handled in a callback that shows an alert for error markers, for a false success flag
 * or for any exception. The host must be MainActivity, because onViewCreated casts to it.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Validation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * class for the User Registration
 */

public class UserRegistrationFragment extends Fragment implements View.OnClickListener {

    /**
     * Global Declaration
     */
    private View convertView;
    private Context context;
    private EditText UserNameET;
    private EditText emailIdET;
    private EditText mobileNoET;
    private EditText passwordET;
    private Button submitBT;

    /**
     * Trimmed input that setData copies and callUserRegistrationURL reads; setData reassigns each
     * value on every submit.
     */
    private String userNameString;
    private String emailIdString;
    private String passwordString;
    private String mobileNoString;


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
        // Inflated once and reused, so the typed text stays in the kept widgets for as long as
        // this fragment instance lives, and initview finds the same widgets again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_user_registration, container, false);
        }

        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_blank));
        // Must run after the view exists, since it looks up the widgets in convertView and
        // attaches the submit listener.
        initview();
    }

    /**
     * initView
     *
     * Method to initialize global views
     * */
    private void initview() {
        UserNameET = convertView.findViewById(R.id.edt_name);
        emailIdET = convertView.findViewById(R.id.edt_email_user);
        mobileNoET = convertView.findViewById(R.id.edt_mobile);
        passwordET = convertView.findViewById(R.id.edt_password);
        submitBT = convertView.findViewById(R.id.btn_submit);
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only the submit button has this listener, so any other id falls to default and does
        // nothing.
        switch (view.getId()) {

            case R.id.btn_submit:
                setData();
                break;

            default:
                break;
        }

    }


    /**
     * setData
     *
     * Method to read and validate the input, then register the user
     * */
    private void setData() {

        // Trimming makes input of only spaces count as empty: a name of "   " becomes "" and
        // brings up the no_user_name alert.
        userNameString = UserNameET.getText().toString().trim();
        emailIdString = emailIdET.getText().toString().trim();
        mobileNoString = mobileNoET.getText().toString().trim();
        passwordString = passwordET.getText().toString().trim();

        // Checks run in a fixed order (name, email, mobile, password, then connectivity), and the
        // first failure shows its alert and returns, so each click shows at most one alert. Only
        // emptiness is tested here.
        if (userNameString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(), R.string.no_user_name));
            return;
        } else if (emailIdString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(), R.string.no_email));
            return;
        } else if (mobileNoString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(), R.string.no_mobile_no));
            return;
        } else if (passwordString.isEmpty()) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(), R.string.no_password));
            return;
        }else if (!Validation.checkNetworkConnectivity(getActivity())) {
            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                    CommonMethods.getString(getActivity(), R.string.no_internet));
            return;
        }
        else {
            callUserRegistrationURL();
        }

    }

    /**
     * callUserRegistrationURL
     * <p/>
     * Method to call Service for User Registration
     */
    private void callUserRegistrationURL() {
        // The endpoint is the base URL resource followed by the registration action resource.
        String url = CommonMethods.getString(getActivity(), R.string.WS_BASE_URL) + CommonMethods.getString(getActivity(), R.string.ACTION_USER_REGISTRATION);

        HashMap<String, String> param = new HashMap<>();

        param.put(getString(R.string.key_name),userNameString);
        param.put(getString(R.string.key_email),emailIdString);
        param.put(getString(R.string.key_mobile),mobileNoString);
        param.put(getString(R.string.key_password),passwordString);

        // An empty map is passed ahead of the parameter map. The request starts with execute and
        // reports back through callBackHttpRequest with the body text and a response code.
        new HttpRequestUtility(new HashMap<String, String>(), param, url, 2, 0, getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {
                    JSONObject jsonObject;

                    // Two marker strings from resources are compared before any parsing: the first
                    // leads to the generic error alert and the timeout one to a slow-network
                    // alert. Any other text is parsed as JSON.
                    if (response.equalsIgnoreCase(CommonMethods.getString(getActivity(), R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                                CommonMethods.getString(getActivity(), R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(getActivity(), R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                                CommonMethods.getString(getActivity(), R.string.msg_slow_network_C));
                    } else if (response != null) {
                        jsonObject = new JSONObject(response);

                        // A reply counts as success only if the success key is present and true.
                        // Otherwise its message is shown, and a reply without a message key throws
                        // and ends in the catch.
                        if ((jsonObject.has(getString(R.string.key_success))) && (jsonObject.getBoolean(getString(R.string.key_success)))) {

                            // getJSONObject throws if the data key is missing or is not an object,
                            // and the catch turns that into the generic alert.
                            jsonObject.getJSONObject(getString(R.string.key_data));


                        } else {
                            AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                                    jsonObject.getString(getString(R.string.key_message)));
                        }

                    }
                } catch (Exception exception) {
                    // Any parsing or lookup error ends here with the generic something_went_wrong
                    // alert.
                    AlertDialogManager.showAlertDialog(getActivity(), CommonMethods.getString(getActivity(), R.string.txt_alert_C),
                            CommonMethods.getString(getActivity(), R.string.something_went_wrong));
                }
            }
        }).execute();
    }

}
