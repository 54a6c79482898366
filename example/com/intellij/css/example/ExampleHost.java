package com.intellij.css.example;

import com.intellij.FilePropertyPusherBase;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.ide.IconProvider;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssMinifiedFileChecker;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.text.BlockSupport;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.impl.descriptor.CssValueOwnerDescriptorImpl;
import com.intellij.psi.css.impl.util.scheme.CssElementDescriptorFactory2;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlAttributeDescriptorsProvider;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The example host: loads the plug-in from its plugin.xml, as the IDE would, and runs the job named
 * on the command line, printing its result.
 */
public final class ExampleHost {
  public static void main(String[] args) throws Exception {
    // The plug-in is loaded before any job runs, so every extension lookup below sees what
    // plugin.xml registers.
    PluginRegistry.load();
    // Exit status 2 is used both for a missing job and for an unknown job.
    if (args.length == 0) {
      System.err.println("usage: ExampleHost JOB ARGS...");
      System.exit(2);
    }
    // The jobs index rest directly, so a missing argument ends in ArrayIndexOutOfBoundsException.
    String[] rest = Arrays.copyOfRange(args, 1, args.length);
    switch (args[0]) {
      case "highlight" -> highlight(Path.of(rest[0]));
      // The form is "parse FILE --change START END TEXT". Without "--change", only the file is
      // parsed.
      case "parse" -> System.out.print(rest.length > 1 && rest[1].equals("--change")
                                       ? change(Path.of(rest[0]), Integer.parseInt(rest[2]), Integer.parseInt(rest[3]), rest[4])
                                       : parse(Path.of(rest[0])));
      case "library" -> library(rest[0], Arrays.asList(rest).subList(1, rest.length));
      case "describe" -> describe(rest[0]);
      case "paraminfo" -> paraminfo(Path.of(rest[0]), Integer.parseInt(rest[1]));
      case "file" -> file(Path.of(rest[0])).forEach(System.out::println);
      case "annotate" -> annotate(Path.of(rest[0])).forEach(System.out::println);
      // The third argument is optional. With an item name the job inserts that item; without one
      // it lists the items.
      case "complete" -> CompletionJob.complete(psiFile(Path.of(rest[0])), Integer.parseInt(rest[1]), rest.length > 2 ? rest[2] : null)
        .forEach(System.out::println);
      case "index" -> IndexJob.index(ProjectManager.getInstance().loadAndOpenProject(rest[0])).forEach(System.out::println);
      case "goto" -> IndexJob.gotoSymbol(ProjectManager.getInstance().loadAndOpenProject(rest[0]), rest[1]).forEach(System.out::println);
      case "resolve" -> resolve(Path.of(rest[0]), Integer.parseInt(rest[1])).forEach(System.out::println);
      case "inject" -> System.out.print(inject(Path.of(rest[0])));
      case "attributes" -> attributes(Path.of(rest[0]), rest[1]).forEach(System.out::println);
      default -> {
        System.err.println("unknown job: " + args[0]);
        System.exit(2);
      }
    }
  }

  /** Lexes the file with its file type's highlighting lexer: one line per token with its style keys. */
  private static void highlight(Path file) throws IOException {
    // The file type is found by file name only; the content is not read for this.
    FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(file.getFileName().toString());
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType);
    if (highlighter == null) {
      System.out.println("no highlighter for " + fileType.getName());
      return;
    }
    Lexer lexer = highlighter.getHighlightingLexer();
    lexer.start(Files.readString(file));
    // The lexer has reached the end when its token type is null.
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Each line reads: start-end, token type, the text with escapes, then the style keys.
      System.out.println(lexer.getTokenStart() + "-" + lexer.getTokenEnd() + " " + lexer.getTokenType() + " " +
                         StringUtil.escapeStringCharacters(lexer.getTokenText()) + " " +
                         Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
  }

  /** Opens the project on the folder, adds the files to the CSS additional library and prints its entities. */
  private static void library(String dir, List<String> files) {
    List<List<String>> entities = LibraryJob.library(dir, files);
    if (entities.isEmpty()) System.out.println("no CssAdditionalLibraryEntity");
    for (List<String> urls : entities) System.out.println("CssAdditionalLibraryEntity " + urls);
  }

