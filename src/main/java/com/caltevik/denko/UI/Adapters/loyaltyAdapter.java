/*
 * Shows loyalty transactions as an expandable list, with one group per MobTransDetail and exactly
 * one child under each. The group header shows the time, the points, the total amount and an icon
 * chosen by whether the transaction has a point payment. The child lists the transaction's lines
 * as product rows and sums their points and discounts into summary rows. Lines of ProductType 2
 * are not listed; they only add their Points to a redemption total. Every number format comes from
 * the Config passed in.
 */
package com.caltevik.denko.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class loyaltyAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<MobTransDetail> data;
    private LayoutInflater inflater;
    private Config config;

    public loyaltyAdapter(Context context,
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
        // Each group has a single child that renders all of the transaction's lines at once, so
        // the child position is always 0.
        return 1;
    }

    @Override
    public MobTransDetail getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns the group's whole TransactionLines list, to match the single child per group.
        return data.get(groupPosition).TransactionLines;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is 0 for every child.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers are recycled, so a passed-in convertView is reused and every field below is set
        // on each call to overwrite the previous group's values.
        if (convertView == null) {
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.loyaltytrans_lisview_header, null);
        }

        TextView textViewTime = convertView.findViewById(R.id.textViewTime);
        ImageView imageViewMoney = convertView.findViewById(R.id.imageViewMoney);
        TextView textViewPoint = convertView.findViewById(R.id.textViewPoint);
        TextView textViewSum = convertView.findViewById(R.id.textViewSum);

        final MobTransDetail item = getGroup(groupPosition);
        Date date = null;
        // Parsing and formatting use the same pattern; a TimeStamp in any other form is shown as
        // it came.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        try {
            date = formatter.parse(item.TimeStamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        textViewTime.setText(date == null ? item.TimeStamp : formatter.format(date));
        // Points are formatted with the pattern Utils.GetFormat builds from the configured point
        // decimals.
        textViewPoint.setText(String.format(Utils.GetFormat(config.getPTDecimal()),item.GetPoints()));
        textViewSum.setText(String.format("%s %s",
                config.getCurrency(),
                Utils.GetDecimalFormat(config.getAMTDecimal()).format(item.GetTotalAmount())));

        // The header icon is the star drawable when the transaction has a point payment, and the
        // money drawable otherwise.
        if(item.isHasPointPayment()){
            imageViewMoney.setImageDrawable(context.getResources().getDrawable(R.drawable.sumstar_3x));
        }else{
            imageViewMoney.setImageDrawable(context.getResources().getDrawable(R.drawable.money));
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The child is inflated fresh on each call, so linearLayoutItems starts empty and product
        // rows are never added twice.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.loyaltytrans_lisview_item, null);

        TextView textViewId = convertView.findViewById(R.id.textViewId);
        TextView textViewCardNo = convertView.findViewById(R.id.textViewCardNo);
        TextView textViewStationCode = convertView.findViewById(R.id.textViewStationCode);
        TextView textViewStationName = convertView.findViewById(R.id.textViewStationName);

        LinearLayout linearLayoutItems = convertView.findViewById(R.id.linearLayoutItems);
        LinearLayout linearLayoutRedemption = convertView.findViewById(R.id.linearLayoutRedemption);
        TextView textViewRedemption = convertView.findViewById(R.id.textViewRedemption);
        LinearLayout linearLayoutPoint = convertView.findViewById(R.id.linearLayoutPoint);
        TextView textViewPoint = convertView.findViewById(R.id.textViewPoint);
        LinearLayout linearLayoutDiscount = convertView.findViewById(R.id.linearLayoutDiscount);
        TextView textViewDiscount = convertView.findViewById(R.id.textViewDiscount);


        final MobTransDetail item = getGroup(groupPosition);

        textViewId.setText(""+item.TrxIdent);
        textViewCardNo.setText(item.CardNumber);
        textViewStationCode.setText(item.StationCode);
        textViewStationName.setText(item.StationDescription);

        // index counts only the product rows actually added, so rows keep the order of
        // TransactionLines with no gaps where ProductType 2 lines are skipped.
        int index = 0;
        double totalPoints = 0;
        double totalRedemptionPoints = 0;
        double totalDiscount = 0;

        // Worked example: ProductType 0 or 1 lines with Points 5, 3 and 0, plus one ProductType 2
        // line with Points 10, give totalPoints 8 and totalRedemptionPoints 10. The third product
        // row hides its point row, and the summary shows both the points row and the redemption
        // row.
        for (MobTransLine line: item.TransactionLines) {

            // ProductType 2 lines get no product row; the else branch only adds their Points to
            // the redemption total.
            if(line.ProductType != 2){
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View productView = inflater.inflate(R.layout.loyalty_trans_products, null);
                ImageView imageViewProductType = productView.findViewById(R.id.imageViewProductType);
                TextView textViewProductName = productView.findViewById(R.id.textViewProductName);
                TextView textViewProductUnit = productView.findViewById(R.id.textViewProductUnit);
                TextView textViewProductPrice = productView.findViewById(R.id.textViewProductPrice);

                LinearLayout linearLayoutPoint_ = productView.findViewById(R.id.linearLayoutPoint);
                TextView textViewPoint_ = productView.findViewById(R.id.textViewPoint);
                LinearLayout linearLayoutDiscount_ = productView.findViewById(R.id.linearLayoutDiscount);
                TextView textViewDiscount_ = productView.findViewById(R.id.textViewDiscount);

                // Product must be non-null; it is trimmed of surrounding spaces before display.
                textViewProductName.setText(line.Product.trim());
                textViewProductPrice.setText(String.format("%s %s",
                        config.getCurrency(),
                        Utils.GetDecimalFormat(config.getAMTDecimal()).format(line.Amount)));

                // A zero discount hides this line's discount row. A non-zero one is shown as the
                // bare number (1.5 shows as "1.5") and added to totalDiscount.
                if(line.Discount != 0){
                    linearLayoutDiscount_.setVisibility(View.VISIBLE);
                    textViewDiscount_.setText(""+line.Discount);
                    totalDiscount += line.Discount;
                }else
                    linearLayoutDiscount_.setVisibility(View.GONE);

                // A zero Points value hides the line's point row; any other value is shown in the
                // points format and added to totalPoints.
                if(line.Points != 0){
                    linearLayoutPoint_.setVisibility(View.VISIBLE);
                    textViewPoint_.setText(String.format(Utils.GetFormat(config.getPTDecimal()), line.Points));
                    totalPoints += line.Points;
                }else
                    linearLayoutPoint_.setVisibility(View.GONE);

                // ProductType 0 shows Quantity with the configured litre decimals, followed by "
                // lt,".
                if(line.ProductType == 0) {
                    textViewProductUnit.setText(
                            String.format(Utils.GetFormat(config.getLTDecimal()) + " lt,", line.Quantity));
                    imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.prdct_0_3x));
                }

                // ProductType 1 rounds Quantity to a whole number with locale grouping; for
                // example 1234.0 gives "1,234 pcs," in an English locale.
                if(line.ProductType == 1) {
                    textViewProductUnit.setText(
                            String.format(Locale.getDefault(), "%,.0f pcs,", line.Quantity));
                    imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.prdct_1_3x));
                }

                if(line.ProductType == 2) {
                    textViewProductUnit.setText(
                            String.format(Locale.getDefault(), "%,.0f pnt,", line.Quantity));
                    imageViewProductType.setImageDrawable(context.getResources().getDrawable(R.drawable.prdct_2_3x));
                }

                // The product row was inflated without a parent, which drops its root layout size,
                // so full width and wrap-content height are given here explicitly.
                linearLayoutItems.addView(productView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                index++;
            }else
                totalRedemptionPoints += line.Points;
        }

        // Each summary row is hidden when its total is zero, so a transaction with no points,
        // discounts or redemptions shows only its product rows.
        if(totalPoints != 0){
            linearLayoutPoint.setVisibility(View.VISIBLE);
            textViewPoint.setText(String.format(Utils.GetFormat(config.getPTDecimal()), totalPoints));
        }else linearLayoutPoint.setVisibility(View.GONE);

        if(totalDiscount != 0){
            linearLayoutDiscount.setVisibility(View.VISIBLE);
            textViewDiscount.setText(""+totalDiscount);
            // The total discount is shown with the currency and the amount format, unlike the
            // per-line discounts, which show the bare number.
            textViewDiscount.setText(String.format("%s %s", config.getCurrency(),
                    Utils.GetDecimalFormat(config.getAMTDecimal()).format(totalDiscount)));
        }else linearLayoutDiscount.setVisibility(View.GONE);

        if(totalRedemptionPoints != 0){
            linearLayoutRedemption.setVisibility(View.VISIBLE);
            textViewRedemption.setText(String.format(Utils.GetFormat(config.getPTDecimal()), totalRedemptionPoints));
        }else linearLayoutRedemption.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so the list can deliver clicks on them.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the list changes, so they are not reported as
        // stable.
        return false;
    }


}
