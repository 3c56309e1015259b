/*
 * Builds and runs the main window of an image browser, and also a batch mode that writes an HTML
 * album without any window. A path bar, a file list and a thumbnail grid all share one
 * FolderModel, and cardPanel switches between the browser, a single-image view, a slide show and a
 * fit panel. The constructor reads settings, scans the start folder, builds the components,
 * attaches the table models and listeners, and then queues the rest of the startup on the event
 * thread. Every view shares viewMode, currentImage and the folder's checked items, and actions
 * prefer checked items over selected ones.
 */
package cz.ralronex.ppSee;

import app.dormetix.SplashScreen;
import app.dormetix.FileDialog;
import app.dormetix.ResourceSource;
import app.dormetix.ParameterFile;
import app.dormetix.AppException;
import app.dormetix.Application;
import app.dormetix.ExifPanel;
import app.dormetix.Charsets;
import app.dormetix.ImageTable;
import app.dormetix.FileUtil;
import app.dormetix.LicenceDialog;
import app.dormetix.HelpDialog;
import app.dormetix.ImageLoader;
import app.dormetix.FileOpenEvent;
import app.dormetix.ImagePreview;
import app.dormetix.ThumbnailTableModel;
import app.dormetix.FolderModel;
import app.dormetix.FileTableModel;
import app.dormetix.PathBar;
import app.dormetix.FileOperations;
import app.dormetix.ImageUtils;
import app.dormetix.ThumbnailRenderer;
import app.dormetix.ImageView;
import app.dormetix.ProgressListener;
import app.dormetix.ImageSelection;
import app.dormetix.Toggleable;
import app.dormetix.LinkerCallbacks;
import app.dormetix.Paths;
import app.dormetix.ImageListener;
import app.dormetix.LocaleException;
import app.dormetix.ProgramSettings;
import app.dormetix.SlideShowPanel;
import app.dormetix.LocaleCatalog;
import app.dormetix.BaseFrame;
import app.dormetix.AlbumGenerator;
import app.dormetix.PathComboBox;
import app.dormetix.FitPanel;
import app.dormetix.LocaleHolder;
import app.dormetix.ImageItem;
import app.dormetix.ResizeListener;
import app.dormetix.ExternalEditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 *  Main window of the application.
 */
