/*
 * Serializable DbType subclass with no members of its own.
 */
package vn.com.welrinix.library.data;

public class DbLong extends DbType {

	private static final long serialVersionUID = 2670740224760438544L;
}
