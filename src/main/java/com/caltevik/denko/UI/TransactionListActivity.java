/*
 * Shows the user's transaction history in an expandable list backed by transactionAdapter. On
 * creation it sets up the toolbar, loads the app bar logo through Glide, applies the configured
 * background colour and requests 10 transactions; the radio group then reloads with 10, 50 or 200.
 * Each request shows a progress dialog until it answers and replaces the list adapter with the
 * result. The disposable of the latest request is kept so that a newer load or onDestroy can
 * cancel it.
 */
package com.caltevik.denko.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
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
import com.caltevik.denko.UI.Adapters.transactionAdapter;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.databinding.ActivityTransactionListBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TransactionListActivity extends cAppCompatActivity {

    private ActivityTransactionListBinding binding;
    private ImageView ImageViewLogo;
    private Toolbar toolbar;
    private ImageListModel imageListModel;
    private Disposable disposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_transaction_list);
        toolbar = binding.appbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        // The image list is parsed from JSON held in config, and it must parse to a non-null
        // object because GetAppBarLogo is called on it right away.
        imageListModel  = Utils.jsonStringToObject(config.getImageListData(), ImageListModel.class);
        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);
        ImageModel imageModelAppBarLogo = imageListModel.GetAppBarLogo();
        // Version is the Glide cache signature, so the cached logo is reused until Version
        // changes.
        GlideApp.with(this)
                .load(imageModelAppBarLogo.ImageUrl)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .signature(new ObjectKey(imageModelAppBarLogo.Version))
                .into(ImageViewLogo);
        ColorizeView();

        // The screen starts with a load of 10 transactions before any radio button is touched.
        LoadData(10);

        binding.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton = group.findViewById(checkedId);
                // The count follows the button's label text: "10" gives 10, "50" gives 50 and any
                // other label gives 200, so changing the labels in the layout changes the
                // requested count.
                if (radioButton.isChecked()) {
                    String label = radioButton.getText().toString();
                    int count = 10;

                    if (label.equals("10")) count = 10;
                    else if (label.equals("50")) count = 50;
                    else count = 200;

                    LoadData(count);
                }
            }
        });
    }
    /**
     * The load still running is cancelled by the next one, so an older answer never replaces a
     * newer one.
     */
    private void LoadData(int count){
        // The progress dialog is shown before the request and dismissed in onNext or onError.
        MyProgressDialog.show(this);
        // The count is sent as text, so 50 becomes "50"; results are observed on the main thread
        // because the callbacks touch views.
        apiController.MobGetTransaction("" + count)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<MobTransResponse>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Disposing the previous subscription here is what cancels an older load when
                    // a new radio choice starts another.
                    if (disposable != null) disposable.dispose();
                    disposable = d;
                }

                @Override
                public void onNext(@androidx.annotation.NonNull MobTransResponse mobTransResponse) {
                    MyProgressDialog.dismiss();
                    // Each answer builds a new transactionAdapter over result.Data, replacing the
                    // list shown before.
                    attachAdapter(mobTransResponse.result.Data);
                }

                @Override
                public void onError(@androidx.annotation.NonNull Throwable e) {
                    MyProgressDialog.dismiss();
                    e.printStackTrace();
                    // Every error, whatever its cause, shows the same no-data message once the
                    // dialog is dismissed.
                    Utils.showMessage(TransactionListActivity.this,
                            R.mipmap.ic_launcher_procms,
                            getString(R.string.info),
                            getString(R.string.NoDataAvailable));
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
    protected void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    private void attachAdapter(List<MobTransDetail> mobTransDetails) {
        binding.elistviewTransactions.setAdapter(new transactionAdapter(this, config, mobTransDetails));
    }
    private void ColorizeView(){
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // getBgColor must return a form it accepts, such as "#RRGGBB".
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));

    }
}
