/*
 * Matches a run of CSS value PSI terms against a tree of value descriptors and builds a
 * CssValueMatchData tree that records which descriptor consumed which elements. mapValue handles
 * repetition by minOccur and maxOccur, and match dispatches to group, inline, property-reference
 * or validator-based leaf matching. The group methods call back into mapValue for each child, so
 * the walk is mutually recursive. Position is carried as a current PSI element that each step
 * advances with nextElement, which skips comments and optionally whitespace, climbs out of nested
 * term lists and never walks past the stop element. Where alternatives compete, the one whose last
 * matched element ends at the greatest text offset wins, and var() terms with a fallback are
 * matched through their fallback terms.
 */
package com.intellij.psi.css.impl.descriptor.value

import com.intellij.css.util.CssPsiUtilCore
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.css.CssElementDescriptorProvider
import com.intellij.psi.css.CssFunction
import com.intellij.psi.css.CssTerm
import com.intellij.psi.css.CssTermList
import com.intellij.psi.css.descriptor.value.CssValueDescriptor
import com.intellij.psi.css.descriptor.value.CssValueMatchData
import com.intellij.psi.css.descriptor.value.CssValueValidator
import com.intellij.psi.css.descriptor.value.CssValueValidatorStub
import com.intellij.psi.css.impl.util.scheme.CssValueDescriptorModificator
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtilCore
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ObjectUtils
import com.intellij.util.containers.ContainerUtil
import java.util.LinkedList

/**
 * The class itself keeps no state besides the start and stop elements, so mapValue may be called
 * for several descriptors on one instance; subclasses hook in through the two completion methods.
 */
@Suppress("LeakingThis")
open class CssValueDescriptorMapper(private val myStartElement: PsiElement?, private val myStopElement: PsiElement?) {
  /**
   * Bounds the walk to the first and last deepest terms of the list, so nextVisibleSibling stops
   * at the list's last term.
   */
  constructor(termList: CssTermList?) : this(CssPsiUtilCore.getFirstDeepestTerm(termList), CssPsiUtilCore.getLastDeepestTerm(termList))

  /**
   * Deep descriptor recursion is caught here, so a StackOverflowError is logged and turned into an
   * unmatched result for the descriptor instead of propagating.
   */
  fun mapValue(descriptor: CssValueDescriptor): CssValueMatchData {
    try {
      return mapValue(myStartElement, descriptor)
    }
    catch (e: StackOverflowError) {
      logSOE()
    }

    return CssValueMatchData(descriptor, false)
  }

  /**
   * Builds the error text from the stylesheet language and, when the start element sits in a term
   * list, the text of that list's parent plus the start element's offset relative to that parent.
   */
  private fun logSOE() {
    val message = StringBuilder("StackOverflowError. ")
    CssPsiUtilCore.getStylesheetLanguage(myStartElement)?.let {
      message.append(it)
    }
    PsiTreeUtil.getNonStrictParentOfType(myStartElement, CssTermList::class.java)
      ?.let {
        val parent = it.parent
        message
          .append(" [").append(parent.text).append("]")
          .append(", offset=").append(myStartElement!!.textRange.startOffset - parent.textRange.startOffset)
      }
    LOG.error(message.toString())
  }

