package vn.com.welrinix.library;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class YPagerAdapter extends FragmentPagerAdapter  implements ViewPager.OnPageChangeListener {
	private final ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();
	private final Context context;
	public YPagerAdapter(FragmentActivity context, ViewPager pager) {
		super(context.getSupportFragmentManager());
		this.context=context;
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}
	public void AddPage(Class<? extends Fragment> clazz,String titleTab, Bundle args)
	{
		PageInfo page=new PageInfo(clazz, titleTab, args);
		mPages.add(page);
		notifyDataSetChanged();
	}
	@Override
	public Fragment getItem(int position) {
		PageInfo page=mPages.get(position);
		return Fragment.instantiate(context, page.fragmentClass.getName(), page.args);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return  mPages.get(position).Title;
	}
	@Override
	public int getCount() {
		return mPages.size();
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	static final class PageInfo {
		private final String Title;
		private final Bundle args;
		private final Class<? extends Fragment> fragmentClass;
		PageInfo(Class<? extends Fragment> cls,String tab,Bundle args) {
			Title=tab;
			this.args=args;
			this.fragmentClass=cls;
		}
	}
}
