package cz.ralronex.tools;

/**
 * Anchor of the tool resources: the bundle cz.ralronex.tools.Core, the pictures and help pages
 * below cz/ralronex/tools, and the folder of the configuration files (its code source).
 */
public class Core {

  public Core() {
  }
}
