/*
 * Hosts two tabs in a ViewPager: MySharingsFragment and SharedDevicesFragment, titled from the
 * application resources. setupView builds the fragment list once, and the adapter returns those
 * same instances by index, so each tab keeps its own state. The share label is pushed down by the
 * notch height from MainTabActivityNew.tools so it clears the display cutout.
 */
package com.evvitro.rocki.app.fragment.privilegeshare.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.segopetlib.app.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.MainTabActivityNew;
import com.evvitro.rocki.app.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeShareRockiFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_privilege_share_rocki;
    }

    @Override
    public void setupView() {
        SlidingTabLayout sTabLayout = (SlidingTabLayout) findViewById(R.id.sTabLayout);

        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        setMargins(tv_share, 0, MainTabActivityNew.tools.getNotchHight(), 0, 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.share_viewpager);

        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MySharingsFragment());
        fragmentList.add(new SharedDevicesFragment());

        // Returns the prebuilt fragments by index; the titles passed to the tab layout must stay
        // in the same order as fragmentList.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewPager.setAdapter(adapter);
        sTabLayout.setViewPager(viewPager, new String[]{MyApplication.getInstance().getResources().getString(R.string.tab_frag_share_top1),
                MyApplication.getInstance().getResources().getString(R.string.tab_frag_share_top2)});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets all four margins only when the view's layout params support margins; otherwise the view
     * is left as it is. requestLayout makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
