package com.syvonix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syvonix.R;
import com.syvonix.fragment.EditInfoFragment;
import com.syvonix.fragment.HomeFragment;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.MarshmallowPermissions;
import com.syvonix.utility.PreferenceConfiguration;
import com.syvonix.utility.SessionManager;

/**
 * Holds every screen after login: a toolbar as the action bar, a drawer with the account entries
 * and a container whose first fragment is the home screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** Set by the first back press on the home screen; a second press then exits. */
    public boolean isBack;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Gives the toolbar the theme's up arrow, which the toggle shows on the inner screens.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerToggle.syncState();
        findViewById(R.id.nav_edit_info).setOnClickListener(this);
        findViewById(R.id.nav_logout).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
        // Home, Prayer, Qibla and Nearby read the location; the answer comes to onRequestPermissionsResult.
        if (!MarshmallowPermissions.checkPermissionLocation(this)) {
            MarshmallowPermissions.requestPermissionLocation(this, 1);
        }
    }

    /** Code 1 is the location ask, here or on Nearby; once granted, the screen on show loads again with the location. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    /** Shows the fragment in the container; back returns to the screen before it. */
    public void switchContentWithStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    public void setActionBarConfiguration(boolean isBackEnabled, boolean isTitleEnabled, String title) {
        setDrawerIndicatorEnabled(!isBackEnabled);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(isBackEnabled);
        actionBar.setDisplayShowTitleEnabled(isTitleEnabled);
        actionBar.setTitle(title);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (view.getId()) {
            case R.id.nav_edit_info:
                switchContentWithStack(new EditInfoFragment());
                break;
            case R.id.nav_logout:
                SessionManager.getInstance(this).deleteSession();
                PreferenceConfiguration.setUserLoggedIn(this, false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0 || isBack) {
            super.onBackPressed();
        } else {
            isBack = true;
            CommonMethods.toast(this, getString(R.string.msg_press_back_again));
        }
    }
}
