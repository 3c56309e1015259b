package app.dormetix;

import cz.ralronex.ppSee.PPSee;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
* This class has two roles. One is as model for list of files in specific
* directory. Second role is as specific container for the items (ImageItem)
* of the directory. MAIN MODEL CLASS (FOLDER MODEL) FOR LIST OF FILES.
* 
* This class has two lists of items. There is one complete list and one filtered
* list. The filtered list is just VIEW for the complete list.
*/
public class FolderModel implements ListData, SortableList, ImageListener {
      
  /** The empty text constant */
  public static final TextValue empty = new TextValue("");
  
  
  /** _ROOT_ application class */
  public final PPSee app;
  
  /** Language provider and message translator */
  public final AppContext messages;

  /** Image loader of the application */
  public final ImageLoader imageLoader;

  /** The current (UI GUI) selected image item */
  public ImageItem selectedItem = null;
  
  
  /** Scanning thread which maintain list of files - on background. NULL means no running task */
  public FolderScanner backgroundTask = null;

  /** A model is ready if a list is not in sorting state */
  public boolean ready = false;
    
  /** Handler of the items loaded for this folder */
  public LoadHandler handler = null;

  /** Listener which provides the root item */
  public ImageListener callback = null;
  
  // Lists for files. List 0 means complete list, list 1 means filtered list which is published in UI
  private File folder = null;
  private ImageSelection[] lists = new ImageSelection[2];
  
  /** Count of all checked items */
  public int checkedCount = 0;
  
  /** Total source size of all checked items */
  public long checkedSize = 0L;
    
  
  // Sort settings
  private int sortMode = 0;
  private boolean ascending = true;
  
  // Folder attributes
  public TextValue author;
  public Date date;
  public boolean dateOverridden;
  public TextValue label;
  public TextValue description;
  
  /** A marked state */
  public boolean marked;
    
  
  /**
  * The default constructor
  */
  public FolderModel(PPSee app) {
    this.app = app;
    
    this.messages = app.context;
    this.imageLoader = app.getImageLoader();
    
    this.callback = app;
    this.handler = new LoadHandler(this);
    // Both lists start empty with room for 32 items; lists[1] is the filtered view of lists[0],
    // and most of the class relies on that pairing.
    for (int i=0; i < lists.length; i++) lists[i] = new ImageSelection(32);
  }  
  
  
  /** 
  * Method opens a directory panel for selected directory.
  * 
  * The items are copied from the root list of files.
  */
  public void open(File aDir, ImageSelection aRootFileList, ImageListener newCallbackListener) {

    // 1. Store all important objects and reference
    callback = newCallbackListener;
    // The sort mode goes back to 0 before the copy, so a folder opened from a root list always
    // starts in the default order.
    sortMode = 0;
    reset();
    folder = aDir;
    
    // 2. Free lists
    for (int i = 0; i < lists.length; i++) lists[i].clear();
    
    // 3. Initialize folder attributes
    this.initDates();
    clearChecked();
    System.gc();
    
    // 4. Copy list of directory
    for (int i=0; i < aRootFileList.count; i++) {
      // The same ImageItem instance goes into both lists, so the complete list and the view share
      // item state such as checked and position.
      for (int j = 0; j < lists.length; j++) lists[j].add(aRootFileList.get(i));
    }
    
    // 5. Apply default sort
    applySort(sortMode, (byte) 0);
  }
  
  /** Throws an exception for a file or directory which is not available */
  private void throwFileNotFound(File aFile) throws AppException {
    String aMessage = "The file or directory \"" + aFile + "\" is not available.";
    String aLocalizedMessage = messages.getLocalization().format("MsgFileNotFound", "" + aFile);
    throw new AppException(aMessage, aLocalizedMessage);
  }
  
