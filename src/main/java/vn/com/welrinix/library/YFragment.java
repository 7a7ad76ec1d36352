package vn.com.welrinix.library;

import androidx.fragment.app.Fragment;

public class YFragment extends Fragment {

	/**
	 * LOAD DYNAMIC VIEW BY ID
	 * 
	 * @param id
	 * @return YView
	 */
	public YView find(int id) {
		return YView.find(getView(), id);
	}
	/**
	 * LOAD DYNAMIC VIEW BY NAME
	 * 
	 * @param name
	 * @return YView
	 */
	public YView find(String name) {
		return YView.from(getView()).find(name);
	}
	
}
