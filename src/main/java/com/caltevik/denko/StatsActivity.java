/*
 * Shows a user's purchase statistics for a period chosen with three radio buttons. onCreate
 * collects the views into a ViewHolder, requests period 1, re-requests whenever a button is
 * checked, and configures a horizontal bar chart. SendRequestForStats calls MobGetStatistics;
 * PrepareData turns the answer's Statistics.Data into Date/Value bars for PrepareDataForChart and
 * copies the first row of GeneralData into five summary text views. The shared field Type holds
 * the last chosen period and selects the bar colour. When the answer cannot be parsed, the message
 * for its ReturnCode is shown instead.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.caltevik.denko.Api.ApiController;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.User;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsActivity extends cAppCompatActivity {

    ProgressDialog progress;
    ViewHolder holder;
    /**
     * Period code: 1, 2 and 3 for the 1-, 3- and 12-month buttons; it starts at 1 to match the
     * first request in onCreate.
     */
    int Type = 1;

    /**
     * Axis labels used only by setData, chosen by i % 12.
     */
    protected String[] mMonths = new String[] { "Jan", "Feb", "Mar", "Apr",
            "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        General.setAllTextView(getApplicationContext(), this.getWindow().getDecorView().findViewById(android.R.id.content));


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        InitViews();

        General.LoadAppbarLogo(holder.ImageViewLogo,this);

        // The answer is posted to the main thread, so it cannot arrive before onCreate has
        // finished configuring the chart below.
        SendRequestForStats(1);

        holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                // Acts only for the button that became checked; an id not in the switch keeps the
                // previous Type but still sends a request.
                RadioButton rb = group.findViewById(checkedId);
                if (rb.isChecked()) {
                    switch (checkedId) {
                        case R.id.radiobutton1Month:
                            Type=1;
                            break;
                        case R.id.radiobutton3Month:
                            Type=2;
                            break;
                        case R.id.radiobutton12Month:
                            Type=3;
                            break;
                    }
                    SendRequestForStats(Type);
                }
            }
        });





        holder.mChart.setDrawBarShadow(false);
        holder.mChart.setDrawValueAboveBar(false);

        // An empty string hides the chart description text.
        holder.mChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        holder.mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        holder.mChart.setPinchZoom(false);

        // Taps and pinches do not zoom, so the chart always shows all bars.
        holder.mChart.setDoubleTapToZoomEnabled(false);
        holder.mChart.setScaleEnabled(false);



        holder.mChart.setDrawGridBackground(false);


        XAxis xl = holder.mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.3f);

        // The left axis is kept invisible but fixed at minimum 0, so bars start at zero; the right
        // axis draws the visible line and grid.
        YAxis leftAxis = holder.mChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridLineWidth(0.3f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = holder.mChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinValue(0f);

        // Bars grow in over 2500 ms whenever this chart is drawn with data.
        holder.mChart.animateY(2500);

        // setup the legend
        Legend l = holder.mChart.getLegend();

        // Hidden because the data set is created with a null label.
        l.setEnabled(false);






    }
    /**
     * Fills the chart with count random bars in [0, range); labels cycle through mMonths, so count
     * 14 gives Jan through Dec, then Jan and Feb.
     */
    private void setData(int count, float range) {

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(this.mMonths[i % 12]);

            float mult = range;
            float val = (float) (Math.random() * mult);
            yVals.add(new BarEntry(val, i));
        }

        // A null label leaves nothing to show in the legend, which is disabled anyway.
        BarDataSet set1 = new BarDataSet(yVals, null);

        set1.setColor(Color.RED);
        set1.setValueTextColor(Color.YELLOW);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // In this chart API, labels are given as a list and each BarEntry refers to its label by
        // index i.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        holder.mChart.setData(data);
    }
    /**
     * Logs the statistics URL for the given period, shows an indeterminate progress dialog kept in
     * progress, and sends MobGetStatistics with the stored token to the configured server. The
     * answer goes to PrepareData; one without the figures shows the message of its ReturnCode.
     */
    private void SendRequestForStats(int type){

        Log.v("url", getString(R.string.WEBAPI_MAIN_DOMAIN) + "MobGetStatistics?Token=" + User.getInstance().getToken() + "&Type=" + type);
        this.progress = ProgressDialog.show(this, null, "", true);
        // The observer runs on the main thread so that it can dismiss the dialog and update views
        // directly.
        ApiController.getInstance(this).MobGetStatistics(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, Object> answer) {
                        progress.dismiss();
                        // Wraps the answer map; any JSONException from PrepareData, such as a
                        // missing key or an empty GeneralData array, leads to the ReturnCode
                        // message.
                        JSONObject json = new JSONObject(answer);
                        try {
                            PrepareData(json);
                        } catch (JSONException e) {
                            // optString gives "" when ReturnCode is absent, and GetReturnCode then
                            // also returns "".
                            Utils.showMessage(StatsActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.error), GetReturnCode(json.optString("ReturnCode")));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progress.dismiss();
                        e.printStackTrace();
                        // Transport failures show the exception message instead of a ReturnCode
                        // text.
                        Utils.showMessage(StatsActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * The chart is updated before GeneralData is read, so an answer without GeneralData still
     * redraws the chart before the error message appears.
     */
    private void PrepareData(JSONObject response) throws JSONException{
        JSONArray DataArray=response.getJSONObject("Statistics").getJSONArray("Data");
        ArrayList<StatsActivity.Data> temp=new ArrayList<Data>();
        for(int i=0;i<DataArray.length();i++){
            JSONObject json=DataArray.getJSONObject(i);
            Data item=new Data();
            item.Date=json.getString("Date");
            // getDouble also accepts a numeric string such as "12.5"; a non-numeric value throws
            // JSONException.
            item.Value=json.getDouble("Value");
            temp.add(item);
        }
        PrepareDataForChart(temp);
        JSONArray GeneralDataArray=response.getJSONObject("GeneralData").getJSONArray("Data");
        // Only the first GeneralData row is used; getString turns numeric values into their text
        // form.
        holder.textViewCount.setText(GeneralDataArray.getJSONObject(0).getString("TransactionNum"));
        holder.textViewAvarage.setText(GeneralDataArray.getJSONObject(0).getString("AvgPurchase"));
        holder.textViewKM.setText(GeneralDataArray.getJSONObject(0).getString("KmL"));
        holder.textViewQuantity.setText(GeneralDataArray.getJSONObject(0).getString("Quantity"));
        holder.textViewPrice.setText(GeneralDataArray.getJSONObject(0).getString("Amount"));
    }

    public class ResultClass{
        String TrxIdent;
        String TimeStamp;
        String StationCode;
        String StationDescription;
        String Product;
        String UnitPrice;
        String Quantity;
    }
    /**
     * One bar: Date is its label and Value its length.
     */
    private class Data{
        String Date;
        double Value;
    }
    /**
     * Bar i gets items[i].Date as its label and Value as its length; for example, two items give
     * bars at indexes 0 and 1.
     */
    private void PrepareDataForChart(ArrayList<Data> items){

        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < items.size(); i++) {
            xVals.add(items.get(i).Date);

            float mult = (float) items.get(i).Value;

            yVals.add(new BarEntry(mult, i));
        }

        BarDataSet set1 = new BarDataSet(yVals, null);
        // Colour depends on the period; a Type outside 1–3 keeps the library's default colour with
        // visible value text.
        if (Type==1){
            set1.setColor(Color.parseColor("#FFCC66"));
            // Transparent text hides the numbers drawn on the bars.
            set1.setValueTextColor(Color.TRANSPARENT);
        }else if (Type==2){
            set1.setColor(Color.parseColor("#66CCFF"));
            set1.setValueTextColor(Color.TRANSPARENT);
        }else if (Type==3){
            set1.setColor(Color.parseColor("#FF6666"));
            set1.setValueTextColor(Color.TRANSPARENT);
        }


        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        holder.mChart.setData(data);

        // Forces a redraw so the new data appears at once.
        holder.mChart.invalidate();

    }
    /**
     * Must run before anything in onCreate touches holder; the radio button fields use ids that
     * differ from the switch's case labels.
     */
    private void InitViews(){

        holder=new ViewHolder();

        holder.radiogroup = findViewById(R.id.radiogroup);
        holder.radiobutton1Month = findViewById(R.id.radiobutton10);
        holder.radiobutton3Month = findViewById(R.id.radiobutton50);
        holder.radiobutton12Month = findViewById(R.id.radiobuttonAll);

        holder.textViewCount = findViewById(R.id.textViewCount);
        holder.textViewAvarage = findViewById(R.id.textViewAvarage);

        holder.textViewKM= findViewById(R.id.textViewKM);
        holder.textViewQuantity= findViewById(R.id.textViewQuantity);
        holder.textViewPrice= findViewById(R.id.textViewPrice);

        holder.mChart = findViewById(R.id.chart1);

        holder.ImageViewLogo=findViewById(R.id.ImageViewLogo);
    }
    private static class ViewHolder{
        TextView textViewCount;
        TextView textViewAvarage;
        TextView textViewKM;
        TextView textViewQuantity;
        TextView textViewPrice;
        RadioGroup radiogroup;
        RadioButton radiobutton1Month;
        RadioButton radiobutton3Month;
        RadioButton radiobutton12Month;
        ImageView ImageViewLogo;
        HorizontalBarChart mChart;



    }
    /**
     * Same codes as elsewhere, plus "-99", with localised text from resources; any other code
     * gives "".
     */
    private String GetReturnCode(String code) {
        if (code.equals("0")) {
            return getString(R.string.Success);
        } else if (code.equals("-1")) {
            return getString(R.string.TokenNull);
        } else if (code.equals("-2")) {
            return getString(R.string.TokenInvalid);
        }else if (code.equals("-99")) {
            return getString(R.string.NoResult);
        }
        return "";
    }
}