  /**
   * Matches the descriptor once per occurrence until maxOccur is reached (-1 means unbounded), an
   * occurrence fails, or the elements run out. Example: minOccur 1, maxOccur 3 over "a b": attempt
   * 1 matches a and moves to b, attempt 2 matches b, nextElement returns null, 2 is not below 1,
   * so the result is matched with two children.
   */
  private fun mapValue(current: PsiElement?, descriptor: CssValueDescriptor): CssValueMatchData {
    var startElement = current
    ProgressManager.checkCanceled()
    // Normalizes to a leaf term, so callers may pass a term list or a wrapper term.
    startElement = CssPsiUtilCore.getFirstDeepestTerm(startElement)
    val maxOccur = descriptor.maxOccur
    val minOccur = descriptor.minOccur
    var matched = true
    val matchData = ArrayList<CssValueMatchData>()
    var attempt = 0
    val elementDescriptorProvider = CssDescriptorsUtilCore.findDescriptorProvider(startElement)
    // Looked up once per call because it is needed only between repetitions of a comma-separated
    // descriptor.
    val commaSeparatorDescriptor =
      elementDescriptorProvider
        ?.getNamedValueDescriptors("comma-separator", descriptor)
        ?.firstOrNull()

    // attempt is incremented in the test, so inside the body it is the 1-based number of the
    // current occurrence; with maxOccur 0 the body never runs and an empty matched result is
    // returned.
    while (attempt++ < maxOccur || maxOccur == -1) {
      // When the current term is a var() with a fallback, the occurrence is matched from the first
      // fallback term instead of the var term.
      val fallbackTerms = getVarFallbackTerms(startElement)
      if (fallbackTerms != null) {
        startElement = fallbackTerms[0]
      }
      var separatorMatched = true

      // From the second occurrence on, a comma must come first; checkNotNull throws
      // IllegalStateException when the provider offers no comma-separator descriptor. A matched
      // comma moves the position past it, otherwise the position stays.
      if (attempt != 1 && descriptor.isCommaSeparated) {
        val separatorMatchData = mapValue(startElement, checkNotNull(commaSeparatorDescriptor))
        matchData += separatorMatchData
        separatorMatched = separatorMatchData.isMatched

        if (separatorMatched) {
          startElement = nextElement(separatorMatchData.lastMatchedElement, true, startElement)
        }
      }

      val nodeMatch = match(descriptor, startElement)
      if (!separatorMatched || !nodeMatch.isMatched) {
        // Only a failure within the required occurrences is kept, so an optional extra occurrence
        // that fails leaves no trace in the result.
        if (attempt <= minOccur) {
          matched = false
          matchData += nodeMatch
        }
        break
      }

      // Moves to the last consumed element; a match that consumed nothing leaves the position
      // where it was.
      nodeMatch.lastMatchedElement?.run {
        startElement = this
      }
      matchData += nodeMatch

      // Once maxOccur occurrences are done the position is not advanced, and the loop test ends
      // the loop on its next check.
      if (attempt < maxOccur || maxOccur == -1) {
        startElement = nextElement(startElement, true)
      }

      if (startElement != null) {
        continue
      }

      //No next elements to match
      if (attempt < minOccur) {
        // Fewer than minOccur occurrences were found before the input ended.
        matched = false
      }
      break
    }

    // A single child is returned directly instead of being wrapped, and is copied only when the
    // overall flag differs, e.g. minOccur 2 with one term left, where the child matched but the
    // repetition did not.
    if (matchData.size == 1) {
      matchData.firstOrNull()?.let {
        return if (matched != it.isMatched) CssValueMatchData(it.descriptor, matched, it.children) else it
      }
    }

    return CssValueMatchData(descriptor, matched, matchData)
  }

  /**
   * Group descriptors are always matched structurally; inline and property-reference descriptors
   * only when a descriptor provider is found, otherwise they fall through to the value validator
   * like any leaf.
   */
  private fun match(descriptor: CssValueDescriptor, element: PsiElement?): CssValueMatchData {
    val descriptorProvider = CssDescriptorsUtilCore.findDescriptorProvider(element)

    when {
      descriptor is CssGroupValue -> return matchGroupValue(descriptor, element)
      descriptor is CssInlineValue && descriptorProvider != null -> {
        // Font family references reach the completion hook before matching, whether or not they
        // then match.
        if ("font-family" == descriptor.refId || "font-family-name" == descriptor.refId) {
          addDescriptorForCompletion(descriptor)
        }
        return matchInlineValue(descriptor, element, descriptorProvider)
      }
      descriptor is CssPropertyReferenceValue && descriptorProvider != null ->
        return matchPropertyReferenceValue(descriptor, element, descriptorProvider)
    }

    if (element == null) {
      return CssValueMatchData.fail(descriptor)
    }
    // Every term tried against a leaf descriptor reaches the completion hook before validation,
    // even if it then fails.
    if (element is CssTerm) {
      addTermForCompletion(descriptor, element)
    }

    // The validator comes from the element's descriptor provider or, without one, from
    // CssValueValidatorStub; only a valid element is recorded, and lastMatchedElement and the
    // end-offset comparisons depend on that record.
    return CssValueMatchData(descriptor, getValueValidator(element).isValid(element, descriptor))
      .apply { if (isMatched) addMatchedElement(element) }
  }

