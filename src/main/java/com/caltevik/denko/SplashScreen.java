/*
 * Shows the splash layout while a setup request runs, then always moves on to NavigationActivity.
 * onCreate takes the ApiController and Config singletons and calls MopSetup, which sends a
 * MobSetupRequest with the device id and first-use flag behind a MyProgressDialog. When the first
 * response element has ReturnCode "0", its base URL is stored, the controller is rebuilt and its
 * display and formatting settings are saved to Config; after a non-zero code or an error those
 * steps are skipped. Each outcome ends in finishsplash, which waits one second before starting the
 * next screen and finishing this one.
 */
package com.caltevik.denko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.ApiModule;
import com.caltevik.denko.Api.Models.MobSetupRequest;
import com.caltevik.denko.Api.Models.MobSetupResponse;
import com.caltevik.denko.Helpers.AndroidMobileDeviceInfo;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Utils.General;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds for postDelayed, so the next screen opens one second after the setup
     * reply or error.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private ApiController apiController;
    private Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        apiController = ApiController.getInstance(SplashScreen.this);
        config = Config.getInstance(SplashScreen.this);
        MopSetup();
    }

    private void finishsplash() {
        // The Handler binds to the calling thread's looper; finishsplash is called from callbacks
        // moved to the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                    startActivity(new Intent(SplashScreen.this, NavigationActivity.class));
                    finish();
            }
        }, SPLASH_TIME_OUT);
    }

    private void MopSetup() {
        String deviceId = new AndroidMobileDeviceInfo(SplashScreen.this).GetDeviceId();
        MobSetupRequest request = new MobSetupRequest();
        request.ApplicationCode = "DENKO";
        // The device id is sent with the fixed prefix "xcvt" placed before it.
        request.DeviceId = "xcvt"+deviceId;
        request.OS = "ANDROID";
        // The flag is cleared only after a successful setup, so a failed or rejected one is
        // reported again on the next launch.
        request.FirstUsage = config.isAppFirstUsage();
        MyProgressDialog.show(SplashScreen.this);
        // observeOn moves the callbacks to the main thread, where they dismiss the dialog, write
        // Config and start the next activity.
        apiController.MobSetup(config.getSetupUrl(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MobSetupResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MobSetupResponse> mobSetupResponses) {
                        MyProgressDialog.dismiss();
                        // Only the first element of the response list is read.
                        if (mobSetupResponses.get(0).ReturnCode.equals("0")) {
                            // The new base URL is stored before the controller is rebuilt.
                            ApiModule.updateBaseUrl(mobSetupResponses.get(0).Url, config);

                            ApiController.setNewInstance(SplashScreen.this);

                            config.setAppType(mobSetupResponses.get(0).ApplicationType);
                            // The colour is stored with a "#" prefix, so "FFFFFF" is saved as
                            // "#FFFFFF".
                            config.setBgColor(("#" + mobSetupResponses.get(0).BkgColors));
                            config.setMobversion(mobSetupResponses.get(0).Version);
                            config.setMapRange(mobSetupResponses.get(0).GPSDist);

                            config.setLTDecimal(mobSetupResponses.get(0).LTDec);
                            config.setAMTDecimal(mobSetupResponses.get(0).AmtDec);
                            config.setPTDecimal(mobSetupResponses.get(0).PtDec);
                            config.setCurrency(mobSetupResponses.get(0).Currency);

                            // The menu data is converted to a string with Utils.jsonToString
                            // before Config stores it.
                            config.setAppMenu(Utils.jsonToString(mobSetupResponses.get(0).Menus));
                            config.setAppFirstUsage(false);
                        }
                        // Runs whatever the return code, so a rejected setup still leads to the
                        // next screen.
                        finishsplash();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        // A failed request also leads to the next screen, with Config left
                        // unchanged.
                        finishsplash();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
