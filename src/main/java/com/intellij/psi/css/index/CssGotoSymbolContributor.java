/*
 * Feeds CSS class, id, custom property and custom mixin names from the stub indexes to
 * go-to-symbol navigation, and resolves a chosen name back to its elements. doProcessNames reports
 * each class, id and mixin key both bare and with its prefix, so either typed form can match.
 * doProcessElementsWithName strips a leading '.', '#' or "--" to choose which indexes to query.
 * For a bare name it queries all four. getQualifiedName rebuilds the prefixed form for ids and
 * classes.
 */
package com.intellij.psi.css.index;

import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssCustomMixin;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.impl.stubs.index.CssClassIndex;
import com.intellij.psi.css.impl.stubs.index.CssCustomMixinIndex;
import com.intellij.psi.css.impl.stubs.index.CssCustomPropertyIndex;
import com.intellij.psi.css.impl.stubs.index.CssIdIndex;
import com.intellij.psi.css.impl.stubs.index.CssIndexUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssGotoSymbolContributor extends DumbAwareChooseByNameContributor implements GotoClassContributor {
	@Override
	public void doProcessNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter) {
		// Class key "btn" is reported as "btn" and then ".btn". Because of the &&, a false result
		// from the processor skips the prefixed form and ends the key walk.
		StubIndex.getInstance().processAllKeys(CssClassIndex.KEY, it -> processor.process(it) && processor.process("." + it), scope, filter);
		StubIndex.getInstance().processAllKeys(CssIdIndex.KEY, it -> processor.process(it) && processor.process("#" + it), scope, filter);
		// Custom properties and mixins share the "--" prefix, so one typed name may match both
		// kinds; custom property keys already start with it.
		StubIndex.getInstance().processAllKeys(CssCustomPropertyIndex.KEY, processor, scope, filter);
		// Mixin keys are stored without the prefix, so key "mix" is reported as "mix" and "--mix".
		StubIndex.getInstance().processAllKeys(CssCustomMixinIndex.KEY, it -> processor.process(it) && processor.process("--" + it), scope, filter);
	}

	@Override
	public void doProcessElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor, @NotNull FindSymbolParameters parameters) {
		// Adapts the plain processor and ignores the element name the CssIndexUtil helpers pass
		// along.
		PairProcessor<String, NavigationItem> pairProcessor = (elementName, item) -> processor.process(item);
		if (StringUtil.startsWithChar(name, '.')) {
			CssIndexUtil.processClasses(name.substring(1), parameters.getProject(), parameters.getSearchScope(), pairProcessor);
		} else if (StringUtil.startsWithChar(name, '#')) {
			CssIndexUtil.processIds(name.substring(1), parameters.getProject(), parameters.getSearchScope(), pairProcessor);
		} else if (StringUtil.startsWith(name, "--")) {
			// "--foo" is looked up as property key "--foo" and, on the next line, as mixin key
			// "foo".
			StubIndex.getInstance().processElements(CssCustomPropertyIndex.KEY, name, parameters.getProject(), parameters.getSearchScope(), CssDeclaration.class, processor);
			StubIndex.getInstance().processElements(CssCustomMixinIndex.KEY, name.substring(2), parameters.getProject(), parameters.getSearchScope(), CssCustomMixin.class, processor);
		} else {
			// A bare name such as "btn" can come from any of the four indexes, since all of them
			// reported bare keys.
			CssIndexUtil.processIds(name, parameters.getProject(), parameters.getSearchScope(), pairProcessor);
			CssIndexUtil.processClasses(name, parameters.getProject(), parameters.getSearchScope(), pairProcessor);
			StubIndex.getInstance().processElements(CssCustomPropertyIndex.KEY, name, parameters.getProject(), parameters.getSearchScope(), CssDeclaration.class, processor);
			StubIndex.getInstance().processElements(CssCustomMixinIndex.KEY, name, parameters.getProject(), parameters.getSearchScope(), CssCustomMixin.class, processor);
		}
	}

	@Nullable
	@Override
	public String getQualifiedName(@NotNull NavigationItem item) {
		if (item instanceof CssIdSelector) {
			return "#" + item.getName();
		} else if (item instanceof CssClass) {
			return "." + item.getName();
		}
		// Custom properties, mixins and other items get no qualified name.
		return null;
	}

	@Nullable
	@Override
	public String getQualifiedNameSeparator() {
		return null;
	}
}
