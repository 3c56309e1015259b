package app.dormetix;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

/**
* Class implements a controller for a Parameter file and button poup menu.
*/
public class PopupMenuHandler extends ParameterBinder {
  
  private AppContext messages;
  
  // Linker for some buttons to bultin dialogs 
  private ValuesProvider linker = null;
  
  /** The current button for operation with Popup menu */
  private Object currentParameterEditor = null;
  
  // Poup menu items for buttons
  private MouseAdapter mouseAdapter;
  private JPopupMenu popupMenu;
  private JMenuItem defaultItem;
  private JMenuItem lastItem;
  private JMenuItem cancelItem;
  
  /**
  * The constructor in base.
  */
  public PopupMenuHandler(ParameterFile aParameters
			, int aFileVersion
      , AppContext aMessages
      , ValuesProvider aLinker) {
        
    // The base binder has to exist before the menu is built and before any component is
    // registered.
    super(aParameters, aFileVersion);
    
    // 1. Initialize values
    messages = aMessages;
    linker = aLinker;
    
    // 2. Prepare GUI
    buildMenu();
    
    // 3. Set a mouse listener Adapter for identify a button
    mouseAdapter = new MouseAdapter() {
      // Clicks on a JButton are mapped to their ParameterButton, so the menu actions apply to the
      // parameter, not the raw widget.
      @Override public void mouseClicked(MouseEvent e) {
        // 1. Set an actual Parameter button
        currentParameterEditor = e.getSource();
        if (currentParameterEditor instanceof JButton) {
          ParameterButton aButton = ParameterButton.forButton((JButton)currentParameterEditor);
          if (aButton != null) currentParameterEditor = aButton;  
        }
        // 2. Process a none-disabled button
				if (!(currentParameterEditor instanceof Component && !((Component)currentParameterEditor).isEnabled())) {
          // 3. Show a poput menu
          ImageUtils.showPopupIfRightClick(popupMenu, e);
        }  
      }};
  }
  
  /** Buld a first time a popup menu */
  private void buildMenu() {
    
    // 1. Create a menu
    popupMenu = new JPopupMenu();

    // 2. Create a last item
    lastItem = new JMenuItem();
    // "Last" restores the last values and "default" restores the defaults; both act on the editor
    // stored by the most recent click.
    lastItem.addActionListener(new ActionListener() { // Action performed
			public void actionPerformed(ActionEvent e) {
        // 1. Set last values for button
        restoreValues(true, false, currentParameterEditor);
        // 2. Refresh bultin dialog, if is any defined for the button
        if (linker != null) linker.refreshGuiAfterLinkerModification();
      }});
    popupMenu.add(lastItem);

    // 2. Create a default item
    defaultItem = new JMenuItem();
    defaultItem.addActionListener(new ActionListener() { // Action performed
			public void actionPerformed(ActionEvent e) {
        // 1. Set default values for button
        restoreValues(true, true, currentParameterEditor);
        // 2. Refresh bultin dialog, if is any defined for the button
        if (linker != null) linker.refreshGuiAfterLinkerModification();
      }});
    popupMenu.add(defaultItem);

    // 2. Separator
    popupMenu.add(new JSeparator());
    
    // 3. Cancel item
    cancelItem = new JMenuItem();
    // Cancel has no listener: choosing it only closes the popup.
    popupMenu.add(cancelItem);
    
    // 4. Initialize message for actual language
    applyLocale(messages.getLocale());
  }

  /** Apply a locale for all fields */
  public void applyLocale(Locale aLocale) {
    // Texts are looked up by key for the given locale, so calling this again relabels the menu
    // after a language change.
    lastItem.setText(ImageUtils.getLocalizedString("b.SetLast", aLocale));
    defaultItem.setText(ImageUtils.getLocalizedString("b.SetDefault", aLocale));
    cancelItem.setText(ImageUtils.getLocalizedString("b.Cancel", aLocale));
  }

  /** Return a poupt menu for appropriete controller */
  public JPopupMenu getMenu() { return popupMenu; }
  
  /**
  * Register a single button to Parameter file and to Popup menu handler
  */
  @Override public void registerComponent (String aParameterName, JComponent aComponent) throws AppException {
    // The binding is registered first; the mouse listener is only added once that succeeds without
    // throwing.
    super.registerComponent(aParameterName, aComponent);
    // 1. Add a poput menu to every button
    listen(aComponent);
  }

  /** Adds the mouse adapter to the component and to its parts (spinner field, combo arrow), which get the clicks. */
  private void listen(Component aComponent) {
    aComponent.addMouseListener(mouseAdapter);
    if (aComponent instanceof java.awt.Container) {
      for (Component child : ((java.awt.Container) aComponent).getComponents()) listen(child);
    }
  }
  
  /**
  * Register two spinner for a NUBERIC VALUE INPUT (see edit button).
  */
  @Override public void registerSpinners(String aParameterName
      , JSpinner aWidthSpinner
			, JSpinner aHeightSpinner) throws AppException {
    super.registerSpinners(aParameterName, aWidthSpinner, aHeightSpinner);
    // Both spinners share one adapter, so either of them opens the same menu for the parameter.
    listen(aWidthSpinner);
    listen(aHeightSpinner);
  }
}
