// Stand-in for the host platform: indexes a project's files (file-based, id, TODO and stub indexes) and answers from what it stored.
package com.intellij.util.indexing;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.IStubFileElementType;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Consumer;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FileBasedIndex {
  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }

  public interface FileTypeSpecificInputFilter extends InputFilter {
    void registerFileTypesUsedForIndexing(@NotNull Consumer<? super FileType> fileTypeSink);
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    boolean process(@NotNull VirtualFile file, V value);
  }

  /** Words of the files, from the id indexer of their file type, with where they occur (a mask of search contexts). */
  public static final ID<String, Integer> ID_INDEX = ID.create("IdIndex");
  /** TODO patterns, from the TODO indexer of the files' type, with the count of their occurrences. */
  public static final ID<String, Integer> TODO_INDEX = ID.create("TodoIndex");

  private static final FileBasedIndex ourInstance = new FileBasedIndex();
  /** Folders the IDE ignores by default, as the file type manager does. */
  private static final Set<String> IGNORED_NAMES = Set.of(".git", ".hg", ".svn", "CVS", "__pycache__");
  private static final DataExternalizer<Integer> INT_EXTERNALIZER = new DataExternalizer<>() {
    @Override
    public void save(@NotNull DataOutput out, Integer value) throws IOException {
      DataInputOutputUtil.writeINT(out, value);
    }

    @Override
    public Integer read(@NotNull DataInput in) throws IOException {
      return DataInputOutputUtil.readINT(in);
    }
  };

  private final Map<ID<?, ?>, Map<VirtualFile, Map<?, ?>>> myData = new LinkedHashMap<>();
  private final Set<Project> myIndexedProjects = Collections.newSetFromMap(new WeakHashMap<>());

  public static @NotNull FileBasedIndex getInstance() {
    return ourInstance;
  }

  /** Indexes every file of the project's folder but the ignored ones, once a project, as the IDE does when a project opens. */
  public synchronized void ensureUpToDate(@NotNull Project project) {
    // A project is indexed at most once, so later file changes are never seen, unlike the
    // platform, which updates its indexes as files change.
    if (!myIndexedProjects.add(project)) return;
    final VirtualFile root = LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    if (root != null) indexFiles(project, root);
  }

  private void indexFiles(@NotNull Project project, @NotNull VirtualFile file) {
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        if (!IGNORED_NAMES.contains(child.getName())) indexFiles(project, child);
      }
      return;
    }
    final FileContent content = new FileContent(project, file);
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      index(extension, content);
    }
    indexByFileType(ID_INDEX, "com.intellij.idIndexer", content);
    indexByFileType(TODO_INDEX, "com.intellij.todoIndexer", content);
    final ParserDefinition definition = file.getFileType() instanceof LanguageFileType type
                                        ? LanguageParserDefinitions.INSTANCE.forLanguage(type.getLanguage()) : null;
    if (definition != null && definition.getFileNodeType() instanceof IStubFileElementType) {
      StubIndex.getInstance().indexStubTree(file, new DefaultStubBuilder().buildStubTree(content.getPsiFile()));
    }
  }

  private <K, V> void index(@NotNull FileBasedIndexExtension<K, V> extension, @NotNull FileContent content) {
    final InputFilter filter = extension.getInputFilter();
    if (filter instanceof FileTypeSpecificInputFilter specific) {
      final Set<FileType> fileTypes = new HashSet<>();
      specific.registerFileTypesUsedForIndexing(fileTypes::add);
      if (!fileTypes.contains(content.getFileType())) return;
    }
    if (!filter.acceptInput(content.getFile())) return;
    store(extension.getName(), content.getFile(), extension.getIndexer().map(content), extension.getKeyDescriptor(), extension.getValueExternalizer());
  }

  /** Runs the indexer registered at the extension point for the file's type, if any. */
  @SuppressWarnings("unchecked")
  private void indexByFileType(@NotNull ID<String, Integer> id, @NotNull String pointName, @NotNull FileContent content) {
    for (PluginRegistry.Bean bean : PluginRegistry.getBeans(pointName)) {
      if (content.getFileType().getName().equals(bean.get("filetype"))) {
        final DataIndexer<String, Integer, FileContent> indexer = (DataIndexer<String, Integer, FileContent>)bean.getInstance();
        store(id, content.getFile(), indexer.map(content), EnumeratorStringDescriptor.INSTANCE, INT_EXTERNALIZER);
      }
    }
  }

  /** Writes the file's keys and values through the index's descriptors and keeps what is read back. */
  private <K, V> void store(@NotNull ID<K, V> id, @NotNull VirtualFile file, @NotNull Map<K, V> data,
                            @NotNull KeyDescriptor<K> keys, @NotNull DataExternalizer<V> values) {
    // The values pass through the descriptors and are read back from bytes held in memory, so
    // nothing is written to disk as it is for the platform's indexes.
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final Map<K, V> stored = new LinkedHashMap<>();
    try {
      final DataOutputStream out = new DataOutputStream(bytes);
      DataInputOutputUtil.writeINT(out, data.size());
      for (Map.Entry<K, V> entry : data.entrySet()) {
        keys.save(out, entry.getKey());
        values.save(out, entry.getValue());
      }
      final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      for (int count = DataInputOutputUtil.readINT(in); count > 0; count--) {
        stored.put(keys.read(in), values.read(in));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    myData.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(file, stored);
  }

  @SuppressWarnings("unchecked")
  public synchronized <K> @NotNull Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project) {
    ensureUpToDate(project);
    final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    final Set<K> keys = new LinkedHashSet<>();
    myData.getOrDefault(indexId, Map.of()).forEach((file, data) -> {
      if (scope.contains(file)) keys.addAll((Set<K>)data.keySet());
    });
    return keys;
  }

  /** The values of the key in each file of the scope (in the one file when given), with their file. */
  @SuppressWarnings("unchecked")
  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                      @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter) {
    ensureUpToDate(filter.getProject());
    final List<Map.Entry<VirtualFile, V>> values = new ArrayList<>();
    synchronized (this) {
      myData.getOrDefault(indexId, Map.of()).forEach((file, data) -> {
        if ((inFile == null || inFile == file) && filter.contains(file) && data.containsKey(dataKey)) {
          values.add(Map.entry(file, (V)data.get(dataKey)));
        }
      });
    }
    for (Map.Entry<VirtualFile, V> value : values) {
      if (!processor.process(value.getKey(), value.getValue())) return false;
    }
    return true;
  }
}
