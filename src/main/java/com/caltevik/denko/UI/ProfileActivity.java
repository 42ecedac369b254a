/*
 * Lets a customer view and edit their profile and save it to the server. The flow is a fixed
 * chain: LoadProfile fetches the profile, bindProfileData fills and partly locks the form, then
 * LoadCity fetches cities and bindSpinner preselects the customer's city. bindSpinner reads
 * customerProfileModel, so it works only after the profile has loaded. The save button is enabled
 * by edits, switch changes or a new city, and disabled again after a successful UpdateProfile.
 * Dates move between a day-first display format and a year-first server format.
 */
package com.caltevik.denko.UI;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Api.Models.CitiesResponse;
import com.caltevik.denko.Api.Models.CityModel;
import com.caltevik.denko.Api.Models.CustomerProfileModel;
import com.caltevik.denko.Api.Models.CustomerProfileResponse;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.databinding.ActivityProfileBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileActivity extends cAppCompatActivity {

    private ActivityProfileBinding binding;
    private Toolbar toolbar;
    private ImageListModel imageListModel;
    private ImageView ImageViewLogo;
    /**
     * Filled by LoadProfile from the first profile in the response; bindProfileData and
     * bindSpinner read it.
     */
    private CustomerProfileModel customerProfileModel;
    /**
     * Created only by setDateTimeField, which runs only when the profile has no birth date.
     */
    private DatePickerDialog birthDatePickerDialog;

    /**
     * Display format; the server value "1990-03-25" appears as "25-03-1990", and
     * serverDateFormatter converts it back on save.
     */
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat serverDateFormatter;

    /**
     * Any change to a watched field enables saving; it is attached only after bindProfileData has
     * filled the fields, so loading data does not count as an edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            ProfileActivity.this.EnableSaveButton();
        }
    };

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile);

        toolbar = binding.appbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        imageListModel = Utils.jsonStringToObject(config.getImageListData(),ImageListModel.class);
        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);
        ImageModel logo = imageListModel.GetAppBarLogo();

        GlideApp.with(this).load(logo.ImageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).signature(new ObjectKey(logo.Version)).into(ImageViewLogo);

        ColorizeView();

        // Starts the chain that ends with the city spinner; the progress dialog shown here stays
        // open until the cities arrive or a request fails.
        this.LoadProfile();

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProfileActivity.this.UpdateProfile();
            }
        });

        binding.buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ProfileActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    /**
     * Only ever enables; the button is turned off again in UpdateProfile's success callback.
     */
    private void EnableSaveButton()
    {
        binding.btnSubmit.setEnabled(true);
    }

    private void LoadCity()
    {
        // Shows no dialog of its own, because the one from LoadProfile is still open and is
        // dismissed here.
        apiController.MobGetCities().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CitiesResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CitiesResponse citiesResponse) {

                MyProgressDialog.dismiss();

                ProfileActivity.this.bindSpinner(citiesResponse.Data);
            }

            @Override
            public void onError(Throwable e) {
                MyProgressDialog.dismiss();
                e.printStackTrace();
                Utils.showMessage(ProfileActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void bindSpinner(List<CityModel> list)
    {
        // City names are kept in server order, so list positions and spinner positions agree.
        List<String> spinnerArray = new ArrayList<>();
        for(CityModel m : list)
        {
            spinnerArray.add(m.City);
        }

        boolean bFound = false;
        int defaultIndex = 0;
        // defaultIndex counts entries before the match: for cities [A, B, C] and profile city "B"
        // it ends at 1. With no match, or no profile city, it goes back to 0.
        if(!TextUtils.isEmpty(customerProfileModel.City))
        {
            boolean bMatch = false;
            for(CityModel m : list)
            {
                if(m.City.equals(customerProfileModel.City))
                {
                    bMatch = true;
                    break;
                }
                defaultIndex++;
            }

            if(bMatch)
            {
                bFound = true;
            }
            else
            {
                defaultIndex = 0;
            }
        }

        ArrayAdapter<String> adapter = null;

        if(bFound)
        {
            // Without a hint row the positions match the city list, so defaultIndex points
            // straight at the customer's city.
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_city_item,spinnerArray);
        }
        else
        {
            // Inserting the hint shifts every city down one, and defaultIndex 0 then selects the
            // hint.
            spinnerArray.add(0,"Select City");
            adapter = new ArrayAdapter<String>(this,R.layout.spinner_city_item,spinnerArray)
            {
                @Override
                public boolean isEnabled(int position){
                    // Position 0 is not selectable in the dropdown, so the user can only leave the
                    // hint by picking a real city.
                    if(position == 0)
                    {
                        // Disable the first item from Spinner
                        // First item will be use for hint
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    // The hint row is drawn gray and cities black, so the hint looks inactive.
                    if(position == 0)
                    {
                        tv.setTextColor(Color.GRAY);
                    }
                    else
                    {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
        }

        adapter.setDropDownViewResource(R.layout.spinner_city_item);
        binding.spinnerCity.setAdapter(adapter);
        // The selection is set before the listener is attached; the listener still gets a first
        // callback for this position once the spinner lays out, which the check below ignores.
        binding.spinnerCity.setSelection(defaultIndex);

        final int finalDefaultIndex = defaultIndex;
        binding.spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only moving away from the starting position enables saving; choosing it again
                // does not disable it.
                if(position!=finalDefaultIndex)
                {
                    ProfileActivity.this.EnableSaveButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void LoadProfile()
    {
        MyProgressDialog.show(this);

        apiController.MobGetCustomer().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CustomerProfileResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CustomerProfileResponse customerProfileResponse) {

                // Only the first profile in the response is used.
                ProfileActivity.this.customerProfileModel = customerProfileResponse.Data.get(0);

                ProfileActivity.this.bindProfileData();

                // Cities are loaded only after binding, since bindSpinner needs the customer's
                // city to pick the default entry.
                ProfileActivity.this.LoadCity();
            }

            @Override
            public void onError(Throwable e) {

                MyProgressDialog.dismiss();
                e.printStackTrace();
                Utils.showMessage(ProfileActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void bindProfileData()
    {

        // A name the server already has is locked; an empty one stays editable so the customer can
        // fill it in. Surname follows the same rule.
        if(!TextUtils.isEmpty(customerProfileModel.Name))
        {
            binding.editTextName.setText(customerProfileModel.Name);
            binding.editTextName.setEnabled(false);
        }
        else
        {
            binding.editTextName.setEnabled(true);
        }

        if(!TextUtils.isEmpty(customerProfileModel.Surname))
        {
            binding.editTextSurName.setText(customerProfileModel.Surname);
            binding.editTextSurName.setEnabled(false);
        }
        else
        {
            binding.editTextSurName.setEnabled(true);
        }

        // Citizen ID, phone and e-mail are filled when present but always stay editable.
        if(!TextUtils.isEmpty(customerProfileModel.CitizenId))
        {
            binding.editTextCitizenId.setText(customerProfileModel.CitizenId);
        }

        if(!TextUtils.isEmpty(customerProfileModel.Phone))
        {
            binding.editTextPhoneNumber.setText(customerProfileModel.Phone);
        }

        if(!TextUtils.isEmpty(customerProfileModel.Mail))
        {
            binding.editTextEmail.setText(customerProfileModel.Mail);
        }

        // Auto-login is a local setting read from config, not from the server profile.
        binding.switchAutoLogin.setChecked(config.getAutoLogin());

        //Gender
        if(customerProfileModel.Gender!=null)
        {
            // Gender 1 turns the switch off and any other value turns it on, matching the save
            // mapping of off to 1 and on to 2; a server value of 3 would be saved back as 2.
            if(customerProfileModel.Gender==1)
            {
                binding.switchGender.setChecked(false);
            }
            else
            {
                binding.switchGender.setChecked(true);
            }

            // Once the server knows the gender it can no longer be changed here.
            binding.switchGender.setEnabled(false);
        }
        else
        {
            binding.switchGender.setEnabled(true);
        }

        //Birth Date
        if(!TextUtils.isEmpty(customerProfileModel.BirthDate)){
            // A value the server format cannot parse is shown raw, and on save it is sent back
            // unchanged.
            try {
                Date date = serverDateFormatter.parse(customerProfileModel.BirthDate);
                binding.textviewBirthDate.setText(dateFormatter.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
                binding.textviewBirthDate.setText(customerProfileModel.BirthDate);
            }
        }
        else
        {
            // Only a missing birth date gets the date picker; a known one has no click handler and
            // stays fixed.
            setDateTimeField();
        }

        // Name, surname and citizen ID have no watcher, so editing only those leaves saving
        // disabled.
        binding.editTextPhoneNumber.addTextChangedListener(textWatcher);
        binding.editTextEmail.addTextChangedListener(textWatcher);
        binding.textviewBirthDate.addTextChangedListener(textWatcher);


        // Listeners are attached after setChecked above, so filling in the switches does not
        // enable saving.
        binding.switchGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EnableSaveButton();
            }
        });

        binding.switchAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EnableSaveButton();
            }
        });
    }

    private void ColorizeView()
    {
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

    private void setDateTimeField() {
        binding.textviewBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                birthDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens twenty years before today, on the same month and day.
        newCalendar.add(Calendar.YEAR , -20);

        birthDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                Calendar newDate = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so they pass through unchanged;
                // the new text fires the watcher and enables saving.
                newDate.set(year, monthOfYear, dayOfMonth);
                binding.textviewBirthDate.setText(dateFormatter.format(newDate.getTime()));

            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Uses the focused view's window token; with nothing focused the keyboard is left as it is.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void UpdateProfile()
    {
        this.hideKeyboard();

        String Name = binding.editTextName.getText().toString();
        String Surname = binding.editTextSurName.getText().toString();
        String CitizenId = binding.editTextCitizenId.getText().toString();
        String Phone = binding.editTextPhoneNumber.getText().toString();
        // Holds the chosen name; while the hint is selected it is the hint text, which the check
        // below blanks.
        String City = (String)binding.spinnerCity.getSelectedItem();
        // The disabled "Select City" hint is no city, so none is sent while it is selected.
        if (binding.spinnerCity.getAdapter() instanceof ArrayAdapter
                && !((ArrayAdapter<?>) binding.spinnerCity.getAdapter()).isEnabled(binding.spinnerCity.getSelectedItemPosition()))
            City = "";
        String Mail = binding.editTextEmail.getText().toString();
        String BirthDate = "";

        // Display text "25-03-1990" is sent as "1990-03-25"; text that does not parse, such as an
        // empty field when no date was picked, is sent as shown.
        try {
            Date date = dateFormatter.parse(binding.textviewBirthDate.getText().toString());
            BirthDate = serverDateFormatter.format(date);
        } catch (ParseException e) {
            BirthDate = binding.textviewBirthDate.getText().toString();
            e.printStackTrace();
        }

        // Switch on is sent as 2 and off as 1, the reverse of how bindProfileData reads the server
        // value.
        Integer Gender = binding.switchGender.isChecked()?2:1;

        // Saved locally before the request, so the choice holds even if the update fails.
        config.setAutoLogin(binding.switchAutoLogin.isChecked());

        MyProgressDialog.show(this);

        apiController.MobUpdateCustomer(Name,Surname,City,Phone,Mail,CitizenId,BirthDate,Gender).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ApiResponse apiResponse) {

                MyProgressDialog.dismiss();
                Utils.showMessage(ProfileActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.Success),ProfileActivity.this.getString(R.string.update_customer_success));
                // Saving is disabled until the next edit re-enables it.
                ProfileActivity.this.binding.btnSubmit.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) {
                MyProgressDialog.dismiss();
                e.printStackTrace();
                Utils.showMessage(ProfileActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
