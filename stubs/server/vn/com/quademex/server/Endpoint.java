// Stand-in for the company's server: one answer of it (one path). Each endpoint is a small
// class registered with one line in StandInServer.routes().
package vn.com.quademex.server;

public interface Endpoint {
    Reply answer(Request request) throws Exception;
}
