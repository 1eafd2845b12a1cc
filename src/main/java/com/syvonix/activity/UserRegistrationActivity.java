/*
 * Collects a new user's name, email, mobile number and password, checks them in a fixed order and,
 * when all checks pass and a network is available, posts them as JSON to the registration
 * endpoint. A tap on submit runs setData, which trims the five inputs into instance fields.
 * callUserRegistrationURL then builds the body from those same fields through
 * createSchemaUserLogin, so setData must fill them before any request is made. The response
 * callback either opens LoginActivity and closes this screen or shows an alert.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvonix.R;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Validation;

import java.util.HashMap;

import org.json.JSONObject;

public class UserRegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText UserNameET,mobileNoET,emailIdET,passwordET,confirmPasswordET;
    /**
     * Trimmed copies of the inputs, written by setData and read later by createSchemaUserLogin
     * when the request body is built.
     */
    private String userNameString,emailIdString,mobileNoString,passwordString,confirmPasswordString;
    private Button submitBT;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registraction);
        initview();

    }

    private void initview() {
        UserNameET=findViewById(R.id.edt_name);
        emailIdET=findViewById(R.id.edt_email_user);
        mobileNoET=findViewById(R.id.edt_mobile);
        passwordET=findViewById(R.id.edt_password);
        confirmPasswordET=findViewById(R.id.edt_confrom_password);
        submitBT=findViewById(R.id.btn_submit);
        // Only the submit button is given this activity as its click listener here, so onClick's
        // default branch does nothing.
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_submit:
                setData();
                break;
            default:
                break;

        }

    }

    /**
     * The checks form an else-if chain, so only the first failure shows an alert and nothing is
     * sent: empty name, email, mobile, password or confirmation, then a mismatch, then no
     * connectivity. For example, with a name but an empty email and mobile, only the no_email
     * alert appears. Both passwords are trimmed first, so "abc " and "abc" count as matching.
     */
    private void setData() {
        userNameString=UserNameET.getText().toString().trim();
        emailIdString=emailIdET.getText().toString().trim();
        mobileNoString=mobileNoET.getText().toString().trim();
        passwordString=passwordET.getText().toString().trim();
        confirmPasswordString=confirmPasswordET.getText().toString().trim();
        if (userNameString.isEmpty()){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.no_user_name));
        }else if (emailIdString.isEmpty()){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.no_email));
        }else if (mobileNoString.isEmpty()){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.no_mobile_no));
        }else if (passwordString.isEmpty()){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.no_password));
        }else if (confirmPasswordString.isEmpty()){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.confirm_password));
        }
        else if (!confirmPasswordString.equals(passwordString)){
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.msg_password_not_same_C));
        }
        else if(!Validation.checkNetworkConnectivity(this))
        {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this,R.string.txt_alert_C),
                    CommonMethods.getString(this,R.string.no_internet));
        }
        else
        {
            callUserRegistrationURL();
        }
    }

    private void callUserRegistrationURL() {
        // The endpoint is the base URL resource followed directly by the registration action
        // resource, with no separator added in between.
        final String url = CommonMethods.getString(UserRegistrationActivity.this, R.string.WS_BASE_URL) +
                CommonMethods.getString(UserRegistrationActivity.this, R.string.ACTION_USER_REGISTRATION);
        String params = createSchemaUserLogin().toString();

        // The request is given an empty map, the JSON text, the URL and fixed arguments. execute()
        // below starts it, and the listener receives the outcome as a response string and a code.
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(), params, url, 2, 0, UserRegistrationActivity.this, true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {
                    // The response is first compared, ignoring case, with the two exception marker
                    // resources. A match maps to the generic alert or the slow-network alert.
                    if (response.equalsIgnoreCase(CommonMethods.getString(UserRegistrationActivity.this, R.string.constant_other_exception)))
                    {
                        AlertDialogManager.showAlertDialog(UserRegistrationActivity.this, CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.something_went_wrong));
                    } else if (response.equalsIgnoreCase(CommonMethods.getString(UserRegistrationActivity.this, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(UserRegistrationActivity.this, CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(UserRegistrationActivity.this, R.string.msg_slow_network_C));

                    } else {
                        if (response != null) {
                            // Text that is not a JSON object throws here and falls to the catch
                            // below, which shows the generic error.
                            JSONObject jsonObject = new JSONObject(response);
                            // Success needs the key to be present and its value to be true. A
                            // missing key or a false value goes to the else branch, which shows
                            // the server's message.
                            if (jsonObject.has(getString(R.string.key_success)) && jsonObject.getBoolean(getString(R.string.key_success))) {
                                JSONObject dataObject = jsonObject.getJSONObject(getString(R.string.key_data));
                                // This is read before navigation, so a response that lacks the
                                // data object or its user_id throws, and the user stays on this
                                // screen with the generic alert.
                                String userId = dataObject.getString("user_id");
                                Intent intent = new Intent(UserRegistrationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                // A toast outlives this screen, which closes at once; an alert would not.
                                Toast.makeText(getApplicationContext(), jsonObject.getString(getString(R.string.key_message)), Toast.LENGTH_LONG).show();
                                finish();



                            } else {
                                // If the failure response has no message key, getString throws and
                                // the catch shows the generic alert instead.
                                AlertDialogManager.showAlertDialog(UserRegistrationActivity.this, CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                                        jsonObject.getString(getString(R.string.key_message)));
                            }
                        }
                    }
                } catch (Exception e) {
                    AlertDialogManager.showAlertDialog(UserRegistrationActivity.this, CommonMethods.getString(UserRegistrationActivity.this, R.string.txt_alert_C),
                            CommonMethods.getString(UserRegistrationActivity.this, R.string.something_went_wrong));
                }

            }
        });
        httpRequestUtility.execute();
    }


    /**
     * Puts name, email, mobile and password under resource-named keys; the confirmation is only
     * checked locally and is not sent. On an exception the stack trace is printed, and the object
     * is returned with whatever keys were already put.
     */
    private JSONObject createSchemaUserLogin() {
        JSONObject schema = new JSONObject();
        try {
            schema.put(getString(R.string.key_name), userNameString);
            schema.put(getString(R.string.key_email), emailIdString);
            schema.put(getString(R.string.key_mobile), mobileNoString);
            schema.put(getString(R.string.key_password), passwordString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return schema;
    }


}
