/*
 * Produces the text of generated album pages (start page, slide show, intro, detail and index
 * pages), their CSS and a detail JavaScript library, plus a plain test page. Most page templates
 * are arrays of lines mixing HTML with <% %> script blocks. getScriptUser picks either a
 * configured user script or the built-in array joined by getScriptInit. runScript compiles that
 * text with ScriptCompiler, wraps the result in a BshScript held in templateScript, and runs it.
 * getApiParam turns configuration keys into api.getParam(...) expressions that are written into
 * the template text. init must run before any method that uses the catalog, encoder, configuration
 * or generator, because those fields are only set there.
 */
package app.dormetix;

import cz.ralronex.ppSee.api.HtmParams;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Templates for generated HTML pages */
public class HtmlTemplates implements cz.ralronex.ppSee.api.HtmParams {

    /** Simple name of the HtmParams class */
    private static final String paramsClassName = HtmParams.class.getSimpleName();

    // ---------- CONSTANTS ----------

    /** Left arow name */
    public final String KEY_LEFT         = "Left";
    /** Right arow name */
    public final String KEY_RIGHT        = "Right";
    /** Space key name  */
    public final String KEY_SPACE        = "Space";
    /** Esc key name  */
    public final String KEY_ESC          = "Esc";

    /** Average lenght of a apiParam */
    private StringBuffer paramBuffer  = new StringBuffer(32);

    /** HTML syntax for HORIZONTAL LINE */
    public final String HORIZONTAL_LINE = "<hr>";
    /** Name of the class with a hyperlink in General Logo */
    public final String STYLE_NAVIGATION = ".navigation";
    /** Name of the class with a hyperlink in General Logo */
    public final String CLASS_NAVIGATION = "class=\"navigation\"";
    /** Name of the class with a hyperlink in General Logo */
    public final String STYLE_NAVIGATIONS = ".navigations";
    /** Name of the class with a hyperlink in General Logo */
    public final String CLASS_NAVIGATIONS = "class=\"navigations\"";
    /** Control character in generated Html files */
    public final String N = "\n";
    /** Control character in generated Html files */
    public final String T = "\t";
    /** Undefined language for Navigation */
    public final String NULL = "null";
    /** Line separator for HTML files */
    public final String LF = Paths.LINE_SEP;
    /** Special characters which not be converted to UTF-8 */
    public final String FORBIDEN_CHARACTERS = "\"<>&";


    // ---------- HTM PAGES ----------

    /** location of program icon */
    public String ssIndex  = null;
    /** location of program icon */
    public String ssIndex2;
    /** location of program icon */
    public String ssPrev;
    /** location of program icon */
    public String ssNext;
    /** location of program icon */
    public String ssShow;
    /** location of program icon */
    public String ssStop;

    /** Set a size of the thumbnail */
    public ImageSize resizeThumb;

    /** Set a size of the detail picture */
    public ImageSize resizePict;

    /** Set a size of the header logo file */
    public ImageSize resizeLogo;

    /** Application context */
    public AppContext dContext;

    /** Bean shell script who is common for all templates  */
    public BshScript bsh;

    /** Re-codeing tool - UTF-8 to Windows-1250 or ISO-8859-2 codepage */
    public TextEncoder    encoder = null;

    /** Localizated message file */
    public LocaleCatalog catalog;

    /** Configuration parameters */
    public ParameterFile pp;

    /** Directory model */
    public FolderModel dir;

    /** Main generator object */
    public AlbumGenerator htmlGenerator;

    /** Codepage of generate text */
    public String         CHARSET;

    /** Date format in header's generated page */
    public SimpleDateFormat   dFormHeader;

    /** Date format in discriptions of image file */
    public SimpleDateFormat   dFormPicture;

    /** Date format for mark */
    public SimpleDateFormat   dFormMark;


    /** Script compiler */
    public ScriptCompiler                 compiler = new ScriptCompiler(outF, outLn);

    /** Template to a File - and just for a Templates!  */
    public BshScript                      templateScript = null;

    /** Name of the script variable that holds the output buffer */
    public static final String            out  = "_s9B5";

    /** Name of the script function that prints to the output */
    public static final String            outF = "out  ";

    /** Name of the script function that prints a line to the output */
    public static final String            outLn = "outLn";

    /** API constants */
    public final Field[] paramFields = HtmParams.class.getDeclaredFields();


    /** Inicialization stage. All templates using some global objects especially
    following objects: codepage, charset */
    public HtmlTemplates init(
          ParameterFile config
        , AppContext dContext
        , FolderModel dir
        , Charsets    charSet
        , AlbumGenerator htmlGenerator
        , BshScript   bsh
        ) {

        // dContext must be set and non-null first, because the catalog is fetched from it on the
        // next line and error logging in getText and toConstantName goes through it.
        this.dContext      = dContext;
        // The catalog serves every text lookup, the lang attribute in getHtmlHead, the language
        // meta tag and the powered-by message.
        this.catalog            = dContext.getLocaleCatalog();
        this.pp            = config;
        this.dir           = dir;
        this.bsh           = bsh;
        // htmlGenerator supplies outputDirectory for getOriginalPath and templateRoot for
        // createTemplateScript.
        this.htmlGenerator = htmlGenerator;

        // CHARSET keeps only the charset name, which getMetaHeaders writes into the Content-Type
        // meta tag. The encoder built from the same charset converts every catalog text in
        // getUnicodeBytes, so the declared encoding and the conversion come from one charset.
        CHARSET        = charSet.name();
        encoder          = new TextEncoder(charSet, true);
        // Both display formats take their patterns from configuration and the context's date
        // locale. An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which leaves init unfinished and the resize fields unset.
        dFormHeader    = new SimpleDateFormat(this.pp.getString("Htm.HeaderDateFormat"), dContext.getDateLocale());
        dFormPicture   = new SimpleDateFormat(this.pp.getString("Htm.EDateFormat"     ), dContext.getDateLocale());
        // The mark format is fixed and uses the English locale, so it gives digits only: year,
        // month, day, hour and minute run together, independent of the configured date styles.
        dFormMark      = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);