public class PPSee extends BaseFrame
        implements ListSelectionListener, LinkerCallbacks,
                   Toggleable, ImageListener, LocaleHolder {

    /**
     * Locales offered to the user, returned by getLocales in this order: English, German, Czech.
     */
    public static final Locale[] LOCALES =
            {LocaleCatalog.ENGLISH, LocaleCatalog.GERMAN, LocaleCatalog.CZECH};

    public static final Dimension THUMBNAIL_SIZE=new Dimension(60, 20);
	/**
	 * Starts at 1, the list view. Within this class it changes only through
	 * updateViewModeFromToggles, which derives it from detailToggle and thumbsToggle, so change
	 * the toggles first and then recompute.
	 */
	public byte viewMode=1;
    /**
     * Single-image view. The constructor creates it before buildComponents, because
     * buildComponents installs this object as imageLabel inside the scroll pane of card2.
     */
    private ImageView imageView 		= null;
    /**
     * Model of the open folder. Both table models, the status line, the slide show and batch mode
     * all read it, and each scan replaces its content.
     */
    public FolderModel folder 	    = null;
    /**
     * Image the views select and focus. It is set by selection events through updateCurrentImage,
     * by selectFile, and by the detail view while paging, and onResized keeps it across thumbnail
     * grid rebuilds.
     */
    public ImageItem currentImage        = null;
    public ImageLoader imageLoader 	= null;
    public ProgramSettings settings;
    public ImageTable imageListTable;
    /**
     * Renders the string cells of the file list and also formats the status text shown by
     * updateStatusLine.
     */
    public Application tableRenderer;
    private int selectionCount=0;
    /**
     * Stays true until the browser is first shown after startup. At that point toggleDetail
     * applies the saved maximal-area setting once. The constructor clears it directly when the
     * window does not open in detail mode.
     */
    public boolean firstRun=true;
    /**
     * Created before buildComponents, which reuses this same object as leftPanel. It receives this
     * frame as its listener.
     */
    private PathBar pathBar=null;
    /**
     * Applied as minimum, preferred and maximum size, so the toolbar cannot stretch or shrink
     * these buttons.
     */
    private final Dimension BUTTON_SIZE=new Dimension(36,25);
    /**
     * Stays null until the end of the constructor. The move and resize handlers skip it while it
     * is null.
     */
    private ResizeListener resizeListener;
    /**
     * Built lazily by startSlideShow. setToolbarMode clears it when the slide show closes, so
     * the next slide show is built from the selection at that time.
     */
    private SlideShowPanel slideShowPanel=null;
    /**
     * Built lazily by showSetupPanel and removed again by setToolbarMode when card 4 closes.
     */
    private FitPanel fitPanel=null;
    /**
     * The font family depends on the platform: SansSerif on Windows, Lucida Sans elsewhere. It is
     * used for the path bar and the menu bar.
     */
    public static final Font DEFAULT_FONT=new Font(ImageUtils.isWindows()?"SansSerif":"Lucida Sans", Font.PLAIN, 13);
    public static final Font BOLD_FONT=new Font(ImageUtils.isWindows()?"Default":"Lucida Sans", Font.BOLD, 12);
    private boolean updatingFolderCombo=false;
    /**
     * While true, valueChanged ignores selection events. Table models and selections set up in the
     * constructor therefore do not update the status line or preview of a half-built frame.
     */
    private boolean loading=true;

    /**
     *  Creates the main window, or runs batch mode.
     *  @param args String[] := { FILE | PATH }
     */
    public PPSee( final String[] args, final Window window, final boolean batch ) {

        // The whole startup runs inside one try. Any failure is reported to the user and ends the
        // process with status -1.
        try {
            ImageUtils.requireCp1250();

            // read parameters
            settings = new ProgramSettings( this.context.getConfig(), this.context, ProgramSettings.resolveSettingsFile( this.context, args ) );

            settings.setBatchMode( batch );


            // The fit panel is prepared with the application context before the views are built.
            FitPanel.prepare(context);

            String init="";

            if ( !settings.hasSettingsFile() || !new File(init).isFile() ) {
                // The first argument is the start path unless it starts with '-'. For example,
                // {"/photos","-batch"} opens /photos, while {"-batch"} falls back to
                // Paths.DEFAULT_PATH.
                init = args.length > 0 && !args[0].startsWith("-") ? args[0] : Paths.DEFAULT_PATH;
            }
            
            imageLoader=new ImageLoader(context, this);
            
            // create and fill file/folder model
            // open initial path

            folder=new FolderModel(this);

            // The scan happens before batch mode is checked, because runBatch reads the scanned
            // items. openFolder passes true as the second argument where this call passes false.
            folder.scan( new File( init ), false );

            if ( batch ) {
                // runBatch always ends the process through System.exit, so in batch mode none of
                // the window code below runs.
                runBatch(args);
            }


            // create utility components
            imageView=new ImageView(this, 20);
            // Both pathBar and imageView must exist before buildComponents, which stores them in
            // leftPanel and imageLabel.
            pathBar=new PathBar(new ResourceSource());
            pathBar.setListener(this);

            // Create all components for this frame ..
            buildComponents();

            // fill all the fields ..
            getProgressPanel().setVisible(false);
            // buildComponents created listTable as an ImageTable. The rest of the class uses this
            // typed alias for it.
            imageListTable=listTable;
            // The saved folder history fills the drop-down list of the path combo box.
            settings.fillFolderList( folderCombo );
    
            // Register all selection listeners for this frame ..
            registerSelectionListeners();
    
            // installs the path bar
            pathBar.setPath(folder.getFolder());

            // Load and sets a table model ..
            imageListTable.setModel(new FileTableModel(imageListTable, folder));
            // One renderer instance serves both the string cells of the list and the status text
            // built in updateStatusLine.
            tableRenderer=new Application();
            imageListTable.setDefaultRenderer(FileTableModel.stringClass, tableRenderer);
            imageListTable.setFolder(folder);
            // The saved column order is applied only after setModel, because setting a model lets
            // JTable rebuild its columns.
            imageListTable.setColumnOrder(settings.getColumnOrder());

            // A single right-button click on the list header opens the popup that shows or hides
            // columns.
            installHeaderListener();
            // Replaces the placeholder row height set in buildComponents with one derived from the
            // configured thumbnail size.
            updateThumbRowHeight();
            thumbTable.setModel(new ThumbnailTableModel(thumbTable, folder));
            thumbTable.setDefaultRenderer(ThumbnailTableModel.ImageColumnClass, new ThumbnailRenderer());
            // Only one contiguous interval can be selected. Together with the cell selection
            // enabled in buildComponents, this lets getSelectedCount multiply the selected rows by
            // the selected columns.
            thumbTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            // Called once directly, without an event, to compute the first thumbnail column count
            // from the current width of the browser panel. The result is never less than one
            // column.
            onResized(null);
            // Localization runs after the list model exists, so setLocale can also translate the
            // column names through FileTableModel.
            applyLocale();

            // Initialize folderBox...
            final File currentFolder=folder.getFolder();
            // The start folder is added to the combo history and selected, so the box shows the
            // opened path.
            folderCombo.addItem(currentFolder);
            folderCombo.setSelectedItem(currentFolder);

            // an initial image file opens the image viewer
            if (args.length > 0 && !args[0].startsWith("-")) {
                // When the first argument names an image file of the scanned folder, the window
                // opens in detail mode on that image instead of the browser.
                ImageItem image = null;
                File file=new File(init);
                if (file.isFile()) {
                    // findItem looks the file up among the scanned items. A file that is not among
                    // them leaves image null, and the browser opens normally.
                    image = folder.findItem(file);
                }
                if (image != null) {
                    detailToggle.setSelected(true);
                    // viewMode must be recomputed after the toggle changes, because
                    // focusCurrentView and repaint read viewMode, not the toggle.
                    updateViewModeFromToggles();
                    imageView.setImage(image);
                    currentImage = image;
                    // Card 2 of cardPanel holds the scroll pane with the single-image view.
                    ImageUtils.showCard(cardPanel, 2);
                }
            }
            // From here on, selection events update the status line, the preview and the Exif tab.
            loading=false;
            // The row selected while loading becomes current, and the status line shows it.
            valueChanged(null);
            // Outside detail mode, the first-run handling ends here. The maximal-area item is
            // cleared, and applyMaximalArea shows the progress panel and the docked toolbar.
            if ( !detailToggle.isSelected() ) {
                firstRun=false;
                maximalAreaItem.setSelected(false);
                applyMaximalArea(null);
            }

            // Sets frame resize listener
            resizeListener=new ResizeListener( settings, this );

            // After the window is displayed => run folder.startBackgroundTask()
            SwingUtilities.invokeLater(
                    new Runnable() {
                        // Runs on the event thread after the events already queued there, so it
                        // comes after the constructor's own Swing work.
                        public void run() {
                            // close the splash screen
                            if ( window != null ) {
                                // The window passed in is the splash screen from main. It is null
                                // in batch mode, although batch mode exits before reaching this
                                // point.
                                window.dispose();
                            }
                            // Pauses 100 ms before focusing the current view and starting the
                            // folder's background work.
                            ImageUtils.sleepSafely(100L);
                            focusCurrentView();
                            // The folder's background task starts only after the splash screen is
                            // closed and the view has focus.
                            folder.startBackgroundTask();
    
                            // Without the licence key, a notice with a single translated OK button
                            // is shown. The same labels array supplies both the options and the
                            // default choice, labels[0].
                            if (!context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY)) {
                                String title = context.getLocalization().getString("MsgInfo");
                                String[] keys = {"MsgB.OK"};
                                String[] labels = ImageUtils.translateAll(context.getLocalization(), keys);
                                String message = context.getLocalization().format(
                                        "Msg.unregistered", new String[]{"PPSee", "1.11", "\n"});
                                JOptionPane.showOptionDialog(PPSee.this,
                                        message, title,
                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
                                        ImageUtils.loadPictureIconSafe("logo.gif",
                                                PPSee.class), labels, labels[0]);
                            }
                        }
                    }
            );

        } catch (Throwable ex) {
            // Some exceptions carry no message, so the class name is shown instead. For example, a
            // bare NullPointerException is displayed as java.lang.NullPointerException.
            String message = ex.getLocalizedMessage();
            if ( message == null || message.length() == 0 ) {
                message = ex.getClass().getName();
            }
            context.showError(null, ex);
            JOptionPane.showMessageDialog(null, message, "INFO", JOptionPane.INFORMATION_MESSAGE);
            // A window whose constructor failed cannot be used, so a startup failure always ends
            // the process.
            System.exit(-1);
        }
    }

    /** A batch mode without GUI. */
    private void runBatch(final String[] args) {
        // Batch mode never builds the GUI. Any failure prints the stack trace and exits with
        // status 1, and a finished album exits with 0.
        try {
            final String application = "PPSee 1.11";
            System.out.println( application + " is running in a batch mode." );
            // Works on the folder's display copy. An empty folder ends the run with status 1
            // before anything is written.
            final ImageSelection images = folder.getDisplayCopy();
            if ( images.size() == 0 ) {
                System.err.println( application + " found no image in directory: " + folder );
                System.exit( 1 );
            }
            String outputDir;
            // Callers test lastIndexOfString for >= 0, so a missing -out gives an index of at most
            // 0. For {"/photos","-batch","-out","/album"}, -out is at 2, index becomes 3, and the
            // output goes to /album. If -out is the last argument, index equals args.length and
            // the default is used.
            int index = 1 + ImageUtils.lastIndexOfString(args, "-out");
            if ( index >= 1 && index < args.length ) {
                outputDir = args[ index ];
            } else {
                // The default output is the sub-directory named by the Sys.HtmlDefaultSDir
                // parameter inside the source folder.
                outputDir = folder.getFolder().getAbsolutePath();
                // A separator is appended only when the path does not already end with one, as
                // with a drive or file-system root.
                if ( !outputDir.endsWith(Paths.fileSeparator) ) {
                    outputDir += Paths.fileSeparator;
                }
                outputDir += settings.getParameters().getString("Sys.HtmlDefaultSDir");
            }
            System.out.println( "Output album directory: " + outputDir );
            // Progress goes to the console: file names and errors to stderr, the completion
            // message to stdout. onStep and repaint are ignored.
            ProgressListener progressListener = new ProgressListener(){
                public void onItem(Object object) {
                    if ( object instanceof ImageItem ) {
                        System.err.println( "  " + ((ImageItem) object).getFile().getName() );
                    }
                }
                public void onProgress(int value, Object object) {
                    // A progress value of 0 counts as completion. Any other value is printed as an
                    // error together with its object.
                    if ( value == 0 ) {
                        System.out.println( "The album was finished." );
                    } else {
                        System.err.println( "ERROR: " + object );
                    }
                }
                public void onStep(int step) { }
                public void repaint() { }
            };
            // run() is called directly on the current thread, so runBatch continues only after the
            // album has been written or the generator has thrown.
            new AlbumGenerator( progressListener, context, folder, images, settings.getParameters(), new File(outputDir), false ).run();
        } catch ( Throwable e ) {
            e.printStackTrace();
            System.exit( 1 );
        }
        System.exit( 0 );
    }


    /** Returns all containers which needs application locale. */
    public Container[] getComplementaryContainers() {
        // Popup menus are not in the frame's component tree while hidden, so they are listed here
        // to be localized together with the frame.
        return new Container[]{ this.browseContextMenu, this.imageContextMenu, this.columnPopup };
    }

    /** When a thumbnailer size was changed => an user can call this method. */
    public void updateThumbRowHeight() {
        // Row height is the configured thumbnail height plus two margins of 10 each. For example,
        // a height of 120 gives rows of 140.
        this.thumbTable.setRowHeight( this.context.getConfig().getDimension("Gui.ThumbnailerSize").height +10 +10 );
    }


    /** Execute an application localization. */
    public void applyLocale() throws LocaleException {
        // The locale name saved in the settings is resolved through LocaleCatalog, and the frame's
        // texts come from a new ResourceSource.
        Locale locale = LocaleCatalog.localeFor( this, settings.getLocaleName() );
        super.applyLocale( new ResourceSource(), locale );
    }

    /** Change the locale for actual frame. */
    public void setLocale( final Locale locale ) {
        // Besides the frame's own components, the list's column headers are translated again
        // through the table model.
        super.setLocale(locale);
        if ( this.imageListTable != null ) {
            // imageListTable is null until the components are built
            ((FileTableModel) this.imageListTable.getModel()).localize( this.context.getLocalization() );
            // The status line takes its words in the renderer's locale.
            tableRenderer.setLocale(locale);
            if ( !loading ) {
                updateStatusLine();
            }
        }
        if ( this.fitPanel != null ) {
            // An open setup panel is built again in the new language; its values are in the parameters.
            fitHost.remove(fitPanel);
            fitPanel = new FitPanel( context );
            fitHost.add(fitPanel);
            fitHost.revalidate();
        }
    }

    public final void nextLookAndFeel() {
        // Delegates to BaseFrame. Declared final so subclasses keep that behaviour. The Change
        // Look & Feel item triggers it.
        super.nextLookAndFeel();
    }

    public String getVersion() {
        return "1.11";
    }

    public String getAppName() {
        return "PPSee";
    }

    /**
     * The title is the application name, which buildComponents sets once.
     */
    public String getApplicationTitle() {
        return getAppName();
    }

    public boolean isEmbedded() {
        // This frame never runs embedded.
        return false;
    }

    /**
     * Ignores its argument, because isEmbedded always returns false.
     */
    public void setEmbedded(boolean embedded) {
    }

    /** Refreshes the status, the Exif panel and the views on the event thread and waits for it. */
    public void refreshAll() {
        try {
            // invokeAndWait blocks until the Runnable has run on the event thread. Called from the
            // event thread itself, it throws an Error, which the catch reports like any other
            // failure.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    updateStatusLine();
                    updateExifView();
                    repaint();
                }
            });
        } catch (Throwable ex) {
            context.showError(null, ex, (byte) 4);
        }
    }

    public void repaint() {
        try {
            // Only the active view is revalidated before the frame repaints. In detail mode the
            // zoom label is refreshed too, because the scale may have changed.
            switch (getViewMode()) {
                case 1:
                    imageListTable.revalidate();
                    break;
                case 2:
                    thumbTable.revalidate();
                    break;
                case 3:
                    imageView.revalidate();
                    updateZoomLabel();
                    break;
                default:
                    break;
            }
            super.repaint();
        } catch (Exception ex) {
            // Exceptions raised here are reported to the user instead of reaching the caller.
            context.showError(null, ex);
        }
    }

    /** 1 = list, 2 = thumbnails, 3 = image detail */
    public final byte getViewMode() {
        return viewMode;
    }

    private void updateViewModeFromToggles() {
        // Detail wins over thumbnails: with both toggles selected the mode is still 3, and with
        // neither selected it is 1.
        viewMode = detailToggle.isSelected() ? (byte) 3 : thumbsToggle.isSelected() ? (byte) 2 : (byte) 1;
    }

    public ImageItem getCurrentImage() {
        return currentImage;
    }

    /** Count of the checked items, or of the selected ones when nothing is checked. */
    public int getActiveCount() {
        int count = folder.getCheckedCount();
        // In detail mode nothing falls back to the selection: with no checked items the result
        // stays 0 even when an image is shown.
        if (count == 0 && viewMode != 3) {
            count = getSelectedCount();
        }
        return count;
    }

    public int getSelectedCount() {
        // In the list, the count is the selected rows. In the thumbnail grid it is the selected
        // block of cells, rows times columns. In detail mode it is 1 when an image is current,
        // else 0.
        int count = viewMode == 1 ? imageListTable.getSelectedRowCount()
                : viewMode == 2 ? thumbTable.getSelectedRowCount() * thumbTable.getSelectedColumnCount()
                : currentImage == null ? 0 : 1;
        if (viewMode == 2) {
            // The correction applies only when the selection reaches the last thumbnail row, which
            // may be only partly filled.
            int lastRow = thumbTable.getRowCount() - 1;
            int[] selectedRows = thumbTable.getSelectedRows();
            // empty cells of the last thumbnail row are not counted
            if (lastRow >= 0 && selectedRows.length > 0 && lastRow == selectedRows[selectedRows.length - 1]) {
                int[] selectedColumns = thumbTable.getSelectedColumns();
                // Walks the selected columns from the right and stops at the first filled cell.
                // For example, with 4 columns and rows 2 to 3 fully selected the count is 8; if
                // the last row holds only 2 images, columns 3 and 2 are empty and the count drops
                // to 6.
                for (int index = selectedColumns.length - 1; index >= 0
                        && thumbTable.getModel().getValueAt(lastRow, selectedColumns[index]) == null; index--) {
                    count--;
                }
            }
        }
        return count;
    }

    public void setCurrentImage(ImageItem image) {
        this.currentImage = image;
    }

    public void selectFile(File file) {
        // Searches from the end, so when two items share a file the later one wins. With no match,
        // currentImage stays unchanged. Only the field is set here; focusCurrentView then selects
        // the item in the active table.
        ImageSelection items = folder.getItems();
        for (int index = items.size() - 1; index >= 0; index--) {
            ImageItem item = items.get(index);
            if (item.getFile().equals(file)) {
                currentImage = item;
                break;
            }
        }
    }

    public void updateCurrentImage() {
        // Reads the item under the active view's selection, so this depends on viewMode being
        // current.
        currentImage = findSelectedImage();
    }

    private ImageItem findSelectedImage() {
        return getImageAt(getViewMode());
    }

    private ImageItem getImageAt(byte mode) {
        ImageItem item;
        switch (mode) {
            case 1:
                {
                    // Column 0 of the list model holds the ImageItem, and getSelectedRow returns
                    // the first selected row.
                    int selectedRow = imageListTable.getSelectedRow();
                    item = (ImageItem) imageListTable.getModel().getValueAt(selectedRow, 0);
                    break;
                }
            case 2:
                {
                    // In the thumbnail grid every cell holds its own item, so the first selected
                    // row and column together locate it.
                    int selectedRow = thumbTable.getSelectedRow();
                    int selectedColumn = thumbTable.getSelectedColumn();
                    item = (ImageItem) thumbTable.getModel().getValueAt(selectedRow, selectedColumn);
                    break;
                }
            case 3:
                // In detail mode the shown image is the current one. Paging through showPreviousPicture and
                // showNextPicture therefore moves currentImage as well.
                item = imageView.getImage();
                break;
            default:
                item = null;
                break;
        }
        return item;
    }

    private ImageSelection getSelectionList() {
        // Checked items take precedence over the view selection. For example, with three items
        // checked and one other row selected, the three checked items are returned.
        return folder.getCheckedCount() > 0 ? folder.getCheckedItems() : collectSelection();
    }

    private ImageSelection collectSelection() {
        // Capacity is the folder's item count, which is enough for any selection.
        ImageSelection selection = new ImageSelection(folder.getItemCount());
        switch (getViewMode()) {
            case 1:
                {
                    // JTable reports the selected rows in ascending order, so items come back in
                    // list order.
                    int[] selectedRows = imageListTable.getSelectedRows();
                    for (int index = 0; index < selectedRows.length; index++) {
                        selection.add((ImageItem) imageListTable.getModel().getValueAt(selectedRows[index], 0));
                    }
                    break;
                }
            case 2:
                {
                    // Walks the selected block column by column, skipping empty cells of a partly
                    // filled last row. The resulting order is column-major, not the reading order
                    // of the grid.
                    int[] selectedRows = thumbTable.getSelectedRows();
                    int[] selectedColumns = thumbTable.getSelectedColumns();
                    for (int column = 0; column < selectedColumns.length; column++) {
                        for (int row = 0; row < selectedRows.length; row++) {
                            ImageItem item = (ImageItem) thumbTable.getModel().getValueAt(selectedRows[row], selectedColumns[column]);
                            if (item != null) {
                                selection.add(item);
                            }
                        }
                    }
                    break;
                }
            case 3:
                if (selection.count == 0) {
                    selection.add(currentImage);
                }
                break;
            default:
                break;
        }
        return selection;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Both tables' selection models call this, and paging calls it directly with null. The
        // event itself is never read.
        if (loading) {
            return;
        }
        updateCurrentImage();
        // The preview panel is revalidated and repainted so it shows the new current image.
        imagePreview.revalidate();
        imagePreview.repaint();
        updateStatusLine();
        updateExifView();
    }

    public void updateStatusLine() {
        // The status line combines the current image, the active count, the folder summary, and
        // whether list column 1 is visible.
        getProgressPanel().setMessage(tableRenderer.formatStatus(getCurrentImage(), getActiveCount(), folder.getSummary(), imageListTable.isColumnVisible(1)));
    }

    public void updateExifView() {
        // Index 1 is the Exif tab, added second in buildComponents. The panel is updated only
        // while it is showing, and onTabChanged updates it when the tab is opened.
        if (tabbedPane.getSelectedIndex() == 1) {
            exifPanel.setImage(getCurrentImage());
        }
    }

    private void registerSelectionListeners() {
        // Both tables report selection changes to valueChanged. The thumbnail table also gets this
        // frame as its owner.
        imageListTable.getSelectionModel().addListSelectionListener(this);
        thumbTable.getSelectionModel().addListSelectionListener(this);
        thumbTable.setOwner(this);
    }

    public void addFolderToBox(File file) {
        // A null folder, such as when nothing is open yet, is not added.
        if (file == null) {
            return;
        }
        updatingFolderCombo = true;
        folderCombo.addItem(file);
        updatingFolderCombo = false;
    }

    public void openFile(File file) {
        // The path bar is updated first, and then openFolder scans the folder and selects the
        // first item.
        pathBar.setPath(file);
        openFolder(file, null);
    }

    public void openFolder(File directory, File selected) {
        // A file argument opens its parent folder with that file selected. For example,
        // /photos/a.jpg opens /photos and selects a.jpg.
        if (directory != null && directory.isFile()) {
            selected = directory;
            directory = directory.getParentFile();
        }
        // Detail mode is left first, so the new folder always opens in the browser.
        if (getViewMode() == 3) {
            detailToggle.setSelected(false);
            toggleThumbnails(null);
        }
        try {
            // The folder being left goes into the combo history before the scan replaces it.
            addFolderToBox(folder.getFolder());
            folder.scan(directory, true);
            // Both tables are told that the rows changed, which also clears their old selection.
            ((FileTableModel) imageListTable.getModel()).fireTableDataChanged();
            ((ThumbnailTableModel) thumbTable.getModel()).fireTableDataChanged();
            folderCombo.setText(directory == null ? "" : directory.getAbsolutePath());
            // With a file to select, the matching item becomes current and focusCurrentView
            // selects it in the active table. The method returns before the default selection
            // below.
            if (selected != null) {
                selectFile(selected);
                focusCurrentView();
                repaint();
                return;
            }
            // selected is null at this point, so the first row or thumbnail row is selected
            // whenever the folder has any.
            switch (getViewMode()) {
                case 1:
                    if (imageListTable.getRowCount() > 0) {
                        int row = selected == null ? 0 : ((FileTableModel) imageListTable.getModel()).indexOfFile(selected);
                        imageListTable.getSelectionModel().setSelectionInterval(row, row);
                    }
                    break;
                case 2:
                    if (thumbTable.getRowCount() > 0) {
                        int row = 0;
                        thumbTable.getSelectionModel().setSelectionInterval(row, row);
                    }
                    break;
                default:
                    break;
            }
            focusCurrentView();
            repaint();
        } catch (Throwable ex) {
            // AppException failures are reported with 2 as the third argument and all others with
            // 8. The user also gets a dialog describing the failure.
            context.showError(null, ex, ex instanceof AppException ? (byte) 2 : (byte) 8);
            JOptionPane.showMessageDialog(this, AppException.describe(ex), getLocalization().getString("MsgInfo"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Opens a directory, or switches between the browser and the image detail. */
    private void activateCurrent() {
        // Serves Enter, double clicks and some menu items. With no current image it leaves detail
        // mode, a directory is opened, and an image switches between browser and detail view. Any
        // other item only gets the focus back.
        ImageItem item = getCurrentImage();
        if (item == null) {
            if (getViewMode() == 3) {
                // In detail mode with no current image, toggleDetail clears detailToggle itself,
                // so the browser card returns.
                toggleDetail(null);
            }
        } else if (item.isDirectory()) {
            openFile(item.getFile());
        } else if (item.isImage()) {
            // The toggle is flipped before toggleDetail runs, because toggleDetail reads it to
            // choose the card.
            detailToggle.setSelected(!detailToggle.isSelected());
            updateViewModeFromToggles();
            toggleDetail(null);
        }
        focusCurrentView();
    }

    public boolean isFitMode() {
        return fitToggle.isSelected();
    }

    public void focusCurrentView() {
        // Each table first selects currentImage, so focus lands with the right row or cell
        // highlighted.
        switch (getViewMode()) {
            case 1:
                {
                    imageListTable.selectItem(currentImage);
                    imageListTable.requestFocus();
                    break;
                }
            case 2:
                {
                    thumbTable.selectItem(currentImage);
                    thumbTable.requestFocus();
                    break;
                }
            case 3:
                imageView.requestFocus();
                break;
            default:
                break;
        }
    }

    public void syncMaximalArea() {
        // Called from toggleDetail the first time the browser is shown. applyMaximalArea runs only
        // when the saved value differs from the menu item.
        boolean maximal = settings.isMaximalArea();
        if (maximal != maximalAreaItem.isSelected()) {
            maximalAreaItem.setSelected(maximal);
            applyMaximalArea(null);
        }
    }

    public File getFolderFromCombo() {
        String text = folderCombo.getText();
        // A leading file:/ is cut back to the slash after it, so file:/home/pics becomes
        // /home/pics.
        if (text.startsWith("file:/")) {
            text = text.substring("file:/".length() - 1);
        }
        // Empty text passes null to normalizeFile instead of a File.
        return ImageUtils.normalizeFile(text != null && text.length() > 0 ? new File(text) : null);
    }

    public boolean handleShortcut(int keyCode) {
        // Returns true when the key was used; onImageKey consumes the event only in that case. The
        // plus and minus keys select the 100% toggle and put the image view into mode 2 or 3,
        // while Page Up and Page Down show the neighbouring image in one direction or the other.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.VK_ENTER:
                activateCurrent();
                break;
            case KeyEvent.VK_PAGE_UP:
                showPreviousPicture(null);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                showNextPicture(null);
                break;
            case KeyEvent.VK_ADD:
                {
                    zoom100Toggle.setSelected(true);
                    imageView.setViewMode((byte) 2);
                    repaint();
                    break;
                }
            case KeyEvent.VK_SUBTRACT:
                {
                    zoom100Toggle.setSelected(true);
                    imageView.setViewMode((byte) 3);
                    repaint();
                    break;
                }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void onFileOpenRequest(FileOpenEvent event) {
        // Opens the requested path and then gives focus back to the path bar.
        openFolder(event.getFile(), null);
        pathBar.requestFocus();
    }

    public LocaleCatalog getLocalization() {
        return context.getLocalization();
    }

    private void updateZoomLabel() {
        // Fit mode always shows 100. Otherwise the label shows the view scale as a percentage
        // capped at 999: a scale of 2.5 gives 250%, and a scale of 12 gives 999%.
        int percent = 100;
        if (!isFitMode()) {
            percent = (int) (imageView.getScale() * 100.0F);
            if (percent > 999) {
                percent = 999;
            }
        }
        zoom100Toggle.setText("" + percent + "%");
    }

    /** Shows the card of the given mode and hides the browser controls, or restores them. */
    public void setToolbarMode(boolean active, int mode) {
        // When deactivating, the browser card 1 is shown whatever mode is passed.
        ImageUtils.showCard(cardPanel, active ? mode : 1);
        // These browser-only menu items, the Actions menu and the toolbar are disabled and hidden
        // while a slide show or the fit panel is active, and restored afterwards.
        JComponent[] components = {licenceItem, loadParamsItem, goToUpMenuItem, realImageSizeItem, fitImageItem,
                showListItem, showThumbnailsItem, maximalAreaItem, fileDescriptionItem, editImageItem, generateItem,
                actionsMenu, toolBar, setupPanelItem};
        for (int index = 0; index < components.length; index++) {
            // JSeparator entries only change visibility, never the enabled state.
            if (!(components[index] instanceof JSeparator)) {
                components[index].setEnabled(!active);
            }
            components[index].setVisible(!active);
        }
        if (mode == 3) {
            // Entering the slide show stores the list column layout in the settings.
            if (active) {
                settings.setColumnOrder(imageListTable.getColumnOrder());
            } else {
                // Leaving the slide show disables the image cache, removes the panel and clears
                // the field, so the next start builds a new one.
                folder.getImageCache().setEnabled(false);
                slideShowHost.remove(slideShowPanel);
                slideShowPanel = null;
            }
        } else if (mode == 4 && !active) {
            // Leaving card 4 removes the fit panel, and showSetupPanel creates a new one next time.
            fitHost.remove(fitPanel);
            fitPanel = null;
        }
    }

    private void describeSelection() {
        ImageSelection selection;
        // Detail mode uses only the current image. A directory gives an empty selection.
        if (getViewMode() == 3) {
            selection = new ImageSelection(1);
            ImageItem item = getCurrentImage();
            if (item != null && !item.isDirectory()) {
                selection.add(item);
            }
        } else {
            selection = getSelectionList();
        }
        // FileOperations.describe receives the folder and the chosen items. When the folder
        // reports changes afterwards, the status line and view are refreshed and the change flag
        // is reset.
        FileOperations.describe(this, folder, selection);
        if (folder.hasChanges()) {
            updateStatusLine();
            repaint();
            folder.resetChanges();
        }
    }

    public void installHeaderListener() {
        // Only a single right-button click reacts. The x position is mapped to a view column and
        // then to a model column, so moved columns still name the right data.
        imageListTable.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                int viewColumn = imageListTable.getColumnModel().getColumnIndexAtX(event.getX());
                int modelColumn = imageListTable.convertColumnIndexToModel(viewColumn);
                if (event.getClickCount() == 1 && event.getButton() == MouseEvent.BUTTON3) {
                    showColumnPopup(event, modelColumn);
                }
            }
        });
    }

    public void showColumnPopup(MouseEvent event, final int column) {
        // The popup built here holds a hide item for the clicked column, a cancel item, a
        // separator, and one check item per column.
        FileTableModel model = (FileTableModel) imageListTable.getModel();
        // The hide text is formatted with the name of the clicked model column.
        String hideText = getLocalization().format("MsgHideColumn", model.columnNames[column]);
        // One listener serves every item. The action command holds a model column index, and -1
        // stands for the clicked column.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    int index = Integer.parseInt(e.getActionCommand());
                    // A plain JMenuItem reports isSelected as false, so the hide item hides the
                    // clicked column. A check item shows or hides its column according to its new
                    // state.
                    imageListTable.setColumnVisible(index < 0 ? column : index, ((JMenuItem) e.getSource()).isSelected());
                } catch (Throwable ex) {
                    context.showError(null, ex);
                }
                // The popup is emptied after every choice and rebuilt on the next header click.
                columnPopup.removeAll();
            }
        };
        columnPopup.removeAll();
        // Index -1 builds the hide item. Indexes 0 to 9 give ten column items, with the cancel
        // item and a separator inserted before the first of them.
        for (int index = -1; index < 10; index++) {
            if (index == 0) {
                // The cancel item has no listener; choosing it only closes the popup.
                columnPopup.add(new JMenuItem(context.translate(".MenuItem.Storno")));
                columnPopup.addSeparator();
            }
            // JTable returns a negative view index unchanged, so the hide item gets -1 as its
            // action command.
            int modelColumn = imageListTable.convertColumnIndexToModel(index);
            JMenuItem item = index < 0 ? new JMenuItem(hideText)
                    : new JCheckBoxMenuItem(model.columnNames[modelColumn], imageListTable.isColumnVisible(modelColumn));
            item.setActionCommand("" + modelColumn);
            item.addActionListener(listener);
            columnPopup.add(item);
        }
        // The popup is shown only when the event is a right click.
        ImageUtils.showPopupIfRightClick(columnPopup, event);
    }

    public Locale[] getLocales() {
        return LOCALES;
    }

    public boolean canEditImage() {
        // Editing needs an image item under the selection, a non-empty Sys.ImageEditor command,
        // and a file that can be read. Directories never qualify.
        ImageItem item = findSelectedImage();
        String command = settings.getParameters().getString("Sys.ImageEditor");
        return item != null && item.isImage() && command != null && command.length() > 0 && item.getFile().canRead();
    }


    /* GUI code .............................................................*/


    private JButton btnHtmlGen;
    private ButtonGroup viewGroup;
    /**
     * Keeps the 100% toggle and the fit toggle mutually exclusive.
     */
    private ButtonGroup zoomGroup;
    private JButton btnHelp;
    private JButton btnHome;
    private JButton btnUp;
    /**
     * Card container of the frame: card1 is the browser split, card2 the image detail, card3 the
     * slide show host and card4 the fit panel host.
     */
    public JPanel cardPanel;
    private JButton btnOk;
    /**
     * A PathComboBox with the folder history. Item changes open the chosen folder, and
     * getFolderFromCombo reads its text.
     */
    private PathComboBox folderCombo;
    /**
     * Holds the FitPanel while card4 is shown.
     */
    private JPanel fitHost;
    private JSeparator sepActions1;
    private JSeparator sepActions2;
    private JSeparator sepActions3;
    private JSeparator sepActions4;
    private JSeparator sepBrowseCtx1;
    private JSeparator sepImageCtx1;
    private JSeparator sepSetup1;
    private JSeparator sepLook1;
    private JSeparator sepBrowseCtx2;
    private JSeparator sepBrowseCtx3;
    private JSeparator sepImageCtx4;
    private JSeparator sepImageCtx2;
    private JSeparator sepImageCtx3;
    /**
     * The same object as imageView.
     */
    private JLabel imageLabel;
    /**
     * An ImagePreview created with this frame and placed on the View tab.
     */
    private JLabel imagePreview;
    private JPanel fileBrowserPanel;
    private JMenu actionsMenu;
    private JMenuItem menuLangCz;
    private JMenuItem menuLangUs;
    private JMenuItem menuLangDe;
    private JMenu helpMenu;
    private JMenu programMenu;
    private JMenu setupMenu;
    private JMenuBar menuBar;
    private JMenuItem copyPathItem;
    private JMenuItem copyPathPopupItem;
    private JMenuItem goToDetailItem;
    private JMenuItem goToTableItem;
    private JMenuItem goToUpItem;
    private JMenuItem aboutItem;
    private JMenuItem clearAllItem;
    private JMenuItem zoomOutPopupItem;
    private JMenuItem goToUpMenuItem;
    private JMenuItem editImageItem;
    private JMenuItem exitItem;
    private JMenuItem fileDescriptionItem;
    private JMenuItem generateItem;
    private JMenuItem helpItem;
    private JMenuItem zoomInPopupItem;
    private JMenuItem licenceItem;
    private JMenuItem showListItem;
    private JMenuItem loadParamsItem;
    private JMenuItem loadParamsPopupItem;
    private JMenuItem changeLookItem;
    private JCheckBoxMenuItem maximalAreaItem;
    private JMenuItem nextPictureItem;
    private JMenuItem previousPictureItem;
    private JMenuItem textPropertiesItem;
    private JMenuItem textPropertiesPopupItem;
    private JMenuItem saveParamsAsItem;
    private JMenuItem saveParamsItem;
    private JMenuItem selectOrClearItem;
    private JSeparator helpSeparator;
    private JMenuItem setupPanelItem;
    private JMenuItem showThumbnailsItem;
    private JMenuItem realImageSizeItem;
    private JMenuItem fitImageItem;
    private JPanel imageCardPanel;
    /**
     * An ExifPanel, which updateExifView casts back to that type.
     */
    private ExifPanel exifPanel;
    private JPanel browseCardPanel;
    private JPanel viewTabPanel;
    /**
     * The same object as pathBar.
     */
    private JPanel leftPanel;
    /**
     * The show/hide column popup of the list header.
     */
    private JPopupMenu columnPopup;
    private JPopupMenu imageContextMenu;
    private JPopupMenu browseContextMenu;
    private JScrollPane listScroll;
    private JScrollPane thumbScroll;
    private JScrollPane imageScroll;
    private JSplitPane mainSplit;
    private JSplitPane leftSplit;
    /**
     * Created as an ImageTable; imageListTable refers to the same object.
     */
    private ImageTable listTable;
    private ImageTable thumbTable;
    private JToggleButton zoom100Toggle;
    private JToggleButton detailToggle;
    private JToggleButton fitToggle;
    private JToggleButton thumbsToggle;
    private JToolBar toolBar;
    private JTabbedPane tabbedPane;
    /**
     * Holds the SlideShowPanel while card3 is shown.
     */
    private JPanel slideShowHost;


    /**
     * Creates every component first, then configures each one, wires it to a private handler
     * below, and nests menus, toolbar and cards. pathBar and imageView must already be set before
     * this runs.
     */
    private void buildComponents() {
        viewGroup=new ButtonGroup();
        zoomGroup=new ButtonGroup();
        browseContextMenu=new JPopupMenu();
        goToDetailItem=new JMenuItem();
        goToUpItem=new JMenuItem();
        sepBrowseCtx3=new JSeparator();
        selectOrClearItem=new JMenuItem();
        clearAllItem=new JMenuItem();
        sepBrowseCtx1=new JSeparator();
        copyPathItem=new JMenuItem();
        loadParamsPopupItem=new JMenuItem();
        sepBrowseCtx2=new JSeparator();
        textPropertiesItem=new JMenuItem();
        imageContextMenu=new JPopupMenu();
        zoomInPopupItem=new JMenuItem();
        zoomOutPopupItem=new JMenuItem();
        sepImageCtx1=new JSeparator();
        goToTableItem=new JMenuItem();
        sepImageCtx4=new JSeparator();
        copyPathPopupItem=new JMenuItem();
        sepImageCtx2=new JSeparator();
        previousPictureItem=new JMenuItem();
        nextPictureItem=new JMenuItem();
        sepImageCtx3=new JSeparator();
        textPropertiesPopupItem=new JMenuItem();
        columnPopup=new JPopupMenu();
        toolBar=new JToolBar();
        btnHome=new JButton();
        btnUp=new JButton();
        thumbsToggle=new JToggleButton();
        detailToggle=new JToggleButton();
        zoom100Toggle=new JToggleButton();
        fitToggle=new JToggleButton();
        btnHtmlGen=new JButton();
        btnHelp=new JButton();
        cardPanel=new JPanel();
        mainSplit=new JSplitPane();
        leftSplit=new JSplitPane();
        leftPanel=pathBar;
        tabbedPane=new JTabbedPane();
        viewTabPanel=new JPanel();
        imagePreview=new ImagePreview(this);
        exifPanel=new ExifPanel();
        fileBrowserPanel=new JPanel();
        browseCardPanel=new JPanel();
        listScroll=new JScrollPane();
        listTable=new ImageTable();
        thumbScroll=new JScrollPane();
        thumbTable=new ImageTable();
        folderCombo=new PathComboBox();
        btnOk=new JButton();
        imageCardPanel=new JPanel();
        imageScroll=new JScrollPane();
        imageLabel=imageView;
        slideShowHost=new JPanel();
        fitHost=new JPanel();
        menuBar=new JMenuBar();
        programMenu=new JMenu();
        exitItem=new JMenuItem();
        actionsMenu=new JMenu();
        goToUpMenuItem=new JMenuItem();
        sepActions1=new JSeparator();
        realImageSizeItem=new JMenuItem();
        fitImageItem=new JMenuItem();
        sepActions2=new JSeparator();
        showListItem=new JMenuItem();
        showThumbnailsItem=new JMenuItem();
        sepActions3=new JSeparator();
        maximalAreaItem=new JCheckBoxMenuItem();
        sepActions4=new JSeparator();
        fileDescriptionItem=new JMenuItem();
        editImageItem=new JMenuItem();
        generateItem=new JMenuItem();
        setupMenu=new JMenu();
        changeLookItem=new JMenuItem();
        sepLook1=new JSeparator();
        menuLangUs=new JMenuItem();
        menuLangDe=new JMenuItem();
        menuLangCz=new JMenuItem();
        sepSetup1=new JSeparator();
        setupPanelItem=new JMenuItem();
        saveParamsItem=new JMenuItem();
        saveParamsAsItem=new JMenuItem();
        loadParamsItem=new JMenuItem();
        helpMenu=new JMenu();
        helpItem=new JMenuItem();
        helpSeparator=new JSeparator();
        aboutItem=new JMenuItem();
        licenceItem=new JMenuItem();

        // Before the browse popup appears, updatePopupMenu decides whether Load Parameters is
        // offered.
        browseContextMenu.addPopupMenuListener(new PopupMenuListener(){
            public void popupMenuCanceled(PopupMenuEvent e){}
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}
            public void popupMenuWillBecomeVisible(PopupMenuEvent e){
                updatePopupMenu(e);
            }
        });

        goToDetailItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
        goToDetailItem.setText("Go To Detail");
        // Runs activateCurrentAction, which calls activateCurrent, the same action as Enter or a double
        // click.
        goToDetailItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activateCurrentAction(e);
            }
        });

        browseContextMenu.add(goToDetailItem);

        goToUpItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0 ) );
        goToUpItem.setText("Go To Up");
        goToUpItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goToUp(e);
            }
        });

        browseContextMenu.add(goToUpItem);

        browseContextMenu.add(sepBrowseCtx3);

        selectOrClearItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 ) );
        selectOrClearItem.setText("Select or clear");
        // Flips the checked state of every chosen item.
        selectOrClearItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleSelection(e);
            }
        });

        browseContextMenu.add(selectOrClearItem);

        clearAllItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT, 0 ) );
        clearAllItem.setText("Clear all");
        clearAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearAll(e);
            }
        });

        browseContextMenu.add(clearAllItem);

        browseContextMenu.add(sepBrowseCtx1);

        copyPathItem.setText("Copy path into Clipboard");
        // Copies the paths of the chosen items, or the folder path when nothing is chosen.
        copyPathItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyPath(e);
            }
        });

        browseContextMenu.add(copyPathItem);

        loadParamsPopupItem.setText("Load Parameters");
        // Runs loadSelectedParams, which loads the chosen parameter file into the settings and saves it.
        loadParamsPopupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadSelectedParams(e);
            }
        });

        browseContextMenu.add(loadParamsPopupItem);

        browseContextMenu.add(sepBrowseCtx2);

        textPropertiesItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.ALT_MASK ) );
        textPropertiesItem.setText("Text Properties");
        // Runs describeSelectionAction, which passes the chosen items to describeSelection.
        textPropertiesItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                describeSelectionAction(e);
            }
        });

        browseContextMenu.add(textPropertiesItem);

        zoomInPopupItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ADD, 0 ) );
        zoomInPopupItem.setText("Zomm In");
        // Runs zoomIn, which passes VK_ADD to handleShortcut, so the image view
        // switches to mode 2.
        zoomInPopupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zoomIn(e);
            }
        });

        imageContextMenu.add(zoomInPopupItem);

        zoomOutPopupItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT, 0 ) );
        zoomOutPopupItem.setText("Zoom Out");
        // Runs zoomOut, which passes VK_SUBTRACT to handleShortcut, so the image view switches
        // to mode 3.
        zoomOutPopupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                zoomOut(e);
            }
        });

        imageContextMenu.add(zoomOutPopupItem);

        imageContextMenu.add(sepImageCtx1);

        goToTableItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
        goToTableItem.setText("Go To Table");
        // Uses the same handler as the browse popup: activateCurrent, which leaves detail mode
        // when an image is shown.
        goToTableItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activateCurrentAction(e);
            }
        });

        imageContextMenu.add(goToTableItem);

        imageContextMenu.add(sepImageCtx4);

        copyPathPopupItem.setText("Copy path into Clipboard");
        copyPathPopupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyPath(e);
            }
        });

        imageContextMenu.add(copyPathPopupItem);

        imageContextMenu.add(sepImageCtx2);

        previousPictureItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_UP, 0 ) );
        previousPictureItem.setText("Previous Picture");
        // Shows the neighbouring image through showPreviousPicture; the next item uses showNextPicture.
        previousPictureItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPreviousPicture(e);
            }
        });

        imageContextMenu.add(previousPictureItem);

        nextPictureItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_PAGE_DOWN, 0 ) );
        nextPictureItem.setText("Next Picture");
        nextPictureItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNextPicture(e);
            }
        });

        imageContextMenu.add(nextPictureItem);

        imageContextMenu.add(sepImageCtx3);

        textPropertiesPopupItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.ALT_MASK ) );
        textPropertiesPopupItem.setText("Text properties");
        textPropertiesPopupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                describeSelectionAction(e);
            }
        });

        imageContextMenu.add(textPropertiesPopupItem);

        getContentPane().setLayout(new java.awt.BorderLayout());

        setTitle(getApplicationTitle());
        setIconImage(loadIcon("logo.gif").getImage());
        // Window moves are passed to resizeListener once it exists.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                onFrameMoved(evt);
            }
        });
        // Closing the window saves the settings and ends the process through onWindowClosing.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        // Hidden at first. applyMaximalArea shows it when maximal area is off and the toolbar is
        // docked.
        toolBar.setVisible(false);
        // When the toolbar is dragged out into its own frame, onToolbarAncestor gives that frame
        // this window's icon and a title.
        toolBar.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
                onToolbarAncestor(evt);
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });

        btnHome.setIcon(loadIcon("home.gif"));
        btnHome.setHorizontalTextPosition(SwingConstants.CENTER);
        btnHome.setMaximumSize(BUTTON_SIZE);
        btnHome.setMinimumSize(BUTTON_SIZE);
        btnHome.setName("~Home"); // NOI18N
        btnHome.setPreferredSize(BUTTON_SIZE);
        // Runs goHome, which leaves detail mode and opens Paths.HOME_PATH.
        btnHome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goHome(evt);
            }
        });

        toolBar.add(btnHome);

        btnUp.setIcon(loadIcon("up.gif"));
        btnUp.setHorizontalTextPosition(SwingConstants.CENTER);
        btnUp.setMaximumSize(BUTTON_SIZE);
        btnUp.setMinimumSize(BUTTON_SIZE);
        btnUp.setName("~Up"); // NOI18N
        btnUp.setPreferredSize(BUTTON_SIZE);
        btnUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goToUp(evt);
            }
        });

        toolBar.add(btnUp);

        thumbsToggle.setIcon(loadIcon("thumb.gif"));
        thumbsToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        thumbsToggle.setMaximumSize(BUTTON_SIZE);
        thumbsToggle.setMinimumSize(BUTTON_SIZE);
        thumbsToggle.setName("~Thumbs"); // NOI18N
        thumbsToggle.setPreferredSize(BUTTON_SIZE);

        toolBar.addSeparator();

        // Switches between the list and thumbnail cards through toggleThumbnails.
        thumbsToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleThumbnails(evt);
            }
        });

        toolBar.add(thumbsToggle);

        detailToggle.setIcon(loadIcon("big.gif"));
        detailToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        detailToggle.setMaximumSize(BUTTON_SIZE);
        detailToggle.setMinimumSize(BUTTON_SIZE);
        detailToggle.setName("~Detail"); // NOI18N
        detailToggle.setPreferredSize(BUTTON_SIZE);
        // Switches between the browser and the single-image card through toggleDetail.
        detailToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleDetail(evt);
            }
        });

        toolBar.add(detailToggle);

        zoom100Toggle.setText("100"); // NOI18N
        zoomGroup.add(zoom100Toggle);
        zoom100Toggle.setMargin(new java.awt.Insets(1, 1, 1, 1));
        zoom100Toggle.setMaximumSize(new Dimension(66, 25));
        zoom100Toggle.setMinimumSize(new Dimension(66, 25));
        zoom100Toggle.setName("~100"); // NOI18N
        zoom100Toggle.setPreferredSize(new Dimension(66, 25));
        // Clicking this toggle does not take focus from the view, so keyboard shortcuts keep
        // working.
        zoom100Toggle.setRequestFocusEnabled(false);

        toolBar.addSeparator();

        // Runs actualSize, which puts the image view into mode 0 and repaints.
        zoom100Toggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actualSize(evt);
            }
        });

        toolBar.add(zoom100Toggle);

        fitToggle.setIcon(loadIcon("fit.gif"));
        fitToggle.setSelected(true);
        zoomGroup.add(fitToggle);
        fitToggle.setHorizontalTextPosition(SwingConstants.CENTER);
        fitToggle.setMaximumSize(BUTTON_SIZE);
        fitToggle.setMinimumSize(BUTTON_SIZE);
        fitToggle.setName("~Fit"); // NOI18N
        fitToggle.setPreferredSize(BUTTON_SIZE);
        fitToggle.setRequestFocusEnabled(false);
        // isFitMode reads fitToggle directly, so a repaint is all this toggle needs.
        fitToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                repaintAction(evt);
            }
        });

        toolBar.add(fitToggle);

        btnHtmlGen.setIcon(loadIcon("html.gif"));
        btnHtmlGen.setHorizontalTextPosition(SwingConstants.CENTER);
        btnHtmlGen.setMaximumSize(BUTTON_SIZE);
        btnHtmlGen.setMinimumSize(BUTTON_SIZE);
        btnHtmlGen.setName("~HtmGen"); // NOI18N
        btnHtmlGen.setPreferredSize(BUTTON_SIZE);
        toolBar.addSeparator();
        // Starts the slide show through startSlideShow.
        btnHtmlGen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startSlideShow(evt);
            }
        });

        toolBar.add(btnHtmlGen);

        btnHelp.setIcon(loadIcon("help.gif"));
        btnHelp.setHorizontalTextPosition(SwingConstants.CENTER);
        btnHelp.setMaximumSize(BUTTON_SIZE);
        btnHelp.setMinimumSize(BUTTON_SIZE);
        btnHelp.setName("~?"); // NOI18N
        btnHelp.setPreferredSize(BUTTON_SIZE);
        toolBar.addSeparator();
        // Runs showHelpAction, which opens the help dialog through showHelpDialog.
        btnHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelpAction(evt);
            }
        });

        toolBar.add(btnHelp);

        getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);

        cardPanel.setLayout(new java.awt.CardLayout());
        // A resize of the card panel informs resizeListener and, in fit mode, repaints so the
        // image scales to the new size.
        cardPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                onComponentResized(evt);
            }
        });

        mainSplit.setDividerSize(8);
        // The left side gets a third of any extra width. Inside it, the path bar gets 65% of any
        // extra height.
        mainSplit.setResizeWeight(0.33);
        mainSplit.setOneTouchExpandable(true);
        leftSplit.setDividerSize(8);
        leftSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        leftSplit.setResizeWeight(0.65);
        leftSplit.setOneTouchExpandable(true);

        leftPanel.setFont(DEFAULT_FONT);
        leftSplit.setLeftComponent(leftPanel);

        // Switching tabs refreshes the Exif panel when it becomes visible.
        tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onTabChanged(evt);
            }
        });

        viewTabPanel.setLayout(new GridLayout(1 ,0));

        imagePreview.setMinimumSize(new java.awt.Dimension(80, 80));
        
        viewTabPanel.add(imagePreview);

        tabbedPane.addTab("View", viewTabPanel);
        tabbedPane.addTab("Exif", exifPanel);

        leftSplit.setRightComponent(tabbedPane);

        mainSplit.setLeftComponent(leftSplit);

        fileBrowserPanel.setLayout(new GridBagLayout());

        browseCardPanel.setLayout(new java.awt.CardLayout());
        // Width changes of the browser area recompute the thumbnail column count in onResized.
        browseCardPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                onResized(evt);
            }
        });

        listScroll.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onMouseNoop(evt);
            }
        });

        // Keys pressed in the list go to onListKey, which works on imageListTable.
        listTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onListKey(evt);
            }
        });
        // Both tables share onTableClick, which casts the event source to ImageTable.
        listTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onTableClick(evt);
            }
        });

        listScroll.setViewportView(listTable);

        browseCardPanel.add(listScroll, "card1"); // NOI18N

        // Cell selection makes each thumbnail cell selectable on its own. The header and grid
        // lines are turned off.
        thumbTable.setCellSelectionEnabled(true);
        // Placeholder height; the constructor replaces it through updateThumbRowHeight.
        thumbTable.setRowHeight(100);
        thumbTable.setShowHorizontalLines(false);
        thumbTable.setShowVerticalLines(false);
        thumbTable.setTableHeader(null);
        // Keys pressed in the thumbnail grid go to onThumbKey, which works on thumbTable.
        thumbTable.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onThumbKey(evt);
            }
        });
        thumbTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onTableClick(evt);
            }
        });

        thumbScroll.setViewportView(thumbTable);

        browseCardPanel.add(thumbScroll, "card2");

        GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints ();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 2;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the card panel spans the rest
        // of row 2.
        gridBagConstraints25.gridwidth = 0;
        gridBagConstraints25.fill = GridBagConstraints.BOTH;
        gridBagConstraints25.weightx = 1.0;
        gridBagConstraints25.weighty = 1.0;
        fileBrowserPanel.add(browseCardPanel, gridBagConstraints25);

        folderCombo.setMaximumRowCount(17);
        folderCombo.setMaximumSize(new Dimension(32767, 23));
        folderCombo.setMinimumSize(new Dimension(31, 23));
        // Swing sends item events for both deselection and selection, and each one calls
        // onItemChanged.
        folderCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onItemChanged(evt);
            }
        });

        GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints ();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 1;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        fileBrowserPanel.add(folderCombo, gridBagConstraints11);

        btnOk.setText("OK");
        btnOk.setMargin(new java.awt.Insets(0, 8, 0, 8));
        // The OK button opens the path typed into the combo through openComboFolder.
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openComboFolder(evt);
            }
        });

        gridBagConstraints11 = new java.awt.GridBagConstraints ();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 1;
        fileBrowserPanel.add(btnOk, gridBagConstraints11);

        mainSplit.setRightComponent(fileBrowserPanel);

        cardPanel.add(mainSplit, "card1");

        imageCardPanel.setLayout(new GridLayout(1, 0));

        // Keys in the detail view go to onImageKey and clicks to onImageClick.
        imageLabel.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                onImageKey(evt);
            }
        });
        imageLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onImageClick(evt);
            }
        });

        imageScroll.setViewportView(imageLabel);

        imageCardPanel.add(imageScroll);

        cardPanel.add(imageCardPanel, "card2");  // NOI18N

        // A single-cell grid, so the slide show fills card3.
        slideShowHost.setLayout(new GridLayout(1, 0));
        cardPanel.add(slideShowHost, "card3");

        fitHost.setLayout(new GridLayout(1, 0));
        cardPanel.add(fitHost, "card4");

        getContentPane().add(cardPanel, java.awt.BorderLayout.CENTER);

        menuBar.setFont(DEFAULT_FONT);
        programMenu.setText("Program"); // NOI18N

        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        exitItem.setText("Exit"); // NOI18N
        // Takes the same path as closing the window: settings are saved and the process exits.
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExit(evt);
            }
        });

        programMenu.add(exitItem);

        menuBar.add(programMenu);

        actionsMenu.setText("Actions"); // NOI18N
        // Item state changes of the Actions menu refresh whether Edit Image is enabled, through
        // canEditImage.
        actionsMenu.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                updateEditEnabled(evt);
            }
        });

        goToUpMenuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0 ) );
        goToUpMenuItem.setText("Go to Up");  // NOI18N
        // Backspace goes up a folder only when the combo editor does not have focus, so Backspace
        // stays an editing key while a path is being typed.
        goToUpMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFolderEdited(evt);
            }
        });

        actionsMenu.add(goToUpMenuItem);

        actionsMenu.add(sepActions1);

        realImageSizeItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_DIVIDE, 0 ) );
        realImageSizeItem.setText("Real Image Size");
        // Runs zoom100Action: selects the 100% toggle, which deselects fit through zoomGroup, and
        // sets image view mode 0.
        realImageSizeItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                zoom100Action(evt);
            }
        });

        actionsMenu.add(realImageSizeItem);

        fitImageItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_MULTIPLY, 0 ) );
        fitImageItem.setText("Fit Image To Window");
        // Runs fitToWindow, which selects the fit toggle and repaints.
        fitImageItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fitToWindow(evt);
            }
        });

        actionsMenu.add(fitImageItem);

        actionsMenu.add(sepActions2);

        showListItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F11, 0 ) );
        showListItem.setText("Show List");
        // Runs showList, which clears thumbsToggle and switches to the list.
        showListItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showList(evt);
            }
        });

        actionsMenu.add(showListItem);

        showThumbnailsItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F12, 0 ) );
        showThumbnailsItem.setText("Show Thumbnails");
        // Runs showThumbnails, which selects thumbsToggle and switches to the thumbnails.
        showThumbnailsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showThumbnails(evt);
            }
        });

        actionsMenu.add(showThumbnailsItem);

        actionsMenu.add(sepActions3);

        maximalAreaItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F9, 0 ) );
        // Starts selected; the constructor or syncMaximalArea may change it.
        maximalAreaItem.setSelected(true);
        maximalAreaItem.setText("Maximal Area");
        maximalAreaItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyMaximalArea(evt);
            }
        });

        actionsMenu.add(maximalAreaItem);

        actionsMenu.add(sepActions4);

        fileDescriptionItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, InputEvent.ALT_MASK ) );
        fileDescriptionItem.setText("File Description");
        // Runs describeSelectionAction, like Text Properties.
        fileDescriptionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                describeSelectionAction(evt);
            }
        });

        actionsMenu.add(fileDescriptionItem);

        editImageItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F4, 0 ) );
        editImageItem.setText("Edit Image");
        editImageItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editImage(evt);
            }
        });

        actionsMenu.add(editImageItem);

        generateItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ) );
        generateItem.setText("Generate");  // NOI18N
        generateItem.setName(".Button.HtmGen.TIP"); // NOI18N
        // Starts the same slide show as the toolbar button.
        generateItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startSlideShow(evt);
            }
        });

        actionsMenu.add(generateItem);

        menuBar.add(actionsMenu);

        setupMenu.setText("Setup"); // NOI18N
        // Any state change of the Setup menu enables the three parameter items only when the
        // licence key is enabled.
        setupMenu.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                updateSaveMenus(evt);
            }
        });

        changeLookItem.setIcon(ImageUtils.loadCoreIcon("l_empty.gif"));
        changeLookItem.setText("Change Look & Feel"); // NOI18N
        // Runs nextLookAndFeel.
        changeLookItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeLookAndFeel(evt);
            }
        });

        setupMenu.add(changeLookItem);

        setupMenu.add(sepLook1);

        menuLangUs.setIcon(ImageUtils.loadCoreIcon("l_us.gif"));
        menuLangUs.setText(ImageUtils.getLanguageDisplayName(LocaleCatalog.ENGLISH));
        menuLangUs.setName("#"); // NOI18N
        // Switches the application locale to English through switchToEnglish. The next two items
        // switch to German and Czech the same way.
        menuLangUs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchToEnglish(evt);
            }
        });

        setupMenu.add(menuLangUs);

        menuLangDe.setIcon(ImageUtils.loadCoreIcon("l_de.gif"));
        menuLangDe.setText(ImageUtils.getLanguageDisplayName(LocaleCatalog.GERMAN));
        menuLangDe.setName("#"); // NOI18N
        menuLangDe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchToGerman(evt);
            }
        });

        setupMenu.add(menuLangDe);

        menuLangCz.setIcon(ImageUtils.loadCoreIcon("l_cz.gif"));
        menuLangCz.setText(ImageUtils.getLanguageDisplayName(LocaleCatalog.CZECH));
        menuLangCz.setName("#"); // NOI18N
        menuLangCz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchToCzech(evt);
            }
        });

        setupMenu.add(menuLangCz);

        setupMenu.add(sepSetup1);

        setupPanelItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK ) );
        setupPanelItem.setIcon(ImageUtils.loadCoreIcon("l_empty.gif"));
        setupPanelItem.setText("Setup Panel");
        // Opens the fit panel card through showSetupPanel.
        setupPanelItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSetupPanel(evt);
            }
        });

        setupMenu.add(setupPanelItem);

        saveParamsItem.setIcon(ImageUtils.loadCoreIcon("l_empty.gif"));
        saveParamsItem.setText("Save Parameters");
        // Disabled until updateSaveMenus finds the licence key enabled.
        saveParamsItem.setEnabled(false);
        // Runs saveParams, which saves the settings together with the layout.
        saveParamsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveParams(evt);
            }
        });

        setupMenu.add(saveParamsItem);

        saveParamsAsItem.setIcon(ImageUtils.loadCoreIcon("l_empty.gif"));
        saveParamsAsItem.setText("Save Params As");
        saveParamsAsItem.setEnabled(false);
        saveParamsAsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveParamsAs(evt);
            }
        });

        setupMenu.add(saveParamsAsItem);

        loadParamsItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_L, InputEvent.CTRL_MASK ) );
        loadParamsItem.setIcon(ImageUtils.loadCoreIcon("l_empty.gif"));
        loadParamsItem.setText("Load Params");
        loadParamsItem.setEnabled(false);
        // Shares saveParamsAs with Save Params As; the event source decides whether a file is
        // loaded or saved.
        loadParamsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveParamsAs(evt);
            }
        });

        setupMenu.add(loadParamsItem);

        menuBar.add(setupMenu);

        helpMenu.setText("Help");

        helpItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) );
        helpItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/ralronex/tools/pictures/help2.gif")));
        helpItem.setText("Help");
        // Runs showHelpDialog, which opens the HelpDialog.
        helpItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showHelpDialog(evt);
            }
        });

        helpMenu.add(helpItem);

        helpMenu.add(helpSeparator);

        aboutItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/ralronex/tools/pictures/l_empty.gif")));
        aboutItem.setText("About ...");
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showAboutDialog(evt);
            }
        });

        helpMenu.add(aboutItem);

        licenceItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/ralronex/tools/pictures/l_empty.gif")));
        licenceItem.setText("Licence ...");
        // Opens the LicenceDialog; failures are reported under the title About Licence.
        licenceItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showLicence(evt);
            }
        });

        helpMenu.add(licenceItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
    }

    private void switchToGerman(ActionEvent e) {
        // Switches the whole application to German.
        context.changeLocale(LocaleCatalog.GERMAN);
    }

    /** "Load Parameters" is offered only for a single selected initial file. */
    private void updatePopupMenu(final PopupMenuEvent e) {
        final ImageSelection items = collectSelection();
        final boolean key = context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY);
        // Needs the licence key to be enabled and exactly one chosen item.
        boolean flag = (key && items.size() == 1);
        if (flag) {
            final File file = items.get(0).getFile();
            try {
                // Reads only as many characters as the marker line has. A file that starts with
                // the marker passes; a directory or an unreadable file throws and hides the item.
                final String header = FileUtil.readText(file, Charsets.DEFAULT, "# Initial file for PPSee".length());
                flag = "# Initial file for PPSee".equals(header);
            } catch (final Throwable ex) {
                flag = false;
            }
        }
        loadParamsPopupItem.setVisible(flag);
    }

    private void loadSelectedParams(ActionEvent e) {
        // Acts only with exactly one chosen item and the licence key enabled; otherwise it returns
        // without doing anything.
        final ImageSelection items = collectSelection();
        if (items.count != 1) {
            return;
        }
        final boolean key = context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY);
        if (!key) {
            return;
        }
        final ParameterFile parfile = settings.getParameters();
        final File template = items.get(0).getFile();
        // The parameter file is pointed at the chosen file, then loaded and saved back in that
        // order.
        parfile.setFile(template);
        try {
            parfile.load();
            parfile.save();
        } catch (final Throwable ex) {
            final String msg = "Operation Failed";
            context.showError(msg, ex);
            JOptionPane.showMessageDialog(PPSee.this, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
        }

    }

    private void updateSaveMenus(ChangeEvent e) {
        final boolean key = context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY);
        // All three parameter items follow the licence key together.
        saveParamsItem.setEnabled(key);
        saveParamsAsItem.setEnabled(key);
        loadParamsItem.setEnabled(key);
    }

    private void saveParamsAs(ActionEvent e) {
        final boolean key = context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY);
        if (!key) {
            return;
        }

        // True when the event came from Save Params As and false for Load Params.
        final boolean saveAs = e.getSource() == saveParamsAsItem;

        final ParameterFile parfile = settings.getParameters();
        final File template = parfile.getFile();
        // The dialog title depends on whether a file is being saved or loaded.
        final String title = FileDialog.titleFor(!saveAs, context);
        // The dialog starts at the current parameter file and offers init files or all files.
        FileDialog dlg = new FileDialog(template.getAbsolutePath(), new String[]{"init", "*"}, null, title, false, context);
        File result = dlg.choose(this);
        // A cancelled dialog returns null and changes nothing.
        if (result != null) {
            parfile.setFile(result);
            try {
                // For saving, the settings are written with the layout into the chosen file. For
                // loading, the chosen file is read and then saved.
                if (saveAs) {
                    saveSettings(true);
                } else {
                    parfile.load();
                    parfile.save();
                }
            } catch (final Throwable ex) {
                final String msg = "Operation Failed";
                context.showError(msg, ex);
                JOptionPane.showMessageDialog(PPSee.this, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    private void showLicence(ActionEvent e) {
        try {
            new LicenceDialog(context, "").show();
        } catch (Throwable ex) {
            context.showError("About Licence", ex);
        }
    }

    private void updateEditEnabled(ItemEvent e) {
        editImageItem.setEnabled(canEditImage());
    }

    private void editImage(ActionEvent e) {
        // endBusy comes after the catch, so the busy state ends even when the editor fails to
        // start.
        context.startBusy();
        try {
            if (canEditImage()) {
                final String command = settings.getParameters().getString("Sys.ImageEditor");
                // canEditImage has just confirmed that the chosen item is a readable image, so
                // findSelectedImage is not null here.
                File current = findSelectedImage().getFile();
                ExternalEditor.create(command, context).open(current);
            }
        } catch (Throwable ex) {
            context.showError("Can't Open an External Image Editor", ex);
        }
        context.endBusy();
    }

    private void saveParams(ActionEvent e) {
        saveSettings(true);
    }

    private void showSetupPanel(ActionEvent e) {
        context.startBusy();
        // An existing fit panel is reused. setToolbarMode(false, 4) removes it when card 4 closes.
        if (fitPanel==null) {
            fitPanel=new FitPanel( context );
            fitHost.add(fitPanel);
        }
        setToolbarMode(true, 4);
        context.endBusy();
    }

    private void changeLookAndFeel(ActionEvent e) {
        nextLookAndFeel();
    }

    private void startSlideShow(ActionEvent e) {
        context.startBusy();
        ImageSelection selection=getSelectionList();
        // A single selected item with nothing checked is treated like no selection, and the slide
        // show covers the whole folder. For example, one selected thumbnail gives all images,
        // while three selected give those three.
        if (selection.count==0
                ||
                (
                        selection.count==1
                                &&
                        folder.getCheckedCount() == 0
                )
           ) {
            selection=folder.getDisplayCopy();
        }
        // An existing panel is reused as it is, keeping the items it was built with.
        if (slideShowPanel == null) {
            // directories are excluded
            for ( int index = selection.size() - 1; index >= 0; index -- ) {
                // Walks backwards, so removing an item does not shift the items still to be
                // visited.
                if ( selection.get(index).isDirectory() ) {
                    selection.removeAt(index);
                }
            }
            slideShowPanel=new SlideShowPanel(context, folder, selection);
            slideShowHost.add(slideShowPanel);
        }
        setToolbarMode(true, 3);
        context.endBusy();
    }

    private void onItemChanged(ItemEvent e) {
        // Only a newly selected entry opens a folder; entries added by addFolderToBox do not.
        if (loading || updatingFolderCombo || e.getStateChange() != ItemEvent.SELECTED) return;
        // Entries other than a File, such as typed text, are read as the OK button reads them
        // (a leading file:/ is cut). A null selection is passed on as null.
        final Object item = folderCombo.getSelectedItem();
        final File file = (item instanceof File || item == null)
                ? ((File) (item)) : getFolderFromCombo();
        openFile(file);
    }

    private void describeSelectionAction(ActionEvent e) {
        describeSelection();
    }

    private void onFrameMoved(ComponentEvent e) {
        // Skipped while resizeListener is still null.
        if (resizeListener != null) {
            resizeListener.resize(this);
        }
    }

    private void toggleSelection(ActionEvent e) {
        ImageSelection selection = collectSelection();
        // Each item is flipped on its own, so in a mix of checked and unchecked items both groups
        // swap.
        for (int index = selection.count - 1; index >= 0; index -- ) {
            selection.get(index).setChecked( ! selection.get(index).isChecked() );
        }
        updateStatusLine();
        repaint();
    }

    private void clearAll(ActionEvent e) {
        folder.clearChecked();
        updateStatusLine();
        repaint();
    }

    private void onComponentResized(ComponentEvent e) {
        if (resizeListener != null) {
            resizeListener.resize(this);
        }
        // In fit mode the image scale depends on the panel size, so a repaint follows every
        // resize.
        if (isFitMode()) {
            repaint();
        }
    }

    private void onTabChanged(ChangeEvent evt) {
        updateExifView();
    }

    private void showHelpAction(ActionEvent e) {
        showHelpDialog(e);
    }

    private void switchToEnglish(ActionEvent e) {
        context.changeLocale(LocaleCatalog.ENGLISH);
    }

    private void switchToCzech(ActionEvent e) {
        context.changeLocale(LocaleCatalog.CZECH);
    }

    private void showPreviousPicture(ActionEvent e) {
        // The detail view switches to the neighbour of currentImage. In detail mode, valueChanged
        // then reads the new current image back from the view.
        imageView.setImage(folder.getNeighbor(currentImage, false));
        valueChanged(null);
        repaint();
    }

    private void showNextPicture(ActionEvent e) {
        imageView.setImage(folder.getNeighbor( currentImage, true ) );
        valueChanged(null);
        repaint();
    }

    private void copyPath(ActionEvent e) {
        ImageSelection selection=getSelectionList();
        // Paths are joined with newlines. When nothing is chosen, the folder path is copied
        // instead.
        StringBuffer sb=new StringBuffer(256);
        for (int i=0; i<selection.count; i++) {
            if (i>0) sb.append("\n");
            sb.append(selection.get(i).getPath());
        }
        ImageUtils.copyToClipboard(selection.count>0
                ? sb.toString()
                : folder.getFolder().getAbsolutePath()
                );
    }

    private void zoomOut(ActionEvent e) {
        handleShortcut(KeyEvent.VK_SUBTRACT);
    }

    private void zoomIn(ActionEvent e) {
        handleShortcut(KeyEvent.VK_ADD);
    }

    private void activateCurrentAction(ActionEvent e) {
        activateCurrent();
    }

    private void onMouseNoop(MouseEvent e) {

    }

    /** Recomputes the count of thumbnail columns from the panel width. */
    private void onResized(ComponentEvent e) {
        // The column count is the panel width divided by the thumbnail width plus 10, and never
        // less than 1. For example, 700 pixels with a thumbnail width of 120 gives 5 columns.
        if (thumbTable.getModel() instanceof ThumbnailTableModel) {
            ThumbnailTableModel tm=(ThumbnailTableModel) thumbTable.getModel();
            Dimension tsize=context.getConfig().getDimension("Gui.ThumbnailerSize");
            int columns=browseCardPanel.getWidth()/(tsize.width+10);
            if (columns<1) columns=1;
            if (tm.getColumnCount()!=columns) {
                // currentImage is saved and restored around the rebuild, since selection events
                // during it can replace it through valueChanged.
                ImageItem item=currentImage;
                tm.setColumns(columns);
                thumbTable.createDefaultColumnsFromModel();
                // The folder handler is told whether the grid now has a single column.
                folder.getHandler().setSingleColumn( columns==1 );
                currentImage=item;
            }
            // Selects the current image again, so the same image stays selected after the grid
            // changes.
            switch (getViewMode()) {
                case 1:
                    imageListTable.selectItem(currentImage);
                    break;
                case 2:
                    thumbTable.selectItem(currentImage);
                    break;
                default:
                    break;
            }
        }
    }

    private void onToolbarAncestor(AncestorEvent e) {
        // A toolbar floating in its own frame has that frame as root. A docked toolbar has this
        // window as root and is left unchanged.
        Component root=SwingUtilities.getRoot(toolBar);
        if (root instanceof JFrame) {
            JFrame tb = ((JFrame) root);
            if (SwingUtilities.getRoot(toolBar)!=this) {
                tb.setIconImage(this.getIconImage());
                tb.setTitle("Toolbar");
            }
        }
    }

    private void applyMaximalArea(ActionEvent e) {
        // Maximal area hides the progress panel. The toolbar is hidden or shown only while it is
        // docked in this frame.
        boolean flag=!maximalAreaItem.isSelected();
        getProgressPanel().setVisible(flag);
        if (SwingUtilities.getRoot(toolBar)==this) {
            toolBar.setVisible(flag);
        }
    }

    private void showList(ActionEvent e) {
        thumbsToggle.setSelected(false);
        toggleThumbnails(e);
    }

    private void showThumbnails(ActionEvent e) {
        thumbsToggle.setSelected(true);
        toggleThumbnails(e);
    }

    private void fitToWindow(ActionEvent e) {
        fitToggle.setSelected(true);
        repaint();
    }

    private void actualSize(ActionEvent e) {
        imageView.setViewMode((byte) 0);
        repaint();
    }

    private void onFolderEdited(ActionEvent e) {
        if (!folderCombo.getEditor().getEditorComponent().hasFocus()) {
            goToUp(e);
        }
    }

    private void zoom100Action(ActionEvent e) {
        // Selecting the 100% toggle deselects fit through zoomGroup before view mode 0 is set.
        zoom100Toggle.setSelected(true);
        imageView.setViewMode((byte) 0);
        repaint();
    }

    private void repaintAction(ActionEvent e) {
        repaint();
    }

    private void onImageClick(MouseEvent e) {
        imageView.requestFocus();
        // The view takes focus on any click. A double click activates the current item, and
        // otherwise a right click opens the image popup.
        if (e.getClickCount() == 2) {
            activateCurrent();
        } else if (ImageUtils.showPopupIfRightClick(imageContextMenu, e)) {
            // the popup is shown by the call itself
        }
    }

    private void onImageKey(KeyEvent e) {
        // Alt+Enter describes the current item. Other keys go to handleShortcut, and only keys it
        // used are consumed.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == KeyEvent.ALT_DOWN_MASK) {
            describeSelection();
        } else if (!handleShortcut(e.getKeyCode())) {
            return;
        }
        e.consume();
    }

    private void onThumbKey(KeyEvent e) {
        // Alt+Enter describes the chosen items, and Enter activates only when exactly one row is
        // selected. Insert flips the checks and minus clears all checks; other keys pass on
        // unconsumed.
        if (e.getKeyCode()==KeyEvent.VK_ENTER && e.getModifiersEx()==KeyEvent.ALT_DOWN_MASK) {
            describeSelection();
        } else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
            if (thumbTable.getSelectedRows().length == 1) {
                activateCurrent();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_INSERT) {
            toggleSelection(null);
        } else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT) {
            clearAll(null);
        } else {
            return;
        }
        e.consume();
    }

    private void goHome(ActionEvent e) {
        // Leaves detail mode before opening the root path.
        if (getViewMode()==3) {
            detailToggle.setSelected(false);
            toggleThumbnails(null);
        }
        openFile(new File(Paths.HOME_PATH));
    }

    private void onListKey(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_ENTER && e.getModifiersEx()==KeyEvent.ALT_DOWN_MASK) {
            describeSelection();
        } else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
            if (imageListTable.getSelectedRows().length == 1) {
                activateCurrent();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_INSERT) {
            toggleSelection(null);
            if (getViewMode()==1) {
                int row=imageListTable.getSelectedRow();
                // After Insert the selection moves down one row unless it is already on the last
                // one. With 5 rows, row 2 moves to 3, and row 4 stays at 4.
                if (row+1<imageListTable.getModel().getRowCount()) {
                    row++;
                }
                if (row >= 0) imageListTable.setRowSelectionInterval(row, row);
            }
        } else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT) {
            clearAll(null);
        } else {
            return;
        }
        e.consume();
    }

    private void onTableClick(MouseEvent e) {
        ImageTable table=(ImageTable) e.getSource();
        // A double click activates only with exactly one selected row; otherwise a right click
        // shows the browse popup.
        if (e.getClickCount()==2 && table.getSelectedRows().length==1) {
            activateCurrent();
        } else if (ImageUtils.showPopupIfRightClick(browseContextMenu, e)) {
            // the popup is shown by the call itself
        }
    }


    private void goToUp(ActionEvent e) {
        // The parent folder opens with the folder just left selected, so leaving /photos/2004
        // opens /photos with 2004 selected. A folder without a parent passes null.
        openFolder(folder.getFolder()==null ? null : folder.getFolder().getParentFile(), folder.getFolder());
        // The path bar is updated after the scan, from the folder that is now open.
        pathBar.setPath(folder.getFolder());
        focusCurrentView();
    }

    private void toggleThumbnails(ActionEvent e) {
        // The browse card follows thumbsToggle. detailToggle is then cleared, and toggleDetail
        // shows the browser card and refocuses.
        updateViewModeFromToggles();
        ImageUtils.showCard( browseCardPanel, thumbsToggle.isSelected() ? 2 : 1 );
        detailToggle.setSelected(false);
        updateViewModeFromToggles();
        toggleDetail(e);
        // The icon shows the mode the next click switches to: list.gif while thumbnails are shown,
        // thumb.gif while the list is shown.
        thumbsToggle.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/cz/ralronex/ppSee/pictures/"+(thumbsToggle.isSelected()?"list.gif":"thumb.gif") //NOI18N
        )));

    }

    private void openComboFolder(ActionEvent e) {
        openFile(getFolderFromCombo());
    }

    private void toggleDetail(ActionEvent e) {
        // Choosing detail with no current image undoes the toggle, so the browser stays.
        updateViewModeFromToggles();
        if (getViewMode()==3) {
            ImageItem item=getCurrentImage();
            if (item==null) {
                detailToggle.setSelected(false);
                updateViewModeFromToggles();
            } else {
                imageView.setImage(item);
            }
        }
        // The first time the browser is shown, the saved maximal-area setting is applied once.
        if (firstRun && !detailToggle.isSelected()) {
            firstRun=false;
            syncMaximalArea();
        }
        // Card 2 shows the detail view and card 1 the browser.
        ImageUtils.showCard( cardPanel, detailToggle.isSelected()?2:1 );
        focusCurrentView();
        repaint();
    }


    private void onExit(java.awt.event.ActionEvent evt) {
        onWindowClosing(null);
    }

    private void showHelpDialog(java.awt.event.ActionEvent evt) {
        HelpDialog.open(PPSee.this, context);
    }

    private void showAboutDialog(java.awt.event.ActionEvent evt) {
        showAboutBox();
    }

    private void onWindowClosing(WindowEvent e) {
        // Settings are saved without forcing the layout, so the Sys.Autosave parameter decides.
        // The image cache is then shut down and the frame hidden, and the process exits with 0
        // even when a step fails.
        try {
            saveSettings(false);
            System.err.println("Exit ...");
            folder.getImageCache().shutdown();
            setVisible(false);
        } catch (Throwable ex) {
            context.showError(null, ex);
        }
        System.exit(0);
    }

    public void showAboutBox() {
        try {
            ImageUtils.showAboutDialog(
                    this
                   ,getVersion()
                   ,"freeware"
                   ,"http://www.product.example/"
                   ,getBuildDate()
                   ,"NetBeans IDE 3.6"
                   ,null
                   ,getLocale()
                   ,loadIcon("logo.gif")
            );
        } catch (final Throwable ex) {
            context.showError("About", ex);
        }
    }

    /** Saves the folder list; the layout is saved too with autosave on or when checkAutosave is set. */
    public void saveSettings(boolean checkAutosave) {
        // Nothing is saved while the licence key is disabled.
        if (!context.getConfig().isEnabled(ProgramSettings.LICENCE_KEY)) {
            return;
        }
        boolean autosave = settings.getParameters().getBoolean("Sys.Autosave");
        // Without autosave and without checkAutosave, a fresh ProgramSettings on the same
        // parameter file is used. The folder list is then stored without this session's layout,
        // column layout, frame state or maximal-area value.
        final ProgramSettings save = ((autosave || checkAutosave) ? settings : new ProgramSettings( buildInfo(), context, settings.getParameters().getFile() ));
        // The open folder is added to the combo first, so the saved history includes it.
        addFolderToBox(folder.getFolder());
        save.saveFolderList(folderCombo);
        if (autosave || checkAutosave) {
            save.saveLayout(this, resizeListener);
            save.setColumnOrder(imageListTable.getColumnOrder());
            save.saveFrameState(context.getFrameState());
            save.setMaximalArea( maximalAreaItem.isSelected() );
        }
        save.store();
        System.err.println("Saved ...");
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
    
    public ProgramSettings getSettings() {
        return settings;
    }
    
    public FolderModel getImageFolder() {
        return folder;
    }
    
    public File getLicenceFile() {
    	// The licence file is the configuration file resolved by ImageUtils with the .lic suffix.
    	return ImageUtils.resolveConfigFile(this, true, ".lic");
    }


    /**
     * Option checks run in this order, and each informational option exits before any window is
     * created. Everything else goes to the constructor, which handles batch mode.
     */
    public static void main( final String[] args ) {
        // General runtime arguments
        if ( ImageUtils.lastIndexOfString(args,"-version") >= 0   ) {
            System.out.println( "1.11" );
            System.exit( 0 );
        }
        // Prints the version as a SET statement that a Windows batch script can use.
        if ( ImageUtils.lastIndexOfString(args,"-versionExt") >= 0   ) {
            System.out.println( "SET PRODUCT_VERSION=1.11" );
            System.exit( 0 );
        }
        // rewrites the paths inside ppsee.bat on Windows
        if ( ImageUtils.lastIndexOfString(args,"-modifyBatch") >= 0 &&
             ImageUtils.isWindows()
           ) {
            // Rewrites two quoted tokens in ppsee.bat: the jar name becomes its absolute path, and
            // java.exe becomes the one under the java.home of the running Java.
            File file = ImageUtils.resolveNamedFile("\\ppsee.bat");
            // When the script cannot be both read and written, nothing changes and the run still
            // exits with 0.
            if ( file.canRead() && file.canWrite() ) {
                try {
                    String text = FileUtil.readText( file, Charsets.DEFAULT );
                    text = ImageUtils.replaceTokens( text, new String[][] {
                            { "\"PPSee.jar\"", "\"" + ImageUtils.resolveNamedFile("\\PPSee.jar").getAbsolutePath() + "\"" }
                          , { "\"java.exe\"", "\""+System.getProperty("java.home")+Paths.fileSeparator+"bin"+Paths.fileSeparator+"java.exe\"" }
                       } );
                    FileUtil.writeText( file, text, Charsets.DEFAULT );
                } catch ( final Throwable e ) {
                    System.err.println( "modifyBatch: error in file: " + file );
                    e.printStackTrace();
                    System.exit(1);
                }
            }
            System.exit( 0 );
        }
        // -h counts only as the first argument, while -help is recognised anywhere.
        if ( ImageUtils.lastIndexOfString(args,"-h") == 0 ||  ImageUtils.lastIndexOfString(args,"-help") >= 0  ) {
            System.out.println( "PPSee 1.11" );
            System.out.println( "USAGE: ppsee [<sourceDir>] [-init < file>] [-batch [-out <albumDir>]] [-help]" );
            System.out.println( "WHERE: ppsee           - can be replaced by: java -Xmx96m -jar PPSee.jar" );
            System.out.println( "       <sourceDir>     - source image directory" );
            System.err.println( "       -init < file>    - configuration text file" );
            System.err.println( "       -batch          - batch mode (no GUI)" );
            System.err.println( "       -out <albumDir> - output album directory (will be created if necessary)" );
            System.err.println( "       -help           - the current quick help" );
            System.exit( 0 );
        }
        // -batch anywhere in the arguments selects batch mode.
        final boolean batch = ImageUtils.lastIndexOfString(args,"-batch") >= 0;
        // A splash screen appears only outside batch mode. Its logo is loaded relative to
        // this class.
        final SplashScreen splashScreen = (batch ? null
                                     : SplashScreen.create( ImageUtils.loadPictureIconSafe( "logo.gif"
                                                           , PPSee.class
                                                           )
                             )       );
        // Launch the application!
        new PPSee( args, splashScreen, batch ).show();
    }


    /** The item the folder view starts from: the current image. */
    public ImageItem getRoot() {
        return currentImage;
    }
}
