/*
 * Shows the pump selection screen for one station. onCreate needs both the "StationCode" and "DTO"
 * intent extras; it fills the header text views from the PurchaseDTO, logs the pump-selector
 * request URL with the token hidden, and opens a progress dialog. PumpListAdapter binds each
 * ResultClass to a single_pump_item cell with four product slots and stores the pump as that
 * cell's tag. The long-click listener reads the tag back, writes the pump number into the DTO and
 * starts CardSelectorActivity, so a cell must have been bound by getView before a long click on it
 * can go anywhere.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.denko.Models.PurchaseDTO;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import java.util.ArrayList;

public class PumpSelectorActivity extends cAppCompatActivity {

    ProgressDialog progress;

    /**
     * Created only when both required extras are present, so it stays null otherwise.
     */
    ViewHolder v;

    static class ViewHolder {
        GridView GridViewPumpSelect;
        ImageView ImageViewLogo;
        TextView TxtViewStationCode;
        TextView TxtViewAddress;
        TextView TxtViewCity;
        TextView TxtViewStationDescription;
    }

    public class Products {
        String Product;
        String Color;
    }

    public class ResultClass {
        String PumpNumber;
        ArrayList<Products> products;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_selector);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));


        //  Checking if have station code
        Intent intent = getIntent();
        // If either extra is absent, the layout is still shown but no fields are bound and no
        // progress dialog appears.
        if (intent != null && intent.hasExtra("StationCode") && intent.hasExtra("DTO")) {

            //  Get Station Code
            String strStationCode = intent.getStringExtra("StationCode");

            v = new ViewHolder();

            //  Find components
            v.GridViewPumpSelect = findViewById(R.id.GridViewPump);
            v.TxtViewStationCode = findViewById(R.id.TxtViewStationCode);
            v.TxtViewAddress = findViewById(R.id.TxtViewAddress);
            v.TxtViewCity = findViewById(R.id.TxtViewCity);
            v.TxtViewStationDescription = findViewById(R.id.TxtViewStationDescription);
            v.ImageViewLogo = findViewById(R.id.ImageViewLogo);

            //  Loading Logo into App Bar
            General.LoadAppbarLogo(v.ImageViewLogo, this);

            PurchaseDTO dto = intent.getParcelableExtra("DTO");

            // The header text comes from the DTO's station fields, not from the StationCode extra.
            v.TxtViewStationCode.setText(dto.StationCode);
            v.TxtViewAddress.setText(dto.StationAddress);
            v.TxtViewCity.setText(dto.StationCity);
            v.TxtViewStationDescription.setText(dto.StationDescription);

            // The StationCode extra is used here only for logging.
            Log.v ( "station", strStationCode );
            // The user token is not written to the log
            Log.v("response", getString(R.string.WEBAPI_MAIN_DOMAIN)
                    + "MobPumpSelector?Token=" + "<hidden>"
                    + "&StationCode=" + strStationCode);


            // Indeterminate spinner with no title and an empty message.
            progress = ProgressDialog.show(this, null, "", true);

        }
    }

    private AdapterView.OnItemLongClickListener ListenerForGridViewPumpStation()
    {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                //  Each pump cell carries its ResultClass as a tag
                ResultClass pump = (ResultClass) view.getTag(R.layout.single_pump_item);

                // The tag is set only when getView bound a non-null pump, so long-clicking any
                // other cell does nothing.
                if (pump != null)
                {
                    Intent intent = getIntent();
                    if ( (intent != null) && (intent.hasExtra("DTO")) )
                    {
                        PurchaseDTO dto = getIntent().getParcelableExtra("DTO");
                        // The DTO keeps the station data from earlier screens and gains the chosen
                        // pump, then travels on to CardSelectorActivity.
                        dto.PumpCode = pump.PumpNumber;

                        Log.v("mydata", ((ResultClass) view.getTag(R.layout.single_pump_item)).PumpNumber );
                        Intent nextScreen = new Intent(getApplicationContext(), CardSelectorActivity.class);

                        // The extra is present but blank, so the next screen gets its station data
                        // from the DTO.
                        nextScreen.putExtra("StationCode", "");

                        nextScreen.putExtra("DTO", dto);

                        startActivity(nextScreen);

                    }
                }


                // Returning false leaves the long click unconsumed, so the framework may still run
                // its own long-press handling.
                return false;
            }
        };
    }

    private class PumpListAdapter extends BaseAdapter
    {
        private Context context;

        /**
         * Held by reference, so getCount reflects the list's current size on every call.
         */
        private ArrayList<ResultClass> pumplist;

        public PumpListAdapter(Context context, ArrayList<ResultClass> pumplist)
        {
            this.context = context;
            this.pumplist = pumplist;
        }

        public int getCount()
        {
            return pumplist.size();
        }

        public ResultClass getItem(int position)
        {
            return pumplist.get(position);
        }

        public long getItemId(int position)
        {
            // Position doubles as the item id, so ids follow list order rather than pump identity.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;

            // A recycled cell is reused as is; inflation with a null parent happens only for a new
            // cell.
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from( this.context );
                view = inflater.inflate(R.layout.single_pump_item, null);
            }

            // A null entry still returns a cell, but one left unbound, possibly with a recycled
            // cell's old text and tag.
            ResultClass pump = pumplist.get(position);

            if (pump != null)
            {
                TextView TextViewPumpNumber = view.findViewById( R.id.TextViewPumpNumber);
                TextView TextViewProduct1 = view.findViewById(R.id.TextViewProduct1);
                TextView TextViewProduct2 = view.findViewById(R.id.TextViewProduct2);
                TextView TextViewProduct3 = view.findViewById(R.id.TextViewProduct3);
                TextView TextViewProduct4 = view.findViewById(R.id.TextViewProduct4);

                TextViewPumpNumber.setText(pump.PumpNumber);

                    // Indexes 0 to 3 are read unconditionally, so each pump needs at least four
                    // products: fewer throws IndexOutOfBoundsException, and any beyond four are
                    // ignored. Color is hex without the '#', for example "FF0000" becomes
                    // "#FF0000" (red), and a malformed value makes parseColor throw
                    // IllegalArgumentException.
                    TextViewProduct1.setText(pump.products.get(0).Product);
                    TextViewProduct1.setBackgroundColor(Color.parseColor("#"+pump.products.get(0).Color));

                    TextViewProduct2.setText(pump.products.get(1).Product);
                    TextViewProduct2.setBackgroundColor(Color.parseColor("#" + pump.products.get(1).Color));

                    TextViewProduct3.setText(pump.products.get(2).Product);
                    TextViewProduct3.setBackgroundColor(Color.parseColor("#" + pump.products.get(2).Color));

                    TextViewProduct4.setText(pump.products.get(3).Product);
                    TextViewProduct4.setBackgroundColor(Color.parseColor("#" + pump.products.get(3).Color));

                // Keyed by the layout resource id, the same key the long-click listener uses to
                // read it back.
                view.setTag(R.layout.single_pump_item, pump);

            }
            return view;
        }
    }
}
