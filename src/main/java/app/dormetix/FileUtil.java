/*
 * Provides static helpers in two groups: reading and writing whole text files through a Charsets
 * value, and building java.awt.image.Kernel matrices for image convolution. Reading sizes one byte
 * array from the file length, optionally capped, and decodes it at once. Writing creates missing
 * parent folders and sends the text character by character through a buffered writer. Blur and
 * sharpen kernels come from three weights placed on the corners, edges and centre of a 3×3 grid
 * and divided by their sum, while the downscale kernel is a box average sized by the scale ratio.
 */
package app.dormetix;

import java.awt.Dimension;
import java.awt.image.Kernel;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileUtil {
    
    static public String readText(File in_file, Charsets charsets) throws AppException, FileNotFoundException, IOException { 
        // A maxLength of -1 means the whole file is read.
        return readText(in_file, charsets, -1);
    }
    
    
    static public String readText(File in_file, Charsets charsets, int maxLength) throws AppException, FileNotFoundException, IOException { 
    
        String result = null;
        
        // A null file, a directory or a missing path all end in the AppException below.
        if (in_file != null && in_file.isFile()) {
            long length = in_file.length();
            
            // A Java array is indexed by int, so longer files cannot fit in one byte array.
            if (length > Integer.MAX_VALUE ) {
               throw new AppException("File size (" + in_file + ") is too big: " + length);  
            }
            
            // A negative maxLength means no cap; for example, a 10000-byte file with maxLength
            // 4096 gets a 4096-byte array, so only the first 4096 bytes are decoded.
            if (length > maxLength && maxLength >= 0) {
               length = maxLength;  
            }
                    
            if (charsets==null) {
                charsets = Charsets.DEFAULT;
            }
            
            byte[] barray = new byte[(int)length];
            
            try (FileInputStream fileInStream = new FileInputStream(in_file)) {
                fileInStream.read(barray);
            }
            
            result = charsets.decode(barray);
        }
        else {
            throw new AppException("The file parameter \"" + in_file + "\" does not exists");
        }
        
        return result;
    }

    
    static public void writeText(File out_file, CharSequence text, Charsets charsets) throws FileNotFoundException, UnsupportedEncodingException, IOException { 
        
        writeText(out_file, text, charsets, false);
    }
    
    static public void writeText(File out_file, CharSequence text, Charsets charsets, boolean append) throws FileNotFoundException, UnsupportedEncodingException, IOException { 
        
        File dir = out_file.getParentFile();
        // A bare file name has no parent, so nothing is created for it.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        
        if (charsets==null) {
            charsets = Charsets.DEFAULT;
        }
        
        // With append false the file is truncated; with true the text goes to the end. Closing the
        // writer also flushes its buffer.
        try (BufferedWriter output = new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(out_file,append), charsets.charset) 
        )) {
            for (int i=0, i_max=text.length(); i<i_max; i++) {
                output.write(text.charAt(i));
            }
        }
    }
    

    public static Kernel createBlurKernel(int value) {
        
        Kernel result = null;
        
        // Zero or a negative value gives null, meaning no kernel. For value 50: delta 0.5, a
        // 0.125, b 0.875, total 1.875, so the eight outer cells get about 0.067 each and the
        // centre about 0.467; value 100 gives eight cells of 0.125 and a centre of 0.
        if (value > 0) {
            float delta = (float)value / 100;
            
            float a = delta * delta * delta;
            float b = 1f - a; 
            
            result = createConvolutionKernel(a,a,b);
        }
        
        return result;
    }
    
    public static Kernel createFilterKernel(int value) {
       
        Kernel result = null;
        
        // A negative value blurs by its magnitude, zero gives null, and a positive value sharpens.
        if (value < 0) {
            result = createBlurKernel(-value);
        }
        else if (value > 0) {
            
            // For value 25, delta is 1: edges -1, corners 0 and centre 5, which sum to 1, the
            // usual 3×3 sharpen.
            float delta = (float)value * 4 / 100;
            
            float a, b, c;
            
            a = 0;
            b = -delta;
            c = 1f + 4*delta;

            result = createConvolutionKernel(a,b,c);
        }
        
        return result;
    }

    public static Kernel createConvolutionKernel(float cornerCoef, float edgeCoef, float inCoef) {
        
        // Kernel matrix (3x3)
        byte[] inArray      = new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 0};  
        byte[] edgeArray    = new byte[] {0, 1, 0, 1, 0, 1, 0, 1, 0};    
        byte[] cornerArray  = new byte[] {1, 0, 1, 0, 0, 0, 1, 0, 1};  
        
        float[] result = new float[9];
        
        // Dividing by the sum of all nine weights makes them add up to 1, keeping overall
        // brightness; a zero sum is replaced by 1, so the weights stay as given and there is no
        // division by zero.
        float total =  cornerCoef * 4 + edgeCoef * 4 + inCoef;
        if (total == 0) {
            total = 1f;
        }
        
        for (int i=result.length-1; i>=0; i--) { 
             
            float value = 
                inCoef      * inArray[i] +
                edgeCoef    * edgeArray[i] +
                cornerCoef  * cornerArray[i];
            
            value = value / total;
            result[i] = value;
        }
        
        return new Kernel(3, 3, result);
    }    
    
    public static Kernel createDownscaleKernel(Dimension source, Dimension target) {

        // Integer ratios, so a zero target dimension throws ArithmeticException. For source
        // 800×600 and target 200×300 the ratios are 4 and 2, giving a 4×2 kernel of eight weights
        // at 0.125 each.
        int extraWidth = source.width / target.width;
        int extraHeight = source.height/target.height;

        // Below half size in neither direction no averaging kernel is made and null is returned.
        if (extraWidth < 2 && extraHeight < 2) {
            return null;
        }

        // A ratio of 0, where the target is larger on that axis, is raised to 1 so the kernel
        // keeps that dimension.
        if (extraWidth < 1) {
            extraWidth = 1;
        }

        if (extraHeight < 1) {
            extraHeight = 1;
        }

        float[] result = new float[extraWidth*extraHeight];

        float value = 1f/result.length;
        int center = result.length >> 1;

        for (int i=result.length-1; i>=0; i--) {
            // The centre cell takes whatever remains after the others, so the weights add up to 1
            // even where 1/n is not exact in float.
            result[i] = (i==center) ? (1f - value * (result.length - 1) ) : value;
        }

        return new Kernel(extraWidth, extraHeight, result);
    }

    public static Kernel createIdentityKernel() {
        
        // A single weight of 1 leaves each pixel unchanged.
        return new Kernel(1, 1, new float[] {1f});
    }
    
}
