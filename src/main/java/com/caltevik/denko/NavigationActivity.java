/*
 * Builds the app's main screen. It sets up a navigation drawer whose entries come from the menu
 * list stored in config, matched against a bundled raw menu file. It then loads the logo,
 * background, info panel and slider images from apiController, and places a call-center phone call
 * through a confirmation dialog and the CALL_PHONE permission. Menus and menuContainer must both
 * be parsed before PreparaMenuData reads them. The slider timer shares handler, position and
 * imagearrayList, is first posted once the images arrive, and is removed in onDestroy. The toolbar
 * shows a login or a logout action depending on accountController, and both paths restart the task
 * at another screen.
 */
package com.caltevik.denko;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.navigation.NavigationView;
import com.caltevik.denko.Api.Models.ApiResponse;
import com.caltevik.denko.Api.Models.ImageListModel;
import com.caltevik.denko.Api.Models.ImageListResponse;
import com.caltevik.denko.Api.Models.ImageModel;
import com.caltevik.denko.Api.Models.MenuModel;
import com.caltevik.denko.Helpers.GlideApp;
import com.caltevik.denko.Helpers.MyProgressDialog;
import com.caltevik.denko.Helpers.Utils;
import com.caltevik.denko.Models.cMenu;
import com.caltevik.denko.Models.cMenuContainer;
import com.caltevik.denko.UI.CardActivityNew;
import com.caltevik.denko.UI.CheckCustomerActivity;
import com.caltevik.denko.UI.LoginActivityNew;
import com.caltevik.denko.UI.LoyaltyTransactionsActivity;
import com.caltevik.denko.UI.ProfileActivity;
import com.caltevik.denko.UI.TransactionListActivity;
import com.caltevik.denko.Utils.General;
import com.caltevik.denko.Utils.cAppCompatActivity;
import com.caltevik.denko.Utils.cSwipeAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * config, apiController and accountController are used here without being declared, so they come
 * from the cAppCompatActivity superclass chain.
 */
public class NavigationActivity extends cAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private Toolbar toolbar;
    /**
     * Menu entries parsed from config's JSON. The field may be null, in which case no menu is
     * built and every isMenuEnabled check is false. PreparaMenuData sorts it in place.
     */
    private List<MenuModel> Menus;
    /**
     * Local menu definitions read from the raw cmenu resource. They supply the icon and name for
     * each code that Menus enables.
     */
    private cMenuContainer menuContainer;
    /**
     * Identifies the CALL_PHONE request when its result comes back in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 9876;

    private ViewPager viewpager;
    private ImageView imageViewBackground;
    private ImageView ImageViewLogo;
    private ConstraintLayout constraintLayoutInfo;
    private ImageView imageViewInfo;
    private TextView TextViewinfo;
    private ImageView imageViewCallCenter;
    private TextView textViewDenko;


    private TextView textViewAppName;
    private TextView textViewVersion;
    private TextView textViewAppVersion;

    private cSwipeAdapter adapter;
    /**
     * Kept after loading so that onRequestPermissionsResult can read the call-center number again.
     */
    private ImageListModel imageListModel;
    /**
     * Slider images. The timer also reads this list, using its size as the wrap bound.
     */
    private List<ImageModel> imagearrayList;

    /**
     * Index of the slider page last requested by the timer. It starts at 0, the pager's first
     * page.
     */
    private int position = 0;
    /**
     * Created while the activity is built, so it uses the main thread's looper. The timer
     * therefore runs where viewpager may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Subscription of the image request, handed to MyProgressDialog.dismiss in onDestroy.
     */
    private Disposable disposable;

    private RelativeLayout mainLayout;
    private RelativeLayout navmaincontent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        ViewGroup viewGroup = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs on the views present right after inflation. Menu rows added later by
        // PreparaMenuData are not in the tree yet at this point.
        General.setAllTextView(getApplicationContext(), viewGroup);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the drawer to the toolbar's navigation button. syncState runs after the listener
        // is added so the indicator matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // With a transparent scrim, the content behind an open drawer is not dimmed.
        drawer.setScrimColor(Color.TRANSPARENT);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

