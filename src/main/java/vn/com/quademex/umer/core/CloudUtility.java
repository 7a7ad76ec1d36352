package vn.com.quademex.umer.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.umer.entities.HttpResponse;
import vn.com.quademex.umer.entities.ResponseModel;

/**
 * Cloud storage for photos and audio: the bytes go into a bucket under a folder, named as the
 * file. StatusCode 200 means stored, and Content is then the stored object's path (the CloudPath
 * the upload services register with the server); otherwise Content is the storage's message.
 */
public class CloudUtility {

    public static HttpResponse uploadFile(File file, String bucket, String folder, byte[] data, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        ResponseModel model = HttpUtils.uploadWithResponse("https://storage.example/upload/" + bucket + "/" + folder + "/"
                + file.getName(), params, new byte[][]{data});
        HttpResponse response = new HttpResponse();
        response.StatusCode = model.StatusCode;
        response.Content = model.Content;
        return response;
    }
}
