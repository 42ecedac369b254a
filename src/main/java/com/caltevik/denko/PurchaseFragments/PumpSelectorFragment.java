/*
 * Lists the pumps of one station in a grid and lets the user pick one by long press. The station
 * code comes in through the arguments bundle built by newInstance and is read in onCreate. Each
 * onCreateView then asks ApiController for that station's pumps, and results arrive on the main
 * thread, where they are drawn by PumpListAdapter. A long press stores the pump number and its
 * products in the shared PurchaseObject, moves the green highlight to the chosen cell and notifies
 * the host activity. previousSelectedPosition is shared by the long-press listener and the adapter
 * so the highlight survives cell recycling, and the subscription handle is kept so onDestroy can
 * end the request.
 */
package com.caltevik.denko.PurchaseFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.Products;
import com.caltevik.denko.Api.Models.PumpModel;
import com.caltevik.denko.Api.Models.PumpResponse;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PumpSelectorFragment.OnFragmentPumpSelectorInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PumpSelectorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PumpSelectorFragment extends Fragment {
    /**
     * Bundle key used both when writing the station code in newInstance and when reading it in
     * onCreate.
     */
    private static final String ARG_STATIONCODE = "StationCode";

    /**
     * Stays null when the fragment has no arguments bundle, and is then passed as-is to the pump
     * request.
     */
    private String mParamStationCode;

    private GridView GridViewPump;
    private OnFragmentPumpSelectorInteractionListener mListener;
    /**
     * Adapter position of the last long-pressed pump, or -1 when none has been chosen yet.
     */
    private int previousSelectedPosition = -1;
    private ProgressDialog progress;
    private ApiController apiController = ApiController.getInstance(getActivity());
    private Config config = Config.getInstance(getActivity());
    /**
     * Filled in onSubscribe and handed to MyProgressDialog.dismiss in onDestroy.
     */
    private Disposable disposable;

    public PumpSelectorFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the station code in the arguments bundle lets it survive when the system re-creates
     * the fragment, which would not happen with a plain field.
     */
    public static PumpSelectorFragment newInstance(String StationCode) {
        PumpSelectorFragment fragment = new PumpSelectorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATIONCODE, StationCode);
        fragment.setArguments(args);


        return fragment;
    }

    //TODO: Bundle sınıfı ile transfer kullanılıyor.
    //Transfer işlevi ile geçirilen parametrelere karşılık gelen argument nin içriği karşılık gelen değişkene geçirilir.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParamStationCode = getArguments().getString(ARG_STATIONCODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pump_selector, container, false);

        //TODO: ızgara üzerinde pumpa listesini göstereceğimiz GridView bileşenimiz
        GridViewPump = view.findViewById(R.id.GridViewPump);

        //TODO: istasyona ait pumpa listesi istenir
        SendRequest(mParamStationCode);

        return view;
    }

    //TODO: MobPumpSelector(mParamStationCode) Api isteği ile istasyonun pumpa listesi alınır.
    public void SendRequest(String StationCode) {
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobPumpSelector?Token=" + User.getInstance().getToken() + "&StationCode=" + StationCode;
        LoadPumps(StationCode);

    }

    /**
     * The progress dialog is shown before subscribing and is closed in onNext or onError;
     * onComplete leaves it alone. observeOn moves the callbacks to the main thread, which is
     * required because they update the GridView and show dialogs.
     */
    private void LoadPumps(String StationCode) {
        MyProgressDialog.show(getActivity());
        apiController.MobPumpSelector(StationCode).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PumpResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PumpResponse response) {
                        MyProgressDialog.dismiss();
                        // A null or empty list goes to the else branch, so the grid is never left
                        // showing an adapter with nothing in it.
                        if (response.pumplist != null && response.pumplist.size() > 0) {
                            PumpListAdapter pa = new PumpListAdapter(getActivity(), response.pumplist);
                            GridViewPump.setAdapter(pa);

                            //TODO: FragmentPumpGetSelector interface'sini uygulayan paretntActivity'yi tetiklemek için onItem....Listener
                            GridViewPump.setOnItemLongClickListener(ListenerForGridViewPumpStation());
                            // The adapter is new, so this only tells the grid to draw it; the
                            // long-click listener is set on every successful load.
                            pa.notifyDataSetChanged();
                        } else {
                            // Clearing the adapter removes pumps left over from an earlier load
                            // before the no-data toast is shown.
                            GridViewPump.setAdapter(null);
                            Toast.makeText(getActivity(), R.string.NoData, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(getActivity(), R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private AdapterView.OnItemLongClickListener ListenerForGridViewPumpStation() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // getView tags each cell that holds a non-null pump under this key; the lookup
                // returns null when the cell has no such tag, and the long press is then ignored.
                PumpModel pump = (PumpModel) view.getTag(R.layout.single_pump_item);

                // The pump number is stored trimmed, so " 3 " becomes "3", together with its
                // product list, which ProductSelectorFragment's FillData reads back.
                if (pump != null) {
                    view.setBackgroundColor(Color.GREEN);

                    //TODO: Seçilen pumpa numarasını bir sonraki adıma taşıyacak nesneye aktarıyoruz.
                    PurchaseObject.getInstance().setPumpNumber(pump.PumpNumber.trim());
                    //TODO: Seçtigimiz pumpaya karşılık gelen ürünleri listelemek icinse o pumpaya karşılık gelen ürünleri listesi atiyoruz.
                    PurchaseObject.getInstance().setSelectedPumpProducts(pump.Products);

                    // Önceki seçimin vurgusu kaldırılır; getChildAt görünen çocuk sırasıyla çalışır
                    if (previousSelectedPosition != -1 && previousSelectedPosition != position) {
                        // getChildAt counts only visible children, so the adapter position is
                        // shifted by the first visible position. For example, with a previous
                        // position of 10 and a first visible position of 8, the cell is child 2.
                        View previousView = GridViewPump.getChildAt(previousSelectedPosition - GridViewPump.getFirstVisiblePosition());
                        // A previous cell scrolled out of view gives null; getView repaints it
                        // correctly when it comes back, because it compares against
                        // previousSelectedPosition.
                        if (previousView != null) {
                            previousView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorActivityBackground));
                        }
                    }
                    // Updated after the old highlight is cleared, because the clearing step needs
                    // the old value.
                    previousSelectedPosition = position;

                    // The host is notified only after PurchaseObject holds the pump number and
                    // products.
                    onPumpSelected();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        };
    }

    public void onPumpSelected() {
        if (mListener != null) {
            mListener.onFragmentPumpSelectorInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the interface fails here at attach time instead
        // of on the first selection.
        if (context instanceof OnFragmentPumpSelectorInteractionListener) {
            mListener = (OnFragmentPumpSelectorInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentPumpSelectorInteractionListener");
        }
    }

    /**
     * A pump request still running is cancelled when the page goes; a new view asks again.
     */
    @Override
    public void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, onPumpSelected does nothing because the listener is null.
        mListener = null;
    }

    //TODO: Bağlı olduğu Fragment container ın ilişkili olduğu uygulamaların interface'idir.
    public interface OnFragmentPumpSelectorInteractionListener {
        void onFragmentPumpSelectorInteraction();
    }

    /**
     * Fills the grid cells from the pump list; the list must be non-null, which the caller's size
     * check guarantees.
     */
    private class PumpListAdapter extends BaseAdapter {
        private Context context;
        private List<PumpModel> pumplist;

        public PumpListAdapter(Context context, List<PumpModel> pumplist) {
            this.context = context;
            this.pumplist = pumplist;
        }

        @Override
        public int getCount() {
            return pumplist.size();
        }

        @Override
        public PumpModel getItem(int position) {
            // Returns the pump model itself, while getItemId uses the position as the id.
            return pumplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A new cell is inflated only when there is none to recycle; a recycled cell keeps its
            // old texts, visibility and tag, so every field is written again below.
            if (view == null)
                view = LayoutInflater.from(context).inflate(R.layout.single_pump_item, null);

            final PumpModel pump = pumplist.get(position);

            if (pump != null) {
                TextView PumpNumber = view.findViewById(R.id.TextViewPumpNumber);
                TextView Product1 = view.findViewById(R.id.TextViewProduct1);
                TextView Product2 = view.findViewById(R.id.TextViewProduct2);
                TextView Product3 = view.findViewById(R.id.TextViewProduct3);
                TextView Product4 = view.findViewById(R.id.TextViewProduct4);

                PumpNumber.setText(pump.PumpNumber);
                // A recycled cell keeps its background, so only the selected pump stays green.
                view.setBackgroundColor(position == previousSelectedPosition ? Color.GREEN : ContextCompat.getColor(context, R.color.colorActivityBackground));

                // Four fixed product slots behave as in ProductSelectorFragment: a slot is shown
                // only when the list reaches its index and the entry is non-null. For example, a
                // three-product pump shows slots 1 to 3 and hides slot 4. pump.Products must be
                // non-null, and each colour is parsed as '#' plus the stored hex value.
                if (pump.Products.size() > 0 && pump.Products.get(0) != null) {
                    Product1.setVisibility(View.VISIBLE);
                    Product1.setText(pump.Products.get(0).Product);
                    Product1.setBackgroundColor(Color.parseColor("#" + pump.Products.get(0).Color));
                } else
                    Product1.setVisibility(View.INVISIBLE);

                if (pump.Products.size() > 1 && pump.Products.get(1) != null) {
                    Product2.setVisibility(View.VISIBLE);
                    Product2.setText(pump.Products.get(1).Product);
                    Product2.setBackgroundColor(Color.parseColor("#" + pump.Products.get(1).Color));
                } else
                    Product2.setVisibility(View.INVISIBLE);

                if (pump.Products.size() > 2 && pump.Products.get(2) != null) {
                    Product3.setVisibility(View.VISIBLE);
                    Product3.setText(pump.Products.get(2).Product);
                    Product3.setBackgroundColor(Color.parseColor("#" + pump.Products.get(2).Color));
                } else
                    Product3.setVisibility(View.INVISIBLE);

                if (pump.Products.size() > 3 && pump.Products.get(3) != null) {
                    Product4.setVisibility(View.VISIBLE);
                    Product4.setText(pump.Products.get(3).Product);
                    Product4.setBackgroundColor(Color.parseColor("#" + pump.Products.get(3).Color));
                } else
                    Product4.setVisibility(View.INVISIBLE);

                // The long-click listener reads the pump back from this tag instead of from the
                // adapter position.
                view.setTag(R.layout.single_pump_item, pump);
            }

            return view;
        }

    }

    /**
     * Pairs a pump number with a product list as plain package-private fields, with no methods of
     * its own.
     */
    public class ResultClass {
        String PumpNumber;
        ArrayList<Products> products;
    }
}
