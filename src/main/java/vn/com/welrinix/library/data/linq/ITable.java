/*
 * Empty generic marker interface with no members to implement.
 */
package vn.com.welrinix.library.data.linq;

public interface ITable<T> {
	
}
