package cz.ralronex.ppSee.api;

import java.awt.Dimension;

/**
 * Detail of an image with main details
 */
public interface Detail {

   /** Return a description of this image */
   Note getDescription();

   /** Return a short title of this image */
   Note getTitle();

   /** Return a local file for this detail */
   SFile getFile();

   /** Return area of the original image */
   Dimension getAreaOrig();

   /** Return area of the thumbnail image */
   Dimension getAreaThumbnail();

   /** Return area of the detail image */
   Dimension getAreaDetail();

   /** Return an author of image */
   Note getAuthor();

   /** Return a creation date */
   Comparable getCreated();

   /** Return pretty printed date od creation */
   Note getCreatedFormatted();

   /** Return true, if detail is a image */
   boolean isImage();

   /** Return a EXIF attribute according the name of attribute */
   Note getExif( String name );

   /** Return a file name of the detail page */
   String getDetailPageName();

   /** Return a file name of the detail image */
   String getDetailImageName();

   /** Return a file name of the thumbnail image */
   String getThumbnailImageName();

   /** Return a pointer of the file */
   int getPointerOfFile();

   /** Return a next detail in all details */
   Detail getNextDetail( int offset );

   /** Return a page containing this detail */
   IndexPage getIndexPage();

   /** Return a identifier of this detail */
   String getId();

   /** Return list of atributes */
   Attribute[] getAttributes();
}
