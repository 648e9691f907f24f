/*
 * Stand-in for the handset's MMAPI image player: it decodes a JPEG, or an "image/x-rgb565" frame
 * ("MOT16BIT", big-endian height and width, then big-endian RGB565 pixels), and its VideoControl
 * snapshot scales it ("resize=WxH"), encodes it ("encoding=jpeg", "quality=N"; PNG otherwise) or
 * hands back its thumbnail ("retrieve=yes", fitted in 40x30 or "thumbnail=WxH"), using javax.imageio.
 */
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.microedition.media.control.VideoControl;

class ImagePlayer implements Player, VideoControl {
    private final String type;
    private InputStream stream;
    private BufferedImage image;
    private int state = UNREALIZED;

    ImagePlayer(InputStream stream, String type) {
        this.stream = stream;
        this.type = type;
    }

    public void realize() throws MediaException {
        if (state != UNREALIZED) {
            return;
        }
        try {
            image = type.equals("image/jpeg") ? readJpeg(stream) : readRgb565(new DataInputStream(stream));
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        stream = null;
        state = REALIZED;
    }

    private static BufferedImage readJpeg(InputStream in) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        ImageInputStream input = ImageIO.createImageInputStream(in);
        try {
            reader.setInput(input);
            return reader.read(0);
        } finally {
            reader.dispose();
            input.close();
        }
    }

    private static BufferedImage readRgb565(DataInputStream in) throws IOException {
        byte[] magic = new byte[8];
        in.readFully(magic);
        if (!"MOT16BIT".equals(new String(magic, "ISO-8859-1"))) {
            throw new IOException("not an RGB565 frame");
        }
        int height = in.readInt();
        int width = in.readInt();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = in.readUnsignedShort();
                int r = (p >> 11) & 0x1f, g = (p >> 5) & 0x3f, b = p & 0x1f;
                img.setRGB(x, y, ((r << 3 | r >> 2) << 16) | ((g << 2 | g >> 4) << 8) | (b << 3 | b >> 2));
            }
        }
        return img;
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
    }

    public void close() {
        image = null;
        state = CLOSED;
    }

    public Control getControl(String name) {
        return name.equals("VideoControl") || name.endsWith(".VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public byte[] getSnapshot(String params) throws MediaException {
        if (image == null) {
            throw new MediaException("player not realized");
        }
        String p = "&" + (params == null ? "" : params) + "&";
        BufferedImage out = image;
        int[] size = size(p, "resize=");
        boolean thumbnail = "yes".equals(value(p, "retrieve="));
        if (thumbnail) {
            int[] box = size(p, "thumbnail=");
            box = box == null ? new int[] { 40, 30 } : box;
            size = fit(image.getWidth(), image.getHeight(), box[0], box[1]);
        }
        if (size != null) {
            out = scale(image, size[0], size[1]);
        }
        String quality = value(p, "quality=");
        try {
            if (thumbnail || "jpeg".equals(value(p, "encoding="))) {
                return jpeg(out, quality == null ? 80 : Integer.parseInt(quality));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    private static String value(String params, String key) {
        int i = params.indexOf("&" + key);
        return i < 0 ? null : params.substring(i + key.length() + 1, params.indexOf('&', i + 1));
    }

    private static int[] size(String params, String key) {
        String v = value(params, key);
        if (v == null) {
            return null;
        }
        int x = v.indexOf('x');
        return new int[] { Integer.parseInt(v.substring(0, x)), Integer.parseInt(v.substring(x + 1)) };
    }

    private static int[] fit(int w, int h, int boxW, int boxH) {
        return w * boxH > h * boxW ? new int[] { boxW, Math.max(1, h * boxW / w) }
                : new int[] { Math.max(1, w * boxH / h), boxH };
    }

    private static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return dst;
    }

    private static byte[] jpeg(BufferedImage img, int quality) throws IOException {
        BufferedImage rgb = img;
        if (img.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = scale(img, img.getWidth(), img.getHeight());
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        writer.write(null, new IIOImage(rgb, null, null), param);
        writer.dispose();
        out.close();
        return bytes.toByteArray();
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return type;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
