package cz.ralronex.ppSee.api;

import java.util.Date;

/**
 * Root of data controlling a creating process of the site
 */
public interface Album {

   /** Return a page detail in actual system */
   Detail getDetail( int pointerOfFile );

   /** Return a count of details for actual system */
   int getDetailCount( );

   /** Return a detail for actual index page */
   Detail getImage( int pointerOfImages );

   /** Return a count of details */
   int getImageCount();

   /** Return index page */
   IndexPage getIndexPage( int pointerOfIndex );

   /** Return a count of pages */
   int getIndexPageCount();

   /** Return a title from the system */
   Note getTitle();

   /** Return a prologue from the system */
   Note getPrologue();

   /** Return a author of the control */
   Note getAuthor();

   /** Return a actual date */
   Date getDate();

   /** Return pretty printed date */
   Note getDateFormatted();

   /** Return list of index pages */
   IndexPage[] getIndexPages();

   /** Identifier of this album */
   String getId();

   /** Path to logo image of this album */
   String getLogo();
}
