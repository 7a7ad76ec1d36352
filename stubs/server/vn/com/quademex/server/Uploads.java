// Stand-in for the company's server: what the app uploaded, kept in memory for tests to read.
// Upload endpoints call server.uploads().add(request, user); a test reads server.uploads().all()
// or withFunction("MER") etc. (each upload keeps its path, FUNCTION, user, parameters and files).
package vn.com.quademex.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class Uploads {
    public record Upload(String path, String function, UserStore.User user, Map<String, String> params,
                         List<Request.FilePart> files) {}

    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    public Upload add(Request request, UserStore.User user) {
        Upload upload = new Upload(request.path(), request.param("FUNCTION"), user, request.params(), request.files());
        uploads.add(upload);
        return upload;
    }

    public List<Upload> all() {
        return List.copyOf(uploads);
    }

    public List<Upload> withFunction(String function) {
        return uploads.stream().filter(u -> function.equalsIgnoreCase(u.function())).collect(Collectors.toList());
    }
}
