/*
 * Shows the login screen and signs the user in either with email and password against a web
 * service or through Google Sign-In, then opens MainActivity. onCreate skips the screen when the
 * stored logged-in flag is already set. Otherwise it binds the views, registers listeners and
 * builds the GoogleApiClient that signIn later depends on. Email login passes through
 * loginProcess's checks, and an asynchronous callback stores the returned user in SessionManager
 * and PreferenceConfiguration. Google login returns through onActivityResult, is matched by the
 * RC_SIGN_IN request code, and saves the account the same way.
 */
package com.syvonix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.LoginData;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.Methods;
import com.syvonix.utility.PreferenceConfiguration;
import com.syvonix.utility.SessionManager;
import com.syvonix.utility.Validation;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        TextView.OnEditorActionListener,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private EditText emailET, passwordET;
    private Button btnSignIn, btnSignOut, btnRevokeAccess, loginBT;
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mProgressDialog;
    private LinearLayout mainContainer;
    private TextView createAccountTV, forgetPassWordTV;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in earlier and not logged out since: straight on to the app.
        if (PreferenceConfiguration.isUserLoggedIn(this)) {
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen from the back stack, so Back in MainActivity does not
            // reopen it. The return stops the layout and view lookups from running on an activity
            // that is already finishing.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        // These lookups must come after setContentView, because before it findViewById has no
        // layout to search and returns null.
        emailET = findViewById(R.id.edt_email_id);
        passwordET = findViewById(R.id.edt_password);
        btnSignIn = findViewById(R.id.btn_sign_in);
        mainContainer = findViewById(R.id.main_container);
        loginBT = findViewById(R.id.btn_login);
        createAccountTV = findViewById(R.id.tv_create_an_account);
        forgetPassWordTV = findViewById(R.id.tv_forget_password);

        // The listeners are attached here, after the fields above are assigned; calling
        // setClickListeners earlier would dereference null views.
        setClickListeners();
        googleSignInOptions();
    }
    private void googleSignInOptions(){
        // requestEmail is what makes acct.getEmail() in handleSignInResult return an address;
        // without it the email is not part of the granted scopes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // sends unresolved connection errors to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }
    private void setClickListeners() {
        loginBT.setOnClickListener(this);
        emailET.setOnEditorActionListener(this);
        passwordET.setOnEditorActionListener(this);
        btnSignIn.setOnClickListener(this);
        createAccountTV.setOnClickListener(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id for the three views registered in setClickListeners.
        switch (view.getId()) {
            case R.id.btn_login:
                // The keyboard is hidden before validation, so any alert from loginProcess appears
                // with the keyboard already closed.
                CommonMethods.hideKeyboard(this, view);
                loginProcess();
                break;
            case R.id.btn_sign_in:
                signIn();
                break;
                case R.id.tv_create_an_account:
                createAccountActivity();
                break;
        }
    }

    private void createAccountActivity() {
        startActivity(new Intent(LoginActivity.this, UserRegistrationActivity.class));
    }
    /**
     * Both text fields share this handler, so NEXT in either one moves focus to the password
     * field. DONE runs the same login as the button. Returning true consumes the action, so the
     * IME's default handling is skipped.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordET.requestFocus();
            handled = true;
            CommonMethods.hideKeyboard(this, textView);
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            CommonMethods.hideKeyboard(this, textView);
            loginProcess();
            handled = true;

        }
        return handled;
    }

    /**
     * The checks run in a fixed order: empty email, email format, empty password, then
     * connectivity. The first failure shows a single alert and stops. For example, "  " trims to
     * empty and reports no_email before format is checked. The request is sent only when every
     * check passes.
     */
    private void loginProcess() {
        String email = emailET.getText().toString().trim();
        // The password is trimmed as well, so leading and trailing spaces are dropped before it is
        // sent.
        String password = passwordET.getText().toString().trim();
        if (email.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_email));
        } else if (!Validation.checkEmail(email)) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.invalid_email));
        } else if (password.isEmpty()) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_password));
        } else if (!Validation.checkNetworkConnectivity(this)) {
            AlertDialogManager.showAlertDialog(this, CommonMethods.getString(this, R.string.txt_alert_C),
                    CommonMethods.getString(this, R.string.no_internet));
        } else {
            makeCallUserLoginAPIRequest(email, password);
        }
    }
    private void makeCallUserLoginAPIRequest(String email, String password) {
        // The endpoint is the base URL and login action string resources joined end to end.
        String url = CommonMethods.getString(this, R.string.WS_BASE_URL) + CommonMethods.getString(this,R.string.ACTION_lOGIN);
        // The credentials travel as a parameter map keyed by the key_email and key_password
        // resources.
        HashMap<String, String> params = new HashMap<>();
        params.put(getString(R.string.key_email), email);
        params.put(getString(R.string.key_password), password);

        // The first map is empty, so no extra headers are added. The listener receives either the
        // response text or one of two marker strings compared below.
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(),
                params, url, 2, 0, this, true, new HttpRequestUtility.HttpRequestResponseListener() {
            @Override
            public void callBackHttpRequest(String response, int response_code) {
                try {
                    // The exception markers are checked before any JSON parsing, because they are
                    // not JSON and would otherwise fail in the JSONObject constructor.
                    if (response.equalsIgnoreCase(CommonMethods.getString(LoginActivity.this, R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(LoginActivity.this, CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(LoginActivity.this, R.string.something_went_wrong));

                    } else if (response.equalsIgnoreCase(CommonMethods.getString(LoginActivity.this, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(LoginActivity.this, CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                CommonMethods.getString(LoginActivity.this, R.string.msg_slow_network_C));
                    } else if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success requires the key_success field to be present and true. Any other
                        // body falls to the else branch, which shows the server's key_message
                        // text.
                        if (jsonObject.has(getString(R.string.key_success)) && jsonObject.getBoolean(getString(R.string.key_success))) {
                            JSONObject object = jsonObject.getJSONObject(getString(R.string.key_data));
                            LoginData loginData = new Gson().fromJson(object.toString(), LoginData.class);
                            SessionManager.getInstance(LoginActivity.this).saveUser(loginData);
                            PreferenceConfiguration.setUserType(LoginActivity.this,"");
                            PreferenceConfiguration.setUserLoggedIn(LoginActivity.this, true);
                            PreferenceConfiguration.setLoginId(LoginActivity.this, CommonMethods.getUser(LoginActivity.this).getUserID());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // The custom enter transition is applied right after startActivity,
                            // which is when overridePendingTransition takes effect.
                            Methods.overridePendingTransitionEnter(LoginActivity.this);
                            finish();
                        } else {
                            AlertDialogManager.showAlertDialog(LoginActivity.this, CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                                    jsonObject.getString(getString(R.string.key_message)));
                        }
                    }
                } catch (Exception e) {
                    AlertDialogManager.showAlertDialog(LoginActivity.this, CommonMethods.getString(LoginActivity.this, R.string.txt_alert_C),
                            CommonMethods.getString(LoginActivity.this, R.string.something_went_wrong));
                }
            }
        });
        httpRequestUtility.execute();
    }
    /**
     * Builds a JSON object with the same two keys as the request parameters. If put throws, the
     * trace is printed and the object is returned with whatever it holds so far.
     */
    private JSONObject createSchemaUserLogin(String email, String password) {
        JSONObject schema = new JSONObject();
        try {
            schema.put(getString(R.string.key_email), email);
            schema.put(getString(R.string.key_password), password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return schema;
    }

    private void signIn() {
        // The intent comes from the client built in googleSignInOptions, so this depends on
        // onCreate having run past the logged-in check.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, getResources().getInteger(R.integer.RC_SIGN_IN));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code pass only through super.
        if (requestCode == getResources().getInteger(R.integer.RC_SIGN_IN)) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }
    /**
     * A failed or cancelled sign-in only writes the debug log, and the user stays on this screen.
     * Only the display name and email are kept from the account.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            // Saved and flagged as the email login does, so the app opens logged in next time.
            SessionManager.getInstance(this).saveUser(new LoginData(personName, personEmail));
            PreferenceConfiguration.setUserLoggedIn(this, true);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
