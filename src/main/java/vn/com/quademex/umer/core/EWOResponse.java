/*
 * Wraps a reply as a status string, a message and an optional data object. Factory methods build
 * each status, and the predicates read the status back. The three fields are marked as mapped
 * columns of the EntityInfo base. The predicates compare the status ignoring case, so a reply
 * whose status was read as "ok" still counts as success.
 */
package vn.com.quademex.umer.core;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class EWOResponse extends EntityInfo {

	/**
	 * Returns an empty string instead of null or whitespace-only text, so callers can display the
	 * message directly.
	 */
	public String getMessage() {
		if (!StringUtils.IsNullOrWhiteSpace(message)) {
			return message;
		} else {
			return "";
		}
	}

	/**
	 * Default reply for an unhandled request: an error with a fixed message and no data.
	 */
	public static EWOResponse create() {
		return new EWOResponse("ERROR", "Function not found !", null);
	}

	public static EWOResponse createError(String message) {
		return new EWOResponse("ERROR", message, null);
	}

	public static EWOResponse createRemind(String message) {
		return new EWOResponse("REMIND", message, null);
	}

	public static EWOResponse createSuccess(String message, Object data) {
		return new EWOResponse("OK", message, data);
	}

	public static EWOResponse createSuccess(String message) {
		return new EWOResponse("OK", message, null);
	}

	public static EWOResponse createConfirm(String message, Object data) {
		return new EWOResponse("CONFIRM", message, data);
	}

	public static EWOResponse createConfirm(String message) {
		return new EWOResponse("CONFIRM", message, null);
	}

	/* Constructor */
	public EWOResponse(String result, String message, Object data) {
		super();
		this.result = result;
		this.message = message;
		this.data = data;
	}

	@Column
	public String result;

	@Column
	public String message;

	@Column
	public Object data;

	public boolean isSuccess() {
		return result != null && result.equalsIgnoreCase("OK");
	}

	public boolean isRemind() {
		return result != null && result.equalsIgnoreCase("REMIND");
	}

	public boolean isError() {
		return result != null && result.equalsIgnoreCase("ERROR");
	}

	public boolean isConfirm() {
		return result != null && result.equalsIgnoreCase("CONFIRM");
	}
}
