package app.dormetix;

import cz.ralronex.tools.Core;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

// ******************************************************************************
//                        class ImageUtils  
// ******************************************************************************
public class ImageUtils
{
    public  static final Integer NEG_ONE    = new Integer(-1)
                ,ZERO       = new Integer(0)
                ,ONE        = new Integer(1)
                ,TWO        = new Integer(2)
                ,FIVE       = new Integer(5)
                ,TEN        = new Integer(10)
                ;

    private static Boolean windowsFlag = null;



    /** A wrapper around Throwable.printStackTrace() */
    public static void printErrorTrace(final String msg)
    {
        new AppException(msg).printStackTrace();
    }


    public static String getFileExtension(final File f)
    {
        final String s  = f.getName();
        final int    i  = s.lastIndexOf(".");
        // A name with no dot, or whose only dot is its first character such as ".profile", has no
        // extension; "a.tar.gz" gives "gz".
        return (  ( i <= 0 )  ?  ""  :  s.substring(i + 1)  );
    }


    /**
     * Get a configuration file. The return is the directory of the Core code source
     * plus a simple class name of the object (or the object itself if it is a String) plus a suffix.
     * The default suffix is ".ini".
     */
    public static File locateConfigFile(
            final Object object
            ,final String suffix)
    {
        String p = (new Core()).getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
        // The location of a jar such as ".../lib/app.jar" is cut after its last '/' to give its
        // directory ".../lib/". A location already ending in '/' is a directory and is kept whole.
        final int i = 1 + p.lastIndexOf('/');
        if (i > 0 && i < p.length())
        {
            p = p.substring(0, i);
        }
        if (!Paths.javaVersion.startsWith("1.3"))
        {
            try
            {
                // Percent escapes such as "%20" are decoded to plain characters. If decoding
                // fails, the error is printed and the encoded path is kept.
                p = (new URI(p)).getPath();  // Decode escaped characters in a path
            }
            catch (final Throwable t)
            {
                t.printStackTrace();
            }
        }
        // A null object gives an empty name, so the file is just the directory plus the suffix;
        // resolveNamedFile relies on this.
        String n = object instanceof String
                ? (String)object
                : (object == null
                  ? "" : object.getClass().getName()
                  );
        // Everything up to the last dot is dropped, for a class name and for a String alike, so
        // "my.cfg" gives the name "cfg".
        final int j = 1 + n.lastIndexOf(".");
        if (j > 0)
        {
            n = n.substring(j);  // Remove a package name
        }

        final String s = (suffix == null) ? ".ini"   : suffix;
        final String f = p.replace('/', Paths.fileSeparator.charAt(0)) + n + s;
        return new File(f);
    }


    public static final File resolveConfigFile(
            final Object object)
    {
        return ImageUtils.locateConfigFile(object, null);
    }


    public static final File resolveConfigFile(
            final Object object
            ,final boolean anyway)
    {
        return ImageUtils.resolveConfigFile(object, anyway, null);
    }


    public static File resolveConfigFile(
            final Object object
            ,final boolean anyway
            ,final String suffix)
    {
        Object    user_home  = null;
        final File config    = ImageUtils.locateConfigFile(object, suffix);
        final File ret;

        if ("Windows 95,Windows 98".indexOf(Paths.osName) >= 0)
        {
            // On the listed systems only the file next to the code is used.
            ret = ( anyway  ||  config.isFile() )  ?  config  :  null;
        }
        else
        {
            // The per-user directory is a dot plus the bare name, for example "~/.Foo/Foo.ini" for
            // a class Foo, and "~/.init/..." for a null object.
            final String userIni = ".".concat( object == null ? "init" : ImageUtils.locateConfigFile(object, "").getName() );
            final File user = new File(Paths.userHome + Paths.fileSeparator + userIni, config.getName());
            // With anyway set, the user file is returned even when it is missing. Otherwise an
            // existing user file wins, then an existing file next to the code, and null if neither
            // exists.
            ret = ( !anyway  &&  !user.isFile() )  ?  ( config.isFile() ? config : null )  :  user;
        }
        return ret;
    }


    public static File resolveNamedFile(final String name)
    {
        return ImageUtils.locateConfigFile(null, name == null ? "file" : name);
    }


    /**
     * The method replaces each occurrence of replace[i][0] inside a text by replace[i][1].
     * A null replacement is written as "null". The matches are applied in the order
     * of their positions and a match overlapping a previous one is skipped.
     */
    public static String replaceTokens(
            String entireText
            ,final String[][] replace)
    {
        int rl = entireText.length();  // returned string length

        final ArrayList list =  new java.util.ArrayList(2 * replace.length);    // List of MatchPosition elements

        for (int i = 0; i < replace.length; ++i)
        {
            final String border = replace[i][0];
            int pos = 0;
            if (border != null)
            {
                for (; ( pos = entireText.indexOf(border, pos) ) >= 0 ; pos += border.length())
                {
                    String value = replace[i][1];
                    if (value == null)  value = "null";
                    list.add(new MatchPosition(pos,replace[i]));
                    // Only a capacity estimate: matches later skipped as overlapping are still
                    // counted. For "aXbX" with X to "12" the estimate is 4 + 2 * 1 = 6.
                    rl += value.length() - border.length();
                }
            }
        }

        // The overlap test below assumes the matches are in ascending position order, as the
        // method comment describes.
        Collections.sort(list);

        final StringBuffer result = new StringBuffer(rl);

        int prevPosition = 0;

        for (int i = 0; i < list.size(); ++i)
        {
            final MatchPosition  mp     = (MatchPosition)list.get(i);
            // A match beginning inside text already replaced is dropped. With tokens "ab" and "bc"
            // in "abc", only "ab" is replaced and the match at 1 is skipped.
            if (mp.position() >= prevPosition)
            {
                result.append(entireText.substring(prevPosition, mp.position()));
                // A null replacement is appended by StringBuffer as "null", which agrees with the
                // length counted above.
                result.append( mp.value()[1] );
                prevPosition  = mp.position() + mp.value()[0].length();
            }
        }

        result.append(entireText.substring(prevPosition));

        return result.toString();
    }