  /**
  * Returns the directory itself or its parent, if the directory is not
  * accessible. At most one level up is searched.
  */
  private File findAvailableParent(File aFile) throws AppException {
    File aParent = aFile;
    boolean failed = false;
    int aLevels = 1;
    // Walks upward while the file is not accessible, with a budget of one level: the folder
    // itself, then its parent. A null parent ends the walk and means the root drive list.
    for (; aLevels >= 0 && aParent != null && !ImageItem.isAccessible(aParent); aParent = aParent.getParentFile(), aLevels--) {
      if (aLevels <= 0) {
        failed = true;
        break;
      }
    }
    // An exhausted budget, or a parent that does not exist, raises the not-found error for the
    // original file, not for the parent that was tried.
    if (failed || aParent != null && !aParent.exists()) throwFileNotFound(aFile);
    return aParent;
  }
  
  
  /**
  * Method scans a directory and creates an item for every found file and
  * directory.
  */
  public void scan(File aParent, boolean doBackgroundTask) throws AppException {  

    // 0. Reset model
    reset();

    // 1. Parent can be null for another root list
    File aFolder = findAvailableParent(aParent);
    // File.listRoots() stands in for a directory listing when no folder is left, so the model then
    // lists drive roots.
    File[] aFiles = (aFolder == null
      // null means root disk driver list
      ?File.listRoots() 
      : aFolder.listFiles());
    // listFiles returns null for I/O errors or non-directories; this is reported against the
    // requested path, not the resolved one.
    if (aFiles == null) throwFileNotFound(aParent);

    // 2. Local variables
    folder = aFolder;
    this.initDates();
    handler.clear();
    for (int i = 0; i < lists.length; i++) lists[i].clear();
    
    // 3. Clear current status for all before scanning files
    clearChecked();
    System.gc();

    InitialFileLoader aLoader = new InitialFileLoader(this, this.messages);
    aLoader.applyToTarget(this);
    
    // 4. Load files to model
    for (int i=0; i < aFiles.length; i++) {
    
      // 4. Test for hidden files.
      if (aFiles[i].getName().equals(".ppsee.ini")) continue;
      // Hidden files are kept when the option allows them or when ImageUtils marks them always
      // visible.
      if (app.getSettings().isShowHidden() || ImageUtils.isAlwaysVisible(aFiles[i]) || !aFiles[i].isHidden()) {
        ImageItem aData = new ImageItem(this, aFiles[i]);
        // The item is handed to the loader before it is added, so both lists only ever see items
        // that have their stored info.
        aLoader.applyToTarget(aData);  // This method MUST BE CALLED, before is item added to a list !!!
        // 4.2 Add to a full list of files
        lists[0].add(aData);
        // 4.3 Add to a display list (filtered list for user)
        if (aData.isVisible()) lists[1].add(aData);
      }
    }
    
    // 5. Apply last sort
    applySort(this.sortMode, (byte) 0);
      
    // 6. Only initialize asynchronous DATA
    if (doBackgroundTask) startBackgroundTask();
  } 
    
  
  // ######################### abstract ListData #######################
    
  public final int getListSize(int anListId) { return lists[anListId].size(); }
  public final ImageItem getItem(int anListId, int anIndex) {
    // An index past the end gives null instead of an exception; a negative index still reaches the
    // list.
    return (anIndex < lists[anListId].size()
      ?lists[anListId].get(anIndex)
      :null);
  }
  public final File getFolder() { return folder; }
  public final int getSortMode() { return sortMode; }

  // ################### INTERFACE : SortableList #######################################
    
  public void applySort(int anSort, byte aDirection) {
		// 1. Prepare FLAGS and CONSTANTS (removed directly from parameters). We modify sort only for display (view) list
    ready = false;
		// Direction 2 toggles: the same column flips the order, and a new column starts
		// descending. 1 means ascending, 0 keeps the last direction, any other value descending.
		if (aDirection == 2) ascending = sortMode == anSort ? !ascending : false;
		else if (aDirection != 0) ascending = aDirection == 1;
		sortMode = anSort;
    
    // 2. Sort all lists
		for (int i = 0; i < lists.length; i++) lists[i].sort(sortMode, ascending, app.getLocale());
    
    // 3. Prepare a position parametrs in display list
    for (int i = lists[1].size()-1; i >=0; i--) lists[1].get(i).position = i;
		// While ready is false, getNeighbor returns null, so neighbor lookups during a sort find
		// nothing.
		ready = true;
	}

