package vn.com.welrinix.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import vn.com.welrinix.library.bundle.BundleManager;

public abstract class YFragmentActivity extends FragmentActivity {

	private AlertDialog alert = null;
	private BundleManager bundleManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundleManager=new BundleManager(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	public void Alert(int icon, String title, String body)
	{
		alert= new AlertDialog.Builder(this).create();
		alert.setIcon(icon);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(body);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		alert.show();
		
	}
	public void Confirm(int icon, String title, String body,DialogInterface.OnClickListener listener)
	{
		alert= new AlertDialog.Builder(this).create();
		alert.setIcon(icon);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setMessage(body);
		alert.setButton("YES", listener );
		alert.setButton2("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		alert.show();
		
	}
	
	public YView find(int id)
	{
		return YView.find(this, id);
	}
	public YView find(String id)
	{
		int viewId=getIdByName(id);
		return (viewId==0)?null:find(viewId);
	}
	
	public <T extends View> T findView (int id)
	{
		return (T) findViewById(id);
	}
	
	public static <T extends View> T findView (View view,int id)
	{
		return (T) view.findViewById(id);
	}
	public <T extends View> T findView (String name)
	{
		int viewId=getIdByName(name);
		return (viewId>0)?(T) findViewById(viewId):null;
	}
	
	public int getIdByName(String name)
	{
		return getResources().getIdentifier(name, "id",getPackageName());
	}
}