    public static String formatMessage(
            String inputText
            ,final String[] args)
    {
        final String[][] strings = new String[args.length][2];
        for (int i = 0; i < strings.length; i++)
        {
            // Placeholders are "{0}", "{1}" and so on, in argument order: "File {0} of {1}" with
            // "a" and "b" gives "File a of b".
            strings[i][0] = "{" + i + "}";
            strings[i][1] = args[i];
        }
        return ImageUtils.replaceTokens(inputText, strings);
    }


    public static final String formatMessage(
            String inputText
            ,final String parameter)
    {
        return ImageUtils.formatMessage(inputText, new String[] {parameter});
    }


    public static final String formatMessage(
            String inputText
            ,final String parameter1
            ,final String parameter2)
    {
        return ImageUtils.formatMessage(inputText, new String[] {parameter1, parameter2});
    }


    public static String joinStrings(
            final String[] ss
            ,final String div)
    {
        // A null or empty div means plain concatenation. Every element must be non-null, since its
        // length is summed first.
        final boolean hasDivider = div != null && div.length() > 0;

        int length  = 0;

        if (ss.length > 1 && hasDivider)
        {
            length += ((ss.length - 1) * div.length());
        }

        for (int i = 0; i < ss.length; length += ss[i++].length());

        final StringBuffer sb = new StringBuffer(length);

        for (int i = 0; i < ss.length; ++i)
        {
            if (hasDivider && (i > 0))
            {
                sb.append(div);
            }
            sb.append(ss[i]);
        }
        return sb.toString();
    }


    public static final String joinStrings(final String[] st)
    {
        return ImageUtils.joinStrings(st, "");
    }


    /** The method shows a CardLayout card named "card" followed by the index */
    public static void showCard(final Container container, final int index)
    {
        ((CardLayout) container.getLayout()).show( container, "card".concat( String.valueOf(index) ) );
    }


    /** Show a card for relevant object */
    public static void showCard(final Container container, final Component cc)
    {
        ((CardLayout) container     .getLayout()).show( container, cc.getName());
    }


    /** Get an absolute classpath of a resource */
    public static String getPackageResourcePath(
            final Class controller
            ,final String filename)
    {
        // The file name is appended straight after the package path, so it must start with '/':
        // for class app.dormetix.X, "/pictures/ok.gif" gives
        // "/app/dormetix/pictures/ok.gif".
        return "/" + controller.getPackage().getName().replace('.','/').concat(filename);
    }


    /** Get a package resource */
    public static URL getPackageResource(
            final Class controller
            ,final String filename)
    {
        return controller.getResource(ImageUtils.getPackageResourcePath(controller, filename));
    }


    /** Load a picture from a package directory named "pictures" */
    public static ImageIcon loadPictureIconSafe(
            final String name
            ,final Class controller)
    {
        ImageIcon loadedIcon = null;

        try
        {
            final URL home = ImageUtils.getPackageResource(controller, "/pictures/".concat(name));
            // A missing resource gives a null URL, and the failure is caught, so this method
            // returns null instead of throwing.
            loadedIcon = new ImageIcon(home);
        }
        catch (final Throwable t)
        {
            t.printStackTrace();
        }

        return loadedIcon;
    }


    /**
     * The method load a picture from the package pictures directory.
     * It throws an exception if the picture is not found.
     */
    public static ImageIcon loadPictureIcon(
            final String name
            ,final Class controller)
    {
        final URL url = ImageUtils.getPackageResource(controller, "/pictures/".concat(name));
        return ImageUtils.loadImageIcon(url);
    }


