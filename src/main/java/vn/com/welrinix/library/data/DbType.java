/*
 * Abstract generic Serializable base with no members beyond its type parameter.
 */
package vn.com.welrinix.library.data;

import java.io.Serializable;

public abstract class DbType<T> implements Serializable {

}