  /**
   * The completion hooks are no-ops here and run during matching, so an override sees every
   * descriptor or term that was tried, not only the ones that matched.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  protected open fun addDescriptorForCompletion(descriptor: CssValueDescriptor) {
  }

  protected open fun addTermForCompletion(descriptor: CssValueDescriptor, element: PsiElement) {}

  private fun matchGroupValue(descriptor: CssGroupValue, element: PsiElement?): CssValueMatchData {
    return when (descriptor.type) {
      CssGroupValue.Type.OR -> mapGroupOrDescriptor(descriptor, element)
      CssGroupValue.Type.AND -> mapGroupAndDescriptor(descriptor, element)
      CssGroupValue.Type.ANY -> mapGroupAnyDescriptor(descriptor, element)
      CssGroupValue.Type.ALL -> mapGroupAllDescriptor(descriptor, element)
    }
  }

  private fun matchInlineValue(
    descriptor: CssInlineValue,
    element: PsiElement?,
    descriptorProvider: CssElementDescriptorProvider
  ): CssValueMatchData {
    // Expands the reference into all named descriptors for refId, in the order sortDescriptors
    // gives, and keeps the longest match wrapped under the inline descriptor; an empty expansion
    // fails.
    @Suppress("UNCHECKED_CAST")
    (CssDescriptorsUtilCore.sortDescriptors(descriptorProvider.getNamedValueDescriptors(descriptor.refId, descriptor)) as Collection<CssValueDescriptor>)
      .run { matchFirstLongest(this, element) }
      ?.let { return CssValueMatchData(descriptor, it.isMatched, mutableListOf(it)) }
    return CssValueMatchData.fail(descriptor)
  }

  private fun matchPropertyReferenceValue(
    descriptor: CssPropertyReferenceValue,
    element: PsiElement?,
    descriptorProvider: CssElementDescriptorProvider
  ): CssValueMatchData {
    // Each property's value descriptor is re-parented under the reference descriptor before
    // matching, and the longest match is wrapped the same way as for inline values.
    descriptorProvider
      .findPropertyDescriptors(descriptor.propertyName, element)
      .map { CssValueDescriptorModificator.withParent(it.valueDescriptor, descriptor) }
      .run { matchFirstLongest(this, element) }
      ?.let { return CssValueMatchData(descriptor, it.isMatched, mutableListOf(it)) }
    return CssValueMatchData.fail(descriptor)
  }

  /**
   * Matches children in order, each at most once; a failed optional child is skipped without
   * consuming input, while a failed required child fails the whole group with everything matched
   * so far. With requiredNonEmpty set, at least one child must have matched.
   */
  private fun mapGroupAllDescriptor(groupValue: CssGroupValue, element: PsiElement?): CssValueMatchData {
    var startElement = element
    val separator = groupValue.valuesSeparator
    val whitespacesShouldBeIgnored = groupValue.isWhitespacesShouldBeIgnored
    val requiredNonEmpty = (groupValue as CssGroupAllValue).requiredNonEmpty
    val childrenMatchData = ArrayList<CssValueMatchData>()
    var anyMatched = false

    for (child in groupValue.children) {
      val childIsRequired = isRequired(child)
      // lastIsNotSeparator is false for an empty list, so no separator is expected before the
      // first recorded child or directly after another separator.
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        val separatorMatchData = mapValue(startElement, separator)
        if (separatorMatchData.isMatched) {
          childrenMatchData += separatorMatchData
        }
        else if (childIsRequired) {
          childrenMatchData += separatorMatchData
          return CssValueMatchData.fail(groupValue, childrenMatchData)
        }
        startElement = nextElement(separatorMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
      }
      val childMatchData = mapValue(startElement, child)
      // A whitespace position is not accepted as a child match unless the group ignores
      // whitespace.
      if (startElement != null && (whitespacesShouldBeIgnored || startElement !is PsiWhiteSpace) && childMatchData.isMatched) {
        childrenMatchData += childMatchData
        anyMatched = true
      }
      else if (childIsRequired) {
        childrenMatchData += childMatchData
        return CssValueMatchData.fail(groupValue, childrenMatchData)
      }
      startElement = nextElement(childMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
    }

    // A separator left as the last entry had nothing after it, so the group fails.
    if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      return CssValueMatchData.fail(groupValue, childrenMatchData)
    }
    return if (!requiredNonEmpty || anyMatched) {
      CssValueMatchData.success(groupValue, childrenMatchData)
    }
    else CssValueMatchData.fail(groupValue, childrenMatchData)
  }

