import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android resource/AAR step of the Maven build (run by maven-antrun-plugin in generate-sources as
 * {@code java tools/AndroidPrep.java <basedir> <builddir> <android-all.jar>}; Java 11+ runs a single
 * source file directly). Needs Debian's aapt and android-framework-res.
 *
 * <ol>
 *   <li>unpacks every AAR that maven-dependency-plugin copied to <builddir>/aar-files (main) and
 *       <builddir>/aar-files-test (test-only) into <builddir>/aar/NAME;
 *   <li>extracts each AAR's classes.jar and libs/*.jar into <builddir>/classes (test AARs: <builddir>/test-classes), so
 *       javac, surefire and exec see the library classes;
 *   <li>rewrites in each unpacked AAR's res/ the few aapt2-only constructs that Debian's aapt (v1,
 *       framework-res of API 29) rejects;
 *   <li>runs aapt once: the resource apk <builddir>/app-resources.ap_ (resources.arsc, compiled XML, the
 *       manifest and src/main/assets) that Robolectric loads through test_config.properties, and R.txt;
 *   <li>writes R.java for the app package (all symbols) and for every AAR package (the symbols of its own
 *       R.txt) into <builddir>/generated-sources/r.
 * </ol>
 * Skips all work when nothing it reads changed since the last run.
 */
public class AndroidPrep {
  /**
   * Links against this framework-res. Its public attrs, listed by frameworkPublicAttrs, decide
   * which android: attributes count as known to API 29 when rewriting.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  static final String AAPT = "aapt";
  /**
   * Rewrite counts by kind, summed over the whole run and printed once at the end. The TreeMap
   * sorts the keys.
   */
  static final Map<String, Integer> stats = new java.util.TreeMap<>();

  public static void main(String[] args) throws Exception {
    Path base = Path.of(args[0]).toAbsolutePath();
    Path target = Path.of(args[1]).toAbsolutePath();
    Path androidAll = Path.of(args[2]).toAbsolutePath(); // android-all jar: IDs of post-API-29 attrs
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    Path gen = target.resolve("generated-sources/r");
    Path apk = target.resolve("app-resources.ap_");
    Path stamp = target.resolve("android-prep.stamp");

    List<Path> mainAars = list(target.resolve("aar-files"), ".aar");
    List<Path> testAars = list(target.resolve("aar-files-test"), ".aar");

    // A matching stamp is not enough: the outputs must still exist too. classes/androidx assumes
    // some main AAR ships androidx classes. Without one, every run redoes all the work.
    String fingerprint = fingerprint(mainAars, testAars, manifest, appRes, assets, base, androidAll);
    if (Files.exists(stamp) && Files.exists(apk) && Files.isDirectory(gen)
        && Files.readString(stamp).equals(fingerprint)
        && Files.exists(target.resolve("classes/androidx"))) {
      System.out.println("[android-prep] up to date");
      return;
    }

    Files.deleteIfExists(stamp); // a failed run below must not leave a valid stamp behind
    Path aarDir = target.resolve("aar");
    // fixResDir edits the unpacked res in place, so every run starts from a fresh unpack.
    deleteTree(aarDir);

    // remove the library classes a previous run extracted (an AAR may have been dropped or changed)
    Path extractedList = target.resolve("aar-extracted.lst");
    // Holds the file paths extracted last run. Only files are deleted; emptied directories stay.
    if (Files.exists(extractedList)) {
      for (String f : Files.readAllLines(extractedList)) {
        Files.deleteIfExists(Path.of(f));
      }
    }
    List<Path> resDirs = new ArrayList<>();
    Map<String, Path> libraryRTxt = new LinkedHashMap<>(); // package -> the AAR's R.txt
    List<Path> extracted = new ArrayList<>();
    String appPackage = attr(Files.readString(manifest), "package");
    for (Path aar : mainAars) {
      String name = stripExt(aar.getFileName().toString());
      Path dir = aarDir.resolve(name);
      // Main AARs go to aar/NAME and test AARs to aar/test-NAME, so one AAR in both lists does not
      // collide.
      unzip(aar, dir);
      // AARs come in sorted name order, so when two AARs hold the same class file, the later
      // name's copy wins.
      extractClasses(dir, target.resolve("classes"), extracted);
      Path res = dir.resolve("res");
      if (Files.isDirectory(res) && !isEmpty(res)) {
        resDirs.add(res); // fixed in place below
      }
      Path m = dir.resolve("AndroidManifest.xml");
      String pkg = Files.exists(m) ? attr(Files.readString(m), "package") : null;
      Path rTxt = dir.resolve("R.txt");
      // An empty R.txt, a missing manifest package, or the app's own package gives no library R.
      // The app R already carries every symbol and would be overwritten.
      if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0 && !pkg.equals(appPackage)) {
        libraryRTxt.merge(pkg, rTxt, (x, y) -> x); // two AARs of one package (KMP -android twins): keep one
      }
    }
    for (Path aar : testAars) {
      String name = stripExt(aar.getFileName().toString());
      Path dir = aarDir.resolve("test-" + name);
      unzip(aar, dir);
      // Only the classes of test AARs are used; their res and R.txt are never passed to aapt.
      extractClasses(dir, target.resolve("test-classes"), extracted);
    }
    // Written before aapt runs, so a failed run still leaves the list for the next run's cleanup.
    Files.write(extractedList, extracted.stream().map(Path::toString).collect(Collectors.toList()));

