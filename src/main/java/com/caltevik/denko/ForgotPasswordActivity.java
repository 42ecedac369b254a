/*
 * Password-reset form that sends a card number and a second field, named citizen, to the API. One
 * shared TextWatcher re-runs CheckInputs on every edit of either field and turns the submit button
 * on or off to match. Submitting, by the button or by enter/done on the card field, shows
 * MyProgressDialog and calls ApiController.ForgotPassword, with its results delivered on the main
 * thread. Success shows a message and closes the screen when OK is tapped. Failure shows a message
 * chosen from the ApiException response code, or the exception text.
 */
package com.caltevik.denko;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.ApiException;
import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.databinding.ActivityForgotPasswordBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ForgotPasswordActivity extends AppCompatActivity {
    private ApiController apiController;
    private ActivityForgotPasswordBinding binding;
    /**
     * Supplies the background colour read in ColorizeView; it is set in onCreate before
     * ColorizeView runs.
     */
    private Config config;

    /**
     * One watcher is added to both fields, so an edit in either one re-checks both values
     * together.
     */
    private TextWatcher checkInputsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Runs after each change of text, so the button state always matches the current
            // contents of both fields.
            binding.btnSubmit.setEnabled(CheckInputs());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
        // The toolbar sits inside the included appbar layout, so it is found through that view and
        // not through the binding.
        setSupportActionBar(binding.appbar.findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // CustomFont
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        // Must be set before ColorizeView at the end of onCreate reads it.
        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);

        // EditText TextChange
        binding.editTextCardNo.addTextChangedListener(checkInputsWatcher);
        binding.editTextCitizen.addTextChangedListener(checkInputsWatcher);

        // Submit Button Click
        binding.editTextCardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Hardware keys send an event with KEYCODE_ENTER, while the soft keyboard may pass
                // a null event with IME_ACTION_DONE, so both cases are tested.
                if ((event!=null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Applies the same rule as the button, so the keyboard shortcut cannot send
                    // the request while the inputs are invalid.
                    if(binding.btnSubmit.isEnabled())
                        ForgotPassword();
                }
                // Returns true for every action, so the editor treats each one as handled,
                // including actions that send nothing.
                return true;
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not re-check the inputs; it relies on the button being disabled while
                // CheckInputs fails.
                ForgotPassword();
            }
        });

        ColorizeView();
    }

    private void ForgotPassword() {
        // Dismissed in onNext and in onError; onComplete leaves the dialog alone.
        MyProgressDialog.show(this);
        apiController.ForgotPassword(binding.editTextCardNo.getText().toString(),binding.editTextCitizen.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        MyProgressDialog.dismiss();
                        Utils.showMessage(ForgotPasswordActivity.this,   R.mipmap.ic_launcher_procms, getString(R.string.Success), getString(R.string.forgot_psw_success),getString(R.string.OK),
                                new Utils.AlertDialogOkButtonClickInterface() {
                                    @Override
                                    public void yesClick() {
                                        // The screen closes only after the user taps OK on the
                                        // success message.
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        if(e instanceof ApiException){
                            ApiResponse resp = ((ApiException) e).getResponse();
                            // An ApiException carries the server response: code -3 shows
                            // no_defined_mail, code -4 shows failed_send_mail, and any other code
                            // shows the exception's own message.
                            if(resp.ResponseCode==-3){
                                Utils.showMessage(ForgotPasswordActivity.this,  R.mipmap.ic_launcher_procms,getString(R.string.error),getString(R.string.no_defined_mail));
                            }else
                            if(resp.ResponseCode==-4){
                                Utils.showMessage(ForgotPasswordActivity.this,  R.mipmap.ic_launcher_procms,getString(R.string.error),getString(R.string.failed_send_mail));
                            }else{
                                Utils.showMessage(ForgotPasswordActivity.this,  R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
                            }
                        }else{
                            // Any error other than ApiException shows its raw message.
                            Utils.showMessage(ForgotPasswordActivity.this,  R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;
    }

    private boolean CheckInputs() {
        // Both values are trimmed first. Example: a citizen value of "1234" fails here whatever
        // the card holds, while "12345" passes on to the card check.
        if(binding.editTextCitizen.getText().toString().trim().length()<5)
            return false;

        // The card number, after trimming, must be exactly 16 characters; 15 or 17 characters
        // return false.
        if(binding.editTextCardNo.getText().toString().trim().length()==16)
            return true;

        return false;
    }

    private void ColorizeView(){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // Config.getBgColor must return a value in a form parseColor accepts.
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        ((Toolbar) binding.appbar.findViewById(R.id.toolbar)).setBackgroundColor(Color.parseColor(config.getBgColor()));
    }
}
