/*
 * Screen that shows the station and pump of a purchase in progress and lets the user pick a
 * vehicle card for it. The purchase travels as a PurchaseDTO parcelable under the "DTO" extra.
 * onCreate fills the header labels from it and builds the MobGetVehCards URL, logging it under the
 * tag "response". CardListAdapter renders ResultClass rows and tags each row view with its
 * ResultClass. The listener from ListenerForListViewCardSelection reads that tag back, copies the
 * card and vehicle fields into the DTO taken from the intent, and starts PurchaseAuthActivity with
 * it.
 */
package com.caltevik.denko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.denko.Models.PurchaseDTO;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import java.util.ArrayList;

public class CardSelectorActivity extends cAppCompatActivity {

    static class ViewHolder {
        ListView ListViewCardSelect;
        TextView TxtViewStationCode;
        TextView TxtViewAddress;
        TextView TxtViewCity;
        TextView TxtViewStationDescription;
        TextView TxtViewPump;
    }
    ViewHolder v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_selector);
        General.setAllTextView(getApplicationContext(), this.getWindow().getDecorView().findViewById(android.R.id.content));
        Intent intent = getIntent();
        // Without the DTO extra no view is looked up and v stays null.
        if (intent != null && intent.hasExtra("DTO")) {
            v = new ViewHolder();
            v.ListViewCardSelect = findViewById(R.id.ListViewCard);
            v.TxtViewStationCode = findViewById(R.id.TxtViewStationCode);
            v.TxtViewAddress = findViewById(R.id.TxtViewAddress);
            v.TxtViewCity = findViewById(R.id.TxtViewCity);
            v.TxtViewStationDescription = findViewById(R.id.TxtViewStationDescription);
            v.TxtViewPump = findViewById(R.id.TextViewPumpNumber);
            // The DTO's station and pump fields fill the header labels directly; a null field just
            // shows empty text.
            PurchaseDTO dto = intent.getParcelableExtra("DTO");
            v.TxtViewStationCode.setText(dto.StationCode);
            v.TxtViewAddress.setText(dto.StationAddress);
            v.TxtViewCity.setText(dto.StationCity);
            v.TxtViewStationDescription.setText(dto.StationDescription);
            v.TxtViewPump.setText(dto.PumpCode);
            String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetVehCards";
            Log.v("response", url);
        }
    }

    /**
     * The listener ignores a click when the row view carries no ResultClass tag or the intent has
     * no DTO.
     */
    private AdapterView.OnItemClickListener ListenerForListViewCardSelection() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The key must match the single_card_item id used in CardListAdapter.getView; any
                // other key returns null and the click does nothing.
                CardSelectorActivity.ResultClass row = (CardSelectorActivity.ResultClass) view.getTag(R.layout.single_card_item);
                if (row != null) {
                    Intent intent = getIntent();
                    if (intent != null && intent.hasExtra("DTO")) {
                        // The DTO is read from the intent at click time, and the picked card's
                        // fields are written onto it before it is passed on.
                        PurchaseDTO dto = CardSelectorActivity.this.getIntent().getParcelableExtra("DTO");
                        dto.CardNumber = row.CardNumber;
                        dto.CardDepartment = row.Departmant;
                        dto.CardType = row.CardType;
                        dto.CarModel = row.Model;
                        dto.CarBrand = row.Brand;
                        dto.Plate = row.Plate;
                        Intent authIntent = new Intent(getApplicationContext(), PurchaseAuthActivity.class);
                        // The updated DTO goes under the same "DTO" key that this screen reads.
                        authIntent.putExtra("DTO", dto);
                        startActivity(authIntent);
                    }
                }
            }
        };
    }

    /**
     * One vehicle card row: card number, type and department plus the vehicle's brand, model and
     * plate, which the click listener copies onto the DTO.
     */
    public class ResultClass {
        int Behavior;
        String Brand;
        String CardNumber;
        String CardStatu;
        String CardType;
        int DepId;
        String Departmant;
        String Model;
        String Plate;
        String RuleSet;
        String VehicleStatu;
    }

    private class CardListAdapter extends BaseAdapter {
        private ArrayList<ResultClass> cardlist;
        private Context context;

        public CardListAdapter(Context context, ArrayList<ResultClass> cardlist) {
            this.context = context;
            this.cardlist = cardlist;
        }

        public int getCount() {
            return this.cardlist.size();
        }

        public ResultClass getItem(int position) {
            return this.cardlist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view is reused when given, so all three texts are set again on every call.
         * The department text fills the state view.
         */
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.single_card_item, null);
            }
            ResultClass row = this.cardlist.get(position);
            if (row != null) {
                TextView TextViewCardType = view.findViewById(R.id.TextViewCardType);
                TextView TextViewCardNumber = view.findViewById(R.id.TextViewCardNumber);
                TextView TextViewCardState = view.findViewById(R.id.TextViewCardState);
                TextViewCardType.setText(row.CardType);
                TextViewCardNumber.setText(row.CardNumber);
                TextViewCardState.setText(row.Departmant);
                // This tag is what the click listener reads back to know which card a tapped row
                // holds.
                view.setTag(R.layout.single_card_item, row);
            }
            return view;
        }
    }
}