  /** Prints each descriptor the schema holds for the name: documentation, formal syntax and value descriptions. */
  private static void describe(String name) {
    CssElementDescriptorFactory2 factory = CssElementDescriptorFactory2.getInstance();
    // This is a copy so the other kinds can be added. The order is properties, functions, pseudo
    // selectors, then media features.
    List<CssElementDescriptor> descriptors = new ArrayList<>(factory.findProperty(name));
    descriptors.addAll(factory.findFunction(name));
    descriptors.addAll(factory.findPseudoSelector(name));
    descriptors.addAll(factory.findMediaFeature(name));
    System.out.println(descriptors.size() + " descriptor(s) for " + name);
    for (CssElementDescriptor descriptor : descriptors) {
      System.out.println("== " + descriptor.getElementTypeName() + " " + descriptor.getPresentableName());
      System.out.println(descriptor.getDocumentationString(null));
      if (descriptor instanceof CssValueOwnerDescriptorImpl owner) {
        System.out.println("Syntax: " + owner.getFormalSyntax());
        owner.getValuesDescription().forEach((value, description) -> System.out.println("  " + value + ": " + description));
      }
    }
  }

  /**
   * Parses the file with the parser definition registered for its language and returns its PSI tree, one
   * line per node; lazy nodes are parsed as the walk reaches them.
   */
  static @NotNull String parse(@NotNull Path file) throws IOException {
    return DebugUtil.psiToString(psiFile(file));
  }

  /**
   * Parses the file, then replaces [start, end) of its text as an edit in the IDE does: only the innermost lazy node
   * whose element type accepts the new text is reparsed, else the enclosing one up to the file. Returns that node and
   * the tree.
   */
  static @NotNull String change(@NotNull Path file, int start, int end, @NotNull String text) throws IOException {
    final PsiFile psiFile = psiFile(file);
    // The returned node is the one reparsed. The tree printed after it is the updated file.
    final ASTNode reparsed = BlockSupport.reparseRange(psiFile, start, end, text);
    final TextRange range = reparsed.getTextRange();
    return "reparsed " + reparsed.getElementType() + " [" + range.getStartOffset() + "," + range.getEndOffset() + ")\n" +
           DebugUtil.psiToString(psiFile);
  }

  static @NotNull PsiFile psiFile(@NotNull Path file) throws IOException {
    // Each call makes a new Project on the file's folder.
    Project project = new Project(file.toAbsolutePath().getParent());
    VirtualFile virtualFile = Objects.requireNonNull(LocalFileSystem.getInstance().findFileByNioFile(file));
    // Files with the dialect's extension get the dialect's file type by name. Any other file's
    // type must be a LanguageFileType, else the cast throws.
    LanguageFileType fileType = virtualFile.getName().endsWith("." + IndentCssDialect.FILE_TYPE.getDefaultExtension())
                                ? IndentCssDialect.FILE_TYPE : (LanguageFileType)virtualFile.getFileType();
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(fileType.getLanguage());
    // The tree is built from the text read from disk.
    return definition.createFile(new FileViewProvider(PsiManager.getInstance(project), virtualFile, Files.readString(file)));
  }

  /**
   * Asks the registered multi-host injectors about every element of the file, as the IDE does for the injection hosts
   * it meets, and returns each injected fragment: language, host and range in it, prefix, suffix and its PSI tree.
   */
  static @NotNull String inject(@NotNull Path file) throws IOException {
    final PsiFile psiFile = psiFile(file);
    final StringBuilder out = new StringBuilder();
    // This is a breadth-first walk over a list that grows during the loop. The index loop lets
    // children be appended while iterating. Injected files are printed but not walked.
    final List<PsiElement> elements = new ArrayList<>(List.of(psiFile));
    for (int i = 0; i < elements.size(); i++) {
      final PsiElement element = elements.get(i);
      for (InjectedLanguageManager.Injection injection : InjectedLanguageManager.getInstance(psiFile.getProject()).getInjections(element)) {
        out.append(injection.language().getID()).append(" injected\n");
        for (InjectedLanguageManager.Place place : injection.places()) {
          out.append("  in ").append(place.host()).append(' ').append(place.host().getTextRange()).append(", range ")
            .append(place.rangeInsideHost()).append(", prefix '").append(place.prefix()).append("', suffix '").append(place.suffix()).append("'\n");
        }
        out.append(DebugUtil.psiToString(injection.file()));
      }
      elements.addAll(Arrays.asList(element.getChildren()));
    }
    // An empty result says so rather than printing nothing.
    return out.isEmpty() ? "no injections\n" : out.toString();
  }

