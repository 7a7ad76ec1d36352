// Stand-in for the company's server: POST /UploadImage2021.ashx and /UploadAudio2021.ashx, one
// photo or recording with its fields. UploadImageService2021 sends the file as a multipart part;
// UploadImageCloudService2021 sends FUNCTION *_CLOUD with the CloudPath of a file already put in
// the cloud storage (CloudStorageEndpoint). Each is kept with its user. The answer is a
// ResponseModel: 200 with the file's name, 400 when no file comes or the CloudPath names nothing
// the storage holds, 401 for an unknown token.
package vn.com.quademex.server;

public final class UploadFileEndpoint implements Endpoint {
    private final StandInServer server;

    UploadFileEndpoint(StandInServer server) {
        this.server = server;
    }

    @Override
    public Reply answer(Request request) {
        UserStore.User user = server.userFor(request);
        if (user == null) return UploadDataEndpoint.model(401, UploadDataEndpoint.BAD_TOKEN);
        String function = String.valueOf(request.param("FUNCTION"));
        if (function.endsWith("_CLOUD")) {
            String cloudPath = request.param("CloudPath");
            if (server.uploads().all().stream().noneMatch(u -> u.path().equals(CloudStorageEndpoint.PREFIX + cloudPath))) {
                return UploadDataEndpoint.model(400, "Không tìm thấy tệp trên cloud: " + cloudPath);
            }
        } else if (request.files().isEmpty() || request.files().get(0).bytes().length == 0) {
            return UploadDataEndpoint.model(400, "Không có tệp " + function);
        }
        server.uploads().add(request, user);
        String name = request.param("FileName") != null ? request.param("FileName") : request.param("Audio_name");
        return UploadDataEndpoint.model(200, "Đã nhận " + name);
    }
}
