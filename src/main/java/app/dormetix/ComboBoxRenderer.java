package app.dormetix;

import java.awt.Component;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo box renderer translating string values through the resource catalog
 */
public class ComboBoxRenderer extends BasicComboBoxRenderer  implements ListCellRenderer<Object>{

  public String prefix;
  public Map icons = null;
  public AppContext context;
  public LocaleCatalog resources;
  
  public ComboBoxRenderer(AppContext context){
    this(context,context.getLocalization());
  }
  
  public ComboBoxRenderer(AppContext context,LocaleCatalog resources) {
    this(context,resources,".ComboBox.");
  }

  /**
    * @param prefix ".ComboBox." is used by default
    */
  public ComboBoxRenderer(AppContext context, LocaleCatalog resources, String prefix){
    super();
    this.context = context;
    this.resources = resources;
    // A null prefix falls back to the default ".ComboBox.".
    this.prefix = prefix==null?".ComboBox.":prefix;
  }

  public void setIcons(Map icons){this.icons = icons;}
   
  /**Translates the strings in the popup list.
   */
  public Component getListCellRendererComponent(JList list,
        Object value, int index,
        boolean isSelected, boolean cellHasFocus) {
        //if value is string it will be translated
        //otherwise it will be just displayed
    String s = "";
    try{
      // Key is prefix plus value, e.g. ".ComboBox." and "Large" give ".ComboBox.Large".
      if(value instanceof String) {s = resources.translate( prefix + value);}
      else{ s="" + value; }
    }catch(Throwable e){
      s = "" + value;
      // A missing key silently shows the raw value; other failures are reported, but the cell
      // still renders.
      if(! (e instanceof MissingResourceException)) context.reportError("A Rendering Bug",e);
    }
    Component result = super.getListCellRendererComponent(list, s, index,
        isSelected, cellHasFocus);
    if(this.icons!=null && result instanceof JLabel) {
      ((JLabel)result).setIcon((Icon) this.icons.get(value));
    }
    return  result;   
  }
  
  
}