  public final boolean isAscending() { return ascending; }
    
  /**
  * The method for initialize and run a scanner for REFRESH folder file list.
  */
  public void startBackgroundTask() {
    // 1. Clear history references from handler (IMPORTANT)
    reset();
    
    // 2. Start asynchronous background task
    backgroundTask = new FolderScanner(this, lists[1], app);
    Thread aThread =  new Thread(backgroundTask);
    // The scanner runs at minimum priority so that refreshing does not compete with the UI thread.
    aThread.setPriority(Thread.MIN_PRIORITY);
    aThread.start();
  }

  
  /**
  * This method is called when the background task is finished.
  */
  public void onTaskFinished(int aStatus, Object anErrorData) {
    // Once this is null, reset() has nothing to cancel.
    backgroundTask = null;
  }
  
   // ############## Handler ############
  
  /** Return handler */
  public LoadHandler getHandler() { return handler; }
  
  /* Return a item for lookes file */
  public ImageItem findItem(File aFile) {
    ImageItem anItem = null;
    if (aFile != null) {
      for (int i= lists[0].size()-1; i >=0; i--) {
        anItem = lists[0].get(i);
        // Compared by absolute path, so a relative and an absolute File for the same entry match.
        // The search covers the complete list, including filtered items.
        if (aFile.getAbsolutePath().equals(anItem.getFile().getAbsolutePath())) return anItem;
      }
    }
    return null;
  }
    
  /** Method returns a neighbor (NEXT or PREVIOUS item for lookes item */
  public ImageItem getNeighbor(ImageItem anItem, boolean isNext) {
    
    // 1. Return a neighbor item position
    int anNi = -1;
    
    // 1. Return a neighbor for NULL is a first or last element in a list
    if (ready && lists.length > 0) {
      // With a null item, next gives the first element and previous the last. Otherwise the stored
      // position, set only for lists[1], is moved by one.
      anNi = anItem==null
        ?(isNext?0:lists[1].size()-1)
        :anItem.position+(isNext?1:-1);
    }
    
    // 2. Return a neighbor item        
    return ((anNi >=0 && anNi < lists[1].size())
      ?lists[1].get(anNi)
      :null);
  }  
  
  
// ################################### CHECKED ITEMS  #################################################
  
  public int getCheckedCount() { return checkedCount; }
  public long getCheckedSize() { return checkedSize; }
  
  /** Method can be called after every change status of checked files */
  public void updateChecked(boolean aChecked, long anSourceLength) {
    // A checked value of true counts the item in and false counts it out; the caller must pass the
    // new state and the same length used when it was counted.
    checkedCount += aChecked?1:-1;
    checkedSize += aChecked?anSourceLength:-anSourceLength;
  }
  
  /** Method return a copy of selection for a checked items for appropriet directory */
  public ImageSelection getCheckedItems() { 
    ImageSelection aList = lists[0];
    ImageSelection aNew = new ImageSelection(aList.size());
    for (int i = 0; i < aList.size(); i++) {    
      ImageItem aDat = aList.get(i);
      if (aDat.isChecked()) {
        aNew.add(aDat);
      }
    }
    return aNew;
  }
  
  /**
  * Method clears a checks from all items (clears checks and checked status).
  * NOTE: It clears checks only for complete list (lists[0]).
  */
  public void clearChecked() {
    // Only lists[0] is walked, which also covers lists[1] because both hold the same instances.
    for (int i=lists[0].size()-1; i >=0; i--) lists[0].get(i).setChecked(false);
    checkedCount = 0;
    checkedSize = 0;
  }
  
  // ################################### ITEM NOTES ##########################################
  
  /**
  * Initialize the text attributes and the date of the folder.
  */
  public void initDates() {
    author = empty;
    label = empty;
    description = empty;
    date = parseDateFromName();
    // The date counts as overridden exactly when the name held no date, so resolveDate then keeps
    // the fallback instead of parsing again.
    dateOverridden = (date == null);
    if (date == null) {
      try {
        // A null folder or parent throws here, and the catch falls back to the current time.
        date = new Date(folder.getParentFile().lastModified());
      } catch (Throwable e) {
        date = new Date();
      }
    }  
  }
  
