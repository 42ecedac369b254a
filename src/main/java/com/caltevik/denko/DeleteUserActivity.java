/*
 * Account screen for the signed-in user. It shows the user name, password and name from the User
 * singleton, plus the saved auto-login flag and driver code from the default SharedPreferences.
 * The toggle changes only the AutoLogin field while the screen is open. Both the toolbar up button
 * and the back key write that flag and the driver-code text back to preferences before finishing.
 * The delete button always goes through a yes/no dialog before SendRequestForDelete runs, and the
 * change-password link opens ChangeUserPasswordActivity.
 */
package com.caltevik.denko;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

public class DeleteUserActivity extends cAppCompatActivity {

    /**
     * Set by InitViews; it is null until then, so every v.* access in onCreate has to come after
     * that call.
     */
    ViewHolder v;
    /**
     * Mirrors the toggle's state and is saved to preferences only when the screen is left with up
     * or back.
     */
    private boolean AutoLogin;

    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        // Not null here, because setSupportActionBar installed the toolbar two lines earlier.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Must come before LoadAppbarLogo and the setText calls, which all read fields of v.
        InitViews();
        General.LoadAppbarLogo(v.ImageViewLogo,this);

        v.txtUsername.setText(com.caltevik.denko.Models.User.getInstance().getUserName());
        v.txtPassword.setText(com.caltevik.denko.Models.User.getInstance().getPassword());



        v.btnDeleteUser.setOnClickListener(DeleteUserListener());
        v.TextViewChangePassword.setOnClickListener(ChangePasswordListener());
        v.TextViewWellcome.setText("Welcome " + com.caltevik.denko.Models.User.getInstance().getName());

        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference key is a string resource, not a literal; if the key was never saved,
        // auto-login defaults to off.
        this.AutoLogin = prf.getBoolean(getString(R.string.Autologin),false);
        // Called before the listener is attached, so restoring the saved value does not call
        // onCheckedChanged.
        v.toggleButtonAutoLogin.setChecked(AutoLogin);
        v.toggleButtonAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoLogin = isChecked;
            }
        });
        // Shows an empty field when no driver code has been saved yet.
        v.txtDriverCode.setText(prf.getString(getString(R.string.Drivercode),""));
    }


    /**
     * Runs no deletion itself; a tap only opens the confirmation dialog.
     */
    private View.OnClickListener DeleteUserListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteUserActivity.this.ShowPromptForDelete();
            }
        };
    }

    private  View.OnClickListener ChangePasswordListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ChangeUserPasswordActivity.class);
                startActivity(intent);
            }
        };
    }

    /**
     * Builds the deactivate address from the WEBAPI_MAIN_DOMAIN resource, with the user name and
     * password as query parameters, then shows an indeterminate progress dialog with an empty
     * message and keeps it in progress.
     */
    private void SendRequestForDelete() {
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobDeactivate?username=" + User.getInstance().getUserName() + "&Password=" + User.getInstance().getPassword();
        progress = ProgressDialog.show(this,null,"",true);
    }

    private void ShowPromptForDelete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_user);
        // setCancelable(true) lets the back key or a tap outside close the dialog, which leaves
        // the account as it is, just like "no".
        builder.setMessage(R.string.are_you_sure).setCancelable(true).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SendRequestForDelete();
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void InitViews(){
        v = new ViewHolder();
        v.txtUsername = findViewById(R.id.txtUsername);
        v.txtPassword = findViewById(R.id.txtPassword);
        v.txtDriverCode = findViewById(R.id.txtDriverCode);
        v.TextViewChangePassword = findViewById(R.id.TextViewChangePassword);
        v.btnDeleteUser = findViewById(R.id.btnDeleteUser);
        v.lblInfo = findViewById(R.id.lblInfo);
        v.TextViewWellcome = findViewById(R.id.TextViewWellcome);
        v.toggleButtonAutoLogin = findViewById(R.id.toggleButtonAutoLogin);
        v.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    private String GetReturnCode(String response) {
        if(response.equals("0"))
            return getString(R.string.Success);
        else if(response.equals("-1"))
            return getString(R.string.UsernamePhoneMustBeFull);
        else if(response.equals("-2"))
            return getString(R.string.UsernameDosntExist);
        else if(response.equals("-3"))
            return getString(R.string.PassDontMuchWithUsername);
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so even items not handled here count as consumed.
        switch (item.getItemId()) {

            // The up arrow saves the same two values as onBackPressed; keep the two in step if
            // either changes.
            case android.R.id.home:
                SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prf.edit();
                editor.putBoolean(getString(R.string.Autologin),AutoLogin);
                editor.putString(getString(R.string.Drivercode),v.txtDriverCode.getText().toString());
                // commit writes to storage before returning, so the values are saved before finish
                // ends the activity.
                editor.commit();
                finish();
                break;
            default:
                break;
        }
        return  true;
    }

    @Override
    public void onBackPressed() {
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prf.edit();
        editor.putBoolean(getString(R.string.Autologin),AutoLogin);
        editor.putString(getString(R.string.Drivercode),v.txtDriverCode.getText().toString());
        editor.commit();
        finish();
        super.onBackPressed();
    }

    /**
     * Caches the views looked up in InitViews, so they are found once and not on every use.
     */
    private static class ViewHolder {
        TextView txtUsername;
        TextView txtPassword;
        Button btnDeleteUser;
        TextView lblInfo;
        TextView TextViewWellcome;
        TextView TextViewChangePassword;
        ToggleButton toggleButtonAutoLogin;
        TextView txtDriverCode;
        ImageView ImageViewLogo;
    }


}
