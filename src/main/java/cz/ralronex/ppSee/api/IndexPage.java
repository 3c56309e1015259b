package cz.ralronex.ppSee.api;

/** An index page of thumbnails */
public interface IndexPage {

   /** Return the page at the offset from this one, or null */
   IndexPage getNextPage( int offset );

   /** Return a file name of the page */
   String getFileName();

   /** Return the details shown on this page */
   Detail[] getDetails();
}
