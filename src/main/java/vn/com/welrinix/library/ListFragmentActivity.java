package vn.com.welrinix.library;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Set;

import vn.com.welrinix.library.entities.EntityInfo;

public abstract class ListFragmentActivity<T extends EntityInfo> extends YFragmentActivity {
	
	private ListFragmentAdapter adapter;
	private List<T> data;

    private class ListFragmentAdapter extends BaseAdapter
    {

		private final ListView lv;
		public ListFragmentAdapter(ListView lv) {
			super();
			this.lv=lv;
			lv.setAdapter(this);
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
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T entity = (T)getItem(position);
			YView view = null;
			if(convertView==null)
			{
				//XML->VIEW
				view=YView.from(getApplicationContext(), getItemViewId(), parent);
			}
			else
			{
				view=YView.from(convertView);
			}
			//GET & SET VALUE
			Set<String> keys=entity.keys();
			if(keys!=null && keys.size()>0)
			{
				for(String key:keys)
				{
					YView tv=view.find(key);
					if(tv!=null)
					{
						tv.setValue(entity.get(key));
					}
				}
			}
			//BUILD ITEM VIEW
			buildItemView(position,view);
			return view.getView();
		}
		
    }
	/**
	 * Sets the list to show, before or after onResume.
	 */
	protected void setData(List<T> data) {
		this.data = data;
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
    private ListView getListView(){
		return find(getListViewId()).AsListView();
	}
	protected abstract int getListViewId();
	protected abstract int getItemViewId();
	
	/**
	 * Override this method for custom item view (set text, image resource,... for each elements of list view)
	 * @param position 
	 * @param itemView
	 */
	protected void buildItemView(int position, YView itemView)
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		adapter = new  ListFragmentAdapter(getListView());
		super.onResume();
	}
	
}