  /**
   * Matches children in any order, each at most once, and stops when no remaining child matches at
   * the current position. Among equally long matches, a one-step lookahead decides which
   * descriptor takes the current value.
   */
  private fun mapGroupAnyDescriptor(groupValue: CssGroupValue, element: PsiElement?): CssValueMatchData {
    val restChildrenDescriptors = ArrayList(groupValue.children)
    val separator = groupValue.valuesSeparator
    val whitespacesShouldBeIgnored = groupValue.isWhitespacesShouldBeIgnored

    var startElement = element
    val childrenMatchData = ArrayList<CssValueMatchData>()
    var first = true
    // first lets the loop run once even with a null element, so a missing value becomes a failure
    // rather than an empty success.
    while (!restChildrenDescriptors.isEmpty() && (startElement != null || first)) {
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        val separatorMatchData = mapValue(startElement, separator)
        if (separatorMatchData.isMatched) {
          childrenMatchData += separatorMatchData
        }
        else if (isRequired(separatorMatchData.descriptor) || hasRequired(restChildrenDescriptors)) {

          //separator is required so fail matching
          childrenMatchData += separatorMatchData
          return CssValueMatchData.fail(groupValue, childrenMatchData)
        }
        startElement = nextElement(separatorMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
      }
      // Reached with a null element on the first pass or after a separator consumed the last term;
      // the group fails either way, with the remaining required children added as failed entries.
      if (startElement == null) {
        //no more elements to match, so the required descriptors are reported as failed
        for (child in getAllRequired(restChildrenDescriptors)) {
          childrenMatchData += match(child, null)
        }
        return CssValueMatchData.fail(groupValue, childrenMatchData)
      }

      // Gets every candidate tied for the longest result; matched candidates take priority over
      // unmatched ones.
      val longestMatchedChildrenData = matchAllLongest(restChildrenDescriptors, startElement)

      if (!longestMatchedChildrenData.isEmpty()) {
        var childMatchData = longestMatchedChildrenData.firstOrNull() ?: throw IllegalStateException("Required value was null.")
        // From the element after the candidate's match, each remaining descriptor that matches
        // there is dropped from the ties. Example: A and B both match "x" and only B matches the
        // next "y"; B is dropped, so A takes "x" and B stays free for "y". If every tie is
        // dropped, the first is kept.
        if (longestMatchedChildrenData.size > 1) {
          //try to match rest elements and if match, so remove longest data
          nextElement(childMatchData.lastMatchedElement, whitespacesShouldBeIgnored, nextElement(startElement, whitespacesShouldBeIgnored))?.run {
            for (childDescriptor in restChildrenDescriptors) {
              val nextChildData = mapValue(this, childDescriptor)
              if (nextChildData.isMatched) {
                val nextChildDataDescriptor = nextChildData.descriptor
                val iterator = longestMatchedChildrenData.iterator()
                while (iterator.hasNext()) {
                  if (iterator.next().descriptor == nextChildDataDescriptor) {
                    iterator.remove()
                  }
                }
              }
            }
            childMatchData = ContainerUtil.getFirstItem(longestMatchedChildrenData, childMatchData)
          }
        }
        val lastMatched = childrenMatchData.lastOrNull()
        childrenMatchData += childMatchData

        // No remaining child matches here: with nothing recorded yet the group fails, after a
        // separator it fails because the separator dangles, and otherwise it succeeds with what it
        // has.
        if (!childMatchData.isMatched) {
          if (lastMatched == null) {
            return CssValueMatchData.fail(groupValue, childrenMatchData)
          }
          return if (lastMatched.descriptor !== separator) {
            CssValueMatchData.success(groupValue, childrenMatchData)
          }
          else {
            CssValueMatchData.fail(groupValue, childrenMatchData)
          }
        }
        // Removing the descriptor makes each child usable only once.
        restChildrenDescriptors.remove(childMatchData.descriptor)

        startElement = nextElement(childMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
      }
      else {
        if (first) {
          return CssValueMatchData.fail(groupValue, childrenMatchData)
        }
        break //no chance for further matching
      }
      first = false
    }

    return if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      CssValueMatchData.fail(groupValue, childrenMatchData)
    }
    else CssValueMatchData.success(groupValue, childrenMatchData)
  }

