/*
 * Represents one attached file as an Event. It holds the file's name as a FileData, its mime type,
 * and an optional size and timestamp, and it derives a numeric type code from the mime type and
 * extension. getTypeCode checks the mime type first and then looks the extension up in the static
 * arrays in a fixed order, so the first array that holds an extension decides its code. getTitle,
 * getFileName, getTypeCode and matches all read the same fileName field. appendExtension replaces
 * that field, so every later call sees the new name. matches tries the file name and then, when
 * asked, the title of the mode registered for typeId.
 */
package app.schedule;

import app.collections.ArrayUtils;
import app.core.AppContext;
import app.file.FileData;
import app.text.StringSearch;
import app.lang.StringUtils;

/** A file attached to an entry, sorted into a type by its mime type and extension. */
public final class AttachedFile extends Event {
  public long lastModified = -1L;
  /**
   * Starts at -1. getMinIndex returns it and matches looks a mode up by it, so both see -1 until
   * it is assigned.
   */
  public int typeId = -1;
  /**
   * Non-null from the start, so an object made with the no-argument constructor still has a
   * FileData for the name getters and getTypeCode to read.
   */
  public FileData fileName =
          new FileData("", 1);
  public String mimeType = "";
  public float width = -1.0F;
  public float height = -1.0F;

  /**
   * id is set to -1, the value hasId treats as having no id.
   */
  public AttachedFile(String name, String mimeType) {
    this.id = -1L;
    this.fileName = new FileData(name, 1);
    this.mimeType = mimeType;
  }

