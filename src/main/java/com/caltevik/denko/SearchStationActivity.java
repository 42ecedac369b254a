/*
 * Drives a step-by-step station search, city first, then district, then address, ending in one
 * station that can be passed on to PumpSelectorActivity. SendRequestForSearch URL-encodes the
 * three levels, logs the request URL and shows a progress dialog; PrepareData turns a JSON
 * response into either a list of names or a ready station selection. The response's Type is kept
 * in resultType, which the list's item-click handler reads to decide which level the tapped name
 * fills and what to request next. In the requests built here, "?" is sent in the level whose list
 * is wanted and an empty string in the levels below it. Tapping the city or district label clears
 * the levels below it and asks again one level up.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.denko.Models.PurchaseDTO;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStationActivity extends cAppCompatActivity{
    ViewHolder v;
    /**
     * Type of the last parsed response: 1, 2 and 3 mean the list holds cities, districts or
     * addresses and 4 means a single station; the initial 0 matches no branch in the click
     * handler.
     */
    public int resultType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        v = new ViewHolder();
        InitViews();

        General.setAllTextView(getApplicationContext(),getWindow().getDecorView().findViewById(android.R.id.content));

        // The first request asks for the city list, with district and address empty.
        SendRequestForSearch("?","","");

        // Resets the whole search: district and address rows are hidden, all three labels go back
        // to their placeholder text and the city list is requested again.
        v.TextViewCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStationActivity.this.v.LinearLayoutDistrict .setVisibility(View.GONE);
                SearchStationActivity.this.v.TextViewDistrict .setText("district...");
                SearchStationActivity.this.v.LinearLayoutAddress  .setVisibility(View.GONE);
                SearchStationActivity.this.v.TextViewAddress.setText("address...");
                SearchStationActivity.this.v.TextViewCity.setText("city...");
                SendRequestForSearch("?","","");

                // Removing the listener stops an earlier Type 4 station from being opened after
                // the search has moved on.
                SearchStationActivity.this.v.TextViewSelection.setOnClickListener(null);
                SearchStationActivity.this.v.TextViewSelection.setText("Your Selection");
            }
        });
        // Keeps the chosen city but clears district and address, then asks for that city's
        // districts.
        v.TextViewDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchStationActivity.this.v.TextViewDistrict.setText("district...");
                SearchStationActivity.this.v.LinearLayoutAddress.setVisibility(View.GONE);
                SearchStationActivity.this.v.TextViewAddress.setText("address...");
                SendRequestForSearch(SearchStationActivity.this.v.TextViewCity.getText().toString(), "?", "");

                SearchStationActivity.this.v.TextViewSelection.setOnClickListener(null);
                SearchStationActivity.this.v.TextViewSelection.setText("Your Selection");
            }
        });
    }

    /**
     * City, District and Address are URL-encoded. The token is masked in the logged URL, and an
     * indeterminate progress dialog replaces the one of the previous request.
     */
    private void SendRequestForSearch(String City,String District,String Address)
    {
        String encodeAddress = "";
        // Address is encoded into a new variable while City and District are overwritten; for
        // example "New York" becomes "New+York" and "?" becomes "%3F". UTF-8 is a charset every
        // Java platform must support, so the catch does not run for it.
        try {
            encodeAddress = URLEncoder.encode(Address,"utf-8");
            City = URLEncoder.encode(City,"utf-8");
            District = URLEncoder.encode(District,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The token is masked so it never reaches the log
        Log.v("URL",getString(R.string.WEBAPI_MAIN_DOMAIN)
                + String.format("MobStationSearch?Token=%s&City=%s&District=%s&Address=%s", "****", City, District, encodeAddress) );

        // Dismissing first keeps only one dialog on screen when requests follow each other.
        if (progress != null) {
            progress.dismiss();
        }
        progress = ProgressDialog.show(this, null, "" , true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the screen, so its window is not leaked.
        if (progress != null) {
            progress.dismiss();
        }
    }
    /**
     * getInt and getString throw JSONException when Type, StationCode, StationDescription or
     * result is missing or of the wrong kind, so a malformed response stops here before any view
     * changes.
     */
    private void PrepareData( JSONObject jsonObject ) throws JSONException {
        resultType = jsonObject.getInt("Type");
        // Type 4 carries one station; the list keeps its previous contents and only the selection
        // label becomes active.
        if ( resultType == 4)
        {
            // Final so the selection handler can use them after this method returns.
            final String StationCode = jsonObject.getString("StationCode"),
                    stationDescription = jsonObject.getString("StationDescription");

            v.TextViewSelection.setText("Use Your Selection");
            v.TextViewSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the station code and description, the city, district and address
                    // labels as shown at the moment of the tap, and seven empty strings for the
                    // remaining arguments.
                    PurchaseDTO DTO = new PurchaseDTO(
                            StationCode, stationDescription,
                            SearchStationActivity.this.v.TextViewCity.getText().toString(),
                            SearchStationActivity.this.v.TextViewDistrict.getText().toString(),
                            SearchStationActivity.this.v.TextViewAddress.getText().toString(),
                            "",
                            "",
                            "",
                            "",
                            "","",""
                    );
                    Intent intent = new Intent(SearchStationActivity.this,PumpSelectorActivity.class);
                    intent.putExtra("StationCode",StationCode);
                    intent.putExtra("DTO", DTO);
                    startActivity(intent);
                    // Finishing removes the search screen from the back stack, so Back from the
                    // pump selector does not return here.
                    finish();
                }
            });
        }
        else
        {
            // The name field read from each entry depends on Type; any other Type value adds items
            // whose SearchName stays null.
            JSONArray StationSearchResultList = jsonObject.getJSONArray("result");

            ArrayList<Data> searchResults = new ArrayList<>();
            for (int i = 0; i < StationSearchResultList.length(); i++) {
                Data searchResult = new Data();
                if (resultType == 1)
                {
                    searchResult.SearchName = StationSearchResultList.getJSONObject(i).getString("City");
                }
                else if (resultType == 2)
                {
                    searchResult.SearchName = StationSearchResultList.getJSONObject(i).getString("District");
                }
                else if (resultType == 3)
                {
                    searchResult.SearchName = StationSearchResultList.getJSONObject(i).getString("Address");
                }
                searchResults.add(searchResult);
            }
            // A new adapter is set on each response, replacing the previous list.
            v.ListViewSearch.setAdapter(new SearchStationActivity.SearchListAdapter(SearchStationActivity.this, searchResults));

        }


        // Reinstalled on every response; each tap reads the current resultType, not the one in
        // effect when the listener was set.
        v.ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are identified by the Data stored as a tag in getView, not by position; a
                // row without a tag is ignored.
                Object object = view.getTag(R.layout.single_search_item);
                if (object != null) {

                    SearchStationActivity.Data data = (SearchStationActivity.Data) object;

                    // A tapped city fills the city label and asks for that city's districts.
                    if (resultType == 1)
                    {
                        SearchStationActivity.this.v.TextViewCity.setText(data.SearchName);
                        SendRequestForSearch(data.SearchName,"?","");

                        SearchStationActivity.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationActivity.this.v.TextViewSelection.setText("Your Selection");
                    }
                    else if (resultType == 2)
                    {
                        // A tapped district shows the district row and asks for its addresses.
                        SearchStationActivity.this.v.LinearLayoutDistrict.setVisibility(View.VISIBLE);
                        SearchStationActivity.this.v.TextViewDistrict.setText(data.SearchName);
                        SendRequestForSearch(SearchStationActivity.this.v.TextViewCity.getText().toString() ,data.SearchName,"?");

                        SearchStationActivity.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationActivity.this.v.TextViewSelection.setText("Your Selection");
                    }
                    else if (resultType == 3 || resultType == 4)
                    {
                        Log.v("click", data.SearchName);
                        // A tapped address fills the address label and sends all three levels with
                        // no "?", which the Type 4 branch above handles when its reply arrives.
                        SearchStationActivity.this.v.LinearLayoutAddress.setVisibility(View.VISIBLE);
                        SearchStationActivity.this.v.TextViewAddress.setText(data.SearchName);
                        SendRequestForSearch(SearchStationActivity.this.v.TextViewCity.getText().toString() ,SearchStationActivity.this.v.TextViewDistrict.getText().toString(),SearchStationActivity.this.v.TextViewAddress.getText().toString());


                        SearchStationActivity.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationActivity.this.v.TextViewSelection.setText("Your Selection");

                    }



                }

            }
        });

    }
    /**
     * Dialog of the latest request, shared by SendRequestForSearch and onDestroy; null only before
     * the first request.
     */
    ProgressDialog progress;

    private void InitViews()
    {
        v.TextViewSelection = findViewById(R.id.TextViewSelection);

        v.TextViewCity = findViewById(R.id.TextViewCity);
        v.LinearLayoutDistrict = findViewById(R.id.LinearLayoutDistrict);
        v.TextViewDistrict = findViewById(R.id.TextViewDistrict);
        v.LinearLayoutAddress  = findViewById(R.id.LinearLayoutAddress);
        v.TextViewAddress = findViewById(R.id.TextViewAddress);
        v.ListViewSearch = findViewById(R.id.ListViewSearch);

    }


    /**
     * Maps "0" through "-6" to messages and any other code to an empty string; a null argument
     * throws NullPointerException from equals.
     */
    private String GetReturnCode(String ReturnCode)
    {
        if(ReturnCode.equals("0"))
        {
            return  "Success";
        }
        else if (ReturnCode.equals("-1"))
        {
            return "Token does not null";
        }
        else if (ReturnCode.equals("-2"))
        {
            return "Token is invalid";
        }
        else if (ReturnCode.equals("-3"))
        {
            return "City is invalid";
        }
        else if (ReturnCode.equals("-4"))
        {
            return "District is invalid";
        }
        else if (ReturnCode.equals("-5"))
        {
            return "City & District is invalid";
        }
        else if (ReturnCode.equals("-6"))
        {
            return "Parameters are invalid";
        }
        return "";
    }

    private static class ViewHolder
    {
        TextView TextViewCity;
        LinearLayout LinearLayoutDistrict;
        TextView TextViewDistrict;
        LinearLayout LinearLayoutAddress ;
        TextView TextViewAddress;
        ListView ListViewSearch;
        TextView TextViewSelection;
    }

    private class Station
    {
        String StationAddress;
        String StationCity;
        String StationDistrict;
        String StationCode;
        String StationDescription;

    }
    /**
     * One list row; SearchName is the city, district or address shown and passed on when the row
     * is tapped.
     */
    private class Data
    {
        String SearchName;
    }
    /**
     * Adapter over the list it is given, which it keeps by reference rather than copying.
     */
    private class SearchListAdapter extends BaseAdapter {
        private Context context;

        private ArrayList<Data> search;

        public  SearchListAdapter(Context context, ArrayList<Data> array) {
            this.context = context;
            this.search = array;
        }

        @Override
        public int getCount() {
            return search.size();
        }

        @Override
        public Data getItem(int position) {
            return search.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View rootView, ViewGroup viewGroup) {
            // A recycled row view is reused and only inflated when none is passed in.
            if(rootView == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.single_search_item, null);

            }
            Data data = search.get(position);
            if (data != null) {
                TextView itemText = rootView.findViewById(R.id.TxtViewSearchResultText);
                itemText.setText(data.SearchName);
                // The tag key is the row layout id, the same key the item-click handler reads
                // back.
                rootView.setTag(R.layout.single_search_item, data);
            }
            return rootView;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add("Search");
        searchItem.setTitle("Search");
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem purchaseItem = menu.add("Purchase");
        purchaseItem.setTitle("Purcahse");
        purchaseItem.setIcon(R.drawable.menulogohandshake_bar);
        purchaseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;

    }


}