  /** Prints what the parameter info popup shows at the offset in the file: one line per item, the part at the caret in «». */
  private static void paraminfo(Path file, int offset) throws IOException {
    List<String> items = ParameterInfoJob.parameterInfo(psiFile(file), offset);
    if (items.isEmpty()) System.out.println("no parameter info at " + offset);
    items.forEach(System.out::println);
  }

  /**
   * Opens the project that holds the file or folder (the nearest folder above it with an .idea folder, else its
   * own folder) and returns what the IDE asks the plug-in about it, through what plugin.xml registers.
   */
  static @NotNull List<String> file(@NotNull Path path) throws InterruptedException {
    // The path is normalized so the project search and file lookup use the same absolute path.
    final Path absolute = path.toAbsolutePath().normalize();
    final Project project = openProject(absolute);
    final VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(absolute);
    if (file == null) return List.of("no file " + path);
    final List<String> lines = new ArrayList<>();
    lines.add("file type: " + (file.isDirectory() ? "folder" : file.getFileType().getName() + ", language " +
                               (file.getFileType() instanceof LanguageFileType type ? type.getLanguage().getID() : "none")));
    // Problems count as highlighted if any registered filter accepts the file.
    final boolean highlighted = PluginRegistry.<Condition<VirtualFile>>getExtensions("com.intellij.problemFileHighlightFilter")
      .stream().anyMatch(filter -> filter.value(file));
    lines.add("problems highlighted: " + highlighted);
    for (FilePropertyPusherBase<?> pusher : PluginRegistry.<FilePropertyPusherBase<?>>getExtensions("com.intellij.filePropertyPusher")) {
      lines.add("pushed " + pusher.getFilePropertyKey() + ": " + Objects.toString(pusher.getFilePropertyKey().getPersistentValue(file), "none"));
    }
    final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile == null) {
      lines.add("no PSI file");
      return lines;
    }
    Icon icon = null;
    // Only the first provider that gives an icon is used. Later providers are not asked once one
    // answers.
    for (IconProvider provider : PluginRegistry.<IconProvider>getExtensions("com.intellij.iconProvider")) {
      if (icon == null) icon = provider.getIcon(psiFile, 0);
    }
    // Without a provider icon, the file type's own icon is used. That icon may be null, which
    // prints as "null".
    if (icon == null) icon = file.getFileType().getIcon();
    lines.add("icon: " + (icon instanceof ImageIcon imageIcon ? imageIcon.getDescription() : icon));
    lines.add("minified: " + CssMinifiedFileChecker.isMinifiedFile(psiFile));
    final List<String> surround = new ArrayList<>();
    for (SurroundDescriptor descriptor : new LanguageExtension<SurroundDescriptor>("com.intellij.lang.surroundDescriptor")
      .allForLanguage(psiFile.getLanguage())) {
      // Surroundable elements are asked for across the whole file, from 0 to its length.
      Arrays.stream(descriptor.getElementsToSurround(psiFile, 0, psiFile.getTextLength())).forEach(element -> surround.add(element.toString()));
    }
    lines.add("elements to surround: " + surround);
    final CssCodeStyleSettings settings = CssCodeStyleSettings.getLanguageSpecificSettings(psiFile);
    lines.add("code style: " + (settings == null ? "none" : settings.getClass().getSimpleName() + ", quote " +
                                                           CssCodeStyleSettings.getLanguageSpecificQuote(psiFile)));
    return lines;
  }

  /**
   * Runs every annotator registered for the file's language on each element of its PSI tree, as the
   * highlighting pass does, and returns each annotation: range, severity, text attributes key, text.
   */
  static @NotNull List<String> annotate(@NotNull Path file) throws IOException {
    final PsiFile psiFile = psiFile(file);
    final List<Annotator> annotators = new LanguageExtension<Annotator>("com.intellij.annotator").allForLanguage(psiFile.getLanguage());
    final AnnotationHolderImpl holder = new AnnotationHolderImpl(false);
    final List<PsiElement> elements = new ArrayList<>();
    // The tree is collected in pre-order, depth-first. The recursion is as deep as the tree.
    collect(psiFile, elements);
    // Element by element, every annotator runs on one element before the next element is visited.
    elements.forEach(element -> annotators.forEach(annotator -> annotator.annotate(element, holder)));
    final List<String> lines = new ArrayList<>();
    for (Annotation annotation : holder) {
      lines.add(annotation.getStartOffset() + "-" + annotation.getEndOffset() + " " + annotation.getSeverity() + " " +
                (annotation.getTextAttributes() == null ? "none" : annotation.getTextAttributes().getExternalName()) + " " +
                psiFile.getText().substring(annotation.getStartOffset(), annotation.getEndOffset()));
    }
    return lines;
  }

  private static void collect(@NotNull PsiElement element, @NotNull List<PsiElement> elements) {
    elements.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, elements);
  }

  /** Opens the project that holds the file or folder: the nearest folder above it with an .idea folder, else its own folder. */
  private static @NotNull Project openProject(@NotNull Path absolute) throws InterruptedException {
    // A folder starts the search from itself, a file from its parent. The nearest ancestor holding
    // .idea wins; with none, the starting folder is the project.
    Path projectDir = Files.isDirectory(absolute) ? absolute : absolute.getParent();
    for (Path dir = projectDir; dir != null; dir = dir.getParent()) {
      if (Files.isDirectory(dir.resolve(".idea"))) {
        projectDir = dir;
        break;
      }
    }
    return ProjectManager.getInstance().loadAndOpenProject(projectDir.toString());
  }

  /** Opens the project holding the file (as {@link #openProject} finds it) and returns the file's PSI, or null. */
  private static @Nullable PsiFile openPsiFile(@NotNull Path path) throws InterruptedException {
    final Path absolute = path.toAbsolutePath().normalize();
    final Project project = openProject(absolute);
    final VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(absolute);
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }

  /** Opens the project holding the file and prints the references at the offset with what each resolves to. */
  static @NotNull List<String> resolve(@NotNull Path path, int offset) throws InterruptedException {
    final PsiFile psiFile = openPsiFile(path);
    return psiFile == null ? List.of("no PSI file " + path) : ResolveJob.resolve(psiFile, offset);
  }

  /**
   * Opens the project holding the file and asks the registered XML attribute descriptors providers, as the IDE does
   * for a tag's attributes, for those of the first tag named TAG in the file: each attribute with its declaration.
   */
  static @NotNull List<String> attributes(@NotNull Path path, @NotNull String tagName) throws InterruptedException {
    final PsiFile psiFile = openPsiFile(path);
    final List<PsiElement> elements = new ArrayList<>();
    if (psiFile != null) elements.add(psiFile);
    XmlTag tag = null;
    // This is a breadth-first search that stops at the first tag whose name matches ignoring case.
    for (int i = 0; i < elements.size() && tag == null; i++) {
      if (elements.get(i) instanceof XmlTag xmlTag && xmlTag.getName().equalsIgnoreCase(tagName)) tag = xmlTag;
      elements.addAll(Arrays.asList(elements.get(i).getChildren()));
    }
    if (tag == null) return List.of("no tag " + tagName + " in " + path);
    final List<String> lines = new ArrayList<>();
    for (XmlAttributeDescriptorsProvider provider : PluginRegistry.<XmlAttributeDescriptorsProvider>getExtensions("com.intellij.xml.attributeDescriptorsProvider")) {
      for (XmlAttributeDescriptor descriptor : provider.getAttributeDescriptors(tag)) {
        final PsiElement declaration = descriptor.getDeclaration();
        // Every descriptor is expected to have a declaration here.
        lines.add(descriptor.getName() + ": " + declaration.getContainingFile().getName() + "@" + declaration.getTextOffset() + " " + declaration.getText());
      }
    }
    // Lines are sorted by natural order, so the output does not depend on provider order.
    lines.sort(null);
    if (lines.isEmpty()) lines.add("no attribute descriptors for " + tag.getName());
    return lines;
  }
}
