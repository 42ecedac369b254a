/*
 * Binds a list of CardModel objects to card rows. Each row shows the shared card image loaded
 * through Glide, the card type and number, the balance in the configured currency and the loyalty
 * points. A Config supplies the number formats, and one ImageModel is the background of every
 * card. Taps on a row or on its QR image go to the ClickListener set through setClickListener.
 */
package com.caltevik.denko.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.CardModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;

import java.util.List;

public class cardAdapter extends BaseAdapter {
    private int selected_cardindex = -1;
    private Boolean LoadDefaultCard = false;

    private LayoutInflater layoutinflater;
    private List<CardModel> listdata;
    private Context context;
    /**
     * Static, so the listener set last on any cardAdapter is the one that rows of every instance
     * call.
     */
    private static ClickListener clickListener;
    private ImageModel imageModelCard;
    private Config config;


    public cardAdapter(Context aContext, Config config, List<CardModel> listdata, ImageModel imageModelCard) {

        this.layoutinflater = (LayoutInflater) aContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listdata = listdata;
        this.imageModelCard = imageModelCard;
        this.context = aContext;
        this.config = config;

    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the CardModel; callers receive the card
        // through the ClickListener callbacks instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        convertView = layoutinflater.inflate(R.layout.listview_card_item, parent, false);
        ImageView imageViewQr = convertView.findViewById(R.id.imageViewQr);
        ImageView imageViewCard = convertView.findViewById(R.id.imageViewCard);
        TextView textViewLoyaltyPoint = convertView.findViewById(R.id.textViewLoyaltyPoint);
        TextView textViewBalanceAmount = convertView.findViewById(R.id.textViewBalanceAmount);
        TextView textViewCardType = convertView.findViewById(R.id.textViewCardType);
        TextView textViewCardNumber = convertView.findViewById(R.id.textViewCardNumber);

        final CardModel data = listdata.get(position);
        // A null entry still yields an inflated row, but with no texts, image or click listeners
        // set.
        if (data == null) return convertView;

        // Version is the Glide cache signature, so the disk cache (ALL) serves this image until
        // Version changes; a new Version gives a new key and Glide loads the image again.
        GlideApp.with(context)
                .load(imageModelCard.ImageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .signature(new ObjectKey(imageModelCard.Version))
                .into(imageViewCard);

        textViewCardType.setText(data.CardType);
        textViewCardNumber.setText(data.CardNumber);
        // The balance is the currency text, one space, then BalanceAmount formatted with the
        // DecimalFormat that Utils builds for the configured amount decimals.
        textViewBalanceAmount.setText(String.format("%s %s",
                config.getCurrency(),Utils.GetDecimalFormat(config.getAMTDecimal()).format(data.BalanceAmount)));
        textViewLoyaltyPoint.setText(String.format(Utils.GetFormat(config.getPTDecimal()), data.LoyaltyPoint));

        // clickListener is read when the tap happens, not when the row is bound, so a listener set
        // after binding still receives the tap; position is the row's index in listdata.
        imageViewQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onQrItemClick(data, position, v);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(data,position,v);
            }
        });

        return convertView;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ClickListener {
        public void onItemClick(CardModel data,int position,View v);

        public void onQrItemClick(CardModel data,int position,View v);
    }
}
