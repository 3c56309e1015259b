package cz.ralronex.ppSee.api;

import java.io.File;

/** The local file of a detail */
public class SFile extends File {

   public SFile(File file) {
      super(file.getPath());
   }
}
