/*
 * Reads a folder's parameter file into a list of [item name, parameter, value] entries, copies
 * them onto the folder and its image items, and writes them back. The constructor loads at once.
 * applyToTarget then transfers entries to a FolderModel or ImageItem. save first refreshes the
 * entries from the folder and its visible items through collectParams and setEntry, then writes
 * them all in the .ppsee.ini format. Folder-level entries carry an empty item name.
 */
package app.dormetix;

import java.io.File;
import java.text.ParsePosition;
import java.util.ArrayList;

/**
 * Loads, applies and saves the folder parameter file (".ppsee.ini" or "descript.ion").
 */
public class InitialFileLoader{
  /** supported parameter names */
  public static final String[] paramNames =
      {"TITLE", "PROLOGUE", "AUTHOR", "DATE", "DATEN", "CODE_PAGE", "DESCR", "AUTHOR2", "DATE2", "NOTE"};
  /** list of [item file name or "" for the folder, paramName, value] */
  private ArrayList<String[]> entries = new ArrayList<String[]>(256);
  /**
   * Searched in this order, so .ppsee.ini wins when both exist; save always writes the first name.
   */
  public static final String[] fileNames = {".ppsee.ini", "descript.ion"};
  public String fileType = null;
  public TextFile textFile = null;
  public AppContext context;
  public FolderModel folder;
  public File directory;
  public static final boolean caseInsensitiveFs = ImageUtils.isCaseInsensitiveFs();
  public TextEncoder encoder;

  public InitialFileLoader(FolderModel folder, AppContext context){
    this.folder = folder;
    this.context = context;
    directory = this.folder.getFolder();
    // Decoding starts in the default code page; a CODE_PAGE line in the file can switch it during
    // load.
    encoder = new TextEncoder(getCodePage(),false);
    load();
  }


  public void load(){
    //load initial file as-is; no user interface here
    File initFile = findIniFile(directory);
    // With no parameter file, the entry list stays empty.
    if(initFile == null) return;
    textFile = new TextFile(initFile);
    // A negative status means the file could not be read; fileType is reset and nothing is parsed.
    if(textFile.status < 0) {fileType = null;return;}
    //parse created buffer with the contents of initial data
    if(fileType == "descript.ion"){
      String fileName = null, paramName  = null,  paramValue  = null;
      for(int i=0, j; i >=0 && i < textFile.length; ){
        //parse FileName
        if(  textFile.bytes[i] =='\"' ){
          // Quoted names may hold spaces: for "My pic.jpg" Sunset the name is My pic.jpg, and i =
          // j+2 skips the closing quote and the separator so the value starts at Sunset.
          i++;
          j = textFile.indexOf("\"",i);
          if(i<j){
            fileName = textFile.substring(i,j);
            i = j+2;
          }
        }else{
          j = textFile.indexOf(" ",i);
          // A last line with no space holds no description, e.g. a blank line at the end.
          if (j < 0) break;
          // Unquoted names end at the first space, e.g. a.jpg Sunset gives a.jpg and Sunset.
          fileName = textFile.substring(i,j);
          i = j+1;
        }
        j = textFile.indexOf("\n",i);
        paramValue = textFile.substring(i, j >=0?j:textFile.length);
        // On a last line without a newline, i becomes -1, which ends the loop.
        i = (j >= 0?j+1:j);

        if(fileName !=null ) {
          // Every descript.ion line becomes a DESCR entry, decoded in the code page like its name.
          paramName = "DESCR";
          entries.add(new String[]{ fileName,paramName,paramValue });
        }


      }
    }else if(fileType == ".ppsee.ini"){
      //In this case parameter values are encoded in CODE_PAGE
      int i=0, j=0, k;
      String fileName = null;
      String paramName;
      String paramValue; 
      while( j>=0 ){
        fileName = null; 
        paramName = null; 
        paramValue = "";
        // Each line has the form name#KEY=value; a line with no # before its = leaves paramName
        // null and is skipped.
        j = textFile.indexOf("=",i);
        if(j>=i){
          // lastIndexOf takes the last # before the =, so an item name may itself contain #; e.g.
          // photo.jpg#DESCR=Sea gives photo.jpg, DESCR and Sea.
          k = textFile.lastIndexOf("#",j);
          if(k>=i){
            fileName = encoder.decode(textFile.rawSubstring(i,k));
            k++;
            // The header line #PPSee initial file release=1.11 written by save yields an unknown
            // key and is dropped.
            paramName = findParamKey(textFile.rawSubstring(k,j));
            i = j+1;
          }          
        }
        if(j>=0){
          j = textFile.indexOf("\n",i);
          paramValue = encoder.decode( textFile.rawSubstring(i, j>=0?j:textFile.length));
          // The loop ends once no further = is found or the last line has no newline; both leave j
          // at -1.
          i = (j>=0 ?j+1 : j);
        }
        // == works since findParamKey returns the paramNames element itself; the #CODE_PAGE= line
        // written by save reopens the file in that charset and switches the encoder for the lines
        // after it.
        if(paramName=="CODE_PAGE"){
            //CODE_PAGE changes encoding, affects old encoded values
            try{
              textFile.reopen(new Charsets(paramValue));
              encoder.setCharset(textFile.getCodePage());
            }catch(Throwable e){
              context.reportError(null,e);
            }
            
        }else if(paramName!=null && paramValue.length() > 0){
          entries.add(new String[]{ fileName,paramName,paramValue });
        }
      }        
    }
    
  }
  
