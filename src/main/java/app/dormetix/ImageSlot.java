/*
 * Holds one cached image together with the file it came from and a pending request for another
 * file. A caller first records the wanted file with request, then hands the loaded image to
 * commitImage. commitImage makes the request current and clears it in one synchronized step.
 * Readers take the image and file through synchronized getters on the same lock.
 */
package app.dormetix;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**contains the cached image and/or the request for image*/
public class ImageSlot{
        private Image image;
        public  ImageItem currentFile;
        private ImageItem requestedFile = null;
        /* flag showing how the buffer should be allocated
         */
        public  boolean largeBuffer;
        public ImageSlot(){clear();}
        public synchronized void commitImage(Image image){
           // commitImage needs a pending request; without one, BufferException is thrown and the
           // cached image stays.
           if(requestedFile==null ){
              throw new BufferException("A requestedFile is not defined!\n Large Buffer Request:" + largeBuffer +"\n Old file: " +currentFile);
           }
            //atomic replacement of old image and request
           setCurrent(requestedFile, image);
        }
        
        /**Atomic replacement of cached image*/
        private synchronized void setCurrent(ImageItem file, Image img){
           image = img;
           currentFile = file;
           requestedFile = null;
        }

        /**Clears the cached image and the current file*/
        public synchronized void clear(){
           // The pending request and largeBuffer are left as they are.
           currentFile = null; image = null;
        }

        /**
         * Only the file moves here: the image is kept and the request is not cleared.
         */
        public synchronized void makeRequestCurrent() { currentFile = requestedFile; }
        public synchronized ImageItem getCurrentFile() { return currentFile; }

        public synchronized Image getImage() { return image; }
        public synchronized BufferedImage getBufferedImage() {
           if (image instanceof BufferedImage){ return ((BufferedImage)image); }
           // Any other Image is drawn once into an opaque RGB buffer that replaces the cached
           // image, so later calls return that same buffer. Its width and height must already be
           // known.
           BufferedImage reservedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
           Graphics g =reservedImage.createGraphics();
           g.drawImage(image,0,0,null);
           g.dispose();
           image = reservedImage;
           return  reservedImage;
        }

        
        /**Returns the requested file*/
        public synchronized ImageItem getRequestedFile() { return requestedFile; }

        
        public synchronized void request(ImageItem file, boolean big){ 
           // A new request overwrites any earlier one that was not yet committed.
           requestedFile = file ;
           largeBuffer = big;
        }

        public boolean isLargeBuffer() {
           return largeBuffer;
        }
        
        public String toString(){

           return ("file: "
                  + (currentFile==null?"empty":currentFile.getPath())) + "\t requestedFile: "
                  + (requestedFile==null?"empty":requestedFile.getPath());
        }
     }
