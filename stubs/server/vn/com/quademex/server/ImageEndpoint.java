// Stand-in for the company's server: GET /images/<name>.png, the pictures named in the master data
// (StoreList.ImageUrl, Helper.Photo, PromotionSKU.Photo). Each is a small solid square whose colour
// comes from the name.
package vn.com.quademex.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public final class ImageEndpoint implements Endpoint {
    private static final int SIZE = 64;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    @Override
    public Reply answer(Request request) throws IOException {
        String name = request.path().substring(request.path().lastIndexOf('/') + 1);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
