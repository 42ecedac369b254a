/*
 * Shows a dialog anchored to the bottom of the screen for one station: city and district, address,
 * and a grid of its fuel prices. onCreateView reads the station fields from the arguments bundle,
 * fills the texts, wires a purchase link that is visible only when Config reports purchasing as
 * active, and starts LoadFuelPrices. The link copies the station fields into the PurchaseObject
 * singleton and opens PurchaseActivity. LoadFuelPrices subscribes to ApiController.MobFuelPrices
 * with callbacks on the main thread, keeps the Disposable in a field and shows either the price
 * grid or a no-data panel; onDestroy passes that Disposable to MyProgressDialog.dismiss.
 */
package com.caltevik.denko;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.FuelPriceListResponse;
import com.caltevik.denko.Api.Models.FuelPriceModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Models.PurchaseObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MapStationInfoFragment extends DialogFragment {

    private ViewHolder v;
    private String _StationDescriptipn;
    private String _StationAddress;
    private String _StationCity;
    private String _StationDistrict;
    private String _StationCode;

    private ApiController apiController;
    private Config config;
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both singletons are fetched first because the purchase check and LoadFuelPrices below
        // use them.
        apiController = ApiController.getInstance(getActivity());
        config = Config.getInstance(getActivity());

        View view = inflater.inflate(R.layout.map_station_info, container, false);

        v = new ViewHolder();

        InitViews(view);

        // A window feature can only be requested before the window's content is set, which is why
        // it is done here, before the dialog receives this view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With CENTER_HORIZONTAL gravity, x is an offset in pixels from the centred position, so
        // the dialog sits 100 px off centre at the bottom edge.
        params.x = 100;
        getDialog().getWindow().setAttributes(params);

        // getArguments() must be non-null; a missing key yields null, which string concatenation
        // prints as text, so city North with no district reads "North, null".
        _StationCode  = getArguments().getString("StationCode");
        _StationDescriptipn  = getArguments().getString("StationDescription");
        _StationAddress  = getArguments().getString("StationAddress");
        _StationCity  = getArguments().getString("StationCity");
        _StationDistrict  = getArguments().getString("StationDistrict");

        v.TextViewStationCity.setText(_StationCity + ", " + _StationDistrict);
        v.TextViewStationAddress.setText(_StationAddress);


        if (config.IsPurchaseActive()) {
            v.TextViewPurchase.setVisibility(View.VISIBLE);
        } else {
            v.TextViewPurchase.setVisibility(View.INVISIBLE);
        }
        // Inside onClick the parameter v shadows the ViewHolder field v, so v there is the clicked
        // view.
        v.TextViewPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The station fields are written to the shared PurchaseObject before
                // PurchaseActivity starts, and the pump number is overwritten so no value from an
                // earlier purchase remains.
                PurchaseObject.getInstance().setStationCode(_StationCode);
                PurchaseObject.getInstance().setStationDescription(_StationDescriptipn);
                PurchaseObject.getInstance().setCity(_StationCity);
                PurchaseObject.getInstance().setDistrict(_StationDistrict);
                PurchaseObject.getInstance().setAddress(_StationAddress);
                PurchaseObject.getInstance().setPumpNumber("");

                Intent intent = new Intent(getActivity().getApplicationContext(),
                        PurchaseActivity.class);
                intent.putExtra("MapActivity","1");
                startActivity(intent);
            }
        });

        LoadFuelPrices(_StationCode);

        return view;
    }

    private void LoadFuelPrices(String stationCode) {

        // Shown before subscribing; both onNext and onError dismiss it.
        MyProgressDialog.show(getActivity());

        apiController.MobFuelPrices(stationCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FuelPriceListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can hand it on; it is set before any other callback
                        // of this observer runs.
                        disposable = d;
                    }

                    @Override
                    public void onNext(FuelPriceListResponse fuelPriceListResponse) {
                        MyProgressDialog.dismiss();
                        // A null Data list shows the no-data panel; an empty but non-null list
                        // hides the panel and sets an adapter with no cells.
                        if (fuelPriceListResponse.FuelPrices.Data != null) {
                            v.linearLayoutNoData.setVisibility(View.GONE);
                            StationInfoListAdapter adapter = new StationInfoListAdapter(getActivity().getApplicationContext(), fuelPriceListResponse.FuelPrices.Data);
                            v.GridViewFuelPrice.setAdapter(adapter);
                        } else {
                            v.linearLayoutNoData.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        v.linearLayoutNoData.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * A price request still running is cancelled here, so its answer never reaches a closed
     * dialog.
     */
    @Override
    public void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    private void SendRequestToWebAPI(String stationCode) {

        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobFuelPrices?StationCode=" + stationCode;
        Log.v("response1", url);

    }

    private void InitViews(View view) {
        v.GridViewFuelPrice = view.findViewById(R.id.GridViewFuelPrice);
        v.TextViewStationAddress = view.findViewById(R.id.TextViewStationAddress);
        v.TextViewStationCity = view.findViewById(R.id.TextViewStationCity);
        v.TextViewPurchase = view.findViewById(R.id.TextViewPurchase);
        v.linearLayoutNoData = view.findViewById(R.id.linearLayoutNoData);
    }

    private class Data {

        public Data() {
        }

        String FuelCode;
        String FullPrice;
        String DiscountedPrice;
        String Description;
    }

    /**
     * Binds each FuelPriceModel to one grid cell showing its description and discounted price;
     * FullPrice is not displayed.
     */
    private class StationInfoListAdapter extends BaseAdapter {

        private Context context;
        private List<FuelPriceModel> fuelPrices;

        public StationInfoListAdapter(Context context, List<FuelPriceModel> fuelPrices) {
            this.context = context;
            this.fuelPrices = fuelPrices;
        }

        @Override
        public int getCount() {
            return fuelPrices.size();
        }

        @Override
        public FuelPriceModel getItem(int position) {
            return fuelPrices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {
            View row = view;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.single_map_station_price, null);
            }

            FuelPriceModel fuelPrice = fuelPrices.get(position);

            if (fuelPrice != null) {

                TextView TextViewProduct = row.findViewById(R.id.TextViewProduct);
                TextViewProduct.setText(fuelPrice.Description);

                TextView TextViewPrice = row.findViewById(R.id.TextViewPrice);
                // The price gets a trailing space and dollar sign, so a discounted price of 1.25
                // reads "1.25 $".
                String price = fuelPrice.DiscountedPrice + " $";
                TextViewPrice.setText(price);

            }
            return row;
        }

    }

    /**
     * Views are found once in InitViews and later reached from the asynchronous onNext and onError
     * callbacks.
     */
    static class ViewHolder {
        GridView GridViewFuelPrice;
        TextView TextViewStationCity;
        TextView TextViewStationAddress;
        TextView TextViewPurchase;
        LinearLayout linearLayoutNoData;
    }
}
