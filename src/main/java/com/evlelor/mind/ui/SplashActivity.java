/*
 * Opens MenuGameActivity at once and finishes, so this screen does not stay in the back stack.
 */
package com.evlelor.mind.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(SplashActivity.this, MenuGameActivity.class));

        finish();
    }
}
