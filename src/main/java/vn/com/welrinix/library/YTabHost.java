package vn.com.welrinix.library;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TabHost;

public class YTabHost{
	
	private int count=0;
	private final TabHost tabHost;
	

	public YTabHost(TabActivity activity)
	{
		tabHost=activity.getTabHost();
	}
	
	public  int AddTab (String tag,Drawable img,Class<? extends Activity> clazz)
	{
		count++;
		TabHost.TabSpec spec=tabHost.newTabSpec("TabSpec_"+count);
		spec.setIndicator(tag,img);
		Intent intent =new Intent(tabHost.getContext(),clazz);
		spec.setContent(intent);
		tabHost.addTab(spec);
		return count;
	}
	
}