    // Make AAR resources digestible for aapt v1.
    Set<String> frameworkAttrs = frameworkPublicAttrs();
    // Collected from every res dir before any rewrite, because fixResDir deletes definitions as it
    // goes and a reference may sit in another AAR.
    Map<String, String> macros = collectMacros(resDirs);
    // Sorted, so ids.xml and the aapt input stay the same from run to run.
    Set<String> ids = new TreeSet<>();
    for (Path d : resDirs) {
      fixResDir(d, frameworkAttrs, macros, ids);
    }
    // aapt v1 does not accept a forward reference "@id/x" to an id that a later element of the same
    // layout declares with "@+id/x" (aapt2 does); declaring all such ids up front avoids that.
    Path idsDir = aarDir.resolve("zz-declared-ids");
    Files.createDirectories(idsDir.resolve("values"));
    Files.writeString(idsDir.resolve("values/ids.xml"), ids.stream()
        .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n")
        .collect(Collectors.joining("", "<resources>\n", "</resources>\n")));
    // Added after the rewrite loop so it is never rewritten itself, and last, which the "with res"
    // count below relies on.
    resDirs.add(idsDir);

    // Run aapt (its R.java goes to a scratch dir; R.java files are written from its R.txt below).
    Path tmpGen = target.resolve("aapt-out/r");
    deleteTree(target.resolve("aapt-out"));
    Files.createDirectories(tmpGen);
    // --max-res-version 29 makes aapt skip resource dirs qualified above v29. --auto-add-overlay
    // lets later -S dirs add resources that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "--max-res-version", "29",
        "-M", manifest.toString(), "-I", FRAMEWORK,
        "-J", tmpGen.toString(), "-F", target.resolve("aapt-out/app.ap_").toString()));
    cmd.add("--output-text-symbols");
    cmd.add(target.resolve("aapt-out").toString());
    if (Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    if (Files.isDirectory(appRes)) {
      // The app's res comes before every AAR dir. aapt gives the leftmost -S precedence, so app
      // resources win over library ones of the same name.
      cmd.add("-S");
      cmd.add(appRes.toString());
    }
    for (Path d : resDirs) {
      cmd.add("-S");
      cmd.add(d.toString());
    }
    Files.writeString(target.resolve("aapt-out/command.txt"), String.join(" ", cmd) + "\n");
    // stderr is merged into stdout and fully read before waitFor, so a full pipe cannot stall
    // aapt.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // Output is echoed even when aapt succeeds, except blank lines and lines starting "max res ".
    String filtered = out.lines().filter(l -> !l.isBlank() && !l.startsWith("max res "))
        .collect(Collectors.joining("\n"));
    if (!filtered.isEmpty()) {
      System.out.println(filtered);
    }
    if (rc != 0) {
      throw new IllegalStateException("aapt failed with exit code " + rc
          + "; command in " + target.resolve("aapt-out/command.txt"));
    }
    Path rOut = target.resolve("aapt-out/java");
    // Must run after fixResDir, which filled removedStyleableAttrs.
    writeRClasses(target.resolve("aapt-out/R.txt"), appPackage, libraryRTxt, androidAll, rOut);
    sync(rOut, gen); // copies only changed files, so javac's stale-source check stays useful
    // The minus one leaves zz-declared-ids out of the count of AARs with res.
    System.out.println("[android-prep] " + mainAars.size() + " AARs (" + (resDirs.size() - 1)
        + " with res, " + libraryRTxt.size() + " library R classes), " + testAars.size()
        + " test AARs; rewrites: " + stats);
    // The apk copy and the stamp come last, so any failure above leaves no stamp and forces a full
    // rerun.
    Files.copy(target.resolve("aapt-out/app.ap_"), apk, StandardCopyOption.REPLACE_EXISTING);
    Files.writeString(stamp, fingerprint);
  }

  // ---------------------------------------------------------------- resource rewriting

  static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * Leading whitespace is part of the match, so a dropped definition leaves no blank line behind.
   */
  static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");
  /**
   * Matches only values ending in %, e.g. <dimen name="w">30%</dimen>.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable .*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Group 1 keeps any android: prefix. Attrs with a body (enum or flag children) are matched up to
   * their own </attr>.
   */
  static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
  /**
   * Only matches format written before name; the reverse order is left unchanged.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr format=\"[^\"]*\" name=\"android:(\\w+)\"");
  static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
  /**
   * Eating the leading whitespace means a removed attribute leaves no double space.
   */
  static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
  static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");

  static void fixResDir(Path dir, Set<String> fwAttrs, Map<String, String> macros, Set<String> ids)
      throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(dir)) {
      files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String s = Files.readString(f, StandardCharsets.UTF_8);
      String o = s;
      // Any directory starting with "values" counts (values-v21, values-night...). Every other XML
      // file is treated as markup.
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      if (values) {
        // <id name="x"/> (aapt2 syntax) -> <item type="id" name="x"/>
        s = replace(s, ID_TAG, m -> "<item type=\"id\" name=\"" + m.group(1) + "\"/>", "id-tag");
        // <macro> (aapt2 only): definitions dropped here, references expanded below
        s = replace(s, MACRO_DEF, m -> "", "macro-def");
        // <dimen>30%</dimen> -> <item type="dimen">30%</item> (aapt v1 allows fractions only there)
        s = replace(s, FRACTION_DIMEN,
            m -> "<item name=\"" + m.group(1) + "\" type=\"dimen\">" + m.group(2) + "</item>", "fraction-dimen");
        // styleables: no format on android: attrs, no android: attrs newer than API 29, no duplicates
        s = replace(s, STYLEABLE, m -> fixStyleable(m.group(), fwAttrs), null);
        // styles: drop <item name="android:x"> for attrs newer than API 29
        s = replace(s, STYLE_ITEM, m -> {
          if (fwAttrs.contains(m.group(1))) {
            return m.group();
          }
          count("style-item android:" + m.group(1));
          return "";
        }, null);
      } else {
        // layouts, drawables, color state lists...: drop android: attributes newer than API 29
        s = replace(s, XML_ANDROID_ATTR, m -> {
          if (fwAttrs.contains(m.group(1)) || m.group(1).equals("xmlns")) {
            return m.group();
          }
          count("xml-attr android:" + m.group(1));
          return "";
        }, null);
        // Ids are collected only from non-values files and after attribute removal.
        Matcher m = PLUS_ID.matcher(s);
        while (m.find()) {
          ids.add(m.group(1));
        }
      }
      // Runs on every file, including values files, where a macro may be referenced.
      s = expandMacros(s, macros);
      // Unchanged files are not rewritten, so their timestamps stay.
      if (!s.equals(o)) {
        Files.writeString(f, s, StandardCharsets.UTF_8);
      }
    }
  }

  /** styleable name -> android attrs removed from it (not in API 29); put back into R by writeRClasses. */
  static final Map<String, Set<String>> removedStyleableAttrs = new java.util.TreeMap<>();
  static final Pattern STYLEABLE_NAME = Pattern.compile("<declare-styleable name=\"([^\"]+)\"");

  static String fixStyleable(String block, Set<String> fwAttrs) {
    Matcher nm = STYLEABLE_NAME.matcher(block);
    String styleable = nm.find() ? nm.group(1) : "?";
    // Per block: the first occurrence of an attr is kept, later ones are dropped.
    Set<String> seen = new HashSet<>();
    return STYLEABLE_ATTR.matcher(block).replaceAll(m -> {
      String name = m.group(1);
      String rep = m.group();
      if (!seen.add(name)) {
        count("styleable-duplicate");
        rep = "";
      } else if (name.startsWith("android:")) {
        // substring(8) strips "android:".
        if (!fwAttrs.contains(name.substring(8))) {
          count("styleable android:" + name.substring(8));
          removedStyleableAttrs.computeIfAbsent(styleable, k -> new TreeSet<>()).add(name.substring(8));
          rep = "";
        } else if (ANDROID_ATTR_FORMAT.matcher(rep).find()) {
          count("styleable-android-format");
          rep = rep.replaceFirst("<attr format=\"[^\"]*\" name=", "<attr name=");
        }
      }
      // rep may contain $ or \, which replaceAll would otherwise treat as group references.
      return Matcher.quoteReplacement(rep);
    });
  }

  static Map<String, String> collectMacros(List<Path> resDirs) throws IOException {
    Map<String, String> macros = new LinkedHashMap<>();
    for (Path d : resDirs) {
      try (Stream<Path> s = Files.walk(d)) {
        for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml")
            && x.getParent().getFileName().toString().startsWith("values"))::iterator) {
          Matcher m = MACRO_DEF.matcher(Files.readString(f));
          while (m.find()) {
            // A later definition of the same name overwrites an earlier one, so the later AAR in
            // sorted order wins.
            macros.put(m.group(1), m.group(2).trim());
          }
        }
      }
    }
    return macros;
  }

  static String expandMacros(String s, Map<String, String> macros) {
    // At most 10 passes, which lets macros refer to macros. Unknown names, cycles or deeper chains
    // stay as literal @macro/ text.
    for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
      s = MACRO_REF.matcher(s).replaceAll(m -> Matcher.quoteReplacement(
          macros.getOrDefault(m.group(1), m.group())));
    }
    return s;
  }

  static Set<String> frameworkPublicAttrs() throws IOException, InterruptedException {
    Process p = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
    Set<String> attrs = new HashSet<>();
    // 0x0101xxxx limits the dump to the android attr type. An attr counts only if its flags have
    // bit 0x40000000 set.
    Pattern spec = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/(\\w+): flags=0x([0-9a-f]+)");
    try (var r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = spec.matcher(line);
        if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) {
          attrs.add(m.group(1));
        }
      }
    }
    // Fewer than 1000 attrs counts as a failure even when aapt exits 0. An unreadable dump would
    // otherwise drop almost every android: attribute.
    if (p.waitFor() != 0 || attrs.size() < 1000) {
      throw new IllegalStateException("could not list public attrs of " + FRAMEWORK);
    }
    return attrs;
  }

  static String replace(String s, Pattern p, Function<MatchResult, String> r, String stat) {
    return p.matcher(s).replaceAll(m -> {
      if (stat != null) {
        count(stat);
      }
      // The replacement text is inserted literally; stat is counted once per match.
      return Matcher.quoteReplacement(r.apply(m));
    });
  }

  static void count(String k) {
    count(k, 1);
  }

  static void count(String k, int n) {
    stats.merge(k, n, Integer::sum);
  }

  // ---------------------------------------------------------------- R classes

  /**
   * Writes R.java for the app (every symbol) and for each AAR package (only the symbols its R.txt
   * lists, as the Android Gradle plugin does), all with the IDs aapt assigned. Styleable attrs of the
   * android namespace that aapt v1 could not see (e.g. android:lStar, API 31) are put back into their
   * styleable arrays with their real IDs from the android-all jar, re-sorted by ID as aapt orders
   * them, so library code such as core's ColorStateListInflaterCompat finds
   * R.styleable.ColorStateListItem_android_lStar on SDK 35.
   */
  static void writeRClasses(Path appRTxt, String appPackage, Map<String, Path> libs, Path androidAll,
      Path outDir) throws Exception {
    Map<String, Map<String, String>> ints = new java.util.TreeMap<>(); // type -> name -> 0x...
    Map<String, List<long[]>> arrays = new java.util.TreeMap<>(); // styleable -> [id, index]
    Map<String, List<String>> fieldsOf = new LinkedHashMap<>(); // styleable -> index fields by old index
    String current = null;
    for (String line : Files.readAllLines(appRTxt)) {
      // The limit 4 keeps an int[] body in one field, e.g. "int[] styleable Foo { 0x7f010001,
      // 0x01010031 }".
      String[] p = line.split(" ", 4);
      if (p.length < 4) {
        continue;
      }
      if (p[0].equals("int[]")) {
        current = p[2];
        List<long[]> ids = new ArrayList<>();
        String body = p[3].replace("{", "").replace("}", "").trim();
        if (!body.isEmpty()) {
          for (String v : body.split(",")) {
            // Each entry is [id, index within R.txt], so index fields can be re-pointed after
            // sorting.
            ids.add(new long[] {Long.decode(v.trim()), ids.size()});
          }
        }
        arrays.put(current, ids);
        fieldsOf.put(current, new ArrayList<>(java.util.Collections.nCopies(ids.size(), (String) null)));
      } else if (p[1].equals("styleable")) {
        // Relies on aapt writing a styleable's index lines right after its int[] line. "int
        // styleable Foo_bar 1" names slot 1 of Foo.
        fieldsOf.get(current).set(Integer.parseInt(p[3].trim()), p[2]);
      } else {
        ints.computeIfAbsent(p[1], k -> new java.util.TreeMap<>()).put(p[2], p[3].trim());
      }
    }
    // put removed android attrs back, with their SDK 35 IDs
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> attrClass = Class.forName("android.R$attr", false, cl);
      for (Map.Entry<String, Set<String>> e : removedStyleableAttrs.entrySet()) {
        List<long[]> ids = arrays.get(e.getKey());
        if (ids == null) {
          continue;
        }
        for (String attr : e.getValue()) {
          String field = e.getKey() + "_android_" + attr;
          // Skips attrs that aapt still emitted, so they are not added twice.
          if (fieldsOf.get(e.getKey()).contains(field)) {
            continue;
          }
          int id;
          try {
            id = attrClass.getField(attr).getInt(null);
          } catch (NoSuchFieldException ex) {
            count("R: android:" + attr + " unknown to android-all");
            continue;
          }
          // Masked to unsigned so the sort orders IDs correctly. The index is the new slot at the
          // end of fieldsOf.
          ids.add(new long[] {id & 0xffffffffL, fieldsOf.get(e.getKey()).size()});
          fieldsOf.get(e.getKey()).add(field);
          count("R: restored " + field);
        }
      }
    }
    // sort each styleable by attr ID; index fields follow
    Map<String, String> styleable = new LinkedHashMap<>(); // field -> Java initializer
    for (Map.Entry<String, List<long[]>> e : arrays.entrySet()) {
      List<long[]> ids = e.getValue();
      // Example: {0x7f010002, 0x01010031}, where Foo_a is 0 and Foo_android_b is 1, becomes
      // {0x01010031, 0x7f010002} with Foo_android_b = 0 and Foo_a = 1.
      ids.sort((x, y) -> Long.compare(x[0], y[0]));
      StringBuilder arr = new StringBuilder("{ ");
      for (int i = 0; i < ids.size(); i++) {
        arr.append(i > 0 ? ", " : "").append(String.format("0x%08x", ids.get(i)[0]));
        String f = fieldsOf.get(e.getKey()).get((int) ids.get(i)[1]);
        // A slot without an index line in R.txt gets no field.
        if (f != null) {
          styleable.put(f, Integer.toString(i));
        }
      }
      styleable.put(e.getKey(), arr.append(" }").toString());
    }
    deleteTree(outDir);
    // the app: everything
    Map<String, Map<String, String>> all = new java.util.TreeMap<>(ints);
    all.put("styleable", styleable);
    writeR(outDir, appPackage, all);
    // each library: its own symbols
    int missing = 0;
    for (Map.Entry<String, Path> lib : libs.entrySet()) {
      Map<String, Map<String, String>> mine = new java.util.TreeMap<>();
      for (String line : Files.readAllLines(lib.getValue())) {
        String[] p = line.split(" ", 4);
        if (p.length < 3) {
          continue;
        }
        String type = p[1];
        String name = p[2];
        // Library values come from the app's aapt run, so library and app R agree on every ID.
        String v = type.equals("styleable") ? styleable.get(name) : ints.getOrDefault(type, Map.of()).get(name);
        if (v == null) { // e.g. only defined in res/*-v31 (dropped by --max-res-version 29)
          missing++;
          // Arrays become empty and ints 0, so library code still compiles.
          v = p[0].equals("int[]") ? "{ }" : "0";
        }
        mine.computeIfAbsent(type, k -> new java.util.TreeMap<>()).put(name, v);
      }
      writeR(outDir, lib.getKey(), mine);
    }
    if (missing > 0) {
      count("R: library symbols without a resource (set to 0)", missing);
    }
  }

  static void writeR(Path outDir, String pkg, Map<String, Map<String, String>> types) throws IOException {
    StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidPrep.java from aapt's R.txt. */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
      sb.append("\n  public static final class ").append(t.getKey()).append(" {\n    private ")
          .append(t.getKey()).append("() {}\n");
      for (Map.Entry<String, String> f : t.getValue().entrySet()) {
        // A value starting with "{" makes the field an int[].
        boolean array = f.getValue().startsWith("{");
        sb.append("    public static final int").append(array ? "[] " : " ").append(f.getKey())
            .append(" = ").append(f.getValue()).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path f = outDir.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  // ---------------------------------------------------------------- files

  static void extractClasses(Path aarDir, Path dest, List<Path> extracted) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) {
      jars.add(aarDir.resolve("classes.jar"));
    }
    jars.addAll(list(aarDir.resolve("libs"), ".jar"));
    for (Path jar : jars) {
      try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          String n = e.getName();
          // The manifest, module-info and multi-release copies are skipped, so javac sees one flat
          // class tree.
          if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
              || n.startsWith("META-INF/versions/")) {
            continue;
          }
          write(zin, dest.resolve(n));
          extracted.add(dest.resolve(n));
        }
      }
    }
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves dest stops the run with an IOException.
        if (!out.startsWith(dest)) {
          throw new IOException("bad zip entry " + e.getName());
        }
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          write(zin, out);
        }
      }
    }
  }

  static void write(InputStream in, Path out) throws IOException {
    Files.createDirectories(out.getParent());
    try (OutputStream os = Files.newOutputStream(out)) {
      in.transferTo(os);
    }
  }

  /** Copies changed/new files from src to dest and deletes files in dest that src lacks. */
  static void sync(Path src, Path dest) throws IOException {
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path rel = src.relativize(f);
        Path d = dest.resolve(rel.toString());
        keep.add(d);
        // mismatch returns -1 only for identical content.
        if (!Files.exists(d) || Files.mismatch(f, d) != -1) {
          Files.createDirectories(d.getParent());
          Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    if (Files.isDirectory(dest)) {
      try (Stream<Path> s = Files.walk(dest)) {
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
          // Only files are removed; directories emptied here remain.
          if (!keep.contains(f)) {
            Files.delete(f);
          }
        }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) {
      return;
    }
    Files.walkFileTree(p, new SimpleFileVisitor<>() {
      @Override
      public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
        Files.delete(f);
        return FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
        // Called after the directory's contents are deleted, so the directory is empty by then.
        Files.delete(d);
        return FileVisitResult.CONTINUE;
      }
    });
  }

  static List<Path> list(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) {
      return List.of();
    }
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted, which fixes both the extraction order and the fingerprint order.
      return s.filter(f -> f.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
    }
  }

  static boolean isEmpty(Path dir) throws IOException {
    try (Stream<Path> s = Files.list(dir)) {
      return s.findAny().isEmpty();
    }
  }

  static String stripExt(String n) {
    // The name always has a dot, since list only returns names ending in the suffix.
    return n.substring(0, n.lastIndexOf('.'));
  }

  static String attr(String xml, String name) {
    // Returns the first match anywhere in the file. The whitespace before the name keeps e.g.
    // android:package from matching "package".
    Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]+)\"").matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  /** Digest of everything this step reads: AAR files, app manifest/res/assets, and this program. */
  static String fingerprint(List<Path> mainAars, List<Path> testAars, Path manifest, Path res, Path assets, Path base,
      Path androidAll) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    List<Path> inputs = new ArrayList<>(mainAars);
    inputs.addAll(testAars);
    inputs.add(manifest);
    for (Path d : List.of(res, assets)) {
      if (Files.isDirectory(d)) {
        try (Stream<Path> s = Files.walk(d)) {
          s.filter(Files::isRegularFile).sorted().forEach(inputs::add);
        }
      }
    }
    inputs.add(base.resolve("tools/AndroidPrep.java"));
    // android-all is hashed by path and size only, not by content.
    md.update((androidAll + "|" + Files.size(androidAll) + "\n").getBytes(StandardCharsets.UTF_8));
    for (Path f : inputs) { // by content: copy-dependencies re-copies AARs with new timestamps
      md.update((f + "|" + Files.size(f) + "\n").getBytes(StandardCharsets.UTF_8));
      md.update(Files.readAllBytes(f));
    }
    // Only these strings are hashed, so a different aapt binary or framework-res at the same path
    // does not trigger a rerun.
    md.update((AAPT + "|" + FRAMEWORK).getBytes(StandardCharsets.UTF_8));
    return HexFormat.of().formatHex(md.digest());
  }
}
