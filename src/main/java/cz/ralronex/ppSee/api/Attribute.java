package cz.ralronex.ppSee.api;

/** A labelled value shown on a detail page */
public class Attribute {

   private final String label;
   private final Object value;

   public Attribute(String label, Object value) {
      this.label = label;
      this.value = value;
   }

   public String getLabel() {
      return label;
   }

   public Object getValue() {
      return value;
   }
}