    /**
     * The method load an image from an URL
     * by an ImageIO reader chosen by the file suffix.
     */
    public static ImageIcon loadImageIcon(final URL url)
    {

        final String fname  = url.getFile();
        BufferedImage bimg  = null;
        ImageInputStream iis = null;
        InputStream urlStream = null;
        try
        {
            final int i = fname.lastIndexOf('.');
            // The reader is chosen by the text after the last dot of the URL file part; with no
            // dot the whole name is used as the suffix.
            final String  suffix  = ( i < 0 ) ? fname : fname.substring(i + 1);
            final Iterator  it = ImageIO.getImageReadersBySuffix(suffix);
            if (! it.hasNext())
            {
                throw new AppException("Readers group have not next Reader section.");
            }
            // Only the first registered reader for the suffix is tried, and only image 0 is read.
            final ImageReader  ir = (ImageReader)it.next();
            urlStream = url.openStream();
            iis  =  ImageIO.createImageInputStream( urlStream );
            ir.setInput(iis, false);
            bimg = ir.read(0, ir.getDefaultReadParam());
        }
        catch (final Throwable t)
        {
            throw new IllegalStateException("The image " + url + " cannot be read.", t);
        }
        finally
        {
            try
            {
                if (iis != null)
                {
                    iis.close();
                    iis = null;
                }
                // Closing the image stream leaves the stream of the URL open.
                if (urlStream != null) urlStream.close();
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }

        return new ImageIcon(bimg);
    }


    /** Load an icon from the pictures directory of the Core package */
    public static ImageIcon loadCoreIcon(final String imageName)
    {
        return ImageUtils.loadPictureIconSafe(imageName, Core.class);
    }


    /** It can return null if an icon is not available */
    public static ImageIcon okIcon()
    {
        return ImageUtils.loadCoreIcon("b_ok.gif");
    }


    /** It can return null if an icon is not available */
    public static ImageIcon cancelIcon()
    {
        return ImageUtils.loadCoreIcon("b_canc.gif");
    }


    /**
     * The method parse a color from a string.
     * A string starting with the # character is read as a hexadecimal RGB code,
     * for example a string "#FF00FF" returns a purple color.
     * Other strings are looked up as color constants of the class java.awt.Color, for example "YELLOW" or "black".
     * It is possible using -(minus) character instead _(underscore), for example "light-gray" corresponds to "LIGHT_GRAY".
     */
    public static Color parseColor(String inputColor) throws AppException
    {
        Color  color;

        try
        {
            inputColor = inputColor.trim();
            if (inputColor.startsWith("#"))
            {
                // Exactly six hex digits after '#' are read. Characters after them are ignored,
                // and a shorter string fails and is reported as an AppException below.
                final int rgb = Integer.parseInt(inputColor.substring(1, 7), 16);
                color = new Color(rgb);
            }
            else
            {
                // Upper-casing lets "black" and "BLACK" both find a constant, and '-' becomes '_'
                // so "light-gray" finds LIGHT_GRAY. An unknown name fails in getDeclaredField.
                final Field  field  = Color.class.getDeclaredField(inputColor.replace('-', '_').toUpperCase());
                color  = (Color) field.get(null);
            }
        }
        catch (final Throwable t)
        {
            // Every failure, including a null input, is rethrown as this AppException with the
            // original cause attached.
            throw new AppException("Can't convert a string \"" + inputColor + "\" to Color object", t);
        }

        return color;
    }


    public static final String toHexString(final Color c)
    {
        // The extra 0x01000000 bit forces exactly seven hex digits, so leading zeros survive when
        // the first digit is cut off: blue 0x0000FF becomes "10000ff" and then "0000ff". Digits
        // are lower case.
        final String ret = Integer.toHexString( 0x01000000 | (c.getRGB() & 0x00FFFFFF));
        return ret.substring(1);
    }


    /** The method returns a localized string depending on Locale parameter. */
    public static String getLocalizedString(final String key, final Locale locale)
    {
        return ImageUtils.getBundleString(key, locale);
    }


    /** The method returns a Locale display name, first letter is upper */
    public static String getLanguageDisplayName(final Locale locale)
    {
        // The language name is written in that language itself, so German gives "Deutsch". It is
        // empty when the locale has no language.
        final StringBuffer ret = new StringBuffer(locale.getDisplayLanguage(locale));
        if (ret.length() > 0)
        {
            ret.setCharAt(0, Character.toUpperCase(ret.charAt(0)));
        }
        return ret.toString();
    }


    /**
     * The method return a String from a resource bundle belongs to the Core class.
     * The resource bundle contains keys with a dot as first character in some messages, buttons, titles, etc.
     */
    public static String getBundleString(final String key, final Locale locale)
    {
        final ResourceBundle b = ResourceBundle.getBundle(Core.class.getName(), locale);
        return b.getString(key);
    }


    /**
     * The method show an "About" dialog box.
     * The translator parameter and the locale parameter can be null.
     */
    public static void showAboutDialog(
            final Object parent
            ,final String version
            ,final String license
            ,final String home
            ,final String born
            ,final String ide
            ,final String translator
            ,final Locale guiLocale
            ,final Icon   icon)
    {
        final String  title =  ( parent instanceof javax.swing.JFrame )  ?  (( javax.swing.JFrame) parent).getTitle()
                        :  ( parent instanceof javax.swing.JDialog )  ?  (( javax.swing.JDialog) parent).getTitle()
                        :  ( parent instanceof Component )  ?  (( Component) parent).getName()
                        :  ( parent instanceof String    )  ?  (String)parent : parent.getClass().getName();

        final Locale locale = guiLocale == null ? LocaleCatalog.defaultLocale : guiLocale;
        String[] translatorDescription = new String[] {};

        // The translator row is added only for a non-blank translator.
        if (translator != null && translator.trim().length() > 0)
        {
            translatorDescription = new String[] {
                "<tr><td valign=\"top\"><b>",  getLocalizedString(".about.trans",     locale),  " </b></td><td><b>: "
                ,translator
                ,"</b></td></tr>"
                };
        }

        int  copyrightYear  = Math.max(2005, Calendar.getInstance().get(Calendar.YEAR));
        if (copyrightYear > 2014)  copyrightYear  = 2014;

        final String[] resultArray = {
                "<html>", "<font face=\"Lucida Sans\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">",
                "<tr><td><b>", getLocalizedString(".about.program",   locale), " </b></td><td><b>: ",   title,  " ",  getLocalizedString(".about.version", locale),      " ", version,  "</b></td></tr>",
                "<tr><td><b>", getLocalizedString(".about.copyright", locale), " </b></td><td><b>: \u00a9 " + copyrightYear, " Alex Sample</b>", "</td></tr>",
                "<tr><td><b>", getLocalizedString(".about.license",   locale), " </b></td><td><b>: ",   license, "</b></td></tr>",
                "<tr><td><b>", getLocalizedString(".about.home",      locale), " </b></td><td><b>: ",   home, "</td></tr>",
                "<tr><td><b>", getLocalizedString(".about.finished",  locale), " </b></td><td><b>: ", born, "</b></td></tr>",
                "<tr><td><b>", getLocalizedString(".about.ide",       locale), " </b></td><td><b>: ",   ide, "</b></td></tr>",
                "<tr><td><b>Java </b></td><td><b>: ", Paths.javaVersion, " - ", Paths.javaVendor, "</b></td></tr>",
                ImageUtils.joinStrings(translatorDescription),
                "</table></font></html>"
                };

        JOptionPane.showMessageDialog(
            ( parent instanceof Component ) ? (Component)parent : null
            ,ImageUtils.joinStrings(resultArray)
            ,getLocalizedString(".about.about", locale)
            ,JOptionPane.INFORMATION_MESSAGE
            ,icon
            );

    }


    /** Copy a source (a File, a file name or a URL) into the target file */
    public static void copyToFile(final Object source, final File target) throws IOException
    {
        // The source is opened before the target is created, so a missing source file throws
        // before an existing target is truncated.
        final InputStream is = source instanceof File   ? new FileInputStream((File) source)
                : source instanceof String ? new FileInputStream((String) source)
                : source instanceof URL    ? ((URL) source).openConnection().getInputStream()
                : null;
        try (final BufferedInputStream  in  = new BufferedInputStream(is);
             final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target)))
        {
            int c;
            while ((c = in.read()) != -1)
            {
                out.write(c);
            }
        }
    }


    /** The method returns True only if the "Cp1250" charset encoding is supported. */
    public static boolean isCp1250Available()
    {
        return Charsets.isSupported ( "Cp1250" );
    }


    /** The method call a method isCp1250Available() and throws a LocaleException if it is false */
    public static void requireCp1250() throws LocaleException
    {
        if ( ( ! isCp1250Available() ) )
        {
            throw new LocaleException();
        }
    }


    /** The method sets the frame location and size relatively to current screen resolution. Input values are in pixels */
    public static void setWindowSize(final Window frame, int width, int height)
    {
        final Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();

        //--- Limit the size to the screen ---
        if (width  <= 0 || width  > screenSize.width )
        {
           width  = screenSize.width;
        }

        if (height <= 0 || height > screenSize.height )
        {
            height = screenSize.height;
        }

        // The window is packed before it is resized, so its components get a layout first.
        frame.pack();
        frame.setSize     ( new Dimension( width, height));
        // The window is centred on the screen: an 800x600 window on a 1920x1080 screen goes to
        // (560, 240).
        frame.setLocation ( (screenSize.width - width) / 2, (screenSize.height - height) / 2);
    }


    /**
     * The method show a pop-up menu when a mouse right button pressed
     * @return True when a popup is shown.
     */
    public static boolean showPopupIfRightClick(
            final javax.swing.JPopupMenu popupMenu
            ,final java.awt.event.MouseEvent e)
    {
        boolean returnValue = false;

        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
        {
            // The menu opens a few pixels up and to the left of the pointer.
            popupMenu.show((Component) e.getSource(), e.getX() - 5, e.getY() - 10);
            returnValue = true;
        }
        return returnValue;
    }


    /** A simply method for showing a modal dialog with "Error" message */
    public static void showErrorMessage(final String message, final AppContext context)
    {
        ImageUtils.showOptionMessage(message, "MsgError", new String[]{"MsgB.OK"}, JOptionPane.ERROR_MESSAGE, context);
    }


    /** Show option message (JOptionPane) */
    public static void showOptionMessage(
            final String message
            ,final String title
            ,final String[] options
            ,final int optionType
            ,final AppContext context)
    {
        final String  intMessage    = context.translate(message);
        final String  intTitle      = context.translate(title);
        final String[] intOptions    = ImageUtils.translateAll(context.getLocalization(), options);
        // The options must not be empty; the first translated option is the default button.
        JOptionPane.showOptionDialog(
                context.owner()
                ,intMessage, intTitle
                ,JOptionPane.YES_NO_CANCEL_OPTION, optionType
                ,null
                ,intOptions, intOptions[0]);
    }


    /** Copy a string into a system clipboard */
    public static void copyToClipboard(final String s)
    {
        final StringSelection stringSelection =  new StringSelection(s);
        final Clipboard clipboard =  Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }


    /**
     * Get a class date.
     * @return A date in format: <code>"yyyy/MM/dd"</code>
     * @param object is either a class or object instance
     * @param context - Can be null
     */
    public static String formatClassDate(final Object object, final AppContext context)
    {
        String b;

        try
        {
            final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            final Date d = getClassDate(object);
            b = df.format(d);
        }
        catch (final Throwable t)
        {
            // Any failure gives an empty string; it is logged to the context when one is given and
            // printed otherwise.
            b = "";
            if (context == null)
            {
                t.printStackTrace();
            }
            else
            {
                context.logError("getDateOfClass", t);
            }
        }
        return b;
    }


    /**
     * Get a class date.
     *
     * @param object is either a class or an object instance
     * @return Date
     */
    public static Date getClassDate(final Object object) throws IOException
    {
        Date date = null;

        if (object == null)
        {
            return date;
        }

        final Class oclas  = object instanceof Class ? (Class) object : object.getClass();
        String  cp     = oclas.getProtectionDomain().getCodeSource().getLocation().getFile();
        try
        {
            cp = (new URI(cp)).getPath();       // Decode escaped characters
        }
        catch (final Throwable t)
        {
            t.printStackTrace();
        }
        final String  fname  = oclas.getName().replace('.','/').concat(".class");
        final long t;

        // For a jar, the time of the class entry is used; otherwise the modification time of the
        // class file below the classpath directory. A missing class file gives time 0.
        if (cp.endsWith(".jar"))
        {
            try (ZipFile zip = new ZipFile(cp)) { t = zip.getEntry(fname).getTime(); }
        }
        else
        {
            final File f = new File(cp, fname);
            t = f.lastModified();
        }

        date = new Date(t);
        return date;
    }




    /**
     * The method returns true if the file represents a root of a drive.
     * On Windows a path starting with a backslash with no other backslash
     * after the second character is tested too, if it does not exist.
     *
     * @param file The tested file, it can be null.
     */

    public  static boolean isDriveRoot(final File file)
    {
        // A root has an empty name. On Windows, a missing absolute path of the form "\x" with its
        // last backslash at index 1 also counts as a root.
        final boolean    retVal  =  file != null
                            &&  (   file.getName().length() == 0
                            ||  (   isWindows()
                                &&  file.getAbsolutePath().startsWith("\\")
                                &&  file.getAbsolutePath().lastIndexOf('\\') == 1
                                &&  !file.exists()
                                )
                            );
        return  retVal;
    }




    /**
     * The method returns a directory name suitable for display.
     * @param f  The directory, it can be null.
     * @return An empty string for null, the absolute path for a drive root, else the file name.
     */

    public  static String getDisplayPath(final File f)
    {
        return
            (
            f == null
            ?  ""
            :  isDriveRoot(f) ? f.getAbsolutePath() : f.getName()
            );
    }


    /** Is a current run OS from the Windows family? */
    public static boolean isWindows()
    {
        if (windowsFlag == null)
        {
            // The result is computed once and cached.
            windowsFlag = Paths.osName.startsWith("Windows") ? Boolean.TRUE : Boolean.FALSE;
        }
        return windowsFlag;
    }


    /**
     * The method returns true if a current file system doesn't distinguish the upper and lower letter case.
     */
    public static boolean isCaseInsensitiveFs()
    {
        // File.equals follows the platform's case rule for path names and does not access the
        // disk.
        return (new File("a")).equals(new File("A"));
    }


    /** The Thread.sleep() methods can throws InterruptedException */
    public static boolean sleepSafely(final long milliseconds)
    {
        boolean returnValue = false;
        try
        {
            Thread.sleep(milliseconds);
            returnValue = true;
        }
        catch (final InterruptedException e)
        {
            // returns false
        }
        return returnValue;
    }


    /** Translate all messages by a catalog and returns a array of translated messages */
    public static String[] translateAll(final LocaleCatalog catalog, final String[] messages)
    {
        final String[] returnArray  = new String[messages.length];

        for (int i = 0; i < messages.length; i++)
        {
            returnArray[i] = catalog.translate(messages[i]);
        }
        return returnArray;
    }


    public static void createDirectory(
            final File root           // Directory to create
            ,final String errorMessage)  // Error message. Can be null.
        throws  AppException
    {
        if (!root.isDirectory())
        {
            Throwable t = null;
            boolean creating;
            try
            {
                // An existing directory is left alone. If mkdirs returns false, for example
                // because a plain file already has that name, an AppException is thrown with "{0}"
                // in the message replaced by the path.
                creating  =  root.mkdirs();
            }
            catch (final Throwable t1)
            {
                t = t1;
                creating  =  false;
            }

            if (!creating)
            {
                final String intErrMessage = ImageUtils.formatMessage(
                    (errorMessage == null) ? "I Can't Create a Directory \"{0}\". " : errorMessage
                    ,root +"");

                throw new AppException(intErrMessage, t);
            }
        }
    }


    /** Returns the reversed string */
    public static String reverseString(final String a)
    {
        return new StringBuffer(a).reverse().toString();
    }


    /** Change spinner's value */
    public  static void handleSpinnerWheel(
            final MouseWheelEvent e
            ,final MessageLog messageLog)
    {
        try
        {
            final javax.swing.JSpinner spinner = (javax.swing.JSpinner)e.getSource();
            // Rotation toward the user is positive, so zero or negative rotation steps forward. A
            // null value at a model bound leaves the spinner unchanged.
            final boolean next = (e.getWheelRotation() <= 0);
            final Object  value = next ? spinner.getNextValue() : spinner.getPreviousValue();

            if (value != null)
            {
                spinner.setValue(value);
            }
        }
        catch (final Throwable ex)
        {
            final String s = "Spinner was changed by a MouseWheelMoved event.";
            if (messageLog != null)
            {
                messageLog.log(s, ex, (byte) 4);
            }
            else
            {
                System.err.println(s);
                ex.printStackTrace();
            }

        }
    }


    /** Removes ".." parts from the absolute path of a file by names only */
    public  static File normalizeFile(final File inputFile)
    {
        File inpFile = inputFile;

        if (inpFile == null)
          return inpFile;

        // Only an exact java.io.File is kept as it is; an instance of any subclass is replaced by
        // a plain File of its absolute path.
        if (! inpFile.getClass().equals(File.class))
        {
          inpFile  = new File( inpFile.getAbsolutePath() );
        }

        final String a = inpFile.getAbsolutePath();

        // Paths with no ".." part are returned unchanged; "." parts are never removed.
        if (a.indexOf(Paths.fileSeparator + "..") < 0)
            return inpFile;

        final StringBuffer b = new StringBuffer( a.length() );
        final ArrayList    c = new ArrayList(16);  // Source list
        final ArrayList    d = new ArrayList(16);  // Target list

        // Fills source list
        for( File i = inpFile; i != null; i = i.getParentFile() )
        {
            // A root has an empty name, so getDisplayPath gives its absolute path, for example "/"
            // or "C:\", as the first element.
            c.add( getDisplayPath( i ) );
        }

        // The walk goes from the root down, and each ".." drops the element before it: /a/b/../c
        // gives "/", "a", "c".
        for ( int i = c.size() - 1; i >= 0; i--)
        {
            final String s  = (String) c.get(i);
            if ( s.equals("..") )
            {
                // A ".." with nothing left to remove leaves the input unchanged.
                if (d.size() == 0)  return inpFile;
                d.remove( d.size() - 1 );
            }
            else
            {
                d.add( s );
            }
        }

        for ( int i = 0; i < d.size(); i++)
        {
            if ( i > 0 )
              b.append( Paths.fileSeparator);
            // The separator after the root doubles it, as in "//a"; java.io.File reduces the
            // doubled separator when the path is built.
            b.append( d.get(i) );
        }
        return new File(b.toString());
    }


    /**
     * The method returns a path of parameter "file" relatively to the directory
     * "startDir".
     */
    public static String getRelativePath(
            final File startDir
            ,final File file)
    {
        String returnValue = null;

        if (file == null)
        {
            returnValue = null;
        }
        else
        if (startDir == null)
        {
            returnValue = file.getAbsolutePath();
        }
        else
        if (startDir.equals(file))
        {
            // This equality check runs before normalisation, so paths that differ only by ".."
            // parts still go through the full comparison.
            returnValue = ".";
        }
        else
        {
            final File file1 = normalizeFile(startDir);
            final File file2 = normalizeFile(file);
            // Fill paths
            final ArrayList list1  = new ArrayList(8);
            final ArrayList list2  = new ArrayList(8);
            int i  = 0, j  = 0;
            {
                for (File a = file1; a != null; list1.add(a), a  =  a.getParentFile(), i++ );
            }

            {
                for (File a = file2; a != null; list2.add(a), a  =  a.getParentFile(), j++ );
            }

            Collections.reverse(list1);
            Collections.reverse(list2);

            // A equal tree section
            int k  = 0;
            {
                // k becomes the number of leading path elements the two paths share, counted from
                // the root.
                for(k = 0; k < list1.size() && k < list2.size() && list1.get(k).equals(list2.get(k)); k++);
            }

            final StringBuffer  relatPath  = new StringBuffer(64);

            // The ".." path section
            for (int p = k; p < i; p++)
            {
                if (relatPath.length() > 0)
                    relatPath.append(Paths.fileSeparator);
                relatPath.append("..");
            }

            // A foreign path section
            for (int p = k; p < j; p++)
            {
                if (relatPath.length() > 0)
                    relatPath.append(Paths.fileSeparator);

                relatPath.append(( (File) list2.get(p) ).getName() );
            }

            returnValue  =  relatPath.toString();
        }

        return returnValue;
    }


    /** THe method parses a string to Locale object. */
    public static Locale parseLocale(final String  locale)
    {
        // The multiple used underscore is supported, for example the string "in_ID_ID_SAMP" is parsed
        final int a = locale.indexOf('_');
        final int b = locale.indexOf('_', a + 1);
        final int c = locale.length();
        // A missing separator is treated as the end of the string, so "en" gives ("en", "", ""),
        // "en_US" gives ("en", "US", "") and "in_ID_ID_SAMP" gives ("in", "ID", "ID_SAMP"): every
        // part after the second underscore stays in the variant.
        final int d = a < 0 ? c : a;
        final int e = b < 0 ? c : b;

        return new Locale( locale.substring(0, d)
            ,d < c ? locale.substring(d + 1, e) : ""
            ,e < c ? locale.substring(e + 1, c) : ""
            );
    }


    /** The method find in the "data" array a last item equal to "match" string */
    public static Comparable findLastMatch(final Comparable match, final Object[] data)
    {
        int i;
        Comparable returnValue = null;

        if (match == null)
        {
            returnValue = match;
        }
        else
        {
            for (i  = data.length - 1; i >= 0 && !match.equals(data[i]); i--);
            returnValue  =  ( i < 0 ) ? null : (Comparable) data[i];
        }

        return returnValue;
    }


    /** The method returns True for two objects, arrays of bytes or arrays of objects when they are equal */
    public static boolean deepEquals(final Object a, final Object b)
    {
        boolean returnValue = false;

        if (a == b)
        {
            returnValue = true;
        }
        else
        if (a == null || b == null)
        {
            returnValue = false;
        }
        else
        if (a instanceof Object[] && b instanceof Object[])
        {
            returnValue = ImageUtils.arraysEqual((Object[]) a, (Object[]) b);
        }
        else
        if (a instanceof byte[] && b instanceof byte[])
        {
            returnValue = ImageUtils.arraysEqual((byte[]) a, (byte[]) b);
        }
        else
        {
            // Values other than arrays are compared with compareTo, not equals, when they are
            // Comparable, so BigDecimal 1.0 and 1.00 count as equal.
            returnValue = ImageUtils.compareNullSafe(a, b) == 0;
        }

        return returnValue;
    }


    /** The method can compare two Object[] arrays. */
    public static final boolean arraysEqual(final Object[] a, final Object[] b)
    {
        // Arrays.equals compares elements with equals, so nested arrays inside are compared by
        // identity only.
        return java.util.Arrays.equals(a, b);
    }


    /** The method can compare two byte[] arrays. */
    public static final boolean arraysEqual(final byte[] a, final byte[] b)
    {
        return java.util.Arrays.equals(a, b);
    }


    /**
     * Compares two objects, a null value is greater than any other value.
     * Objects that are not Comparable are compared by their string values.
     */
    public static int compareNullSafe(final Object a, final Object b)
    {
        int returnValue = 0;

        if (a == b)
        {
            returnValue = 0;
        }
        else
        if (a == null)
        {
            // Null sorts after every non-null value.
            returnValue = 1;
        }
        else
        if (b == null)
        {
            returnValue = -1;
        }
        else
        if ( a instanceof Comparable )
        {
            // A Comparable compared with an object of another type may throw ClassCastException.
            returnValue = ((Comparable) a).compareTo(b);
        }
        else
        {
            // Objects that are not Comparable are ordered by their toString text.
            returnValue = (a + "").compareTo(b + "");
        }

        return returnValue;
    }


    /** Returns true if the charset encodes the characters 0 to 127 to the same byte values */
    public  static boolean isIdentityCharset( final Charsets cs)
    {
        final char[]  chars = new char[0x80];

        for (int i = chars.length - 1; i >= 0; --i)
        {
            chars[i] = (char) i;
        }

        // The encoded output must have exactly one byte per character and each byte must equal its
        // code; an encoding that adds bytes, such as a byte order mark, fails the length check.
        final byte bytes[] = cs.encode(new String ( chars ));
        if ( bytes.length != chars.length )  return false;

        int i;
        for (i = chars.length - 1; i >= 0 && bytes[i] == (byte) i; --i);

        return (i < 0);
    }


    /** Get a URL address to an help file */
    public static URL getHelpUrl(
            String address
            ,final Class  controller
            ,final Locale locale)
    {
        final String fileType;
        String bookMark = null;
        final int a = address.lastIndexOf('.');
        final int b = address.lastIndexOf('#');
        // A '#' counts as a bookmark only when it follows the last '.', so "help.html#top" splits
        // into "help.html" and "#top".
        if (a >= 0 && b > a)    // #Bookmark
        {
          bookMark = address.substring(b);
          address = address.substring(0, b);
        }
        fileType = a < 0 ? "" : address.substring(a);

        final String controllerDir  =  "/html/";
        // With a locale, the language code goes before the extension: "help.html" with German
        // gives "/html/help_de.html". A name without a dot just gets "_de" appended.
        final URL    pageUrl  =  locale == null
                    ?  ImageUtils.getPackageResource(controller, controllerDir + address)
                    :  ImageUtils.getPackageResource(
                           controller
                           ,(  controllerDir
                             + address.substring(0, address.length() - fileType.length()) + "_"
                             + locale.getLanguage() + fileType
                           )
                       );

        URL backurl = pageUrl;
        if (bookMark != null && bookMark.length() > 0)
        {
          try
          {
            // The bookmark is resolved against the page URL. If that fails, the page is shown
            // without it.
            backurl = new URL(pageUrl, bookMark);
          }
          catch (final Throwable t)
          {
            // The URL without the bookmark is used
          }
        }
        return backurl;
    }


    /** Show a help page depending on a current locale */
    public static void showHelpPage(
            final String htmlFilename
            ,final Class  controller
            ,final javax.swing.JTextPane  informationPane
            ,final AppContext context)
    {
        if (informationPane.isEditable())
        {
            informationPane.setEditable(false);
        }

        URL url = null;
        try
        {
            try
            {
                url = ImageUtils.getHelpUrl(htmlFilename, controller, context.getLocale());
                informationPane.setPage(url);
            }
            catch (final IOException ex)
            {
                // The file may not exist for current locale
                url = ImageUtils.getHelpUrl(htmlFilename, controller, null);
                informationPane.setPage(url);
            }
        }
        catch (final Throwable t)
        {
            context.logError("Can't show help: "+ url, t, (byte) 8);
            informationPane.setText("ReadMe is not available.\n (" + url + ")");
        }
    }


    /** The method adds a MouseWheel support to a field */
    public static void addWheelSupport(
            final javax.swing.JSpinner spinner
            ,final AppContext context)
    {
        spinner.addMouseWheelListener(new MouseWheelListener()
            {
                public void mouseWheelMoved(final MouseWheelEvent e)
                {
                    ImageUtils.handleSpinnerWheel(e, context == null ? null : context.messageLog());
                }
            });
    }


    /** Create a spinner for date input */
    public static javax.swing.JSpinner createDateSpinner(final String format, final AppContext context)
    {

        final javax.swing.JSpinner returnValue = new WheelSpinner( new javax.swing.SpinnerDateModel());
        returnValue.setEditor (new javax.swing.JSpinner.DateEditor(returnValue, format));
        ImageUtils.addWheelSupport(returnValue, context);

        return returnValue;
    }


    /** Create a spinner for numeric input */
    public static javax.swing.JSpinner createNumberSpinner(
            final Integer min
            ,final Integer max
            ,final Integer step
            ,final AppContext context)
    {

        // A null min is used both as the initial value and as the lower bound Integer.MIN_VALUE,
        // and a null max becomes Integer.MAX_VALUE. The initial value is always min.
        // SpinnerNumberModel rejects a null step.
        WheelSpinner returnValue = new WheelSpinner( new javax.swing.SpinnerNumberModel(min == null   ? new Integer(Integer.MIN_VALUE) : min, min == null ? new Integer(Integer.MIN_VALUE) : min, max == null ? new Integer(Integer.MAX_VALUE) : max, step));

        ImageUtils.addWheelSupport(returnValue, context);

        return returnValue;
    }


    /**
     * Find a position of the end tag "stopString" which closes the first "startString"
     * found in the text "document" from the index "py". Nested pairs are skipped.
     * @return          a negative value when the end tag is not found.
     */
    public static int findMatchingEnd(
            final String  document
            ,final String  startString
            ,final String  stopString
            ,final int     py)
    {
      int py1  = 0;
      int py2  = 0;
      int statLevel = 1;
      int pos  = document.indexOf(startString, py);
      if (pos < 0)  return pos;
      final int shift = Math.min(startString.length(), stopString.length());

      do
      {
          // The scan counts nesting depth: it starts at 1 for the first start tag, rises on every
          // later start tag and falls on every stop tag, and stops when the depth reaches 0. For
          // "<a><a></a></a>" with "<a>" and "</a>" from 0 it returns 10, the index of the outer
          // closing tag. Stepping by the shorter tag length moves the search past the token just
          // counted.
          pos += shift;
          // A cached position is searched again only once the cursor has passed it, so each
          // occurrence is found once.
          if (py1 < pos)  py1 = document.indexOf(startString, pos);
          if (py2 < pos)  py2 = document.indexOf(stopString, pos);

          if (py2 < 0)  break;

          pos = (py1 < 0) ? py2 : ( (py1 < py2) ?  py1 : py2 );
          // The next token is the nearer of the two positions. It counts as a stop tag only if the
          // text there really starts with stopString; anything else counts as a start tag.
          final String compare = document.substring(pos, pos + stopString.length());
          statLevel += compare.equals(stopString) ? -1 : 1;
      }
      while (statLevel > 0);
      // Without a matching stop tag the result is the negative value from indexOf, as the method
      // comment promises.
      if (py2 < 0)  pos = py2;

      return pos;
    }


    /** Returns true when a java interpret is version 1.5 or later */
    public static boolean isJava15OrLater()
    {
        // Version strings are compared as text, so "1.6.0" counts as at least "1.5".
        return Paths.javaVersion.compareTo("1.5") >= 0;
    }


    /**
     * Box or create an Integer object of the passed int value.
     * This method utilizes the storage of reusable boxed Integer objects.
     *
     * @param i
     *          The int value for which the Integer is requested.
     *
     * @return Integer object for the int value requested.
     */
    public static Integer boxInteger(final int i)
    {
        Integer returnValue = null;

        // Only -1, 0, 1, 2, 5 and 10 return shared instances; every other value returns a new
        // object, so comparing results with == is only meaningful for those six.
        switch ( i )
        {
            case(-1)    :
                returnValue = NEG_ONE;
                break;

            case(0)     :
                returnValue = ZERO;
                break;

            case(1)     :
                returnValue = ONE;
                break;

            case(2)     :
                returnValue = TWO;
                break;

            case(5)     :
                returnValue = FIVE;
                break;

            case(10)    :
                returnValue = TEN;
                break;

            default     :
                // create a new Integer object
                returnValue = new Integer(i);
        }

        return returnValue;
    }


    /** The method returns a StackTrace message */
    public static StringBuffer getStackTraceText(final Throwable t)
    {
        final StringWriter mes  = new StringWriter();
        String title  = null;

        if (t == null)
        {
            title  = "Undefined exception (null).";
            mes.write(title);
        }
        else
        {
            title = t + "";
            final PrintWriter  errIO = new PrintWriter(mes);
            errIO.println(title);
            t.printStackTrace(errIO);
            errIO.flush();
        }

        return mes.getBuffer();
    }


    /** The method is smarter than String.length() == 0 */
    public static boolean isEmpty(final String string)
    {
        return string == null || string.length() == 0;
    }


    public  static boolean isNotEmpty(final String string)
    {
        return !isEmpty(string);
    }


    /** The method returns an index of the last "match" item on the array "rowData", or -1 when it fails */
    public  static int lastIndexOfString(final String[] rowData, final String match)
    {
        int i;
        // Every element must be non-null, because equals is called on the element. A null match
        // never matches and gives -1.
        for (i = rowData.length - 1; i >=0 && ! rowData[i].equals(match); --i);
        return i;
    }


    /** The Class.forName() method replacement, it throws NoClassDefFoundError if the class is not found */
    public  static Class classForName(final String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (final ClassNotFoundException t)
        {
            // The checked ClassNotFoundException becomes an unchecked error that keeps its cause,
            // so lazy lookups can be written inline as expressions.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(t);
        }
    }


    /** A hidden file listed anyway: a parameter file (".init", as the parameter file dialog offers) */
    public static boolean isAlwaysVisible(final File f)
    {
        return f.isFile() && f.getName().toLowerCase().endsWith(".init");
    }

}
