package me.lanvavel.lanvavel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three welcome pages, each an IntroFragment with its position as the "page" argument.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {
	public IntroPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		IntroFragment fragment = new IntroFragment();
		Bundle args = new Bundle();
		args.putInt("page", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
