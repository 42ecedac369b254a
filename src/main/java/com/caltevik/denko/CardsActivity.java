/*
 * Shows the user's vehicles and their cards as an expandable list. onCreate sets up the toolbar
 * with up navigation and no title, applies General.setAllTextView to the content view, binds the
 * views into holder, then colours the background and toolbar from the inherited config.
 * PrepareData turns a response whose result.Data rows each hold one vehicle and one card into a
 * list of vehicles grouped by trimmed plate and a map from each vehicle to its cards. It then
 * hands both to ExpandListViewAdapter, which draws each vehicle as an expanded group header and
 * each card as a non-selectable child. The progress field is shared by SendRequestForCards, which
 * shows the dialog, and onDestroy, which dismisses it.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardsActivity extends cAppCompatActivity {

    /**
     * Caches the views found once in InitViews, so later code reads them from here instead of
     * calling findViewById again.
     */
    private static class ViewHolder {
        LinearLayout mainLayout;
        ExpandableListView ExpandableListViewCards;
        ImageView ImageViewLogo;
    }

    ViewHolder holder;


    Toolbar toolbar;
    //region Override Method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        General.setAllTextView(getApplicationContext(),getWindow().getDecorView().findViewById(android.R.id.content));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // The holder must exist before InitViews fills it, and InitViews must run before
        // ColorizeView reads holder.mainLayout; reordering these calls gives a
        // NullPointerException.
        holder = new ViewHolder();
        InitViews();

        ColorizeView();

    }

    //endregion

    ProgressDialog progress;

    private void ColorizeView() {
        // Color.parseColor throws IllegalArgumentException when the configured string is not a
        // colour it recognises, such as "#RRGGBB", so a bad config value stops onCreate.
        holder.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

    private void SendRequestForCards(){
        String requestUrl = getString(R.string.WEBAPI_MAIN_DOMAIN)+"MobGetVehCards?Token="+User.getInstance().getToken();
        // The four-argument ProgressDialog.show makes an indeterminate dialog with an empty
        // message that the user cannot cancel.
        progress = ProgressDialog.show(this,null,"",true);
    }

    /**
     * Every getJSONObject, getJSONArray, getString and getInt call throws JSONException when its
     * key is missing or has the wrong type, so one bad row stops the whole list before any adapter
     * is set.
     */
    private void PrepareData(JSONObject jsonObj) throws  JSONException {
        JSONObject resulObj = jsonObj.getJSONObject("result");
        JSONArray dataArr = resulObj.getJSONArray("Data");

        //Init İnfo Data;
        List<ParentClass> vehlist = new ArrayList<>();
        // The keys are ParentClass objects that keep Object's identity equals and hashCode, so a
        // lookup only works with the exact instance that was stored; this is why the loop below
        // reads data.get(v) rather than data.get(vehInfo).
        HashMap<ParentClass,List<ChildClass>> data = new HashMap<>();

        for(int i = 0; i < dataArr.length(); i++) {
            JSONObject obj = dataArr.getJSONObject(i);

            ParentClass vehInfo = new ParentClass();
            vehInfo.Plate =  obj.getString("Plate");
            vehInfo.Brand = obj.getString("Brand");
            vehInfo.Model = obj.getString("Model");
            vehInfo.VehicleStatu = obj.getString("VehicleStatu");

            ChildClass cardInfo = new ChildClass();
            cardInfo.CardType = obj.getString("CardType");
            cardInfo.CardNumber = obj.getString("CardNumber");
            cardInfo.CardStatu = obj.getString("CardStatu");
            cardInfo.Behavior = obj.getInt("Behavior");
            cardInfo.Departmant = obj.getString("Department");
            cardInfo.DepId = obj.getInt("DepId");
            cardInfo.RuleSet = obj.getString("RuleSet");

            // Cards of a vehicle already listed (same plate) are grouped under it
            boolean same = false;
            // A linear search over the vehicles found so far groups rows by plate, ignoring
            // surrounding spaces. For example, plates "34 AB 12", "34 AB 12 " and "06 X 1" give
            // two groups, and the first group holds two cards. The later row's brand, model and
            // status are dropped, because the first row seen for a plate wins.
            for(ParentClass v : vehlist){
                if(v.Plate.trim().equals(vehInfo.Plate.trim())){
                    List<ChildClass> childcard = data.get(v);
                    if (childcard != null) {
                        childcard.add(cardInfo);
                    }
                    same = true;
                    break;
                }
            }

            // A new plate both enters vehlist, which keeps the server's order for the groups, and
            // gets a one-card list in the map, so every parent in vehlist has a key in data.
            if(!same){
               vehlist.add(vehInfo);
               List<ChildClass> childcard = new ArrayList<>();
               childcard.add(cardInfo);
               data.put(vehInfo,childcard);
            }

        }

        //Data All Added ListViewHeader and List And Group
        ExpandListViewAdapter adp = new ExpandListViewAdapter(this.getApplicationContext(),vehlist,data);
        //Adding Data To List View Adaptor
        holder.ExpandableListViewCards.setAdapter(adp);
        // Group clicks would normally toggle expansion, but getGroupView re-expands each group
        // every time it is drawn.
        holder.ExpandableListViewCards.setClickable(false);
    }

    /**
     * The progress dialog goes with the screen; left showing, its window would leak.
     */
    @Override
    protected void onDestroy() {
        // progress is still null when SendRequestForCards has not run.
        if (progress != null) progress.dismiss();
        super.onDestroy();
    }

    private void InitViews() {
        holder.mainLayout =  findViewById(R.id.mainLayout);
        holder.ExpandableListViewCards = findViewById(R.id.ExpandableListViewCards);
        holder.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    //Main Info
    public class ParentClass {
        String Plate;
        String Brand;
        String Model;
        String VehicleStatu;
    }

    //Child Info
    public class ChildClass {
        String CardType;
        String CardNumber;
        String CardStatu;
        int Behavior;
        String Departmant;
        int DepId;
        String RuleSet;
    }

    /**
     * Transaction fields, all kept as strings, including the quantity, unit price and timestamp.
     */
    public class ResultClass {
        String TrxIdent;
        String StationCode;
        String StationDescription;
        String Product;
        String TimeStamp;
        String Quantity;
        String UnitPrice;
    }

    //Expand List View Adaptor
    public class  ExpandListViewAdapter extends BaseExpandableListAdapter{

        /**
         * Every ParentClass in list_parent must be a key in list_child, or getChildrenCount and
         * getChild throw NullPointerException. Both collections are used as passed, not copied.
         */
        public Context context;
        public List<ParentClass> list_parent;
        /**
         * Set on the first inflate in getGroupView or getChildView.
         */
        public LayoutInflater inflater;
        public HashMap<ParentClass, List<ChildClass>> list_child;

        public ExpandListViewAdapter(Context context, List<ParentClass> list_parent,
                                     HashMap<ParentClass, List<ChildClass>> list_child) {
            this.context = context;
            this.list_parent = list_parent;
            this.list_child = list_child;
        }

        @Override
        public int getGroupCount() {
            return list_parent.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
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
            // Positions serve as ids. With hasStableIds false, the list does not rely on them
            // staying attached to the same item after the data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //get ParentClass data
            ParentClass parentName = (ParentClass) this.getGroup(groupPosition);

            // A recycled convertView is reused, and only its three text views are rebound. The
            // expandGroup call below runs on every bind, so a vehicle's cards always show open.
            if (convertView == null) {
                inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cards_list_view_header, null);
            }
            ((ExpandableListView) parent).expandGroup(groupPosition);

            TextView TextViewPlate = convertView.findViewById(R.id.TextViewPlate);
            TextView TextViewBrand = convertView.findViewById(R.id.TextViewBrand);
            TextView TextViewModel = convertView.findViewById(R.id.TextViewModel);

            //View'a data'larńN atanmasń
            TextViewPlate.setText(parentName.Plate);
            TextViewBrand.setText(parentName.Brand);
            TextViewModel.setText(parentName.Model);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cards_list_view_item, null);
            }

            // Children are looked up through the parent instance at groupPosition, so this relies
            // on the same identity-keyed map that PrepareData built.
            ChildClass childName = (ChildClass) this.getChild(groupPosition, childPosition);

            //View Atamalarń
            TextView TextViewCardType = convertView.findViewById(R.id.TextViewCardType);
            TextView TextViewCardNumber = convertView.findViewById(R.id.TextViewCardNumber);
            TextView TextViewCardState = convertView.findViewById(R.id.TextViewCardState);

            //View'a Data'larńn atanmasń
            TextViewCardType.setText(childName.CardType);
            TextViewCardNumber.setText(childName.CardNumber);
            TextViewCardState.setText(childName.CardStatu);

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Card rows cannot be selected or clicked.
            return false;
        }
    }

    /**
     * Maps a service status code to an English message; for example, "-2" gives "Token is
     * invalid". Codes not listed give an empty string, and a null code throws
     * NullPointerException.
     */
    private String GetReturnCode(String code){
        if(code.equals("0"))
            return "Success";
        else if(code.equals("-1"))
            return "Token does not null";
        else if(code.equals("-2"))
            return "Token is invalid";
        else if(code.equals("-99"))
            return "No Result";
        else{
            return "";
        }
    }

    /**
     * Replaces the action bar's content with the custom_actionbar layout while keeping up
     * navigation; it does nothing when no action bar has been set.
     */
    private void Customactionbar(){
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View cusView = inflater.inflate(R.layout.custom_actionbar, null);
            ab.setCustomView(cusView);
            ab.setDisplayShowCustomEnabled(true);
        }
    }
}