//        hide Title in main Navigation
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Both parses must finish before PreparaMenuData, which reads Menus through isMenuEnabled
        // and menuContainer through FindMenu.
        Menus = Utils.jsonStringToObjectList(config.getAppMenu(), MenuModel.class);
        menuContainer = Utils.jsonStringToObject(Utils.getRawText(this, R.raw.cmenu), cMenuContainer.class);
        PreparaMenuData();

//        copyright text with current year
        TextView textViewPromaks = findViewById(R.id.TextViewPromaks);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        String reportDate = dateFormat.format(new Date());
        textViewPromaks.setText(getString(R.string.Copyright) + ", " + reportDate);

        viewpager = findViewById(R.id.viewpager);
        imageViewBackground = findViewById(R.id.imageViewBackground);

        mainLayout = findViewById(R.id.mainLayout);
        navmaincontent = findViewById(R.id.navmaincontent);

        ImageViewLogo = findViewById(R.id.ImageViewLogo);
        constraintLayoutInfo = findViewById(R.id.constraintLayoutInfo);
        imageViewInfo = findViewById(R.id.imageViewInfo);
        imageViewCallCenter = findViewById(R.id.imageViewCallCenter);
        textViewAppName = findViewById(R.id.textViewAppName);
        textViewVersion = findViewById(R.id.textViewVersion);
        textViewAppVersion = findViewById(R.id.textViewAppVersion);
        TextViewinfo = findViewById(R.id.TextViewinfo);
        textViewDenko = findViewById(R.id.textViewDenko);

        // Tapping anywhere on the main layout closes the info panel that TextViewinfo opens.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayoutInfo.setVisibility(View.GONE);
            }
        });

        // Both calls need the view fields found above. The image callback fills those views only
        // later, on the main thread.
        GetAllImages();
        ColorizeView();

    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque
     * red. It throws IllegalArgumentException on any other format, which would fail onCreate.
     */
    private void ColorizeView() {
        mainLayout.setBackgroundColor(Color.parseColor(config.getBgColor()));
        navmaincontent.setBackgroundColor(Color.parseColor(config.getBgColor()));
        toolbar.setBackgroundColor(Color.parseColor(config.getBgColor()));
    }

    /**
     * Shows a progress dialog and requests the image list. Results are observed on the main
     * thread, so the Glide and view calls in onNext run there. The dialog is closed in onNext or
     * onError, and onComplete does nothing.
     */
    private void GetAllImages() {

        MyProgressDialog.show(this);
        apiController
                .MobGetImagesAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageListResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ImageListResponse imageListResponse) {

                        MyProgressDialog.dismiss();
                        // Stored for the later permission callback.
                        imageListModel = imageListResponse.imageList;

//                        Logo Image
                        ImageModel logoModel = imageListResponse.imageList.GetAppBarLogo();
                        // Saves the whole image list as JSON in config.
                        config.setImageList(Utils.jsonToString(imageListResponse.imageList));

                        // The ObjectKey built from Version is part of Glide's cache key. A new
                        // Version therefore fetches the image again, while an unchanged one reuses
                        // the disk cache.
                        GlideApp.with(NavigationActivity.this)
                                .load(logoModel.ImageUrl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                .signature(new ObjectKey(logoModel.Version))
                                .into(ImageViewLogo);

//                        Background Image
                        ImageModel backgroundModel = imageListResponse.imageList.GetBackgroundImage();

                        GlideApp.with(NavigationActivity.this)
                                .load(backgroundModel.ImageUrl)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                .signature(new ObjectKey(backgroundModel.Version))
                                .listener(new RequestListener<Drawable>() {
                                    // Returning false leaves the failure to Glide's default
                                    // handling.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // textViewDenko is hidden only once the background
                                        // drawable is ready. If loading fails, it stays visible.
                                        textViewDenko.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(imageViewBackground);

//                        info Logo
                        bindInfoData(imageListModel.GetInfoLogo());

//                        Slider Images
                        imagearrayList = imageListResponse.imageList.GetSliderImages();

                        adapter = new cSwipeAdapter(NavigationActivity.this, imagearrayList);

                        viewpager.setAdapter(adapter);
                        // The first timer tick comes 7000 ms after the adapter is set. The timer
                        // then posts itself again.
                        handler.postDelayed(runnable, 7000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the slider gets no adapter and the timer is never posted.
                        // Only the throwable's message is shown.
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        Utils.showMessage(NavigationActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.error), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Only wires click listeners. The info image and the version texts are loaded when
     * TextViewinfo is tapped, not when the list arrives.
     */
    private void bindInfoData(ImageModel imageInfoModel) {

        if(imageInfoModel != null) {
            TextViewinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    constraintLayoutInfo.setVisibility(View.VISIBLE);

                    GlideApp.with(NavigationActivity.this)
                            .load(imageInfoModel.ImageUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .signature(new ObjectKey(imageInfoModel.Version))
                            .into(imageViewInfo);

                    textViewAppName.setText("Denko Rewards");
                    // textViewVersion shows config's version. textViewAppVersion shows the
                    // installed package's name and code, so versionName "1.4" with code 12 reads
                    // "1.4(12)".
                    textViewVersion.setText(config.getMobVersion());

                    try {
                        // Flags 0 asks for basic info on this app's own package. On
                        // NameNotFoundException the error is logged and the version text keeps its
                        // old value.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        textViewAppVersion.setText(pInfo.versionName + "(" + pInfo.versionCode + ")");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            constraintLayoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    constraintLayoutInfo.setVisibility(View.GONE);
                }
            });

            imageViewCallCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The info model's ImageText is used as the phone number.
                    promptCallCenter(imageInfoModel.ImageText);
                }
            });

        }

    }

    /**
     * Only the confirm button goes on to callCallCenter; the cancel button does nothing.
     */
    private void promptCallCenter(final String phone) {
        Utils.showMessage(NavigationActivity.this, R.mipmap.ic_launcher_procms, getString(R.string.will_call), phone, getString(R.string.Call), getString(R.string.Cancel), new Utils.AlertDialogButtonClickInterface() {
            @Override
            public void yesClick() {
                callCallCenter(phone);
            }

            @Override
            public void NoClick() {

            }
        });

    }

    /**
     * ACTION_CALL dials without user input and needs the CALL_PHONE runtime permission. If the
     * permission is missing, this only requests it and returns, and the call is placed later in
     * onRequestPermissionsResult.
     */
    private void callCallCenter(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // A number "123" becomes the URI "tel:123".
        callIntent.setData(Uri.parse("tel:" + phone));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            //You already have permission
            try {
                // A SecurityException is logged and no call is started.
                startActivity(callIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slider timer that advances one page every 7000 ms and re-posts itself on the same handler.
     * It is first posted from GetAllImages, after the adapter is set, so imagearrayList is not
     * null when it runs. The position counts up to the last page before it wraps to 0. With three
     * images the requested positions are 1, 2, 0, 1 and so on.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With an empty list, size()-1 is -1, so position stays 0; a one-image list also stays
            // on page 0.
            if (position >= imagearrayList.size() - 1) {
                position = 0;
            } else {
                position = position + 1;
            }
            viewpager.setCurrentItem(position, true);

            handler.postDelayed(runnable, 7000);
        }
    };

    /**
     * The slider timer re-posts itself, so it is removed here; otherwise it runs on, and keeps the
     * screen, once the screen is gone. An image request still running is cancelled, so it does not
     * load images into, or start the timer for, a screen that is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        MyProgressDialog.dismiss(disposable);
        super.onDestroy();
    }

    /**
     * Sets the purchase flag from M001 before the null check, so a null Menus stores false. The
     * enabled entries are then resolved against menuContainer in priority order. Codes with no
     * local definition are dropped, and the rows are only built when at least one entry survives.
     */
    private void PreparaMenuData() {
        config.setPurchaseActive(isMenuEnabled("M001"));
        if (Menus != null) {
            // sort by Priority
            Collections.sort(Menus, new Comparator<MenuModel>() {
                @Override
                public int compare(MenuModel o1, MenuModel o2) {
                    // Compares the numbers, not the text, so "2" sorts before "10" because 2 - 10
                    // is -8. A Priority that is not an integer throws NumberFormatException.
                    return Integer.parseInt(o1.Priority) - Integer.parseInt(o2.Priority);
                }
            });

            List<cMenu> visibleMenus = new ArrayList<>();

            for (MenuModel menuModel : Menus) {
                // Only the exact string "1" counts as enabled; "true" or "01" do not.
                if (menuModel.Enable.equals("1")) {
                    cMenu menu = FindMenu(menuModel.Code);

                    if (menu != null) {
                        visibleMenus.add(menu);
                    }
                }
            }

            if (visibleMenus.size() > 0) {
                CreateMenuDynamic(visibleMenus);
            }
        }

    }

    /**
     * Returns the first local menu whose Code equals the given code. It returns null when the
     * container or its list is null or empty, or when no code matches.
     */
    private cMenu FindMenu(String code) {
        if (menuContainer != null && menuContainer.menus != null && menuContainer.menus.size() > 0) {
            for (cMenu menu : menuContainer.menus) {
                if (menu.Code.equals(code)) {
                    return menu;
                }
            }
        }

        return null;
    }

    /**
     * Adds one row per entry, in the order given, which is priority order. The row's tag holds the
     * menu code, which OnDynamicMenuListener switches on.
     */
    private void CreateMenuDynamic(List<cMenu> visibleMenus) {
        LinearLayout linearLayoutMenuContainer = findViewById(R.id.linearLayoutMenuContainer);

        for (cMenu menu : visibleMenus) {

            // attachToRoot is false so the row gets layout params from the container while addView
            // below adds it exactly once.
            View v = LayoutInflater.from(this).inflate(R.layout.menu_element,
                    linearLayoutMenuContainer,
                    false);

            v.setTag(menu.Code);
            v.setOnClickListener(OnDynamicMenuListener);

            ImageView imageViewIcon = v.findViewById(R.id.imageViewIcon);

            // With a null type, menu.Logo must carry the type itself, such as "drawable/name". A
            // name that is not found gives 0, and getDrawable(0) throws
            // Resources.NotFoundException.
            int resIcon = getResources().getIdentifier(menu.Logo,null, getPackageName());
            imageViewIcon.setImageDrawable(getResources().getDrawable(resIcon));

            TextView textViewMenuName = v.findViewById(R.id.textViewMenuName);
            textViewMenuName.setText(menu.Name);

            linearLayoutMenuContainer.addView(v);
        }


    }

    /**
     * Fixed-layout form of the menu. It shows or hides each of the eight rows M001 to M008 by its
     * code, sets the purchase flag like PreparaMenuData, and gives all rows OnMenuListener.
     */
    private void CreateMenu() {
        LinearLayout purchaseLayout = findViewById(R.id.llMenuPurchase);
        LinearLayout transLayout = findViewById(R.id.llMenuTrans);
        LinearLayout cardsLayout = findViewById(R.id.llMenuCards);
        LinearLayout loyaltyLayout = findViewById(R.id.llMenuLoyality);
        LinearLayout mapLayout = findViewById(R.id.llMenuMap);
        LinearLayout statsLayout = findViewById(R.id.llMenuStats);
        LinearLayout profileLayout = findViewById(R.id.llMenuProfile);
        LinearLayout settingsLayout = findViewById(R.id.llMenuSettings);

        if (isMenuEnabled("M001")) {
            purchaseLayout.setVisibility(View.VISIBLE);
            config.setPurchaseActive(true);
        } else {
            config.setPurchaseActive(false);
            purchaseLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M002")) {
            transLayout.setVisibility(View.VISIBLE);
        } else {
            transLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M003")) {
            cardsLayout.setVisibility(View.VISIBLE);
        } else {
            cardsLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M004")) {
            loyaltyLayout.setVisibility(View.VISIBLE);
        } else {
            loyaltyLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M005")) {
            mapLayout.setVisibility(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M006")) {
            statsLayout.setVisibility(View.VISIBLE);
        } else {
            statsLayout.setVisibility(View.GONE);
        }


        if (isMenuEnabled("M007")) {
            profileLayout.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.GONE);
        }

        if (isMenuEnabled("M008")) {
            settingsLayout.setVisibility(View.VISIBLE);
        } else {
            settingsLayout.setVisibility(View.GONE);
        }

        purchaseLayout.setOnClickListener(OnMenuListener);
        transLayout.setOnClickListener(OnMenuListener);
        cardsLayout.setOnClickListener(OnMenuListener);
        loyaltyLayout.setOnClickListener(OnMenuListener);
        mapLayout.setOnClickListener(OnMenuListener);
        statsLayout.setOnClickListener(OnMenuListener);
        profileLayout.setOnClickListener(OnMenuListener);
        settingsLayout.setOnClickListener(OnMenuListener);
    }

    /**
     * True when any entry has the given code and Enable exactly "1". If a code appears twice, one
     * enabled copy is enough. A null Menus gives false.
     */
    private boolean isMenuEnabled(String code) {
        if (Menus != null) {
            for (MenuModel menuModel : Menus) {
                if (menuModel.Code.equals(code) && menuModel.Enable.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the screen by the clicked row's view id. An id with no case starts nothing, and the
     * drawer is closed either way.
     */
    private View.OnClickListener OnMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.llMenuPurchase:
                    startActivity(new Intent(getApplicationContext(), PurchaseActivity.class));
                    break;
                case R.id.llMenuTrans:
                    startActivity(new Intent(getApplicationContext(), TransactionListActivity.class));
                    break;
                case R.id.llMenuCards:
                    startActivity(new Intent(getApplicationContext(), CardActivityNew.class));
                    break;
                case R.id.llMenuLoyality:
                    startActivity(new Intent(getApplicationContext(), LoyaltyTransactionsActivity.class));
                    break;
                case R.id.llMenuMap:
                    startActivity(new Intent(getApplicationContext(), MapsActivity.class));
                    break;
                case R.id.llMenuStats:
                    startActivity(new Intent(getApplicationContext(), StatsActivity.class));
                    break;
                case R.id.llMenuProfile:
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                    break;
            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    };

    /**
     * Chooses the screen by the code tag set in CreateMenuDynamic. Codes outside M001 to M007
     * start nothing but still close the drawer.
     */
    private View.OnClickListener OnDynamicMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getTag().toString()) {
                case "M001":
                    startActivity(new Intent(getApplicationContext(), PurchaseActivity.class));
                    break;
                case "M002":
                    startActivity(new Intent(getApplicationContext(), TransactionListActivity.class));
                    break;
                case "M003":
                    startActivity(new Intent(getApplicationContext(), CardActivityNew.class));
                    break;
                case "M004":
                    startActivity(new Intent(getApplicationContext(), LoyaltyTransactionsActivity.class));
                    break;
                case "M005":
                    startActivity(new Intent(getApplicationContext(), MapsActivity.class));
                    break;
                case "M006":
                    startActivity(new Intent(getApplicationContext(), StatsActivity.class));
                    break;
                case "M007":
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                    break;
            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    };

    /**
     * With the drawer open, Back only closes it, and the next Back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Adds one action item, chosen by the login state when the menu is built. Its title is set to
     * empty so only the icon shows, always in the toolbar. Each item's own click listener returns
     * true, so onOptionsItemSelected is not called for it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (accountController.isLoggedIn()){
            MenuItem menuAction = menu.add("Logout");
            menuAction.setTitle("");
            menuAction.setIcon(R.drawable.logout);
            menuAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    MobLogout();
                    return true;
                }
            });
        } else {
            MenuItem menuAction = menu.add(getString(R.string.Login));
            menuAction.setTitle("");
            menuAction.setIcon(R.drawable.login);
            menuAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // A user not created on this device registers first; CreateUserNewActivity
                    // then opens the login screen.
                    Intent intent = new Intent(getApplicationContext(), config.isUserCreated() ? LoginActivityNew.class : CheckCustomerActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to
                    // this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return true;
                }
            });
        }

        return true;
    }

    /**
     * Logs the item id at verbose level. action_settings is consumed here, and any other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        Log.v("menu", String.valueOf(id));
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer items only close the drawer. Returning true shows the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Tells the server about the logout, then runs the local logout on success and on error alike.
     * The session is therefore cleared even when the request fails.
     */
    private void MobLogout() {

        MyProgressDialog.show(this);
        apiController
                .MobLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ApiResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<ApiResponse> apiResponses) {
                        MyProgressDialog.dismiss();

                        logout();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyProgressDialog.dismiss();
                        e.printStackTrace();
                        logout();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Clears the account state, then opens the login screen as a new task with the old stack
     * removed.
     */
    private void logout() {
        accountController.logout();


        Intent intent = new Intent(getApplicationContext(), LoginActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Handles only the call request. When the permission is granted, the number is read again from
     * the stored image list, since the phone argument given to callCallCenter is not kept. A
     * denial starts nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + imageListModel.GetInfoLogo().ImageText));
                    startActivity(callIntent);

                }
                return;
            }
        }
    }
}
