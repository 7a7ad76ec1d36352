package vn.com.quademex.umer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.quademex.umer.R;
import vn.com.quademex.umer.entities.ResponseModel;

/** The request classes against a loopback server that records the last request it gets. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    private volatile int status = 200;
    private volatile byte[] reply = new byte[0];
    private volatile String uri, type, auth, body;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            uri = ex.getRequestMethod() + " " + ex.getRequestURI();
            type = ex.getRequestHeaders().getFirst("Content-Type");
            auth = ex.getRequestHeaders().getFirst("Authorization");
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("umer.server", base);
    }

    @After
    public void stop() {
        System.clearProperty("umer.server");
        server.stop(0);
    }

    private void reply(int code, String text) {
        status = code;
        reply = text.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void serverSettingRewritesEveryUrl() throws Exception {
        assertEquals(base + "/DownloadData?FUNCTION=DOWNLOADPL",
                HttpUtils.serverUrl("https://pipeline.retail-audit.example/DownloadData?FUNCTION=DOWNLOADPL"));
        assertEquals("/sdcard/Unime/a.jpg", HttpUtils.serverUrl("/sdcard/Unime/a.jpg"));
        reply(200, "ok");
        assertTrue(HttpsUtils.canConnect(new URL("https://app.example/")));
        assertEquals("GET /", uri);
        reply(503, "down");
        assertFalse(HttpsUtils.canConnect(new URL("https://app.example/")));
        System.clearProperty("umer.server");
        assertEquals("https://app.example/x.ashx?a=1", HttpUtils.serverUrl("https://app.example/x.ashx?a=1"));
    }

    @Test
    public void formPostsAndTokenHeader() throws Exception {
        reply(200, "1");
        assertEquals("1\n", HttpUtils.post("https://app.example/CheckSurveyAnswer.ashx",
                map("FUNCTION", "CHECKSURVEY", "ShiftCode", "L", "Note", "Đã xong & hết")));
        assertEquals("POST /CheckSurveyAnswer.ashx", uri);
        assertTrue(type.startsWith("application/x-www-form-urlencoded"));
        assertTrue(URLDecoder.decode(body, "UTF-8").contains("Note=Đã xong & hết"));
        assertTrue(body.contains("FUNCTION=CHECKSURVEY"));
        assertNull(auth);

        reply(200, "{\"StoreList\":[]}");
        assertEquals("{\"StoreList\":[]}", HttpUtils.postPL("https://pipeline.retail-audit.example/DownloadData?FUNCTION=DOWNLOADPL",
                map("access_token", "tok"), "tok"));
        assertEquals("POST /DownloadData?FUNCTION=DOWNLOADPL", uri);
        assertEquals("Bearer tok", auth);
        assertTrue(body.contains("access_token=tok"));

        reply(500, "boom");
        for (boolean pl : new boolean[]{false, true}) {
            try {
                if (pl) HttpUtils.postPL("https://x.example/a", map(), "t"); else HttpUtils.post("https://x.example/a", map());
                throw new AssertionError("no IOException on HTTP 500");
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void multipartUploads() throws Exception {
        reply(200, "");
        assertTrue(HttpUtils.uploadViaHttp("https://upload.example/UploadDataV3.ashx", map("FUNCTION", "MER"),
                new byte[][]{"[{\"ShopId\":7}]".getBytes(StandardCharsets.UTF_8)}));
        assertTrue(type.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"data0\"; filename=\"data0\""));
        assertTrue(body.contains("[{\"ShopId\":7}]"));
        assertTrue(body.contains("name=\"FUNCTION\"\r\n\r\nMER"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        Files.write(file.toPath(), "photo-bytes".getBytes(StandardCharsets.UTF_8));
        reply(202, "");
        assertTrue(HttpUtils.uploadFile("https://upload.example/UploadImageV3.ashx", map("FUNCTION", "PHOTO"), file));
        assertEquals("POST /UploadImageV3.ashx", uri);
        assertTrue(body.contains("name=\"uploadfile\"; filename=\"IMG_1.jpg\""));
        assertTrue(body.contains("photo-bytes"));
        assertTrue(body.contains("name=\"filename\"\r\n\r\nIMG_1.jpg"));

        reply(500, "");
        assertFalse(HttpUtils.upload("https://app.example/UploadImageV3.ashx", map("FUNCTION", "PHOTO_CLOUD")));
    }

    @Test
    public void responseModelReplies() throws Exception {
        reply(200, "{\"StatusCode\":200,\"Content\":\"saved\",\"Data\":null}");
        ResponseModel ok = HttpUtils.uploadWithResponsePL("https://pipeline.upload.example/UploadData?FUNCTION=MER",
                map("FUNCTION", "MER"), "tok", new byte[][]{"[]".getBytes(StandardCharsets.UTF_8)});
        assertEquals(200, ok.StatusCode);
        assertEquals("saved", ok.Content);
        assertEquals("Bearer tok", auth);
        assertTrue(body.contains("name=\"data0\""));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.3gp");
        Files.write(file.toPath(), "audio".getBytes(StandardCharsets.UTF_8));
        reply(200, "{\"StatusCode\":409,\"Content\":\"duplicate\"}");
        ResponseModel refused = HttpUtils.uploadFileWithResponse("https://media.example/UploadAudio2021.ashx", map("FUNCTION", "AUDIO"), file);
        assertEquals(409, refused.StatusCode);
        assertEquals("duplicate", refused.Content);
        assertTrue(body.contains("name=\"uploadfile\"; filename=\"a.3gp\""));

        reply(403, "token expired");
        ResponseModel denied = HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", map("FUNCTION", "PHOTO_CLOUD"));
        assertEquals(403, denied.StatusCode);
        assertEquals("token expired", denied.Content);
        assertTrue(type.startsWith("application/x-www-form-urlencoded"));

        reply(200, "<html>proxy</html>");
        ResponseModel garbled = HttpUtils.uploadWithResponse("https://app.example/PosmQRInfo.ashx", map(), new byte[][]{});
        assertEquals(500, garbled.StatusCode);
        assertEquals("<html>proxy</html>", garbled.Content);

        server.stop(0);
        assertEquals(500, HttpUtils.postWithResponse("https://upload.example/UploadImage2021.ashx", map()).StatusCode);
    }

    @Test
    public void imageLoaderShowsFetchedImageOrErrorArt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        status = 200;
        reply = png.toByteArray();
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.DisplayImage("https://photos.example/shops/12.png", view);
        await(view);
        assertEquals("GET /shops/12.png", uri);
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertTrue(loader.GetFileCache("https://photos.example/shops/12.png").exists());

        reply(404, "");
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        new vn.com.welrinix.library.core.ImageLoader(RuntimeEnvironment.getApplication(), R.drawable.loading, R.drawable.ic_snapcamera)
                .DisplayImage("https://photos.example/shops/13.png", missing);
        assertEquals(R.drawable.loading, shadowOf(missing.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 250 && shadowOf(missing.getDrawable()).getCreatedFromResId() != R.drawable.ic_snapcamera; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.ic_snapcamera, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    private static void await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