  /** Method resets the handler and stops the background task */
  private void reset() {

    // 1. Clear cache - we have a new list
    handler.dispose();
    // The old handler is disposed and replaced, never reused, so loads started for the previous
    // list cannot reach the new one.
    handler = new LoadHandler(this);
    
    // 2. Destroy the background thread
    if (backgroundTask != null) {
      backgroundTask.cancel();
      backgroundTask = null;
    }  
  }

  /** Return count of all items for appropriet directory*/
  public int getFileCount() { return lists[0].size(); }

  /** Return a copy of list */
  private ImageSelection copyList(int anListId) { return new ImageSelection(lists[anListId]); } 
   
  /** Method return a copy of selection for a full items fot appropriet directory */
  public ImageSelection getItemsCopy() { return copyList(0); }
  
  /** Method return a copy of selection for a files presented for user in UI GUI*/
  public ImageSelection getDisplayCopy() { return copyList(1); }
  
  /** Method return a root item for item imager */
  public ImageItem getRoot() { return callback.getRoot(); }
      
  /** Method returns a scanner worker thread for access to scanner status during processing */
  public FolderScanner getBackgroundTask() { return backgroundTask; }


   // ######################## ITEM TITLE AND DATES METHODS #########################
    
    public void setAuthor(String aText) { author = new TextValue(aText); }
    public TextValue getAuthor() { return author; }
    
    /**
     * A null argument falls back to the folder's own modification time, while initDates falls back
     * to the parent's.
     */
    public void setDate(Date aDate) { date = aDate!=null?aDate:new Date(folder.lastModified()); }
    public Date getDate() { return date; }
  
    /**
    * Method return a correct date. This version is also support plain text
    * and date syntatic parsing
    */    
    public Date resolveDate() {
      
      // 2. Return de correct date
      Date dt = (dateOverridden?date:parseDateFromName());
      // Same fallback chain as initDates: the parent's modification time, and the current time if
      // that fails.
      if (dt == null) {
        try {
          dt = new Date(folder.getParentFile().lastModified());
        } catch (Throwable e) {
          dt = new Date();
        }  
      } 
      return dt;      
    }
    
    /**
    * This method can parse a simple date from folder name. Folder name must
    * begin with date. Supported depth FULL and SHORT. A FULL depth is 19840908
    * and a SHORT form is 840908 or 8409 for recognizije.
    */
    private Date parseDateFromName() {
      
      // 1. Main return Data
      Date aDate = null;

      // 4. Parse "19840809xxx" a "850827xxxNazevAlba"
      if (folder == null) return new Date();
      File aParent = folder.getParentFile();
      // The date is parsed from the parent folder's name, not from the folder itself; a missing
      // parent gives an empty name, and no date.
      String aName = (aParent == null || !aParent.isDirectory()) ?"": aParent.getName();
      
        // 2. Parse a date and time from a Directory name
        int i = 0;
        int aMaxDatePos8= 8;
        if (aDate == null && aName.length() >=aMaxDatePos8) {
          // 4.2. A GOLD MATCH is 8 digits on beginning of directory name
          for (i = 0; i < aMaxDatePos8 && Character.isDigit(aName.charAt(i)); i++);
          // The "i" have a semantic "how much is a digit".
          if (i >= aMaxDatePos8) aDate = parseDate(aName, aMaxDatePos8);
        }
        int aMaxDatePos6= 6;
        if (aDate == null && aName.length() >= aMaxDatePos6 && Character.isLetterOrDigit(aName.charAt(0))) {
          // 4.3. YY STYLE is that YY is just a simple letter with a NUBERS ON 5 MORE POSITION (BEGINING 1)
          for (i = 1; i < aMaxDatePos6 && Character.isDigit(aName.charAt(i)); i++);
          // The "i" have a semantic "how much is a digit".
          if (i >= aMaxDatePos6) aDate = parseDate(aName, aMaxDatePos6);
        }
        int aMaxDatePos4= 4;
        // Relies on i left by the 6-character scan: four leading digits are needed. Example
        // "8409xx" yields September 1984.
        if (aDate == null && aName.length() >= aMaxDatePos4 && Character.isLetterOrDigit(aName.charAt(0)) && i >=aMaxDatePos4) {
          aDate = parseDate(aName, aMaxDatePos4);
        }
      
      // 2. Result from checking
      return aDate;
    }
    
