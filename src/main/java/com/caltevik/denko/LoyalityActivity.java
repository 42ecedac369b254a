/*
 * Shows a user's loyalty cards in a flat list and the available promotions in an expandable list
 * grouped by promotion name. onCreate inflates the layout, installs the toolbar as the action bar
 * with an up arrow and no title, caches the views in a ViewHolder and then starts the loyalty
 * request, which puts up a progress dialog. PrepareData takes a JSON object holding Loyalty.Data
 * and Promotions.Data arrays, builds card rows, promotion groups and their child rows, and hands
 * them to the two inner adapters. GetReturnCode maps service return codes to string-resource
 * messages.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by onCreate, PrepareData and onDestroy; holder is only usable once
 * InitViews has filled it.
 */
public class LoyalityActivity extends cAppCompatActivity {

    ViewHolder holder;
    ProgressDialog progress;

    /**
     * The group row last highlighted by the promotions click listener, kept so its gray background
     * can be cleared when another group is clicked; null until the first click.
     */
    View currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyality);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must follow setContentView, because only after that call does the android.R.id.content
        // view hold the inflated layout.
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Created before InitViews, which writes into its fields, and InitViews in turn must run
        // before LoadAppbarLogo reads holder.ImageViewLogo.
        holder = new ViewHolder();

        InitViews();

        General.LoadAppbarLogo(holder.ImageViewLogo, LoyalityActivity.this);

        SendRequestForLoyalty();

    }


    /**
     * Builds the service URL from the domain resource and the current user's token, then shows an
     * indeterminate, non-cancelable progress dialog with no title and no message text; the
     * progress field keeps it so onDestroy can dismiss it.
     */
    private void SendRequestForLoyalty() {
        String url = getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetLoyaltyDet?Token=" + User.getInstance().getToken();

        progress = ProgressDialog.show(this, null, "", true);

    }


    /**
     * Throws JSONException if Loyalty, Promotions, either Data array or any field read below is
     * missing; nothing is bound to the views until both arrays have been read in full.
     */
    private void PrepareData(JSONObject json) throws JSONException {


        JSONArray jsonArray = json.getJSONObject("Loyalty").getJSONArray("Data");
        ArrayList<LoyaltyClass> arrayList = new ArrayList<>();

        // Each entry becomes one card in server order; Value is stored but LoyaltyAdapter does not
        // show it.
        for (int x = 0; x < jsonArray.length(); x++){
            JSONObject jo = jsonArray.getJSONObject(x);

            LoyaltyClass loyaltyCard = new LoyaltyClass();

            loyaltyCard.CardNo = jo.getString("CardNo");
            loyaltyCard.CardType = jo.getString("CardType");
            loyaltyCard.Point = jo.getString("Point");
            loyaltyCard.Value = jo.getString("Value");

            arrayList.add(loyaltyCard);
        }


        JSONArray jsonArray_promotions = json.getJSONObject("Promotions").getJSONArray("Data");
        ArrayList<PromotionsHeaderClass> promotions_arrayList = new ArrayList<>();
        // Keyed by the header objects themselves; PromotionsHeaderClass overrides neither equals
        // nor hashCode, so a lookup only succeeds with the same instance that sits in
        // promotions_arrayList.
        HashMap<PromotionsHeaderClass, List<PromotionsChildClass>> PromotionChilds = new HashMap<>();

        // rows sharing the same promotion name are grouped under one header
        for (int x = 0; x < jsonArray_promotions.length(); x++) {
            JSONObject jo = jsonArray_promotions.getJSONObject(x);

            PromotionsHeaderClass Promotion = null;
            // Linear search by name, so the work grows with the square of the row count; the
            // header's detail code and dates come from the first row with that name, and later
            // rows' values for them are ignored.
            for (PromotionsHeaderClass promotion : promotions_arrayList) {
                if (promotion.Promotion.equals(jo.getString("Promotion"))) {
                    Promotion = promotion;
                    break;
                }
            }

            if (Promotion == null) {
                Promotion = new PromotionsHeaderClass();

                Promotion.Promotion = jo.getString("Promotion");
                Promotion.PromotionDetailCode = jo.getString("PromotionDetailCode");
                Promotion.PromotionStartDate = jo.getString("PromotionStartDate");
                Promotion.PromotionEndDate = jo.getString("PromotionEndDate");


                promotions_arrayList.add(Promotion);
            }


            List<PromotionsChildClass> promotionChildList = null;
            PromotionsHeaderClass exists = null;
            // Searches the map by name to get the key instance; since every header gets its map
            // entry on its first row, a header just created above is never found here and an
            // existing one always is.
            for (PromotionsHeaderClass header : PromotionChilds.keySet()) {
                if (header.Promotion.equals(Promotion.Promotion)) {
                    exists = header;
                    break;
                }
            }

            if (exists == null){
                promotionChildList = new ArrayList<>();
            } else {
                promotionChildList = PromotionChilds.get(exists);
            }

            PromotionsChildClass promotionsChild = new PromotionsChildClass();

            promotionsChild.PromotionDetailAmount = jo.getString("PromotionDetailAmount");
            promotionsChild.PromotionDiscountType = jo.getString("PromotionDiscountType");
            promotionsChild.PromotionType = jo.getString("PromotionType");
            promotionsChild.PromotionDetailCode = jo.getString("PromotionDetailCode");

            promotionChildList.add(promotionsChild);

            // Only a new list has to be put; an existing list was changed in place. Example: rows
            // named A, B, A give headers [A, B], with A mapped to two children and B to one.
            if (exists == null)
                PromotionChilds.put(Promotion, promotionChildList);


        }


        LoyaltyAdapter loyaltyAdapter = new LoyaltyAdapter(getApplicationContext(), arrayList);
        holder.ListViewLoyalty.setAdapter(loyaltyAdapter);

        // Every header in promotions_arrayList has at least one child in PromotionChilds, which
        // getChildrenCount relies on when it looks the list up by header.
        ExpandListViewAdapter expandPromotionsAdapter = new ExpandListViewAdapter(getApplicationContext(), promotions_arrayList, PromotionChilds);
        holder.ExpandableListViewPromotions.setAdapter(expandPromotionsAdapter);
        holder.ExpandableListViewPromotions.setClickable(true);
        holder.ExpandableListViewPromotions.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                if (currentView != null)
                    currentView.setBackgroundColor(Color.TRANSPARENT);

                // Marks the clicked group gray and clears the previous one; returning false leaves
                // the click unconsumed, so the list still expands or collapses the group.
                v.setBackgroundColor(Color.GRAY);
                currentView = v;
                return false;
            }
        });
    }



    /**
     * The progress dialog goes with the screen; left showing, its window would leak.
     */
    @Override
    protected void onDestroy() {
        if (progress != null) progress.dismiss();
        super.onDestroy();
    }

    /**
     * Must run after setContentView; before it, findViewById has no layout to search.
     */
    private void InitViews(){

        holder.ListViewLoyalty = findViewById(R.id.ListViewLoyalty);
        holder.ExpandableListViewPromotions = findViewById(R.id.ExpandableListViewPromotions);
        holder.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    /**
     * Compares the code as text, so "0" matches but "00" does not; any code other than 0, -1, -2
     * and -99 gives an empty string, and a null code throws NullPointerException from equals.
     */
    private String GetReturnCode(String ReturnCode){
        String ReturnText = "";

        if (ReturnCode.equals("0"))
            ReturnText = getString(R.string.Success);
        else if (ReturnCode.equals("-1"))
            ReturnText = getString(R.string.TokenNull);
        else if (ReturnCode.equals("-2"))
            ReturnText = getString(R.string.TokenInvalid);
        else if (ReturnCode.equals("-99"))
            ReturnText = getString(R.string.NoResult);

        return ReturnText;
    }




    private class LoyaltyClass {

        public LoyaltyClass(){
        }

        String CardNo;
        String CardType;
        String Point;
        String Value;


    }

    /**
     * One promotion group; its identity is the key into the children map, and its detail code and
     * dates are those of the first row with its name.
     */
    private class PromotionsHeaderClass {

        public PromotionsHeaderClass() {
        }

        String Promotion;
        String PromotionDetailCode;
        String PromotionStartDate;
        String PromotionEndDate;

    }

    private class PromotionsChildClass {

        public PromotionsChildClass() {
        }

        String PromotionDetailAmount;
        String PromotionDiscountType;
        String PromotionType;
        String PromotionDetailCode;
    }

    /**
     * Holds the three views found once in InitViews so onCreate and PrepareData need not look them
     * up again.
     */
    private static class ViewHolder {
        ListView ListViewLoyalty;
        ExpandableListView ExpandableListViewPromotions;
        ImageView ImageViewLogo;
    }

    private class LoyaltyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<LoyaltyClass>  loyaltyList;

        public LoyaltyAdapter(Context context, ArrayList<LoyaltyClass> list) {
            this.context = context;
            this.loyaltyList = list;
        }

        @Override
        public int getCount() {
            return loyaltyList.size();
        }

        @Override
        public LoyaltyClass getItem(int position) {
            return loyaltyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row when one is passed and inflates a new one otherwise; the
            // text views are looked up on every call, and the card is stored as a tag under the
            // layout id.
            View row = view;
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.single_loyalty_item, null);
            }

            LoyaltyClass loyaltyCard = loyaltyList.get(position);

            if (loyaltyCard != null) {

                TextView TextViewLoyaltyCardNo = row.findViewById(R.id.TextViewLoyaltyCardNo);
                // Card number and type are joined by " - ", so CardNo 1234 and CardType Gold read
                // "1234 - Gold"; Point fills the second text view.
                TextViewLoyaltyCardNo.setText(loyaltyCard.CardNo + " - " + loyaltyCard.CardType);

                TextView TextViewLoyaltyPointValue = row.findViewById(R.id.TextViewLoyaltyPointValue);
                TextViewLoyaltyPointValue.setText(loyaltyCard.Point);

                row.setTag(R.layout.single_loyalty_item, loyaltyCard);
            }
            return row;
        }
    }

    /**
     * Serves promotion headers as groups and their rows from the map; it keeps the caller's list
     * and map themselves, so both must stay unchanged while the adapter is bound.
     */
    public class ExpandListViewAdapter extends BaseExpandableListAdapter {

        public Context context;
        public List<PromotionsHeaderClass> list_parent;
        public HashMap<PromotionsHeaderClass, List<PromotionsChildClass>> list_child;
        public LayoutInflater inflater;


        public ExpandListViewAdapter(Context ctx, List<PromotionsHeaderClass> list_parent, HashMap<PromotionsHeaderClass, List<PromotionsChildClass>> list_child) {
            this.context = ctx;
            this.list_parent = list_parent;
            this.list_child = list_child;
        }

        @Override
        public int getGroupCount() {
            return this.list_parent.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks the children up through the header instance at that position; with identity
            // keys this works only because list_parent and the map share the same objects.
            return this.list_child.get(this.list_parent.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.list_parent.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.list_child.get(this.list_parent.get(groupPosition)).get(childPosition);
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
            // false tells the list that the position-based ids from getGroupId and getChildId do
            // not identify items across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // The inflater is fetched only when a new row must be inflated, and kept in the
                // field.
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.promotions_list_view_header, null);
            }

            PromotionsHeaderClass Promotion = (PromotionsHeaderClass)getGroup(groupPosition);


            TextView TextViewPromotionDetailCode = view.findViewById(R.id.TextViewPromotionDetailCode);

            Date date = null;
            TextView TextViewPromotionEndDate = view.findViewById(R.id.TextViewPromotionEndDate);
            // Both formatters are built on each call with the default locale and time zone; the
            // end date must begin in this form, and parse(String) ignores any text after the
            // seconds, such as a fraction.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Output is the day number, the month's short name in the default locale and the
            // four-digit year.
            SimpleDateFormat nf = new SimpleDateFormat("dd MMM yyyy");
            try {
                date = df.parse(Promotion.PromotionEndDate);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // An end date in another form is shown as it came.
            String NewDateStr = date == null ? Promotion.PromotionEndDate : nf.format(date);

            // The header row's TextViewPromotionDetailCode shows the promotion name, not its
            // detail code.
            TextViewPromotionDetailCode.setText(Promotion.Promotion);
            TextViewPromotionEndDate.setText(NewDateStr);

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.promotion_list_view_child, null);
            }

            PromotionsChildClass Promotion = (PromotionsChildClass)getChild(groupPosition, childPosition);


            TextView TextViewPromotionDetailCode = view.findViewById(R.id.TextViewPromotionDetailCode);
            TextView TextViewPromotionDiscountType = view.findViewById(R.id.TextViewPromotionDiscountType);
            ImageView ImageViewIcon = view.findViewById(R.id.ImageViewIcon);
            // Both branches are needed because rows are recycled; INVISIBLE rather than GONE keeps
            // the icon's space, so the text of later children lines up with the first.
            if (childPosition == 0) {
                ImageViewIcon.setVisibility(View.VISIBLE);
            } else {
                ImageViewIcon.setVisibility(View.INVISIBLE);
            }


            TextViewPromotionDetailCode.setText(Promotion.PromotionDetailCode);
            // Reads as type, colon, amount, so type Percent with amount 10 gives "Percent : 10";
            // PromotionType is stored but not shown.
            String DiscountType = Promotion.PromotionDiscountType + " : " + Promotion.PromotionDetailAmount;
            TextViewPromotionDiscountType.setText(DiscountType);

            return view;
        }

        /**
         * Returning true lets child rows receive clicks and selection.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }

}
