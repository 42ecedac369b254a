package com.caltevik.denko.PurchaseFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Api.Models.CardListResponse;
import com.caltevik.denko.Api.Models.CardModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CardSelectorFragment.OnFragmentCardSelectorInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CardSelectorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CardSelectorFragment extends Fragment {
    //TODO: Comment ListView nesnesi buraya ait.
    private ListView ListViewCards;

    /**
     * Set in onAttach and cleared in onDetach. It is null while the fragment is detached, which
     * onCardSelected checks before calling it.
     */
    private OnFragmentCardSelectorInteractionListener mListener;
    private ProgressDialog progress;
    private ApiController apiController = ApiController.getInstance(getActivity());
    private Config config = Config.getInstance(getActivity());
    private Disposable disposable;

    public CardSelectorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CardSelectorFragment.
     */
    public static CardSelectorFragment newInstance() {
        return new CardSelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_card_selector, container, false);

        //TODO: Kart listesinin doldurulacağı ListView nesnesi.
        ListViewCards = view.findViewById(R.id.ListViewCards);

        // The card request starts each time the view is created, so coming back to this fragment
        // reloads the list.
        SendRequestForCards();

        return view;
    }

    //TODO: diğer Api isteklerinde olduğu gibi detayları server ile konuşmak için MobGetVehCards() Apisi isteği yapılmaktadır.
    public void SendRequestForCards() {
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetVehCards?Token=" + User.getInstance().getToken();
        LoadCards();
    }

    //TODO: diğer Api isteklerinde olduğu gibi detayları server ile konuşmak için MobGetVehCards() Apisi isteği yapılmaktadır.
    private void LoadCards() {
        // The dialog opened here is closed in onNext or in onError, whichever the request ends
        // with.
        MyProgressDialog.show(getActivity());
        // Results are observed on the main thread because the ListView and its adapter may only be
        // touched from the UI thread.
        apiController.MobGetVehCards().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CardListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    //TODO: apiController ile CardListResponse  tipinde api ye gönderilen isteğin yanıtı alınmıştır. nesneye karşı dönen yanıt aşağıdaki onNext metoduna itilir.
                    @Override
                    public void onNext(CardListResponse cardListResponse) {
                        MyProgressDialog.dismiss();

                        //TODO: Adaptör (cardAdapter) sınıfından kart listesini göstermek için nesne yaratılıyor.
                        // cardListResponse.result.Data must be non-null, because the adapter's
                        // getCount calls size() on it. An empty list shows an empty ListView.
                        ListViewCards.setAdapter(new cardAdapter(getActivity(), cardListResponse.result.Data));
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        // The throwable's message becomes the body of the error dialog shown to
                        // the user.
                        Utils.showMessage(getActivity(), R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This runs from a row click after the chosen card's fields are stored in PurchaseObject, and
     * the host reads them from there.
     */
    public void onCardSelected() {
        if (mListener != null) {
            mListener.onFragmentCardSelectorInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface. Any other context fails at
        // attach time with a RuntimeException.
        if (context instanceof OnFragmentCardSelectorInteractionListener) {
            mListener = (OnFragmentCardSelectorInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * A card request still running is cancelled when the page goes; a new view asks again.
     */
    @Override
    public void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from calling into the old activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentCardSelectorInteractionListener {
        void onFragmentCardSelectorInteraction();
    }

    //TODO: Adaptör sınıfmız...
    //TODO: ListView'da göstereceğimiz her bir satıra karşılık gelen layout olarak cards_list_view_item_purchase.xml kullanılmıştır...
    //TODO: ListView'a eklenecek listitem'lar, dinamik olarak bağlayacağımız BaseAdapter adı verilen adaptörleri işlevselliğinden yaralanarak gerçekleştirilecektir...
    //TODO: Bu işlev çerçevesinde yazmış olduğumuz ve BaseAdapter sınıfından türeyen cardAdapter sınıfı...
    public class cardAdapter extends BaseAdapter {
        private LayoutInflater layoutinflater;
        private List<CardModel> listdata;
        private Context context;

        /**
         * The inflater is fetched once here and reused for every row.
         */
        public cardAdapter(Context context, List<CardModel> listdata) {
            this.layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.listdata = listdata;
            this.context = context;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no text or
            // click listener from an earlier row can remain.
            convertView = layoutinflater.inflate(R.layout.cards_list_view_item_purchase, parent, false);
            TextView TextViewCardType = convertView.findViewById(R.id.TextViewCardType);
            TextView TextViewCardNumber = convertView.findViewById(R.id.TextViewCardNumber);
            TextView TextViewCardState = convertView.findViewById(R.id.TextViewCardState);

            final CardModel data = listdata.get(position);

            // A null entry leaves the row with the layout's default texts and no click listener,
            // so it cannot be selected.
            if (data != null) {
                TextViewCardType.setText(data.CardType);
                TextViewCardNumber.setText(data.CardNumber);
                TextViewCardState.setText(data.CardStatu);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All card fields are copied into the shared PurchaseObject before
                        // onCardSelected runs, because the next step reads the selection from
                        // there and not from this adapter.
                        PurchaseObject.getInstance().setCardNumber(data.CardNumber);
                        PurchaseObject.getInstance().setDepartmant(data.Department);
                        PurchaseObject.getInstance().setCardType(data.CardType);
                        PurchaseObject.getInstance().setModel(data.Model);
                        PurchaseObject.getInstance().setBrand(data.Brand);
                        PurchaseObject.getInstance().setPlate(data.Plate);
                        PurchaseObject.getInstance().setCardHasPin(data.HasPin);
                        onCardSelected();
                    }
                });
            }

            return convertView;
        }
    }

//Aşağıdaki gruplandırılmış satırları destekleyebilmek için elde etmeye çalıştığımız BaseExpandableListAdapter adlı adaptörden türetilen sınıf bizim isteklerimizin gerisinde gerekli değil o yüzden bu kod bloğuna takılmayın.

    //TODO: BaseExpandableListAdapter adlı adaptörden türetilen sınıf
    public class ExpandListViewAdapter extends BaseExpandableListAdapter {
        public LayoutInflater inflater;
        public Context context;
        public List<ParentClass> list_parent;
        public HashMap<ParentClass, List<ChildClass>> list_child;


        @Override
        public int getGroupCount() {
            return list_parent.size();
        }

        public ExpandListViewAdapter(Context context, List<ParentClass> list_parent, HashMap<ParentClass, List<ChildClass>> list_child) {
            this.context = context;
            this.list_parent = list_parent;
            this.list_child = list_child;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // ParentClass does not override equals or hashCode, so map lookups match by identity.
            // Every instance in list_parent must itself be a key in list_child, or get() returns
            // null and size() throws.
            return list_child.get(list_parent.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list_parent.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list_child.get(list_parent.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they do not stay with an item when the lists change.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentClass group_item = (ParentClass) getGroup(groupPosition);
            // The inflater is fetched lazily, on the first view that has nothing to recycle.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root drops the layout parameters of the row's root
                // element.
                convertView = inflater.inflate(R.layout.cards_list_view_header_purchase, null);
            }

            // This cast means the adapter only works with an ExpandableListView parent.
            ExpandableListView eLV = (ExpandableListView) parent;
            // Every group is expanded as soon as its header is drawn, so all children are always
            // shown and a group cannot stay collapsed.
            eLV.expandGroup(groupPosition);

            TextView Plate = convertView.findViewById(R.id.TextViewPlate);

            //TODO: group_item.Plate:  Kart bilgilerini gruplandırmak için eklediğimiz listitem eldeki kartın Plaka bilgisini gösterecek.
            Plate.setText(group_item.Plate);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cards_list_view_item_purchase, null);
            }

            ChildClass child_item = (ChildClass) getChild(groupPosition, childPosition);
            TextView CardType = convertView.findViewById(R.id.TextViewCardType);
            TextView CardNumber = convertView.findViewById(R.id.TextViewCardNumber);
            TextView CardState = convertView.findViewById(R.id.TextViewCardState);


            CardType.setText(child_item.CardType);
            CardNumber.setText(child_item.CardNumber);
            CardState.setText(child_item.Departmant);

            // A keyed setTag needs a resource id. Here the layout ids serve only as distinct keys,
            // so the child and its group can both be read back from the row.
            convertView.setTag(R.layout.cards_list_view_item, child_item);
            convertView.setTag(R.layout.cards_list_view_header, getGroup(groupPosition));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

    //TODO: Gruplandırılmış metinlerde dropdown olarak açılan grubun başlığı için gerekli bilgiyi gruplandıracak sınıf.
    public class ParentClass {
        String Plate, VehicleStatu, Model, Brand;
    }

    //TODO: Grubun dropdown olarak genişlediğinde gösterdiği satırlardan her bir tanırı için gerekli bilgiyi gruplandıran sınıf.
    public class ChildClass {
        String Departmant, CardType, CardNumber, CardStatu, RuleSet;
        int Behavior, DepId;

    }

}
