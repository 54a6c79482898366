// Stand-in for the host platform: the stub indexes; keeps each indexed file's stub tree serialized and the keys its stub element types put into an IndexSink.
package com.intellij.psi.stubs;

import com.intellij.openapi.extensions.impl.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.IdFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubIndex {
  private static final StubIndex ourInstance = new StubIndex();

  /** Where a key was met: the file and the id of the stub in the file's stub tree. */
  private record Entry(@NotNull VirtualFile file, int stubId) {
  }

  /** The serialized stub tree of each indexed file, with the hash of the text it was built from. */
  private record StoredTree(int textHash, byte @NotNull [] bytes) {
  }

  private final Map<VirtualFile, StoredTree> myStubTrees = new HashMap<>();
  private final Map<StubIndexKey<?, ?>, Map<Object, List<Entry>>> myIndexes = new HashMap<>();
  private Map<String, IStubElementType<?, ?>> myTypes;

  public static @NotNull StubIndex getInstance() {
    return ourInstance;
  }

  public static <Key, Psi extends PsiElement> @NotNull Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                                   @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                                                   @NotNull Class<Psi> requiredClass) {
    final List<Psi> result = new ArrayList<>();
    getInstance().processElements(indexKey, key, project, scope, requiredClass, result::add);
    return result;
  }

  public <Key> @NotNull Collection<Key> getAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project) {
    final List<Key> result = new ArrayList<>();
    processAllKeys(indexKey, result::add, GlobalSearchScope.allScope(project), null);
    return result;
  }

  /** Each key with an element in a file of the scope; the file id filter is not used here. */
  @SuppressWarnings("unchecked")
  public <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Processor<? super Key> processor,
                                      @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter) {
    FileBasedIndex.getInstance().ensureUpToDate(scope.getProject());
    final List<Key> keys = new ArrayList<>();
    synchronized (this) {
      myIndexes.getOrDefault(indexKey, Map.of()).forEach((key, entries) -> {
        // Only keys with an entry in a file of the scope are given; the platform may also give
        // keys that have no element.
        if (entries.stream().anyMatch(entry -> scope.contains(entry.file()))) keys.add((Key)key);
      });
    }
    for (Key key : keys) {
      if (!processor.process(key)) return false;
    }
    return true;
  }

  /** The elements of the key in the files of the scope, made from the stubs of the files' stub trees. */
  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key, @NotNull Project project,
                                                               @Nullable GlobalSearchScope scope, @NotNull Class<Psi> requiredClass,
                                                               @NotNull Processor<? super Psi> processor) {
    FileBasedIndex.getInstance().ensureUpToDate(project);
    final GlobalSearchScope filter = scope != null ? scope : GlobalSearchScope.allScope(project);
    final List<Entry> entries;
    synchronized (this) {
      entries = new ArrayList<>(myIndexes.getOrDefault(indexKey, Map.of()).getOrDefault(key, List.of()));
    }
    for (Entry entry : entries) {
      if (!filter.contains(entry.file()) || !(PsiManager.getInstance(project).findFile(entry.file()) instanceof PsiFileImpl file)) continue;
      final PsiElement psi = file.getStubTree().getPlainList().get(entry.stubId()).getPsi();
      if (requiredClass.isInstance(psi) && !processor.process(requiredClass.cast(psi))) return false;
    }
    return true;
  }

  /** Keeps the file's stub tree serialized, reads it back and lets each stub's type put its keys into the indexes. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public synchronized void indexStubTree(@NotNull VirtualFile file, @NotNull PsiFileStub<?> tree) {
    final byte[] bytes = serialize(tree);
    myStubTrees.put(file, new StoredTree(textHash((PsiFile)tree.getPsi()), bytes));
    myIndexes.values().forEach(index -> index.values().forEach(entries -> entries.removeIf(entry -> entry.file() == file)));
    final List<StubElement<?>> stubs = new StubTree(deserialize(bytes, (PsiFile)tree.getPsi())).getPlainList();
    for (int id = 1; id < stubs.size(); id++) {
      final Entry entry = new Entry(file, id);
      ((IStubElementType)stubs.get(id).getElementType()).indexStub(stubs.get(id), new IndexSink() {
        @Override
        public <Psi extends PsiElement, K> void occurrence(@NotNull StubIndexKey<K, Psi> indexKey, @NotNull K value) {
          myIndexes.computeIfAbsent(indexKey, k -> new LinkedHashMap<>()).computeIfAbsent(value, k -> new ArrayList<>()).add(entry);
        }
      });
    }
  }

  /** The stub tree kept for the file when it was indexed, read back for its PSI; null when it was not indexed or its text changed since. */
  public synchronized @Nullable PsiFileStub<?> readStubTree(@NotNull PsiFile file) {
    final StoredTree stored = file.getVirtualFile() == null ? null : myStubTrees.get(file.getVirtualFile());
    return stored == null || stored.textHash() != textHash(file) ? null : deserialize(stored.bytes(), file);
  }

  private static int textHash(@NotNull PsiFile file) {
    return file.getViewProvider().getContents().toString().hashCode();
  }

  private static byte @NotNull [] serialize(@NotNull PsiFileStub<?> tree) {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      writeChildren(tree, out);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bytes.toByteArray();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void writeChildren(@NotNull StubElement<?> stub, @NotNull StubOutputStream out) throws IOException {
    out.writeInt(stub.getChildrenStubs().size());
    for (StubElement<?> child : stub.getChildrenStubs()) {
      final IStubElementType type = (IStubElementType)child.getElementType();
      out.writeUTF(type.getExternalId());
      type.serialize(child, out);
      writeChildren(child, out);
    }
  }

  private @NotNull PsiFileStub<?> deserialize(byte @NotNull [] bytes, @NotNull PsiFile file) {
    final PsiFileStubImpl<PsiFile> root = new PsiFileStubImpl<>(file);
    try (StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes))) {
      readChildren(root, in);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return root;
  }

  private void readChildren(@NotNull StubElement<?> parent, @NotNull StubInputStream in) throws IOException {
    for (int count = in.readInt(); count > 0; count--) {
      final String externalId = in.readUTF();
      final IStubElementType<?, ?> type = getTypes().get(externalId);
      if (type == null) throw new IOException("Unknown stub element type " + externalId);
      readChildren(type.deserialize(in, parent), in);
    }
  }

  /** The stub element types of the holders registered at the stubElementTypeHolder extension point, by external id. */
  private @NotNull Map<String, IStubElementType<?, ?>> getTypes() {
    if (myTypes == null) {
      myTypes = new HashMap<>();
      for (PluginRegistry.Bean bean : PluginRegistry.getBeans("com.intellij.stubElementTypeHolder")) {
        try {
          for (Field field : Class.forName(bean.get("class")).getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof IStubElementType<?, ?> type) {
              myTypes.put(type.getExternalId(), type);
            }
          }
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    return myTypes;
  }
}
