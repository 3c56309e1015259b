package cz.ralronex.ppSee.api;

/**
 * The class is needed for: inserting a predefined text (multiple languages) to a templates
 */
public interface Util {

   /**
    * Fixed output file names. Beanshell scripts read them through a Util reference at run time,
    * while compiled Java callers keep the value they were built with. Changing one means
    * rebuilding those callers and updating anything that links to the old name.
    */
   static public final String SHOW_INTRO = "showintro.html";
   static public final String SHOW       = "show.html";

   /** Return a text from the resource file for the textName key
    */
   Note getText(String textName);

   /** Return a text from the resource file for the parameter and keyFor keys
    */
   Note getText(String parameter, String keyFor);

   /** Return actual charset */
   String getCharset();

   /** Return name of this application */
   String getApplName();

   /** Return version of this application */
   String getVersion();

   /** Return link to headers of HTML file */
   String getLink2Css( );

   /** Return link to headers of HTML file */
   String getLink2Css( String parameter );

   /** Return text "powered by" */
   Note getPoweredByText( );

   /** Return text "powered by" */
   Note getPoweredBy( );

   /** Return a keyword of left keys (for bsh only) */
   Note getKeyNameLeft();

   /** Return a keyword of right keys (for bsh only) */
   Note getKeyNameRight();

   /** Return a keyword of escape key (for bsh only) */
   Note getKeyNameEsc();

   /** Return a keyword of space key (for bsh only) */
   Note getKeyNameSpace();

   /** Return a tag for the previous button (for Bsh only) */
   Note getButtonTagPrev();

   /** Return a tag for the next button (for Bsh only) */
   Note getButtonTagNext();

   /** Return a tag for the main menu button (for Bsh only) */
   Note getButtonTagMenu();

   /** Return a tag for the index button (for Bsh only) */
   Note getButtonTagIndex();

   /** Return a tag for the slideshow start button (for Bsh only) */
   Note getButtonTagShow();

}
