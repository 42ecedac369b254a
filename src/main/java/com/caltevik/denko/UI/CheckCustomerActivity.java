/*
 * Collects a card number, citizen ID, phone number and mail address, plus consent to the terms,
 * and asks the server whether that customer exists. Every text edit and every toggle of the
 * consent switch reruns CheckInputs, which alone decides whether the submit button is enabled.
 * Submitting, by button or by the keyboard's Enter or Done, calls CheckCustomer. CheckCustomer
 * shows a progress dialog, sends the request, and dismisses the dialog in either callback. On
 * success it opens CreateUserNewActivity with the card number, citizen ID, server-supplied name
 * and surname, and the typed mail address.
 */
package com.caltevik.denko.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.MobCheckCustomerRequest;
import com.caltevik.denko.Api.Models.MobCheckCustomerResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.databinding.ActivityCheckCustomerBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CheckCustomerActivity extends AppCompatActivity
{

    private final static int CREATE_USER = 1001;
    /**
     * Assigned in onCreate; every listener and the watcher read it, and none of them can fire
     * before it is set.
     */
    private ActivityCheckCustomerBinding binding;
    private Config config;
    private ApiController apiController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_customer);

        // Config must be loaded before ColorizeView runs, because that method reads the background
        // colour from it.
        config = Config.getInstance(this);
        apiController = ApiController.getInstance(this);
        ColorizeView();
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        MakeUserPoliciyText();

        // The phone and mail edits also re-evaluate the button, even though CheckInputs reads only
        // the card, citizen ID and switch.
        binding.editTextCitizen.addTextChangedListener(checkInputsWatcher);
        binding.editTextCardNo.addTextChangedListener(checkInputsWatcher);
        binding.editTextCitizenPhoneNumber.addTextChangedListener(checkInputsWatcher);
        binding.editTextCitizenMail.addTextChangedListener(checkInputsWatcher);
        // A TextWatcher does not see switch toggles, so the consent switch needs its own listener
        // to recompute the button state.
        binding.switchTCN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                binding.btnSubmit.setEnabled(CheckInputs());
            }
        });
        binding.editTextCitizen.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // IME actions may arrive with a null KeyEvent, so the null check must come before
                // getKeyCode; Done is matched by actionId alone.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    // Keyboard submission keeps the same validation as the button, which is
                    // clickable only while enabled.
                    if (binding.btnSubmit.isEnabled())
                        CheckCustomer();
                }
                // Returns true in every case, so the editor action is always consumed here.
                return true;
            }
        });
        binding.btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckCustomer();
            }
        });
    }

    /**
     * Built as a field initializer before onCreate runs; its callback touches binding only once
     * the listener is attached, after binding is set.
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

    /**
     * Joins the two policy strings, colours the whole text with one span, and makes only the
     * appended second string a link to TCNActivity. Example: if s1 has 10 characters and s2 has 5,
     * the black span covers 0..15 and the link covers 10..15.
     */
    private void MakeUserPoliciyText()
    {
        String s1 = getString(R.string.sUpMsg1);
        String s2 = getString(R.string.sUpMsg2);

        SpannableStringBuilder cs = new SpannableStringBuilder(s1);

        BackgroundColorSpan bcs = new BackgroundColorSpan(Color.WHITE);
        cs.append(s2);

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        cs.setSpan(fcs, 0, cs.length(), 0);
        // The appended second message acts as the link to the terms screen
        cs.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                startActivity(new Intent(CheckCustomerActivity.this, TCNActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // Calling super first keeps the default link styling, such as the underline; only
                // the colour is then replaced with a fixed value.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1B5E20"));
            }
        }, cs.length() - s2.length(), cs.length(), 0);

        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered to onClick.
        binding.textViewTCN.setMovementMethod(LinkMovementMethod.getInstance());
        binding.textViewTCN.setText(cs, TextView.BufferType.SPANNABLE);
    }

    /**
     * The request is built from the raw, untrimmed field text, while CheckInputs validates trimmed
     * text. The mail address is not sent; it is only forwarded to the next screen.
     */
    private void CheckCustomer()
    {
        MyProgressDialog.show(this);
        final MobCheckCustomerRequest mobCheckCustomerRequest = new MobCheckCustomerRequest();
        mobCheckCustomerRequest.CustomerCode = "";
        mobCheckCustomerRequest.ApplicationType = config.getAppType();
        mobCheckCustomerRequest.CardNumber = binding.editTextCardNo.getText().toString();
        mobCheckCustomerRequest.CitizenID = binding.editTextCitizen.getText().toString();
        mobCheckCustomerRequest.PhoneNumber = binding.editTextCitizenPhoneNumber.getText().toString();

        // observeOn moves the callbacks to the main thread, which the dialog, Intent and view
        // reads below require.
        apiController.MobCheckCustomer(mobCheckCustomerRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobCheckCustomerResponse>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(MobCheckCustomerResponse mobCheckCustomerResponse)
                    {
                        // The dialog is dismissed before navigating. This activity is not
                        // finished, so Back returns to it.
                        MyProgressDialog.dismiss();
                        Intent intent = new Intent(CheckCustomerActivity.this, CreateUserNewActivity.class);
                        intent.putExtra("cardno", mobCheckCustomerRequest.CardNumber);
                        intent.putExtra("citizenId", mobCheckCustomerRequest.CitizenID);
                        // Name and surname come from the server response; the card number and
                        // citizen ID are echoed from the request that was sent.
                        intent.putExtra("customerName", mobCheckCustomerResponse.Name);
                        intent.putExtra("customerSurName", mobCheckCustomerResponse.Surname);
                        intent.putExtra("customerEmail", binding.editTextCitizenMail.getText().toString());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        // The error dialog shows the throwable's own message text.
                        Utils.showMessage(CheckCustomerActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });

    }


    /**
     * Color.parseColor throws IllegalArgumentException if the configured background colour string
     * cannot be parsed.
     */
    private void ColorizeView()
    {
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar bar = binding.appbar.findViewById(R.id.toolbar);
        bar.setBackgroundColor(Color.parseColor(config.getBgColor()));

    }


    /**
     * Valid only when the trimmed card number is exactly 16 characters, the trimmed citizen ID is
     * at least 5, and the consent switch is on. Example: "1234 5678 9012 3456" is 19 characters,
     * because trim removes only outer spaces, so it fails.
     */
    private boolean CheckInputs()
    {
        if (binding.editTextCardNo.getText().toString().trim().length() != 16)
            return false;
        if (binding.editTextCitizen.getText().toString().trim().length() < 5)
            return false;
        if(!binding.switchTCN.isChecked())
            return false;
        return true;
    }
}
