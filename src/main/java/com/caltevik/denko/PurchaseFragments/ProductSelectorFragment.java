/*
 * Shows the pump chosen in the previous step and up to four of its products, all read from the
 * shared PurchaseObject singleton. onCreateView binds the views, attaches a click listener to each
 * product slot and calls FillData to fill them. Tapping a product stores its label in
 * PurchaseObject as the selected product, then tells the host activity through
 * OnFragmentProductSelectorInteractionListener. The pump number and product list must already be
 * in PurchaseObject before the view is created, as PumpSelectorFragment leaves them on a long
 * press.
 */
package com.caltevik.denko.PurchaseFragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltevik.denko.Api.Models.Products;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.R;

import java.util.List;

public class ProductSelectorFragment extends Fragment {

    /**
     * Bound in onCreateView and only valid while the view exists; FillData and the click listeners
     * use them.
     */
    private TextView TxtViewProduct1, TxtViewProduct2, TxtViewProduct3, TxtViewProduct4, TxtViewPump;
    /**
     * Set in onAttach and cleared in onDetach, so onProductSelected does nothing once the fragment
     * is detached.
     */
    private OnFragmentProductSelectorInteractionListener mListener;

    public ProductSelectorFragment() {
        // Required empty public constructor
    }

    public static ProductSelectorFragment newInstance() {
        return new ProductSelectorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_selector, container, false);

        TxtViewPump = view.findViewById(R.id.TextViewPumpNumber);
        TxtViewProduct1 = view.findViewById(R.id.TextViewProduct1);
        TxtViewProduct2 = view.findViewById(R.id.TextViewProduct2);
        TxtViewProduct3 = view.findViewById(R.id.TextViewProduct3);
        TxtViewProduct4 = view.findViewById(R.id.TextViewProduct4);

        // Each slot gets its own listener instance, but all behave the same: the product is
        // identified by the text shown in the tapped view.
        TxtViewProduct1.setOnClickListener(ProductClickListener());
        TxtViewProduct2.setOnClickListener(ProductClickListener());
        TxtViewProduct3.setOnClickListener(ProductClickListener());
        TxtViewProduct4.setOnClickListener(ProductClickListener());

        //TODO: gerekli verinin Textlere aktarılması için
        FillData();

        // FillData runs before the view is returned, so the slots are filled before they are first
        // drawn.
        return view;
    }

    //TODO: Verileri gerekli TextView'lere dolduracak metot
    public void FillData() {
        // The pump number is logged and shown exactly as PurchaseObject holds it, already trimmed
        // by the pump selector.
        Log.d("PumpNo", PurchaseObject.getInstance().getPumpNumber());
        //TODO: iletilen seçilen pumpa numarasını TextView komponentine yükle
        TxtViewPump.setText(PurchaseObject.getInstance().getPumpNumber());
        //TODO: önce seçilen  pumpa karşılık dönen ürün listesini alırız.
        List<Products> pumpProduct = PurchaseObject.getInstance().getSelectedPumpProducts();

        //TODO: her biri karşılık gelen renkte TextView bileşeninde görüntülenir..
        if (pumpProduct.size() > 0 && pumpProduct.get(0) != null) {
            // Each slot is shown only when the list reaches that index and the entry is non-null;
            // the list itself must be non-null because size() is called on it. For example, a
            // two-product pump shows slots 1 and 2 and hides slots 3 and 4, and any products past
            // the fourth are never shown.
            TxtViewProduct1.setVisibility(View.VISIBLE);
            TxtViewProduct1.setText(pumpProduct.get(0).Product);
            // The colour field is prefixed with '#' for Color.parseColor, so it must hold hex
            // digits such as FF8800; parseColor throws IllegalArgumentException on anything it
            // cannot parse.
            TxtViewProduct1.setBackgroundColor(Color.parseColor("#" + pumpProduct.get(0).Color));
        } else
            TxtViewProduct1.setVisibility(View.INVISIBLE);

        // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining slots stay in
        // place.
        if (pumpProduct.size() > 1 && pumpProduct.get(1) != null) {
            TxtViewProduct2.setVisibility(View.VISIBLE);
            TxtViewProduct2.setText(pumpProduct.get(1).Product);
            TxtViewProduct2.setBackgroundColor(Color.parseColor("#" + pumpProduct.get(1).Color));
        } else
            TxtViewProduct2.setVisibility(View.INVISIBLE);

        if (pumpProduct.size() > 2 && pumpProduct.get(2) != null) {
            TxtViewProduct3.setVisibility(View.VISIBLE);
            TxtViewProduct3.setText(pumpProduct.get(2).Product);
            TxtViewProduct3.setBackgroundColor(Color.parseColor("#" + pumpProduct.get(2).Color));
        } else
            TxtViewProduct3.setVisibility(View.INVISIBLE);

        if (pumpProduct.size() > 3 && pumpProduct.get(3) != null) {
            TxtViewProduct4.setVisibility(View.VISIBLE);
            TxtViewProduct4.setText(pumpProduct.get(3).Product);
            TxtViewProduct4.setBackgroundColor(Color.parseColor("#" + pumpProduct.get(3).Color));
        } else
            TxtViewProduct4.setVisibility(View.INVISIBLE);
    }

    //TODO: seçlen ürüne karşılık döndürelecek
    private View.OnClickListener ProductClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is only attached to the four product
                // TextViews.
                TextView textView = (TextView) v;
                Log.d("Product", textView.getText().toString());
                //TODO: Seçilen ürünü bir sonraki adıma iletmek için PurchaseObject sınıfındaki karşılıgına atariz.
                PurchaseObject.getInstance().setSelectedProduct(textView.getText().toString());

                // The selection is written to PurchaseObject before the host is notified, so the
                // next step can read it.
                onProductSelected();
            }
        };
    }

    //TODO: Bu kez bir soraki adıma geçilir.
    public void onProductSelected() {
        if (mListener != null) {
            mListener.OnFragmentProductSelectorInteractionListener();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the interface fails here at attach time instead
        // of later on a tap.
        if (context instanceof OnFragmentProductSelectorInteractionListener) {
            mListener = (OnFragmentProductSelectorInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentProductSelectorInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentProductSelectorInteractionListener {
        /**
         * Called once per tapped product, after PurchaseObject holds the selected product name.
         */
        void OnFragmentProductSelectorInteractionListener();
    }
}
