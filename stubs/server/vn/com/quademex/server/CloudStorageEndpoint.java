// Stand-in for the cloud storage the app puts photos and audio into (core.CloudUtility):
// POST /upload/<bucket>/<folder>/<name> with the bytes as one multipart part. They are kept under
// that path (server.uploads(), no user: the storage knows none). The answer is a ResponseModel:
// 200 with Content "<bucket>/<folder>/<name>", the CloudPath; 400 when no bytes come.
package vn.com.quademex.server;

public final class CloudStorageEndpoint implements Endpoint {
    static final String PREFIX = "/upload/";
    private final StandInServer server;

    CloudStorageEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        if (request.files().isEmpty() || request.files().get(0).bytes().length == 0) {
            return UploadDataEndpoint.model(400, "Không có dữ liệu");
        }
        server.uploads().add(request, null);
        return UploadDataEndpoint.model(200, request.path().substring(PREFIX.length()));
    }
}
