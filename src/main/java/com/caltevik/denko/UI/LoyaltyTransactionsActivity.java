/*
 * Shows a list of loyalty transactions for the card number passed in the launching intent, letting
 * the user choose how many recent entries to fetch. onCreate sets up the toolbar, logo and
 * colours, reads the card number, then starts a first load of 10. Each radio choice calls LoadData
 * again with 10, 50 or 200. LoadData subscribes to the API result on the main thread and hands the
 * returned list to attachAdapter, which swaps in a fresh adapter. The disposable field always
 * tracks the latest subscription, so onDestroy can end whichever load is current.
 */
package com.caltevik.denko.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Api.Models.MobTransDetail;
import com.caltevik.denko.Api.Models.MobTransResponse;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.UI.Adapters.loyaltyAdapter;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.databinding.ActivityLoyaltyTransactionsBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class LoyaltyTransactionsActivity extends cAppCompatActivity {

    private ActivityLoyaltyTransactionsBinding binding;
    private Toolbar toolbar;
    private ImageListModel imageListModel;
    private ImageView ImageViewLogo;
    /**
     * Stays empty when the intent has no "cardno" extra, and is then sent to the API as is.
     */
    private String cardNo = "";
    /**
     * Set in onSubscribe of each new load, so it always refers to the most recent request.
     */
    private Disposable disposable;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this,R.layout.activity_loyalty_transactions);

        toolbar = binding.appbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        // config and apiController are not declared here and come from the base activity; the
        // image list is kept there as a JSON string and parsed on each screen start.
        imageListModel = Utils.jsonStringToObject(config.getImageListData(),ImageListModel.class);

        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);
        ImageModel logo = imageListModel.GetAppBarLogo();

        // Using the logo's Version as the Glide signature makes it part of the cache key, so a
        // changed Version fetches a new image even though every strategy caches to disk.
        GlideApp.with(this).load(logo.ImageUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).signature(new ObjectKey(logo.Version)).into(ImageViewLogo);

        // Read before the first LoadData call below, since every request sends cardNo.
        if(getIntent().hasExtra("cardno"))
        {
            cardNo = getIntent().getStringExtra("cardno");
        }

        ColorizeView();

        // The first load always asks for 10 entries, whatever button the layout marks as checked,
        // until the user picks another option.
        this.LoadData(10);

        binding.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Labels are compared as exact text: "10" gives 10, "50" gives 50, and any other
                // label, such as "200", falls through to 200.
                RadioButton rb = group.findViewById(checkedId);

                // Loading only for the checked button keeps a change event for a button that is
                // not checked from starting a request.
                if (rb.isChecked()) {
                    String label = rb.getText().toString();

                    int count;

                    if(label.equals("10"))
                    {
                        count = 10;
                    }
                    else
                    {
                        if(label.equals("50"))
                        {
                            count = 50;
                        }
                        else
                        {
                            count = 200;
                        }
                    }
                    LoyaltyTransactionsActivity.this.LoadData(count);
                }
            }
        });

    }

    /**
     * Each call shows the progress dialog and issues its own request, so every option switch
     * starts another load; the one still running is cancelled, so its answer never replaces it.
     */
    private void LoadData(int count)
    {
        MyProgressDialog.show(this);

        // The count goes to the API as text, for example 50 becomes "50"; observeOn moves the
        // callbacks to the main thread so they can touch views and dialogs.
        apiController.MobGetLoyaltyTrx(cardNo,String.valueOf(count))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MobTransResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs before any result arrives, so the older request is disposed
                // before the new one can deliver.
                if (disposable != null) disposable.dispose();
                disposable = d;
            }

            @Override
            public void onNext(MobTransResponse response) {

                MyProgressDialog.dismiss();

                // The list from the response becomes the whole contents of the list view.
                LoyaltyTransactionsActivity.this.attachAdapter(response.result.Data);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is dismissed on failure too, so an error never leaves it open.
                MyProgressDialog.dismiss();
                e.printStackTrace();
                Utils.showMessage(LoyaltyTransactionsActivity.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A load still running is cancelled here, so it no longer reaches this screen.
     */
    @Override
    protected void onDestroy()
    {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    private void attachAdapter(List<MobTransDetail> list)
    {
        // A new adapter each time replaces the shown rows outright instead of appending, so
        // switching from 50 to 10 shows only the 10.
        binding.elistviewLoyaltyTransactions.setAdapter(new loyaltyAdapter(this,config,list));
    }

    private void ColorizeView()
    {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour it understands, such as "#RRGGBB".
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The parent comes from the activity's manifest declaration; CLEAR_TOP with
                // SINGLE_TOP brings an existing parent forward instead of stacking a new copy.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // True when this screen runs in another app's task; a parent back stack is then
                // built so Up stays inside this app.
                if (NavUtils.shouldUpRecreateTask(this, upIntent))
                {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                }
                else
                {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return true;
        }
        // Items other than Up go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