    /**
    * Method for parsing date from INPUT data format depends own length (see
    * input data parameters)
    */
    private Date parseDate(String aDateStr, int aDepth) {
      
      // 1. Prepare a source
      String aText = aDateStr.substring(0, aDepth);
      Date aDate = null;
      
      // 2. Base date format
      SimpleDateFormat aFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
      
      // 3. Try year checking
      try {
        char aYearHint = Character.toUpperCase(aText.charAt(0));
        // 3.1. Prepare aData source
        if (aDepth == 4) aText += "01";
        // 3.2 Prepare YEAR data
        if (aDepth != 8) {
          // A digit prefix means the 1900s ("840908" becomes "19840908"). A letter replaces the
          // first digit: 'A' turns "A40908" into "2004" plus "0908".
          aText = (Character.isDigit(aYearHint)
            ?"19"+aText
            // The letter 'A' stands for the decade 2000, 'B' for 2010 and so on
            :""+(200+aYearHint-'A')+aText.substring(1)
          );
        }  
        // 3.3 Create a time from a data
        aDate = aFormat.parse(aText, new ParsePosition(0));
      } catch (Throwable e) {
        // ParsePosition parsing returns null on failure rather than throwing; the catch covers bad
        // characters used in the year arithmetic.
        aDate = null;
        messages.logError("Value: \"" + aText + "\"",	e);
      }
      return aDate;
    } 
    
    public void setDateOverridden(boolean overridden) { dateOverridden = overridden; } 
    public boolean isDateOverridden() { return dateOverridden; } 
    
  // ######################## LABEL  #########################  
    
    public void setLabel(String aText) { label = new TextValue(aText); }
    public TextValue getLabel() { return label; }
    
    /** Method return a new correct list LABEL which will be displayed for user */
    public TextValue getDisplayName() { return label!=null && label.length() > 0 ? label : new TextValue(folder == null ? "" : folder.getName()); } 
  
  // ######################## COMMENT  ###########################
    
    public void setDescription(String aText) { description = new TextValue(aText); }
    public TextValue getDescription() { return description; }

  // ############################## STATUS OF FILE LIST ########################
  
  public boolean isMarked() { return marked; }    
  public void setMarked(boolean aMarked) { marked = aMarked; }

  public void reload() {
    InitialFileLoader loader = new InitialFileLoader(this, messages);
    loader.applyToTarget(this);
    for (int i = 0; i < lists[0].size(); i++) loader.applyToTarget(lists[0].get(i));
  }
  /** Image cache of the slide show */
  private final ImageCache imageCache = new ImageCache();
  public ImageCache getImageCache() { return imageCache; }

  public String toString() { return folder+""; }

  // ######################## ITEMS, SUMMARY AND CHANGES (status line, descriptions) ########################

  private boolean changed = false;

  /** The complete list of items (not a copy) */
  public ImageSelection getItems() { return lists[0]; }
  public int getItemCount() { return lists[0].size(); }

  /** Counts and sizes of the files and folders, and of the checked items */
  public FolderSummary getSummary() {
    int files = 0, folders = 0;
    long size = 0L;
    for (int i = lists[0].size() - 1; i >= 0; i--) {
      ImageItem item = lists[0].get(i);
      if (item.isDirectory()) folders++;
      else { files++; size += item.getSize(); }
    }
    return new FolderSummary(files, folders, size, checkedCount, checkedSize);
  }

  /** Marks that the descriptions of the folder or its items were changed */
  public void setChanged(boolean changed) { this.changed = changed; }
  public boolean hasChanges() { return changed; }
  public void resetChanges() { changed = false; }
}