  /**
   * Returns the matching paramNames element rather than pn, so callers may compare the result with
   * ==. Returns null for unknown or differently cased names.
   */
  private String findParamKey(String pn){
     int j=paramNames.length-1;
     while(j >= 0){
        if(paramNames[j].equals(pn)){
           return paramNames[j];
        }
        j--;
     }
     return null;
  }

  /**
   * Finds the parameter file (".ppsee.ini" or "descript.ion") in the directory
   * and remembers its type.
   *@return the parameter file or null
   **/
  public File findIniFile(File dir) {
    File dataFile = null;
    if (dir != null){
      // The first name in fileNames that exists is taken and remembered in fileType.
      for(int i = 0; i < fileNames.length; i++){
        dataFile = new File(dir, fileNames[i]);
        if(dataFile.exists()){
          fileType = fileNames[i];
          break;
        }
      }
    }

    if (fileType == null){ dataFile = null; }
    return  dataFile;
  }
 
  private String[] findEntry(File itemFile,String paramName) { 
    String itemName = ( itemFile==null)? "":itemFile.getName();
    // Searches from the end, so when a key repeats the latest entry is found. paramName is
    // compared by identity, which matches because stored and requested keys are the same string
    // literals.
    int i = entries.size()-1;
    String[] s;
    String[] result=null;
    while(i>=0){
      s = entries.get(i);
      if( s[1]==  paramName && s[0].equals( itemName)){
         result = s;
         break;
      }        
      i--;
    }
    return result;
  }
  
  /** Transfer data from entries field to target
   */
  public void applyToTarget(Object target){
    ImageItem im = target instanceof ImageItem?(ImageItem)target:null;
    FolderModel fm = (target instanceof FolderModel)?(FolderModel)target:null;
    if(im==null && fm==null) return;
    // Folder entries are those with an empty item name; an ImageItem picks its own entries by file
    // name.
    String itemName  = im==null? "" : im.getFile().getName(), param; 
    String[] s;
    // Walks forwards, so when a key repeats, the latest entry is applied last and wins.
    for(int i=0;i<entries.size(); i++){
       s = entries.get(i);
       if(!s[0].equals (itemName) )continue;
       param = s[1];
       // AUTHOR2, DATE2, DESCR and NOTE go to the image item; AUTHOR, DATE, DATEN, TITLE and
       // PROLOGUE go to the folder.
       if(param=="AUTHOR2"){          im.setAuthor (s[2]);
       }else if(param=="DATE2"){
          // parse with a ParsePosition returns null rather than throwing on a bad date, so an
          // unparsable value may reach setDate as null without a report.
          try { im.setDate ( ParameterFile.dateFormat.parse (s[2],new ParsePosition(0)));
         }catch(Throwable e){
            context.reportError("Date parameter >DATE2< have got a bad format " + s[2] + " .",e,(byte) 4);
            im.setDate(null);
         }         
       }else if(param=="DESCR"){          im.setDescription( s[2]);
       }else if(param=="NOTE") {          im.setNote( s[2]);
       }else if(param=="AUTHOR") {          fm.setAuthor( s[2]);
       }else if(param=="DATE") {          
           try { fm.setDate (  ParameterFile.dateFormat.parse (s[2], new ParsePosition(0))); 
           }catch(Throwable e){
              context.reportError( "Date parameter >DATE<" +" have got a bad format " + s[2] + " .", e, (byte) 4);
              fm.setDate(null);
           }                    
       }else if(param=="DATEN"){          fm.setDateOverridden( !s[2].startsWith("f"));
       }else if(param=="TITLE")  {        fm.setLabel ( s[2]);
       }else if(param=="PROLOGUE") {      fm.setDescription ( s[2]);
       }else {  
          // Any other key is reported and skipped; the throw only builds the exception that
          // reportError receives.
          try{throw new AppException("Parameter: >" + param +"< is not supported!");
          }catch(Throwable e){
             context.reportError(null,e);
          }
       }
    }
  }
  /** 
   * Obtain the standard charset to encode parameter names and values. 
   */
  public  Charsets getCodePage() {
    // save writes in this code page regardless of the one the file was read in.
    return ParameterFile.defaultCharset();
  }

