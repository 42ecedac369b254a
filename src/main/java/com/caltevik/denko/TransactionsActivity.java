/*
 * Shows the user's transactions as an expandable list, one collapsible row per transaction with
 * its details beneath it. onCreate sets up the toolbar and views, then calls SendRequestForTrans
 * with 10. The radio group calls it again with 10, 50 or 1000 whenever the choice changes. Each
 * call closes any earlier progress dialog before showing a new one. PrepareData turns a JSON reply
 * into header and detail objects, which ExpandListViewAdapter pairs by header and binds into the
 * row layouts.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class TransactionsActivity extends cAppCompatActivity {

    /**
     * Only one dialog is kept at a time: each request replaces it, and onDestroy dismisses the
     * last one.
     */
    ProgressDialog progress;

    /**
     * Holds the views that InitViews looks up once, so later code reads these fields instead of
     * calling findViewById again.
     */
    private static class ViewHolder{
        RadioGroup radiogroup;
        RadioButton radiobutton10;
        RadioButton radiobutton50;
        RadioButton radiobuttonAll;
        ExpandableListView ExpandableListViewTransactions;
        ImageView ImageViewLogo;
    }

    ViewHolder v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));


        ActionBar mActionBar = getSupportActionBar();
        // Not null here because the toolbar was installed as the action bar just above; reading it
        // before setSupportActionBar would give null.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);

        v=new ViewHolder();
        // Must run before the logo and listener lines below, which read fields of v that stay null
        // until InitViews fills them.
        InitViews();

        General.LoadAppbarLogo(v.ImageViewLogo,this);

        // Starts with a count of 10, the same value the 10 button gives.
        SendRequestForTrans(10);

        v.radiogroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        RadioButton rb = group.findViewById(checkedId);
                        // The count is taken from the button's label text, not from its id.
                        if (rb.isChecked()) {
                            Log.v("kayitsayisi", rb.getText().toString());

                            String KayitSayisi=rb.getText().toString();

                            // Any label other than "10" or "50", such as the All button's, keeps
                            // 1000; a label of "50" gives 50.
                            int rkayitsayisi=1000;
                            if (KayitSayisi.equals("10"))
                                rkayitsayisi=10;
                            else if (KayitSayisi.equals("50"))
                                    rkayitsayisi=50;

                            SendRequestForTrans(rkayitsayisi);
                        }
                    }
                });

    }


    /**
     * Shows an indeterminate progress dialog with no title and an empty message while rkayitsayisi
     * records are asked for.
     */
    private void SendRequestForTrans(int rkayitsayisi) {

        String domain=getString(R.string.WEBAPI_MAIN_DOMAIN);
        final String url = domain+"MobGetTransaction?"+"Token="+User.getInstance().getToken()+"&TrxNumber="+rkayitsayisi;//Çektiğimiz adres.
        // The dialog of an earlier request is closed first, so dialogs do not pile up.
        if (progress != null) progress.dismiss();
        progress=ProgressDialog.show(this,null,"",true);
    }

    /**
     * Expects myjson to hold a Transactions object whose Data array lists the transactions; a
     * missing key or field makes getJSONObject, getJSONArray or getString throw JSONException, and
     * then no adapter is set.
     */
    private void PrepareData (JSONObject myjson) throws JSONException {

        JSONObject ObjectTransactions = myjson.getJSONObject("Transactions");
        JSONArray ListTransactions=ObjectTransactions.getJSONArray("Data");

        List<ParentClass> list=new ArrayList<>();
        HashMap<ParentClass, List<ChildClass>> list_child = new HashMap<>();

        // Each element yields one header and a one-item child list; an empty Data array gives an
        // adapter with no groups.
        for (int i=0; i<ListTransactions.length(); i++) {
            JSONObject jsonobject = ListTransactions.getJSONObject(i);

            ParentClass header=new ParentClass();
            header.UnitPrice=jsonobject.getString("UnitPrice");
            header.TimeStamp=jsonobject.getString("TimeStamp");
            header.Quantity=jsonobject.getString("Quantity");

            List<ChildClass> dataArray=new ArrayList<>();

            ChildClass DATA = new ChildClass();
            DATA.StationCode=jsonobject.getString("StationCode");
            DATA.TrxIdent=jsonobject.getString("TrxIdent");
            DATA.Product=jsonobject.getString("Product");
            DATA.Quantity=jsonobject.getString("Quantity");
            DATA.UnitPrice=jsonobject.getString("UnitPrice");
            DATA.StationDescription=jsonobject.getString("StationDescription");
            DATA.TimeStamp=jsonobject.getString("TimeStamp");

            dataArray.add(DATA);

            list.add(header);
            // ParentClass does not override equals or hashCode, so the map is keyed by object
            // identity, and two transactions with identical values stay separate groups.
            list_child.put(header,dataArray);
        }

        // Replaces any earlier adapter, so each reply redraws the whole list rather than appending
        // to it.
        ExpandListViewAdapter adapter = new ExpandListViewAdapter(getApplicationContext(), list, list_child);

        v.ExpandableListViewTransactions.setAdapter(adapter);
        v.ExpandableListViewTransactions.setClickable(true);

    }

    /**
     * The progress dialog goes with the screen; left showing, its window would leak.
     */
    @Override
    protected void onDestroy() {
        if (progress != null) progress.dismiss();
        super.onDestroy();
    }

    private void InitViews(){
        v.radiogroup=findViewById(R.id.radiogroup);
        v.radiobutton10=findViewById(R.id.radiobutton10);
        v.radiobutton50=findViewById(R.id.radiobutton50);
        v.radiobuttonAll=findViewById(R.id.radiobuttonAll);
        v.ExpandableListViewTransactions=findViewById(R.id.ExpandableListViewTransactions);
        v.ImageViewLogo=findViewById(R.id.ImageViewLogo);
    }



    /**
     * Serves list_parent as the groups and, for each group, the child list stored under that same
     * header object in list_child; the two must stay in step, since a header absent from the map
     * makes getChildrenCount and getChild fail.
     */
    public class ExpandListViewAdapter extends BaseExpandableListAdapter {

        public Context context;
        public List<ParentClass> list_parent;
        public HashMap<ParentClass, List<ChildClass>> list_child;
        public LayoutInflater inflater;

        public ExpandListViewAdapter(Context context, List<ParentClass> list_parent, HashMap<ParentClass, List<ChildClass>> list_child) {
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
            // Ids are plain positions, which fits hasStableIds returning false.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertViev, ViewGroup parent) {

            String dateinput=((ParentClass) getGroup(groupPosition)).TimeStamp;
            Date dateoutput=null;

            // A recycled row is reused when one is given; the header layout is inflated only
            // otherwise.
            if (convertViev==null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertViev = inflater.inflate(R.layout.transaction_list_view_header, null);
            }

            ParentClass header=(ParentClass)getGroup(groupPosition);

            // parse(String) reads from the start and may leave trailing text unread, so a stamp
            // that also carries a time still yields its date; the same pattern then formats it
            // back as day, month and year only.
            SimpleDateFormat dateFormat=new SimpleDateFormat("dd.MM.yyyy");
            try {
                dateoutput = dateFormat.parse(dateinput);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView TextViewDate=convertViev.findViewById(R.id.TextViewDate);

            TextView TextViewQuantity=convertViev.findViewById(R.id.TextViewQuantity);

            // The total shown is quantity times unit price: "40" and "25.5" give 1020.0, printed
            // as 1020.00 with the device locale's decimal mark. A non-numeric string makes
            // Double.valueOf throw NumberFormatException.
            double toplammiktar=Double.valueOf(header.Quantity)*Double.valueOf(header.UnitPrice);

            TextViewDate.setText(dateFormat.format(dateoutput));
            TextViewQuantity.setText(Html.fromHtml("<![CDATA[₺"+String.format("%.2f",toplammiktar)+"]]>"));

            return convertViev;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            Date dateoutput = null;

            if (convertView==null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.transaction_list_view_child, null);
            }

            ChildClass resultClass=(ChildClass)getChild(groupPosition,childPosition);

            TextView TextViewProduct=convertView.findViewById(R.id.TextViewProduct);
            TextView TextViewTrxIdent=convertView.findViewById(R.id.TextViewTrxIdent);
            TextView TextViewStationCode=convertView.findViewById(R.id.TextViewStationCode);
            TextView TextViewStationDescription=convertView.findViewById(R.id.TextViewStationDescription);
            TextView TextViewQuantity=convertView.findViewById(R.id.TextViewQuantity);
            TextView TextViewTimeStamp=convertView.findViewById(R.id.TextViewTimeStamp);

            TextViewProduct.setText(resultClass.Product);
            TextViewTrxIdent.setText(resultClass.TrxIdent);
            TextViewStationCode.setText(resultClass.StationCode);
            TextViewStationDescription.setText(resultClass.StationDescription);
            // Shows the quantity with an " lt" suffix, then the raw unit price, for example "40
            // lt, 25.5".
            TextViewQuantity.setText(resultClass.Quantity+" lt, "+resultClass.UnitPrice);

            // Unlike the header, the child row expects the full stamp with seconds and shows only
            // hours and minutes.
            SimpleDateFormat dateFormat=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            try {
                dateoutput = dateFormat.parse(resultClass.TimeStamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat dateFormatout=new SimpleDateFormat("HH:mm");

            TextViewTimeStamp.setText(dateFormatout.format(dateoutput));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


    /**
     * Group row data: the three raw strings the header view needs for its date and total.
     */
    public class ParentClass {
        String UnitPrice;
        String TimeStamp;
        String Quantity;
    }


    /**
     * Detail row data holding every field of one transaction as received, all kept as strings.
     */
    public class ChildClass {
        String StationCode;
        String TrxIdent;
        String Product;
        String Quantity;
        String UnitPrice;
        String StationDescription;
        String TimeStamp;
    }

    public class ResultClass {
        String StationCode;
        String TrxIdent;
        String Product;
        String Quantity;
        String UnitPrice;
        String StationDescription;
        String TimeStamp;
    }

    /**
     * Maps a service return code to a localized message: "-2" gives the TokenInvalid string, and
     * any code not listed gives an empty string.
     */
    private String GetReturnCode(String ReturnCode){
        String returnText="";

        if (ReturnCode.equals("0"))
            returnText=getString(R.string.Success);
        else if (ReturnCode.equals("-1"))
            returnText=getString(R.string.TokenNull);
        else if (ReturnCode.equals("-2"))
            returnText=getString(R.string.TokenInvalid);
        else if (ReturnCode.equals("-99"))
            returnText=getString(R.string.NoResult);

        return returnText;
    }
}
