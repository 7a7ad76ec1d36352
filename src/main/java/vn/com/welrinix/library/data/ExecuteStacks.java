/*
 * ArrayList of ExecuteStackItem entries that adds only a serial version id.
 */
package vn.com.welrinix.library.data;

import java.util.ArrayList;

public class ExecuteStacks extends ArrayList<ExecuteStackItem> {

	private static final long serialVersionUID = 4906330118804816641L;
}
