/*
 * Shows a purchase summary for a station, pump, vehicle and card taken from a PurchaseDTO passed
 * in the "DTO" intent extra, and wires three image taps. onCreate inflates the layout, applies
 * General.setAllTextView to the content view, fills the ViewHolder through InitViews and then
 * copies DTO fields into its text views. The card-info image opens a CardInfoFragment dialog, the
 * arrow image toggles a RelativeLayout between 200 dp and 75 dp high as tracked by Collopsed, and
 * the authorise image logs a request URL with token, card number and PIN masked. GetReturnCode
 * maps numeric return-code strings to user messages.
 */
package com.caltevik.denko;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.caltevik.denko.Models.PurchaseDTO;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

public class PurchaseAuthActivity extends cAppCompatActivity {
    /**
     * Whether the collapsible layout is at its short height; it starts false, so the first arrow
     * tap shrinks the layout.
     */
    Boolean Collopsed = false;
    ViewHolder v;
    /**
     * Obtained while the activity is constructed and used by the card-info tap to show its dialog.
     */
    FragmentManager fm = getSupportFragmentManager();
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem purchaseItem = menu.add("Purchase");
        purchaseItem.setTitle("Purcahse");
        purchaseItem.setIcon(R.drawable.menulogohandshake_bar);
        purchaseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_auth);

        General.setAllTextView(getApplicationContext(),getWindow().getDecorView().findViewById(android.R.id.content));

        // v must exist before InitViews writes into it, and InitViews must follow setContentView
        // because it looks the views up in the inflated layout.
        v = new ViewHolder();
        InitViews();

        Intent intent = getIntent();
        if(intent != null)
        {
            // Without a "DTO" extra the views keep their layout text, no tap handlers are set and
            // the up button is not enabled.
            if(intent.hasExtra("DTO")) {
                // Final so the click handlers below can still read it after onCreate returns.
                final PurchaseDTO DTO = intent.getParcelableExtra("DTO");

                v.TxtViewStationCode.setText(DTO.StationCode);
                v.TxtViewAddress.setText(DTO.StationAddress);
                v.TxtViewCity.setText(DTO.StationCity);
                v.TxtViewStationDescription.setText(DTO.StationDescription);
                v.TxtViewPump.setText(DTO.PumpCode);

                v.TextViewPlate.setText(DTO.Plate);
                v.TextViewModel.setText(DTO.CarModel);
                v.TextViewCardNumber.setText(DTO.CardNumber);
                v.TextViewCardType.setText(DTO.CardType);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // The parameter v hides the ViewHolder field here; this handler reads only DTO and
                // fm.
                v.imageViewcardinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardInfoFragment cardInfo = new CardInfoFragment();
                        // The dialog gets the station code and card number as string arguments
                        // under the keys StationCode and CardNumber.
                        Bundle args = new Bundle();
                        args.putString("StationCode", DTO.StationCode);
                        args.putString("CardNumber", DTO.CardNumber);
                        cardInfo.setArguments(args);
                        cardInfo.show(fm, "ss");

                    }
                });

                v.imageViewUpDownArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        {
                            // Get the screen's density scale
                            final float scale = getApplicationContext().getResources().getDisplayMetrics().density;

                            // Heights are given in dp and turned into pixels: at density 2.0, 200
                            // dp gives (int)400.5 = 400 px and 75 dp gives (int)150.5 = 150 px,
                            // the added 0.5 rounding to nearest before the cast truncates.
                            if (Collopsed) {
                                // Convert the dps to pixels, based on density scale
                                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (200 * scale + 0.5f));
                                v.RelativeViewCollapse.setLayoutParams(lParams);
                                v.imageViewUpDownArrow.setImageResource(R.drawable.uparrow);
                            } else {
                                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (75 * scale + 0.5f));
                                v.RelativeViewCollapse.setLayoutParams(lParams);
                                v.imageViewUpDownArrow.setImageResource(R.drawable.downarrow);
                            }

                            // The flag flips after the layout change, so on the next tap it
                            // describes the height just applied.
                            Collopsed = !Collopsed;
                        }
                    }
                });

                // The parameter v hides the ViewHolder field, so the odometer text is read through
                // PurchaseAuthActivity.this.v.
                v.imgauth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Token, card number and PIN are masked so they never reach the log
                        Log.v("response",getString(R.string.WEBAPI_MAIN_DOMAIN)
                                + "MobAuthorization?Token=" + "****"
                                + "&StationCode=" + DTO.StationCode
                                + "&CardNumber=" + "****"
                                + "&PinCode=" + "****"
                                + "&PumpNumber=" + DTO.PumpCode
                                + "&Odometer=" + PurchaseAuthActivity.this.v.txtOdomater.getText());

                    }
                });
            }
        }

    }

    /**
     * Compares the code as a string, so "0" through "-8" each give a message and anything else,
     * such as "1" or "-9", gives an empty string; a null argument throws NullPointerException from
     * equals.
     */
    private String GetReturnCode(String ReturnCode)
    {
        if(ReturnCode.equals("0"))
        {
            return  "Start Refuelling!!";
        }
        else if (ReturnCode.equals("-1"))
        {
            return "Unknown Card!!";
        }
        else if (ReturnCode.equals("-2"))
        {
            return "Card Blocked!!";
        }
        else if (ReturnCode.equals("-3"))
        {
            return "No Limit available!!";
        }
        else if (ReturnCode.equals("-4"))
        {
            return "Connection Timeout!!";
        }
        else if (ReturnCode.equals("-5"))
        {
            return "Wrong PIN Code!!";
        }
        else if (ReturnCode.equals("-6"))
        {
            return "Restrictions Overruled!!";
        }
        else if (ReturnCode.equals("-7"))
        {
            return "Card in Use!!";
        }
        else if (ReturnCode.equals("-8"))
        {
            return "Pump not Available!!";
        }
        return "";
    }


    /**
     * Each lookup needs the layout already set by setContentView; an id missing from that layout
     * leaves its field null.
     */
    public void  InitViews()
    {
        v.TxtViewStationCode = findViewById(R.id.TxtViewStationCode);
        v.TxtViewStationDescription = findViewById(R.id.TxtViewStationDescription);
        v.TxtViewAddress = findViewById(R.id.TxtViewAddress);
        v.TxtViewCity = findViewById(R.id.TxtViewCity);
        v.TxtViewPump = findViewById(R.id.TxtViewPump);
        v.TextViewPlate = findViewById(R.id.TextViewPlate);
        v.TextViewModel =findViewById(R.id.TextViewModel);
        v.TextViewCardNumber = findViewById(R.id.TextViewCardNumber);
        v.TextViewCardType = findViewById(R.id.TextViewCardType);
        v.txtPincode = findViewById(R.id.txtPincode);
        v.txtOdomater = findViewById(R.id.txtOdomater);
        v.imgauth = findViewById(R.id.imgauth);
        v.TextViewInfo = findViewById(R.id.TextViewInfo);

        v.RelativeViewCollapse=findViewById(R.id.RelativeViewCollapse);
        v.imageViewUpDownArrow = findViewById(R.id.imageViewUpDownArrow);
        v.imageViewcardinfo = findViewById(R.id.cardinfo);
    }

    /**
     * Holds the views found once by InitViews so the handlers can reach them without repeating
     * findViewById.
     */
    static class ViewHolder
    {
        TextView TxtViewStationCode;
        TextView TxtViewStationDescription;
        TextView TxtViewAddress;
        TextView TxtViewCity;
        TextView TxtViewPump;
        TextView TextViewPlate;
        TextView TextViewModel;
        TextView TextViewCardNumber;
        TextView TextViewCardType;
        TextView txtPincode;
        TextView txtOdomater;
        TextView TextViewInfo;

        ImageView imgauth;
        RelativeLayout RelativeViewCollapse;
        ImageView imageViewUpDownArrow;
        ImageView imageViewcardinfo;
    }
}
