/*
 * Shows the receipt for a purchase by polling the receipt service every 5000 ms once the view
 * exists, until a final return code arrives. onCreateView posts a self-reposting runnable that
 * calls SendRequestForReceipt, which calls LoadReceipt. LoadReceipt asks
 * ApiController.MobGetReceipt for the authorization ID held in the shared PurchaseObject and
 * handles the answer on the main thread. Code "0" stops polling and fills the views through
 * bindData, which mixes station data from PurchaseObject with receipt fields. Codes other than "0"
 * and "-1" stop polling and show a toast; onDestroy removes the pending runnable and passes the
 * current disposable to MyProgressDialog.dismiss.
 */
package com.caltevik.denko.PurchaseFragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.ReceiptModel;
import com.caltevik.denko.Api.Models.ReceiptResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptFragment extends Fragment {


    private OnFragmentInteractionListener mListener;
    ProgressDialog progress;
    private ViewHolder v;
    /**
     * Polling is posted to and removed from this one Handler, so removeCallbacks only works
     * against this same instance.
     */
    private Handler handler = new Handler();
    /**
     * Each run sends one request and then schedules itself again. Only the final-code branches in
     * LoadReceipt and onDestroy remove it, so an onError result leaves polling running and the
     * next tick retries.
     */
    private Runnable runnableCheckReceipt = new Runnable() {
        @Override
        public void run() {
            SendRequestForReceipt();
            // The next tick is posted right after the request is issued, not after it answers, so
            // requests keep a fixed 5000 ms rhythm whatever the response time.
            handler.postDelayed(this, 5000);
        }
    };
    private ApiController apiController;
    private Config config;
    /**
     * Overwritten in onSubscribe by every LoadReceipt, so it holds only the most recent
     * subscription.
     */
    private Disposable disposable;

    public ReceiptFragment() {
        apiController = ApiController.getInstance(getActivity());
        config = Config.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_receipt, container, false);
        InitViews(view);

        // The first request goes out 5000 ms after inflation, not at once; InitViews has already
        // run, so v is ready for bindData.
        handler.postDelayed(runnableCheckReceipt, 5000);

        return view;
    }

    /**
     * Builds a URL from the domain resource, user token and authorization ID, then delegates to
     * LoadReceipt, which passes only the authorization ID to the API.
     */
    private void SendRequestForReceipt() {
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetReceipt?Token=" + User.getInstance().getToken() + "&AuthorizationId=" + PurchaseObject.getInstance().getAuthID();
        LoadReceipt();
    }


    private void LoadReceipt() {

        // Shown on every poll; the "-1" branch leaves it up, and it is dismissed on a final code,
        // on error or in onDestroy.
        MyProgressDialog.show(getActivity());

        apiController.MobGetReceipt(PurchaseObject.getInstance().getAuthID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ReceiptResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<ReceiptResponse> data) {

                        // Only the first response element is used, so the list must hold at least
                        // one entry.
                        ReceiptResponse rsp = data.get(0);
                        String returnCode = rsp.ReturnCode;

                        // "0" means the receipt is ready, "-1" means no result yet, and any other
                        // code, such as "-2" which GetReturnCode maps to the cancel text, ends
                        // polling as a cancellation.
                        if (returnCode.equals("0")) {
                            MyProgressDialog.dismiss();
                            // The runnable re-posted itself before this response arrived, so
                            // removing it here cancels the pending tick and ends polling.
                            handler.removeCallbacks(runnableCheckReceipt);
                            bindData(rsp.receiptlist.Data.get(0));

                        } else if (returnCode.equals("-1")) {
                            // no result yet, keep polling
                        } else {
                            MyProgressDialog.dismiss();
                            handler.removeCallbacks(runnableCheckReceipt);
                            Toast.makeText(getActivity(), "Authorization canceled", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();

                        // The message text is the throwable's own message.
                        Utils.showMessage(getActivity(), R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Makes the receipt block visible and fills it; station code, description, city, district,
     * address and odometer come from PurchaseObject, the rest from the receipt. The total is
     * computed here as UnitPrice times Quantity: 1.459 and 40.0 give "58.36". String.format uses
     * the default locale, so the decimal separator may be a comma.
     */
    private void bindData(ReceiptModel receipt) {


        v.llReceipt.setVisibility(View.VISIBLE);
        v.TextViewStationCode.setText(PurchaseObject.getInstance().getStationCode());
        v.TextViewStationDescription.setText(PurchaseObject.getInstance().getStationDescription());
        v.TextViewStationCity.setText(PurchaseObject.getInstance().getCity());
        v.TextViewStationDistrict.setText(PurchaseObject.getInstance().getDistrict());
        v.TextViewStationAddress.setText(PurchaseObject.getInstance().getAddress());

        // Concatenating with "" makes the argument a String, so even an int identifier is shown as
        // text instead of being taken by setText(int) as a resource ID.
        v.TextViewTransactionID.setText(receipt.TrxIdent + "");

        v.TextViewPaymentID.setText(receipt.PaymentIdent + "");

        v.TextViewFiscalDocument.setText(receipt.FiscalDocument);
        v.TextViewDate.setText(receipt.TimeStamp);
        v.TextViewProduct.setText(receipt.Product);
        v.TextViewUnitPrice.setText(String.format("%.2f", receipt.UnitPrice));
        v.TextViewQuantity.setText(String.format("%.2f", receipt.Quantity));
        v.TextViewTotal.setText(String.format("%.2f", receipt.UnitPrice * receipt.Quantity));
        v.TextViewOdometer.setText(PurchaseObject.getInstance().getOdometer());
    }

    /**
     * Fills the same views from a raw JSONObject, taking the receipt from receiptlist.Data[0];
     * unlike bindData it leaves the address view unset. A missing key makes the JSON getters throw
     * JSONException to the caller.
     */
    private void PrepareDataForReceipt(JSONObject response) throws JSONException {

        v.llReceipt.setVisibility(View.VISIBLE);

        JSONArray receiptListArr = response.getJSONObject("receiptlist").getJSONArray("Data");
        JSONObject receipt = receiptListArr.getJSONObject(0);

        v.TextViewStationCode.setText(PurchaseObject.getInstance().getStationCode());
        v.TextViewStationDescription.setText(PurchaseObject.getInstance().getStationDescription());
        v.TextViewStationCity.setText(PurchaseObject.getInstance().getCity());
        v.TextViewStationDistrict.setText(PurchaseObject.getInstance().getDistrict());
        v.TextViewTransactionID.setText(receipt.getString("TrxIdent"));
        v.TextViewPaymentID.setText(receipt.getString("PaymentIdent"));
        v.TextViewFiscalDocument.setText(receipt.getString("FiscalDocument"));
        v.TextViewDate.setText(receipt.getString("TimeStamp"));
        v.TextViewProduct.setText(receipt.getString("Product"));
        Double unitPrice = receipt.getDouble("UnitPrice");
        v.TextViewUnitPrice.setText(String.format("%.2f", unitPrice));
        Double quantity = receipt.getDouble("Quantity");
        v.TextViewQuantity.setText(String.format("%.2f", quantity));
        Double total = unitPrice * quantity;
        v.TextViewTotal.setText(String.format("%.2f", total));
        v.TextViewOdometer.setText(PurchaseObject.getInstance().getOdometer());
    }

    /**
     * "0", "-1" and "-2" get texts, any other code gives an empty string; only "-2" comes from a
     * string resource.
     */
    private String GetReturnCode(String returnCode) {
        if (returnCode.equals("0")) {
            return "OK";
        } else if (returnCode.equals("-1")) {
            return "No result yet";
        } else if (returnCode.equals("-2")) {
            return getActivity().getString(R.string.AuthCanceled);
        }


        return "";
    }

    /**
     * Must run before any binding, since bindData and PrepareDataForReceipt dereference v and its
     * views.
     */
    private void InitViews(View view) {
        v = new ViewHolder();
        v.TextViewStationCode = view.findViewById(R.id.TextViewStationCode);
        v.TextViewStationDescription = view.findViewById(R.id.TextViewStationDescription);
        v.TextViewStationCity = view.findViewById(R.id.TextViewStationCity);
        v.TextViewStationDistrict = view.findViewById(R.id.TextViewStationDistrict);
        v.TextViewStationAddress = view.findViewById(R.id.TextViewStationAddress);
        v.TextViewTransactionID = view.findViewById(R.id.TextViewTransactionID);
        v.TextViewPaymentID = view.findViewById(R.id.TextViewPaymentID);
        v.TextViewFiscalDocument = view.findViewById(R.id.TextViewFiscalDocument);
        v.TextViewDate = view.findViewById(R.id.TextViewDate);
        v.TextViewProduct = view.findViewById(R.id.TextViewProduct);
        v.TextViewUnitPrice = view.findViewById(R.id.TextViewUnitPrice);
        v.TextViewQuantity = view.findViewById(R.id.TextViewQuantity);
        v.TextViewTotal = view.findViewById(R.id.TextViewTotal);
        v.TextViewOdometer = view.findViewById(R.id.TextViewOdometer);
        v.llReceipt = view.findViewById(R.id.llReceipt);

    }

    /**
     * Does nothing when no listener is set, as after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Polling stops when the page goes, and a poll still running is cancelled; a new view starts
     * polling again.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnableCheckReceipt);
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * View references looked up once in InitViews, so binding does not search the view tree again.
     */
    private static class ViewHolder {
        TextView TextViewStationCode, TextViewStationDescription, TextViewStationCity, TextViewStationDistrict, TextViewStationAddress;
        TextView TextViewTransactionID, TextViewPaymentID, TextViewFiscalDocument, TextViewDate, TextViewProduct;
        TextView TextViewUnitPrice, TextViewQuantity, TextViewTotal, TextViewOdometer;
        LinearLayout llReceipt;
    }
}