        // Each size is built from its own size key, the configuration, the context, a resize
        // string and a boolean read from matching keys. The three calls differ only in the key
        // names passed.
        resizeThumb    = ImageSize.create("Htm.ThumbSize",      this.pp, dContext, this.pp.getString("Htm.ThumbResize"     ), this.pp.getBoolean("Htm.ThumbResizeS"     ));
        resizePict     = ImageSize.create("Htm.PictSize",       this.pp, dContext, this.pp.getString("Htm.PictResize"      ), this.pp.getBoolean("Htm.PictResizeS"      ));
        resizeLogo     = ImageSize.create("Htm.HeaderLogoSize", this.pp, dContext, this.pp.getString("Htm.HeaderLogoResize"), this.pp.getBoolean("Htm.HeaderLogoResizeS"));
        // Returning this lets construction and initialization be chained in one expression.
        return this;
    }


    /** Template: TopIndex.html */
    public String getTopIndex(Page page) {
        // The page argument is not used; the output depends on the template and on what the script
        // reads through its api object. In the default template the slide-show link is written
        // only when Htm.SlideShow is true. newWindow sizes the popup from the screen: a
        // 900-pixel-high screen gives 870, then 840 after the 570 test, then 780 after the cap.
        return runScript("SyS.TemplateStart", true);
    }


    /* --- A template to TopIndex file --- */
    public String[] getTopIndex_() { return new String[] {

/* 0*/  "<%=api.DOCTYPE_401_STRICT%>"
/* 1*/, "<html lang=\"<%=api.lang%>\"><head>"
/* 2*/, "<title><%=api.util.getText(\"TopStart\")%></title>"
/* 3*/, "<meta name=\"Description\" content=\"Start\">  "

/* 4*/, "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%=api.util.charset%>\">"
/* 5*/, "<meta http-equiv=\"Content-Language\" content=\"<%=api.lang%>\">"
/* 6*/, "<meta name=\"Generator\" content=\"<%=api.util.applName%> <%=api.util.version%>\">"
/* 7*/, "<%=api.util.getLink2Css(\"general/\")%>"

/* 8*/, "<style type=\"text/css\"><!--"
/* 9*/, "  .album   {color: <%=" + getApiParam("Htm.TitleColor") + "%>; font-size: 13pt; font-weight: bold;}"
/*10*/, "  .hotkey  {color: gray; font-size: 13pt; font-weight: bold;}"
/*11*/, "-->"
/*12*/, "</style>"

/*13*/, "<script type=\"text/javascript\"><!--"
/*14*/, "function newWindow(url) {"
/*15*/, "  var sh=screen.height-30;"
/*16*/, "  var sw=screen.width -8;"
/*17*/, "  if (sh> 570) sh-=  30;"
/*18*/, "  if (sh> 780) sh = 780;"
/*19*/, "  NewWindow1 = window.open(url,\"_blank\",\"scrollbars=yes,status=no,width=\"+sw+\",height=\"+sh+\",menubar=no,resizable=yes,directories=no,top=0,left=0,fullscreen\");"
/*20*/, "}"
/*21*/, "//-->"
/*22*/, "</script>"
/*23*/, "</head>"
/*24*/, ""
/*25*/, "<body>"
/*26*/, "<div style=\"text-align:right;\"><a href=\"JavaScript:self.close();\"><img src=\"general/close.gif\" width=\"16\" height=\"14\" alt=\"close\" class=\"navigation\"></a></div>"
/*27*/, "<hr>"
/*28*/, "<div class=\"topPrologue\">"
/*29*/, "<h2><%=api.util.getText(\"TopWay.0\")%></h2>"
/*30*/, "<ul style=\"margin:10pt 7%; text-align: left;\">"
/*31*/, "  <li><a href=\"html/<%=" + getApiParam("Htm.BasicHtmlPage") + "%>\" class=\"album\"><%=api.util.getText(\"TopHere\")%></a>"
/*32*/, "  - <%=api.util.getText(\"TopWay.1\")%></li>"
/*33*/, "<% if(" + getApiParam("Htm.SlideShow") + ") { %>"
/*34*/, "  <li><a href=\"html/showintro.html\" class=\"album\"><%=api.util.getText(\"TopHere\")%></a>"
/*35*/, "  - <%=api.util.getText(\"TopWay.2\")%></li>"
/*36*/, "<% } %>"
/*37*/, "  <li><a href='javascript:newWindow(\"html/<%=" + getApiParam("Htm.BasicHtmlPage") + "%>\")' class=\"album\"><%=api.util.getText(\"TopHere\")%></a>"
/*38*/, "  - <%=api.util.getText(\"TopWay.3\")%><span class=\"hotkey\">Alt-F4</span>.</li>"
/*39*/, "</ul>"
/*40*/, "</div>"
/*41*/, "<hr>"
/*42*/, "<%=api.util.poweredBy%>"
/*43*/, "</body>"
/*44*/, "</html>"
/*45*/, "" };
    }








    /** Template: Show.html */
    public String getShow(Page[] pages) {
        // The pages argument is not used. The default script from getShow_ writes two JavaScript
        // arrays with one entry per image plus a closing entry: ../general/end.gif for images and
        // the final description for descr. With Htm.ShowSlideOrder set, the counter is i+1, so the
        // fourth of 12 slides is prefixed "4/12 ".
        return runScript("SyS.TemplateShow", true);
    }

    /** Template for Show */
    public String[] getShow_() { return new String[] {


/*  0*/   "<%=api.DOCTYPE_401_STRICT%>"
/*  1*/ , "<html lang=\"<%=api.lang%>\"><head>"
/*  2*/ , "<title><%=api.album.title.noteClear%> - <%=api.util.getText(\"Show\").noteClear%></title>"
/*  3*/ , "<meta name=\"Description\" content=\"<%=api.album.title.noteClear%>\">"
/*  4*/ , "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%=api.util.charset%>\">"
/*  5*/ , "<meta http-equiv=\"Content-Language\" content=\"<%=api.lang%>\">"
/*  6*/ , "<meta name=\"Generator\" content=\"<%=api.util.applName%> <%=api.util.version%>\">"
/*  7*/ , "<link rel=\"stylesheet\" type=\"text/css\" href=\"../general/style.css\">"
/*  8*/ , "<script type=\"text/javascript\" src=\"../general/pslidecore.js\"></script>"
/*  9*/ , "<script type=\"text/javascript\">"
/* 10*/ , "<!--"
/* 11*/ , "var images = new Array"
/* 12*/ , "<%"
/* 13*/ , " /* === Initialization === */"
/* 14*/ , " String firstIndex = api.album.getIndexPage(0).fileName;"
/* 15*/ , " String firstImage = api.album.getImage(0).detailImageName; "
/* 16*/ , " String iExit = " + getApiParam("Htm.Link2Exit") + ""
/* 17*/ , " ? " + getApiParam("Htm.Link2ExitUrl") + " + '#' + api.album.id"
/* 18*/ , " : Api.NO ;"
/* 19*/ , " boolean imageNavigation = " + getApiParam("Htm.NavigStyle") + ".intValue()>=1;"
/* 20*/ , " Object stop = imageNavigation ? \"../general/bs1.gif\" : api.util.getText(\"SliStop\");"
/* 21*/ , " int imageCount = api.album.imageCount;"
/* 22*/ , " Note finalDescr = " + getApiParam("Htm.ShowFinalDescr") + " ? api.util.getText(\"FinalDescr\") : new Note();"
/* 23*/ , ""
/* 24*/ , " /* === For all images === */ %>"
/* 25*/ , "<% for(int i=0; i<imageCount; i++) { %>"
/* 26*/ , "<%= i==0?'(':',' %>\"<%=api.album.getImage(i).detailImageName%>\""
/* 27*/ , "<% } %>"
/* 28*/ , ",\"../general/end.gif\""
/* 29*/ , ");"

/* 30*/ , "var descr = new Array"
/* 31*/ , "<% for(int i=0; i<imageCount; i++) {"
/* 32*/ , "   String counter = \"\";"
/* 33*/ , "   if(" + getApiParam("Htm.ShowSlideOrder") + ") counter = counter + (i+1) + '/' + imageCount + ' ';"
/* 34*/ , "   api.bsh(\"setDetail\", api.album.getImage(i)); // Send the image context to BSH script"
/* 35*/ , "   Note note = new Note(" + getApiParam("Htm.SlideDescr") + ",Note.FORMAT_JS); %>"
/* 36*/ , "<%= i==0 ? '(' : ',' %>\"<%=counter%><%=note%>\""
/* 37*/ , "<% } %>"
/* 38*/ , ",\"<%=finalDescr%>\""
/* 39*/ , ");"

/* 40*/ , ""
/* 41*/ , "<% String transitionType = " + getApiParam("Htm.TransEnabled") + " ? " + getApiParam("Htm.TransType") + " : \"Forbid\"; %>"

/* 42*/ , "function init() {"
/* 43*/ , "  _init (images, descr, \"../general/hourglass.gif\", \"<%=stop%>\", \"<%=transitionType%>\", <%=" + getApiParam("Htm.TransTime") + "%>, \"<%=firstIndex%>\", \"<%=iExit%>\", <%=" + getApiParam("Htm.ShowTimeInterval") + "%>);"
/* 44*/ , "  // Enable Navigation keys:"
/* 45*/ , "  if (IE) document.onkeydown = keysIE;"
/* 46*/ , "  else document.onkeypress = keys;"
/* 47*/ , "}"
/* 48*/ , "//-->"
/* 49*/ , "</script>"
/* 50*/ , "</head>"
/* 51*/ , "<body onload=\"init()\">"
/* 52*/ , "<form action=\"...\" name=\"controls\"> "
/* 53*/ , "<div class=\"navigations\">"
/* 54*/ , "<%/* --- IMAGE NAVIGATION --- */%>"
/* 55*/ , "<% if (imageNavigation) { %>"
/* 56*/ , "  <a  href=\"javascript:go2prev()\"><img src=\"../general/bp.gif\" alt=\"<%=api.util.getText(\"SliPrev\")%>\" title=\"<%=api.util.getText(\"SliPrev\")%>  <%=api.util.keyNameLeft%>\" class=\"navigation\"></a"
/* 57*/ , "  ><a href=\"javascript:go2exit()\"><img src=\"../general/bi.gif\" alt=\"<%=api.util.getText(\"SliIdx\")%>\" title=\"<%=api.util.getText(\"SliIdx\")%>  <%=api.util.keyNameEsc%>\" class=\"navigation\"></a"
/* 58*/ , "  ><a href=\"javascript:go2next()\"><img src=\"../general/bn.gif\" alt=\"<%=api.util.getText(\"SliNext\")%>\" title=\"<%=api.util.getText(\"SliNext\")%>  <%=api.util.keyNameRight%>\" class=\"navigation\"></a"
/* 59*/ , "  ><a href=\"javascript:go2show()\"><img src=\"../general/bs0.gif\" name=\"show\" alt=\"<%=api.util.getText(\"SliShow\")%>\" title=\"<%=api.util.getText(\"SliShow\")%>  <%=api.util.keyNameSpace%>\" class=\"navigation\"></a>"
/* 60*/ , "<% } else { %>"
/* 61*/ , "<%/* --- BUTTON NAVIGATION --- */%>"
/* 62*/ , "  <%=api.util.buttonTagPrev%>"
/* 63*/ , "  <%=api.util.buttonTagMenu%>"
/* 64*/ , "  <%=api.util.buttonTagNext%>"
/* 65*/ , "  <%=api.util.buttonTagShow%>"
/* 66*/ , "<% } %>"
/* 67*/ , "  </div>"
/* 68*/ , "  <div style=\"text-align: -moz-center;\">"
/* 69*/ , "  <table style=\"height: <%=" + getApiParam("Htm.PictSize") + ".height+20%>px; width: <%=" + getApiParam("Htm.PictSize") + ".width+2%>px; vertical-align: center;\"><tbody><tr><td style=\"text-align: center;\">"
/* 70*/ , "    <img src=\"<%=firstImage%>\" name=\"basicImage\" alt=\"show\" onclick=\"go2next()\" class=\"showImg\">"
/* 71*/ , "    <div class=\"coreDescr\" id=\"imgDes\"></div>"
/* 72*/ , "  </td></tr></tbody></table>"
/* 73*/ , "  </div>"
/* 74*/ , "</form>"
/* 75*/ , "<p>&nbsp;</p>"
/* 76*/ , "<hr>"
/* 77*/ , "<%=api.util.poweredBy%>"
/* 78*/ , "</body>"
/* 79*/ , "</html>"
/* 80*/ , "" };
    }







    /** Template: Intro.html */
    public String getShowIntro(Page page) {
        // The page argument is not used. The default intro script from getShowIntro_ passes the
        // first detail image twice, as both the image and the description array, to _init. It also
        // passes a null transition, a transition time of 0, an interval of 3500 and show.html.
        return runScript("SyS.TemplateIntro", true);
    }

    /* --- A template to A GO TO SHOW file --- */
    public String[] getShowIntro_() { return new String[] {

                                "<%=api.DOCTYPE_401_STRICT%>"
                              , "<html lang=\"<%=api.lang%>\"><head>"
                              , "<title><%=api.album.title.noteClear%> - <%=api.util.getText(\"Show\").noteClear%></title>"
                              , "<meta name=\"Description\" content=\"<%=api.album.title.noteClear%>\">"
                              , "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%=api.util.charset%>\">"
                              , "<meta http-equiv=\"Content-Language\" content=\"<%=api.lang%>\">"
                              , "<meta name=\"Generator\" content=\"<%=api.util.applName%> <%=api.util.version%>\">"
                              , "<link rel=\"stylesheet\" type=\"text/css\" href=\"../general/style.css\">"
                              , "<script type=\"text/javascript\" src=\"../general/pslidecore.js\"></script>"
                              , "<script type=\"text/javascript\">"
                              , "<!--"
                              , "<%/* --- Set Navigation Button Links --- */"
                              , " String firstImage = api.album.getImage(0).detailImageName; "
                              , " String firstIndex = api.album.getIndexPage(0).fileName;"
                              , " String iExit = " + getApiParam("Htm.Link2Exit") + ""
                              , " ? " + getApiParam("Htm.Link2ExitUrl") + " + '#' + api.album.id"
                              , " : Api.NO ;"
                              , " boolean imageNavigation = " + getApiParam("Htm.NavigStyle") + ".intValue()>=1;"
                              , " Object stop = imageNavigation ? \"../general/bs1.gif\" : api.util.getText(\"SliStop\");"
                              , "%>"
                              , "function init() {"
                              , "  var images = new Array(\"<%=firstImage%>\",\"<%=firstImage%>\");"
                              , "  _init (images, images, \"../general/hourglass.gif\", \"<%=stop%>\", null, 0, \"<%=firstIndex%>\", \"<%=iExit%>\", 3500, \"show.html\");"
                              , "  // Enable Navigation keys:"
                              , "  if (IE) document.onkeydown = keysIE;"
                              , "  else document.onkeypress = keys;"
                              , "}"
                              , "//-->"
                              , "</script>"
                              , "</head>"
                              , "<body onload=\"init()\">"
                              , "<form action=\"...\" name=\"controls\"> "
                              , "  <div class=\"navigations\">"
                              , "<%/* --- IMAGE NAVIGATION --- */%>"
                              , "<% if (imageNavigation) { %>"
                              , "  <a href=\"javascript:go2exit()\"><img src=\"../general/bi.gif\" alt=\"<%=api.util.getText(\"MoveIndex\")%>\" title=\"<%=api.util.getText(\"MoveMenu\")%>  <%=api.util.keyNameEsc%>\" class=\"navigation\"></a"
                              , "  ><a href=\"javascript:go2show()\"><img src=\"../general/bs0.gif\" name=\"show\" alt=\"<%=api.util.getText(\"Show\")%>\" title=\"<%=api.util.getText(\"Show\")%>  <%=api.util.keyNameSpace%>\" class=\"navigation\"></a>"
                              , "<% } else { %>"
                              , "<%/* --- BUTTON NAVIGATION --- */%>"
                              , "  <%=api.util.buttonTagMenu%>"
                              , "  <%=api.util.buttonTagShow%>"
                              , "<% } %>"
                              , "  </div>"
                              , "  <div style=\"text-align: -moz-center;\">"
                              , "  <table style=\"height: <%=" + getApiParam("Htm.PictSize") + ".height+20%>px; width: <%=" + getApiParam("Htm.PictSize") + ".width+2%>px; vertical-align: center;\"><tbody><tr><td style=\"text-align: center;\">"
                              , "\t<noscript><p><input type=\"text\" size=\"70\" name=\"errMsg\" class=\"error\" value=\"<%=api.util.getText(\"ErrJavascript\")%>\"></p></noscript>"
                              , "\t<h1 class=\"showImg\" style=\"margin: 10% 15% 4%; padding: 22pt 5pt;\"><%=api.album.title%>"
                              , "<% if (api.album.logo!=null) { %>"
                              , "\t<img src=\"<%=api.album.logo%>\" class=\"logo\" alt=\"logo\">"
                              , "<% } %>"
                              , "\t</h1>"
                              , "<% if(" + getApiParam("Htm.HeaderDate") + ") { %>"
                              , "\t<div><strong><%=api.util.getText(\"Date\")%>: </strong><%=api.album.dateFormatted%></div>"
                              , "<% }"
                              , " if(" + getApiParam("Htm.HeaderAuthor") + " && !api.album.author.empty) { %>"
                              , "\t<div><strong><%=api.util.getText(\".Author\")%> </strong><%=api.album.author%></div>"
                              , "<% } %>"
                              , "<% if(" + getApiParam("Htm.HeaderDescription") + " && !api.album.prologue.empty) { %>"
                              , "\t<p><strong><%=api.util.getText(\".Prologue\")%> </strong><%=api.album.prologue%></p>"
                              , "<% } %>"
                              , "  </table></div>"
                              , "</form>"
                              , "<p>&nbsp;</p>"
                              , "<hr>"
                              , "<%=api.util.poweredBy%>"
                              , "</body>"
                              , "</html>"
                              , ""
                              };
    }














    /** Template for detail pages */
    public String getDetail(Page page) {
        // The page argument is not used. In the default script the previous and next links come
        // from getNextDetail(-1) and getNextDetail(+1); a null neighbour becomes Api.NO and its
        // link is left out. The exit link is the index page file plus '#' and the detail id, which
        // matches the anchor name written by getIndexLoop.
        return runScript("SyS.TemplateDetail", true);
    }

    /** Template to detail pages */
    public String[] getDetail_() { return new String[] {

        "<%=api.DOCTYPE_401_STRICT%>"
      , "<html lang=\"<%=api.lang%>\"><head>"
      , "<title><%=api.album.title.noteClear%> - <%=api.context.file.name%></title>"
      , "<meta name=\"Description\" content=\"<%=api.album.title.noteClear%>\">"
      , "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%=api.util.charset%>\">"
      , "<meta http-equiv=\"Content-Language\" content=\"<%=api.lang%>\">"
      , "<meta name=\"Generator\" content=\"<%=api.util.applName%> <%=api.util.version%>\">"
      , "<link rel=\"stylesheet\" type=\"text/css\" href=\"../general/style.css\">"
      , "<script type=\"text/javascript\" src=\"../general/detail.js\"></script>"
      , "<script type=\"text/javascript\" src=\"../general/pslidecore3.js\"></script>"
      , "<script type=\"text/javascript\">"
      , ""
      , "<%/* --- Set Navigation Button Links --- */"
      , " Detail detail = api.context;"
      , " Detail iPrev_ = detail.getNextDetail(-1);"
      , " Detail iNext_ = detail.getNextDetail(+1);"
      , " String iPrev = iPrev_!=null ? iPrev_.detailPageName : Api.NO;"
      , " String iNext = iNext_!=null ? iNext_.detailPageName : Api.NO;"
      , " String iExit = detail.indexPage.fileName+'#'+detail.id;"
      , " boolean imageNavigation = " + getApiParam("Htm.NavigStyle") + ".intValue()>=1;"
      , " %>"
      , ""
      , "<!--"
      , "function init() {"
      , "  init_(\"<%=iPrev%>\", \"<%=iExit%>\", \"<%=iNext%>\", null);"
      , "  // Enable Navigation keys:"
      , "  if (IE) document.onkeydown = keysIE;"
      , "  else document.onkeypress = keys;"
      , "} "
      , "//-->"
      , "</script>"
      , ""
      , "</head>"
      , "<body onload=\"init()\">"
      , ""
      , "<div class=\"navigations\">"
      , "<%/* --- IMAGE NAVIGATION --- */%>"
      , "<% if (imageNavigation) { %>"
      , "<% if (iPrev!=Api.NO) { %>"
      , "<a href=\"<%=iPrev%>\"><img src=\"../general/btp.gif\" alt=\"<%=api.util.getText(\"MovePrev\")%>\" title=\"<%=api.util.getText(\"MovePrev\")%>  <%=api.util.keyNameLeft%>\" class=\"navigation\"></a"
      , "><% } if(iExit!=Api.NO) { %>"
      , "<a href=\"<%=iExit%>\"><img src=\"../general/bti.gif\" alt=\"<%=api.util.getText(\"MoveIndex\")%>\" title=\"<%=api.util.getText(\"MoveIndex\")%>  <%=api.util.keyNameEsc%>\" class=\"navigation\"></a"
      , "><% } if(iNext!=Api.NO) { %>"
      , "<a href=\"<%=iNext%>\"><img src=\"../general/btn.gif\" alt=\"<%=api.util.getText(\"MoveNext\")%>\" title=\"<%=api.util.getText(\"MoveNext\")%>  <%=api.util.keyNameRight%>\" class=\"navigation\"></a"
      , "><% } %>"
      , "<% } else { %>"
      , ""
      , "<%/* --- BUTTON NAVIGATION --- */%>"
      , "<% if (iPrev!=Api.NO) { %>"
      , "<a href=\"<%=iPrev%>\" class=\"button\"><%=api.util.buttonTagPrev%></a>"
      , "<% } if(iExit!=Api.NO) { %>"
      , "<a href=\"<%=iExit%>\" class=\"button\"><%=api.util.buttonTagIndex%></a>"
      , "<% } if(iNext!=Api.NO) { %>"
      , "<a href=\"<%=iNext%>\" class=\"button\"><%=api.util.buttonTagNext%></a>"
      , "<% } %>"
      , "<% } %>"
      , "</div>"
      , ""
      , "<div class=\"detail\""
      , "><a href=\"<%=iExit%>\""
      , "><img src=\"<%=detail.detailImageName%>\" width=\"<%=detail.areaDetail.width%>\" height=\"<%=detail.areaDetail.height%>\" alt=\"<%=detail.file.name%>\" title=\"<%=detail.file.name%>\" class=\"detailImg\""
      , "></a>"
      , "</div>"
      , ""
      , "<div class=\"detailTitle\">"
      , "<%/* --- Show User Description --- */%>"
      , "<% if (" + getApiParam("Htm.EUserTitle") + ") { %>"
      , "<%=detail.title%>"
      , "<% } %>"
      , "<%/* --- Show Picture Name --- */%>"
      , "<% if (" + getApiParam("Htm.EFileName") + ") { %>"
      , " (<%=detail.file.name%>)"
      , "<% } %>"
      , "<%/* --- Show Extended Informations --- */%>"
      , "<% if (" + getApiParam("Htm.EDetailDescr") + ".length()>0) { %>"
      , " <%= new Note(" + getApiParam("Htm.EDetailDescr") + ") %>"
      , "<% } %>"
      , "<%/* --- Show a Link to Original --- */%>"
      , "<% if (" + getApiParam("Htm.LinkToOriginal") + ") { %>"
      , "<script type=\"text/javascript\">"
      , "<!--"
      , " display(\"<%=detail.file.name%>\",<%=detail.areaOrig.width%>,<%=detail.areaOrig.height%>,\"detail\");"
      , "//-->"
      , "</script>"
      , "<noscript>&nbsp;<a href=\"../../photo/<%=detail.file.name%>\" class=\"font-style:italic\">detail</a></noscript>"
      , "<% } %>"
      , ""
      , "<% if(!detail.description.empty) { %>"
      , "<table style=\"width: <%=detail.areaDetail.width%>px; margin: 20pt 0pt 20pt;\"><tbody><tr><td>"
      , "<%=detail.description%>"
      , "</td></tr></tbody></table>"
      , "<% } %>"
      , "</div>"
      , ""
      , "<div class=\"detailDescr\">"
      , "<% /* --- Show all available attributes --- */ %>"
      , "<% for(Attribute attr: detail.attributes) { %>"
      , "<strong><%=attr.label%>: </strong><%=attr.value%><br />"
      , "<% } %>"
      , "</div>"
      , HORIZONTAL_LINE
      , "<%=api.util.poweredBy%>"
      , "<p>&nbsp;</p>"
      , "</body></html>"
      };
    }





    /** Get relative path to original photos */
    public String getOriginalPath() {
        // Both branches overwrite this empty start value.
        String path = "";
        // With copying enabled, the originals are addressed one level up, in the ORIGINAL folder
        // of AlbumGenerator. Otherwise the path is computed from the output directory to the
        // folder of the directory model.
        if (pp.getBoolean("Htm.CopyOriginalPictures")) {
            path = "../" + AlbumGenerator.ORIGINAL;
        } else {
            path = ImageUtils.getRelativePath(new java.io.File(htmlGenerator.outputDirectory), dir.getFolder());
            // Only the first character of Paths.fileSeparator is swapped for '/', because browsers need
            // forward slashes. With a separator of '\', "..\..\photo" becomes "../../photo".
            path = path.replace(Paths.fileSeparator.charAt(0), '/');
        }
        // A slash is added only to a non-empty path that lacks one. So "../../photo" becomes
        // "../../photo/", while an empty path stays empty and the JavaScript joins it straight to
        // the file name.
        if (path.length() > 0 && !path.endsWith("/"))
            path = path + '/';

        return path;
    }

    /**
     * Get JavaScript library
     * @return General JavaScript library
     */
    public String getDetailJs() {
        // Computed once and placed inside a double-quoted JavaScript string literal as
        // ORIGINAL_PATH.
        String originalPath = getOriginalPath();

        // Lines are joined with LF, the platform line separator, not with N. DETAIL_ENABLED gets
        // Java's "true" or "false", which are valid JavaScript. In detail(), the window grows 35
        // by 40 pixels and is centred when smaller than the screen. On a 1024-wide screen sw is
        // 1016; a 600-wide image gives x 635, so left is (1016-635)/2 = 190.5 and the width
        // becomes 635.
        return ImageUtils.joinStrings(new String[] {
               "// detail.js version 0.95 - javascript library of PPSee generator."
             , "// Copyright (C) 2003-2005 John Doe (author@mail.example )"
             , "// Home Page: http://www.album-generator.example/index.htm"
             , ""
             , "// This program is free software; you can redistribute it and/or modify"
             , "// it under the terms of the GNU General Public License as published by"
             , "// the Free Software Foundation version 2 of the License."
             , "// Please read license-gpl.txt for the full details. A copy of the GPL may "
             , "// be found at http://www.gnu.org/licenses/gpl.txt ."
             , "// -------------------------------------------------"
             , ""
             , "// Enable / disable link to original picture:"
             , "var DETAIL_ENABLED = "  + pp.getBoolean("Htm.LinkToOriginal") + ";"
             , ""
             , "// Path to original pictures:"
             , "var ORIGINAL_PATH = \"" + originalPath + "\"; "
             , ""
             , "// Show new window with the originl picture:"
             , "function detail(name,x,y){"
             , "  var top=0, left=0;"
             , "  var sw=screen.width - 8;"
             , "  var sh=screen.height-30;"
             , "  x+=35; "
             , "  y+=40; "
             , "  if (x<sw) { left=(sw-x)/2; sw=x; }"
             , "  if (y<sh) { top =(sh-y)/2; sh=y; }"
             , "  newWindow = window.open(name,\"DETAIL\",\"scrollbars=yes,status=no,width=\"+sw+\",height=\""
             , "  +sh+\",menubar=no,resizable=yes,directories=no,top=\"+top+\",left=\"+left+\",fullscreen_=yes\");"
             , "}"
             , ""
             , "// Write link to original picture:"
             , "function display(name,x,y,label){"
             , "  if (DETAIL_ENABLED) {"
             , "    if (label==null) label = 'detail';"
             , "    var img = ORIGINAL_PATH + name;"
             , "    var ref = '&nbsp;&nbsp;&nbsp;<a href=javascript:detail(\"'+img+'\",'+x+','+y+')><i>'+label+'</i></a>';"
             , "    document.writeln(ref);"
             , "  }"
             , "}"
             , "// EOF"
             }, LF);
    }

    /** Template to index page */
    public String getIndex(Page[] pages, int pageIndex) {
         // Neither argument is used. In the default script the slide-show link appears only on the
         // first index page, where getNextPage(-1) is null, and only with Htm.SlideShow set. The
         // exit link appears only with Htm.Link2Exit and points to the configured URL plus '#' and
         // the album id.
         return runScript("SyS.TemplateIndex", true);
    }

    /** Template to index page */
    public String[] getIndex_() { return new String[] {

        "<%=api.DOCTYPE_401_STRICT%>"
      , "<html lang=\"<%=api.lang%>\"><head>"
      , "<title><%=api.album.title.noteClear%></title>"
      , "<meta name=\"Description\" content=\"<%=api.album.title.noteClear%>\">"
      , "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=<%=api.util.charset%>\">"
      , "<meta http-equiv=\"Content-Language\" content=\"<%=api.lang%>\">"
      , "<meta name=\"Generator\" content=\"<%=api.util.applName%> <%=api.util.version%>\">"
      , "<link rel=\"stylesheet\" type=\"text/css\" href=\"../general/style.css\">"
      , "<script type=\"text/javascript\" src=\"../general/pslidecore3.js\"></script>"
      , "<script type=\"text/javascript\">"
      , ""
      , "<%/* --- Set Navigation Button Links --- */"
      , " IndexPage index  = api.context;"
      , " IndexPage iPrev_ = index.getNextPage(-1);"
      , " IndexPage iNext_ = index.getNextPage(+1);"
      , " String iPrev = iPrev_!=null ? iPrev_.fileName : Api.NO;"
      , " String iNext = iNext_!=null ? iNext_.fileName : Api.NO;"
      , " String iShow = iPrev_==null && " + getApiParam("Htm.SlideShow") + " ? api.util.SHOW_INTRO : Api.NO;"
      , " String iExit = " + getApiParam("Htm.Link2Exit") + ""
      , " ? " + getApiParam("Htm.Link2ExitUrl") + " + '#' + api.album.id"
      , " : Api.NO ;"
      , " boolean imageNavigation = " + getApiParam("Htm.NavigStyle") + ".intValue()>=1;"
      , " %>"
      , ""
      , "<!--"
      , "function init() {"
      , "  init_(\"<%=iPrev%>\", \"<%=iExit%>\", \"<%=iNext%>\", \"<%=iShow%>\");"
      , "  // Enable Navigation keys:"
      , "  if (IE) document.onkeydown = keysIE;"
      , "  else document.onkeypress = keys;"
      , "} "
      , "//-->"
      , "</script>"
      , "</head>"
      , "<body onload=\"init()\">"
      , "<h1><%=api.album.title%>"
      , "<% if (api.album.logo!=null) { %>"
      , "\t<img src=\"<%=api.album.logo%>\" class=\"logo\" alt=\"logo\">"
      , "<% } %>"
      , "</h1>"
      , ""
      , "<div class=\"prologue\">"
      , "<% if(" + getApiParam("Htm.HeaderDate") + ") { %>"
      , "<strong><%=api.util.getText(\"Date\")%>: </strong><%=api.album.dateFormatted%><br />"
      , "<% }"
      , " if(" + getApiParam("Htm.HeaderAuthor") + " && !api.album.author.empty) { %>"
      , "<strong><%=api.util.getText(\".Author\")%> </strong><%=api.album.author%><br />"
      , "<% }"
      , " if(" + getApiParam("Htm.HeaderDescription") + " && !api.album.prologue.empty) { %>"
      , "<strong><%=api.util.getText(\".Prologue\")%> </strong><%=api.album.prologue%><br />"
      , "<% } %>"
      , "</div>"
      , ""
      , "<div class=\"navigations\">"
      , "<%/* --- IMAGE NAVIGATION --- */%>"
      , "<% if (imageNavigation) { %>"
      , "<% if (iPrev!=Api.NO) { %>"
      , "<a href=\"<%=iPrev%>\"><img src=\"../general/btp.gif\" alt=\"<%=api.util.getText(\"MovePrev\")%>\" title=\"<%=api.util.getText(\"MovePrev\")%>  <%=api.util.keyNameLeft%>\" class=\"navigation\"></a"
      , "><% } if(iExit!=Api.NO) { %>"
      , "<a href=\"<%=iExit%>\"><img src=\"../general/mnu.gif\" alt=\"<%=api.util.getText(\"MoveMenu\")%>\" title=\"<%=api.util.getText(\"MoveMenu\")%>  <%=api.util.keyNameEsc%>\" class=\"navigation\"></a"
      , "><% } if(iNext!=Api.NO) { %>"
      , "<a href=\"<%=iNext%>\"><img src=\"../general/btn.gif\" alt=\"<%=api.util.getText(\"MoveNext\")%>\" title=\"<%=api.util.getText(\"MoveNext\")%>  <%=api.util.keyNameRight%>\" class=\"navigation\"></a"
      , "><% } if(iShow!=Api.NO) { %>"
      , "<a href=\"<%=iShow%>\"><img src=\"../general/show.gif\" alt=\"<%=api.util.getText(\"Show\")%>\" title=\"<%=api.util.getText(\"Show\")%>  <%=api.util.keyNameSpace%>\" class=\"navigation\"></a"
      , "><% } %>"
      , "<% } else { %>"
      , "<%/* --- BUTTON NAVIGATION --- */%>"
      , "<% if (iPrev!=Api.NO) { %>"
      , "<a href=\"<%=iPrev%>\" class=\"button\"><%=api.util.buttonTagPrev%></a>"
      , "<% } if(iExit!=Api.NO) { %>"
      , "<a href=\"<%=iExit%>\" class=\"button\"><%=api.util.buttonTagMenu%></a>"
      , "<% } if(iNext!=Api.NO) { %>"
      , "<a href=\"<%=iNext%>\" class=\"button\"><%=api.util.buttonTagNext%></a>"
      , "<% } if(iShow!=Api.NO) { %>"
      , "<a href=\"<%=iShow%>\" class=\"button\"><%=api.util.buttonTagShow%></a>"
      , "<% } %>"
      , "<% } %>"
      , "</div>"
      , ""

      , "<% if(" + getApiParam("Htm.Separator1") + ") { %>"
      , HORIZONTAL_LINE
      , "<% } %>"
      , ""
      , "<div class=\"thumbnails\">"
      , getIndexLoop()
      , "</div>"

      , "<% if(" + getApiParam("Htm.Separator2") + ") { %>"
      , HORIZONTAL_LINE
      , "<% } %>"
      , ""
      , "<%=api.util.poweredBy%>"
      , "<p>&nbsp;</p>"
      , ""
      , "</body></html>"
      };
    }

    /** Create HTML table with content */
    public String getIndexLoop() {
        // Returns template source, not HTML: at run time the loop writes one linked thumbnail per
        // entry of api.context.details. setDetail receives each detail before its anchor is
        // written, so the tooltip note built from Htm.ThumbTootipTxt is evaluated after that
        // detail was handed over. getIndex_ inserts this fragment inside the thumbnails div.
        return ImageUtils.joinStrings(new String[] {
                  "<% for (Detail detail : api.context.details) { "
                , "   api.bsh(\"setDetail\", detail); // Send the detail to context of BSH script %>"

                , (  "<a href=\"<%=detail.detailPageName%>\" name=\"<%=detail.id%>\"><img"
                   + " src=\"<%=detail.thumbnailImageName%>\""
                   + " width=\"<%=detail.areaThumbnail.width%>\" height=\"<%=detail.areaThumbnail.height%>\""
                   + " title=\"<%=new Note(" + getApiParam("Htm.ThumbTootipTxt") + ",Note.FORMAT_HTM_FREE)%>\""
                   + " alt=\"<%=detail.thumbnailImageName%>\""
                   + " class=\"indexImg\"></a>")

                , "<% } %>"
                }, N);

    }


    /** Page to Test */
    public String getTestPage() {
        // Unlike the page templates, this page is assembled directly in Java without the script
        // engine, but it still needs init for the catalog and encoder. The heading is the
        // formatted Htm.TstHead message with the program name from the catalog as its argument; it
        // is looked up twice, for the title and for h2. Lines are joined with N.
        return ImageUtils.joinStrings(new String[] {
               cz.ralronex.ppSee.api.Api.DOCTYPE_401_STRICT
             , getHtmlHead()
             , "<title>" + getText("Htm.TstHead", catalog.getMessage(".PPSee.PPSee")) + "</title>"
             , getMetaHeaders()
             , getMetaGenerator()
             , "<body bgcolor=\"#111111\" text=\"#BBBBBB\">"
             , "<h2>" + getText("Htm.TstHead", catalog.getMessage(".PPSee.PPSee")) + "</h2>"
             , "<p>&nbsp;</p>"
             , HORIZONTAL_LINE + LF
             , "<ul>"
             , "<p>" + getTextH("TstMsg1") + "</p>"
             , "<p>" + getTextH("TstMsg2") + "</p>"
             , "</ul>"
             , HORIZONTAL_LINE + LF
             , "<p>" + getGeneratedBy() + "</p>"
             , "</body>"
             , "</html>"
             }, N);
    }


    /**
     * Get CSS text
     * @return General CSS text
     */
    public String getCSS() {
        // Recompiles the CSS template on each call, like the page getters.
        return runScript("SyS.TemplateCss", true);
    }

    /** Get CSS text */
    public String[] getCSS_() {
        // The rules read colours and flags through getApiParam expressions: with
        // Htm.BorderColorSet true, thumbnails get a 2px border and detail images 6px, otherwise 0.
        // The DESCR block is emitted only when Htm.Template equals "DESCR". Its .indexImg rule
        // comes after the general one, so by the CSS cascade its margin wins and the thumbnails
        // also float left.
        return new String[] {

/*  0 */  "/* Cascade Style Sheet - Generated by program <%=api.util.applName%> version <%=api.util.version%> . */"
/*  1 */, ""
/*  2 */, "body\t{"
/*  3 */, "\ttext-align: center;"
/*  4 */, "\tfont-family: sans-serif;"
/*  5 */, "\tfont-size: 12pt;"
/*  6 */, "\tmargin:  1px 1px 30pt;"
/*  7 */, "\tcolor: <%=" + getApiParam("Htm.FgColor") + "%>;"
/*  8 */, "\tbackground-color: <%=" + getApiParam("Htm.BgColor") + "%>;"
/*  9 */, "\tbackground-image: <%=api.getBackgroundImageCss(false)%>;"
/* 10 */, "\t}"
/* 11 */, "a\t{"
/* 12 */, "\tcolor: <%=" + getApiParam("Htm.ColorLink") + "%>;"
/* 13 */, "\t}"
/* 14 */, "a:hover\t{"
/* 15 */, "\tcolor: <%=" + getApiParam("Htm.ColorLink") + "%>;"
/* 16 */, "\t}"
/* 17 */, "h1\t{"
/* 18 */, "\tfont-size: 30pt;"
/* 19 */, "\tcolor: <%=" + getApiParam("Htm.TitleColor") + "%>;"
/* 20 */, "\t}"
/* 21 */, "h2\t{"
/* 22 */, "\tfont-size: 18pt;"
/* 23 */, "\tcolor: <%=" + getApiParam("Htm.TitleColor") + "%>;"
/* 24 */, "\t}"
/* 25 */, "strong\t{"
/* 26 */, "\tfont-style: normal;"
/* 27 */, "\tfont-weight: bold;"
/* 28 */, "\t}"
/* 29 */, "hr\t{ width: 94%; "
/* 30 */, "\t}"
/* 31 */, ""
/* 32 */, ".button\t{text-decoration:none;"
/* 33 */, "\t}"
/* 34 */, ""
/* 35 */, ".logo\t{"
/* 36 */, "\tmargin-left: 18pt;"
/* 37 */, "\tvertical-align: top;"
/* 38 */, "\t}"
/* 39 */, ""
/* 40 */, ".indexImg\t{"
/* 41 */, "\tmargin: 2px;"
/* 42 */, "\tborder: <%=" + getApiParam("Htm.BorderColorSet") + "?2:0%>px solid <%=" + getApiParam("Htm.BorderColor") + "%>;"
/* 43 */, "\tpadding: <%=" + getApiParam("Htm.PaddingColorSet") + "?1:0%>px;"
/* 44 */, "\tbackground: <%=" + getApiParam("Htm.PaddingColorSet") + "?" + getApiParam("Htm.PaddingColor") + ":\"transparent\"%>;"
/* 45 */, "\t}"
/* 46 */, ""
/* 47 */, ".detailImg\t{"
/* 48 */, "\tmargin: 0px;"
/* 49 */, "\tborder: <%=" + getApiParam("Htm.BorderColorSet") + "?6:0%>px solid <%=" + getApiParam("Htm.BorderColor") + "%>;"
/* 50 */, "\tpadding: <%=" + getApiParam("Htm.PaddingColorSet") + "?1:0%>px;"
/* 51 */, "\tbackground: <%=" + getApiParam("Htm.PaddingColorSet") + "?" + getApiParam("Htm.PaddingColor") + ":\"transparent\"%>;"
/* 52 */, "\t}"
/* 53 */, ""
/* 54 */, ".detailTitle\t{"
/* 55 */, "\tmargin: 0pt 0pt 5pt;"
/* 56 */, "\ttext-align: -moz-center;"
/* 57 */, "\t}"
/* 58 */, ""
/* 59 */, ".detailDescr\t{"
/* 60 */, "\tmargin: 1pt 1pt 5pt;"
/* 61 */, "\tfont-size: 11pt;"
/* 62 */, "\t}"
/* 63 */, ""
/* 64 */, ".showImg\t{"
/* 65 */, "\tmargin: 0px;"
/* 66 */, "\tborder: <%=" + getApiParam("Htm.SlideBorderColorSet") + "?6:0%>px double <%=" + getApiParam("Htm.SlideBorderColor") + "%>;"
/* 67 */, "\tpadding: 0px;"
/* 68 */, "\t}"
/* 69 */, ""
/* 70 */, ".coreDescr\t{"
/* 71 */, "\tfont-size: 12pt;"
/* 72 */, "\t}"
/* 73 */, ""
/* 74 */, "/* Style of navigation images. */"
/* 75 */, ".navigation\t{"
/* 76 */, "\tmargin: 0px 2px;"
/* 77 */, "\tborder: 0px;"
/* 78 */, "\tpadding: 0px;"
/* 79 */, "\t}"
/* 80 */, ""
/* 81 */, "/* Style of a navigation area. */"
/* 82 */, ".navigations\t{"
/* 83 */, "\tmargin: 0px 0px 1px;"
/* 84 */, "\tborder: 0px;"
/* 85 */, "\tpadding: 0px;"
/* 86 */, "\t}"
/* 87 */, ""
/* 88 */, "/* Prologue texts */"
/* 89 */, ".prologue\t{"
/* 90 */, "\tmargin: 5pt 0pt 20pt;"
/* 91 */, "\tborder: 0pt;"
/* 92 */, "\tpadding: 0pt;"
/* 93 */, "\t}"
/* 94 */, ""
/* 95 */, ".error\t{"
/* 96 */, "\tfont-size: 12pt;"
/* 97 */, "\tfont-weight: bold;"
/* 98 */, "\tcolor: #ee0000;"
/* 99 */, "\ttext-align: center;"
/*100 */, "\t}"
/*101 */, ""

// --- Template DESCR ---
/*102 */ , "<% if (\"DESCR\".equals(" + getApiParam("Htm.Template") + ")) { %>"
/*103 */ , "/* --- Template: DESCR --- */"
/*104 */ , "h3\t{"
/*105 */ , "\tmargin: 0pt 0pt 5pt;"
/*106 */ , "\tfont-weight: normal;"
/*107 */ , "\t}"
/*108 */ , ""
/*109 */ , ".descrDet\t{"
/*110 */ , "\tmargin: 5pt 15% 5pt;"
/*111 */ , "\tclear: both;"
/*112 */ , "\ttext-align: left;"
/*113 */ , "\t}"
/*114 */ , ""
/*115 */ , ".indexImg\t{"
/*116 */ , "\tmargin: 0pt 15pt 5pt 2pt;"
/*117 */ , "\tfloat:left;"
/*118 */ , "\t}"
/*119 */ , ""
/*120 */ , "<% } %>"
        };
   }


    /** Get a text identified by key in the style of HTML links */
    public String getTextKey(String key) {
        // For key "Esc" the catalog key is "key.Esc", and the result is two spaces followed by the
        // text in square brackets. The text has already passed through getUnicodeBytes in getText.
        return "  [" + getText("key." + key) + "]";
    }

    /** Get a text identified by key in the style of HTML links without white
        characters (space, tab, eof) */
    public String getTextKeyTrim(String key) {
        // Only the two leading spaces can be removed, since the result ends with ']'. Spaces
        // inside the brackets remain.
        return getTextKey(key).trim();
    }


    /** Get text by key */
    public String getText(String key) {
        // Same as the formatted lookup with no argument, so the plain message is used.
        return getText(key, null);
    }


    /** Get text by key. Text may be formated */
    public String getText(String key, String arg) {
        // Set on both the success and the fallback path before encoding.
        String text;
        try {
            // A non-null argument selects the formatting variant of the catalog lookup.
            text = arg==null ? catalog.getMessage(key) : catalog.getMessage(key, arg);
        } catch (Throwable e) {
            // Any failure, including a missing key, is logged and the raw key is used instead. A
            // missing translation then shows as the key in the page, and generation continues.
            dContext.logError("Missing translation for >" + key + "<.", e);
            text = key;
        }
        // Catalog text and the fallback key both go through the encoder.
        return getUnicodeBytes(text);
    }

    /** Get UTF-8 valid text. Special forbiden charac parm */
    public String getUnicodeBytes(String text) {
        // The characters in FORBIDEN_CHARACTERS are handed to the encoder with every call. encoder
        // is created in init, so calling this before init fails.
        return encoder.encode(text, FORBIDEN_CHARACTERS);
    }

    /** Get UTF-8 valid text. Special forbiden charac parm */
    public String getUnicodeBytesWithHtml(String text, boolean isHTML) {
        // isHTML picks between HtmlText's toHtml and toHtmlPlain; both get the same encoder and
        // the common bsh script. getGeneratedBy always passes true.
        if (isHTML) {
            return new HtmlText(text).toHtml(encoder, bsh);
        } else {
            return new HtmlText(text).toHtmlPlain(encoder, bsh);
        }

    }

    /** Apply the BSH script to a text */
    public String applyShellScript(String text) {
        // Delegates to HtmlText with the common bsh script set in init.
        return HtmlText.applyScript(text, bsh);
    }


    /** Get HTML text  by key */
    public String getTextH(String key) {
        // Prefixes "Htm.", so "TstMsg1" reads "Htm.TstMsg1".
        return getText("Htm." + key);
    }


    /** Head of an Html page */
    public String getHtmlHead() {
        // getLanguage gives the lowercase ISO 639 code of the catalog's locale, such as "cs" for
        // Czech. The lang attribute therefore follows the message language, not the date locale.
        return "<html lang=\"" + catalog.getLocale().getLanguage() + "\"><head>";
    }


    /** Generator meta header height Html page */
    public String getMetaGenerator() {
        // The version is fixed here, while the script templates print api.util.version.
        return "<meta name=\"Generator\" content=\"PPSee 1.11\">";
    }

    /** Encoding information and locale */
    private String getMetaHeaders() {
        // Only getTestPage uses this; the script templates write the same two tags through
        // api.util.charset and api.lang.
        StringBuffer text = new StringBuffer();

        // Set codepage to Html documents
        text
            .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(CHARSET).append("\">")
            .append(LF)

        // Set language to Html document: ISO 639 language code (en, de, cs, sk, ...)
            .append("<meta http-equiv=\"Content-Language\" content=\"").append(catalog.getLocale().getLanguage()).append("\">")
            ;
        return text.toString();
    }


    /** Get text "Powered By" including supplied reference */
    public final String getPoweredByText() {
        // The first two message arguments are the product name between {2} and {3} markers, and
        // the version. The second pass below replaces those markers with link tags.
        String poweredText = catalog.getMessage("Htm.GeneratedBy", new String[] { "{2}PPSee{3}", "1.11" });
        // If the translated text lacks either the product name or the version, an English fallback
        // with the same markers is used.
        if (poweredText.indexOf("PPSee") < 0 || poweredText.indexOf("1.11") < 0) {
            poweredText = "Powered by {2}PPSee{3} version 1.11";
        }
        String color = pp.getString("Htm.FgColor");
        // The second pass fills positions 2 and 3 with an opening anchor coloured by Htm.FgColor
        // and its closing tag; positions 0 and 1 are passed as null.
        poweredText = ImageUtils.formatMessage(poweredText, new String[] { null, null,
            "<a href=\"http://www.album-generator.example/\" style=\"color:" + color + ";text-decoration:none;font-weight:bold;\">",
            "</a>",
            });

        // The text is wrapped in uppercase HTML tags around an italic span. getGeneratedBy passes
        // the result to getUnicodeBytesWithHtml with isHTML true.
        return "<HTML><span style=\"font-style:italic; font-size:11pt;\">" + poweredText + "</span>"
            + "</HTML>"
            ;
    }

    /** Get a reference to program PPSEE */
    public String getGeneratedBy() {
        // The configured footer text is used only when customization is enabled and the text is
        // not the literal "<PPSee>". If either condition fails, the generated powered-by text is
        // used.
        boolean userText = pp.getBoolean(Customization.ENABLED) && !"<PPSee>".equals(pp.getString("Htm.FooterText"));
        String text = userText ? pp.getString("Htm.FooterText") : getPoweredByText();

        // Both choices pass through HtmlText conversion before being put into the italic div.
        return "<div style=\"font-style:italic; font-size:11.5pt\">"
            + getUnicodeBytesWithHtml(text, true)
            + "</div>";
    }


    /**  Get a path to the directory with images */
    public String getGeneralImageLibrary() {
        // Style 2 takes the image folder from Htm.NavigImgLink. Every other style value uses
        // ../general, the folder the built-in templates reference for their navigation images.
        String library;
        if (2 == pp.getInt("Htm.NavigStyle")) {
            library = pp.getString("Htm.NavigImgLink");
        } else {
            library = "../general";
        }

        // Same slash rule as getOriginalPath: "img" becomes "img/", "img/" stays as it is, and an
        // empty configured link stays empty.
        if (library.length() > 0 && !library.endsWith("/")) library += "/";
        return library;
    }


    /**
     * Shorthand that always recompiles.
     */
    public String runScript(String scriptName) {
        return runScript(scriptName, true);
    }


    /** Run a template from a script identified by the name */
    public String runScript(String scriptName, boolean recompile) {
        // Returned only if the run succeeds; every failure inside the try ends in a
        // BufferException.
        String result = "";
        // This lookup is outside the try, so an unknown name makes getScriptInit throw its own
        // RuntimeException, not a BufferException.
        String text = getScriptUser(scriptName);

        try {
            // Compile a new template script; otherwise the last one is run again
            if (recompile) {
                // compile turns the template text into script source, and createTemplateScript
                // replaces templateScript with a new BshScript over that source.
                createTemplateScript(compiler.compile(text, scriptName), scriptName);
            }

            // With recompile false, the script compiled last is run again, whatever template
            // it came from. If nothing was compiled yet, templateScript is null and the failure is wrapped
            // below.
            result = templateScript.run();

        } catch (Throwable err) {
            // Any error from compiling, building or running the script is wrapped with the script
            // name, and the original error is kept as the cause.
            throw new BufferException("Error in Template: " + scriptName, err);
        }
        return result;
    }


    /** BSH Object Template constructor */
    public void createTemplateScript(String generated, String templateName) {
        // The new script gets the interpreter of the common bsh script, the context, the
        // configuration and the generator's template root, so init must have run. The previous
        // templateScript is replaced.
        templateScript = new BshScript(bsh.getInterpreter(), dContext, pp, generated, templateName, htmlGenerator.templateRoot);
    }


    /** Get a HTM parameter */
    public String getApiParam(String parameter) {
        // paramBuffer is one shared field reused by every call and cleared here first. toString
        // returns a separate String, so later calls do not change earlier results.
        paramBuffer.setLength(0);
        paramBuffer.append("api.getParam(");
        // For a key held by an HtmParams constant named NAME, the result is
        // "api.getParam(HtmParams.NAME)". For an unmatched key "Htm.Foo" it is
        // "api.getParam([Htm.Foo])".
        paramBuffer.append(toConstantName(parameter));
        paramBuffer.append(')');
        return paramBuffer.toString();

    }

    /** Convert a constant keyValue to constant name in the class HtmParams  */
    public String toConstantName(String key) {

        // Each declared field is read with get(null), which works for static fields. An instance
        // or inaccessible field throws; the error is logged, the scan stops and the bracketed key
        // is returned.
        try {
            // The scan runs from the end of the getDeclaredFields array, whose order Java does not
            // specify. If two constants hold the same value, the one found first from the end is
            // used.
            for (int i=paramFields.length-1; i>=0; i--) {
                Object value = paramFields[i].get(null);
                // Comparison is by reference, not equals: a key matches only when it is the same
                // String object as the constant's value, as with equal string literals, which Java
                // interns. A key built at run time with the same text does not match.
                if(value==key) {
                    return paramsClassName + '.' + paramFields[i].getName();
                }
            }
        } catch (Throwable e) {
            dContext.logError("Can't find a Constants by keyValue: " + key, e);
        }
        // A char plus a String concatenates, so "Htm.Foo" gives "[Htm.Foo]".
        return '[' + key + ']';
    }


    /** Get a script as a default user template from a configuration file */
    public String getScriptInit(String scriptName) {
        // Names are compared by reference, so the literals passed by the getter methods match. An
        // equal name built at run time falls through to the exception.
        String[] content;

        if (scriptName == "SyS.TemplateCss") {
            content = getCSS_();
        } else if (scriptName == "SyS.TemplateIntro") {
            content = getShowIntro_();
        } else if (scriptName == "SyS.TemplateIndex") {
            content = getIndex_();
        } else if (scriptName == "SyS.TemplateShow") {
            content = getShow_();
        } else if (scriptName == "SyS.TemplateDetail") {
            content = getDetail_();
        } else if (scriptName == "SyS.TemplateStart") {
            content = getTopIndex_();
        } else {
            // Any other name is rejected with a RuntimeException that names it.
            throw new RuntimeException("Parameter \"" + scriptName + "\" is not allowed");
        }

        // Default templates are joined with "\n", not LF.
        return ImageUtils.joinStrings(content, "\n");

    }


    /** Get the user script from the configuration if user templates are enabled
     * (only for this class, not for subclasses), else the default html code */
    public String getScriptUser(String scriptName) {
        // User scripts are read only when customization is enabled, Htm.Template is "USER" and the
        // runtime class is exactly HtmlTemplates; a subclass always gets the built-in arrays from
        // getScriptInit. The user script is read under the same key as the template name, such as
        // "SyS.TemplateCss".
        return pp.getBoolean(Customization.ENABLED) && "USER".equals(pp.getString("Htm.Template"))
            && HtmlTemplates.class.equals(getClass())
            ? pp.getString(scriptName)
            : getScriptInit(scriptName);
    }



}
