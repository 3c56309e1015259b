package cz.ralronex.ppSee;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds the main window as main() does (without the splash screen) for tests under Xvfb, and
 * closes the unregistered notice it shows at start.
 */
public final class WindowFixture {

    private WindowFixture() {
    }

    /** Opens the window on a folder or an image file. */
    public static PPSee open(File folderOrFile) {
        return open(folderOrFile.getAbsolutePath());
    }

    /** Opens the window with the given command-line arguments, waits for the start notice and closes it. */
    public static PPSee open(final String... args) {
        final PPSee ppsee = onEdt(() -> {
            PPSee p = new PPSee(args, null, false);
            p.show();
            return p;
        });
        closeNotice(ppsee, 10000L);
        idle();
        return ppsee;
    }

    /** Stops the background work and disposes the window (the exit of the program is not run). */
    public static void close(final PPSee ppsee) {
        if (ppsee == null) return;
        onEdt(() -> {
            if (ppsee.folder != null && ppsee.folder.getBackgroundTask() != null) ppsee.folder.getBackgroundTask().cancel();
            if (ppsee.folder != null && ppsee.folder.getImageCache() != null) ppsee.folder.getImageCache().shutdown();
            ppsee.dispose();
            return null;
        });
    }

    /** Waits for the modal notice owned by the window and closes it. */
    public static boolean closeNotice(PPSee ppsee, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            for (final Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && w.getOwner() == ppsee && find(w, JOptionPane.class) != null) {
                    onEdt(() -> { w.dispose(); return null; });
                    return true;
                }
            }
            sleep(50);
        }
        return false;
    }

    /** Waits until the background scan of the folder has ended and its repaints have run. */
    public static void waitForBackground(PPSee ppsee) {
        long end = System.currentTimeMillis() + 20000L;
        while (ppsee.folder.getBackgroundTask() != null && System.currentTimeMillis() < end) sleep(50);
        idle();
    }

    /** Runs on the event thread and returns the result; failures are rethrown. */
    public static <T> T onEdt(final Callable<T> task) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (Throwable t) {
                    error.set(t);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error.get() instanceof RuntimeException) throw (RuntimeException) error.get();
        if (error.get() instanceof Error) throw (Error) error.get();
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    /** Lets the event thread run everything queued so far. */
    public static void idle() {
        for (int i = 0; i < 3; i++) onEdt(() -> null);
    }

    /** A field of the window (or of any object), also a private one. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name);
    }

    /** Presses a key (with modifiers, e.g. InputEvent.ALT_DOWN_MASK) on a component, on the event thread. */
    public static void press(final Component target, final int keyCode, final int modifiers) {
        onEdt(() -> {
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        idle();
    }

    /** The first component of the type inside the container, or null. */
    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Writes a JPEG of the size; with a date it carries EXIF DateTimeOriginal and an interoperability index. */
    public static File writeJpeg(File file, int width, int height, Date exifDate) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(file.getName().hashCode() | 0x404040));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.white);
        g.drawLine(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        byte[] jpeg = out.toByteArray();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jpeg, 0, 2); // SOI
            if (exifDate != null) fos.write(exifSegment(exifDate));
            fos.write(jpeg, 2, jpeg.length - 2);
        }
        return file;
    }

    /** APP1 segment: IFD0 -> Exif SubIFD (DateTimeOriginal) -> Interop IFD (index "R98"). */
    private static byte[] exifSegment(Date date) {
        byte[] text = (new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(date) + "\0").getBytes(StandardCharsets.US_ASCII);
        ByteBuffer t = ByteBuffer.allocate(94);
        t.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(8);
        t.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        t.putShort((short) 2);
        t.putShort((short) 0x9003).putShort((short) 2).putInt(20).putInt(56);
        t.putShort((short) 0xA005).putShort((short) 4).putInt(1).putInt(76);
        t.putInt(0);
        t.put(text);
        t.putShort((short) 1).putShort((short) 0x0001).putShort((short) 2).putInt(4).put("R98\0".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        byte[] tiff = t.array();
        ByteBuffer seg = ByteBuffer.allocate(4 + 6 + tiff.length);
        seg.put((byte) 0xFF).put((byte) 0xE1).putShort((short) (2 + 6 + tiff.length));
        seg.put("Exif\0\0".getBytes(StandardCharsets.US_ASCII)).put(tiff);
        return seg.array();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
