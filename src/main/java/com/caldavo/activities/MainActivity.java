package com.caldavo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.fragments.HomeFragment;
import com.caldavo.fragments.MenuFragment;
import com.caldavo.model.PostListModel;

import java.util.ArrayList;

/**
 * The main screen: MenuFragment in a left sliding menu and the menu's screens in
 * R.id.fragmentContainer, the home feed first.
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * The home feed and the exclusive feed, shared with PostDetailsActivity.
     */
    public static ArrayList<PostListModel> mPostList = new ArrayList<>();
    public static ArrayList<PostListModel> mExclusivePostList = new ArrayList<>();

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActionBar(getString(R.string.home));
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                (Toolbar) findViewById(R.id.toolbar), R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        mSlidingMenu = new SlidingMenu(drawerLayout);

        if (savedInstanceState == null) {
            // The menu first: content screens call MenuFragment.hideMenus, which needs its view.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menuContainer, new MenuFragment())
                    .replace(R.id.fragmentContainer, new HomeFragment())
                    .commit();
        }
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Shows the fragment in the content container; back returns to the screen before it.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Starts this screen again, so that a new language shows everywhere.
     */
    public void restartActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isOpen()) mSlidingMenu.toggle();
        else super.onBackPressed();
    }

    /**
     * Results of requests that a fragment started through this activity (the camera, billing)
     * are handed on to the fragments too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) != 0) return;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The left menu, opened and closed by toggle().
     */
    public static class SlidingMenu {
        private final DrawerLayout drawerLayout;

        SlidingMenu(DrawerLayout drawerLayout) {
            this.drawerLayout = drawerLayout;
        }

        public boolean isOpen() {
            return drawerLayout.isDrawerVisible(GravityCompat.START);
        }

        public void toggle() {
            if (isOpen()) drawerLayout.closeDrawer(GravityCompat.START);
            else drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
