/*
 * Names the settings that scripts and Java callers read through Api.getParam, one string constant
 * per setting. Because Api extends this interface, any Api implementation, and any script that
 * holds an Api, sees these constants without qualification. Blank lines group them: page header,
 * thumbnails, detail pictures, the E-prefixed entries, language and image processing, colors,
 * paddings and borders, textures, three sort levels, navigation, and slide show. No two constants
 * share a value, so each one selects its own setting.
 */
package cz.ralronex.ppSee.api;

/** Names of parameters for a beanshell */
public interface HtmParams {

   /**
    * Lookups such as getParam compare the string value. The field names are written into the
    * generated scripts (HtmlTemplates.toConstantName) and may stand in user templates, so they
    * stay as they are, and editing a value changes which setting is read. Every value starts with
    * "Htm.". Compiled Java callers keep their own copy of each value until they are rebuilt.
    */
   static public final String Template          = "Htm.Template" ;
   static public final String TitleColor        = "Htm.TitleColor" ;
   static public final String HeaderLogo        = "Htm.HeaderLogo" ;
   static public final String HeaderLogoSize    = "Htm.HeaderLogoSize" ;
   static public final String HeaderLogoResize  = "Htm.HeaderLogoResize" ;
   /**
    * HeaderLogoResize and HeaderLogoResizeS are separate keys that differ only by the trailing S.
    * ThumbResize and PictResize are paired the same way.
    */
   static public final String HeaderLogoResizeS = "Htm.HeaderLogoResizeS" ;
   /**
    * The value ends in "URL" in capitals while the field ends in "Url". A lookup written as
    * literal text must use the value's spelling, not the field name.
    */
   static public final String HeaderLogoUrl     = "Htm.HeaderLogoURL" ;
   static public final String Link2Exit         = "Htm.Link2Exit" ;
   static public final String Link2ExitUrl      = "Htm.Link2ExitUrl" ;
   static public final String HeaderAuthor      = "Htm.HeaderAuthor" ;
   static public final String HeaderDate        = "Htm.HeaderDate" ;
   static public final String HeaderDateFormat  = "Htm.HeaderDateFormat" ;
   static public final String HeaderDescription = "Htm.HeaderDescription" ;
   static public final String Separator1        = "Htm.Separator1" ;
   static public final String Separator2        = "Htm.Separator2" ;

   static public final String CountThumbsOfPage = "Htm.CountThumbsOfPage" ;
   static public final String ThumbSize         = "Htm.ThumbSize" ;
   static public final String ThumbResize       = "Htm.ThumbResize" ;
   static public final String ThumbResizeS      = "Htm.ThumbResizeS" ;
   static public final String ThumbDescription  = "Htm.ThumbDescription" ;
   /**
    * The values of ThumbTooltip and ThumbTooltipTxt are spelled "Tootip", unlike the field names.
    * The same holds for DetailTooltip and DetailTooltipTxt, so a lookup by text must match the
    * value exactly.
    */
   static public final String ThumbTooltip      = "Htm.ThumbTootip" ;
   static public final String ThumbTooltipTxt   = "Htm.ThumbTootipTxt" ;
   static public final String FooterText        = "Htm.FooterText" ;

   static public final String PictSize          = "Htm.PictSize" ;
   static public final String PictResize        = "Htm.PictResize" ;
   static public final String PictResizeS       = "Htm.PictResizeS" ;
   static public final String DetailTooltip     = "Htm.DetailTootip" ;
   static public final String DetailTooltipTxt  = "Htm.DetailTootipTxt" ;
   static public final String LinkToOriginal    = "Htm.LinkToOriginal" ;
   /**
    * The value is the long form "CopyOriginalPictures", not the field name. The SignMark color
    * keys below likewise spell out "Color" in their values while the fields use "Col".
    */
   static public final String CpOriginalPict    = "Htm.CopyOriginalPictures" ;
   static public final String SignMark          = "Htm.SignMark" ;
   static public final String SignMarkColFg     = "Htm.SignMarkColorFg" ;
   static public final String SignMarkColBg     = "Htm.SignMarkColorBg" ;
   static public final String SignMarkSize      = "Htm.SignMarkSize" ;

