/*
 * Base application window. On construction it switches to the system look and feel, builds the
 * shared AppContext from a locale catalog and the parameter file returned by buildInfo, then lays
 * out an inner content panel above a ProgressPanel strip. getContentPane is overridden to hand out
 * the inner panel, so subclasses add their components there, while initLayout reaches the real
 * content pane through super. Progress reported through onProgress is shown on that strip, and
 * rebindHelpDialog does nothing until applyLocale has created the LocaleManager.
 */
package app.dormetix;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BaseFrame extends JFrame implements ProgressDisplay{

  public final AppContext context;
  public LocaleManager localeManager = null;

  public BaseFrame(){

    try{
      // If the system look and feel cannot be set, the default one stays and construction goes on.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }catch(Throwable t){
      System.err.println("ERROR");
    }

    //--- loading all resources ---
    final LocaleCatalog resources = new LocaleCatalog(this, isDebugMode());
    // buildInfo, getAppName and getVersion are called here from the constructor, so subclass
    // overrides run before the subclass's own field initializers.
    final ParameterFile pwm = buildInfo();
    context = new AppContext(getAppName(), getVersion(),
        null, resources, pwm , this,
        (byte) 15
        );


    // The layout is built last; until then getContentPane and getProgressPanel return null.
    this.initLayout();
  }

  public ParameterFile buildInfo(){
    return new ParameterFile(this, "Initial file for " + this.getAppName() +" " +this.getVersion());
  }

  public boolean isDebugMode(){
    return false;
  }


  public void applyLocale(Config cfg, Locale locale) throws LocaleException{
    ImageUtils.requireCp1250();
    localeManager = new LocaleManager();
    // Returns early in rebindHelpDialog while this is null, i.e. until applyLocale has run.
    localeManager.bind(this);
    context.changeLocale(locale);

  }

  public Locale getLocale(){
    // Falls back to LocaleCatalog.defaultLocale while the context has no catalog.
    return context.getLocalization() == null? LocaleCatalog.defaultLocale : context.getLocalization().getLocale();
  }

  public ProgressPanel getProgressPanel(){
    return progressPanel;
  }

  public String getAppTitle(){
    return "Title";
  }


  public void rebindHelpDialog(){
    if(localeManager == null){ return; };
    localeManager.unbind(this);
    // Moves the locale binding from the frame to its help dialog; when forFrame gives null, the
    // frame still stays unbound.
    final HelpDialog dlg = HelpDialog.forFrame( this);
    if(dlg != null){
      localeManager.bind(dlg);
    }

  }

  /**
   * am I waiting?
   */
  public void setBusy(boolean busy){
  }




  public void onProgress(int percent, Object message){
    setBusy(true);
    // A zero percent shows the finished text; other values show the progress card.
    if (percent == 0){
      this.getProgressPanel().setMessage("IT IS DONE!");
    } else {
      this.getProgressPanel().setProgress(percent);
    }
  }

  /** The date this build was finished, shown in the About box. */
  public  String getBuildDate() {
    return ImageUtils.formatClassDate(this, context);
  }

  public Container getContentPane(){
    return contentPanel;
  }

  public ImageIcon loadIcon(String fileName){
    return ImageUtils.loadPictureIconSafe(fileName,getClass());
  }

  public String getVersion(){
    return "0.01";
  }

  public String getAppName(){
    // Simple class name, e.g. "app.dormetix.BaseFrame" gives "BaseFrame"; with no dot,
    // lastIndexOf gives -1 and the whole name is kept.
    return getClass().getName().substring(getClass().getName().lastIndexOf('.')+1);
  }

  /**
   * Changes to the next installed look and feel (one that fails to load is skipped) and updates
   * every component of the frame, its popups and its owned windows.
   */
  public void nextLookAndFeel(){
    final UIManager.LookAndFeelInfo[] all = UIManager.getInstalledLookAndFeels();
    final String current = UIManager.getLookAndFeel().getClass().getName();
    // Position of the current look and feel; if it is not among the installed ones, index ends at
    // all.length.
    int index = 0;
    while(index < all.length && !all[index].getClassName().equals(current)){ index++; }
    // Tries the others in turn, never the current one, and stops at the first that loads. For
    // example, with 3 installed and the current at 1 it tries 2 then 0; with the current missing
    // (index 3) it tries 1 then 2.
    for(int step = 1; step < all.length; step++){
      try{
        UIManager.setLookAndFeel(all[(index + step) % all.length].getClassName());
        break;
      }catch(Throwable t){
        context.logError("Look and feel " + all[(index + step) % all.length].getClassName(), t);
      }
    }
    // The tree is refreshed even when every attempt failed.
    SwingUtilities.updateComponentTreeUI(this);
    if(this instanceof LocaleHolder){
      for(Container popup : ((LocaleHolder) this).getComplementaryContainers()){
        if(popup != null){ SwingUtilities.updateComponentTreeUI(popup); }
      }
    }
    // Owned windows such as dialogs are refreshed too, or they would keep the old look.
    for(java.awt.Window window : getOwnedWindows()){
      SwingUtilities.updateComponentTreeUI(window);
    }
    validate();
    repaint();
  }

  private ProgressPanel progressPanel;
  private JPanel contentPanel;

  private void initLayout(){
    contentPanel = new JPanel();
    progressPanel = new ProgressPanel();

    //initialize GridBagLayout:
    GridBagConstraints gridBagConstraints;
    // super is needed here because this class's getContentPane returns the inner panel.
    super.getContentPane().setLayout(new GridBagLayout());
    this.setTitle(getAppTitle());

    // With no layout manager, components added to the content panel must be given their bounds
    // explicitly.
    contentPanel.setLayout(null);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    super.getContentPane().add(contentPanel, gridBagConstraints);
    // Keeps the status strip from collapsing below 17 pixels of height.
    progressPanel.setMinimumSize(new Dimension(10, 17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    // With weighty left at 0, all extra height goes to the content panel in row 0.
    super.getContentPane().add(progressPanel, gridBagConstraints);
    //end GridBagLayout initialization
  }

}
