/*
 * Runs a step-by-step purchase flow in a ViewPager whose pages are fragments: station, pump,
 * product, card, authorisation, and finally a receipt. Each fragment reports completion through a
 * listener method here. That method appends the next fragment to fragmentArrayList if it does not
 * exist yet, adds an indicator dot, notifies pageradapter, moves the pager to a fixed index, and
 * copies the chosen values from the PurchaseObject singleton into header views. fragmentArrayList
 * and dots are kept in step, one entry per page. The back and home paths reset the singleton's
 * fields before finishing.
 */
package com.caltevik.denko;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Helpers.Config;
import com.caltevik.denko.Models.PurchaseObject;
import com.caltevik.denko.PurchaseFragments.AuthFragment;
import com.caltevik.denko.PurchaseFragments.CardSelectorFragment;
import com.caltevik.denko.PurchaseFragments.ProductSelectorFragment;
import com.caltevik.denko.PurchaseFragments.PumpSelectorFragment;
import com.caltevik.denko.PurchaseFragments.ReceiptFragment;
import com.caltevik.denko.PurchaseFragments.SearchStationFragment;
import com.caltevik.denko.PurchaseFragments.StationLocatorFragment;
import com.caltevik.denko.Utils.General;

import java.util.ArrayList;

public class PurchaseActivity extends AppCompatActivity
        implements StationLocatorFragment.OnFragmentStationLocatiorInteractionListener,
                   SearchStationFragment.OnFragmentSearchStationInteractionListener,
                   PumpSelectorFragment.OnFragmentPumpSelectorInteractionListener,
                   ProductSelectorFragment.OnFragmentProductSelectorInteractionListener,
                   CardSelectorFragment.OnFragmentCardSelectorInteractionListener,
                   AuthFragment.OnFragmentAuthInteractionListener,
                   ViewPager.OnPageChangeListener
{

    /**
     * Caches the header, pager and indicator views, looked up once in InitViews; every field is
     * null until then.
     */
    private static class ViewHolder {
        RelativeLayout mainLayout;
        ViewPager viewPager;
        LinearLayout viewPagerIndicator;
        TextView TxtViewStationCode;
        TextView TxtViewStationDescription;
        TextView TxtViewAddress;
        TextView TxtViewCity;
        TextView TxtViewProduct;
        TextView TxtViewPump;
        TextView TextViewPlate;

        TextView TextViewModel;
        TextView TextViewCardNumber;
        TextView TextViewCardType;
        LinearLayout linearviewCard;
        LinearLayout linearviewPlate;
        View viewhorizontalline;
        ImageView imageViewUpDownArrow;
        RelativeLayout RelativeViewCollapse;

        ImageView imageViewToolbarSearchIcon;
        ImageView ImageViewLogo;
        FrameLayout searchfragmetnplaceholder;
    }
    /**
     * Assigned only in InitViews, so onCreate must call InitViews before any code touches v.
     */
    private ViewHolder v;
    private Config config;

    private StationLocatorFragment stationLocatorFragment;
    private SearchStationFragment searchStationFragment;
    private PumpSelectorFragment pumpSelectorFragment;
    private ProductSelectorFragment productSelectorFragment;
    private CardSelectorFragment cardSelectorFragment;
    private AuthFragment authFragment;
    private ReceiptFragment receiptFragment;
    /**
     * Backing list read by pageradapter; list order is page order: 0 station locator, 1 pump, 2
     * product, 3 card, 4 auth. After authorisation it holds only the receipt. Every change must be
     * followed by notifyDataSetChanged so the pager sees the new count.
     */
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
    /**
     * One indicator ImageView per page, appended by AddOneDot each time a fragment is added.
     * onPageSelected indexes it by page position, so it must hold at least as many entries as
     * fragmentArrayList.
     */
    private ArrayList<ImageView> dots = new ArrayList<>();

    private ImageView ImageViewLogo;
    private ViewPager myviewpager;
    pageradapter pageradapter;
    ProgressDialog progress;
    private ImageListModel imageListModel;
    /**
     * Header state for the arrow toggle: false means the header is at its full height, true means
     * it is shrunk.
     */
    Boolean Collopsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        General.setAllTextView(getApplicationContext(),this.getWindow().getDecorView().findViewById(android.R.id.content));
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Supplies the background colour string parsed below.
        config = Config.getInstance(this);

        stationLocatorFragment = new StationLocatorFragment();
        fragmentArrayList.add(stationLocatorFragment);

        // The "MapActivity" extra means the station is already stored in PurchaseObject, so the
        // pump page is added as page 1 before the adapter is built.
        Intent mIntent = getIntent();
        if(mIntent != null && mIntent.hasExtra("MapActivity"))
        {
            pumpSelectorFragment = PumpSelectorFragment.newInstance(PurchaseObject.getInstance().getStationCode());
            fragmentArrayList.add(pumpSelectorFragment);
        }
        // Must run before the background colour and click listener below, both of which read v.
        InitViews();
        /* Background color comes from Config */
        v.mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));

        // Toggles the header between its expanded and collapsed heights
        v.imageViewUpDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Display density converts dp to pixels; adding 0.5f before the int cast rounds to
                // the nearest pixel. At density 2.0, 180 dp gives 360.5, stored as 360; at density
                // 2.75, 55 dp gives 151.75, stored as 151.
                final float scale = getApplicationContext().getResources().getDisplayMetrics().density;;
                int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                int height;
                // A collapsed header is restored to 180 dp with the up arrow. Otherwise it is
                // shrunk to 55 dp with the down arrow, and the flag is flipped afterwards.
                if(Collopsed == true)
                {
                    height = (int) (180 * scale + 0.5f);
                    // A fresh LinearLayout.LayoutParams replaces whatever params the view had,
                    // with width set to WRAP_CONTENT.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                    v.RelativeViewCollapse.setLayoutParams(params);
                    v.imageViewUpDownArrow.setImageResource(R.drawable.uparrow);
                }
                else
                {
                    height = (int) (55 * scale + 0.5f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
                    v.RelativeViewCollapse.setLayoutParams(params);
                    v.imageViewUpDownArrow.setImageResource(R.drawable.downarrow);
                }
                Collopsed = !Collopsed;
            }
        });

        // Built after fragmentArrayList is seeded, so getCount starts at 1, or 2 when the pump
        // page was pre-added.
        pageradapter = new pageradapter(getSupportFragmentManager());

        v.viewPager.addOnPageChangeListener(this);
        v.viewPager.setAdapter(pageradapter);
        // Dot for the station locator page, which is always page 0 at start.
        AddOneDot();

        if(mIntent!=null && mIntent.hasExtra("MapActivity"))
        {
            // Second dot matches the pre-added pump page; the jump to page 1 is made without
            // animation so the station page is skipped on open.
            AddOneDot();
            v.viewPager.setCurrentItem(1, false);
            // The station code is shown as stored here, without the trim and trailing ", " applied
            // in onFragmentSearchStationInteraction.
            v.TxtViewStationCode.setText(PurchaseObject.getInstance().getStationCode());
            v.TxtViewStationCode.setVisibility(View.VISIBLE);
            v.TxtViewStationDescription.setText(PurchaseObject.getInstance().getStationDescription());
            v.TxtViewStationDescription.setVisibility(View.VISIBLE);
            v.TxtViewCity.setText(PurchaseObject.getInstance().getCity() + ", " + PurchaseObject.getInstance().getDistrict());
            v.TxtViewCity.setVisibility(View.VISIBLE);
            v.TxtViewAddress.setText(PurchaseObject.getInstance().getAddress());
            v.TxtViewAddress.setVisibility(View.VISIBLE);
            // Clears and hides the pump label, since no pump has been chosen for this station yet.
            v.TxtViewPump.setText("");
            v.TxtViewPump.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends one dot, drawn as selected, with 4-pixel margins on the left and right. The selected
     * look persists until onPageSelected redraws every dot on the next page change.
     */
    private void AddOneDot()
    {
        ImageView dotImg = new ImageView(this);
        dotImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 0, 4, 0);
        v.viewPagerIndicator.addView(dotImg, params);
        dots.add(dotImg);
        return;
    }
    /**
     * Looks up every header view into a fresh ViewHolder; calling it again replaces the holder and
     * drops the earlier references.
     */
    public void InitViews()
    {
        v = new ViewHolder();
        v.mainLayout = findViewById(R.id.mainLayout);
        v.viewPager = findViewById(R.id.myviewpager);
        v.viewPagerIndicator = findViewById(R.id.viewPagerIndicator);
        v.TxtViewStationCode = findViewById(R.id.TxtViewStationCode);
        v.TxtViewStationDescription = findViewById(R.id.TxtViewStationDescription);
        v.TxtViewAddress = findViewById(R.id.TxtViewAddress);
        v.TxtViewCity = findViewById(R.id.TxtViewCity);
        v.TxtViewProduct = findViewById(R.id.TxtViewProduct);
        v.TxtViewPump = findViewById(R.id.TxtViewPump);
        v.TextViewPlate = findViewById(R.id.TextViewPlate);
        v.TextViewModel = findViewById(R.id.TextViewModel);
        v.TextViewCardNumber = findViewById(R.id.TextViewCardNumber);
        v.TextViewCardType = findViewById(R.id.TextViewCardType);

        v.imageViewToolbarSearchIcon = findViewById(R.id.toolbarsearchicon);
        v.searchfragmetnplaceholder = findViewById(R.id.searchfragmetnplaceholder);

        v.linearviewCard = findViewById(R.id.linearviewCard);
        v.linearviewPlate = findViewById(R.id.linearviewPlate);
        v.viewhorizontalline = findViewById(R.id.viewhorizontalline);
        v.imageViewUpDownArrow = findViewById(R.id.imageViewUpDownArrow);
        v.RelativeViewCollapse = findViewById(R.id.RelativeViewCollapse);
        v.ImageViewLogo = findViewById(R.id.ImageViewLogo);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets every dot to the non-selected drawable, then marks only the dot at the selected
     * position. position indexes dots directly.
     */
    @Override
    public void onPageSelected(int position) {

        for(int i =0; i < dots.size(); i++)
        {
            dots.get(i).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nonselecteditem_dot));
        }
        dots.get(position).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called when a station is picked from the search overlay. It hides and removes the overlay
     * fragment, then follows the same path as the station locator, moving to the pump page.
     */
    @Override
    public void onFragmentSearchStationInteraction() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Closes the search overlay, the fragment in its placeholder, before moving on to the pump
        // page.
        v.searchfragmetnplaceholder.setVisibility(View.GONE);
        // Looks up the fragment currently in the overlay placeholder, which is the instance that
        // is removed.
        searchStationFragment = (SearchStationFragment) getSupportFragmentManager().findFragmentById(R.id.searchfragmetnplaceholder);
        ft.remove(searchStationFragment);
        ft.commit();
        String stationCode = PurchaseObject.getInstance().getStationCode();
        // The first selection creates the pump page as index 1 with its dot. Later selections
        // reuse it and resend its request with the new station code, so no second pump page is
        // added.
        if(pumpSelectorFragment==null)
        {
            pumpSelectorFragment = PumpSelectorFragment.newInstance(stationCode);
            fragmentArrayList.add(pumpSelectorFragment);
            AddOneDot();
            // Notifies the adapter before setCurrentItem(1) so page 1 exists when the pager moves.
            pageradapter.notifyDataSetChanged();
        }else {
            pumpSelectorFragment.SendRequest(stationCode);

        }
        v.viewPager.setCurrentItem(1, true);
        // Trimmed and suffixed with ", " so the code reads as a prefix before the description.
        v.TxtViewStationCode.setText(PurchaseObject.getInstance().getStationCode().trim()+", ");
        v.TxtViewStationCode.setVisibility(View.VISIBLE);
        v.TxtViewStationDescription.setText(PurchaseObject.getInstance().getStationDescription().trim());
        v.TxtViewStationDescription.setVisibility(View.VISIBLE);
        v.TxtViewCity.setText(PurchaseObject.getInstance().getCity() + ", " + PurchaseObject.getInstance().getDistrict());
        v.TxtViewCity.setVisibility(View.VISIBLE);
        v.TxtViewAddress.setText(PurchaseObject.getInstance().getAddress());
        v.TxtViewAddress.setVisibility(View.VISIBLE);
        v.TxtViewPump.setText("");
        v.TxtViewPump.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onFragmentStationLocatorInteraction()
    {
        // Same flow as the search path, without the overlay to remove. The pump page is created
        // once and later refreshed with the new station code.
        String stationCode = PurchaseObject.getInstance().getStationCode();
        if(pumpSelectorFragment==null)
        {
            pumpSelectorFragment = PumpSelectorFragment.newInstance(stationCode);
            fragmentArrayList.add(pumpSelectorFragment);
            AddOneDot();
            pageradapter.notifyDataSetChanged();
        }else {
            pumpSelectorFragment.SendRequest(stationCode);

        }
        v.viewPager.setCurrentItem(1, true);
        v.TxtViewStationCode.setText(PurchaseObject.getInstance().getStationCode());
        v.TxtViewStationCode.setVisibility(View.VISIBLE);
        v.TxtViewStationDescription.setText(PurchaseObject.getInstance().getStationDescription());
        v.TxtViewStationDescription.setVisibility(View.VISIBLE);
        v.TxtViewCity.setText(PurchaseObject.getInstance().getCity() + ", " + PurchaseObject.getInstance().getDistrict());
        v.TxtViewCity.setVisibility(View.VISIBLE);
        v.TxtViewAddress.setText(PurchaseObject.getInstance().getAddress());
        v.TxtViewAddress.setVisibility(View.VISIBLE);
        v.TxtViewPump.setText("");
        v.TxtViewPump.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onFragmentPumpSelectorInteraction() {

        // The product page becomes index 2 on first use; on later uses the existing instance
        // refills its data through FillData.
        if(productSelectorFragment==null)
        {
            productSelectorFragment = ProductSelectorFragment.newInstance();
            fragmentArrayList.add(productSelectorFragment);
            AddOneDot();
            pageradapter.notifyDataSetChanged();
        }else {
            productSelectorFragment.FillData();
        }
        v.viewPager.setCurrentItem(2, true);
        // Shows the pump number that the pump step stored in PurchaseObject.
        v.TxtViewPump.setText(PurchaseObject.getInstance().getPumpNumber());
        v.TxtViewPump.setVisibility(View.VISIBLE);
    }
    @Override
    public void OnFragmentProductSelectorInteractionListener()
    {
        // The card page becomes index 3 on first use; an existing instance is shown again without
        // any refresh call.
        if(cardSelectorFragment==null) {
            cardSelectorFragment = CardSelectorFragment.newInstance();
            fragmentArrayList.add(cardSelectorFragment);
            AddOneDot();
            pageradapter.notifyDataSetChanged();
        }
        v.viewPager.setCurrentItem(3, true);
        v.TxtViewProduct.setText(PurchaseObject.getInstance().getSelectedProduct());
        v.TxtViewProduct.setVisibility(View.VISIBLE);
    }
    @Override
    public void onFragmentCardSelectorInteraction() {

        // The auth page becomes index 4 on first use.
        if(authFragment==null) {
            authFragment = new AuthFragment();
            fragmentArrayList.add(authFragment);
            AddOneDot();
            pageradapter.notifyDataSetChanged();
        }
        v.viewPager.setCurrentItem(4, true);
        // Reveals the plate, model and card details chosen in the card step, together with the
        // containers and divider that frame them in the header.
        v.TextViewPlate.setText(PurchaseObject.getInstance().getPlate());
        v.TextViewPlate.setVisibility(View.VISIBLE);

        v.TextViewModel.setText(PurchaseObject.getInstance().getModel());
        v.TextViewModel.setVisibility(View.VISIBLE);
        v.TextViewCardNumber.setText(PurchaseObject.getInstance().getCardNumber());
        v.TextViewCardNumber.setVisibility(View.VISIBLE);
        v.TextViewCardType.setText(PurchaseObject.getInstance().getCardType());
        v.TextViewCardType.setVisibility(View.VISIBLE);

        v.linearviewCard.setVisibility(View.VISIBLE);
        v.linearviewPlate.setVisibility(View.VISIBLE);
        v.viewhorizontalline.setVisibility(View.VISIBLE);
    }
    /**
     * After authorisation the flow switches to the receipt. Fragment references and both parallel
     * lists are reset, so the receipt becomes the only page, at index 0, with one dot.
     */
    @Override
    public void onFragmentAuthInteraction()
    {
        stationLocatorFragment = null;
        pumpSelectorFragment = null;
        cardSelectorFragment = null;
        searchStationFragment = null;
        authFragment = null;
        fragmentArrayList.clear();
        dots.clear();
        // Both removal calls empty the indicator, so only the dot added below remains.
        v.viewPagerIndicator.removeAllViewsInLayout();
        v.viewPagerIndicator.removeAllViews();
        if(receiptFragment==null)
        {
            // The receipt instance is reused if an earlier authorisation already created it.
            receiptFragment = new ReceiptFragment();
        }
        fragmentArrayList.add(receiptFragment);

        AddOneDot();
        // The adapter must learn the new count of one before the pager is set to page 0.
        pageradapter.notifyDataSetChanged();
        v.viewPager.setCurrentItem(0, false);
    }


    /**
     * Serves pages straight from fragmentArrayList: getItem returns the instance stored at that
     * index rather than building a new one, and the count always equals the list size.
     */
    public class pageradapter extends FragmentStatePagerAdapter {

        public pageradapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentArrayList.size();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Resets every PurchaseObject field touched here to null, or 0 for the numeric ones, so a
     * later purchase starts with no leftover station, pump, vehicle or card data. It then finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PurchaseObject.getInstance().setAuthID(null);
        PurchaseObject.getInstance().setPumpNumber(null);
        PurchaseObject.getInstance().setPlate(null);
        PurchaseObject.getInstance().setBrand(null);
        PurchaseObject.getInstance().setModel(null);
        PurchaseObject.getInstance().setAddress(null);
        PurchaseObject.getInstance().setBehavior(0);
        PurchaseObject.getInstance().setCardNumber(null);
        PurchaseObject.getInstance().setCardStatu(null);
        PurchaseObject.getInstance().setCardType(null);
        PurchaseObject.getInstance().setCity(null);
        PurchaseObject.getInstance().setDepartmant(null);
        PurchaseObject.getInstance().setDepId(0);
        PurchaseObject.getInstance().setDistrict(null);
        PurchaseObject.getInstance().setRuleSet(null);
        PurchaseObject.getInstance().setStationCode(null);
        PurchaseObject.getInstance().setStationDescription(null);
        PurchaseObject.getInstance().setVehicleStatu(null);
        PurchaseObject.getInstance().setOdometer(null);
        PurchaseObject.getInstance().setSelectedProduct(null);
        PurchaseObject.getInstance().setSelectedPumpProducts(null);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar home button clears the purchase state and finishes. The method returns
        // true for every item, so all menu selections are reported as handled.
        int id = item.getItemId();
        if(id==android.R.id.home)
        {
            PurchaseObject.getInstance().setAuthID(null);
            PurchaseObject.getInstance().setPumpNumber(null);
            PurchaseObject.getInstance().setPlate(null);
            PurchaseObject.getInstance().setBrand(null);
            PurchaseObject.getInstance().setModel(null);
            PurchaseObject.getInstance().setAddress(null);
            PurchaseObject.getInstance().setBehavior(0);
            PurchaseObject.getInstance().setCardNumber(null);
            PurchaseObject.getInstance().setCardStatu(null);
            PurchaseObject.getInstance().setCardType(null);
            PurchaseObject.getInstance().setCity(null);
            PurchaseObject.getInstance().setDepartmant(null);
            PurchaseObject.getInstance().setDepId(0);
            PurchaseObject.getInstance().setDistrict(null);
            PurchaseObject.getInstance().setRuleSet(null);
            PurchaseObject.getInstance().setStationCode(null);
            PurchaseObject.getInstance().setStationDescription(null);
            PurchaseObject.getInstance().setVehicleStatu(null);
            PurchaseObject.getInstance().setOdometer(null);
            PurchaseObject.getInstance().setSelectedProduct(null);
            PurchaseObject.getInstance().setSelectedPumpProducts(null);
            finish();
        }
        return true;
    }
}
