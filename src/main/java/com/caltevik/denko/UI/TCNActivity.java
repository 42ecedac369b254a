/*
 * Shows the terms-and-conditions text in the device's language. It extends AppCompatActivity
 * directly, so it gets the Config and ApiController singletons itself in onCreate before anything
 * uses them. LoadTCN fetches a list of entries and shows the first one's text, and ColorizeView
 * applies the configured background colour.
 */
package com.caltevik.denko.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.tcnResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.databinding.ActivityTcnBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

public class TCNActivity extends AppCompatActivity
{
    private ActivityTcnBinding binding;
    /**
     * Not inherited here; both are set in onCreate and must be set before LoadTCN and ColorizeView
     * run.
     */
    private Config config;
    private ApiController apiController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tcn);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        setSupportActionBar(binding.appbar.findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);

        this.LoadTCN();

        this.ColorizeView();
    }

    private void LoadTCN()
    {
        MyProgressDialog.show(this);

        // The default locale, converted by General.localeToBcp47Language, is the request's only
        // argument, so the text requested follows the device language.
        apiController.MobTNC(General.localeToBcp47Language(Locale.getDefault())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<tcnResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<tcnResponse> tcnResponses) {

                // Dismissed before the empty check below, so the dialog closes even when no entry
                // comes back.
                MyProgressDialog.dismiss();

                // Only the first entry is shown; an empty list leaves the text empty.
                if (tcnResponses.isEmpty()) return;
                tcnResponse res = tcnResponses.get(0);

                TCNActivity.this.binding.textViewTextCode.setText(res.TermsConditions);
            }

            @Override
            public void onError(Throwable e) {

                MyProgressDialog.dismiss();
                e.printStackTrace();
                Utils.showMessage(TCNActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up behaves like Back and returns to whatever screen opened this one, instead of
                // a declared parent.
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ColorizeView()
    {
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

}
