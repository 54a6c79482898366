/*
 * Finishes an accepted CSS completion item by adding what follows its name. In indent-based mode
 * it calls CssEditorUtil.typeOrMove with a space and schedules the completion popup again.
 * Otherwise it looks at the character at the offset CssEditorUtil.skipWhiteSpaces returns for the
 * caret. If that character is not an opening brace, it starts a live template with one variable
 * and a brace block. If it is a brace, it takes the same space-and-popup path as indent-based
 * mode.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.macro.CompleteMacro;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.css.util.CssEditorUtil;

import org.jetbrains.annotations.NotNull;

public class CssAddSpaceWithBracesInsertHandler implements InsertHandler<LookupElement> {
  /**
   * Fixed at construction; when true the handler never inserts braces or a template.
   */
  private final boolean myIndentBased;

  public CssAddSpaceWithBracesInsertHandler(boolean indentBased) {
    myIndentBased = indentBased;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    // The handler places its own text, so the character typed to accept the item is not added to
    // the document.
    context.setAddCompletionChar(false);

    Editor editor = context.getEditor();
    if (myIndentBased) {
      // type space
      CssEditorUtil.typeOrMove(editor, ' ');
      // Invoke complete action to get property names in selector.
      AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(editor);
    }
    else {
      int offset = CssEditorUtil.skipWhiteSpaces(editor, editor.getCaretModel().getOffset());
      // if we are already at open brace - skip it
      if (editor.getDocument().getCharsSequence().charAt(offset) != '{') {
        // braces not found - insert and move cursor between
        Project project = context.getProject();
        // For "@scope" the variable is wrapped in parentheses; other items get a bare variable. In
        // both, $END$ marks where the caret lands inside the braces once the template finishes.
        String text = item.getLookupString().equals("@scope") ? " ($VAR0$) {\n$END$\n}" : " $VAR0$ {\n$END$\n}";
        Template template = TemplateManager.getInstance(project)
          .createTemplate("css_insert_handler_template", "css", text);
        // For "@media" the variable starts filled with "screen"; for other items CompleteMacro
        // runs completion at that variable.
        Expression expression = item.getLookupString().equals("@media") ? new TextExpression("screen") : new MacroCallNode(new CompleteMacro());
        template.addVariable("VAR0", expression, true);

        // The inserted braces and body are reformatted to the code style once the template is
        // applied.
        template.setToReformat(true);

        TemplateManager.getInstance(project).startTemplate(editor, template);
      }
      else {
        // type space
        CssEditorUtil.typeOrMove(editor, ' ');
        // Invoke complete action to get property names in selector.
        AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(editor);
      }
    }
  }
}
