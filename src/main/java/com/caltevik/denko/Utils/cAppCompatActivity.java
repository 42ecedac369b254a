package com.caltevik.denko.Utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Helpers.AccountController;
import com.caltevik.denko.Helpers.Config;

/**
 * Base screen: hands subclasses the shared Config, ApiController and AccountController, and makes
 * the toolbar's Up arrow act like Back.
 */
public class cAppCompatActivity extends AppCompatActivity {

    protected Config config;
    protected ApiController apiController;
    protected AccountController accountController;

    /**
     * The three singletons are assigned before AppCompatActivity.onCreate, so they are already set
     * when a subclass's onCreate continues after its super call, and during anything the framework
     * calls back from here on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);
        accountController = AccountController.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reached when Up is tapped and the subclass's onOptionsItemSelected did not handle
     * android.R.id.home itself. Goes back to whichever screen opened this one, through
     * onBackPressed, so a subclass's own Back handling applies to Up too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
