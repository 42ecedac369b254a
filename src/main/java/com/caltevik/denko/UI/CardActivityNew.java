/*
 * Shows the user's vehicle cards and can display a card number as a QR code. onCreate sets up the
 * toolbar, loads the app-bar logo from the image list cached as JSON in the inherited config, and
 * applies the background color. LoadData then fetches the cards, and attachAdapter binds them to
 * the list with two actions. A card's QR action draws the code into an overlay that a tap hides,
 * and a tap on the card opens its loyalty transactions. The fetch's disposable is kept so that
 * onDestroy can pass it to MyProgressDialog.dismiss.
 */
package com.caltevik.denko.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.caltevik.denko.Api.Models.CardListResponse;
import com.caltevik.denko.Api.Models.CardModel;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.R;
import com.caltevik.denko.UI.Adapters.cardAdapter;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.databinding.ActivityCardNewBinding;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CardActivityNew extends cAppCompatActivity {
    private ActivityCardNewBinding binding;
    private Toolbar toolbar;
    private ImageView ImageViewLogo;
    private ImageListModel imageListModel;
    private Disposable disposable;

    /**
     * Opaque ARGB colors used for set and unset QR modules.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * Requested QR size in pixels; the bitmap takes its real size from the matrix the encoder
     * returns.
     */
    private static final int WIDTH = 250;
    private static final int HEIGHT = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_card_new);

        toolbar = binding.appbar.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        General.setAllTextView(getApplicationContext(), getWindow().getDecorView().findViewById(android.R.id.content));

        // The parsed image list also provides the card logo that attachAdapter passes to each card
        // row.
        imageListModel = Utils.jsonStringToObject(config.getImageListData(), ImageListModel.class);
        ImageViewLogo = binding.appbar.findViewById(R.id.ImageViewLogo);

        ImageModel appBarImage = imageListModel.GetAppBarLogo();
        // The image's Version is used as the cache signature, so a new version bypasses the
        // disk-cached copy of the same URL.
        GlideApp.with(this).
                load(appBarImage.ImageUrl).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).
                signature(new ObjectKey(appBarImage.Version)).
                into(ImageViewLogo);

        ColorizeView();

        LoadData();
    }

    private void LoadData() {
        // Closed in onNext or onError, whichever the request reaches.
        MyProgressDialog.show(this);
        apiController.MobGetVehCards().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CardListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(CardListResponse response) {
                        MyProgressDialog.dismiss();
                        // The card list goes straight from the response to the adapter.
                        attachAdapter(response.result.Data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(CardActivityNew.this,R.mipmap.ic_launcher_procms,getString(R.string.error),e.getMessage());


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A card request still running is cancelled here, so it no longer reaches this screen.
     */
    @Override
    protected void onDestroy() {
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    private void attachAdapter(List<CardModel> list) {
        final cardAdapter adapter = new cardAdapter(this, config, list, imageListModel.GetCardLogo());
        adapter.setClickListener(new cardAdapter.ClickListener() {
            // The QR action shows the card number as a code over the list instead of leaving the
            // screen.
            public void onQrItemClick(CardModel model, int position, View v){
                showQr(model.CardNumber);
            }
            public void onItemClick(CardModel model, int position, View view) {
                Intent intent = new Intent(CardActivityNew.this, LoyaltyTransactionsActivity.class);
                // LoyaltyTransactionsActivity receives the card number under the "cardno" extra.
                intent.putExtra("cardno", model.CardNumber);
                startActivity(intent);
            }
        });
        binding.listviewCards.setAdapter(adapter);
    }

    /**
     * Draws the code and shows the overlay; an encoding failure is only logged and the overlay is
     * still shown. Tapping the overlay hides it again.
     */
    private void showQr(String cardNumber) {
        try {
            binding.imageViewQr.setImageBitmap(this.encodeAsBitmap(cardNumber));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        binding.constraintLayoutQr.setVisibility(View.VISIBLE);
        binding.constraintLayoutQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.constraintLayoutQr.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns the encoder's BitMatrix into an ARGB_8888 bitmap, row by row: each set module becomes
     * BLACK and each unset one WHITE, at index y*w + x, so with w = 250 the module at (3, 2) lands
     * at 503. Returns null when the encoder throws IllegalArgumentException.
     */
    Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stride of w matches the row-major layout of the pixels array.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        return bitmap;
    }

    private void ColorizeView() {
        // The configured color string must be one that Color.parseColor accepts, such as
        // "#RRGGBB"; any other string makes parseColor throw.
        binding.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        Toolbar toolbar = binding.appbar.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }
}
