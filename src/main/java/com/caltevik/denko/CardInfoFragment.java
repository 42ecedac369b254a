/*
 * Dialog that lists the balances of one card at one station. onCreateView inflates the layout,
 * reads StationCode and CardNumber from the fragment arguments, and starts CardValidation.
 * CardValidation shows a progress dialog and subscribes to ApiController.MobCardValidation, with
 * results delivered on the main thread. A non-empty cardinfo.Data list fills the ListView through
 * CardInfoListAdapter. A null or empty list shows the no-data label instead, and an error shows a
 * message box. The subscription is kept in disposable so onDestroy can pass it to
 * MyProgressDialog.dismiss.
 */
package com.caltevik.denko;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.CardValidationModel;
import com.caltevik.denko.Api.Models.CardValidationResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.User;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CardInfoFragment extends DialogFragment {

    ListView cardinfoListView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cardinfo, container,
                false);
        // Removes the dialog's title bar so only the inflated layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        cardinfoListView=view.findViewById(R.id.cardinfoListView);
        textViewNoData=view.findViewById(R.id.textViewNoData);

        // The arguments bundle and its StationCode entry must both exist, or trim throws
        // NullPointerException. Trimming turns " 042 " into "042"; CardNumber is used untrimmed.
        String StationCode=getArguments().getString("StationCode").trim();
        String CardNumber=getArguments().getString("CardNumber");

        String CardInfoURL=getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobCardValidation?Token=" + User.getInstance().getToken() + "&StationCode=" + StationCode + "&CardNumber=" + CardNumber;

        // Both singletons are obtained from the hosting activity, so the fragment must be attached
        // when this runs.
        apiController=ApiController.getInstance(getActivity());
        config=Config.getInstance(getActivity());
        CardValidation(StationCode,CardNumber);
        return view;
    }

private void CardValidation(String _StationCode,String _CardNumber)
{

    MyProgressDialog.show(getActivity());
    apiController.MobCardValidation(_StationCode,_CardNumber).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CardValidationResponse>() {

        @Override
        public void onSubscribe(Disposable d) {
            // Stored for onDestroy, which may run before any answer arrives.
            disposable = d;
        }

        @Override
        public void onNext(CardValidationResponse value) {
            // The progress dialog is dismissed before the list is checked, so it closes whether or
            // not data came back.
            MyProgressDialog.dismiss();
            // value.cardinfo itself must be non-null; only its Data list is tested for null and
            // emptiness.
            if(value.cardinfo.Data!=null && value.cardinfo.Data.size()>0) {
                textViewNoData.setVisibility(View.GONE);
                // The application context is what the adapter uses to inflate rows and read
                // strings.
                cardinfoListView.setAdapter(new CardInfoListAdapter(getActivity().getApplicationContext(),value.cardinfo.Data));
            }
            else
            {
                textViewNoData.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onError(Throwable e) {
            MyProgressDialog.dismiss();
            e.printStackTrace();
            // Shows the throwable's own message under the generic error title.
            Utils.showMessage(getActivity(),R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
        }

        @Override
        public void onComplete() {

        }
    });
}

    /**
     * A validation still running is cancelled here, so its answer never reaches a closed dialog.
     */
    @Override
    public void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    private void InitViews() {
    }

    /**
     * Adapter over the returned card models. Each row shows product, full and available balance
     * with a unit, and the card type.
     */
    private class CardInfoListAdapter extends BaseAdapter {

        private List<CardValidationModel> data;
        private Context context;

        public CardInfoListAdapter(Context context, List<CardValidationModel> data) {
            this.context = context;
            this.data=data;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public CardValidationModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null ){

                // Rows are inflated only when no recycled view is passed in; recycled views get
                // every text set again below.
                view = LayoutInflater.from(context).inflate(R.layout.single_cardinfo_item,null);
            }

            CardValidationModel row=data.get(position);


            if(row!=null){
                TextView TextViewProduct= view.findViewById(R.id.TextViewProduct);
                TextView TextViewFull= view.findViewById(R.id.TextViewFull);
                TextView TextViewAvailable= view.findViewById(R.id.TextViewAvailable);
                TextView TextViewType= view.findViewById(R.id.TextViewType);
                String type="";
                String unit="";
                // LimitType "0" marks an amount card with a dollar unit. Any other value is a
                // quantity card in litres, so FullBalance 50 with LimitType "1" shows "50 lt.". A
                // null LimitType throws here.
                if(row.LimitType.equals("0")){
                    type=context.getString(R.string.AmountCard);
                    unit=" $";
                } else {
                    type=context.getString(R.string.QuantityCard);
                    unit=" lt.";
                }
                TextViewProduct.setText(row.Product);
                TextViewFull.setText(String.format("%s%s",row.FullBalance,unit));
                TextViewAvailable.setText(String.format("%s%s",row.RestrictedBalance,unit));
                TextViewType.setText(type);
                // The row is stored under the single_station_item layout id as key, so any reader
                // must use that same key to get it back.
                view.setTag(R.layout.single_station_item,row);
            }

            return view;
        }
    }
    static class ViewHolder {
        TextView TextViewProduct;
    }
    TextView textViewNoData;
    private ApiController apiController;
    private Config config;
    private Disposable disposable;
    private class Data{
        String ReturnCode;
        String Product;
        String FullBalance;
        String RestrictedBalance;
        String LimitType;
    }
}
