package cz.ralronex.ppSee.api;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * For Beanshell usage
 */
public interface Api extends HtmParams {

   /**
    * An Api reference in a script also reaches every Htm.* key in HtmParams, since Api extends
    * that interface, so scripts need no second type for key names.
    */
   static public final String NO = "";

   /**
    * HTML 4.01 Strict doctype as a compile-time constant. Java callers copy its text when
    * compiled, so an edit reaches them only after they are rebuilt.
    */
   static public final String DOCTYPE_401_STRICT =
      "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/1999/REC-html401-19991224/strict.dtd\">";

   /** Return a source directory */
   File getSourceDirectory();

   /** Return a target directory */
   File getTargetDirectory();

   /** Return a class Util with helping functions */
   Util getUtil();

   /** Escape a string and return a new HTML string */
   String toHtml(String input);

   /** Return a beanshell parameter */
   Object getParam(String key);

   /** Return actual locale */
   Locale getLocale();

   /** Return actual number of files of local walker */
   int getCountOfFiles();

   /** Return actual number get images of local walker */
   int getCountOfImages();

   /** Invoke a beanshell method with one argument */
   Object bsh(String method, Object argument);

   /** Evaluate beanshell expression */
   Object bsh(String expression);

   /** Write a message to log */
   void log(Object message, Throwable t);

   /** Write a message to log */
   void log(Object message);

   /** Return actual album object */
   Album getAlbum();

   /** Return a context object */
   Object getContext();

   /** Return language code */
   String getLang();

   /** Return formatted header text for the date */
   Note formatHedader(Date time);

   /** Return formatted picture text for the date */
   Note formatPicture(Date time);

   /** Return text for the copyright mark according the current settings*/
   String formatMark( Date time );

   /** If a page is a preview the method can return true. */
   boolean isPreviewMode();

   /** Return the CSS value of the background image: for a page when forPage, else for the style sheet */
   String getBackgroundImageCss(boolean forPage);
}
