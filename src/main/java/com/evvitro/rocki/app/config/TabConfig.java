/*
 * Supplies five parallel arrays that describe the four bottom tabs: label strings, inactive icons,
 * highlighted icons, fragment classes and drawables. Callers read them by index, so entry i of
 * each array belongs to the same tab. Adding or reordering a tab means changing all five methods
 * in step.
 */
package com.evvitro.rocki.app.config;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.fragment.album.AlbumFragmentTutk;
import com.evvitro.rocki.app.fragment.personal.PersonalRockiFragment;
import com.evvitro.rocki.app.fragment.privilegeshare.fragment.PrivilegeShareRockiFragment;
import com.evvitro.rocki.app.fragment.sego.SegoFragmentTutk;

public class TabConfig {

	
	public int[] getTabsTxt() {
		return new int[] { R.string.tab_rocky1, R.string.tab_rocky2, R.string.tab_rocky3, R.string.tab_rocky4 };
	}

	
	public int[] getTabsImg() {
		return new int[] { R.mipmap.tab_sego_choose_no, R.mipmap.tab_friends_choose_no,
				R.mipmap.tab_privilege_share_no, R.mipmap.tab_person_choose_no };
	}

	
	public int[] getTabsImgLight() {
		return new int[] { R.mipmap.tab_sego_choose, R.mipmap.tab_friends_choose,
				R.mipmap.tab_privilege_share, R.mipmap.tab_person_choose };
	}

	
	/**
	 * Index 0 to 3 line up with the label and icon arrays. Each call returns a new array.
	 */
	public Class[] getFragments() {
		return new Class[] { SegoFragmentTutk.class, AlbumFragmentTutk.class,
                PrivilegeShareRockiFragment.class, PersonalRockiFragment.class};
	}

	
	public int[] getSrc() {
		return new int[] { R.drawable.tab_device, R.drawable.tab_photo,
				R.drawable.tab_share, R.drawable.tab_mine };
	}
}
