/*
 * Finishes sign-up for a customer already confirmed by CheckCustomerActivity. It reads that
 * screen's extras, greets the customer, and pre-fills the username with the citizen ID. Submitting
 * is allowed once the username has at least 5 characters and the password is at least 6 digits. A
 * successful MobCreateUser call leads to CreateUserModel, which writes the user's details and
 * login preferences into Config, marks the user as created, and replaces this screen with
 * LoginActivityNew.
 */
package com.caltevik.denko.UI;

import android.content.Intent;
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
import com.caltevik.denko.Api.Models.MobCreateUserRequest;
import com.caltevik.denko.Api.Models.MobCreateUserResponse;
import com.caltevik.denko.Api.Models.UserModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.databinding.ActivityCreateUserNewBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.math.BigInteger;

public class CreateUserNewActivity extends AppCompatActivity
{
    private Config config;
    private ActivityCreateUserNewBinding binding;
    private ApiController apiController;
    /**
     * Filled by getIntentParams; any extra that is absent stays null and is concatenated as "null"
     * in the greeting.
     */
    private String Name, SurName, Email, CardNo, CitizenId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_user_new);
        setSupportActionBar(binding.appbar.findViewById(R.id.toolbar));
        // After setSupportActionBar, the toolbar acts as the action bar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);

        // Must run before the greeting and the username pre-fill, which read the fields it sets.
        getIntentParams();
        binding.textViewWellcome.setText(getString(R.string.Wellcome) + ", " + Name + " " + SurName);
        // This is set before the watcher is attached, so the pre-fill does not change the button
        // state; that happens on the first edit.
        binding.editTextUserName.setText(CitizenId);


        binding.editTextUserName.addTextChangedListener(checkInputsWatcher);
        binding.editTextPassword.addTextChangedListener(checkInputsWatcher);
        binding.editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // A null event is possible for IME actions, so Done is matched through actionId;
                // the button's enabled state guards keyboard submission.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    if (binding.btnSubmit.isEnabled())
                        CreateCustomer();
                }
                return true;
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CreateCustomer();
            }
        });
        // Runs after config is assigned, since it reads the background colour from it.
        ColorizeView();
    }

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

    private void getIntentParams()
    {
        Intent intent = getIntent();
        Name = intent.getStringExtra("customerName");
        SurName = intent.getStringExtra("customerSurName");
        CardNo = intent.getStringExtra("cardno");
        CitizenId = intent.getStringExtra("citizenId");
        Email = intent.getStringExtra("customerEmail");
    }


    /**
     * Sends the typed username and password, with an empty customer code and phone number, and the
     * mail address read again from the launching intent. It is the same value that getIntentParams
     * stored in Email.
     */
    private void CreateCustomer()
    {
        MyProgressDialog.show(this);
        MobCreateUserRequest request = new MobCreateUserRequest();
        request.CustomerCode = "";
        request.ApplicationType = config.getAppType();
        request.PhoneNumber = "";
        request.UserName = binding.editTextUserName.getText().toString();
        request.Password = binding.editTextPassword.getText().toString();
        request.Email = getIntent().getStringExtra("customerEmail");

        apiController.MobCreateUser(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobCreateUserResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(MobCreateUserResponse mobCreateUserResponse)
                    {
                        MyProgressDialog.dismiss();
                        // Local state is written only after the server accepts the request; the
                        // response fields themselves are not read.
                        CreateUserModel();

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(CreateUserNewActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * Copies the customer details into a UserModel and stores the username. The password is stored
     * only when auto-login is on, both in Config and inside the serialized model. The whole model
     * is saved as a JSON string, which LoginActivityNew parses on start. finish removes this
     * screen, so Back from the login screen does not return here.
     */
    private void CreateUserModel()
    {
        UserModel userModel = new UserModel();
        userModel.Name = Name;
        userModel.Surname = SurName;
        userModel.Email = Email;
        userModel.CardNo = CardNo;
        userModel.CitizenId = CitizenId;
        userModel.UserName = binding.editTextUserName.getText().toString();
        config.setUserName(userModel.UserName);
        if (binding.switchAutoLogin.isChecked()){
            userModel.Password = binding.editTextPassword.getText().toString();
            config.setPassword(userModel.Password);
        }
        config.setAutoLogin(binding.switchAutoLogin.isChecked());
        config.setUserInfo(Utils.jsonToString(userModel));
        config.setUserCreated(true);

        startActivity(new Intent(this,LoginActivityNew.class));
        finish();

    }


    /**
     * Requires a trimmed username of at least 5 characters and a trimmed password of at least 6
     * characters that BigInteger can parse. Example: "123456" passes, "12345a" throws and fails.
     * BigInteger also accepts a leading sign, so "-12345" passes.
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


    private void ColorizeView()
    {
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar bar = binding.appbar.findViewById(R.id.toolbar);
        bar.setBackgroundColor(Color.parseColor(config.getBgColor()));

    }

}