  public AttachedFile() {
    this.id = -1L;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Override
  public String getTitle() {
    String name = this.fileName.getFileName();
    // The title is the text before the dot that indexOfChar finds. When no dot is found the index
    // is negative and the whole name is returned.
    int index = StringSearch.indexOfChar(name, '.');
    return index >= 0 ? name.substring(0, index) : name;
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public int getMinIndex() {
    // TimedNoteEntry copies this value into its categoryId.
    return this.typeId;
  }

  @Override
  public int getMaxIndex() {
    // A fixed value for every attached file, which TimedNoteEntry keeps as its entryType.
    return 49;
  }

  @Override
  public boolean hasId() {
    return this.id != -1L;
  }

  /**
   * Two mime branches come before any extension lookup, so the mime type can override the
   * extension. For example, mime "video/mp4" with extension "zip" returns 15, not the archive code
   * 1, because the video check runs first.
   */
  public int getTypeCode() {
    String extension = this.fileName.getExtension();
    String mimeType = this.mimeType;
    // For audio mime types the extension only chooses between two codes. Mime "audio/amr" with
    // extension "amr" gives 13, while "audio/mpeg" with "mp3" gives 14, since "mp3" is not in
    // audioExtensions.
    if (StringSearch.startsWith(mimeType, "audio", false)) {
      return ArrayUtils.containsString(audioExtensions, extension) ? 13 : 14;
    }
    // This is a whole-string comparison, so only the exact mime "application/pdf" yields 8,
    // whatever the extension is.
    if (StringUtils.equalsString(this.mimeType, "application/pdf")) {
      return 8;
    }
    if (StringSearch.startsWith(this.mimeType, "video", false)) {
      return 15;
    }
    // From here on only the extension decides. An extension listed in more than one array gets the
    // code of the earliest check that holds, so reordering these checks changes results.
    if (ArrayUtils.containsString(archiveExtensions, extension)) {
      return 1;
    }
    if (ArrayUtils.containsString(executableExtensions, extension)) {
      return 2;
    }
    if (ArrayUtils.containsString(ebookExtensions, extension)) {
      return 7;
    }
    if (ArrayUtils.containsString(cadExtensions, extension)) {
      return 17;
    }
    if (ArrayUtils.containsString(codeExtensions, extension)) {
      return 4;
    }
    if (ArrayUtils.containsString(webExtensions, extension)) {
      return 5;
    }
    if (ArrayUtils.containsString(databaseExtensions, extension)) {
      return 3;
    }
    if (ArrayUtils.containsString(documentExtensions, extension)) {
      return 12;
    }
    if (ArrayUtils.containsString(imageExtensions, extension)) {
      return 20;
    }
    if (ArrayUtils.containsString(dataExtensions, extension)) {
      return 6;
    }
    if (ArrayUtils.containsString(gisExtensions, extension)) {
      return 16;
    }
    if (ArrayUtils.containsString(presentationExtensions, extension)) {
      return 9;
    }
    if (ArrayUtils.containsString(spreadsheetExtensions, extension)) {
      return 10;
    }
    if (ArrayUtils.containsString(textExtensions, extension)) {
      return 11;
    }
    if (ArrayUtils.containsString(modelExtensions, extension)) {
      return 18;
    }
    // An extension found in no array, such as "qqq", falls through to 0.
    return ArrayUtils.containsString(vectorExtensions, extension) ? 19 : 0;
  }

  public String getFileName() {
    return this.fileName.getFileName();
  }

  public boolean isImage() {
    // Both conditions must hold. "image/png" passes, but "image/svg+xml" fails because it is not
    // an exact entry in imageMimeTypes, even though it starts with "image".
    return StringSearch.startsWith(this.mimeType, "image", false)
            && ArrayUtils.containsString(imageMimeTypes, this.mimeType);
  }

  /**
   * Inserts the suffix between the base name and the current extension. With base name "a",
   * extension "txt" and suffix "2", the new name is "a2.txt". With no extension the result is
   * simply "a2".
   */
  public void appendExtension(String suffix) {
    FileData current = this.fileName;
    String extension = current.getExtension();
    if (extension.length() == 0) {
      extension =
              new StringBuilder().append("").append(suffix).toString();
    } else {
      extension =
              new StringBuilder()
                      .append("")
                      .append(suffix)
                      .append(".")
                      .append(extension)
                      .toString();
    }
    // Builds a new FileData instead of changing the old one, with the same second argument the
    // constructors use. Later calls to getTitle, getTypeCode and matches read this new name.
    this.fileName =
            new FileData(current.getBaseName() + extension, 1);
  }

  @Override
  public boolean matches(boolean includeCategory, String query) {
    String name = getFileName();
    // The name is tried first. A null or empty name counts as no match, and the code then moves on
    // to the category check.
    if ((name == null || name.length() == 0 || !AppContext.regionMatches(0, name, query, true))) {
      if (!includeCategory) {
        return false;
      }
      // Reached only when the name did not match and includeCategory is true. A null mode, or one
      // with an empty title, gives false.
      Record mode = ModeRegistry.modeOf(typeId);
      String modeTitle = mode != null ? mode.title : null;
      if (modeTitle == null || modeTitle.length() == 0 || !AppContext.regionMatches(0, modeTitle, query, true)) {
        return false;
      }
    }
    return true;
  }

  // --- Static extension arrays ---
  public static final String[] audioExtensions = {
    "amr", "awb", "dss", "dra", "aa",
  };
  /**
   * Extensions that give code 1. These are checked right after the mime branches.
   */
  public static final String[] archiveExtensions = {
    "mpkg", "mint", "deb", "pup", "xapk", "lzm", "pbi", "pkg", "rpm", "ymp", "zip", "rar", "gzip", "lzma", "7z",
    "gz2", "tbz", "tbz2", "tlz", "txz", "xz", "bz2", "gz", "zpi", "sit", "b1", "arj", "cbz", "cpio", "lzh",
    "cbr", "pak", "lz", "b6z", "bndl", "dz", "uha", "dar", "kgb", "sqx", "gza", "taz", "pf", "rev", "pack",
    "nex", "bh", "pea", "s7z", "ark", "pcv", "xip", "piz", "yz",
  };
  /**
   * Extensions that give code 2.
   */
  public static final String[] executableExtensions = {
    "exe", "exe1", "0xe", "bin", "run", "xpi", "ane", "apk", "ipa", "xlm", "fxp", "a6p", "jar", "ear", "war",
    "elf", "gpe", "jsx", "ac", "air", "icd", "app", "89k", "73k", "8ck", "scr", "pwc", "mcr", "wcm", "acr",
    "gpu", "xys", "seed", "phar", "cof", "out", "rgs", "wsh", "msl", "scptd", "appimage", "celx", "zl9",
    "vexe", "cyw", "gadget", "bat", "vxp", "action", "script", "fas", "rbf", "command", "rfu", "ms", "a7r",
    "xbap", "com", "rxe", "tcp", "scb", "mlx", "ex4", "isu", "ebm", "csh", "mrp", "acc", "epk", "u3p", "nexe",
    "dll", "appxbundle", "appx", "xap", "arsc", "class", "dex", "swc", "ocx", "fla", "mo", "abc", "so", "o",
    "pyd", "pyc",
  };
  /**
   * Extensions that give code 7.
   */
  public static final String[] ebookExtensions = {
    "epub", "mobi", "fb2", "chm", "djvu", "tpz", "apnx", "tk3", "mart", "lrf", "tr", "ibooks", "azw3", "dnl",
    "azw4", "prc",
  };
  /**
   * Extensions that give code 17.
   */
  public static final String[] cadExtensions = {
    "dxf", "dwg", "prt", "sldprt", "sldasm", "skp", "ms13", "psm", "jvsg", "phj", "opt", "jt", "model", "dc3",
    "epf", "cpa", "lcf", "psv", "afs", "mhs", "mp12", "tct", "iba", "mc9", "ms14", "jvsgz", "db1", "cad",
    "cib", "rtd", "pat", "mcx", "edf", "dwfx", "cf2", "ics", "job", "pss", "123dx", "xv3", "g3d", "ide",
    "mto", "adi", "rsm", "afd", "scdoc", "bdc", "a2l", "rsg", "jbc", "dc2", "asy", "li3d", "catproduct",
    "dst", "iso", "des", "fcw", "sch", "dws", "vet", "logicly", "sat", "nc", "lin", "edn", "igs", "pln",
    "dsn", "cgr", "bmf", "fmz",
  };
  /**
   * Extensions that give code 4.
   */
  public static final String[] codeExtensions = {
    "lgo", "sb", "sb2", "sb3", "cs", "b", "mf", "lua", "ino", "py", "ypr", "sln", "md", "java", "cpp", "hpp",
    "c", "d", "pl", "jl", "cp", "rb", "scala", "sc", "hs", "lhs", "fs", "fsi", "fsx", "fsscript", "lisp",
    "lsp", "cl", "clj", "cljs", "cljc", "coffee", "litcoffee", "groovy", "gvy", "gy", "gsh", "m", "mm", "iwb",
    "config", "sh", "pas", "as", "js", "json", "css", "scss", "r", "swift", "kt", "kts", "rs", "ts", "go",
    "dart", "jss", "vbp", "sma", "patch", "yml", "mjs", "rjs", "s", "erl", "hrl", "ml", "mli", "rpy", "gs",
    "smali", "bas", "ex", "exs", "po", "proto", "gmk", "pwn", "nls", "bbc", "fbp", "vb", "asm", "nxc", "sym",
    "cod", "y", "ctp", "rbc", "erb", "bet", "tt", "fxc",
  };
  /**
   * Extensions that give code 5.
   */
  public static final String[] webExtensions = {
    "btapp", "asax", "crt", "a5w", "bml", "jspa", "kit", "dtd", "dochtml", "dhtml", "cshtml", "shtml", "rhtml",
    "xhtml", "zhtml", "html", "htm", "website", "ssp", "ascx", "whtt", "xml", "fxml", "xul", "php", "dwt",
    "dcr", "webbookmark", "wbs", "awm", "obml16", "sites", "gne", "dml", "aro", "stml", "url", "htaccess",
    "wsdl", "rdlc", "fcgi", "pac", "oam", "site", "gsp", "aspx", "xbel", "vcxproj", "tpl", "seam", "svr",
    "trx", "resx", "asa", "zul", "crl", "appcache", "ewp", "caproj", "vbproj", "vdproj", "xsd", "pbg",
    "csproj", "ui", "iml",
  };
  /**
   * Extensions that give code 3. These are checked after the code and web arrays.
   */
  public static final String[] databaseExtensions = {
    "te", "temx", "accdt", "accdc", "teacher", "ddl", "gdb", "sqlitedb", "eco", "pdb", "fic", "trm", "accft",
    "sqlite", "dtsx", "db", "sqlite3", "nyf", "itdb", "mdf", "v12", "crypt", "marshal", "4dl", "daschema",
    "udl", "crypt8", "alf", "dbc", "daconnections", "crypt9", "mar", "his", "p97", "gdb", "db", "fp7",
    "crypt12", "accde", "pdm", "db3", "abs", "wmdb", "db-wal", "crypt6", "fp3", "pan", "sql", "sdf", "sis",
    "xmlff", "crypt12", "dp1", "oqy", "mdb", "usr", "dbs", "crypt7",
  };
  /**
   * Extensions that give code 12.
   */
  public static final String[] documentExtensions = {
    "odt", "ott", "fodt", "uot", "docx", "doc", "dot", "rtf", "docm",
  };
  /**
   * Extensions that give code 20. The image mime type plays no part in getTypeCode; only these
   * extensions do.
   */
  public static final String[] imageExtensions = {
    "sprite3", "sprite", "sprite2", "bpg", "gif", "psd", "ct", "icon", "flif", "jpc", "png", "piskel", "dds",
    "tga", "jpg", "hdr", "webp", "avatar", "ase", "jng", "cdc", "pm", "jbig2", "wbc", "psdc", "pi2", "xpm",
    "jpeg", "itc2", "exr", "tn3", "sai", "clip", "jps", "pcx", "psdx", "apm", "tfc", "svm", "heif", "fits",
    "bmp", "xcf", "ppf", "cpc", "tif", "tiff", "i3d", "lif", "stex", "2bp", "pdn", "fpx", "kdk", "mdp", "tm2",
  };
  /**
   * Extensions that give code 6.
   */
  public static final String[] dataExtensions = {
    "mcs", "mcdx", "xmcd", "xmcdz", "mcd", "hbk", "xmct", "cdf", "csv", "dat", "dbf", "dcm", "gxl", "mx",
    "nbp", "pnm", "pxr", "tgf", "mw", "mws", "wxmx", "wxm", "cel", "fig", "occ", "prj", "sff", "tdms", "voi",
    "xmlper",
  };
  /**
   * Extensions that give code 16.
   */
  public static final String[] gisExtensions = {
    "gmap", "embr", "sbn", "wor", "dt0", "ssf", "sp3", "mif", "3dl", "mxt", "avl", "fmw", "dix", "div", "nm2",
    "saf", "mpk", "3d", "dem", "tfrd", "pix", "gst", "gsi", "apl", "kmz", "dt1", "gsm", "osm", "nmc", "loc",
  };
  /**
   * Extensions that give code 9.
   */
  public static final String[] presentationExtensions = {
    "odp", "otp", "fodp", "uop", "pptx", "ppsx", "potm", "ppt", "pps", "pot", "pptm",
  };
  /**
   * Extensions that give code 10.
   */
  public static final String[] spreadsheetExtensions = {
    "numbers-tef", "xlsm", "xls", "xlsx", "gnumeric", "xlsb", "xl", "xltx", "sdc", "xlr", "sxc", "ods", "nb",
    "cell", "nmbtemplate", "bks", "numbers", "imp", "fp", "rdf", "_xlsx", "xltm", "_xls", "ots", "pmd", "edxz",
    "xlshtml",
  };
  /**
   * Extensions that give code 11.
   */
  public static final String[] textExtensions = {
    "fcf", "rft", "smf", "lst", "apkg", "fpt", "fdr", "man", "adoc", "sty", "apt", "rtx", "diz", "text", "upd",
    "txt", "aim", "sam", "ans", "wtt", "fbl", "wpd", "dropbox", "log", "mnt", "etf", "charset", "lis", "save",
    "ltx", "eio", "markdown", "ahk", "cmd",
  };
  /**
   * Extensions that give code 18.
   */
  public static final String[] modelExtensions = {
    "mxs", "mesh", "p3l", "atm", "crz", "pmx", "duf", "e57", "pz2", "msh", "lxf", "c4d", "gmf", "thing", "tri",
    "md5anim", "mc5", "blend", "smd", "fsh", "dff", "v3d", "iv", "zt", "obp", "phy", "ccb", "dae", "3ds",
    "x3d", "m3d", "ply", "obj", "ma", "rbxl", "rbxm",
  };
  /**
   * Extensions that give code 19. This is the last array checked before the fallback to 0.
   */
  public static final String[] vectorExtensions = {
    "svg", "svgz", "wpi", "ydr", "dpr", "ai", "vsdx", "cdr", "pobj", "eps", "ep", "jsl", "xar", "ink", "fh9",
    "fh8", "otg", "fh4", "wmf", "cddz", "lmk", "pd", "cvx", "drw", "cdtx", "gvdesign", "scv", "slddrt", "fh7",
    "emz", "gdraw", "cdd", "afdesign", "cmx", "ps", "drawit", "fh10", "af3", "hvif", "epsf", "csy", "cil",
    "vstm", "vstx", "cdrapp", "plt", "dsf", "dpp", "pmg", "fxg", "ac6", "idea", "igx", "glox", "vsd", "odg",
    "vml", "cds", "pfd", "hpgl", "egc", "cdmz", "wpg", "dia", "rdl", "fh11", "mvg", "std",
  };
  /**
   * Read only by isImage, which needs an exact match against one of these entries.
   */
  public static final String[] imageMimeTypes = {
    "image/bmp", "image/x-ms-bmp", "image/x-windows-bmp", "image/gif", "image/jpeg", "image/png", "image/webp",
  };

  /** The attached file's path on the device. */
  public String getPath() {
    return this.fileName.path;
  }
}