  /**
   * Each required child must appear once, in any order, while optional children may be missing. At
   * each position the longest matching remaining child is taken; a child that matches nothing is
   * recorded, then removed if optional or fails the group if required.
   */
  private fun mapGroupAndDescriptor(groupValue: CssGroupValue, element: PsiElement?): CssValueMatchData {
    val restChildrenDescriptors = ArrayList(groupValue.children)
    val separator = groupValue.valuesSeparator

    val childrenMatchData = ArrayList<CssValueMatchData>()
    val whitespacesShouldBeIgnored = groupValue.isWhitespacesShouldBeIgnored
    var first = true
    var startElement = element
    while (!restChildrenDescriptors.isEmpty() && (startElement != null || first)) {
      // Cleared at once, so after the first pass the loop stops as soon as the position becomes
      // null.
      first = false
      if (separator != null && lastIsNotSeparator(childrenMatchData, separator)) {
        val separatorMatchData = mapValue(startElement, separator)
        // Unlike the ANY and ALL groups, an unmatched separator is recorded too, and fails the
        // group only when the separator is required and every remaining child is required.
        childrenMatchData += separatorMatchData
        if (!separatorMatchData.isMatched) {
          if (isRequired(separatorMatchData.descriptor) && hasRequired(restChildrenDescriptors)) {
            return CssValueMatchData.fail(groupValue, childrenMatchData)
          }
        }

        startElement = nextElement(separatorMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
      }

      val childMatchData: CssValueMatchData?
      if (startElement == null) {
        val optionalChild = findFirstOptional(restChildrenDescriptors)
        if (optionalChild == null) {
          //no more elements to match and rest of elements are required
          return CssValueMatchData.fail(groupValue, childrenMatchData)
        }
        childMatchData = CssValueMatchData.success(optionalChild)
      }
      else {
        childMatchData = matchFirstLongest(restChildrenDescriptors, startElement)
      }

      if (childMatchData == null) {
        return CssValueMatchData.fail(groupValue, childrenMatchData)
      }

      childrenMatchData += childMatchData
      if (!childMatchData.isMatched) {
        if (isRequired(childMatchData.descriptor)) {
          return CssValueMatchData.fail(groupValue, childrenMatchData)
        }
      }

      restChildrenDescriptors.remove(childMatchData.descriptor)
      startElement = nextElement(childMatchData.lastMatchedElement, whitespacesShouldBeIgnored, startElement)
    }

    // Children still pending after the input ends fail the group if any of them is required.
    if (!restChildrenDescriptors.isEmpty() && !getAllRequired(restChildrenDescriptors).isEmpty()) {
      return CssValueMatchData.fail(groupValue, childrenMatchData)
    }

    return if (separator != null && lastIsSeparator(childrenMatchData, separator)) {
      CssValueMatchData.fail(groupValue, childrenMatchData)
    }
    else CssValueMatchData.success(groupValue, childrenMatchData)
  }

  /**
   * Matches one of the children, the one ending furthest. hasRequired means every alternative is
   * required; when at least one is optional, a null element or a failed match is an empty success
   * because the whole choice may be omitted.
   */
  private fun mapGroupOrDescriptor(groupValue: CssGroupValue, element: PsiElement?): CssValueMatchData {
    val required = hasRequired(groupValue.children)
    if (element == null) {
      return CssValueMatchData(groupValue, !required)
    }

    val matchData = matchFirstLongest(groupValue.children, element)

    // When all alternatives are required, a failed best attempt is kept as a child so the failure
    // stays visible in the result.
    return if (required || matchData != null && matchData.isMatched) {
      CssValueMatchData(groupValue, matchData != null && matchData.isMatched, mutableListOf(matchData))
    }
    else CssValueMatchData.success(groupValue)
  }

  /**
   * Return children which match correspond pattern longest. Once something has matched, unmatched results are ignored.
   */
  private fun matchAllLongest(
    descriptors: Collection<CssValueDescriptor>,
    element: PsiElement?
  ): MutableCollection<CssValueMatchData> {
    // Weight is the end offset of the last matched element, -1 when nothing was consumed. Example:
    // unmatched (-1), matched ending at 10, matched ending at 10, matched ending at 7 gives the
    // two results ending at 10; the unmatched one is cleared when the first match arrives.
    var somethingAlreadyMatched = false
    val result = LinkedList<CssValueMatchData>()
    var maxWeight = -1
    for (descriptor in descriptors) {
      val childData = mapValue(element, descriptor)
      if (somethingAlreadyMatched && !childData.isMatched) {
        continue
      }

      if (!somethingAlreadyMatched && childData.isMatched) {
        result.clear()
        maxWeight = -1
        somethingAlreadyMatched = true
      }

      val weight = weightMatchData(childData)
      if (weight == maxWeight) {
        result += childData
      }
      else if (weight > maxWeight) {
        maxWeight = weight
        result.clear()
        result += childData
      }
    }

    return result
  }

  /**
   * Keeps the best matched and best unmatched result apart, each picked by
   * compareAndGetMostMatched, so earlier descriptors win ties. An unmatched result is returned
   * only if no descriptor matched, and null only when descriptors is empty.
   */
  private fun matchFirstLongest(descriptors: Collection<CssValueDescriptor>, element: PsiElement?): CssValueMatchData? {
    var matchedLongestResult: CssValueMatchData? = null
    var unmatchedLongestResult: CssValueMatchData? = null
    for (child in descriptors) {
      val data = mapValue(element, child)
      if (data.isMatched) {
        matchedLongestResult = compareAndGetMostMatched(matchedLongestResult, data)
      }
      else {
        unmatchedLongestResult = compareAndGetMostMatched(unmatchedLongestResult, data)
      }
    }

    return ObjectUtils.chooseNotNull(matchedLongestResult, unmatchedLongestResult)
  }

  /**
   * Gives the term after element, or defaultElement when element is null, which callers use to
   * stay in place after a match that consumed nothing.
   */
  private fun nextElement(element: PsiElement?,
                          whitespacesShouldBeIgnored: Boolean,
                          defaultElement: PsiElement? = null): PsiElement? {
    if (element == null) {
      return defaultElement
    }
    var elementUsed = element

    var nextSibling = nextVisibleSibling(elementUsed, whitespacesShouldBeIgnored)
    // After the last fallback term of a var(), even a nested one, the search continues after the
    // outermost var term, so the rest of the value is not lost inside the function.
    getVarFunctionTermElementIfIsLastFallbackTerm(elementUsed)?.run {
      elementUsed = this
      nextSibling = nextVisibleSibling(this, whitespacesShouldBeIgnored)
    }

    // At the end of a nested list, climbs to the enclosing term list or term and takes its next
    // sibling, and goes one level higher if that list sits inside a term.
    if (nextSibling == null) {
      val parentTermList = PsiTreeUtil.getParentOfType(elementUsed, CssTermList::class.java, CssTerm::class.java)
      if (parentTermList != null) {
        nextSibling = nextVisibleSibling(parentTermList, whitespacesShouldBeIgnored)
        if (nextSibling == null) {
          val parent = parentTermList.parent
          if (parent is CssTerm) {
            nextSibling = nextVisibleSibling(parent, whitespacesShouldBeIgnored)
          }
        }
      }
    }

    // A term wrapping a term list is entered, so the next position is the first deepest term
    // inside it.
    if (nextSibling is CssTerm) {
      val firstChild = nextSibling.firstChild
      if (firstChild is CssTermList) {
        return CssPsiUtilCore.getFirstDeepestTerm(nextSibling.firstChild)
      }
    }

    return CssPsiUtilCore.getFirstDeepestTerm(nextSibling)
  }

  /**
   * Skips comments, and whitespace when asked. The stop element itself is returned, and a sibling
   * ending past the stop element's end offset yields null, which bounds the walk to the original
   * value.
   */
  private fun nextVisibleSibling(element: PsiElement, whitespacesShouldBeIgnored: Boolean): PsiElement? {
    var result: PsiElement? = element.nextSibling
    while (result != null) {
      if (result == myStopElement) {
        return result
      }
      if (myStopElement != null && result.textRange.endOffset > myStopElement.textRange.endOffset) {
        return null
      }
      if (result !is PsiComment && (!whitespacesShouldBeIgnored || result !is PsiWhiteSpace)) {
        break
      }
      result = result.nextSibling
    }
    return result
  }

  companion object {
    private val LOG = Logger.getInstance(CssValueDescriptorMapper::class.java)

    /**
     * Return most matched by element end offset.
     * If at least one not null return not null
     *
     * @param first first matched data
     * @param second second matched data
     * @return most matched or null
     */
    private fun compareAndGetMostMatched(first: CssValueMatchData?, second: CssValueMatchData?): CssValueMatchData? {
      if (first == null && second == null) {
        return null
      }
      if (first == null) {
        return second
      }
      if (second == null) {
        return first
      }

      val firstLastMatchedElement = first.lastMatchedElement
      val secondLastMatchedElement = second.lastMatchedElement

      // Equal end offsets go to first, and a result with no matched element loses to any that has
      // one.
      return when {
        firstLastMatchedElement == null -> second
        secondLastMatchedElement == null -> first
        else ->
          if (firstLastMatchedElement.textRange.endOffset >= secondLastMatchedElement.textRange.endOffset) first
          else second
      }
    }

    /**
     * Descriptors are compared by identity.
     */
    private fun lastIsNotSeparator(childrenMatchData: List<CssValueMatchData>, separator: CssValueDescriptor): Boolean {
      val lastMatched = childrenMatchData.lastOrNull()
      return lastMatched != null && lastMatched.descriptor !== separator
    }

    private fun lastIsSeparator(childrenMatchData: List<CssValueMatchData>, separator: CssValueDescriptor): Boolean {
      return childrenMatchData.lastOrNull()?.descriptor === separator
    }

    private fun findFirstOptional(descriptors: Collection<CssValueDescriptor>): CssValueDescriptor? =
      descriptors.firstOrNull { !isRequired(it) }

    fun getAllRequired(descriptors: Collection<CssValueDescriptor>): List<CssValueDescriptor> {
      return descriptors.filter { isRequired(it) }
    }

    /**
     * For var(--a, b c) the terms are [--a, b, c], so the fallback is [b, c]; without a fallback,
     * or when the term does not hold a var function, null is returned.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun getVarFallbackTerms(maybeVarTerm: PsiElement?): Array<CssTerm?>? {
      if (maybeVarTerm == null) return null
      val maybeVarFunction = maybeVarTerm.firstChild
      if (!isVarFunction(maybeVarFunction)) return null
      val terms = (maybeVarFunction as CssFunction).value?.terms
      if (terms != null && terms.size >= 2) {
        val fallbackTerms = terms.copyOfRange(1, terms.size)
        // a fallback made of a single nested var function is resolved to that function's fallback
        val maybeNestedVarTerm = fallbackTerms[0]
        val maybeNestedVarFunction = maybeNestedVarTerm.firstChild
        return if (fallbackTerms.size == 1 && isVarFunction(maybeNestedVarFunction)) getVarFallbackTerms(maybeNestedVarTerm)
        else fallbackTerms
      }
      return null
    }

    /**
     * Follows nested var functions outwards while the element is the last of several arguments.
     * Example: for c in var(--a, var(--b, c)), c is last under the inner var and the inner var
     * term is last under the outer one, so the outer var term is returned. A var term that is not
     * such a last argument is returned itself, and anything else gives null.
     */
    fun getVarFunctionTermElementIfIsLastFallbackTerm(varFallbackTerm: PsiElement?): PsiElement? {
      if (varFallbackTerm == null) return null
      val termList = varFallbackTerm.parent
      val maybeVarFunction = termList?.parent
      if (isVarFunction(maybeVarFunction)) {
        val terms = (termList as CssTermList).terms
        if (terms.size > 1 && terms[terms.size - 1] == varFallbackTerm) {
          return getVarFunctionTermElementIfIsLastFallbackTerm(maybeVarFunction!!.parent)
        }
      }
      return if (isVarFunction(varFallbackTerm.firstChild)) varFallbackTerm else null
    }

    private fun isVarFunction(element: PsiElement?) = element is CssFunction && "var" == element.name

    private fun getValueValidator(context: PsiElement?): CssValueValidator {
      return CssDescriptorsUtilCore.findDescriptorProvider(context)?.valueValidator ?: CssValueValidatorStub()
    }

    /**
     * A descriptor with minOccur 0 is optional.
     */
    private fun isRequired(descriptor: CssValueDescriptor) = 0 != descriptor.minOccur

    /**
     * True only when every descriptor is required, and also for an empty collection.
     */
    private fun hasRequired(descriptors: Collection<CssValueDescriptor>) = descriptors.all { isRequired(it) }

    /**
     * Weight used by matchAllLongest; -1 when nothing was consumed, so any consuming result
     * outweighs it.
     */
    private fun weightMatchData(matchData: CssValueMatchData): Int = matchData.lastMatchedElement?.textRange?.endOffset ?: -1
  }
}
