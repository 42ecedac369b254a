/*
 * Shows the authorization step of a purchase, where the user enters a PIN and an odometer reading.
 * Tapping the auth image sends these to ApiController.MobAuthorization, together with the station,
 * card and pump taken from the shared PurchaseObject. The shared progress dialog stays up while
 * the request runs. On success, the returned authorization id and the odometer are written back
 * into PurchaseObject and the host activity is told through OnFragmentAuthInteractionListener; on
 * error, a message is shown. The host must implement that listener or attaching throws.
 */
package com.caltevik.denko.PurchaseFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.AuthResponse;
import com.caltevik.denko.CardInfoFragment;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class AuthFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; onAuthPressed does nothing while it
     * is null.
     */
    private OnFragmentAuthInteractionListener mListener;
    private ViewHolder v;
    private ProgressDialog progress;
    /**
     * True when PurchaseObject's CardHasPin is anything but "0"; it decides whether MakeAuth
     * checks the PIN length.
     */
    private boolean cardHaspincode = false;

    /**
     * Field initializers run at construction, before the fragment is attached, so getActivity()
     * returns null here and both getInstance calls receive null.
     */
    private ApiController apiController = ApiController.getInstance(this.getActivity());
    private Config config = Config.getInstance(this.getActivity());
    /**
     * Subscription of the latest authorization request, stored in onSubscribe so onDestroy can
     * dispose it if it is still running.
     */
    private Disposable disposable;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AuthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_auth, container, false);
        v = new ViewHolder();
        InitViews(rootView);
        // The PIN hint switches to the required text only for cards whose flag is not "0".
        if (!PurchaseObject.getInstance().getCardHasPin().equals("0"))
            cardHaspincode = true;
        if (cardHaspincode)
            v.txtPincode.setHint(R.string.required);


        // Opens the card information dialog, passing the station code and card number from
        // PurchaseObject as arguments.
        v.imageViewcardinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInfoFragment cardInfo = new CardInfoFragment();
                Bundle args = new Bundle();
                args.putString("StationCode", PurchaseObject.getInstance().getStationCode());
                args.putString("CardNumber", PurchaseObject.getInstance().getCardNumber());

                cardInfo.setArguments(args);
                cardInfo.show(getActivity().getSupportFragmentManager(), "ss");
            }
        });

        // Each tap starts a new request. show replaces the earlier dialog, and disposable then
        // points to the newest request.
        v.imgauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakeAuth();

            }
        });
        return rootView;
    }

    /**
     * Opens the dialog first, then validates and sends the request. The dialog is closed on the
     * early return, in onNext and in onError.
     */
    private void MakeAuth() {
        MyProgressDialog.show(getActivity());

        // Only the station code is trimmed; every other value is sent exactly as stored or typed.
        String StationCode = PurchaseObject.getInstance().getStationCode().trim();
        String CardNumber = PurchaseObject.getInstance().getCardNumber();
        String CardPin = v.txtPincode.getText().toString();
        String PumpID = PurchaseObject.getInstance().getPumpNumber();
        // This screen always sends the fleet card value empty.
        String FleetCard = "";
        String OdoMetre = v.txtOdomater.getText().toString();
        if (cardHaspincode) {
            // With a PIN required, an empty PIN or one shorter than four characters is rejected
            // before any request: "123" fails and "1234" passes. Without the requirement, any PIN
            // text, even empty, is sent.
            if (TextUtils.isEmpty(CardPin) || CardPin.length() < 4) {
                MyProgressDialog.dismiss();

                Toast.makeText(getActivity(), R.string.EnterPincode, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Results are delivered on the main thread, so the callbacks can touch the dialog and the
        // views.
        apiController.MobAuthorization(StationCode, CardNumber, CardPin, PumpID, OdoMetre, FleetCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }


                    @Override
                    public void onNext(AuthResponse response) {
                        MyProgressDialog.dismiss();
                        // The odometer is read again from the view rather than taken from the
                        // value sent, so an edit made while waiting is what gets stored.
                        PurchaseObject.getInstance().setAuthID(response.AuthorizationId);
                        PurchaseObject.getInstance().setOdometer(v.txtOdomater.getText().toString());
                        onAuthPressed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        // Shows the exception's message under the error title through
                        // Utils.showMessage.
                        Utils.showMessage(getActivity(), R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Maps a return code to a message. "0" and each code from "-1" to "-17" have their own string,
     * for example "-5" gives WrongPin, and any other code gives an empty string. A null code
     * throws, because equals is called on it.
     */
    private String GetReturnCode(String ReturnCode) {
        if (ReturnCode.equals("0")) {
            return getActivity().getString(R.string.StartRefuel);
        } else if (ReturnCode.equals("-1")) {
            return getActivity().getString(R.string.UnknownCard);
        } else if (ReturnCode.equals("-2")) {
            return getActivity().getString(R.string.CardBlocked);
        } else if (ReturnCode.equals("-3")) {
            return getActivity().getString(R.string.NoLimit);
        } else if (ReturnCode.equals("-4")) {
            return getActivity().getString(R.string.ConTimeout);
        } else if (ReturnCode.equals("-5")) {
            return getActivity().getString(R.string.WrongPin);
        } else if (ReturnCode.equals("-6")) {
            return getActivity().getString(R.string.RestrictionsOverruled);
        } else if (ReturnCode.equals("-7")) {
            return getActivity().getString(R.string.CardinUse);
        } else if (ReturnCode.equals("-8")) {
            return getActivity().getString(R.string.PumpnotAvail);
        } else if (ReturnCode.equals("-9")) {
            return getActivity().getString(R.string.SomeFieldsMiss);
        } else if (ReturnCode.equals("-10")) {
            return getActivity().getString(R.string.TokenInvalid);
        } else if (ReturnCode.equals("-11")) {
            return getActivity().getString(R.string.NoStation);
        } else if (ReturnCode.equals("-12")) {
            return getActivity().getString(R.string.NoPump);
        } else if (ReturnCode.equals("-13")) {
            return getActivity().getString(R.string.StationNoFCC);
        } else if (ReturnCode.equals("-14")) {
            return getActivity().getString(R.string.IpWrongPort);
        } else if (ReturnCode.equals("-15")) {
            return getActivity().getString(R.string.NoPhone);
        } else if (ReturnCode.equals("-16")) {
            return getActivity().getString(R.string.SocketConFailed);
        } else if (ReturnCode.equals("-17")) {
            return getActivity().getString(R.string.UnknownErFromFCC);
        }
        return "";
    }

    /**
     * Must run before anything touches v's fields; onCreateView calls it right after creating the
     * holder.
     */
    public void InitViews(View rootView) {
        v.txtPincode = rootView.findViewById(R.id.txtPincode);
        v.txtOdomater = rootView.findViewById(R.id.txtOdomater);
        v.imgauth = rootView.findViewById(R.id.imgauth);
        v.TextViewInfo = rootView.findViewById(R.id.TextViewInfo);
        v.imageViewcardinfo = rootView.findViewById(R.id.cardinfo);


    }

    /**
     * Tells the host that authorization succeeded, but only while a listener is attached.
     */
    public void onAuthPressed() {
        if (mListener != null) {
            mListener.onFragmentAuthInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, at attach time, exposes a host without the listener at once rather than
        // after the first successful authorization.
        if (context instanceof OnFragmentAuthInteractionListener) {
            mListener = (OnFragmentAuthInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onFragmentAuthInteraction");
        }
    }

    /**
     * An authorization still running is cancelled when the page goes, so its answer never
     * reaches a detached page.
     */
    @Override
    public void onDestroy() {
        // Closes the shared dialog only when a request was still running and gets disposed; with a
        // finished or missing request, the dialog is left as it is.
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late onAuthPressed call does nothing instead of reaching a detached host.
        mListener = null;
    }

    public interface OnFragmentAuthInteractionListener {
        void onFragmentAuthInteraction();
    }

    /**
     * Holds the views found in InitViews so that listeners and callbacks reuse them instead of
     * looking them up again.
     */
    static class ViewHolder {
        public EditText txtPincode;
        public EditText txtOdomater;
        public ImageView imgauth;
        public ImageView imageViewcardinfo;
        public TextView TextViewInfo;
    }

}
