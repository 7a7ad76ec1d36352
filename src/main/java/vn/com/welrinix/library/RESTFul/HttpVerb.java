/*
 * Lists the request methods; verbHttp passes each constant's name to setRequestMethod.
 */
package vn.com.welrinix.library.RESTFul;

public enum HttpVerb {
	GET, POST, HEAD, PUT, DELETE
}
