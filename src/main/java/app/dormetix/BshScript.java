package app.dormetix;

import cz.ralronex.ppSee.api.Api;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.NameSpace;

/**
 * A BeanShell script: the common script builds the interpreter with "api", the imports of the
 * api package and the functions out, outLn and setDetail; a template script runs its compiled
 * "run()" on that interpreter and returns what it wrote.
 */
public class BshScript {

  /** Functions every template calls; the output goes to the buffer HtmlTemplates.out */
  private static final String COMMON =
      "import cz.ralronex.ppSee.api.*;\n"
    + "void out(Object o) { " + HtmlTemplates.out + ".append(String.valueOf(o)); }\n"
    + "void outLn(Object o) { " + HtmlTemplates.out + ".append(String.valueOf(o)).append(_lf); }\n"
    + "void setDetail(Object d) { global.detail = d; }\n";

  private final Interpreter interpreter;
  private final AppContext context;
  private final ParameterFile pp;
  private final String source;
  private final String name;

  public BshScript(Interpreter interp, AppContext ctx, ParameterFile pp, String generatedSource, String templateName, Api templateRoot) {
    this.context = ctx;
    this.pp = pp;
    this.source = generatedSource;
    this.name = templateName;
    if (interp != null) {
      interpreter = interp;
    } else {
      interpreter = new Interpreter();
      try {
        interpreter.set("api", templateRoot);
        interpreter.set("_lf", Paths.LINE_SEP);
        interpreter.set("detail", null);
        interpreter.eval(COMMON);
        if (generatedSource != null) interpreter.eval(generatedSource);
      } catch (EvalError e) {
        throw new IllegalStateException("Common script " + templateName + ": " + e.getMessage(), e);
      }
    }
  }

  public Interpreter getInterpreter() {
    return interpreter;
  }

  public AppContext getContext() {
    return context;
  }

  public ParameterFile getParameters() {
    return pp;
  }

  /** Runs the compiled script in its own name space and returns the text it wrote */
  public String run() throws EvalError {
    StringBuffer buffer = new StringBuffer(4096);
    Object previous = interpreter.get(HtmlTemplates.out);
    interpreter.set(HtmlTemplates.out, buffer);
    try {
      NameSpace space = new NameSpace(interpreter.getNameSpace(), name == null ? "text" : name);
      interpreter.eval(source, space);
      interpreter.eval("run();", space);
    } finally {
      interpreter.set(HtmlTemplates.out, previous);
    }
    return buffer.toString();
  }
}
