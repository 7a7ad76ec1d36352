/*
 * Maps Username to a nullable TEXT column of table db_Users.
 */
package vn.com.welrinix.library.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;

@Table(Name = "db_Users")
public class UserInfo {
	@Column
	public String Username;
}
