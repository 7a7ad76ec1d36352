/*
 * Carries login response fields: employee identity, client and server times, an access token and a
 * numeric TypeId. The three is-checks each compare TypeId with a different fixed value, so at most
 * one of them is true.
 */
package vn.com.quademex.umer.entities;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.BaseInfo;

public class JSONLogin extends BaseInfo {
	private static final long serialVersionUID = -2291911502559720140L;
	@Column
	public int EmployeeId;
	@Column
	public String EmployeeName;
	@Column
	public String LoginName;
	@Column
	public String EmployeeCode;
	@Column
	public String client_time;
	@Column
	public String server_time;
	@Column
	public String SCITimeFlag;
	@Column
	public String SCOTimeFlag;
	@Column
	public int AllowCamera;
	@Column
	public String access_token;
	@Column
	public int PositionId;
	@Column
	public int TypeId;

	/**
	 * True only when TypeId is 4; the methods below test 8 and 5.
	 */
	public boolean isGSTB() {
		return TypeId == 4;
	}

	public boolean isAMM() {
		return TypeId == 8;
	}

	public boolean isNVTB() {
		return TypeId == 5;
	}

}
