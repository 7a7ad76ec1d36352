// Stand-in for the company's server: GET / answers 200 (the app's reachability check,
// HttpsUtils.canConnect on "https://app.example/"); any other path still gets 404.
package vn.com.quademex.server;

public final class RootEndpoint implements Endpoint {
    @Override
    public Reply answer(Request request) {
        return request.path().equals("/") ? Reply.text("OK") : Reply.notFound(request.path());
    }
}
