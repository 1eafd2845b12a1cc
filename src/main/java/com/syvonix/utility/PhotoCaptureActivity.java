package com.syvonix.utility;

import android.support.v7.app.AppCompatActivity;

// TODO skeleton, finished by the accounts issue
public class PhotoCaptureActivity extends AppCompatActivity {
}
