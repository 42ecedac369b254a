/*
 * Shows the transaction history as an expandable list, with one group per MobTransDetail and a
 * single child holding all of its lines. The header shows the time, the full total from
 * GetAllTotalAmount and an icon that marks top-ups. The child shows the transaction's identifiers
 * and station, then one product row per line. ProductType 0 and 1 lines show quantities, and
 * ProductType 2 lines appear as a "TopUp" row with a tinted icon. Currency and number formats come
 * from the Config passed in.
 */
package com.caltevik.denko.UI.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.caltevik.denko.Api.Models.MobTransDetail;
import com.caltevik.denko.Api.Models.MobTransLine;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class transactionAdapter extends BaseExpandableListAdapter {
    /**
     * One formatter, built with the device locale, is kept for the adapter's lifetime and is used
     * both to parse and to format header timestamps.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
    private Context context;
    private List<MobTransDetail> data;
    private LayoutInflater inflater;
    private Config config;

    public transactionAdapter(Context context,
                           Config config,
                           List<MobTransDetail> data) {

        this.context = context;
        this.data = data;
        this.config = config;
    }

    @Override
    public int getGroupCount() {
        return this.data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group renders all of the transaction's lines, so childPosition is always
        // 0.
        return 1;
    }

    @Override
    public MobTransDetail getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child is the whole line list, to match the single child per group.
        return data.get(groupPosition).TransactionLines;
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A recycled header keeps its views, so every field below is rewritten on each call.
        if (convertView == null) {
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.trans_listview_header, null);
        }

        TextView textViewTime = convertView.findViewById(R.id.textViewTime);
        ImageView imageViewMoney = convertView.findViewById(R.id.imageViewMoney);
        TextView textViewSum = convertView.findViewById(R.id.textViewSum);

        final MobTransDetail item = getGroup(groupPosition);
        Date date = null;
        try {
            // Parsing and formatting share one pattern; a TimeStamp in any other form is shown
            // as it came.
            date = format.parse(item.TimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        textViewTime.setText(date == null ? item.TimeStamp : format.format(date));
        textViewSum.setText(String.format("%s %s",
                config.getCurrency(),
                Utils.GetDecimalFormat(config.getAMTDecimal()).format(item.GetAllTotalAmount())));

        // isTopUp selects the top-up icon instead of the money icon.
        if(item.isTopUp()){
            imageViewMoney.setImageDrawable(context.getResources().getDrawable(R.drawable.sumamnt_3x));
        }else{
            imageViewMoney.setImageDrawable(context.getResources().getDrawable(R.drawable.money));
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The child is inflated anew on every call, so linearLayoutItems starts empty and lines
        // are never appended twice.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.trans_listview_item, null);

        TextView textViewId = convertView.findViewById(R.id.textViewId);
        TextView textViewCardNo = convertView.findViewById(R.id.textViewCardNo);
        TextView textViewStationCode = convertView.findViewById(R.id.textViewStationCode);
        TextView textViewStationName = convertView.findViewById(R.id.textViewStationName);
        LinearLayout linearLayoutItems = convertView.findViewById(R.id.linearLayoutItems);

        final MobTransDetail item = getGroup(groupPosition);

        textViewId.setText(""+item.TrxIdent);
        textViewCardNo.setText(item.CardNumber);
        textViewStationCode.setText(item.StationCode);
        textViewStationName.setText(item.StationDescription);

        int index = 0;
        // Every line gets a product row whatever its ProductType, and index keeps the rows in list
        // order.
        for (MobTransLine line: item.TransactionLines) {

            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View productView = inflater.inflate(R.layout.trans_products, null);
            ImageView imageViewProductType = productView.findViewById(R.id.imageViewProductType);
            TextView textViewProductName = productView.findViewById(R.id.textViewProductName);
            TextView textViewProductUnit = productView.findViewById(R.id.textViewProductUnit);
            TextView textViewProductPrice = productView.findViewById(R.id.textViewProductPrice);

            textViewProductName.setText(line.Product.trim());
            textViewProductPrice.setText(String.format("%s %s",
                    config.getCurrency(),
                    Utils.GetDecimalFormat(config.getAMTDecimal()).format(line.Amount)));

            // ProductType 0 shows Quantity with the configured litre decimals, followed by " lt,".
            if(line.ProductType == 0) {
                textViewProductUnit.setText(
                        String.format(Utils.GetFormat(config.getLTDecimal()) + " lt,", line.Quantity));
                imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.prdct_0_3x));
            }

            // ProductType 1 rounds Quantity to a whole count with locale grouping; for example
            // 12.0 gives "12 pcs,".
            if(line.ProductType == 1) {
                textViewProductUnit.setText(
                        String.format(Locale.getDefault(), "%,.0f pcs,", line.Quantity));
                imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.prdct_1_3x));
            }

            // A ProductType 2 line keeps the layout's unit text, gets the name "TopUp" and has its
            // icon tinted with colorPrimary. The tint stays on this row only, because each row is
            // newly inflated.
            if(line.ProductType == 2) {
                imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.sumamnt_3x));
                ImageViewCompat.setImageTintList(
                        imageViewProductType,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
                textViewProductName.setText("TopUp");
                textViewProductPrice.setText(String.format("%s %s",
                        config.getCurrency(),
                        Utils.GetDecimalFormat(config.getAMTDecimal()).format(line.Amount)));
            }

            // The row was inflated without a parent, which drops its root layout size, so full
            // width and wrap-content height are set here.
            linearLayoutItems.addView(productView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            index++;

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so the list delivers clicks on them.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the data changes, so they are not reported as
        // stable.
        return false;
    }
}
