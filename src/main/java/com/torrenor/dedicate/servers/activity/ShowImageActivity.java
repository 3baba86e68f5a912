/*
 * Shows the images named in R.array.imagename in a ViewPager and lets the user step through them
 * with arrow buttons. onCreate loads ads and asks for the write storage permission on Marshmallow
 * and above. It then reads the starting page from the position extra and opens the pager there.
 * onResume sets the static Utils.checkFullscreen flag, and onDestroy clears it.
 */
package com.torrenor.dedicate.servers.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrenor.dedicate.servers.R;
import com.torrenor.dedicate.servers.adapter.MyFragmentAdapter;
import com.torrenor.dedicate.servers.utils.Utils;

public class ShowImageActivity extends AppCompatActivity {
    ViewPager viewPager;
    private MyFragmentAdapter adapter;
    ImageView wallpaperBtn, downloadBtn, leftArrowBtn, rightArrowBtn, shareBtn;
    /**
     * position is the page asked for by the intent; currentItem records the page the pager
     * actually shows after opening.
     */
    int position, currentItem, currentPosition;
    LinearLayout bannerLayout;
    private int STORAGE_PERMISSION_CODE = 23;
    String imagePath, imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        Utils.FullScreenLoadCod(getApplicationContext());
        LinearLayout llytbanner = findViewById(R.id.banner);
        LinearLayout llytbanner1 = findViewById(R.id.banner1);
        Utils.BannerAdLoad(llytbanner, llytbanner1, getApplicationContext());

        shareBtn = findViewById(R.id.imageView_share);
        rightArrowBtn = findViewById(R.id.imageView_rightrowlist);
        leftArrowBtn = findViewById(R.id.imageView_leftarrowlist);
        downloadBtn = findViewById(R.id.imageView_download);
        wallpaperBtn = findViewById(R.id.imageView_wallpaper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);

        // On Marshmallow and above without the permission, this opens the permission dialog while
        // setup goes on below.
        isStoragePermissionGranted();

        Bundle extras = getIntent().getExtras();
        // With no extras, position keeps its default 0; a bundle without the key also yields 0
        // from getInt.
        if (extras == null) {
            currentPosition = 0;
        } else {

            position = extras.getInt("position");
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        leftArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tab = viewPager.getCurrentItem();
                // ViewPager clamps the index, so left on the first page or right on the last one
                // leaves the page unchanged.
                viewPager.setCurrentItem(tab - 1);
            }
        });

        rightArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tab = viewPager.getCurrentItem();
                viewPager.setCurrentItem(tab + 1);
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        wallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), this, getResources().getStringArray(R.array.imagename));
        viewPager.setAdapter(adapter);
        // The page is set after setAdapter because the pager has no pages to select before that.
        // An out-of-range position is clamped, so asking for 10 with five images gives currentItem
        // 4.
        viewPager.setCurrentItem(position);
        currentItem = viewPager.getCurrentItem();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Requests the write storage permission on Marshmallow and above
     */
    private boolean isStoragePermissionGranted() {
        // Below API 23 the permission comes with installation, so true is returned without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Request code 1 comes back to onRequestPermissionsResult; false means the dialog
                // was started, not that the user refused.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }


    @Override
    protected void onResume() {
        // Utils.onDismiss and the flag run before super.onResume; onDestroy clears the flag again.
        Utils.onDismiss();
        Utils.checkFullscreen = true;

        super.onResume();
    }


}
