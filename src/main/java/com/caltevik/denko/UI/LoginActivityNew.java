/*
 * Signs in a user whose details were saved earlier as JSON in Config. onCreate parses that JSON to
 * greet the user and pre-fill the username with the citizen ID. With auto-login on, it also fills
 * the saved password and enables submit. If image data is stored, Glide loads the app-bar logo.
 * Login sends a LoginRequest. On success it saves the auto-login choice, password, token and login
 * time, hands the model to AccountController, and starts NavigationActivity in a fresh task.
 */
package com.caltevik.denko.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Api.Models.LoginRequest;
import com.caltevik.denko.Api.Models.LoginResponse;
import com.caltevik.denko.Api.Models.UserModel;
import com.caltevik.denko.ForgotPasswordActivity;
import com.caltevik.denko.Helpers.AccountController;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.NavigationActivity;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.databinding.ActivityLoginNewBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.util.Calendar;

public class LoginActivityNew extends AppCompatActivity
{
    private ActivityLoginNewBinding binding;
    private Config config;
    private ApiController apiController;
    private UserModel userModel;
    private AccountController accountController;
    private ImageListModel imageListModel;
    /**
     * Looked up inside the app bar layout and used only as the Glide target for the logo.
     */
    private ImageView ImageViewLogo;

    /**
     * Declared before onCreate but attached there; each text change reruns CheckInputs to enable
     * or disable submit.
     */
    private TextWatcher checkInputsWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            binding.btnSubmit.setEnabled(CheckInputs());

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_new);

        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);
        accountController = AccountController.getInstance(this);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        // Precondition: Config already holds the user JSON, as written by
        // CreateUserNewActivity.CreateUserModel. The parsed model is dereferenced right away for
        // the greeting.
        userModel = Utils.jsonStringToObject(config.getUserInfo(), UserModel.class);

        binding.textViewWellcome.setText(getString(R.string.Wellcome) + ", " + userModel.Name + " " + userModel.Surname);
        // The username is pre-filled with the citizen ID rather than a stored UserName.
        binding.editTextUserName.setText(userModel.CitizenId);

        // With auto-login on, the saved password is filled in and the button is enabled directly,
        // without running CheckInputs. The watcher is not yet attached, so this setText does not
        // trigger it.
        if (config.getAutoLogin())
        {
            binding.editTextPassword.setText(config.getPassword());
            binding.btnSubmit.setEnabled(true);
        }

        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);
        // The logo is loaded only when image list data is stored; otherwise the view keeps its
        // layout image.
        if (!TextUtils.isEmpty(config.getImageListData())){
            imageListModel = Utils.jsonStringToObject(config.getImageListData(),ImageListModel.class);
            ImageModel imageModel = imageListModel.GetAppBarLogo();
            // DiskCacheStrategy.ALL caches both source and transformed images. The ObjectKey built
            // from Version keys the cache, so a cached logo is reused until Version changes.
            GlideApp.with(this)
                    .load(imageModel.ImageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .signature(new ObjectKey(imageModel.Version))
                    .into(ImageViewLogo);
        }

        binding.editTextUserName.addTextChangedListener(checkInputsWatcher);
        binding.editTextPassword.addTextChangedListener(checkInputsWatcher);
        binding.editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // Enter key or IME Done submits, but only while the button is enabled; the action
                // is always consumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    if (binding.btnSubmit.isEnabled())
                        Login();
                }
                return true;
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Login();
            }
        });
        binding.buttonForgotPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginActivityNew.this, ForgotPasswordActivity.class));
            }
        });
        ColorizeView();

    }

    /**
     * Shows the progress dialog, then sends the typed username and password untrimmed, with an
     * empty customer code and phone number. The dialog is dismissed in onNext or onError.
     */
    private void Login()
    {
        MyProgressDialog.show(this);
        final LoginRequest loginRequest = new LoginRequest();
        loginRequest.CustomerCode = "";
        loginRequest.ApplicationType = config.getAppType();
        loginRequest.PhoneNumber = "";
        loginRequest.UserName = binding.editTextUserName.getText().toString();
        loginRequest.Password = binding.editTextPassword.getText().toString();


        apiController.Login(loginRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(LoginResponse loginResponse)
                    {
                        MyProgressDialog.dismiss();
                        // The switch state is read at response time. The password is kept only if
                        // auto-login is on; otherwise it is overwritten with an empty string.
                        config.setAutoLogin(binding.switchAutoLogin.isChecked());
                        if (binding.switchAutoLogin.isChecked())
                            config.setPassword(loginRequest.Password);
                        else config.setPassword("");
                        config.setToken(loginResponse.Token);
                        Calendar c = Calendar.getInstance();
                        // Stored as epoch milliseconds from the device clock at the moment the
                        // response arrives.
                        config.setLastLoginDate(c.getTimeInMillis());

                        // The credentials just used are copied into the model before it is passed
                        // to AccountController.
                        userModel.UserName = loginRequest.UserName;
                        userModel.Password = loginRequest.Password;

                        accountController.login(userModel);
                        Intent intent = new Intent(LoginActivityNew.this, NavigationActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from navigation
                        // does not return to login or sign-up screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(LoginActivityNew.this, R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });

    }

    /**
     * Uses the same rule as sign-up: a username of at least 5 characters and a numeric password of
     * at least 6. Example: "12 3456" has 7 characters but fails, because BigInteger rejects the
     * inner space.
     */
    private boolean CheckInputs()
    {
        if (binding.editTextUserName.getText().toString().trim().length() < 5)
            return false;
        String txt = binding.editTextPassword.getText().toString().trim();
        if (txt.length() < 6)
            return false;
        // The password must be numeric
        try
        {
            new BigInteger(txt);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }


    /**
     * Both the layout and the toolbar take the configured colour; an unparseable value makes
     * parseColor throw.
     */
    private void ColorizeView()
    {
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar bar = binding.appbar.findViewById(R.id.toolbar);
        bar.setBackgroundColor(Color.parseColor(config.getBgColor()));

    }
}
