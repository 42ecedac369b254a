/*
 * Screen for changing the signed-in user's password. onCreate installs the toolbar with up
 * navigation and no title, applies General's text setup, binds the views, loads the app bar logo
 * and wires the change button. On a click, CheckNewsPassword checks the fields in a fixed order
 * and writes the first failing reason to lblInfo. Only when every check passes does the label read
 * "ok" and SendRequestForcangePassword build the MobChangePass URL from the token, the old
 * password and the new password. GetReturnCode maps that service's status codes to localized
 * messages.
 */
package com.caltevik.denko;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

public class ChangeUserPasswordActivity extends cAppCompatActivity {

    private static class ViewHolder {
        TextView txtOldPassword;
        TextView txtNewPassword1;
        TextView txtNewPassword2;
        TextView btnChangePassword;
        TextView lblInfo;
        ImageView ImageViewLogo;
    }

    //region Override Method

    ViewHolder holder;

    String OldPassword,NewPassword1,NewPassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_password);
        General.setAllTextView(
                getApplicationContext(),
                        getWindow()
                                .getDecorView()
                                .findViewById(android.R.id.content));
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        holder = new ViewHolder();

        InitViews();

        // holder.ImageViewLogo is only set once InitViews has run, so the logo must load after it.
        General.LoadAppbarLogo(holder.ImageViewLogo, this);

        holder.btnChangePassword.setOnClickListener(ChangePassworsListener());


    }

    private View.OnClickListener ChangePassworsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation messages overwrite lblInfo, and on success "ok" replaces any earlier
                // error before the request URL is built.
                if(CheckNewsPassword()){
                    holder.lblInfo.setText("ok");
                    SendRequestForcangePassword();
                }
            }
        };
    }

    private void SendRequestForcangePassword() {
        String requestUrl = getString(R.string.WEBAPI_MAIN_DOMAIN)+"MobChangePass?" +
                "Token="+User.getInstance().getToken()+
                "&OldPass="+holder.txtOldPassword.getText().toString()+
                "&NewPass="+holder.txtNewPassword1.getText().toString();
    }

    /**
     * The first failing check wins, and the old password is only checked for being non-empty.
     * Example: new passwords "abc"/"abc" stop at the length check with PassMustBeGreater.
     * "12345"/"12345" passes that check but fails the pattern with PassMustBeGreaterAndOnlyNumber.
     * "123456"/"123456" passes every check.
     */
    private boolean CheckNewsPassword() {
        if (holder.txtOldPassword.getText().toString().equals("")) {
            holder.lblInfo.setText(R.string.EnterOldPassword);
            return false;
        } else if (holder.txtNewPassword1.getText().toString().equals("")) {
            holder.lblInfo.setText(R.string.EnterNewPassword);
            return false;
        } else if (holder.txtNewPassword2.getText().toString().equals("")) {
            holder.lblInfo.setText(R.string.ReEnterNewPassword);
            return false;
        } else if (!holder.txtNewPassword1.getText().toString().equals(holder.txtNewPassword2.getText().toString())) {
            holder.lblInfo.setText(R.string.PasswordDontMuch);
            return false;
        } else if (holder.txtNewPassword1.getText().toString().length() < 5) {
            holder.lblInfo.setText(R.string.PassMustBeGreater);
            return false;
        } else if (!holder.txtNewPassword1.getText().toString().matches("^[0-9]{6,20}$")) {
            holder.lblInfo.setText(R.string.PassMustBeGreaterAndOnlyNumber);
            return false;
        } else {
            return true;
        }

    }

    private void InitViews() {
        holder.txtOldPassword = findViewById(R.id.txtOldPassword);
        holder.txtNewPassword1 = findViewById(R.id.txtNewPassword1);
        holder.txtNewPassword2 = findViewById(R.id.txtNewPassword2);
        holder.btnChangePassword = findViewById(R.id.btnChangePassword);
        holder.lblInfo = findViewById(R.id.lblInfo);
        holder.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    //endregion
    private String GetReturnCode(String code){
        // Unknown codes give an empty string, and a null code throws NullPointerException.
        if(code.equals("0"))
            return getString(R.string.Success);
        else if(code.equals("-1"))
            return getString(R.string.ParamMissing);
        else if(code.equals("-2"))
            return getString(R.string.TokenInvalid);
        else if(code.equals("-3"))
            return getString(R.string.TokenExpired);
        else if(code.equals("-4"))
            return getString(R.string.OldPassWrong);
        else if(code.equals("-5"))
            return getString(R.string.NewPassInvalid);
        else{
            return "";
        }
    }
}