  /** Stores the parameters of an image item or of the folder into the entries
   */
  public void collectParams(Object target){
    ImageItem im = target instanceof ImageItem?(ImageItem)target:null;
    FolderModel fm =  (target instanceof FolderModel)?(FolderModel)target:null;
        
    if(im!=null){
      setEntry(im.getFile(),"AUTHOR2",im.getAuthor().toString());
      // An unset date is stored as an empty value, which blanks an existing DATE2 entry.
      setEntry(im.getFile(), "DATE2",  !im.isDateUnset() ? ParameterFile.dateFormat.format(im.getDate()):"");                        
      setEntry(im.getFile(),"DESCR",im.getDescription().toString()) ;
      setEntry(im.getFile(),"NOTE",im.getNote().toString());               
    }else if(fm!=null){
      setEntry(null, "AUTHOR",  fm.getAuthor().toString());
      setEntry(null, "TITLE",fm.getLabel().toString());
      setEntry(null, "PROLOGUE",fm.getDescription().toString());
      setEntry(null,"DATE", fm.getDate() != null ? ParameterFile.dateFormat.format(fm.getDate()) : ""); 
      // Stored as true or false, which applyToTarget's DATEN test reads back.
      setEntry(null,"DATEN", fm.isDateOverridden() +"");
    }
  }

  //save to a file
  public void save(){
    // load all parms
    encoder.setCharset(getCodePage());
    // Entries are refreshed from the folder first, then from each visible item; hidden items keep
    // whatever entries were loaded for them.
    collectParams(folder);
    
    ImageItem child;
    for(int i=folder.getItems().size()-1;i>=0; i--){
        child = folder.getItems().get(i);
        if(!child.isHidden()) collectParams(child);
    }

    StringBuffer text = new StringBuffer(256);
    text.append("#PPSee initial file release=1.11");
    text.append('\n');
    // This line lets load switch its decoding when it reads the file back.
    text.append("#CODE_PAGE=").append(encoder.getCharset().name);
    text.append('\n');
    String[] e;
    for(int i=0; i <  entries.size();i++){
      e = entries.get(i);
      // Blank values, such as those cleared by setEntry, are left out, so clearing a parameter
      // drops its line.
      if(e[2].length() >0 ){
        text.append(encoder.encode(e[0],"="));
        text.append('#');
        text.append(e[1]);
        text.append('=');
        text.append(encoder.encode(e[2],null));
        text.append('\n');
      }
    }
    // Always written as .ppsee.ini, also when the data came from descript.ion; a failed write
    // shows the Msg.ErParamSave message.
    if( !(new TextFile(text.toString(), encoder.getCharset()).writeTo(new File( directory, fileNames[0])) )  ){
      ImageUtils.showErrorMessage("Msg.ErParamSave",context);
    }
  }

  private void setEntry(File f,String pName,String pValue){    
    // Updates the latest matching entry, or appends one when there is a value. An empty or null
    // value blanks an existing entry instead of removing it.
    boolean hasData = (pValue!=null && pValue.length()>0);
    String[] s = findEntry(f, pName);
    if(s == null){
      if(hasData){
        s= new String[]{ f==null?"":f.getName(),pName,pValue};
        entries.add(s);
      }
    }else{
      s[2]=  hasData?pValue:"";
    }   
  }
  
}