   /**
    * The E-prefixed keys keep the field name in the value, with one exception: EUserDescr maps to
    * "Htm.EUserDescription", while EDetailDescr keeps its short form.
    */
   static public final String EAuthor           = "Htm.EAuthor" ;
   static public final String EAuthorDiff       = "Htm.EAuthorDiff" ;
   static public final String EFileName         = "Htm.EFileName" ;
   static public final String EUserTitle        = "Htm.EUserTitle" ;
   static public final String EUserDescr        = "Htm.EUserDescription" ;
   static public final String EDetailDescr      = "Htm.EDetailDescr" ;
   static public final String EDateOriginal     = "Htm.EDateOriginal" ;
   static public final String EDateFormat       = "Htm.EDateFormat" ;
   static public final String EExposureTime     = "Htm.EExposureTime" ;
   static public final String EApeture          = "Htm.EApeture" ;
   static public final String EIso              = "Htm.EIso" ;
   static public final String EOrigPictSize     = "Htm.EOrigPictSize" ;
   static public final String ESourcePictSize   = "Htm.ESourcePictSize" ;
   static public final String ECameraMake       = "Htm.ECameraMake" ;
   static public final String ECameraModel      = "Htm.ECameraModel" ;
   static public final String EFirmwareVersion  = "Htm.EFirmwareVersion" ;
   static public final String EImageNumber      = "Htm.EImageNumber" ;
   static public final String EOwnerName        = "Htm.EOwnerName" ;
   static public final String ECompressionT     = "Htm.ECompressionT" ;
   static public final String EMeteringMode     = "Htm.EMeteringMode" ;
   static public final String EVersion          = "Htm.EVersion" ;

   static public final String Language          = "Htm.Language" ;
   static public final String JpgCompress       = "Htm.JpgCompress" ;
   static public final String ImgHqResampling   = "Htm.ImgHqResampling" ;
   static public final String ImgSharpenD       = "Htm.ImgSharpenD" ;
   static public final String ImgSharpenT       = "Htm.ImgSharpenT" ;
   /**
    * The words in these two values are ordered differently from the field names: ImgDetailBW reads
    * "Htm.DetailImgBW" and ImgThumbBW reads "Htm.ThumbImgBW".
    */
   static public final String ImgDetailBW       = "Htm.DetailImgBW" ;
   static public final String ImgThumbBW        = "Htm.ThumbImgBW" ;

   static public final String BgColorType       = "Htm.BgColorType" ;
   static public final String FgColor           = "Htm.FgColor" ;
   static public final String BgColor           = "Htm.BgColor" ;
   static public final String ColorLink         = "Htm.ColorLink" ;

   /**
    * Each key ending in "Set" is separate from the color key it accompanies. BorderColorSet's
    * companion, BorderColor, is at the end of this block rather than next to it.
    */
   static public final String PaddingColorSet       = "Htm.PaddingColorSet";
   static public final String PaddingColor          = "Htm.PaddingColor";
   static public final String BorderColorSet        = "Htm.BorderColorSet";
   static public final String SlideBorderColor      = "Htm.SlideBorderColor";
   static public final String SlideBorderColorSet   = "Htm.SlideBorderColorSet";
   static public final String MonochromeTone        = "Htm.MonochromeTone";
   static public final String MonochromeToneSet     = "Htm.MonochromeToneSet";
   static public final String BorderColor           = "Htm.BorderColor";

   static public final String BgTextureInt       = "Htm.BgTextureInt";
   static public final String BgTextureExt       = "Htm.BgTextureExt";
   static public final String BasicHtmlPage      = "Htm.BasicHtmlPage";

   /**
    * Unlike the other values, these end in a dot and a digit. A level key and a descending key
    * with the same digit form a pair, and there are three pairs, numbered 1 to 3.
    */
   static public final String SortLevel1         = "Htm.SortLevel.1";
   static public final String SortDesc1          = "Htm.SortDesc.1";
   static public final String SortLevel2         = "Htm.SortLevel.2";
   static public final String SortDesc2          = "Htm.SortDesc.2";
   static public final String SortLevel3         = "Htm.SortLevel.3";
   static public final String SortDesc3          = "Htm.SortDesc.3";

   static public final String NavigStyle         = "Htm.NavigStyle";
   static public final String NavigImgGroup      = "Htm.NavigImgGroup";
   static public final String NavigImgLink       = "Htm.NavigImgLink";

   static public final String SlideShow          = "Htm.SlideShow";
   static public final String ShowIcon           = "Htm.ShowIcon";
   static public final String ShowTimeInterval   = "Htm.ShowTimeInterval";
   static public final String ShowSlideOrder     = "Htm.ShowSlideOrder";
   static public final String TransEnabled       = "Htm.TransEnabled";
   static public final String TransType          = "Htm.TransType";
   static public final String TransTime          = "Htm.TransTime";
   /**
    * The value is shortened to "Htm.SlideDescr", so it does not match the field name
    * SlideDescription.
    */
   static public final String SlideDescription   = "Htm.SlideDescr";
   static public final String ShowFinalIcon      = "Htm.ShowFinalIcon";
   static public final String ShowFinalDescr     = "Htm.ShowFinalDescr";
}
