// Stand-in for the host platform: lexes the whole text, records the parser's markers and builds the tree from them.
package com.intellij.lang.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class PsiBuilderImpl implements PsiBuilder {
  private final Project myProject;
  private final CharSequence myText;
  private final TokenSet myWhitespaceOrComments;
  private final IElementType[] myTypes;
  /** Token starts; one more entry than tokens, the text's end. */
  private final int[] myStarts;
  private final int myCount;
  private int myCurrent;
  /** Start and done events of the live markers, in the order of their positions. */
  private final List<Production> myProduction = new ArrayList<>();

  public PsiBuilderImpl(@Nullable Project project, @NotNull ParserDefinition definition, @NotNull Lexer lexer, @NotNull CharSequence text) {
    myProject = project;
    myText = text;
    myWhitespaceOrComments = TokenSet.orSet(definition.getWhitespaceTokens(), definition.getCommentTokens());
    final List<IElementType> types = new ArrayList<>();
    final List<Integer> starts = new ArrayList<>();
    lexer.start(text);
    for (IElementType type = lexer.getTokenType(); type != null; lexer.advance(), type = lexer.getTokenType()) {
      if (lexer.getTokenStart() == lexer.getTokenEnd()) continue;
      types.add(type);
      starts.add(lexer.getTokenStart());
    }
    starts.add(text.length());
    myCount = types.size();
    myTypes = types.toArray(new IElementType[0]);
    myStarts = starts.stream().mapToInt(Integer::intValue).toArray();
  }

  private abstract static class Production {
    int lexeme;
  }

  private static final class DoneMarker extends Production {
    final StartMarker start;

    DoneMarker(@NotNull StartMarker start, int lexeme) {
      this.start = start;
      this.lexeme = lexeme;
    }
  }

  private final class StartMarker extends Production implements Marker, LighterASTNode {
    IElementType type;
    DoneMarker doneMarker;
    String errorMessage;
    boolean collapsed;
    WhitespacesAndCommentsBinder leftBinder = WhitespacesBinders.DEFAULT_LEFT_BINDER;
    WhitespacesAndCommentsBinder rightBinder = WhitespacesBinders.DEFAULT_RIGHT_BINDER;

    StartMarker(int lexeme) {
      this.lexeme = lexeme;
    }

    @Override
    public @NotNull Marker precede() {
      final StartMarker marker = new StartMarker(lexeme);
      myProduction.add(indexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      if (doneMarker != null) throw new IllegalStateException("Marker already done: " + type);
      myProduction.remove(indexOf(this));
    }

    @Override
    public void rollbackTo() {
      myCurrent = lexeme;
      myProduction.subList(indexOf(this), myProduction.size()).clear();
    }

    @Override
    public void done(@NotNull IElementType type) {
      checkCanBeDone();
      this.type = type;
      doneMarker = new DoneMarker(this, myCurrent);
      myProduction.add(doneMarker);
    }

    @Override
    public void collapse(@NotNull IElementType type) {
      done(type);
      collapsed = true;
    }

    @Override
    public void error(@NotNull String message) {
      errorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right) {
      if (left != null) leftBinder = left;
      if (right != null) rightBinder = right;
    }

    /** Every marker started after this one must be done already. */
    private void checkCanBeDone() {
      if (doneMarker != null) throw new IllegalStateException("Marker already done: " + type);
      final int start = indexOf(this);
      for (int i = myProduction.size() - 1; i > start; i--) {
        if (myProduction.get(i) instanceof StartMarker marker && marker.doneMarker == null) {
          throw new IllegalStateException("Another not done marker added after this one");
        }
      }
    }

    @Override
    public @NotNull IElementType getTokenType() {
      return type;
    }

    @Override
    public int getStartOffset() {
      return myStarts[lexeme];
    }

    @Override
    public int getEndOffset() {
      return myStarts[doneMarker.lexeme];
    }

    @Override
    public String toString() {
      return "Marker(" + type + ")";
    }
  }

  private int indexOf(@NotNull StartMarker marker) {
    final int index = myProduction.lastIndexOf(marker);
    if (index < 0) throw new IllegalStateException("Marker was dropped or rolled back");
    return index;
  }

  private boolean isWhitespaceOrComment(int lexeme) {
    return myWhitespaceOrComments.contains(myTypes[lexeme]);
  }

  private void skipWhitespace() {
    while (myCurrent < myCount && isWhitespaceOrComment(myCurrent)) myCurrent++;
  }

  @Override
  public @Nullable Project getProject() {
    return myProject;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    skipWhitespace();
    return myCurrent < myCount ? myTypes[myCurrent] : null;
  }

  @Override
  public @Nullable String getTokenText() {
    skipWhitespace();
    return myCurrent < myCount ? myText.subSequence(myStarts[myCurrent], myStarts[myCurrent + 1]).toString() : null;
  }

  @Override
  public int getCurrentOffset() {
    skipWhitespace();
    return myStarts[myCurrent];
  }

  @Override
  public void advanceLexer() {
    skipWhitespace();
    if (myCurrent < myCount) myCurrent++;
  }

  @Override
  public boolean eof() {
    return getTokenType() == null;
  }

  @Override
  public @Nullable IElementType lookAhead(int steps) {
    int lexeme = myCurrent;
    for (int step = 0; ; step++) {
      while (lexeme < myCount && isWhitespaceOrComment(lexeme)) lexeme++;
      if (step == steps || lexeme >= myCount) break;
      lexeme++;
    }
    return lexeme < myCount ? myTypes[lexeme] : null;
  }

  @Override
  public @Nullable IElementType rawLookup(int steps) {
    final int lexeme = myCurrent + steps;
    return lexeme >= 0 && lexeme < myCount ? myTypes[lexeme] : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    // Positions before the first token clamp to its start in this stub; the platform returns -1
    // for them.
    return myStarts[Math.max(0, Math.min(myCount, myCurrent + steps))];
  }

  @Override
  public @NotNull Marker mark() {
    skipWhitespace();
    final StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(@NotNull String message) {
    mark().error(message);
  }

  @Override
  public @Nullable LighterASTNode getLatestDoneMarker() {
    for (int i = myProduction.size() - 1; i >= 0; i--) {
      if (myProduction.get(i) instanceof DoneMarker done) return done.start;
    }
    return null;
  }

  @Override
  public @NotNull ASTNode getTreeBuilt() {
    final StartMarker root = (StartMarker)myProduction.get(0);
    if (root.doneMarker != myProduction.get(myProduction.size() - 1)) throw new IllegalStateException("The root marker is not done last");
    skipWhitespace();
    if (myCurrent < myCount) throw new IllegalStateException("Tokens left after the root marker: " + myTypes[myCurrent]);
    root.lexeme = 0;
    root.doneMarker.lexeme = myCount;
    bindEdges();
    return buildTree(root);
  }

  /** Moves each marker edge within the whitespace and comments next to it, as the marker's binders decide. */
  private void bindEdges() {
    for (int i = 1; i < myProduction.size() - 1; i++) {
      final Production production = myProduction.get(i);
      final int previous = myProduction.get(i - 1).lexeme;
      int runStart = production.lexeme;
      while (runStart > previous && isWhitespaceOrComment(runStart - 1)) runStart--;
      if (runStart == production.lexeme) continue;
      final int start = runStart;
      final List<IElementType> run = Arrays.asList(myTypes).subList(start, production.lexeme);
      final WhitespacesAndCommentsBinder.TokenTextGetter getter = k -> myText.subSequence(myStarts[start + k], myStarts[start + k + 1]);
      if (production instanceof StartMarker marker) {
        production.lexeme = start + marker.leftBinder.getEdgePosition(run, start == 0, getter);
      }
      else {
        final boolean atEnd = production.lexeme == myCount;
        production.lexeme = start + ((DoneMarker)production).start.rightBinder.getEdgePosition(run, atEnd, getter);
      }
    }
  }

  private @NotNull TreeElement buildTree(@NotNull StartMarker root) {
    final TreeElement rootNode = createNode(root);
    final Deque<ASTNode> parents = new ArrayDeque<>();
    parents.push(rootNode);
    int lexeme = 0;
    for (int i = 1; i < myProduction.size(); i++) {
      final Production production = myProduction.get(i);
      addLeaves(parents.peek(), lexeme, production.lexeme);
      lexeme = production.lexeme;
      if (production instanceof StartMarker marker) {
        if (marker.collapsed) {
          parents.peek().addChild(token(marker.type, myText.subSequence(myStarts[marker.lexeme], myStarts[marker.doneMarker.lexeme])));
          while (myProduction.get(i) != marker.doneMarker) i++;
          lexeme = marker.doneMarker.lexeme;
        }
        else {
          final TreeElement node = createNode(marker);
          parents.peek().addChild(node);
          parents.push(node);
        }
      }
      else {
        parents.pop();
      }
    }
    return rootNode;
  }

  private void addLeaves(@NotNull ASTNode parent, int from, int to) {
    for (int i = from; i < to; i++) {
      parent.addChild(token(myTypes[i], myText.subSequence(myStarts[i], myStarts[i + 1])));
    }
  }

  /** A token, or a collapsed marker, becomes a leaf; one of a lazy type (a piece of another language) a node parsed on first access. */
  private static @NotNull TreeElement token(@NotNull IElementType type, @NotNull CharSequence text) {
    return type instanceof ILazyParseableElementType lazyType ? ASTFactory.lazy(lazyType, text) : ASTFactory.leaf(type, text);
  }

  private static @NotNull CompositeElement createNode(@NotNull StartMarker marker) {
    if (marker.errorMessage != null) return new PsiErrorElementImpl(marker.errorMessage);
    if (marker.type instanceof ILazyParseableElementType lazyType) return ASTFactory.lazy(lazyType, null);
    return ASTFactory.composite(marker.type);
  }
}
