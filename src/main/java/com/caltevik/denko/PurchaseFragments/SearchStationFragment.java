/*
 * Lets the user narrow down a station level by level: city, district, address, then the station.
 * Each step calls SendRequestForSearch with the values chosen so far, "?" in the next field and
 * empty strings after it; that method logs the request URL and shows a progress dialog.
 * PrepareData reads a response whose Type says what it holds: types 1 to 3 fill the list with
 * city, district or address names, and type 4 arms the selection text so a tap stores the station
 * and location in the shared PurchaseObject and notifies the host. Tapping the city or district
 * label resets the later levels and repeats that level's search. The host activity must implement
 * OnFragmentSearchStationInteractionListener, or onAttach throws.
 */
package com.caltevik.denko.PurchaseFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStationFragment extends Fragment {


    private OnFragmentSearchStationInteractionListener mListener;
    private ProgressDialog progress;
    private ViewHolder v;
    /**
     * Type of the latest response given to PrepareData (0 before any); the list listener reads it
     * when tapped, so it follows the newest response.
     */
    public int resultType = 0;

    public SearchStationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_station, container, false);

        // The holder must exist before InitViews, which only fills its fields.
        v = new ViewHolder();
        InitViews(view);

        //initial search on start
        SendRequestForSearch("?", "", "");

        // Returning to the city level hides district and address, restores their placeholder texts
        // and disarms the selection text, so a station from an earlier search cannot be chosen.
        v.TextViewCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reset views
                SearchStationFragment.this.v.LinearLayoutDistrict.setVisibility(View.GONE);
                SearchStationFragment.this.v.TextViewDistrict.setText(R.string.District);
                SearchStationFragment.this.v.LinearLayoutAddress.setVisibility(View.GONE);
                SearchStationFragment.this.v.TextViewAddress.setText(R.string.Address);
                SearchStationFragment.this.v.TextViewCity.setText(R.string.city);
                // The same arguments as the search on start.
                SendRequestForSearch("?", "", "");
                SearchStationFragment.this.v.TextViewSelection.setOnClickListener(null);
                SearchStationFragment.this.v.TextViewSelection.setText(R.string.YourSelection);
            }
        });

        // Keeps the chosen city and repeats the district search; the district row stays visible.
        v.TextViewDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //reset views
                SearchStationFragment.this.v.TextViewDistrict.setText(R.string.District);
                SearchStationFragment.this.v.LinearLayoutAddress.setVisibility(View.GONE);
                SearchStationFragment.this.v.TextViewAddress.setText(R.string.Address);
                // The city comes from the label text, which the list tap set to the chosen name.
                SendRequestForSearch(SearchStationFragment.this.v.TextViewCity.getText().toString(), "?", "");
                SearchStationFragment.this.v.TextViewSelection.setOnClickListener(null);
                SearchStationFragment.this.v.TextViewSelection.setText(R.string.YourSelection);
            }
        });

        return view;
    }

    /**
     * City, district and address are URL-encoded. The token is masked only in the logged URL.
     */
    private void SendRequestForSearch(String city, String district, String address) {
        String encodedAddress = "";
        try {
            // UTF-8 is always supported in Java, so encodedAddress is never left at "" because of the catch.
            encodedAddress = URLEncoder.encode(address, "utf-8");
            city = URLEncoder.encode(city, "utf-8");
            district = URLEncoder.encode(district, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Arguments fill the query in order: token, city, district, address.
        final String formatUrl = "MobStationSearch?Token=%s&City=%s&District=%s&Address=%s";
        // token is masked so it does not end up in the log
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + String.format(formatUrl, "***", city, district, encodedAddress);
        Log.v("URL", url);

        // A new indeterminate dialog is shown for each request, replacing the previous one.
        if (progress != null) {
            progress.dismiss();
        }
        // A null title and empty message with indeterminate set to true give a bare spinner.
        progress = ProgressDialog.show(getActivity(), null, "", true);
    }

    /**
     * Type is read first because it decides the shape: type 4 carries StationCode and
     * StationDescription directly, other types carry a result array. Missing keys make the JSON
     * getters throw JSONException to the caller.
     */
    private void PrepareData(JSONObject DataObj) throws JSONException {

        //resultType = 1: if result is City
        //resultType = 2: if result is District
        //resultType = 3: if result is Address
        //resultType = 4: if result is Station
        resultType = DataObj.getInt("Type");

        // A station result keeps the current adapter, so the previous address list stays on screen
        // while the selection text is armed.
        if (resultType == 4) {
            // Final locals let the click listener keep the values of this response.
            final String StationCode = DataObj.getString("StationCode");
            final String stationDescription = DataObj.getString("StationDescription");
            v.TextViewSelection.setText(R.string.UseyourSelection);
            v.TextViewSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("StationCode", StationCode);

                    // PumpNumber is cleared, so no pump from before stays paired with the new
                    // station.
                    PurchaseObject.getInstance().setStationCode(StationCode);
                    PurchaseObject.getInstance().setStationDescription(stationDescription);
                    // City, district and address are read from the labels when the selection is
                    // tapped.
                    PurchaseObject.getInstance().setCity(SearchStationFragment.this.v.TextViewCity.getText().toString());
                    PurchaseObject.getInstance().setDistrict(SearchStationFragment.this.v.TextViewDistrict.getText().toString());
                    PurchaseObject.getInstance().setAddress(SearchStationFragment.this.v.TextViewAddress.getText().toString());
                    PurchaseObject.getInstance().setPumpNumber("");
                    onStationSelected();
                }
            });
        } else {
            JSONArray result = DataObj.getJSONArray("result");

            ArrayList<Data> search = new ArrayList<>();
            // A type outside 1 to 3 leaves SearchName null on every row, and getView then shows
            // empty text.
            for (int i = 0; i < result.length(); i++) {
                Data d = new Data();
                if (resultType == 1) {
                    d.SearchName = result.getJSONObject(i).getString("City");
                } else if (resultType == 2) {
                    d.SearchName = result.getJSONObject(i).getString("District");
                } else if (resultType == 3) {
                    d.SearchName = result.getJSONObject(i).getString("Address");
                }
                search.add(d);
            }
            // Each response builds a new adapter, replacing the old list.
            v.ListViewSearch.setAdapter(new SearchListAdapter(getActivity(), search));
        }

        //add listener on the list
        v.ListViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's Data comes from the tag getView stored under the layout ID, not from
                // the position; a row without a tag is ignored.
                Data SearchResult = (Data) view.getTag(R.layout.single_search_item);
                if (SearchResult != null) {

                    // For example, after a city list (type 1) a tap shows the city and asks for
                    // its districts with (city, "?", ""); a type 2 tap then sends (city, district,
                    // "?"); a type 3 tap sends all three names.
                    if (resultType == 1) {
                        SearchStationFragment.this.v.TextViewCity.setText(SearchResult.SearchName);
                        SendRequestForSearch(SearchResult.SearchName, "?", "");
                        SearchStationFragment.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationFragment.this.v.TextViewSelection.setText(R.string.YourSelection);
                    } else if (resultType == 2) {
                        SearchStationFragment.this.v.LinearLayoutDistrict.setVisibility(View.VISIBLE);
                        SearchStationFragment.this.v.TextViewDistrict.setText(SearchResult.SearchName);
                        SendRequestForSearch(SearchStationFragment.this.v.TextViewCity.getText().toString(), SearchResult.SearchName, "?");
                        SearchStationFragment.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationFragment.this.v.TextViewSelection.setText(R.string.YourSelection);
                    } else if (resultType == 3 || resultType == 4) {
                        Log.v("click", SearchResult.SearchName);

                        // The address row appears only once an address is picked, as the district
                        // row does in the type 2 branch.
                        SearchStationFragment.this.v.LinearLayoutAddress.setVisibility(View.VISIBLE);
                        SearchStationFragment.this.v.TextViewAddress.setText(SearchResult.SearchName);
                        // All three labels are read after the address label was set above, so the
                        // address just picked is the one sent.
                        SendRequestForSearch(SearchStationFragment.this.v.TextViewCity.getText().toString(),
                                SearchStationFragment.this.v.TextViewDistrict.getText().toString(),
                                SearchStationFragment.this.v.TextViewAddress.getText().toString());
                        SearchStationFragment.this.v.TextViewSelection.setOnClickListener(null);
                        SearchStationFragment.this.v.TextViewSelection.setText(R.string.YourSelection);
                    }
                }
                return;
            }
        });
    }

    private void InitViews(View view) {

        v.TextViewSelection = view.findViewById(R.id.TextViewSelection);
        v.TextViewCity = view.findViewById(R.id.TextViewCity);
        v.LinearLayoutDistrict = view.findViewById(R.id.LinearLayoutDistrict);
        v.TextViewDistrict = view.findViewById(R.id.TextViewDistrict);
        v.LinearLayoutAddress = view.findViewById(R.id.LinearLayoutAddress);
        v.TextViewAddress = view.findViewById(R.id.TextViewAddress);
        v.ListViewSearch = view.findViewById(R.id.ListViewSearch);
    }

    public void onStationSelected() {
        if (mListener != null) {
            mListener.onFragmentSearchStationInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a listener fails here at attach, not later when a station is
        // selected.
        if (context instanceof OnFragmentSearchStationInteractionListener) {
            mListener = (OnFragmentSearchStationInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentSearchStationInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The dialog is shown over the activity, so it is closed when the search leaves it.
        if (progress != null) {
            progress.dismiss();
        }
    }


    public interface OnFragmentSearchStationInteractionListener {
        void onFragmentSearchStationInteraction();
    }



    private static class ViewHolder {
        TextView TextViewSelection, TextViewCity, TextViewDistrict, TextViewAddress;
        LinearLayout LinearLayoutDistrict, LinearLayoutAddress;
        ListView ListViewSearch;
    }

    /**
     * One row's text; the same object is stored as the row view's tag.
     */
    private class Data {
        String SearchName;
    }

    private class SearchListAdapter extends BaseAdapter {

        private ArrayList<Data> search;
        private Context context;


        public SearchListAdapter(Context ctx, ArrayList<Data> search) {
            super();
            this.context = ctx;
            this.search = search;
        }

        @Override
        public int getCount() {
            // Counts the list passed in; the adapter keeps that list reference.
            return search.size();
        }

        @Override
        public Data getItem(int position) {
            return search.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs; rows carry no ID of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView is reused, so text and tag are rewritten for the new
            // position.
            View v = convertView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent, so the root layout parameters from the XML are not
                // applied.
                v = inflater.inflate(R.layout.single_search_item, null);
            }

            Data searchResult = search.get(position);
            if (searchResult != null) {

                TextView TxtViewSearchResultText = v.findViewById(R.id.TxtViewSearchResultText);
                TxtViewSearchResultText.setText(searchResult.SearchName);

                // The layout ID is the tag key, and onItemClick must read with the same key.
                v.setTag(R.layout.single_search_item, searchResult);
            }

            return v;
        }
    }
}
