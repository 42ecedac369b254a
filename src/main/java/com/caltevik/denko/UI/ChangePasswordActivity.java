/*
 * Lets the user change the account password. The three fields are re-checked on every keystroke,
 * and CheckNewsPassword enables the submit button only for a valid form, showing its hint in
 * lblInfo2. Submitting sends the old and new passwords to the API. On success the stored password
 * in config is replaced when auto-login is on, and a dialog closes the screen when OK is pressed.
 * On error the failure message is shown.
 */
package com.caltevik.denko.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.databinding.ActivityChangePasswordBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ChangePasswordActivity extends cAppCompatActivity {

    private ActivityChangePasswordBinding binding;
    private Toolbar toolbar;
    private ImageView ImageViewLogo;
    private ImageListModel imageListModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_password);

        toolbar = binding.appbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        imageListModel = Utils.jsonStringToObject(config.getImageListData(), ImageListModel.class);
        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);

        ImageModel appBarImage = imageListModel.GetAppBarLogo();
        GlideApp.with(this).
                load(appBarImage.ImageUrl).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).
                signature(new ObjectKey(appBarImage.Version)).
                into(ImageViewLogo);

        ColorizeView();

        // All three fields share one watcher, so editing any of them re-evaluates the whole form.
        binding.editTextOldPassword.addTextChangedListener(checkInputsWatcher);
        binding.editTextPsw1.addTextChangedListener(checkInputsWatcher);
        binding.editTextPsw2.addTextChangedListener(checkInputsWatcher);

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword();
            }
        });

    }

    /**
     * Both values are read at tap time; only editTextPsw1 is sent as the new password, and
     * editTextPsw2 serves just for the match check.
     */
    private void ChangePassword() {
        MyProgressDialog.show(this);
        apiController.MobChangePass(binding.editTextOldPassword.getText().toString(),binding.editTextPsw1.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        MyProgressDialog.dismiss();
                        // With the auto-login setting on, the saved password is overwritten with
                        // the new one; otherwise config is left as it was.
                        if(config.getAutoLogin()){
                            config.setPassword(binding.editTextPsw1.getText().toString());
                        }
                        Utils.showMessage(ChangePasswordActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.Success),getString(R.string.Success), getString(R.string.OK), new Utils.AlertDialogOkButtonClickInterface() {
                            @Override
                            public void yesClick() {
                                // The screen closes only after the success dialog's OK button is
                                // pressed.
                                ChangePasswordActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(ChangePasswordActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private TextWatcher checkInputsWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button's enabled state always follows the latest validation result, and lblInfo2
            // shows the matching hint.
            binding.btnSubmit.setEnabled(CheckNewsPassword());
        }

        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Runs the checks in order, and the first one that fails sets its hint and returns false. Old
     * "111111" with new "12345" twice passes the empty, match and length checks but fails the
     * regex. With new "1234567" twice it passes everything and returns true. An accepted new
     * password is 6 to 20 digits only, equal in both fields and different from the old one.
     */
    private boolean CheckNewsPassword()
    {
        if(binding.editTextOldPassword.getText().toString().equals("")){
            binding.lblInfo2.setText(R.string.EnterOldPassword);
            return false;
        }
        if(binding.editTextPsw1.getText().toString().equals("")){
            binding.lblInfo2.setText(R.string.EnterNewPassword);
            return false;
        }
        if(binding.editTextPsw2.getText().toString().equals("")) {
            binding.lblInfo2.setText(R.string.ReEnterNewPassword);
            return false;
        }

        if(!binding.editTextPsw1.getText().toString().equals(binding.editTextPsw2.getText().toString())){
            binding.lblInfo2.setText(R.string.PasswordDontMuch);
            return false;
        } else if(binding.editTextPsw1.getText().toString().length()<5) {
            binding.lblInfo2.setText(R.string.PassMustBeGreater);
            return false;
        } else if(!binding.editTextPsw1.getText().toString().matches("^[0-9]{6,20}$")){
            binding.lblInfo2.setText(R.string.PassMustBeGreaterAndOnlyNumber);
            return false;
        }
        else if(binding.editTextOldPassword.getText().toString().equals(binding.editTextPsw1.getText().toString())){
            binding.lblInfo2.setText(R.string.SamePassword);
            return  false;
        }
        else{
            binding.lblInfo2.setText(R.string.PassChangeDesc);
            return true;
        }

    }

    private void ColorizeView() {
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }
}
