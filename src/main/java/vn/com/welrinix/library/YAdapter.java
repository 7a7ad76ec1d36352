package vn.com.welrinix.library;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import vn.com.welrinix.library.entities.EntityInfo;

public class YAdapter<T extends EntityInfo> extends BaseAdapter {
	private ArrayList<T>  data;
	private final ListView lv;
	private final int idItemView;
	private final Resources resources;
	private final Context context;
	public YAdapter(Context context,ListView lv,int idItemView) {
		super();
		this.context=context;
		this.lv=lv;
		lv.setAdapter(this);
		resources=context.getResources();
		this.idItemView=idItemView;
	}
	public void setData(ArrayList<T> data) {
		this.data = data;
		Log.i("COUNT",getCount()+"");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (data==null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return (data==null) ? null : data.get(position);
	}

	@Override
	public long getItemId(int Position) {
		return Position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T entity = (T)getItem(position);
		if(convertView==null)
		{
			//XML->VIEW
			convertView=LayoutInflater.from(context).inflate(idItemView, parent, false);
		}
		Set<String> keys = entity.keys();
		for(String key : keys)
		{
			int id=resources.getIdentifier(key, "id", context.getPackageName());
			if (id > 0)
			{
				View view=convertView.findViewById(id);
				if(view!=null && view instanceof TextView)
				{
					((TextView)view).setText(entity.getString(key));
				}
			}
		}
		convertView.setTag(entity);
		return convertView;
	}

}
